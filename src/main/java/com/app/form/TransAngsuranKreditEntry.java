package com.app.form;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.constant.LABEL;
import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.ConvertAmountToDesc;
import com.app.general.GpsTracker;
import com.app.general.ResiFormat;
import com.app.sys.FontStyler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.StringUtils;
import com.app.sys.SystemUtils;
import com.db.crud.CRUDRecordTransKre;
import com.db.crud.CRUDRegKredit;
import com.db.helper.DatabaseHandler;
import com.db.helper.RecordKreTransaksi;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment of one loan instalment, opened by ScreenInfoSetoran's pay button with the inquiry
 * bundle of TransAngsuranKredit in "jsondata". The parts (pokok, profit, denda, admin and an
 * optional deposit to the linked savings account) start at the dues and may not exceed them.
 * Connection mode 0 stores a kredit_trans row with flag 0 (357/363); otherwise processing code
 * 221 posts it (355/361). Either way the receipt opens on ScreenInfo.
 */
public class TransAngsuranKreditEntry extends BaseActivityIdle {

    private Context context;
    private ProgressDialog pdialog;
    private GpsTracker gpsTracker;

    private TextView txtInfo, txtTotal;
    private EditText edtPokok, edtProfit, edtDenda, edtAdmin, edtSetoranTab, edtKeterangan;
    private Button btnbayar, btnbatal;

    private JSONObject jsonbundle = new JSONObject();
    private String title = "", print_out_capt = "";
    private String no_rekening = "", nama_nasabah = "", alamat_nasabah = "", norekTab = "";
    private String kodeKantor = "", kodeKantorAo = "";
    private String tgl_realisasi = "", tgl_jt = "";
    private double jml_pinjaman = 0, sisa_angsur = 0;
    private int angsur_ke = 0;
    private double duePokok = 0, dueProfit = 0, dueDenda = 0, dueAdmin = 0;

    // the payment as entered, fixed when the officer taps Bayar
    private double pokok = 0, profit = 0, denda = 0, admin = 0, setoranTab = 0;
    private String keterangan = "";
    private int kode_trans = 0;
    private String stan_number = "", no_kuitansi = "", tgl_trans = "", time_trans = "", user_id = "";
    private double latitude = 0.0, longitude = 0.0;
    private String datamsg = "";
    private String RC = "";

    private static final int MAXLENGTH = 15;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_angsuran_kredit_entry);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.context = this;
        gpsTracker = new GpsTracker(this);

        try {
            jsonbundle = new JSONObject(getIntent().getStringExtra("jsondata"));
            title = jsonbundle.getString("title");
            print_out_capt = jsonbundle.getString("print_caption");
            no_rekening = jsonbundle.getString("no_rekening");
            nama_nasabah = jsonbundle.getString("nama_nasabah");
            alamat_nasabah = jsonbundle.getString("alamat");
            kodeKantor = jsonbundle.getString("kode_kantor");
            duePokok = jsonbundle.getDouble("pokok");
            dueProfit = jsonbundle.getDouble("profit");
            dueDenda = jsonbundle.getDouble("denda");
            dueAdmin = jsonbundle.getDouble("admin");
            angsur_ke = jsonbundle.getInt("angsuran_ke");
            sisa_angsur = jsonbundle.getDouble("sisa_angsur");
            jml_pinjaman = jsonbundle.getDouble("jml_pinjaman");
            tgl_realisasi = jsonbundle.getString("tgl_realisasi");
            tgl_jt = jsonbundle.getString("tgl_jt_tmp");
            latitude = jsonbundle.optDouble("latitude", 0.0);
            longitude = jsonbundle.optDouble("longitude", 0.0);
        } catch (JSONException e) {
            datamsg = "Data angsuran tidak lengkap : " + e.getMessage();
        }
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        }
        kodeKantorAo = GlobalVar.sess.get("kd_kantor");
        no_kuitansi = GlobalUtility.createnumbertimestamp();

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(title);

        txtInfo = (TextView) findViewById(R.id.txtInfoAngsuran);
        txtInfo.setTypeface(FontStyler.getFont(context, 2));
        txtTotal = (TextView) findViewById(R.id.txtTotalBayar);

        ((TextView) findViewById(R.id.lblPokok)).setText(LABEL.kredit.getLabelPokok().trim());
        ((TextView) findViewById(R.id.lblProfit)).setText(LABEL.kredit.getLabelProfit().trim());
        ((TextView) findViewById(R.id.lblDenda)).setText(LABEL.kredit.getLabelDenda().trim());
        ((TextView) findViewById(R.id.lblAdmin)).setText(LABEL.kredit.getLabelAdmin().trim());

        edtPokok = moneyField(R.id.edtPokok, duePokok);
        edtProfit = moneyField(R.id.edtProfit, dueProfit);
        edtDenda = moneyField(R.id.edtDenda, dueDenda);
        edtAdmin = moneyField(R.id.edtAdmin, dueAdmin);
        edtSetoranTab = moneyField(R.id.edtSetoranTab, 0);

        // the savings part needs the savings account linked to the loan
        CRUDRegKredit dbkredit = new CRUDRegKredit(context);
        norekTab = dbkredit.getNorekTab(no_rekening);
        dbkredit.close();
        if (norekTab == null) {
            norekTab = "";
        }
        LinearLayout liSetoranTab = (LinearLayout) findViewById(R.id.liSetoranTab);
        if (norekTab.length() > 0) {
            ((TextView) findViewById(R.id.lblSetoranTab)).setText("Setoran " + GlobalVar.sess.get("label_tabungan") + " (" + norekTab + ")");
            liSetoranTab.setVisibility(View.VISIBLE);
        } else {
            liSetoranTab.setVisibility(View.GONE);
        }

        LinearLayout liKeterangan = (LinearLayout) findViewById(R.id.liKeterangan);
        edtKeterangan = (EditText) findViewById(R.id.edtKeteranganAngs);
        liKeterangan.setVisibility(GlobalVar.sess.getBoolean("use_keterangan_trans") ? View.VISIBLE : View.GONE);

        String info = ResiFormat.leftPadLn("rek " + GlobalVar.sess.get("label_kredit"), no_rekening);
        info += ResiFormat.CenterLn(nama_nasabah, " ");
        info += StringUtils.getFormatedNasabahAddr(alamat_nasabah);
        info += ResiFormat.CenterLn("angsuran ke : " + angsur_ke, "*");
        info += ResiFormat.leftPadLn("total tagihan", "Rp. " + StringUtils.formatCurrency(duePokok + dueProfit + dueDenda + dueAdmin));
        if (datamsg.length() > 0) {
            info += StringUtils.getFormatedNasabahAddr(datamsg);
        }
        txtInfo.setText(info);
        updateTotal();

        btnbayar = (Button) findViewById(R.id.btnbayar);
        btnbayar.setTypeface(FontStyler.getFont(context, 7));
        btnbayar.setOnClickListener(btnbayar_click);
        btnbatal = (Button) findViewById(R.id.btnbatal);
        btnbatal.setTypeface(FontStyler.getFont(context, 7));
        btnbatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (datamsg.length() > 0) {
            btnbayar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    private EditText moneyField(int id, double value) {
        EditText edt = (EditText) findViewById(id);
        edt.setTypeface(FontStyler.getFont(context, 7));
        edt.setText(value > 0 ? formatAmount(value) : "");
        edt.addTextChangedListener(new MoneyWatcher(edt));
        return edt;
    }

    private static String formatAmount(double parsed) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator(',');
        otherSymbols.setGroupingSeparator('.');
        DecimalFormat df = new DecimalFormat("#,###,###.##", otherSymbols);
        return df.format(parsed);
    }

    // "1.250.000,5" -> 1250000.5, "" -> 0
    private static double parseAmount(EditText edt) {
        String clean = edt.getText().toString().trim().replaceAll("[.]", "").replaceAll("[,]", ".");
        if (clean.length() == 0) {
            return 0;
        }
        return Double.parseDouble(clean);
    }

    private void updateTotal() {
        try {
            double total = parseAmount(edtPokok) + parseAmount(edtProfit) + parseAmount(edtDenda)
                    + parseAmount(edtAdmin) + parseAmount(edtSetoranTab);
            txtTotal.setText("Rp. " + StringUtils.formatCurrency(total));
        } catch (NumberFormatException e) {
            txtTotal.setText("-");
        }
    }

    // formats the typed amount with '.' as grouping and ',' as decimal separator
    private class MoneyWatcher implements TextWatcher {
        private final EditText edt;
        private String current = "";

        MoneyWatcher(EditText edt) {
            this.edt = edt;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!charSequence.toString().equals(current) && charSequence.length() <= MAXLENGTH) {
                String cleanString = charSequence.toString().replaceAll("[.]", "");
                if (cleanString.length() > 0 && !cleanString.endsWith(",")) {
                    try {
                        double parsed = Double.parseDouble(cleanString.replaceAll("[,]", "."));
                        String formatted = formatAmount(parsed);
                        current = formatted;
                        edt.removeTextChangedListener(this);
                        edt.setText(formatted);
                        edt.setSelection(formatted.length());
                        edt.addTextChangedListener(this);
                    } catch (NumberFormatException e) {
                        current = charSequence.toString();
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (txtTotal != null) {
                updateTotal();
            }
        }
    }

    private void snack(String text) {
        SnackBar sb = new SnackBar(TransAngsuranKreditEntry.this, text, "OK", true);
        sb.show();
    }

    // a part above its due is refused; returns false after showing the message
    private boolean checkDue(double value, double due, String label) {
        if (value > due) {
            snack(label.trim() + " melebihi tagihan Rp. " + StringUtils.formatCurrency(due) + ", request dibatalkan!");
            return false;
        }
        return true;
    }

    private View.OnClickListener btnbayar_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!SystemUtils.authorizedSyCheck(context)) {
                return;
            }
            try {
                pokok = parseAmount(edtPokok);
                profit = parseAmount(edtProfit);
                denda = parseAmount(edtDenda);
                admin = parseAmount(edtAdmin);
                setoranTab = parseAmount(edtSetoranTab);
            } catch (NumberFormatException e) {
                snack("Nominal yang dimasukan tidak valid!");
                return;
            }
            if (!checkDue(pokok, duePokok, LABEL.kredit.getLabelPokok())
                    || !checkDue(profit, dueProfit, LABEL.kredit.getLabelProfit())
                    || !checkDue(denda, dueDenda, LABEL.kredit.getLabelDenda())
                    || !checkDue(admin, dueAdmin, LABEL.kredit.getLabelAdmin())) {
                return;
            }
            double total = pokok + profit + denda + admin + setoranTab;
            if (total <= 0) {
                snack("Harap memasukan nominal!");
                return;
            }
            if (total > GlobalVar.sess.getFloat("max_penerimaan")) {
                snack("Nominal transaksi melebihi batas penerimaan maksimum Rp. " + StringUtils.formatCurrency(GlobalVar.sess.getFloat("max_penerimaan")) + ", request dibatalkan!");
                return;
            }
            keterangan = edtKeterangan.getText().toString();

            stan_number = StringUtils.generateKodeTrans(15);
            tgl_trans = StringUtils.getFormattedDate("yyyyMMdd");
            time_trans = StringUtils.getFormattedDate("HHmmss");
            user_id = GlobalVar.sess.get("userid");
            if (gpsTracker.canGetLocation()) {
                latitude = gpsTracker.getLatitude();
                longitude = gpsTracker.getLongitude();
            }

            pdialog = ProgressDialog.show(context, "Send Request, please wait...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (GlobalVar.ConnectionMode == 0) {
                        kode_trans = kodeKantorAo.equalsIgnoreCase(kodeKantor) ? 357 : 363;
                        simpanOffline();
                    } else {
                        kode_trans = kodeKantorAo.equalsIgnoreCase(kodeKantor) ? 355 : 361;
                        simpanOnline();
                    }
                }
            }).start();
        }
    };

    // kredit_trans row with flag 0, sent later by the upload
    private void simpanOffline() {
        RecordKreTransaksi ts = new RecordKreTransaksi();
        ts.setStanNumber(stan_number);
        ts.setNoKuitansi(no_kuitansi);
        ts.setTglTrans(tgl_trans);
        ts.setTimeTrans(time_trans);
        ts.setNoRek(no_rekening);
        ts.setKodeTrans(kode_trans);
        ts.setMyKodeTrans(300);
        ts.setAmount(pokok);
        ts.setProfit(profit);
        ts.setAdmin(admin);
        ts.setDenda(denda);
        ts.setSetoranTab(setoranTab);
        ts.setReferenceId("");
        ts.setFlag(0);
        ts.setUserId(user_id);
        ts.setKeterangan1(keterangan);
        ts.setLatitude(String.valueOf(latitude));
        ts.setLongitude(String.valueOf(longitude));

        CRUDRecordTransKre dbtrans = new CRUDRecordTransKre(context);
        long res = dbtrans.addDataTrans(ts);
        dbtrans.close();

        if (res == -1) {
            datamsg = "Transaksi gagal #1 : Unkown Error!";
            displayerror("1001");
        } else {
            resiTransaksi("[OFFLINE]");
        }
    }

    private void simpanOnline() {
        JSONObject json = new JSONObject();
        try {
            json.put("username", GlobalVar.sess.get("user"));
            json.put("userpwd", GlobalVar.sess.get("pass"));
            json.put("processing_code", "221");
            json.put("device_id", GlobalVar.sess.get("id_device"));
            json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
            json.put("uid", GlobalVar.sess.get("userid"));
            json.put("no_rek", no_rekening);
            json.put("no_kuitansi", no_kuitansi);
            json.put("tgl_trans", tgl_trans);
            json.put("jam_trans", time_trans);
            json.put("kd_trx", kode_trans);
            json.put("my_kd_trx", 300);
            json.put("amount", pokok + profit + denda + admin + setoranTab);
            json.put("nilai_pokok", pokok);
            json.put("nilai_profit", profit);
            json.put("nilai_denda", denda);
            json.put("nilai_admin", admin);
            json.put("nilai_setoran_tab", setoranTab);
            json.put("no_rek_tabungan", norekTab);
            json.put("kd_kantor", GlobalVar.sess.get("id_lkm"));
            json.put("no_device", GlobalVar.sess.get("no_device"));
            json.put("authorized", jsonbundle.optString("authorized", "false"));
            json.put("otorisator_id", jsonbundle.optString("otorisator_id", ""));
            json.put("otorisator_token", jsonbundle.optString("otorisator_token", ""));
            json.put("keterangan1", keterangan);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("no_inc", Integer.parseInt(GlobalVar.sess.get(GlobalVar.sess.get("st_inc"))) + 1);
        } catch (JSONException e) {
            datamsg = "Transaksi Gagal!";
            closeHandler.sendEmptyMessage(3);
            return;
        }

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("data", json.toString());
        String url = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
        try {
            String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";
            FileInputStream fis = new FileInputStream(new File(path));
            String hasil = GlobalUtility.sendHttpsRequest(mParams, url, fis, GlobalVar.key_public);
            String code_hasil = GlobalUtility.response_code;

            if (hasil.equals("00")) {
                try {
                    sisa_angsur = GlobalUtility.jisi.getDouble("sisa_angsur");
                } catch (JSONException e) {
                    datamsg = "Transaksi gagal #2 : " + e.getMessage();
                    displayerror("1001");
                    return;
                }
                resiTransaksi("[ONLINE]");
            } else {
                datamsg = hasil;
                if (code_hasil.equals("504") || code_hasil.equals("408") || code_hasil.equals("9000")
                        || code_hasil.equals("05") || code_hasil.equals("07") || code_hasil.equals("99")) {
                    displayerror("9001");
                } else {
                    closeHandler.sendEmptyMessage(3);
                }
            }
        } catch (IOException e) {
            datamsg = "Transaksi Gagal!";
            closeHandler.sendEmptyMessage(3);
        }
    }

    private String header() {
        String msg = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
        msg += ResiFormat.CenterLn(print_out_capt, "*");
        msg += ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
        msg += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
        msg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
        msg += ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(tgl_trans));
        msg += ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(time_trans));
        return msg;
    }

    // the failure text in datamsg as a receipt with the response code in brackets
    private void displayerror(String rc) {
        String resErr = datamsg;
        datamsg = header();
        datamsg += ResiFormat.CenterLn("", "-");
        datamsg += ResiFormat.newLine();
        datamsg += ResiFormat.CenterLn("[" + (rc.equals("9001") ? GlobalUtility.response_code : rc) + "] " + resErr, " ");
        datamsg += ResiFormat.newLine();
        datamsg += ResiFormat.CenterLn("", "-");
        RC = rc;
        resultHandle();
    }

    private void resiTransaksi(String strstatus) {
        double total = pokok + profit + denda + admin + setoranTab;
        datamsg = header();
        datamsg += ResiFormat.leftPadLn("REF#", no_kuitansi);
        datamsg += ResiFormat.CenterLn("", "-");
        datamsg += ResiFormat.leftPadLn("rek " + GlobalVar.sess.get("label_kredit"), no_rekening);
        datamsg += ResiFormat.CenterLn(nama_nasabah, " ");
        datamsg += StringUtils.getFormatedNasabahAddr(alamat_nasabah);
        datamsg += ResiFormat.newLine();
        datamsg += ResiFormat.leftPadLn(LABEL.kredit.getLabelJumlahPinjaman(), "Rp. " + StringUtils.formatCurrency(jml_pinjaman));
        datamsg += ResiFormat.leftPadLn("tgl realisasi", StringUtils.convertToFormatDate(tgl_realisasi));
        datamsg += ResiFormat.leftPadLn("tgl jt", StringUtils.convertToFormatDate(tgl_jt));
        // the loan balance after the payment is known only from the server
        if (GlobalVar.ConnectionMode != 0) {
            datamsg += ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelSaldoPinjaman(), StringUtils.formatCurrency(sisa_angsur));
        }
        datamsg += ResiFormat.CenterLn("", "-");
        datamsg += ResiFormat.CenterLn("angsuran ke : " + String.valueOf(angsur_ke), "*");
        datamsg += ResiFormat.CenterLn("", "-");
        datamsg += ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelPokok(), StringUtils.formatCurrency(pokok));
        datamsg += ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelProfit(), StringUtils.formatCurrency(profit));
        datamsg += ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelDenda(), StringUtils.formatCurrency(denda));
        datamsg += ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelAdmin(), StringUtils.formatCurrency(admin));
        if (setoranTab > 0) {
            datamsg += ResiFormat.leftPadCurrLn("Setoran " + GlobalVar.sess.get("label_tabungan"), StringUtils.formatCurrency(setoranTab));
            datamsg += ResiFormat.leftPadLn("#rek simp", norekTab);
        }
        datamsg += ResiFormat.CenterLn("", "-");
        datamsg += ResiFormat.leftPadLn("total bayar", "Rp. " + StringUtils.formatCurrency(total));
        datamsg += ResiFormat.newLine();
        datamsg += StringUtils.getFormatedNasabahAddr(ConvertAmountToDesc.angkaToTerbilang((long) total) + " Rupiah");
        if (GlobalVar.sess.getBoolean("use_keterangan_trans")) {
            datamsg += ResiFormat.newLine();
            datamsg += ResiFormat.CenterLn(keterangan, " ");
        }
        datamsg += ResiFormat.CenterLn("", "-");
        datamsg += strstatus;
        datamsg += ResiFormat.newLine();
        datamsg += StringUtils.getFormatedNasabahAddr(GlobalVar.sess.get("info_legalitas_struk"));
        datamsg += ResiFormat.newLine();

        String nama_lengkap = GlobalVar.sess.get("nama_lengkap");
        datamsg += ResiFormat.leftPadLn(ResiFormat.cutMaxLength("NASABAH", 32, false), "PETUGAS");
        datamsg += ResiFormat.newLine();
        datamsg += ResiFormat.newLine();
        datamsg += ResiFormat.newLine();
        datamsg += ResiFormat.leftPadLn(ResiFormat.cutMaxLength("(      )", 32, false), "(" + nama_lengkap + ")");
        datamsg += ResiFormat.newLine();
        RC = "00";
        resultHandle();
    }

    // receipt bundle for ScreenInfo: the inquiry keys plus what was paid
    private void resultHandle() {
        try {
            jsonbundle.put("message", datamsg);
            jsonbundle.put("RC", RC);
            jsonbundle.put("title", title);
            jsonbundle.put("description", "");
            jsonbundle.put("print_caption", print_out_capt);
            jsonbundle.put("re_printing", false);
            jsonbundle.put("no_kuitansi", no_kuitansi);
            jsonbundle.put("kode_trans", kode_trans);
            jsonbundle.put("my_kode_trans", 300);
            jsonbundle.put("amount", pokok);
            jsonbundle.put("pokok", pokok);
            jsonbundle.put("profit", profit);
            jsonbundle.put("denda", denda);
            jsonbundle.put("admin", admin);
            jsonbundle.put("setoran_tabungan", setoranTab);
            jsonbundle.put("sisa_angsur", sisa_angsur);
            jsonbundle.put("latitude", latitude);
            jsonbundle.put("longitude", longitude);
        } catch (JSONException e) {
            datamsg = "Transaksi Gagal!";
            closeHandler.sendEmptyMessage(3);
            return;
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonbundle.toString();
        closeHandler.sendMessage(msg);
    }

    private Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pdialog == null) {
                return;
            }
            // the request counter named by st_inc advances once per handled request, as in
            // ScreenInfoSetoran
            Integer st_inc = Integer.parseInt(GlobalVar.sess.get(GlobalVar.sess.get("st_inc"))) + 1;
            GlobalVar.sess.put(GlobalVar.sess.get("st_inc"), st_inc.toString());
            pdialog.dismiss();
            switch (msg.what) {
                case 1: {
                    Intent intent = new Intent(TransAngsuranKreditEntry.this, ScreenInfo.class);
                    intent.putExtra("jsondata", (String) msg.obj);
                    intent.putExtra("flagTrx", 1);
                    startActivity(intent);
                    finish();
                    break;
                }
                case 3: {
                    Dialog dialog = new Dialog(context, "Informasi", datamsg, 1);
                    dialog.show();
                    break;
                }
            }
        }
    };
}
