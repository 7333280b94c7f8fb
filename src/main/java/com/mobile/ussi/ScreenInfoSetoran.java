/*
 * Shows the result carried in the intent's JSON bundle. When the result code is a success, it lets
 * the officer post a deposit, open TransAngsuranKreditEntry, or reverse a transaction. A tap on
 * the pay button reads the bundle's account fields and picks a family of transaction codes. It
 * then starts a background thread that either writes to the local tab_trans or kredit_trans tables
 * (connection mode 0) or posts a JSON request over HTTPS. Every path ends by composing receipt
 * text in datamsg and posting a message to closeHandler. On the main thread, closeHandler advances
 * a session counter, dismisses the progress dialog, and opens ScreenInfo or shows a dialog. The
 * codes, receipt number, date and time are fields written before the worker starts and read by it,
 * so their order of assignment matters.
 */
package com.mobile.ussi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.app.constant.LABEL;
import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.form.TransAngsuranKreditEntry;
import com.app.general.BaseActivityIdle;
import com.app.general.ConvertAmountToDesc;
import com.app.general.GpsTracker;
import com.app.general.ResiFormat;
import com.app.menu.setting.MenuSettingPrinterBluetooth;
import com.app.net.MessageParser;
import com.app.sys.FontStyler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.StringUtils;
import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.util.FontDefine;
import com.norvaza.services.util.PocketPos;
import com.norvaza.services.util.Printer;
import com.db.crud.CRUDNasabahInfo;
import com.db.crud.CRUDRecordTransKre;
import com.db.crud.CRUDRecordTransTab;
import com.db.helper.DatabaseHandler;
import com.db.helper.NasabahInfo;
import com.db.helper.RecordKreTransaksi;
import com.db.helper.RecordTabTransaksi;
import com.callanor.modular.printer.PrintReceipt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all working state in instance fields because the pay listener, the worker threads and
 * closeHandler pass results to each other through them rather than through parameters.
 */
public class ScreenInfoSetoran extends BaseActivityIdle{
	
	private TextView info;
	/**
	 * Created by processTabungan or processReversal before the worker starts; closeHandler ignores
	 * every message while this is null, so a message posted before any request was started does
	 * nothing.
	 */
	private ProgressDialog pdialog;

    private Button btnpay,btnend;

    private GpsTracker gpsTracker;
	MessageParser msgparse = null;
	
	JSONObject jsonbundle = null;
	JSONObject json = null;
	/**
	 * Holds the exact request object sent by ClientThread in online mode; ClientRevVip later
	 * overwrites its fields in place to turn it into the reversal request, so a deposit request
	 * must have been sent before a VIP verification can run.
	 */
	JSONObject jsonTabPay = null;

    MenuItem itemPrint = null;
    MenuItem ItemSetPrint = null;

    /**
     * Computed on the main thread by processTabungan or processReversal and read by the worker
     * thread they start; null marks that the chosen family has no offline code.
     */
    private Integer set_kode_trans_off,set_my_kode_trans_off,set_kode_trans_on,set_my_kode_trans_on;
	private Context context;
	private String user_id = "";
	/**
	 * Processing code for the reversal request, "214" or "224", chosen by processReversal and
	 * handed to ClientRevThread.
	 */
	private String pcRev="";

    /**
     * True when the session's branchless_profile equals VIPMOBILE ignoring case; it sends failed
     * online requests to the verification dialogs (messages 5 and 10) instead of the error
     * receipt, and sends successful reversals to message 11.
     */
    boolean isVipProfile = false;
    /**
     * Receipt number for a VIP reversal, made when the officer taps Verifikasi and reused
     * unchanged by the retry in message 10, so repeated attempts carry one reference.
     */
    String noKuitansiRev="";
    /**
     * Sequence number printed in the SETORAN KE- line of a deposit receipt, taken from the
     * setoranketab extra.
     */
    String setoranke="";
    String authorized="";
    String otorisator_id="";
    String otorisator_token="";
    String namaQQ="";
    /**
     * Balance string from the inquiry bundle, printed as the saldo awal line when show_saldo_awal
     * is on; it is only formatted, never recomputed.
     */
    String saldoAwalInq = "";
    String saldoBlokir = "";
    /**
     * Compared with kodeKantor ignoring case to choose between the two code pairs in
     * processTabungan, processReversal and ClientRevVip.
     */
    String kodeKantorAo = "";
    String kodeKantor = "";

    private NasabahInfo nasabahinfo = new NasabahInfo();

    /**
     * Sent with every online request and stored in offline records; the coordinates default to
     * 0.0, take the bundle values when present, and are replaced by the GPS reading whenever the
     * tracker can get a location.
     */
    double latitude = 0.0;
    double longitude = 0.0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screeninfopay);
        LinearLayout layout =(LinearLayout) findViewById(R.id.llPhone);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        gpsTracker = new GpsTracker(this);

		this.context = this;

		try{
			setoranke = getIntent().getStringExtra("setoranketab");
		}catch (Exception e){
			setoranke="";
		}


        // The profile is fixed for the life of the screen, so switching profile takes effect only
        // on the next screen.
        if(GlobalVar.sess.get("branchless_profile").equalsIgnoreCase("VIPMOBILE")){
            isVipProfile = true;
        }


        // Made once per screen; the same value goes into the online request, the offline record,
        // the printed REF# line and the reference number shown in the VIP dialogs.
        no_kuitansi = GlobalUtility.createnumbertimestamp();
		
		/* GET BUNDLE DATA */
		try{
			// title, description, RC and print_caption are required: a missing one throws
			// JSONException into the empty outer catch, which skips every later key and the GPS
			// override, so those keep their defaults.
			jsonbundle = new JSONObject(getIntent().getStringExtra("jsondata"));
            title = jsonbundle.getString("title");
            desc = jsonbundle.getString("description");

            RC = jsonbundle.getString("RC");
            print_out_capt = jsonbundle.getString("print_caption");
            re_printing = jsonbundle.optBoolean("re_printing");

            // Each optional key has its own try so a missing one falls back to its default
            // (authorized becomes "false", coordinates 0.0, strings empty) without stopping the
            // keys that follow.
            try {
                authorized = jsonbundle.getString("authorized");
            } catch (Exception e){
                authorized = "false";
            }

            try{
                namaQQ = jsonbundle.getString("nama_qq");
            } catch (Exception e){
                namaQQ = "";
            }

            try{
                saldoAwalInq = jsonbundle.getString("saldo");
            } catch (Exception e){
                saldoAwalInq = "";
            }

            try{
                otorisator_id = jsonbundle.getString("otorisator_id");
            } catch (Exception e){
                otorisator_id = "";
            }

            try{
                otorisator_token = jsonbundle.getString("otorisator_token");
            } catch (Exception e){
                otorisator_token = "";
            }

            try{
                kodeKantorAo = jsonbundle.getString("kode_kantor_ao");
            } catch (Exception e){
                kodeKantorAo = "";
            }

            try{
                kodeKantor = jsonbundle.getString("kode_kantor");
            } catch (Exception e){
                kodeKantor = "";
            }

            try{
               latitude = jsonbundle.getDouble("latitude");
            } catch (Exception e){
                latitude = 0.0;
            }

            try{
               longitude = jsonbundle.getDouble("longitude");
            } catch (Exception e){
                longitude = 0.0;
            }

            // The device fix wins over the bundle coordinates; the bundle values are kept only
            // when the tracker reports it cannot get a location.
            if(gpsTracker.canGetLocation()){
                latitude = gpsTracker.getLatitude();
                longitude = gpsTracker.getLongitude();
            }
			
		}catch(JSONException e){
			
		}


        // Index 0 of mThumbIds is the info icon used for success and index 1 the warning icon used
        // for any other result.
        int thumbId = mThumbIds[0];
		TextView lblinfo = (TextView) findViewById(R.id.lblinfo);
		lblinfo.setTypeface(FontStyler.getFont(context, 8));
		
		btnpay = (Button) findViewById(R.id.btnpay);
        btnpay.setOnClickListener(btnpay_click);
        btnpay.setTypeface(FontStyler.getFont(context, 7));
        btnend = (Button) findViewById(R.id.btndone);
        btnend.setTypeface(FontStyler.getFont(context, 7));
        btnend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both "00" and "0000" count as success and show only the pay button. Any other RC,
        // including the empty default left when the bundle could not be read, shows the warning
        // icon and only the done button.
        if(RC.equalsIgnoreCase("00") || RC.equalsIgnoreCase("0000") ){
            thumbId = mThumbIds[0];
            btnpay.setVisibility(View.VISIBLE);
            btnend.setVisibility(View.INVISIBLE);

        }else{

            thumbId = mThumbIds[1];
            btnpay.setVisibility(View.INVISIBLE);
            btnend.setVisibility(View.VISIBLE);
        }


        ImageView imageview = (ImageView) findViewById(R.id.imageinfo);
        imageview.setImageResource(thumbId);
        info = (TextView) findViewById(R.id.txtInfoArea);
        info.setTypeface(FontStyler.getFont(context, 2));
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);

        try{

            // In connection mode 1, json becomes the same object as jsonbundle. The removals of
            // response_code and response_message in the pay click therefore also change
            // jsonbundle, and the processing_code read there comes from the bundle.
            if(GlobalVar.ConnectionMode == 1){
                json = new JSONObject();
                bit48=jsonbundle.getString("message");
                json = jsonbundle;
            }else{

                bit48=jsonbundle.getString("message");
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }

        // bit48 is both shown here and used later as the print text by printing(); receipts built
        // afterwards into datamsg never change what printing() sends.
        info.setText(bit48);

        // Replaces any kode_kantor_ao read from the bundle, so every office comparison sets the
        // session's kd_kantor against the bundle's kode_kantor.
        kodeKantorAo = GlobalVar.sess.get("kd_kantor");

	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        itemPrint = menu.add(0, 12, 0, getString(R.string.screeninfo_print));
        ItemSetPrint = menu.add(0, 13, 1, getString(R.string.screeninfo_print_setting));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 12: {
                // When the mpos_device string resource is "1", the built-in printer is used with
                // no Bluetooth check and no reprint prompt. Otherwise a connected Bluetooth
                // printer is required, and bundles marked re_printing also ask whether to print
                // another copy.
                if(getResources().getString(R.string.mpos_device).equalsIgnoreCase("1"))
                    printing();
                else if(BluetoothPrinterService.isConnected()){
                    printing();
                    Log.d("Screen info" , "try reprint");
                    if(re_printing){
                        Log.d("Screen info" , "reprinting");
                        reprint();
                    }
                }else{
                    SnackBar snackBar = new SnackBar(this , "Cannot connect to printer, check printer or bluetoot setting" , "OK" , true);
                    snackBar.show();
                }
                return true;

            }
            case 13: {
                Intent dIntent = new Intent(context , MenuSettingPrinterBluetooth.class);
                startActivity(dIntent);
                return true;
            }

            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }
    /**
     * Each tap makes a new STAN and new date and time stamps. Dispatch uses the bundle's
     * kode_trans in connection mode 0 and the bundle's processing_code in any other mode.
     */
    private View.OnClickListener btnpay_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            // A new value on every tap; it is stored in the records written by simpanOffline,
            // procTabungan and procKredit.
            stan_number = StringUtils.generateKodeTrans(15);
            // Has to run before the dispatch below because it sets kode_trans, no_rekening, amount
            // and the customer fields that every later step reads.
            getBundleTransaksi();

            user_id = GlobalVar.sess.get("userid");

            tgl_trans = StringUtils.getFormattedDate("yyyyMMdd");
            time_trans = StringUtils.getFormattedDate("HHmmss");

            if(GlobalVar.ConnectionMode == 0){
                    // 152 or 158 record a deposit, 357 or 363 hand the whole bundle to
                    // TransAngsuranKreditEntry and close this screen, and the eight codes below
                    // start a reversal; any other code makes the tap do nothing.
                    if(kode_trans == 152 || kode_trans == 158 ){
                        // When use_keterangan_trans is on, a dialog that cannot be cancelled
                        // collects a free-text note first; Batal only closes it, so nothing is
                        // sent and the officer can tap pay again.
                        boolean useKeterangan = GlobalVar.sess.getBoolean("use_keterangan_trans");
                        if(useKeterangan){
                            final AlertDialog.Builder builder = new AlertDialog.Builder(ScreenInfoSetoran.this, R.style.AlertDialogTheme);
                            final View view2 = getLayoutInflater().inflate(R.layout.dialog_input_text, null);

                            builder.setTitle("Keterangan");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Proses", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Kept in the editTextKet field so resiTransaksi can read the
                                    // note back for the online receipt; date, time and user are
                                    // taken again so the record reflects the moment of
                                    // confirmation, not the first tap.
                                    editTextKet = (EditText) view2.findViewById(R.id.edtKet);
                                    tgl_trans = StringUtils.getFormattedDate("yyyyMMdd");
                                    time_trans = StringUtils.getFormattedDate("HHmmss");
                                    user_id = GlobalVar.sess.get("userid");
                                    processTabungan(kode_trans , editTextKet.getText().toString());
                                }
                            });
                            builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            builder.setView(view2);
                            AlertDialog dialog2 = builder.create();
                            dialog2.show();
                        }else{
                            tgl_trans = StringUtils.getFormattedDate("yyyyMMdd");
                            time_trans = StringUtils.getFormattedDate("HHmmss");
                            user_id = GlobalVar.sess.get("userid");
                            processTabungan(kode_trans , "");
                        }
                    }else if (kode_trans == 357 || kode_trans == 363){
                        Intent intent = new Intent(context, TransAngsuranKreditEntry.class);
                        intent.putExtra("jsondata", jsonbundle.toString());
                        startActivity(intent);
                        finish();
                    }else if (kode_trans == 251 || kode_trans == 253 ||
                            kode_trans == 151 ||kode_trans == 358||
                            kode_trans == 256 || kode_trans == 258 ||
                            kode_trans == 157 || kode_trans == 364){
                        processReversal(kode_trans);
                    }
            } else {

                // If processing_code is missing, pc stays empty, no branch below matches and the
                // tap does nothing. Removing the old response fields keeps the previous reply out
                // of the bundle later handed to other screens.
                String pc = "";
                try {
                    pc = json.getString("processing_code");
                    json.remove("response_code");
                    json.remove("response_message");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // 211 runs a deposit through processTabungan, 214 and 224 start a reversal, and
                // 221 opens TransAngsuranKreditEntry with the bundle and closes this screen.
                if(pc.equals("211")) {
                    boolean useKeterangan = GlobalVar.sess.getBoolean("use_keterangan_trans");
                    if(useKeterangan){
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ScreenInfoSetoran.this, R.style.AlertDialogTheme);
                        final View view2 = getLayoutInflater().inflate(R.layout.dialog_input_text, null);

                        builder.setTitle("Keterangan");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Proses", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                editTextKet = (EditText) view2.findViewById(R.id.edtKet);
                                tgl_trans = StringUtils.getFormattedDate("yyyyMMdd");
                                time_trans = StringUtils.getFormattedDate("HHmmss");
                                user_id = GlobalVar.sess.get("userid");
                                processTabungan(kode_trans , editTextKet.getText().toString());
                            }
                        });
                        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        builder.setView(view2);
                        AlertDialog dialog2 = builder.create();
                        dialog2.show();
                    }else{
                        tgl_trans = StringUtils.getFormattedDate("yyyyMMdd");
                        time_trans = StringUtils.getFormattedDate("HHmmss");
                        user_id = GlobalVar.sess.get("userid");
                        processTabungan(kode_trans , "");
                    }
                }else if (pc.equals("214")||pc.equals("224")) {
                    // Receives kode_trans, not the processing code; processReversal maps the
                    // transaction code to the reversal codes and chooses pcRev itself.
                    processReversal(kode_trans);
                }else if(pc.equals("221")){

                    Intent intent = new Intent(context, TransAngsuranKreditEntry.class);
                    intent.putExtra("jsondata", jsonbundle.toString());
                    startActivity(intent);
                    finish();
                }
            }
        }
    };

    /**
     * Shows the progress dialog on the main thread, then fixes the code pair before the worker
     * starts. Example: kdTrans 158 with kodeKantorAo "k01" and kodeKantor "K01" match ignoring
     * case, so offline 152 and online 150 are chosen with my codes 100. With different offices the
     * result is 158 and 156.
     */
    private void processTabungan(Integer kdTrans , final String keterangan){
        pdialog = ProgressDialog.show(context, "Send Request, please wait...");
                                /* Kode transaksi */
        if(kdTrans == 152 || kdTrans == 150 || kdTrans == 158 || kdTrans == 156) {
            if(kodeKantorAo.equalsIgnoreCase(kodeKantor)){
                set_kode_trans_off = 152;
                set_kode_trans_on = 150;
            } else {
                set_kode_trans_off = 158;
                set_kode_trans_on = 156;
            }
            set_my_kode_trans_off = 100;
            set_my_kode_trans_on = 100;
        } else{
            set_kode_trans_off = null;
            set_my_kode_trans_off = null;

            if(kodeKantorAo.equalsIgnoreCase(kodeKantor)){
                set_kode_trans_on = 250;
            } else {
                set_kode_trans_on = 257;
            }

            set_my_kode_trans_on = 200;

        }
        // The request runs on a new thread because ClientThread does network and database work;
        // its results come back only through closeHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                ClientThread(set_kode_trans_off, set_my_kode_trans_off, set_kode_trans_on, set_my_kode_trans_on ,keterangan);
            }
        }).start();
    }
	
	/**
	 * Created without a Looper argument while the activity is built on the main thread, so
	 * messages posted from the worker threads are handled on the main thread, where views and
	 * dialogs may be touched.
	 */
	private Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Update UI elements
            if(pdialog != null){
                // The session stores the name of the counter key under st_inc and the counter
                // itself under that name. Example: st_inc maps to "cnt" and cnt maps to "7"; the
                // request went out with no_inc 8, and this line stores "8". Every handled message
                // adds one, error messages included; a non-numeric counter makes parseInt throw
                // here.
                Integer st_inc = Integer.parseInt(GlobalVar.sess.get(GlobalVar.sess.get("st_inc"))) + 1;
                GlobalVar.sess.put(GlobalVar.sess.get("st_inc"), st_inc.toString());
                pdialog.dismiss();
                // 0 and 1 open ScreenInfo with the bundle string (1 also closes this screen), 3
                // shows datamsg in a plain dialog, 5 reports a failed VIP deposit, 10 offers a VIP
                // reversal retry and 11 shows a VIP reversal result in place.
                switch (msg.what) {

                    case 0: {
                        Class<?> cls = ScreenInfo.class;
                        Intent intent = new Intent(context, cls);
                        String jsonbundle = (String) msg.obj;
                        intent.putExtra("jsondata",  jsonbundle);
                        intent.putExtra("flagTrx",1);
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        String jsonbundle = (String) msg.obj;
                        Intent intent = new Intent(ScreenInfoSetoran.this, ScreenInfo.class);
                        intent.putExtra("jsondata",  jsonbundle);
                        intent.putExtra("flagTrx",1);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    case 5 :{
                        Dialog dialog2 = new Dialog(context, "Informasi");
                        // VIP users see the failure text with the receipt number and a Verifikasi
                        // button. Accepting makes a new reversal receipt number and runs
                        // ClientRevVip on a background thread, which reverses the deposit request
                        // saved in jsonTabPay.
                        if(isVipProfile){

                            String htmlText = "<body style=\"text-align: justify;text-justify: inter-word;\">"+ datamsg + "<br /><br />Silahkan melakukan verifikasi transaksi ini!"+
                                    "<br />Nomor referensi : <h1 style=\"text-align: center\">"+ no_kuitansi +"</h1></body>";
                            dialog2.setHtmlMessage(htmlText);
                            dialog2.setPositiveButtonText("Verifikasi");
                            dialog2.setNegativeButtontext("Batal");

                            dialog2.setOnAcceptButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A new progress dialog replaces the dismissed one, so the
                                    // next message from the worker passes the null check again.
                                    pdialog = ProgressDialog.show(context,
                                            "Send Request, please wait...");
                                    Thread t = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            noKuitansiRev = GlobalUtility.createnumbertimestamp();
                                            ClientRevVip(noKuitansiRev);

                                        }
                                    });
                                    t.start();
                                }
                            });
                        }else{
                            dialog2.setMessage(datamsg);
                        }
                        dialog2.show();
                        break;
                    }

                    case 3: {
                        Dialog dialog = new Dialog(context, "Informasi", datamsg, 1);
                        dialog.show();
                        break;
                    }

                    case 11:{
                        String msgres = datamsg;
                        // Removing the pay button after a VIP reversal stops the same deposit from
                        // being sent again from this screen. The reply text in msgres is wrapped
                        // into a receipt-style block that ends in [ONLINE] and is shown in the
                        // info area.
                        btnpay.setVisibility(View.GONE);
                        btnend.setVisibility(View.VISIBLE);
                        datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name") , "-");
                        datamsg += ResiFormat.CenterLn(print_out_capt , "*");
                        datamsg += ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
                        datamsg += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
                        datamsg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
                        datamsg += ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(tgl_trans));
                        datamsg += ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(time_trans));
                        datamsg += ResiFormat.CenterLn("" , "-");
                        datamsg += ResiFormat.leftPadLn("#rek simp", no_rekening);
                        datamsg += ResiFormat.CenterLn(nama_nasabah," ");
                        datamsg += StringUtils.getFormatedNasabahAddr(alamat_nasabah);
                        datamsg += ResiFormat.CenterLn("" , "-");
                        datamsg += StringUtils.getJustifiedFormat(msgres);
                        datamsg += ResiFormat.CenterLn("" , "-");

                        datamsg +=  "[ONLINE]";
                        info.setText(datamsg);
                        break;
                    }
                    case 10: {

                        // The retry reuses noKuitansiRev instead of making a new one, so every
                        // attempt at the same reversal carries one reference; the text shown is
                        // the failure set by revOnline.
                        Dialog dialog = new Dialog(context, "Informasi");

                        String htmlText = "<body style=\"text-align: justify;text-justify: inter-word;\">"+ datamsg + "<br /><br />Silahkan melakukan verifikasi ulang!"+
                                "<br />Nomor referensi : <h1 style=\"text-align: center\">"+ no_kuitansi +"</h1></body>";

                        dialog.setHtmlMessage(htmlText);
                        dialog.setPositiveButtonText("Ulang");
                        dialog.setNegativeButtontext("Batal");

                        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pdialog = ProgressDialog.show(context,
                                        "Send Request, please wait...");
                                Thread t = new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        ClientRevVip(noKuitansiRev);

                                    }
                                });
                                t.start();
                            }
                        });
                        dialog.show();
                        break;
                    }
                }

            }
        }

    };
    /**
     * Used by the reprint prompt: declining another copy closes the screen.
     */
    private View.OnClickListener onNegativeButtonClickk = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private DialogInterface.OnClickListener onPositiveButtonClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            printing();
        }
    };
    /**
     * Used by the reprint prompt: accepting prints bit48 again.
     */
    private View.OnClickListener onPositiveButtonClickk = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            printing();
        }
    };
    private DialogInterface.OnClickListener onNegativeButtonClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
    /**
     * Set only when the keterangan dialog is confirmed and null otherwise, which is why
     * resiTransaksi reads it inside a try.
     */
    EditText editTextKet;
    Dialog dialog;

    /**
     * Runs on the worker thread. Connection mode 0 records locally through simpanOffline with the
     * offline code pair; any other mode builds the deposit request and sends it through
     * simpanOnline with both pairs.
     */
    public void ClientThread(Integer kode, Integer my_kode, Integer kode_on, Integer my_kode_on , String keterangan) {

        if (GlobalVar.ConnectionMode == 0) {
            // A withdrawal has no offline code (null): a plain dialog reports that an offline
            // withdrawal cannot be done, without recording anything.
            if(kode == null || kode == 250){
                datamsg = "Penarikan Offline tidak dapat dilakukan!";
                closeHandler.sendEmptyMessage(3);

            }else {
                simpanOffline(no_rekening, amount, kode, my_kode, keterangan);
            }
        } else {
            // kd_trx and my_kd_trx carry the bundle's kode_trans and mykode_trans; the computed
            // online pair goes only to simpanOnline, where it picks the receipt layout. no_inc is
            // the session counter plus one, the same value closeHandler stores once the reply is
            // handled.
            json = new JSONObject();
            try {
                json.put("username", GlobalVar.sess.get("user"));
                json.put("userpwd", GlobalVar.sess.get("pass"));
                json.put("processing_code", "211");
                json.put("device_id", GlobalVar.sess.get("id_device"));
                json.put("app_version_code",String.valueOf(GlobalVar.sess.getInt("version")));
                json.put("uid", GlobalVar.sess.get("userid"));
                json.put("no_rek", no_rekening);
                json.put("no_kuitansi", no_kuitansi);
                json.put("tgl_trans", tgl_trans);
                json.put("jam_trans", time_trans);
                json.put("kd_trx", kode_trans);
                json.put("my_kd_trx", mykode_trans);
                json.put("amount", amount);
                json.put("no_device", GlobalVar.sess.get("no_device"));
                json.put("authorized", authorized);
                json.put("otorisator_id", otorisator_id);
                json.put("otorisator_token", otorisator_token);
                json.put("keterangan1", keterangan);
                json.put("latitude", latitude);
                json.put("longitude", longitude);
                json.put("no_inc", Integer.parseInt(GlobalVar.sess.get(GlobalVar.sess.get("st_inc"))) + 1 );
            } catch (JSONException e) {
                datamsg = "Transaksi Gagal!";
                closeHandler.sendEmptyMessage(3);

            }
            // Saved so a VIP verification can later rebuild this same request as a reversal in
            // ClientRevVip.
            jsonTabPay = json;
            simpanOnline(jsonTabPay, no_rekening, amount, kode_on, my_kode_on , kode , my_kode);

        }

    }

    /**
     * Posts the JSON under the single form key "data" to an HTTPS address built from the session's
     * gateway host, port and path values. The returned string decides success, and
     * GlobalUtility.response_code, read straight after the call, picks the failure branch.
     */
    public void simpanOnline(JSONObject params, String id, double jml, Integer kode_on, Integer my_kode_on,Integer kode,Integer my_kode){
        String hasil = "", code_hasil = "";
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("data", params.toString());
        String url = "https://"+GlobalVar.sess.get("public_gateway_addr") +":"+ GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
        try {

            // The sender gets an open stream of iclient.bks from the app's data path together with
            // GlobalVar.key_public.
            String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";
            FileInputStream fis = new FileInputStream(new File(path));

            hasil = GlobalUtility.sendHttpsRequest(mParams, url,fis,GlobalVar.key_public);
            code_hasil = GlobalUtility.response_code;


            // Success is judged on the returned value hasil being "00" or "0000"; resiTransaksi
            // then builds the receipt with the online code kode_on.
            if (hasil.equals("00") || hasil.equals("0000")) {
                resiTransaksi(id, jml, kode_on, my_kode_on);
            } else {
                // For 504, 408 and 9000 the returned text becomes the message, while 05, 07 and 99
                // leave datamsg as it was. Non-VIP users get the error receipt from displayerror
                // in both groups and a plain dialog for any other code; VIP users get message 5 in
                // every case.
                if(code_hasil.equals("504") || code_hasil.equals("408") || code_hasil.equals("9000")){
                    datamsg = hasil;

                    if(isVipProfile)
                        closeHandler.sendEmptyMessage(5);
                    else
                        displayerror();
                }else if(code_hasil.equals("05") || code_hasil.equals("07") || code_hasil.equals("99")){
                    if(isVipProfile)
                        closeHandler.sendEmptyMessage(5);
                    else
                        displayerror();
                }else{
                    datamsg = hasil;
                    if(isVipProfile)
                        closeHandler.sendEmptyMessage(5);
                    else
                        closeHandler.sendEmptyMessage(3);
                }
            }


        } catch (IOException e) {
            // Any IOException, including a missing iclient.bks, ends in the generic failure
            // dialog.
            datamsg = "Transaksi Gagal!";
            closeHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Same request, success test and failure routing as simpanOnline, step for step; a change to
     * one has to be mirrored in the other to keep them alike.
     */
    public void verifikasiTransaksiVip(JSONObject params, String id, double jml, Integer kode_on, Integer my_kode_on,Integer kode,Integer my_kode){
        String hasil = "", code_hasil = "";
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("data", params.toString());
        String url = "https://"+GlobalVar.sess.get("public_gateway_addr") +":"+ GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
        try {

            String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";
            FileInputStream fis = new FileInputStream(new File(path));

            hasil = GlobalUtility.sendHttpsRequest(mParams, url,fis,GlobalVar.key_public);
            code_hasil = GlobalUtility.response_code;


            if (hasil.equals("00") || hasil.equals("0000")) {
                resiTransaksi(id, jml, kode_on, my_kode_on);
            } else {
                if(code_hasil.equals("504") || code_hasil.equals("408") || code_hasil.equals("9000")){
                    datamsg = hasil;

                    if(isVipProfile)
                        closeHandler.sendEmptyMessage(5);
                    else
                        displayerror();
                }else if(code_hasil.equals("05") || code_hasil.equals("07") || code_hasil.equals("99")){
                    if(isVipProfile)
                        closeHandler.sendEmptyMessage(5);
                    else
                        displayerror();
                }else{
                    datamsg = hasil;
                    if(isVipProfile)
                        closeHandler.sendEmptyMessage(5);
                    else
                        closeHandler.sendEmptyMessage(3);

                }
            }


        } catch (IOException e) {
            datamsg = "Transaksi Gagal!";
            closeHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Turns the failure text in datamsg into a receipt-style block with the normal header and the
     * response code in brackets before the text, for example "[99] " followed by the reply. It
     * then sets RC "9001" and passes the bundle to InquiryHandle, so ScreenInfo shows it.
     */
    private void displayerror(){

        // Saved first because datamsg is rebuilt from scratch on the next line.
        String resErr = datamsg;

        datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name") , "-");
        datamsg += ResiFormat.CenterLn(print_out_capt , "*");
        datamsg += ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
        datamsg += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
        datamsg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
        datamsg += ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(tgl_trans));
        datamsg += ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(time_trans));
        datamsg += ResiFormat.CenterLn("" , "-");
        datamsg += ResiFormat.newLine();
        datamsg += ResiFormat.CenterLn("[" + GlobalUtility.response_code + "] "+resErr, " ");
        datamsg += ResiFormat.newLine();
        datamsg += ResiFormat.CenterLn("" , "-");

        RC = "9001";
        try {
            jsonbundle.put("message", datamsg);
            jsonbundle.put("RC", RC);

            InquiryHandle(jsonbundle);
        } catch (JSONException e1) {
            e1.printStackTrace();
            datamsg = "Transaksi Gagal!";
            closeHandler.sendEmptyMessage(3);
        }

    }
    /**
     * Writes the transaction to the local tab_trans table and builds its receipt on the worker
     * thread. It always ends in InquiryHandle, so ScreenInfo receives either the receipt with RC
     * "00" or a failure text with RC "1001".
     */
    public void simpanOffline(String id, double jml, int type, int my_type , String keterangan) {

        pdialog.show();
        datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
        datamsg += ResiFormat.CenterLn(print_out_capt, "*");
        datamsg += ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
        datamsg += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
        datamsg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
        datamsg += ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(tgl_trans));
        datamsg += ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(time_trans));
        try {

            Integer intstatus = 0;
            String strstatus = "";

            // The type sets the record flag and status tag: 150 or 257 give flag 1 and [ONLINE],
            // 250 gives flag 1 with no tag, and every other code gives flag 0 and [OFFLINE].
            // Balances read in these branches stay local to them; the receipt reads balances again
            // after the insert.
            if (type == 150 || type == 257) {
                intstatus = 1;
                strstatus = "[ONLINE]";
                double saldoAwal = 0.0;
                String ceksaldo = GlobalUtility.jisi.getString("saldo");
                if (ceksaldo == null) {
                    CRUDRecordTransTab dbtrx = new CRUDRecordTransTab(context);
                    saldoAwal = dbtrx.getSaldoAkhir(no_rekening);
                    dbtrx.close();
                } else {
                    saldoAwal = GlobalUtility.jisi.getDouble("saldo");
                }
            }else if (type != 250) {
                intstatus = 0;
                strstatus = "[OFFLINE]";
            }else if (type == 250){
                intstatus = 1;
                double saldoAkhir = 0.0;
                String ceksaldo = GlobalUtility.jisi.getString("saldo");
                if(ceksaldo == null){
                    saldoAkhir = 0.0;
                }else{
                    saldoAkhir = GlobalUtility.jisi.getDouble("saldo");
                }
                }

                        //TAB TRANS TABLE
                        RecordTabTransaksi ts = new RecordTabTransaksi();
                        // The record's codes come from the bundle's kode_trans and mykode_trans,
                        // not from the type parameter, and its reference id is left empty.
                        ts.setStanNumber(stan_number);
                        ts.setNoKuitansi(no_kuitansi);
                        ts.setTglTrans(tgl_trans);
                        ts.setTimeTrans(time_trans);
                        ts.setNoRek(no_rekening);
                        ts.setKodeTrans(kode_trans);
                        ts.setMyKodeTrans(mykode_trans);
                        ts.setAmount(amount);
                        ts.setReferenceId("");
                        ts.setFlag(intstatus);
                        ts.setUserId(user_id);
                        ts.setKeterangan1(keterangan);
                        ts.setLatitude(String.valueOf(latitude));
                        ts.setLogitude(String.valueOf(longitude));

                        CRUDRecordTransTab dbtrans = new CRUDRecordTransTab(context);
                        long res = dbtrans.addDataTransTab(ts);
                        dbtrans.close();

                        // addDataTransTab returning -1 is taken as failure; the receipt then
                        // carries only the header and the bracketed response code, with RC "1001".
                        if (res == -1) {
                            datamsg+= ResiFormat.CenterLn("" , "-");
                            datamsg += ResiFormat.newLine();
                            datamsg += ResiFormat.CenterLn("["+GlobalUtility.response_code +"]", " ");
                            datamsg += ResiFormat.newLine();
                            datamsg += ResiFormat.CenterLn("" , "-");
                            RC = "1001";
                        } else {

                            // Balance and blocked amount are read from the local table after the
                            // insert, so they reflect this record as far as getSaldoAkhir and
                            // getSaldoBlockir count it.
                            CRUDRecordTransTab dbtrx = new CRUDRecordTransTab(context);
                            double saldoAwal = dbtrx.getSaldoAkhir(no_rekening);
                            double SaldoBlockir = dbtrx.getSaldoBlockir(no_rekening);
                            dbtrx.close();


                            datamsg += ResiFormat.leftPadLn("REF#", no_kuitansi);

                            // The caption depends on kode_trans; codes such as 257 fall through
                            // both tests, leaving the amount line with an empty caption.
                            String label = "";
                            if(kode_trans == 152 || kode_trans == 150 || kode_trans == 158 || kode_trans == 156){
                                label = "jml setoran Rp.";
                            }else if (kode_trans == 250){
                                label = "jml tarik   Rp.";
                            }

                            datamsg += ResiFormat.CenterLn("" , "-");
                            datamsg += ResiFormat.leftPadLn("#rek simp", no_rekening);
                            datamsg += ResiFormat.CenterLn(nama_nasabah," ");
                            datamsg += ResiFormat.leftPadLn("Nama QQ",namaQQ);
                            datamsg += StringUtils.getFormatedNasabahAddr(alamat_nasabah);
                            if (GlobalVar.sess.getBoolean("show_saldo_awal")) {
                                datamsg += ResiFormat.leftPadLn("saldo awal Rp.",StringUtils.formatCurrency(saldoAwalInq));
                            }
                            datamsg += ResiFormat.leftPadLn(label, StringUtils.formatCurrency(amount));
                            datamsg += ResiFormat.CenterLn("" , "");
                            datamsg += ResiFormat.newLine();
                            // The amount is cast to long before being spelled out, so any fraction
                            // is dropped: 25000.9 is written in words as 25000 followed by
                            // "Rupiah".
                            datamsg += StringUtils.getFormatedNasabahAddr(ConvertAmountToDesc.angkaToTerbilang((long)amount)+" Rupiah");

                            if (GlobalVar.sess.getBoolean("show_balance")) {
                                datamsg += ResiFormat.CenterLn("" , "-");

                                if (GlobalVar.sess.getBoolean("show_saldo_akhir")) {
                                    datamsg += ResiFormat.leftPadLn("saldo akhir Rp.",StringUtils.formatCurrency(saldoAwal));
                                }
                                if (GlobalVar.sess.getBoolean("show_saldo_blokir")) {
                                    datamsg += ResiFormat.leftPadLn("saldo Blokir Rp.",StringUtils.formatCurrency(SaldoBlockir));
                                }
                            }

                            //cek setoran wajib

                            CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);

                            // The SETORAN KE- line appears only when the customer record for this
                            // account, queried with "1", has both jkw and setoran_wajib above
                            // zero.
                            NasabahInfo nasabahinfo = dbnasabah.getNasabahInfo(no_rekening,"1");
                            if(nasabahinfo.get_jkw() > 0){
                                if(nasabahinfo.get_setoran_wajib() > 0){
                                    datamsg+=ResiFormat.newLine();
                                    datamsg += ResiFormat.CenterLn(" SETORAN KE-"+setoranke+" ","-");
                                    datamsg+=ResiFormat.newLine();
                                }
                            }

                            String nama_lengkap = GlobalVar.sess.get("nama_lengkap");
                            boolean useKeterangan = GlobalVar.sess.getBoolean("use_keterangan_trans");
                            if(useKeterangan){
                                datamsg+=ResiFormat.newLine();
                                datamsg += ResiFormat.CenterLn(keterangan," ");
                            }
                            datamsg += ResiFormat.CenterLn("","-");
                            datamsg +=  strstatus;
                            datamsg+=ResiFormat.newLine();

                            // Two signature columns: NASABAH over the customer's blank "(      )"
                            // and PETUGAS over the officer's full name from the session, with
                            // three blank lines for signing; cutMaxLength with 32 bounds the left
                            // column.
                            datamsg+=ResiFormat.leftPadLn(ResiFormat.cutMaxLength("NASABAH",32,false),"PETUGAS");
                            datamsg+=ResiFormat.newLine();
                            datamsg+=ResiFormat.newLine();
                            datamsg+=ResiFormat.newLine();
                            datamsg+=ResiFormat.leftPadLn(ResiFormat.cutMaxLength("(      )",32,false),"("+nama_lengkap+")");
                            datamsg+=ResiFormat.newLine();
                            RC = "00";

                        }

                    }catch(Exception e){
                        // Any exception while building or storing replaces the whole text with the
                        // exception message, both as a line and in brackets, and sets RC "1001".
                        datamsg = "Transaksi gagal #2 : "+ e.getMessage();
                        datamsg+= ResiFormat.CenterLn("" , "-");
                        datamsg += ResiFormat.newLine();
                        datamsg += ResiFormat.CenterLn("["+"Transaksi gagal #2 : "+ e.getMessage()+"]", " ");
                        datamsg += ResiFormat.newLine();
                        datamsg += ResiFormat.CenterLn("" , "-");
                        RC = "1001";
                    }

                    try {
                        jsonbundle.put("message", datamsg );
                        jsonbundle.put("RC", RC);
                        InquiryHandle(jsonbundle);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        datamsg = "Transaksi Gagal!";
                        closeHandler.sendEmptyMessage(3);
                    }



                }

    /**
     * Builds the receipt after the server accepted the request; type is the online code and
     * nothing is written to local tables here. On success it sets RC "0000" before handing the
     * bundle to InquiryHandle.
     */
    public void resiTransaksi(final String id, final double jml, final int type, final int my_type) {

        pdialog.show();
        datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
        datamsg += ResiFormat.CenterLn(print_out_capt, "*");
        datamsg += ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
        datamsg += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
        datamsg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
        datamsg += ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(tgl_trans));
        datamsg += ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(time_trans));
        String strstatus = "";
        try {

            double saldoAwal = 0;

            // Codes 150 or 156 are tagged [ONLINE] and take the balance from the reply's saldo,
            // with the local table as fallback. 250 takes saldo from the reply or 0. Any other
            // code is tagged [OFFLINE] and uses the local balance.
            if (type == 150 || type == 156) {
                strstatus = "[ONLINE]";
                String ceksaldo = GlobalUtility.jisi.getString("saldo");
                if (ceksaldo == null) {
                    CRUDRecordTransTab dbtrx = new CRUDRecordTransTab(context);
                    saldoAwal = dbtrx.getSaldoAkhir(no_rekening);
                    dbtrx.close();
                } else {
                    saldoAwal = GlobalUtility.jisi.getDouble("saldo");
                }
            }else if (type != 250) {
                strstatus = "[OFFLINE]";
                CRUDRecordTransTab dbtrx = new CRUDRecordTransTab(context);
                saldoAwal = dbtrx.getSaldoAkhir(no_rekening);
                dbtrx.close();
            }else if (type == 250){
                String ceksaldo = GlobalUtility.jisi.getString("saldo");
                if(ceksaldo == null){
                    saldoAwal = 0.0;
                }else{
                    saldoAwal = GlobalUtility.jisi.getDouble("saldo");
                }
            }

            datamsg += ResiFormat.leftPadLn("REF#", no_kuitansi);

            String label = "";
            if(kode_trans == 152 || kode_trans == 150 || kode_trans == 158 || kode_trans == 156){
                label = "jml setoran Rp.";
            }else if (kode_trans == 250){
                label = "jml tarik   Rp.";
            }

            datamsg += ResiFormat.CenterLn("" , "-");
            datamsg += ResiFormat.leftPadLn("#rek simp", no_rekening);
            datamsg += ResiFormat.CenterLn(nama_nasabah," ");
            datamsg += ResiFormat.leftPadLn("Nama QQ",namaQQ);
            datamsg += StringUtils.getFormatedNasabahAddr(alamat_nasabah);
            datamsg += ResiFormat.CenterLn("" , "-");

            if (GlobalVar.sess.getBoolean("show_saldo_awal")) {
                datamsg += ResiFormat.leftPadLn("saldo awal Rp.",StringUtils.formatCurrency(saldoAwalInq));
            }
            datamsg += ResiFormat.leftPadLn(label, StringUtils.formatCurrency(amount));
            datamsg += ResiFormat.CenterLn("" , "");
            datamsg += ResiFormat.newLine();
            datamsg += StringUtils.getFormatedNasabahAddr(ConvertAmountToDesc.angkaToTerbilang((long)amount)+" Rupiah");

            if (GlobalVar.sess.getBoolean("show_balance")) {
                datamsg += ResiFormat.CenterLn("" , "-");

                if (GlobalVar.sess.getBoolean("show_saldo_akhir")) {
                    datamsg += ResiFormat.leftPadLn("saldo akhir Rp.",StringUtils.formatCurrency(saldoAwal));
                }

                // The blocked amount comes from the reply's saldo_blokir when present and is "0"
                // otherwise; it is worked out only when show_balance is on.
                if (GlobalUtility.jisi.has("saldo_blokir")) {
                    saldoBlokir = GlobalUtility.jisi.getString("saldo_blokir");
                }else{
                    saldoBlokir = "0";
                }
                if (GlobalVar.sess.getBoolean("show_saldo_blokir")) {
                    datamsg += ResiFormat.leftPadLn("saldo Blokir Rp.",StringUtils.formatCurrency(saldoBlokir));
                }
            }

            //cek setoran wajib

            CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);

            NasabahInfo nasabahinfo = dbnasabah.getNasabahInfo(no_rekening,"1");
            if(nasabahinfo.get_jkw() > 0){
                if(nasabahinfo.get_setoran_wajib() > 0){
                    datamsg+=ResiFormat.newLine();
                    datamsg += ResiFormat.CenterLn(" SETORAN KE-"+setoranke+" ","-");
                    datamsg+=ResiFormat.newLine();
                }
            }

            // editTextKet is null when the note dialog never ran, so getText throws; the catch
            // then prints an empty Keterangan row instead of the note.
            try {
                boolean useKeterangan = GlobalVar.sess.getBoolean("use_keterangan_trans");
                if(useKeterangan){
                    datamsg+=ResiFormat.newLine();
                    datamsg += ResiFormat.CenterLn(editTextKet.getText().toString()," ");
                }
            } catch (Exception e){
                boolean useKeterangan = GlobalVar.sess.getBoolean("use_keterangan_trans");
                if(useKeterangan){
                    datamsg+=ResiFormat.newLine();
                    datamsg += ResiFormat.leftPadLn("Keterangan","");
                }
            }


            String nama_lengkap = GlobalVar.sess.get("nama_lengkap");
            datamsg += ResiFormat.CenterLn("","-");
            datamsg +=  strstatus;
            datamsg+=ResiFormat.newLine();

            // The session's info_legalitas_struk text is wrapped like an address block below the
            // status tag.
            datamsg += StringUtils.getFormatedNasabahAddr(GlobalVar.sess.get("info_legalitas_struk"));
            datamsg+=ResiFormat.newLine();


            datamsg+=ResiFormat.leftPadLn(ResiFormat.cutMaxLength("NASABAH",32,false),"PETUGAS");
            datamsg+=ResiFormat.newLine();
            datamsg+=ResiFormat.newLine();
            datamsg+=ResiFormat.newLine();
            datamsg+=ResiFormat.leftPadLn(ResiFormat.cutMaxLength("(      )",32,false),"("+nama_lengkap+")");
            datamsg+=ResiFormat.newLine();
            RC = "0000";

        }catch(Exception e){
            // As in simpanOffline, any failure replaces the receipt with the exception message and
            // sets RC "1001".
            datamsg = "Transaksi gagal #2 : "+ e.getMessage();
            datamsg+= ResiFormat.CenterLn("" , "-");
            datamsg += ResiFormat.newLine();
            datamsg += ResiFormat.CenterLn("["+"Transaksi gagal #2 : "+ e.getMessage()+"]", " ");
            datamsg += ResiFormat.newLine();
            datamsg += ResiFormat.CenterLn("" , "-");
            RC = "1001";
        }

        try {
            jsonbundle.put("message", datamsg );
            jsonbundle.put("RC", RC);
            InquiryHandle(jsonbundle);
        } catch (JSONException e1) {
            e1.printStackTrace();
            datamsg = "Request gagal # : "+ e1.getMessage();
            closeHandler.sendEmptyMessage(3);
        }

    }

    /**
     * Adds the screen's title, description, print caption and re_printing flag so ScreenInfo can
     * show and print the result. It then posts message 1 with the bundle as a string, and the
     * handler opens ScreenInfo and closes this screen. Callers put message and RC into the bundle
     * before calling.
     */
    private void InquiryHandle(JSONObject jsonbundle){
        try {
            jsonbundle.put("title", title);
            jsonbundle.put("description", desc);
            jsonbundle.put("print_caption", print_out_capt);
            jsonbundle.put("re_printing", re_printing);
        } catch (JSONException e1) {
            e1.printStackTrace();
            datamsg = "Transaksi Gagal!";
            closeHandler.sendEmptyMessage(3);
        }

        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonbundle.toString();
        closeHandler.sendMessage(msg);
    }

    /**
     * Customer and transaction fields filled by getBundleTransaksi and read by the request
     * builders and receipt writers.
     */
    private String no_kartu = "", no_rekening = "", nama_nasabah = "", alamat_nasabah = "",nama_qq="";
    private float saldo_akhir = 0;
    private double sisa_angsur = 0, amount = 0,profit=0,denda=0, admin=0, setoran_lain= 0;
    /**
     * kode_trans and mykode_trans hold the bundle's codes; offline dispatch, receipt captions,
     * reversal code choice and the reversal marking in procTabungan and procKredit all read them.
     */
    private int kode_trans = 0, mykode_trans = 0, angsur_ke = 0;
    private String stan_number = "", no_kuitansi = "", time_trans = "", tgl_trans = "", title="", desc="";
    private boolean re_printing = false;
    private String bit48="";
    private String RC = "";
    private String datamsg="";
    /**
     * Icons for the result screen: index 0 for success, index 1 for any other RC.
     */
    private Integer[] mThumbIds = {
            R.drawable.ic_action_info,
            R.drawable.ic_action_warning
    };

    private String print_out_capt="";

    /**
     * Reads the account and amount fields from the bundle. A missing key stops reading at that
     * key, leaves later fields at their previous values and posts message 3.
     */
    private void getBundleTransaksi() {

        try {

            no_rekening = jsonbundle.getString("no_rekening");
            kode_trans = jsonbundle.getInt("kode_trans");
            mykode_trans = jsonbundle.getInt("my_kode_trans");
            nama_nasabah = jsonbundle.getString("nama_nasabah");
            alamat_nasabah = jsonbundle.getString("alamat");
            // getInt coerces a fractional JSON number by truncation, so a saldo or amount of
            // 1500.75 is stored as 1500.
            saldo_akhir = jsonbundle.getInt("saldo");
            amount = jsonbundle.getInt("amount");

        } catch (JSONException e) {
            e.printStackTrace();
            datamsg = "Transaksi Gagal !";
            closeHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Asks for another copy only when GlobalVar.getPrintCopies() is above zero; the prompt cannot
     * be cancelled, so the officer has to choose Ya (print again) or Tidak (close the screen).
     */
    private void reprint(){


        if(GlobalVar.getPrintCopies() > 0){
            String prompt="Lanjutkan printing?";
            dialog = new Dialog(context, "Informasi", prompt, 0);

            dialog.setPositiveButtonText("Ya");
            dialog.setNegativeButtontext("Tidak");
            dialog.setOnAcceptButtonClickListener(onPositiveButtonClickk);
            dialog.setOnCancelButtonClickListener(onNegativeButtonClickk);
            dialog.setCancelable(false);
            dialog.show();
        }



    }
    private void printing(){
        // Three CRLF pairs after the text feed paper past the tear bar.
        String text = bit48 + "\r\n\r\n\r\n";
        // Font bytes are built for the font matching the device type and then framed by
        // PocketPos.FramePack; only device types other than 0 use this framed form.
        byte[] line1 = Printer.printfont(text, FontDefine.FontTypes[GlobalVar.getDeviceType()], (byte)0x30, (byte) 0x1a, (byte) 0);
        byte[] senddata = PocketPos.FramePack((byte) 68, line1, 0, line1.length);

        byte[] tmptext = text.getBytes();
        // The mpos path waits 500 ms on a background thread before one PrintReceipt.printText
        // call. Device type 0 gets the raw text bytes in the platform's default charset, and any
        // other type gets the framed bytes.
        if(getResources().getString(R.string.mpos_device).equalsIgnoreCase("1") ){
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(500);
                        ScreenInfoSetoran.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    for(int i =0; i<1; i++){
                        PrintReceipt.printText(text);
                    }
                }
            }).start();
        }
        else if (GlobalVar.getDeviceType() == 0){
            BluetoothPrinterService.print(tmptext);
        }else{
            BluetoothPrinterService.print(senddata);
        }
    }

    /**
     * Turns the saved deposit request into a reversal. The bundle's kode_trans 150 or 156 gives
     * 251 (same office) or 256 with my code 200; any other code gives 151 with 100, so 152 becomes
     * 151/100. The original receipt number goes into reference_id, while account, amount and
     * no_inc stay as first sent. A JSON failure posts message 10 so the officer can retry.
     */
    public void ClientRevVip(String kuitansiRev){

        String tglTransRev = StringUtils.getFormattedDate("yyyyMMdd");
        String timeTransRev = StringUtils.getFormattedDate("HHmmss");
        String noKuitansiTab = no_kuitansi;
        int revKodeTrans;
        int revMyKodeTrans;

        if(kode_trans == 150 ||kode_trans == 156){
            if(kodeKantorAo.equalsIgnoreCase(kodeKantor)){
                revKodeTrans = 251;
            } else {
                revKodeTrans = 256;
            }
            revMyKodeTrans = 200;
        }else {
            revKodeTrans = 151;
            revMyKodeTrans = 100;
        }

        try {
            jsonTabPay.put("processing_code", "216");
            jsonTabPay.put("no_kuitansi", kuitansiRev);
            jsonTabPay.put("tgl_trans", tglTransRev);
            jsonTabPay.put("jam_trans", timeTransRev);
            jsonTabPay.put("kd_trx", revKodeTrans);
            jsonTabPay.put("my_kd_trx", revMyKodeTrans);
            jsonTabPay.put("reference_id", noKuitansiTab);

            ClientRevVipProcess();
        } catch (JSONException e1) {
            datamsg = "Transaksi Gagal : " + e1.getMessage();
            closeHandler.sendEmptyMessage(10);
        }

    }
    /**
     * Reads back the fields revOnline needs. A missing key stops the reads there and leaves the
     * rest at an empty account or 0, and getInt truncates a fractional amount.
     */
    public void ClientRevVipProcess(){

        String noRekening="";
        double amountVip = 0.0;
        int revKodeTrans = 0;
        int revMyKodeTrans = 0;

        try {
            noRekening = jsonTabPay.getString("no_rek");
            amountVip = jsonTabPay.getInt("amount");
            revKodeTrans = jsonTabPay.getInt("kd_trx");
            revMyKodeTrans = jsonTabPay.getInt("my_kd_trx");

        } catch (JSONException e) {


        }
        revOnline(jsonTabPay, noRekening, amountVip, revKodeTrans,revMyKodeTrans);
    }

    /**
     * Builds the receipt after the server accepted a non-VIP reversal. intstatus 1 makes
     * procTabungan and procKredit skip the local insert and only write text. The header comes from
     * the bundle's resiheader.
     */
    private void resiReversal(String id, double jml, int type, int my_type){
        try {


            Integer intstatus = 1;
            double saldoAwal = 0;

            datamsg = jsonbundle.getString("resiheader");
            datamsg += ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
            datamsg += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
            datamsg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
            datamsg += ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(tgl_trans));
            datamsg += ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(time_trans));


            // 150, 251, 156 and 256 take the balance from the reply. 358, 356, 364 and 362 first
            // copy the reply's nilai_pokok, nilai_admin, nilai_denda, nilai_profit and sisa_angsur
            // into the bundle keys procKredit reads. 151 and 157 use the reply's balance, and any
            // other code leaves only the header.
            if (type == 150 || type == 251 || type == 156 || type == 256) {

                saldoAwal = GlobalUtility.jisi.getDouble("saldo");

                procTabungan(id, type, my_type, intstatus, saldoAwal, "tab_trans", "reference_id");
            }else if(type == 358 || type == 356|| type == 364 || type == 362) {
                JSONObject jisi = GlobalUtility.jisi;
                jsonbundle.put("sisa_angsur", jisi.getDouble("sisa_angsur"));
                jsonbundle.put("amount", jisi.getDouble("nilai_pokok"));
                jsonbundle.put("admin", jisi.getDouble("nilai_admin"));
                jsonbundle.put("denda", jisi.getDouble("nilai_denda"));
                jsonbundle.put("profit", jisi.getDouble("nilai_profit"));

                String tabel = "kredit_trans";
                String field = "reference_id";

                procKredit(id, type, my_type, intstatus, saldoAwal, tabel, field);

            } else {
                if(type == 151|| type == 157){
                    saldoAwal = GlobalUtility.jisi.getDouble("saldo");

                    String tabel = "tab_trans";
                    String field = "reference_id";

                    procTabungan(id, type, my_type, intstatus, saldoAwal, tabel, field);
                }

            }

        } catch (Exception e) {
            // The error text is appended to whatever was already built, and RC keeps its earlier
            // value.
            datamsg += ResiFormat.CenterLn("" , "-");
            datamsg += StringUtils.getFormatedNasabahAddr("Transaksi gagal # : " + e.getMessage());
            datamsg += ResiFormat.CenterLn("" , "-");
        }

        try {
            jsonbundle.put("message", datamsg);
            jsonbundle.put("RC", RC);

            InquiryHandle(jsonbundle);
        } catch (JSONException e1) {
            e1.printStackTrace();
            datamsg = "Request gagal # : " + e1.getMessage();
            closeHandler.sendEmptyMessage(3);
        }
    }
    /**
     * Offline reversal: intstatus 0 makes procTabungan or procKredit insert the reversal record
     * locally. type is the offline code chosen by processReversal.
     */
    private void revOffline(String id, double jml, int type, int my_type) {

        try {

            Integer intstatus = 0;
            double saldoAwal = 0;

            datamsg = jsonbundle.getString("resiheader");
            datamsg += ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
            datamsg += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
            datamsg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
            datamsg += ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(tgl_trans));
            datamsg += ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(time_trans));


            // For 253, 152, 258 and 158 the balance passed in is 0. After a successful insert
            // procTabungan replaces it with the local balance, so the printed saldo akhir is still
            // the stored one.
            if (type == 150 || type == 251 || type ==156 || type ==256) {

                String ceksaldo = GlobalUtility.jisi.getString("saldo");
                if (ceksaldo == null) {
                    CRUDRecordTransTab dbtrx = new CRUDRecordTransTab(context);
                    saldoAwal = dbtrx.getSaldoAkhir(no_rekening);
                    dbtrx.close();
                }else{
                    saldoAwal = GlobalUtility.jisi.getDouble("saldo");
                }
                procTabungan(id,type,my_type,intstatus,saldoAwal,"tab_trans","reference_id");

            }else if (type == 253 || type == 152 || type == 258 || type == 158){

                procTabungan(id, type, my_type, intstatus, saldoAwal, "tab_trans", "reference_id");

            }else if(type == 358 || type == 356|| type == 364 || type == 362) {

                String tabel = "kredit_trans";
                String field = "reference_id";

                procKredit(id, type, my_type, intstatus, saldoAwal, tabel, field);

            } else {
                if(type == 151|| type == 157){

                    String ceksaldo = GlobalUtility.jisi.getString("saldo");
                    if (ceksaldo == null) {
                        saldoAwal = 0.0;
                    }else{
                        saldoAwal = GlobalUtility.jisi.getDouble("saldo");
                    }

                    String tabel = "tab_trans";
                    String field = "reference_id";

                    procTabungan(id, type, my_type, intstatus, saldoAwal, tabel, field);
                }
            }

        } catch (Exception e) {
            Log.i("Inquiry failed #", e.getMessage());
            datamsg += ResiFormat.CenterLn("" , "-");
            datamsg += StringUtils.getFormatedNasabahAddr("Transaksi gagal #2 : " + e.getMessage());
            datamsg += ResiFormat.CenterLn("" , "-");
        }

        try {
            jsonbundle.put("message", datamsg);
            jsonbundle.put("RC", RC);

            InquiryHandle(jsonbundle);
        } catch (JSONException e1) {
            e1.printStackTrace();
            datamsg = "Request gagal # : " + e1.getMessage();
            closeHandler.sendEmptyMessage(3);
        }
    }

    /**
     * The record gets the new receipt number as its own and the bundle's no_kuitansi as reference
     * id, the transaction being reversed. The bundle has to hold admin, denda, profit,
     * setoran_lain, residetail and resifooter; a missing one posts message 3 with the error text.
     */
    public void procTabungan(String id, int type, int my_type, int intstatus, double saldoAwal, String tabel, String field) {
        String bodyTail = "";
        String footer = "";

        RecordTabTransaksi ts = new RecordTabTransaksi();
        ts.setStanNumber(stan_number);
        ts.setNoKuitansi(no_kuitansi);
        ts.setTglTrans(tgl_trans);
        ts.setTimeTrans(time_trans);
        try {
            ts.setNoRek(jsonbundle.getString("no_rekening"));
            ts.setKodeTrans(type);
            ts.setMyKodeTrans(my_type);
            ts.setAmount(jsonbundle.getDouble("amount"));
            ts.setReferenceId(jsonbundle.getString("no_kuitansi"));
            ts.setFlag(intstatus);
            ts.setUserId(user_id);
            admin = jsonbundle.getInt("admin");
            denda = jsonbundle.getInt("denda");
            profit = jsonbundle.getInt("profit");
            setoran_lain = jsonbundle.getInt("setoran_lain");
            ts.setAdmin(admin);
            ts.setDenda(denda);
            ts.setProfit(profit);
            ts.setSetoranLain(setoran_lain);

            // BUNDLE DISPLAY
            bodyTail = jsonbundle.getString("residetail");
            footer = jsonbundle.getString("resifooter");


            datamsg += ResiFormat.leftPadLn("ref#", no_kuitansi);
            datamsg += bodyTail;

            // Only the offline path, intstatus 0, writes. On success, bundle kode_trans 150, 151,
            // 156 or 157 also marks the original through updateNasabahReversal on the given table
            // and field. The balance is then reread so the printed figure is the one after the
            // reversal.
            if (intstatus == 0) {
                CRUDRecordTransTab dbtrans = new CRUDRecordTransTab(this);
                long res = dbtrans.addDataTransTab(ts);
                dbtrans.close();
                if (res == -1) {
                    // A failed insert replaces the text built so far; the balance and footer are
                    // still appended after it.
                    datamsg = "Transaksi gagal #1 : Unkown Error!";
                    RC = "99";
                } else {
                    if (kode_trans == 150 || kode_trans == 151 || kode_trans == 156 || kode_trans == 157) {
                        CRUDNasabahInfo dbmaster = new CRUDNasabahInfo(context);
                        dbmaster.updateNasabahReversal(tabel, id, jsonbundle.getString("no_kuitansi"), field);
                        dbmaster.close();
                    }
                    CRUDRecordTransTab dbtrx = new CRUDRecordTransTab(context);
                    saldoAwal = dbtrx.getSaldoAkhir(no_rekening);
                    dbtrx.close();
                    RC = "00";
                }

            }

            if(GlobalVar.sess.getBoolean("show_balance")){
                datamsg +=ResiFormat.CenterLn("" , "-");

                if (GlobalVar.sess.getBoolean("show_saldo_akhir")) {
                    datamsg += ResiFormat.leftPadLn("saldo akhir Rp. ",StringUtils.formatCurrency(saldoAwal));
                }
            }
            datamsg+= footer;
            if (intstatus != 0) {
                RC = "00";
            }
        } catch (JSONException e) {
            datamsg = "Transaksi gagal # : " + e.getMessage();
            closeHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Like procTabungan but for kredit_trans. The reference id comes from the bundle's
     * reference_id, not no_kuitansi, and setoran_tabungan is stored as the savings part of the
     * payment.
     */
    public void procKredit(String id,int type,int my_type, int intstatus, double saldoAwal, String tabel, String field){

        String bodyTail="";
        String bodySubTail="";
        String footer="";
        String resiSaldo="";

        RecordKreTransaksi ts = new RecordKreTransaksi();
        ts.setStanNumber(stan_number);
        ts.setNoKuitansi(no_kuitansi);
        ts.setTglTrans(tgl_trans);
        ts.setTimeTrans(time_trans);
        try {
            ts.setNoRek(jsonbundle.getString("no_rekening"));
            ts.setKodeTrans(type);
            ts.setMyKodeTrans(my_type);
            ts.setAmount(jsonbundle.getDouble("amount"));
            ts.setReferenceId(jsonbundle.getString("reference_id"));
            ts.setFlag(intstatus);
            ts.setUserId(user_id);
            angsur_ke = jsonbundle.getInt("angsuran_ke");
            sisa_angsur = jsonbundle.getInt("sisa_angsur");
            amount = jsonbundle.getInt("amount");
            admin = jsonbundle.getInt("admin");
            denda = jsonbundle.getInt("denda");
            profit = jsonbundle.getInt("profit");
            setoran_lain = jsonbundle.getInt("setoran_tabungan");

            ts.setAmount(amount);
            ts.setAdmin(admin);
            ts.setDenda(denda);
            ts.setProfit(profit);
            ts.setSetoranTab(setoran_lain);

            // BUNDLE DISPLAY
            bodyTail = jsonbundle.getString("residetail");

            // The loan balance line appears only outside connection mode 0. The other lines are
            // always built; for angsuran_ke 3 the middle line is "angsuran ke : 3" centred between
            // '*' fill.
            if(GlobalVar.ConnectionMode != 0){

                bodySubTail+= ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelSaldoPinjaman(),
                        StringUtils.formatCurrency(sisa_angsur));
            }
            bodySubTail+= ResiFormat.CenterLn("","-");
            bodySubTail+= ResiFormat.CenterLn("angsuran ke : " + String.valueOf(angsur_ke), "*");
            bodySubTail+= ResiFormat.CenterLn("","-");

            bodySubTail+= ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelPokok(),
                    StringUtils.formatCurrency(amount));

            bodySubTail+= ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelProfit(),
                    StringUtils.formatCurrency(profit));

            bodySubTail+= ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelDenda(),
                    StringUtils.formatCurrency(denda));

            bodySubTail+= ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelAdmin(),
                    StringUtils.formatCurrency(admin));
            // The savings line appears only when setoran_tabungan is above zero, captioned with
            // the session's label_tabungan.
            if(setoran_lain > 0)
                bodySubTail+= ResiFormat.leftPadCurrLn("Setoran "+ GlobalVar.sess.get("label_tabungan"),
                        StringUtils.formatCurrency(setoran_lain));
            footer = jsonbundle.getString("resifooter");


            datamsg += ResiFormat.leftPadLn("ref#", no_kuitansi);
            datamsg += bodyTail;
            datamsg += bodySubTail;
            datamsg += resiSaldo;
            datamsg += footer;
            RC = "00";

            // Only the offline path inserts; after a successful insert the original is marked
            // through updateNasabahReversal only when the bundle's mykode_trans is 300.
            if (intstatus == 0) {
                CRUDRecordTransKre dbtrans = new CRUDRecordTransKre(this);
                long res = dbtrans.addDataTrans(ts);
                dbtrans.close();
                if (res == -1) {
                    datamsg = "Transaksi gagal #1 : Unkown Error!";
                    RC = "99";
                } else {

                    if (mykode_trans == 300) {
                        CRUDNasabahInfo dbmaster = new CRUDNasabahInfo(context);
                        dbmaster.updateNasabahReversal(tabel, id, jsonbundle.getString("reference_id"), field);
                        dbmaster.close();
                    }
                    RC = "00";
                }
            }
        } catch (JSONException e) {
            datamsg = "Transaksi gagal # : " + e.getMessage();
            closeHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Unlike simpanOnline, success here is judged on GlobalUtility.response_code rather than the
     * returned value. VIP users get message 11: "00" reads as cancelled now, "0000" as already
     * cancelled. Non-VIP users get the receipt from resiReversal.
     */
    public void revOnline(JSONObject params, String id, double jml, int type, int my_type) {
        String hasil = "", code_hasil = "";
        Map<String, String> mParams = new HashMap<String, String>();

        mParams.put("data", params.toString());
        String url = "https://"+GlobalVar.sess.get("public_gateway_addr") +":"+ GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
        try {
            String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";
            FileInputStream fis = new FileInputStream(new File(path));
            hasil = GlobalUtility.sendHttpsRequest(mParams, url,fis,GlobalVar.key_public);
            code_hasil = GlobalUtility.response_code;

            if (code_hasil.equals("00") || code_hasil.equals("0000")) {
                if(isVipProfile){
                    String vMsg = GlobalUtility.response_msg;
                    if(code_hasil.equals("00")){
                        vMsg = "Verifikasi selesai, transaksi berhasil dibatalkan!";
                    } else if(code_hasil.equals("0000")){
                        vMsg = "Verifikasi selesai, transaksi sudah dibatalkan!";
                    }
                    datamsg = vMsg;
                    closeHandler.sendEmptyMessage(11);

                } else
                    resiReversal(id, jml, type, my_type);
            } else {
                // Failure routing mirrors simpanOnline, except that VIP users get message 10,
                // which offers a retry with the same reversal receipt number.
                if(code_hasil.equals("504") || code_hasil.equals("408") || code_hasil.equals("9000")){
                    datamsg = hasil;

                    if(isVipProfile)
                        closeHandler.sendEmptyMessage(10);
                    else
                        displayerror();
                }else if(code_hasil.equals("05") || code_hasil.equals("07") || code_hasil.equals("99")){
                    if(isVipProfile)
                        closeHandler.sendEmptyMessage(10);
                    else
                        displayerror();
                }else{
                    datamsg = hasil;
                    if(isVipProfile)
                        closeHandler.sendEmptyMessage(10);
                    else
                        closeHandler.sendEmptyMessage(3);

                }
            }
        } catch (IOException e) {
            // A network or file failure also gives VIP users the retry dialog and everyone else a
            // plain dialog.
            datamsg = "Transaksi gagal # : " + e.getMessage();
            if(isVipProfile)
                closeHandler.sendEmptyMessage(10);
            else
                closeHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Maps the transaction code to offline and online reversal codes and a processing code, then
     * sends on a new thread. Example: pc 258 with matching offices gives 253/251 and "214"; pc 356
     * with different offices gives 364/362 and "224".
     */
    private void processReversal(Integer pc){

        pdialog = ProgressDialog.show(context, "Send request, pelase wait...");
        pcRev="";
        if(pc == 253 || pc == 251 || pc == 152 || pc == 150 ||
                pc == 258 || pc == 256 || pc == 158 || pc == 156){


            if(kodeKantorAo.equalsIgnoreCase(kodeKantor)){
                set_kode_trans_off = 253;
                set_kode_trans_on = 251;
            } else {
                set_kode_trans_off = 258;
                set_kode_trans_on = 256;

            }
            // An exact 253 forces 253/251 whatever the offices: with kodeKantorAo "A" and
            // kodeKantor "B", 258/256 is first chosen, then replaced.
            if(pc == 253){
                set_kode_trans_off = 253;
                set_kode_trans_on = 251;
            }
            set_my_kode_trans_off = 200;
            set_my_kode_trans_on = 200;


            pcRev = "214";
        } else if(pc == 358 || pc == 356 || pc == 355 || pc == 357 ||
                pc == 364 || pc == 362 || pc == 361 || pc == 363){

            if(kodeKantorAo.equalsIgnoreCase(kodeKantor)){
                set_kode_trans_off = 358;
                set_kode_trans_on = 356;
            } else {
                set_kode_trans_off = 364;
                set_kode_trans_on = 362;
            }

            // An exact 358 likewise forces 358/356 regardless of the office comparison above.
            if(pc == 358){
                set_kode_trans_off = 358;
                set_kode_trans_on = 356;
            }

            set_my_kode_trans_off = 300;
            set_my_kode_trans_on = 300;


            pcRev = "224";

        } else{
            // Any other code has no offline code and reverses online as 151 (same office) or 157
            // (other office) with my code 100 and processing code "214".
            set_kode_trans_off = null;
            set_my_kode_trans_off = null;

            if(kodeKantorAo.equalsIgnoreCase(kodeKantor)){
                set_kode_trans_on = 151;
            } else {
                set_kode_trans_on = 157;
            }
            set_my_kode_trans_on = 100;

            pcRev = "214";
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                ClientRevThread(set_kode_trans_off, set_my_kode_trans_off, set_kode_trans_on, set_my_kode_trans_on ,pcRev);
            }
        }).start();


    }

    /**
     * Runs on the worker thread. Connection mode 0 goes to revOffline with the offline code; any
     * other mode builds the reversal request and hands it to revOnline.
     */
    public void ClientRevThread(Integer kode, Integer my_kode, Integer kode_on, Integer my_kode_on , String pcRev) {

        if (GlobalVar.ConnectionMode == 0) {
            if(kode == null || kode == 250){
                datamsg = "Penarikan Offline tidak dapat dilakukan!";
                closeHandler.sendEmptyMessage(3);

            }else {
                revOffline(no_rekening,amount,kode,my_kode);
            }
        } else {
            // Amount, pokok, admin, denda, profit, setoran_tabungan and no_kuitansi are read as
            // strings from the bundle; if any is missing no request is sent and message 3 reports
            // failure. kd_kantor comes from the session's id_lkm, and no_inc is again the counter
            // plus one.
            JSONObject json = new JSONObject();
            try {
                json.put("username", GlobalVar.sess.get("user"));
                json.put("userpwd", GlobalVar.sess.get("pass"));
                json.put("processing_code", pcRev);
                json.put("device_id", GlobalVar.sess.get("id_device"));
                json.put("app_version_code",String.valueOf(GlobalVar.sess.getInt("version")));
                json.put("uid", GlobalVar.sess.get("userid"));
                json.put("no_rek", no_rekening);
                json.put("no_kuitansi", no_kuitansi);
                json.put("tgl_trans", tgl_trans);
                json.put("jam_trans", time_trans);
                json.put("kd_trx", kode_on);
                json.put("my_kd_trx", my_kode_on);
                json.put("amount",jsonbundle.getString("amount"));
                json.put("nilai_pokok",jsonbundle.getString("pokok"));
                json.put("nilai_admin", jsonbundle.getString("admin"));
                json.put("nilai_denda", jsonbundle.getString("denda"));
                json.put("nilai_profit", jsonbundle.getString("profit"));
                json.put("nilai_setoran_tab", jsonbundle.getString("setoran_tabungan"));
                json.put("reference_id", jsonbundle.getString("no_kuitansi"));
                json.put("kd_kantor", GlobalVar.sess.get("id_lkm"));
                json.put("no_device", GlobalVar.sess.get("no_device"));
                json.put("no_inc",Integer.parseInt(GlobalVar.sess.get(GlobalVar.sess.get("st_inc"))) + 1 );
                json.put("latitude", latitude);
                json.put("longitude", longitude);

                revOnline(json, no_rekening, amount, kode_on, my_kode_on);

            } catch (JSONException e) {
                datamsg = "Transaksi Gagal!";
                closeHandler.sendEmptyMessage(3);

            }

        }

    }

}
