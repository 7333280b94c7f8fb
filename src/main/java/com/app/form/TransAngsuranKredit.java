package com.app.form;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;

import com.app.constant.AB;
import com.app.constant.LABEL;
import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.CallFun;
import com.app.general.GpsTracker;
import com.app.general.ResiFormat;
import com.app.general.ScanCode;
import com.app.general.Session;
import com.app.mposlib.readktp.KTP;
import com.app.sys.FontStyler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.IntentIntegrator;
import com.app.sys.IntentResult;
import com.app.sys.StringUtils;
import com.app.sys.SystemUtils;
import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.global.Command;
import com.norvaza.services.global.Global;
import com.norvaza.services.util.StringUtil;
import com.db.crud.CRUDGlobal;
import com.db.crud.CRUDNasabahInfo;
import com.db.crud.CRUDRecordTransKre;
import com.db.helper.DatabaseHandler;
import com.db.helper.NasabahInfo;
import com.db.helper.RecordKreTransaksi;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;
import com.mobile.ussi.ScreenInfoSetoran;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loan instalment inquiry (menu 3003). Proses looks the loan up (local master data in connection
 * mode 0, processing code 220 online), builds the dues bundle and opens ScreenInfoSetoran, whose
 * pay button hands the bundle to TransAngsuranKreditEntry. Cek status shows the last instalment
 * of the account (local kredit_trans, or processing code 222 online) on ScreenInfo.
 */
public class TransAngsuranKredit extends BaseActivityIdle {

    private Button btnproses;
    private Button btncekstatus;
    private ImageButton btncard;
    private ImageButton btnbarcode;
    private ImageButton btnInputType;
    private EditText edtEntry;
    private Context context;
    private NasabahInfo nasabahinfo = new NasabahInfo();
    private String datamsg = "";
    private String hasil = "";

    protected ProgressDialog pdialog;
    private GpsTracker gpsTracker;

    boolean isVipProfile = false;
    Session session;
    int accountStatus;
    int kodeTrans = 0;
    String kdKantorAO = "";
    double latitude = 0;
    double longitude = 0;
    String noRekening = "";
    private int defaultInputType;

    // remaining dues of the loan found by the inquiry
    private double duePokok = 0;
    private double dueProfit = 0;
    private double dueDenda = 0;
    private double dueAdmin = 0;
    // collectibility code of the loan (L, DPK, KL, DP, M) as the master row holds it
    private String kolektibilitas = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_main_angsuran_kredit);
        gpsTracker = new GpsTracker(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.context = this;
        session = new Session(this);

        if (GlobalVar.sess.get("branchless_profile").equalsIgnoreCase("VIPMOBILE")) {
            isVipProfile = true;
        }
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setIcon(getResources().getDrawable(R.drawable.logo));
        ab.setTitle("Angsuran " + GlobalVar.sess.get("label_kredit"));

        this.initWidget();

        String sNoRek = "";
        try {
            sNoRek = getIntent().getStringExtra("norek");
        } catch (Exception e) {
        }
        if (sNoRek == null) {
            sNoRek = "";
        }

        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        } else {
            gpsTracker.showSettingsAlert();
        }

        kdKantorAO = GlobalVar.sess.get("kd_kantor");
        edtEntry.setText(sNoRek);
        edtEntry.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, getString(R.string.ab_switch_connection_mode)).setIcon(AB.ConnectionMode.getIcon()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case 1:
                AB.ConnectionMode.setConnectionMode(context, item);
                break;
            default:
                status = false;
        }

        return status;
    }

    private static final int MAX_INPUT_TEXT = InputType.TYPE_CLASS_TEXT;

    private void initWidget() {
        Typeface tf = FontStyler.getFont(context, 7);

        edtEntry = (EditText) this.findViewById(R.id.edtEntry);
        edtEntry.setSingleLine(true);
        edtEntry.setTypeface(tf);
        defaultInputType = edtEntry.getInputType();

        btnproses = (Button) this.findViewById(R.id.btnproses);
        btnproses.setOnClickListener(btnclick);

        btnInputType = (ImageButton) findViewById(R.id.btnInputType);
        btnInputType.setTag(defaultInputType);
        btnInputType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int inputType = (Integer) view.getTag();
                if (inputType == MAX_INPUT_TEXT) {
                    inputType = defaultInputType;
                    btnInputType.setTag(inputType);
                    btnInputType.setBackgroundResource(R.drawable.da_input_text_button);
                } else {
                    inputType = MAX_INPUT_TEXT;
                    btnInputType.setTag(inputType);
                    btnInputType.setBackgroundResource(R.drawable.da_input_number_button);
                }
                setEditInputType(inputType);
            }
        });
        btncekstatus = (Button) this.findViewById(R.id.btncekstatus);
        btncekstatus.setOnClickListener(btnCekclick);

        btnbarcode = (ImageButton) this.findViewById(R.id.btnbarcode);
        btnbarcode.setOnClickListener(btnbarcode_click);

        btncard = (ImageButton) this.findViewById(R.id.btncard);
        btncard.setOnClickListener(btncard_click);

        // the loan screens count their requests on inc_transkre (ScreenInfoSetoran and the entry
        // screen read the counter named here)
        GlobalVar.sess.put("st_inc", "inc_transkre");
        GlobalVar.sess.put("st_type", "2");
    }

    private void setEditInputType(int newInputType) {
        edtEntry.setInputType(newInputType);

        edtEntry.requestFocus();
        edtEntry.setImeOptions(EditorInfo.IME_ACTION_DONE);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtEntry, InputMethodManager.SHOW_IMPLICIT);
    }

    private void callScanCode() {
        session.put("RAW_RESULT", "");
        String[] permission = {"android.permission.CAMERA"};
        if (CallFun.checkPermission(this, permission, this)) {
            Intent intent = new Intent(this, ScanCode.class);
            startActivityForResult(intent, 2);
        }
    }

    private View.OnClickListener btnbarcode_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            callScanCode();
        }
    };

    private View.OnClickListener btncard_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            edtEntry.setText("");
            Global.cardinfo = "";
            BluetoothPrinterService.isreceive = false;
            if (GlobalVar.getDeviceType() == 0) {
                BluetoothPrinterService.sendSocketMsg(Command.LOAD_CARD_ABM);
                BluetoothPrinterService.startReceiveMSR(mHandler);
            } else {
                byte[] commandcancel = StringUtil.hexStringToBytes("C0 48 32 30 30 30 32 20 20 20 20 C1");
                SnackBar sb = new SnackBar(TransAngsuranKredit.this, "Silahkan masukan/gesek kartu!", "OK", true);
                sb.show();
                BluetoothPrinterService.sendSocketMsg(commandcancel);
                BluetoothPrinterService.startReceiveThread(mHandler);
            }
        }
    };

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case 9:
                        edtEntry.setText(Global.cardinfo);
                        break;
                    case 13:
                        SnackBar sb = new SnackBar(TransAngsuranKredit.this, "Tidak dabat membaca data, silahkan ulangi!", "OK", true);
                        sb.show();
                        break;
                    case 12:
                        SnackBar sb3 = new SnackBar(TransAngsuranKredit.this, "Message format error!", "OK", true);
                        sb3.show();
                        break;
                }
            }
            BluetoothPrinterService.isreceive = false;
        }
    };

    private View.OnClickListener btnCekclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String norek = edtEntry.getText().toString().trim();
            if (norek.equalsIgnoreCase("")) {
                SnackBar sb = new SnackBar(TransAngsuranKredit.this, "No rekening/no referensi kosong, request dibatalkan!", "OK", true);
                sb.show();
                return;
            }
            startRequestCekStatus(norek);
        }
    };

    private View.OnClickListener btnclick = new View.OnClickListener() {
        public void onClick(View v) {
            gpsTracker = new GpsTracker(TransAngsuranKredit.this);
            if (!gpsTracker.canGetLocation()) {
                gpsTracker.showSettingsAlert();
                return;
            }
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();

            noRekening = edtEntry.getText().toString().trim();

            if (!SystemUtils.authorizedSyCheck(context)) {
                return;
            }

            if (isVipProfile && GlobalVar.ConnectionMode == 0) {
                SnackBar sb = new SnackBar(TransAngsuranKredit.this, "Lembaga terintegrasi dengan VipMobile tidak mendukung mode Offline", "OK", true);
                sb.show();
                return;
            }

            if (noRekening.length() == 0) {
                SnackBar sb = new SnackBar(TransAngsuranKredit.this, "No rekening kosong, request dibatalkan!", "OK", true);
                sb.show();
                return;
            }

            // the officer may only serve loans of the groups given at login (kre_group)
            try {
                CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
                String kodeGroup = dbnasabah.getKodeGroupById(noRekening, "2");
                dbnasabah.close();
                if (kodeGroup.length() > 0) {
                    String dirPath;
                    if (Build.VERSION.SDK_INT >= 30) {
                        dirPath = "/storage/emulated/0/Documents/Android/System/cache/log/file";
                    } else {
                        dirPath = "/Android/data/com.android.data/cache/log/file";
                    }
                    CRUDGlobal dbglobal = new CRUDGlobal(context, dirPath);
                    boolean isValid = dbglobal.checkKodeGroupValid(2, kodeGroup);
                    dbglobal.close();
                    if (!isValid) {
                        String kdGroupName = GlobalVar.sess.get("kre_group").replace("_", "");
                        String err = "Anda tidak dapat melakukan transaksi untuk rekening di " + kdGroupName + " " + kodeGroup + "!";
                        Dialog dialog = new Dialog(context, "Informasi", err, 1);
                        dialog.show();
                        return;
                    }
                }
            } catch (SQLException e) {
                String groupId = GlobalVar.sess.get("kre_group");
                Dialog dialog = new Dialog(context, "Informasi", groupId + " tidak ada di database local", 1);
                dialog.show();
                return;
            }

            if (GlobalVar.ConnectionMode == 0) {
                CRUDRecordTransKre dbtrans = new CRUDRecordTransKre(context);
                accountStatus = dbtrans.get_stnasabahkre(noRekening);
            }
            if (getResources().getString(R.string.mpos_device).equalsIgnoreCase("1")) {
                Intent intent = new Intent(TransAngsuranKredit.this, ReadKTPActivity.class);
                intent.putExtra("formCall", 1);
                startActivityForResult(intent, 0);
            } else {
                inquiryTransaction();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getResources().getString(R.string.mpos_device).equalsIgnoreCase("1") && resultCode == 0xa) {
            if (!data.getStringExtra("result").equalsIgnoreCase("4")) {
                KTP ktp = (KTP) data.getSerializableExtra("ktp");
                String noId = ktp.getNik();
                CRUDRecordTransKre dbtrans = new CRUDRecordTransKre(this);
                boolean validasi = dbtrans.getValidasi(noId, noRekening);
                if (validasi) {
                    inquiryTransaction();
                } else {
                    SnackBar sb = new SnackBar(this, "Nomor Ktp tidak sama dengan nomor rekening", "OK", true);
                    sb.show();
                }
            }
        } else if (requestCode == 2) {
            try {
                edtEntry.setText(data.getStringExtra("SCANCODE"));
            } catch (Exception err) {
                Log.i("rawResultRek", "no scan result");
            }
        } else if (requestCode == 195543262) {
            if (resultCode != 0) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    edtEntry.setText(result.getContents());
                }
            }
        }
    }

    public void inquiryTransaction() {
        if (GlobalVar.ConnectionMode == 0 && accountStatus != 1) {
            String pesan;
            switch (accountStatus) {
                case 0:
                    pesan = "Rekening belum aktif!";
                    break;
                case 2:
                    pesan = "Rekening non aktif!";
                    break;
                case 3:
                    pesan = "Rekening telah ditutup!";
                    break;
                case 4:
                    pesan = "Rekening dalam blokir!";
                    break;
                case 9:
                    pesan = "Rekening tidak ditemukan!";
                    break;
                default:
                    pesan = "Status rekening " + accountStatus + " tidak dapat bertransaksi!";
            }
            SnackBar sb = new SnackBar(TransAngsuranKredit.this, pesan + ", request dibatalkan", "OK", true);
            sb.show();
            return;
        }
        startRequest(noRekening);
    }

    private void startRequest(final String id) {
        pdialog = ProgressDialog.show(context, "Send request, please wait...");
        new Thread(new Runnable() {
            public void run() {
                ajaxQuery(id);
            }
        }).start();
    }

    public void ajaxQuery(String id) {
        kolektibilitas = "";
        if (GlobalVar.ConnectionMode == 0) {
            CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
            try {
                if (GlobalVar.sess.getBoolean("filter_norek_alternatif"))
                    nasabahinfo = dbnasabah.getNasabahInfo(id, "2");
                else
                    nasabahinfo = dbnasabah.getNasabahInfoNoRek(id, "2");
                dbnasabah.close();
            } catch (SQLException e) {
                datamsg = "Field tidak lengkap !";
                closeHandler.sendEmptyMessage(3);
                return;
            }

            if (nasabahinfo.getRecordCount() > 0) {
                CRUDRecordTransKre dbtrans = new CRUDRecordTransKre(context);
                List<RecordKreTransaksi> angsuran = dbtrans.getAngsuran(nasabahinfo.getNoRekening());
                RecordKreTransaksi due = angsuran.get(0);
                duePokok = due.getJmlAmount();
                dueProfit = due.getJmlProfit();
                dueDenda = due.getJmlDenda();
                dueAdmin = due.getJmlAdmin();
                if (GlobalVar.sess.getBoolean("branchless_hitung_kolek")) {
                    // the master row holds the code as text (get_koleknasabahkre's getInt reads it as 0)
                    kolektibilitas = nasabahinfo.getKolektibilitas();
                }
            }

            if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
                kodeTrans = 357;
            } else {
                kodeTrans = 363;
            }
            resiInquery(kodeTrans, 300);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("username", GlobalVar.sess.get("user"));
                json.put("userpwd", GlobalVar.sess.get("pass"));
                json.put("processing_code", "220");
                json.put("device_id", GlobalVar.sess.get("id_device"));
                json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
                json.put("uid", GlobalVar.sess.get("userid"));
                json.put("no_rek", id);
                json.put("kd_kantor", GlobalVar.sess.get("id_lkm"));
                json.put("latitude", String.valueOf(latitude));
                json.put("longitude", String.valueOf(longitude));
            } catch (JSONException e) {
                datamsg = "Transaksi Gagal !";
                closeHandler.sendEmptyMessage(3);
                return;
            }
            inqOnline(json);
        }
    }

    private FileInputStream keystore() throws IOException {
        String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";
        return new FileInputStream(new File(path));
    }

    private String gatewayUrl() {
        return "https://" + GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
    }

    // reply of the online inquiry (processing code 220)
    public void inqOnline(JSONObject _params) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", _params.toString());
        try {
            String recv = GlobalUtility.sendHttpsRequest(params, gatewayUrl(), keystore(), GlobalVar.key_public);
            if (recv.equals("00")) {
                JSONObject jisi = GlobalUtility.jisi;
                try {
                    nasabahinfo = new NasabahInfo();
                    nasabahinfo.setRecordCount(1);
                    nasabahinfo.setNoRekening(jisi.getString("no_rek"));
                    nasabahinfo.setNoAlternatif(jisi.getString("no_rek"));
                    nasabahinfo.setNamaNasabah(jisi.getString("nama_nasabah"));
                    nasabahinfo.setAlamat(jisi.getString("alamat"));
                    nasabahinfo.setKodeKantor(jisi.getString("kd_kantor"));
                    nasabahinfo.setJmlPinjaman(jisi.getDouble("jml_pinjaman"));
                    nasabahinfo.setTglRealisasi(jisi.getString("tgl_realisasi"));
                    nasabahinfo.setTglJT(jisi.getString("tgl_jt_tmp"));
                    nasabahinfo.setSisaAngsuran(jisi.getDouble("sisa_angsur"));
                    nasabahinfo.setAngsuranKe(jisi.getInt("angsur_ke"));
                    duePokok = jisi.getDouble("nilai_pokok");
                    dueProfit = jisi.getDouble("nilai_profit");
                    dueDenda = jisi.getDouble("nilai_denda");
                    dueAdmin = jisi.getDouble("nilai_admin");

                    if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
                        kodeTrans = 355;
                    } else {
                        kodeTrans = 361;
                    }
                    resiInquery(kodeTrans, 300);
                } catch (JSONException e) {
                    datamsg = GlobalUtility.response_msg + "\n";
                    closeHandler.sendEmptyMessage(3);
                }
            } else {
                displayerror(recv);
            }
        } catch (IOException e) {
            datamsg = "Transaksi Gagal!";
            closeHandler.sendEmptyMessage(3);
        }
    }

    private String headerInfo(String caption, String tgl, String jam) {
        String msg = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
        msg += ResiFormat.CenterLn(caption, "*");
        msg += ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
        msg += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
        msg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
        msg += ResiFormat.leftPadLn("TGL", tgl);
        msg += ResiFormat.leftPadLn("WKT", jam);
        return msg;
    }

    // inquiry receipt shown on ScreenInfoSetoran; its bundle carries the dues to the entry screen
    public void resiInquery(int type, int my_type) {
        JSONObject jsonBundle = new JSONObject();
        String RC;
        String jenis = (type == 355 || type == 361) ? "[ONLINE]" : "[OFFLINE]";
        double totalTagihan = duePokok + dueProfit + dueDenda + dueAdmin;

        try {
            datamsg = headerInfo("Informasi Rekening", StringUtils.getFormattedDate("dd/MM/yyyy"), StringUtils.getFormattedDate("HH:mm:ss"));
            datamsg += ResiFormat.CenterLn("", "-");

            if (nasabahinfo.getRecordCount() == 0) {
                datamsg += ResiFormat.newLine();
                datamsg += ResiFormat.CenterLn("[rek " + GlobalVar.sess.get("label_kredit") + " tidak tercatat!]", " ");
                datamsg += ResiFormat.newLine();
                datamsg += ResiFormat.CenterLn("", "-");
                datamsg += jenis;
                RC = "9001";
            } else {
                datamsg += ResiFormat.leftPadLn("rek " + GlobalVar.sess.get("label_kredit"), nasabahinfo.getNoRekening());
                datamsg += ResiFormat.CenterLn(nasabahinfo.getNamaNasabah(), " ");
                datamsg += StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
                datamsg += ResiFormat.newLine();
                datamsg += ResiFormat.leftPadLn(LABEL.kredit.getLabelJumlahPinjaman(), "Rp. " + StringUtils.formatCurrency(nasabahinfo.getJmlPinjaman()));
                datamsg += ResiFormat.leftPadLn("tgl realisasi", StringUtils.convertToFormatDate(nasabahinfo.getTglRealisasi()));
                datamsg += ResiFormat.leftPadLn("tgl jt", StringUtils.convertToFormatDate(nasabahinfo.getTglJT()));
                datamsg += ResiFormat.leftPadLn(LABEL.kredit.getLabelSaldoPinjaman(), "Rp. " + StringUtils.formatCurrency(nasabahinfo.getSisaAngsuran()));
                if (kolektibilitas.length() > 0 && GlobalVar.sess.getBoolean("branchless_hitung_kolek")) {
                    datamsg += ResiFormat.leftPadLn("kolektibilitas", kolektibilitas);
                }
                datamsg += ResiFormat.CenterLn("", "-");
                datamsg += ResiFormat.CenterLn("angsuran ke : " + String.valueOf(nasabahinfo.getAngsuranKe()), "*");
                datamsg += ResiFormat.newLine();
                datamsg += ResiFormat.leftPadLn(LABEL.kredit.getLabelPokok() + " Rp.", StringUtils.formatCurrency(duePokok));
                datamsg += ResiFormat.leftPadLn(LABEL.kredit.getLabelProfit() + " Rp.", StringUtils.formatCurrency(dueProfit));
                datamsg += ResiFormat.leftPadLn(LABEL.kredit.getLabelDenda() + " Rp.", StringUtils.formatCurrency(dueDenda));
                datamsg += ResiFormat.leftPadLn(LABEL.kredit.getLabelAdmin() + " Rp.", StringUtils.formatCurrency(dueAdmin));
                datamsg += ResiFormat.CenterLn("", "-");
                datamsg += ResiFormat.leftPadLn("total tagihan", "Rp. " + StringUtils.formatCurrency(totalTagihan));
                datamsg += ResiFormat.CenterLn("", "-");
                if (totalTagihan <= 0) {
                    datamsg += ResiFormat.newLine();
                    datamsg += StringUtils.getFormatedNasabahAddr("Tagihan angsuran ke-" + nasabahinfo.getAngsuranKe() + " sudah dibayar!");
                    datamsg += ResiFormat.newLine();
                    datamsg += ResiFormat.CenterLn("", "-");
                    RC = "9002";
                } else {
                    RC = "00";
                }
                datamsg += jenis;
            }

            jsonBundle.put("no_alternatif", nasabahinfo.getNoAlternatif());
            jsonBundle.put("no_rekening", nasabahinfo.getNoRekening());
            jsonBundle.put("nama_nasabah", nasabahinfo.getNamaNasabah());
            jsonBundle.put("alamat", nasabahinfo.getAlamat());
            jsonBundle.put("saldo", nasabahinfo.getSisaAngsuran());
            jsonBundle.put("amount", totalTagihan);
            jsonBundle.put("kode_trans", type);
            jsonBundle.put("my_kode_trans", my_type);
            jsonBundle.put("pokok", duePokok);
            jsonBundle.put("profit", dueProfit);
            jsonBundle.put("denda", dueDenda);
            jsonBundle.put("admin", dueAdmin);
            jsonBundle.put("angsuran_ke", nasabahinfo.getAngsuranKe());
            jsonBundle.put("sisa_angsur", nasabahinfo.getSisaAngsuran());
            jsonBundle.put("jml_pinjaman", nasabahinfo.getJmlPinjaman());
            jsonBundle.put("tgl_realisasi", nasabahinfo.getTglRealisasi());
            jsonBundle.put("tgl_jt_tmp", nasabahinfo.getTglJT());
            jsonBundle.put("message", datamsg);
            jsonBundle.put("RC", RC);
            jsonBundle.put("authorized", "false");
            jsonBundle.put("kode_kantor", nasabahinfo.getKodeKantor());
            jsonBundle.put("kode_kantor_ao", kdKantorAO);
            jsonBundle.put("latitude", latitude);
            jsonBundle.put("longitude", longitude);

            inquiryHandling(jsonBundle, "221", 1);
        } catch (Exception e) {
            datamsg = "Request gagal #[-5] : " + e.getMessage();
            closeHandler.sendEmptyMessage(3);
        }
    }

    private void displayerror(String respon) {
        JSONObject jsonBundle = new JSONObject();
        datamsg = headerInfo("Informasi Rekening", StringUtils.getFormattedDate("dd/MM/yyyy"), StringUtils.getFormattedDate("HH:mm:ss"));
        datamsg += ResiFormat.CenterLn("", "-");
        datamsg += ResiFormat.newLine();
        datamsg += StringUtils.getFormatedNasabahAddr(respon);
        datamsg += ResiFormat.newLine();
        datamsg += ResiFormat.CenterLn("", "-");
        try {
            jsonBundle.put("message", datamsg);
            jsonBundle.put("RC", "9001");
            inquiryHandling(jsonBundle, "220", 0);
        } catch (JSONException e) {
            datamsg = "Transaksi Gagal!";
            closeHandler.sendEmptyMessage(3);
        }
    }

    // cek status: the last instalment of the account
    private void startRequestCekStatus(final String id) {
        pdialog = ProgressDialog.show(context, "Send request, please wait...");
        new Thread(new Runnable() {
            public void run() {
                ajaxQueryCekStatus(id);
            }
        }).start();
    }

    private void ajaxQueryCekStatus(String id) {
        hasil = "";
        if (GlobalVar.ConnectionMode == 0) {
            adviceKredit(id);
            return;
        }
        CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
        nasabahinfo = dbnasabah.getNasabahInfo(id, "2");
        dbnasabah.close();
        if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
            kodeTrans = 355;
        } else {
            kodeTrans = 361;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("username", GlobalVar.sess.get("user"));
            json.put("userpwd", GlobalVar.sess.get("pass"));
            json.put("processing_code", "222");
            json.put("device_id", GlobalVar.sess.get("id_device"));
            json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
            json.put("uid", GlobalVar.sess.get("userid"));
            json.put("no_rek", id);
            json.put("kd_kantor", GlobalVar.sess.get("id_lkm"));
            json.put("kd_trx", kodeTrans);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
        } catch (JSONException e) {
            datamsg = "Transaksi Gagal !";
            closeHandler.sendEmptyMessage(3);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", json.toString());
        try {
            hasil = GlobalUtility.sendHttpsRequest(params, gatewayUrl(), keystore(), GlobalVar.key_public);
            adviceKredit(id);
        } catch (IOException e) {
            datamsg = "Transaksi Gagal !";
            closeHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Receipt copy of the last instalment. Mode 0 reads the newest local kredit_trans row of the
     * account; otherwise the processing code 222 reply held in GlobalUtility.jisi when hasil is "00".
     */
    private void adviceKredit(String id) {
        JSONObject jsonbundle = new JSONObject();
        String RC;
        String noref_kwt = "", no_rek = "", tgltrans, timetrans, userid = "", st_online = "";
        int type = 357;
        boolean found = false;
        double pokok = 0, profit = 0, denda = 0, admin = 0, setoranTab = 0, total = 0;
        try {
            if (GlobalVar.ConnectionMode == 0) {
                CRUDRecordTransKre dbTrans = new CRUDRecordTransKre(context);
                RecordKreTransaksi rt = dbTrans.getDataTrans(id);
                if (rt.getRecordCount() > 0) {
                    CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
                    nasabahinfo = dbnasabah.getNasabahInfo(rt.getNoRek(), "2");
                    dbnasabah.close();
                    found = nasabahinfo.getRecordCount() > 0;
                    no_rek = rt.getNoRek();
                    tgltrans = rt.getTglTrans();
                    timetrans = rt.getTimeTrans();
                    userid = rt.getUserId();
                    noref_kwt = rt.getNoKuitansi();
                    type = rt.getKodeTrans();
                    pokok = rt.getAmount();
                    profit = rt.getProfit();
                    denda = rt.getDenda();
                    admin = rt.getAdmin();
                    setoranTab = rt.getSetoranTab();
                    total = pokok + profit + admin + denda + setoranTab;
                    st_online = "[OFFLINE]";
                } else {
                    tgltrans = StringUtils.getFormattedDate("yyyyMMdd");
                    timetrans = StringUtils.getFormattedDate("HHmmss");
                    hasil = "No Rekening/No kartu tidak memiliki catatan transaksi!";
                }
            } else if (hasil.equals("00")) {
                JSONObject jisi = GlobalUtility.jisi;
                found = true;
                nasabahinfo.setNamaNasabah(jisi.getString("nama_nasabah"));
                nasabahinfo.setAlamat(jisi.getString("alamat"));
                nasabahinfo.setJmlPinjaman(jisi.getDouble("jml_pinjaman"));
                nasabahinfo.setTglRealisasi(jisi.getString("tgl_realisasi"));
                nasabahinfo.setTglJT(jisi.getString("tgl_jt_tmp"));
                nasabahinfo.setSisaAngsuran(jisi.getDouble("sisa_angsur"));
                nasabahinfo.setAngsuranKe(jisi.getInt("angsur_ke"));
                pokok = jisi.getDouble("nilai_pokok");
                profit = jisi.getDouble("nilai_profit");
                denda = jisi.getDouble("nilai_denda");
                admin = jisi.getDouble("nilai_admin");
                setoranTab = jisi.optDouble("nilai_setoran_tab", 0);
                no_rek = jisi.getString("no_rek");
                tgltrans = jisi.getString("tgl_trans");
                timetrans = jisi.getString("jam_trans");
                noref_kwt = jisi.getString("no_kuitansi");
                userid = GlobalVar.sess.get("userid");
                total = jisi.getDouble("total_tag");
                type = kodeTrans;
                st_online = "[ONLINE]";
            } else {
                tgltrans = StringUtils.getFormattedDate("yyyyMMdd");
                timetrans = StringUtils.getFormattedDate("HHmmss");
            }

            String caption = (type == 358 || type == 364 || type == 356 || type == 362) ? "Reversal " : "Angsuran ";
            datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
            datamsg += ResiFormat.CenterLn(caption + GlobalVar.sess.get("label_kredit"), "*");
            datamsg += ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
            datamsg += ResiFormat.leftPadLn("UID", userid);
            datamsg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
            datamsg += ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(tgltrans));
            datamsg += ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(timetrans));
            if (found) {
                datamsg += ResiFormat.leftPadLn("ref#", noref_kwt);
                datamsg += ResiFormat.CenterLn("", "-");
                datamsg += ResiFormat.leftPadLn("rek " + GlobalVar.sess.get("label_kredit"), no_rek);
                datamsg += ResiFormat.CenterLn(nasabahinfo.getNamaNasabah(), " ");
                datamsg += StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
                datamsg += ResiFormat.newLine();
                datamsg += ResiFormat.leftPadLn(LABEL.kredit.getLabelJumlahPinjaman(), "Rp. " + StringUtils.formatCurrency(nasabahinfo.getJmlPinjaman()));
                datamsg += ResiFormat.leftPadLn("tgl realisasi", StringUtils.convertToFormatDate(nasabahinfo.getTglRealisasi()));
                datamsg += ResiFormat.leftPadLn("tgl jt", StringUtils.convertToFormatDate(nasabahinfo.getTglJT()));
                if (GlobalVar.ConnectionMode == 1)
                    datamsg += ResiFormat.leftPadLn(LABEL.kredit.getLabelSaldoPinjaman(), "Rp. " + StringUtils.formatCurrency(nasabahinfo.getSisaAngsuran()));
                datamsg += ResiFormat.CenterLn("", "-");
                datamsg += ResiFormat.CenterLn("angsuran ke : " + String.valueOf(nasabahinfo.getAngsuranKe()), "*");
                datamsg += ResiFormat.newLine();
                datamsg += ResiFormat.leftPadLn(LABEL.kredit.getLabelPokok() + " Rp.", StringUtils.formatCurrency(pokok));
                datamsg += ResiFormat.leftPadLn(LABEL.kredit.getLabelProfit() + " Rp.", StringUtils.formatCurrency(profit));
                datamsg += ResiFormat.leftPadLn(LABEL.kredit.getLabelDenda() + " Rp.", StringUtils.formatCurrency(denda));
                datamsg += ResiFormat.leftPadLn(LABEL.kredit.getLabelAdmin() + " Rp.", StringUtils.formatCurrency(admin));
                if (setoranTab > 0)
                    datamsg += ResiFormat.leftPadLn("SETORAN " + GlobalVar.sess.get("label_tabungan") + " Rp.", StringUtils.formatCurrency(setoranTab));
                datamsg += ResiFormat.CenterLn("", "-");
                datamsg += ResiFormat.leftPadLn("total tagihan", "Rp. " + StringUtils.formatCurrency(total));
                datamsg += ResiFormat.CenterLn("", "-");
                datamsg += ResiFormat.leftPadLn(st_online, "[CU]");
                RC = "00";
            } else {
                RC = "9001";
                datamsg += ResiFormat.CenterLn("", "-");
                datamsg += ResiFormat.newLine();
                datamsg += StringUtils.getFormatedNasabahAddr(hasil);
                datamsg += ResiFormat.newLine();
                datamsg += ResiFormat.CenterLn("", "-");
            }
            jsonbundle.put("message", datamsg);
            jsonbundle.put("RC", RC);
            jsonbundle.put("latitude", latitude);
            jsonbundle.put("longitude", longitude);
            inquiryHandling(jsonbundle, "222", 0);
        } catch (Exception e) {
            datamsg = "Request gagal #[-5] : " + e.getMessage();
            closeHandler.sendEmptyMessage(3);
        }
    }

    // what 0 opens ScreenInfo, what 1 opens ScreenInfoSetoran
    public void inquiryHandling(JSONObject _json, String pc, int what) {
        try {
            _json.put("title", "Angsuran " + GlobalVar.sess.get("label_kredit"));
            _json.put("description", "");
            _json.put("print_caption", "Angsuran " + GlobalVar.sess.get("label_kredit"));
            _json.put("re_printing", false);
            _json.put("processing_code", pc);
        } catch (JSONException e) {
            datamsg = "Transaksi Gagal !";
            closeHandler.sendEmptyMessage(3);
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = _json.toString();
        closeHandler.sendMessage(msg);
    }

    private Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pdialog != null)
                pdialog.dismiss();

            switch (msg.what) {
                case 0: {
                    edtEntry.setText("");
                    Intent intent = new Intent(context, ScreenInfo.class);
                    intent.putExtra("jsondata", (String) msg.obj);
                    startActivity(intent);
                    break;
                }
                case 1: {
                    edtEntry.setText("");
                    Intent intent = new Intent(context, ScreenInfoSetoran.class);
                    intent.putExtra("jsondata", (String) msg.obj);
                    startActivity(intent);
                    break;
                }
                case 3: {
                    SnackBar sb = new SnackBar(TransAngsuranKredit.this, datamsg, "OK", true);
                    sb.show();
                    break;
                }
            }
        }
    };
}
