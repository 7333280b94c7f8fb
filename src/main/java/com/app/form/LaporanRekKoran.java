package com.app.form;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import com.app.constant.AB;
import com.app.constant.LABEL;
import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.CallFun;
import com.app.general.ResiFormat;
import com.app.general.ScanCode;
import com.app.general.Session;
import com.app.sys.FontStyler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.IntentIntegrator;
import com.app.sys.IntentResult;
import com.app.sys.StringUtils;
import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.global.Global;
import com.db.crud.CRUDGlobal;
import com.db.crud.CRUDNasabahInfo;
import com.db.crud.CRUDRecordTransKre;
import com.db.crud.CRUDRecordTransTab;
import com.db.helper.DatabaseHandler;
import com.db.helper.NasabahInfo;
import com.db.helper.RecordKreTransaksi;
import com.db.helper.RecordTabTransaksi;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaporanRekKoran extends BaseActivityIdle {

    private Context context;
    Session session;
    private EditText edtEntryRek;
    private ImageButton btnInputType;
    private ImageButton btnbarcode;
    private Button btnproses;
    private JSONArray jsonarrayobj;
    

    private NasabahInfo nasabahinfo = new NasabahInfo();
    protected ProgressDialog pdialog;
    int kodeTrans = 0;
    String kdKantorAO = "";
    
    
    private View.OnClickListener btnbarcode_click=new View.OnClickListener() {
        public void onClick(View v) {
            callScanCode();
        }
    };


    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case 9:
                        edtEntryRek.setText(Global.cardinfo);
                        BluetoothPrinterService.isreceive=false;
                        break;
                    case 12:
                        SnackBar sb=new SnackBar(LaporanRekKoran.this,"Message format error!","OK",true);
                        sb.show();
                        BluetoothPrinterService.isreceive=false;
                        break;
                    case 13:
                        SnackBar sb2=new SnackBar(LaporanRekKoran.this,"Tidak dapat membaca data, silahkan ulangi!","OK",true);
                        sb2.show();
                        BluetoothPrinterService.isreceive=false;
                        break;
                }
            }
            BluetoothPrinterService.isreceive=false;
        }
    };

    String[] tgltrans;
    String[] keterangan;
    Integer[] my_kd_trx;
    Integer[] kd_trx;
    Float[] npokok;
    String[] arrPost;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_main_laporan_rek_koran);
        /** Check Display Orientation */
        LinearLayout llPhone=(LinearLayout)findViewById(R.id.llPhone);
        if (llPhone == null)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = LaporanRekKoran.this;

        session = Session.getInstance(this);


        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(true);   
        ab.setIcon(context.getResources().getDrawable(R.drawable.logo));
        ab.setTitle("Rekening Koran " + GlobalVar.sess.get("label_tabungan"));
        
        this.initWidget();
        String sNoRek = "";
        try
        {
            sNoRek = this.getIntent().getStringExtra("norek");
        }
        catch(Exception ex)
        {
            sNoRek =  "";
        }
        if(sNoRek==null)sNoRek="";
        edtEntryRek.setText(sNoRek);
        edtEntryRek.requestFocus();
        kdKantorAO = GlobalVar.sess.get("kd_kantor");
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem tv_conn = menu.add(0, Menu.FIRST + 0, 0, getString(R.string.ab_switch_connection_mode)).setIcon(AB.ConnectionMode.getIcon());
        tv_conn.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST + 0: {
                AB.ConnectionMode.setConnectionMode(context, item);
                return true;
            }
            case android.R.id.home: {
                LaporanRekKoran.this.finish();
                return true;
            }
        }
        return false;
    }
    
    String datamsg="";
    String hasil="";
    float total_tag=0;
    String currentnom = "0";

    private void initWidget() {
        Typeface tf = FontStyler.getFont(this, 7);

        btnproses = (Button) findViewById(R.id.btnproses);
        btnproses.setOnClickListener(btnclick);
        
        edtEntryRek = (EditText) findViewById(R.id.edtEntryRek);
        edtEntryRek.setTypeface(tf);
        edtEntryRek.setSingleLine(true);
        defaultInputType = edtEntryRek.getInputType();
        
        btnInputType = (ImageButton) findViewById(R.id.btnInputType);
        btnInputType.setTag(defaultInputType);
        btnInputType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int inputType = 1;
                if ((Integer) v.getTag() == 1) {
                    inputType = defaultInputType;
                    btnInputType.setTag(inputType);
                    btnInputType.setBackgroundResource(R.drawable.da_input_text_button);
                } else {
                    inputType = 1;
                    btnInputType.setTag(inputType);
                    btnInputType.setBackgroundResource(R.drawable.da_input_number_button);
                }
                setEditInputType(inputType);
            }
        });
        
        btnbarcode=(ImageButton)findViewById(R.id.btnbarcode);
        btnbarcode=(ImageButton)findViewById(R.id.btnbarcode);
        btnbarcode.setOnClickListener(btnbarcode_click);
    }
    
    private int defaultInputType;
    
    private void setEditInputType(int inputType) {
        edtEntryRek.setInputType(inputType);
        edtEntryRek.requestFocus();
        edtEntryRek.setImeOptions(EditorInfo.IME_ACTION_DONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtEntryRek, InputMethodManager.SHOW_IMPLICIT);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.showResultScanNorek();
    }
    
    private void showResultScanNorek()
    {
        String raw_result_norek_dest = session.get("RAW_RESULT");
        if(!TextUtils.isEmpty(raw_result_norek_dest))
        {
            raw_result_norek_dest = raw_result_norek_dest.replace("SCANCODE-", "");
        }
    }
    
    private void callScanCode(){
        String[] permission = { Manifest.permission.CAMERA };

        session.put("RAW_RESULT", "");
        if(CallFun.checkPermission(this, permission, this ))
        {
            Intent i_call=new Intent(this, ScanCode.class);
            startActivityForResult(i_call, 2);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 ){
            try {
                Log.i("rawResultRek", "onActivityResult" + data.getStringExtra("SCANCODE"));
                edtEntryRek.setText(data.getStringExtra("SCANCODE"));
            } catch (Exception e) {

            }
        }
        if (requestCode == 195543262) {
            if (resultCode != 0) {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(
                        requestCode, resultCode, data);

                if (scanResult != null) {
                    // we have a result
                    String upc = scanResult.getContents();
                    edtEntryRek.setText(upc);
                }
            }
        }
    }

    private View.OnClickListener btnclick = new View.OnClickListener() {

        public void onClick(View v) {
            final String idnasabah = edtEntryRek.getText().toString();
            final Integer type = 0;
            if (idnasabah.equalsIgnoreCase("") || idnasabah == null) {
                SnackBar sb = new SnackBar(LaporanRekKoran.this,"No rekening kosong, request dibatalkan!","OK",true);
                sb.show();
                return;
            }
            CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
            try {
                String kodeGroup = dbnasabah.getKodeGroupById(idnasabah, String.valueOf(1));
                dbnasabah.close();
                if(kodeGroup.length()<=0)
                {
                    Dialog dialog = new Dialog(context, "Informasi",kodeGroup + "Kode Group tidak ada di database local",
                            1);
                    dialog.show();
                    return;
                }
                else
                {
                    // check that the group code is valid for this device
                    String dbPath;
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                        dbPath = "/storage/emulated/0/Documents/Android/System/cache/log/file";
                    }else{
                        dbPath = "/Android/data/com.android.data/cache/log/file";
                    }
                    CRUDGlobal dbglobal = new CRUDGlobal(context, dbPath);
                    boolean valid = dbglobal.checkKodeGroupValid(1, kodeGroup);
                    dbglobal.close();
                    if(!valid)
                    {
                        String kdGroupName = GlobalVar.sess.get("tab_group").replace("_", "");
                        String err = "Anda tidak dapat melakukan transaksi untuk rekening di " + kdGroupName +" " + kodeGroup +"!";
                        Dialog dialog = new Dialog(context,"Informasi",err,1);
                        dialog.show();
                        return;
                    }
                }
            } catch (SQLException e) {
                String groupId = GlobalVar.sess.get("tab_group");
                Dialog dialog = new Dialog(context, "Informasi",groupId + " tidak ada di database local",
                        1);
                dialog.show();
                return;
            }
            startRequest(idnasabah, type);
        }
    };
    
    private void startRequest(final String id, final Integer type) {

        pdialog = ProgressDialog.show(context, "Send request, please wait..."); 
        new Thread(new Runnable() {
            @Override
             public void run() {
                if(type==0)
                {
                     ajaxQuery(id);
                }
                else
                {
                     ajaxQueryCekStatus(id);
                }
             }
         }).start();
    }
    
    public void ajaxQuery(String id) {
        datamsg="";
        try{
            datamsg="";
            datamsg = datamsg + ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
            datamsg = datamsg + ResiFormat.CenterLn("Rek Koran " + GlobalVar.sess.get("label_tabungan"), "*");
            datamsg = datamsg + ResiFormat.leftPadLn("TGL", StringUtils.getFormattedDate("dd/MM/yyyy"));
            datamsg = datamsg + ResiFormat.leftPadLn("TIME", StringUtils.getFormattedDate("HH:mm:ss"));
            datamsg = datamsg + ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
            datamsg = datamsg + ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
            datamsg = datamsg + ResiFormat.CenterLn("", "-");
            datamsg = datamsg + ResiFormat.leftPadLn("rek simp", id);

            if(GlobalVar.ConnectionMode==0)
            {
                 setNasabah(id);
            }
            else
            {
                JSONObject json=new JSONObject();  
                try {
                    json.put("username", GlobalVar.sess.get("user")); 
                    json.put("userpwd", GlobalVar.sess.get("pass")); 
                    json.put("processing_code", "401"); 
                    json.put("device_id", GlobalVar.sess.get("id_device"));
                    json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
                    json.put("uid", GlobalVar.sess.get("userid"));
                    json.put("no_rek", id);
                    json.put("kd_kantor", GlobalVar.sess.get("id_lkm"));
                } catch (JSONException e) {
                }
                postOnline(json,id, datamsg);
            }
        }catch(Exception e){
           datamsg="Request gagal #5 : " + e.getMessage();
        }
    }

    public void setNasabah(String id)
    {

        CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
        this.nasabahinfo = dbnasabah.getNasabahInfo(id, "1");
        if(this.nasabahinfo.getRecordCount()>0)
        {
            closeHandler.sendEmptyMessage(4);
        }
        else
        {
            closeHandler.sendEmptyMessage(3);
            hasil = "Data Nasabah tidak ditemukan!";
        }
    }

    public void showResi(int stonline) {
        boolean state = false;
        String RC = "";
        JSONObject jsonBundle = new JSONObject();
        arrPost = transRow(stonline);
        try {
            datamsg = datamsg + ResiFormat.CenterLn(nasabahinfo.getNamaNasabah()," ");
            datamsg = datamsg + StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
            datamsg = datamsg + ResiFormat.newLine();
            datamsg = datamsg + ResiFormat.CenterLn("","-");
            datamsg = datamsg + arrPost[0];
            datamsg = datamsg + ResiFormat.CenterLn("", "-");
            datamsg = datamsg + ResiFormat.leftPadLn("Saldo Awal    : ", StringUtils.formatCurrencyWithDecimal((double)nasabahinfo.getSaldoAwal()));
            datamsg = datamsg + ResiFormat.leftPadLn("Mutasi Kredit :", StringUtils.formatCurrency((double)nasabahinfo.getMutasiKredit()));
            datamsg = datamsg + ResiFormat.leftPadLn("Mutasi Debet  :", StringUtils.formatCurrency((double)nasabahinfo.getMutasiDebet()));
            datamsg = datamsg + ResiFormat.leftPadLn("Saldo Akhir   :", StringUtils.formatCurrencyWithDecimal(Double.parseDouble(nasabahinfo.getSaldoAkhirInString())));
            datamsg = datamsg + ResiFormat.CenterLn("", "-");
            String status="";
            if(GlobalVar.ConnectionMode == 0)
            {
                status = "[OFFLINE]";
            }
            else
            {
                status = "[ONLINE]";
            }
            datamsg += status;
            state = true;
        }catch(Exception e) {
           datamsg="Request gagal #5 : " + e.getMessage();
           state = false;
        }
        
        if(state==false)
        {
            SnackBar sb = new SnackBar(LaporanRekKoran.this,datamsg,"OK",true);
            sb.show();
            pdialog.dismiss();
        }
        else
        {
            try {
                jsonBundle.put("RC", RC);
                jsonBundle.put("message", datamsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            inquiryHandling(jsonBundle,"401");
        }
    }
    
    public String[] transRow(int stonline){
        String rowdatamsg = "";
        arrPost = new String[1];
        double jmldeb=0, jmlkre = 0;
        if(jsonarrayobj!=null) {
            tgltrans = new String[jsonarrayobj.length()];
            keterangan = new String[jsonarrayobj.length()];
            kd_trx = new Integer[jsonarrayobj.length()];
            my_kd_trx = new Integer[jsonarrayobj.length()];
            npokok = new Float[jsonarrayobj.length()];
        }
        
        for (int i=0; i < jsonarrayobj.length(); i++) 
        {
            try {
                JSONObject jobj=jsonarrayobj.getJSONObject(i);
                tgltrans[i] =jobj.getString("tgl_trans");
                keterangan[i] =jobj.getString("keterangan");
                kd_trx[i] =Integer.parseInt(jobj.getString("kd_trx"));
                my_kd_trx[i] =Integer.parseInt(jobj.getString("my_kd_trx"));
                npokok[i] =Float.parseFloat(jobj.getString("nilai_pokok"));
           } catch (JSONException e) {
               e.printStackTrace();
           }
            if(stonline == 0)
            {
                if(my_kd_trx[i]==200)
                    jmldeb += (double) npokok[i];
                else
                    jmlkre += (double) npokok[i];
            }
            rowdatamsg = rowdatamsg + ResiFormat.leftPadLn(StringUtils.convertToFormatDate(tgltrans[i]) + " " + keterangan[i] + " : ", StringUtils.formatCurrency((float)npokok[i]));
        } 
        arrPost[0]=rowdatamsg;
        if(stonline == 0)
        {
            double n = nasabahinfo.getSaldo();
            double nakhir = n + jmlkre - jmldeb;
            nasabahinfo.setSaldoAwal(n);
            nasabahinfo.setSaldoAkhir(nakhir);
            nasabahinfo.setSaldoAkhirInString(String.valueOf(nakhir));
            nasabahinfo.setMutasiDebet(jmldeb);
            nasabahinfo.setMutasiKredit(jmlkre);
        }   
        return arrPost;
    }
    
    public void postOnline(JSONObject params, String id, final String datamsg) {
         hasil = "";
         Map<String, String> mParams = new HashMap<String, String>();
         mParams.put("data", params.toString());
         String url = "https://"+GlobalVar.sess.get("public_gateway_addr")+":"+GlobalVar.sess.get("public_gateway_port")+ GlobalVar.sess.get("holder");
         FileInputStream fis;
        try {
            String fPath = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi")+"iclient.bks";
            fis = new FileInputStream(new File(fPath));
            hasil = GlobalUtility.sendHttpsRequest(mParams,url, fis, GlobalVar.key_public);
            if(hasil.equals("00")){
                closeHandler.sendEmptyMessage(1);
            }else{
                closeHandler.sendEmptyMessage(3);
            }
        } catch (IOException ex) {
            closeHandler.sendEmptyMessage(0);
        }
    }
          
    private Handler closeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if (pdialog != null) {
                pdialog.dismiss();
                
                switch (msg.what) {
                    case 1:
                        JSONObject jisi = GlobalUtility.jisi;
                        try {
                            nasabahinfo.setNamaNasabah(jisi.getString("nama_nasabah"));
                            nasabahinfo.setAlamat(jisi.getString("alamat"));
                            nasabahinfo.setNoRekening(jisi.getString("no_rek"));
                            nasabahinfo.setNoAlternatif(jisi.getString("no_rek"));
                            nasabahinfo.setSaldoAwal(jisi.getDouble("saldo_awal"));
                            nasabahinfo.setSaldoAkhir(jisi.getDouble("saldo"));
                            nasabahinfo.setSaldoAkhirInString(jisi.getString("saldo"));
                            nasabahinfo.setMutasiDebet(jisi.getInt("mutasi_debet"));
                            nasabahinfo.setMutasiKredit(jisi.getInt("mutasi_kredit"));
                            jsonarrayobj = new JSONArray(jisi.getString("data_detail"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showResi(1);
                        break;
                    case 2:

                        break;
                    case 3:
                        Dialog dialog = new Dialog(context, "Informasi",hasil, 1);
                        dialog.show();
                        break;
                    case 4:

                        CRUDRecordTransTab dbTrans = new CRUDRecordTransTab(context);
                        RecordTabTransaksi rt = dbTrans.getAllDataTrans(edtEntryRek.getText().toString());
                        if(rt.getRecordCount()>0) {
                            tgltrans = rt.getArrTglTab();
                            keterangan = rt.getKeterangan();
                            kd_trx = rt.getArrKdTrx();
                            my_kd_trx = rt.getArrMyKdTrx();
                            npokok = rt.getArrNominal();
                            jsonarrayobj = new JSONArray();
                            for (int i = 0; i < tgltrans.length; i++){
                                JSONObject jsonDetilTrans = new JSONObject();
                                try {
                                    jsonDetilTrans.put("tgl_trans", tgltrans[i]);
                                    jsonDetilTrans.put("kd_trx", kd_trx[i]);
                                    jsonDetilTrans.put("my_kd_trx", my_kd_trx[i]);
                                    jsonDetilTrans.put("keterangan", keterangan[i]);
                                    jsonDetilTrans.put("nilai_pokok", npokok[i]);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                jsonarrayobj.put(jsonDetilTrans);
                            }
                            showResi(0);

                        }else{
                            Dialog dialog2 = new Dialog(context, "Informasi", "Tidak ada data transaksi, cek no rekening!", 1);
                            dialog2.show();
                        }
                    break;
                    default:
                        nasabahinfo.setSaldoAwal(0);
                        nasabahinfo.setSaldoAkhir(0);
                        nasabahinfo.setMutasiDebet(0);
                        nasabahinfo.setMutasiKredit(0);
                        Dialog dialog2 = new Dialog(context, "Informasi","Transaksi gagal!", 1);
                        dialog2.show();
                        break;
                }
             }
         }
     };

    private void ajaxQueryCekStatus(String id) {

        if(GlobalVar.ConnectionMode == 0)
        {
            pdialog.show();
            if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
                kodeTrans = 357;
            } else
            {
                kodeTrans = 363;
            }
            adviceOffline(id,kodeTrans, 300);
        }
        else
        {
            pdialog.show();
            JSONObject json=new JSONObject();  
            try {
                json.put("username", GlobalVar.sess.get("user"));
                json.put("userpwd", GlobalVar.sess.get("pass"));
                json.put("processing_code", "222");
                json.put("device_id", GlobalVar.sess.get("id_device"));
                json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
                json.put("uid", GlobalVar.sess.get("userid"));
                json.put("no_rek", id);
                json.put("kd_kantor", GlobalVar.sess.get("id_lkm"));
                if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
                    kodeTrans = 355;
                } else
                {
                    kodeTrans = 361;
                }
                json.put("kd_trx", kodeTrans);
            } catch (JSONException e) {
            }
            adviceOnline(json,id);
        }
    }
    
    public void adviceOffline(String id, int type_trans, int my_type) {
        JSONObject jsonbundle=new JSONObject();
        String datamsg="";
        String RC = "";
        String noref_kwt = "";
        String no_rek = "";
        Integer jml = 0;
        double saldoAwal = 0;
        String tgltrans="";
        String timetrans="";
        String st_online = "";
        try {
            NasabahInfo nasabahinfo = new NasabahInfo();
            if(GlobalVar.ConnectionMode == 0)
            {
                CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
                CRUDRecordTransKre dbTrans = new CRUDRecordTransKre(context);
                RecordKreTransaksi rt = dbTrans.getDataTrans(id);
                if(rt.getRecordCount()>0) {
                    no_rek = rt.getNoRek();
                    tgltrans = rt.getTglTrans();
                    timetrans= rt.getTimeTrans();
                    noref_kwt = rt.getNoKuitansi();
                    nasabahinfo = dbnasabah.getNasabahInfo(no_rek, "2");
                    jml = nasabahinfo.getRecordCount();
                    saldoAwal = rt.getAmount() + rt.getProfit() + rt.getAdmin() + rt.getDenda();
                    st_online = "[OFFLINE]";
                }
                else
                {
                    tgltrans = StringUtils.getFormattedDate("yyyyMMdd");
                    timetrans = StringUtils.getFormattedDate("HHmmss");
                    hasil = "No Rekening/No kartu tidak memiliki catatan transaksi!";
                }
            }
            else
            {
                if(hasil.equals("00")) {
                    JSONObject jisi = GlobalUtility.jisi;
                    jml = 1;
                    nasabahinfo.setNamaNasabah(jisi.getString("nama_nasabah"));
                    nasabahinfo.setAlamat(jisi.getString("alamat"));

                    nasabahinfo.setJmlPinjaman(jisi.getInt("jml_pinjaman"));
                    nasabahinfo.setTglRealisasi(jisi.getString("tgl_realisasi"));
                    nasabahinfo.setTglJT(jisi.getString("tgl_jt_tmp"));
                    nasabahinfo.setSisaAngsuran(jisi.getDouble("sisa_angsur"));
                    nasabahinfo.setAngsuranKe(jisi.getInt("angsur_ke"));
                    nasabahinfo.setNilaiPokok(jisi.getDouble("nilai_pokok"));
                    nasabahinfo.setNilaiProfit(jisi.getDouble("nilai_profit"));
                    nasabahinfo.setNilaiDenda(jisi.getDouble("nilai_denda"));
                    nasabahinfo.setNilaiAdm(jisi.getDouble("nilai_admin"));

                    nasabahinfo.setNoRekening(jisi.getString("no_rek"));
                    nasabahinfo.setNoAlternatif(jisi.getString("no_rek"));

                    no_rek = jisi.getString("no_rek");
                    tgltrans = jisi.getString("tgl_trans");
                    timetrans = jisi.getString("jam_trans");
                    noref_kwt = jisi.getString("no_kuitansi");
                    saldoAwal = jisi.getInt("total_tag");

                    st_online = "[ONLINE]";
                } else {
                    tgltrans = StringUtils.getFormattedDate("yyyyMMdd");
                    timetrans = StringUtils.getFormattedDate("HHmmss");
                }
            }

            datamsg = datamsg + ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
            datamsg = datamsg + ResiFormat.CenterLn("Angsuran "+GlobalVar.sess.get("label_kredit"), "*");
            datamsg = datamsg + ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
            datamsg = datamsg + ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
            datamsg = datamsg + ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
            datamsg = datamsg + ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(tgltrans));
            datamsg = datamsg + ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(timetrans));
            if(jml>0)
            {
                //new resi
                datamsg = datamsg + ResiFormat.leftPadLn("ref#", noref_kwt);
                datamsg = datamsg + ResiFormat.CenterLn("", "-");
                datamsg = datamsg + ResiFormat.leftPadLn("rek "+GlobalVar.sess.get("label_kredit"), no_rek);
                datamsg = datamsg + ResiFormat.CenterLn(nasabahinfo.getNamaNasabah()," ");
                datamsg = datamsg + StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
                datamsg = datamsg + ResiFormat.newLine();
                datamsg = datamsg + ResiFormat.leftPadLn(LABEL.kredit.getLabelJumlahPinjaman(), "Rp. " + StringUtils.formatCurrency(Double.valueOf(nasabahinfo.getJmlPinjaman())));
                datamsg = datamsg + ResiFormat.leftPadLn("tgl realisasi", nasabahinfo.getTglRealisasi());
                datamsg = datamsg + ResiFormat.leftPadLn("tgl jt", nasabahinfo.getTglJT());
                datamsg = datamsg + ResiFormat.leftPadLn(LABEL.kredit.getLabelSaldoPinjaman(), "Rp. " + StringUtils.formatCurrency(Double.valueOf(nasabahinfo.getSisaAngsuran())));
                
                datamsg = datamsg + ResiFormat.CenterLn("", "-");
                datamsg = datamsg + ResiFormat.CenterLn("angsuran ke : " + String.valueOf(nasabahinfo.getAngsuranKe()),"*");
                datamsg = datamsg + ResiFormat.newLine();
                datamsg = datamsg + ResiFormat.leftPadLn(LABEL.kredit.getLabelPokok() + " Rp.", StringUtils.formatCurrency(Double.valueOf(nasabahinfo.getNilaiPokok())));
                datamsg = datamsg + ResiFormat.leftPadLn(LABEL.kredit.getLabelProfit() + " Rp.", StringUtils.formatCurrency(Double.valueOf(nasabahinfo.getNilaiProfit())));
                datamsg = datamsg + ResiFormat.leftPadLn(LABEL.kredit.getLabelDenda() + " Rp.", StringUtils.formatCurrency(Double.valueOf(nasabahinfo.getNilaiDenda())));
                datamsg = datamsg + ResiFormat.leftPadLn(LABEL.kredit.getLabelAdmin() + " Rp.", StringUtils.formatCurrency(Double.valueOf(nasabahinfo.getNilaiAdm())));
                datamsg = datamsg + ResiFormat.CenterLn("", "-");
                datamsg = datamsg + ResiFormat.leftPadLn("total tagihan", "Rp. " + StringUtils.formatCurrency(Double.valueOf(saldoAwal)));
                
                
                datamsg = datamsg + ResiFormat.CenterLn("", "-");
                datamsg = datamsg + ResiFormat.leftPadLn(st_online, "[CU]");
                RC = "00";
           }
            else
            {
                RC = "9001";
                datamsg = datamsg + ResiFormat.CenterLn("", "-");
                datamsg = datamsg + ResiFormat.newLine();
                datamsg = datamsg + StringUtils.getFormatedNasabahAddr(hasil);
                datamsg = datamsg + ResiFormat.newLine();
                datamsg = datamsg + ResiFormat.CenterLn("", "-");
            }

        }catch(Exception e){
            Log.i("Request failed #[-5]", e.getMessage());
            datamsg = "Request gagal #[-5] : " + e.getMessage();
            pdialog.dismiss();
        }
        try {
            jsonbundle.put("message", datamsg);
            jsonbundle.put("RC", RC);
            inquiryHandling(jsonbundle,"222");
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
    
    public void adviceOnline(JSONObject params, String id) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("data", params.toString());
        String url = "https://"+GlobalVar.sess.get("public_gateway_addr")+":"+GlobalVar.sess.get("public_gateway_port")+ GlobalVar.sess.get("holder");
        InputStream inputstream;
        try {
            inputstream = context.getAssets().open("iclient.bks");    
            hasil = GlobalUtility.sendHttpsRequest(mParams,url, inputstream, GlobalVar.key_public);
            if(hasil.equals("00")){
                JSONObject jisi = GlobalUtility.jisi;
                try {
                    nasabahinfo.setNamaNasabah(jisi.getString("nama_nasabah"));
                    nasabahinfo.setAlamat(jisi.getString("alamat"));

                    nasabahinfo.setJmlPinjaman(jisi.getInt("jml_pinjaman"));
                    nasabahinfo.setTglRealisasi(jisi.getString("tgl_realisasi"));
                    nasabahinfo.setTglJT(jisi.getString("tgl_jt_tmp"));
                    nasabahinfo.setSisaAngsuran(jisi.getDouble("sisa_angsur"));
                    nasabahinfo.setAngsuranKe(jisi.getInt("angsur_ke"));
                    nasabahinfo.setNilaiPokok(jisi.getDouble("nilai_pokok"));
                    nasabahinfo.setNilaiProfit(jisi.getDouble("nilai_profit"));
                    nasabahinfo.setNilaiDenda(jisi.getDouble("nilai_denda"));
                    nasabahinfo.setNilaiAdm(jisi.getDouble("nilai_admin"));

                    nasabahinfo.setNoRekening(jisi.getString("no_rek"));
                    nasabahinfo.setNoAlternatif(jisi.getString("no_rek"));

                    jsonarrayobj = new JSONArray(jisi.getString("data_detail"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                pdialog.dismiss();
                Dialog dialog = new Dialog(context, "Informasi",hasil, 1);
                dialog.show();
            }
        
            if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
                kodeTrans = 355;
            } else
            {
                kodeTrans = 361;
            }
            adviceOffline(id, kodeTrans, 300);
        } catch (IOException ex) {
            pdialog.dismiss(); 
        }
    }

    public void inquiryHandling(JSONObject jsonbundle,String processingCode)
    {
        try {
            jsonbundle.put("title", "Rekening Koran " + GlobalVar.sess.get("label_tabungan"));
            jsonbundle.put("description", "");
            jsonbundle.put("print_caption", "Rek Koran Tabungan");
            jsonbundle.put("re_printing", false);
            jsonbundle.put("processing_code", processingCode);
        } catch (JSONException e) {
        }

        Intent go=new Intent(context,ScreenInfo.class);            
        go.putExtra("jsondata", jsonbundle.toString());
        startActivity(go);
        edtEntryRek.setText("");
    }

    @Override
    public void onBackPressed() {
        super.finish();
    }
}
