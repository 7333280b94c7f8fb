/*
 * Shows an installment schedule from a JSON string passed in the "data" extra. Account, customer,
 * address and two dates fill text views, with dates turned from yyyyMMdd into "dd MMM yyyy", and
 * the "jadwal_angsuran" array is listed by AdapterJadwalAngsuran in a RecyclerView. The action
 * bar's up button finishes the screen, and menu item id 1 switches the connection mode.
 */
package com.app.form;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.constant.AB;
import com.app.dialog.ProgressDialog;
import com.app.general.AdapterJadwalAngsuran;
import com.app.sys.GlobalVar;
import com.app.sys.StringUtils;
import com.mobile.ussi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaporanJadwalAngs extends AppCompatActivity {
    /**
     * Built once in onCreate from the parsed schedule array.
     */
    AdapterJadwalAngsuran adapterJadwalAngsuran;
    private Context context;
    private EditText edtEntryRek;
    private Button btnproses;
    private TextView tvNoRek;
    private TextView tvNameNasabah;
    private TextView tvAlamat;
    private TextView tvDescAngsuran;
    private TextView tvTglRealisasi;
    private TextView tglJthTempo;
    RecyclerView recylerViewJadwalAngsuran;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_main_jadwal_angsuran);
        context = this;

        edtEntryRek = findViewById(R.id.edtEntryRek);
        btnproses = findViewById(R.id.btnproses);
        tvNoRek = findViewById(R.id.tvNoRek);
        tvNameNasabah = findViewById(R.id.tvNameNasabah);
        tvAlamat = findViewById(R.id.tvAlamat);
        tvDescAngsuran = findViewById(R.id.tvDescAngsuran);
        tvTglRealisasi = findViewById(R.id.tvTglRealisasi);
        tglJthTempo = findViewById(R.id.tglJthTempo);
        recylerViewJadwalAngsuran = findViewById(R.id.recylerViewJadwalAngsuran);
        LinearLayout layout = findViewById(R.id.llPhone);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        String rekKran = "Rekening Koran " + GlobalVar.sess.get("label_kredit");
        String laporanRek = getString(R.string.m_jadwal_angsuran);

        String r = getIntent().getStringExtra("data");
        try {
            // A missing key throws JSONException: fields set before it keep their text, later
            // fields and the list stay empty, and the error is only printed.
            JSONObject jsonObject = new JSONObject(r);
            tvNoRek.setText(jsonObject.getString("no_rek"));
            tvNameNasabah.setText(jsonObject.getString("nama_nasabah"));
            tvAlamat.setText(jsonObject.getString("alamat"));
            tvTglRealisasi.setText(StringUtils.ChangeDateFormat(jsonObject.getString("tgl_realisasi"), "yyyyMMdd", "dd MMM yyyy"));
            tglJthTempo.setText(StringUtils.ChangeDateFormat(jsonObject.getString("tgl_jt_tmp"), "yyyyMMdd", "dd MMM yyyy"));
            JSONArray jsonArray = jsonObject.getJSONArray("jadwal_angsuran");

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(LaporanJadwalAngs.this);
            recylerViewJadwalAngsuran.setLayoutManager(mLayoutManager);
            // The adapter gets this activity twice, once as the activity argument and once as
            // context.
            adapterJadwalAngsuran = new AdapterJadwalAngsuran(LaporanJadwalAngs.this, context, jsonArray);
            recylerViewJadwalAngsuran.setAdapter(adapterJadwalAngsuran);
            System.out.println(jsonArray);
            // With an empty schedule tvDescAngsuran becomes visible; otherwise its visibility is
            // left as the layout defines.
            if (jsonArray.length() == 0) {
                tvDescAngsuran.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sets the title from R.string.m_jadwal_angsuran and the logo icon, and enables the up
        // arrow handled in onOptionsItemSelected.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setIcon(getResources().getDrawable(R.drawable.logo));
        ab.setTitle(laporanRek);
    }

    protected ProgressDialog pdialog;
    String datamsg = "";
    String hasil = "";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itmd = item.getItemId();
        switch (itmd) {
            // Item id 1 is passed to AB.ConnectionMode.setConnectionMode along with the item.
            case 1:
                AB.ConnectionMode.setConnectionMode(context, item);
                return true;
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                break;
        }

        // Returning false leaves unmatched items to other handlers.
        return false;
    }
}
