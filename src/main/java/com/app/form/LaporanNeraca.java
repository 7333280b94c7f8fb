/*
 * Shows the balance-sheet report screen. Its one button opens a PDF report through whatever viewer
 * the device offers, first copying the file from the app's report folder into a temporary folder
 * on external storage. postOnline sends a JSON payload over HTTPS and passes the result to
 * closeHandler as a message code. closeHandler dismisses the progress dialog and then shows a
 * toast, reopens the PDF or clears the customer totals. mHandler handles card-read results tagged
 * by arg1 and clears BluetoothPrinterService.isreceive each time.
 */
package com.app.form;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;

import com.app.constant.AB;
import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.sys.FontStyler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.MessageBox;
import com.app.sys.SystemUtils;
import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.global.Global;
import com.db.helper.DatabaseHandler;
import com.db.helper.NasabahInfo;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfoSetoran;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LaporanNeraca extends BaseActivityIdle {

    private Button btnproses;
    private EditText edtEntryRek;
    private Context context;
    private NasabahInfo nasabahinfo = new NasabahInfo();
    protected ProgressDialog pdialog;
    /**
     * Only messages with what == 1 are handled, and arg1 picks the case: 9 copies Global.cardinfo
     * into the account field, while 12 and 13 show read-error boxes.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int i = msg.arg1;

                if (i == 9) {
                    edtEntryRek.setText(Global.cardinfo);
                    BluetoothPrinterService.isreceive = false;
                } else if (i == 12) {
                    MessageBox.Show(context, "Message Format Error",
                            "Informasi", 0, 1);
                    BluetoothPrinterService.isreceive = false;
                } else if (i == 13) {
                    MessageBox.Show(context, "Can't read data, repeat please!",
                            "Informasi", 0, 1);
                    BluetoothPrinterService.isreceive = false;
                }
            }
            // Runs for every message, including what values other than 1 and arg1 values outside
            // 9, 12 and 13, so the receive flag is always cleared.
            BluetoothPrinterService.isreceive = false;
        }
    };
    private View.OnClickListener btnclick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            openPdf();

        }
    };
    /**
     * Receives outcome codes from download and postOnline. The dialog must be dismissed before the
     * result is shown.
     */
    private Handler closeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Dismisses pdialog only when a progress dialog has been set.
            if (pdialog != null)
                pdialog.dismiss();
            switch (msg.what) {
                case 3:
                    // Code 3 shows the raw reply that postOnline stored in hasil.
                    Toast.makeText(LaporanNeraca.this, hasil, Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    openPdf();
                    break;
                case 1:
                    break;
                // Every code other than 1, 3 and 4, including 0, zeroes the four balance fields
                // of nasabahinfo and shows a failure toast.
                default:
                    nasabahinfo.setSaldoAwal(0);
                    nasabahinfo.setSaldoAkhir(0);
                    nasabahinfo.setMutasiDebet(0);
                    nasabahinfo.setMutasiKredit(0);
                    Toast.makeText(context, "Transaksi Gagal !",
                            Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };
    String datamsg = "";
    String[] tgltrans;
    String[] jamtrans;
    String[] dk;
    String[] keterangan;
    String[] arrPost;
    String[] norek;
    Integer[] kd_trx;
    Float[] pokok;
    Integer[] my_kd_trx;
    String hasil = "";
    float total_tag = 0;
    String currentnom = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_main_rekap_trans);
        context = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        btnproses = (Button) findViewById(R.id.btnproses);
        btnproses.setOnClickListener(this.btnclick);
        btnproses.setTypeface(FontStyler.getFont(context, 7));

        TextView lbltitle = (TextView) findViewById(R.id.lbltitle);
        TextView lbldesc = (TextView) findViewById(R.id.lbldesc);

        lbltitle.setText(getResources().getString(R.string.caption_report_neraca));
        lbldesc.setText(getResources().getString(R.string.desc_neraca));

        ((TextView) findViewById(R.id.lbltitle)).setTypeface(FontStyler.getFont(context, 8));
        ((TextView) findViewById(R.id.lbldesc)).setTypeface(FontStyler.getFont(context, 8));


        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setIcon(getResources().getDrawable(R.drawable.logo));
        ab.setTitle(getString(R.string.m_laporan));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Item id 1 passes the selected item to AB.ConnectionMode to change the connection
            // mode. Any other id returns false and is not consumed.
            case 1:
                AB.ConnectionMode.setConnectionMode(context, item);
                return true;
        }
        return false;
    }

    /**
     * Posts code 0, which closeHandler handles in its default branch: it resets the balances and
     * reports failure.
     */
    public void download() {
        this.closeHandler.sendEmptyMessage(0);
    }

    /**
     * The gateway address, port and path all come from the GlobalVar.sess session map, and the
     * JSON is sent as a single form field named data.
     */
    public void postOnline(JSONObject jsonObject) {
        hasil = "";
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", jsonObject.toString());

        String url = "https://" + (String) GlobalVar.sess.get("public_gateway_addr") + ":"
                + (String) GlobalVar.sess.get("public_gateway_port")
                + (String) GlobalVar.sess.get("holder");
        FileInputStream fis;
        try {
            // Opens the client certificate file from the app's data path and passes its stream,
            // together with GlobalVar.key_public, to the HTTPS request.
            final String certificatePath = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";

            fis = new FileInputStream(new File(certificatePath));
            hasil = GlobalUtility.sendHttpsRequest(params, url, fis, GlobalVar.key_public);
            // A reply of "00" posts code 1, any other reply posts code 3, and an IOException while
            // opening or sending posts code 0.
            if (hasil.equals("00"))
                this.closeHandler.sendEmptyMessage(1);
            else
                this.closeHandler.sendEmptyMessage(3);
        } catch (IOException e1) {
            this.closeHandler.sendEmptyMessage(0);
        }
    }

    void openPdf() {

        // The report file name comes from the session key fileReportNRC and is used for both the
        // source path and the temporary copy.
        String fileName=GlobalVar.sess.get("fileReportNRC");

        String path = SystemUtils.getExternalPath() + "/branchless_temp";
        File file = new File(path);
        // Makes sure the temporary folder exists as a directory.
        if (!file.exists()) {
            file.mkdirs();

        } else if (!file.isDirectory() && file.canWrite()) {

            file.delete();
            file.mkdirs();
        }

        path = path + File.separator + fileName;
        file = new File(path);

        // The copy is made only when the temporary file is missing. An older copy already there is
        // opened as it is, even if the source report has changed.
        if (!file.exists()) {

            String path2 = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "report";
            String oriReportFile = path2 + File.separator + fileName;
            File orifile = new File(oriReportFile);

            // If neither the temporary copy nor the source report exists, a snackbar is shown and
            // nothing is launched.
            if (!orifile.exists()){
                SnackBar sb = new SnackBar(this, "Tidak ada file laporan neraca!", "OK", true);
                sb.show();
                return;
            }

            try {
                SystemUtils.copyFile(orifile, file);
            } catch (IOException e) {
                SnackBar sb = new SnackBar(this, "Gagal membuka report : " + e.getMessage(), "OK", true);
                sb.show();
                return;
            }
            // Checks again after the copy, because a copy that returns without an exception is not
            // taken as proof that the file exists.
            if (!file.exists()) {
                SnackBar sb = new SnackBar(this, "Gagal membuka report!", "OK", true);
                sb.show();
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), "application/pdf");
        // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack, so leaving it does not
        // leave a viewer screen behind; the viewer may read the shared file.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Dialog dialog = new Dialog(context, "Informasi", "Silahkan mengunduh aplikasi pdf view pada playstore!");
            dialog.setPositiveButtonText("Buka");
            dialog.setNegativeButtontext("Batal");
            dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Builds the intent from this app's own launch intent and points its
                        // component at the Play Store URL handler. If that activity is not found,
                        // the nested catch opens the web store page instead.
                        Intent goMarket = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        ComponentName name = new ComponentName(getPackageName(), "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
                        goMarket.setComponent(name);
                        goMarket.setData(Uri.parse("market://details?id=com.adobe.reader"));
                        startActivity(goMarket);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader")));
                    }
                }
            });
            dialog.show();
        }
    }


    /**
     * Adds display fields to the caller's JSON object, which is changed in place, and opens
     * ScreenInfoSetoran with the whole object as the jsondata string extra.
     */
    public void inquiryHandling(JSONObject jsonbundle, String processing_code) {
        try {
            jsonbundle.put("title", "Riwayat " + (String) GlobalVar.sess.get("label_kredit"));
            jsonbundle.put("description", "");
            jsonbundle.put("print_caption", "Riwayat Kredit");
            jsonbundle.put("re_printing", false);
            jsonbundle.put("processing_code", processing_code);
        } catch (JSONException e) {
        }
        Intent myIntent = new Intent(context, ScreenInfoSetoran.class);
        myIntent.putExtra("jsondata", jsonbundle.toString());
        startActivity(myIntent);
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly, so pressing back always closes this screen.
        super.finish();
    }
}
