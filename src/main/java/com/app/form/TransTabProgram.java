/*
 * Collects a savings-program account number and runs a cash-deposit inquiry for it, or a status
 * check of an earlier transaction, then hands a formatted receipt to a result screen. The process
 * button checks the account against the local customer table and takes the deposit amount from the
 * account's mandatory or monthly deposit. It then either launches ID-card reading or goes straight
 * to the inquiry. Requests run on a background thread started by startRequest, which uses the
 * local database when GlobalVar.ConnectionMode is 0 and the HTTPS gateway otherwise. Both paths
 * end in resiInquery or resiAdvice, which build receipt text in shared fields and post a message
 * to closeHandler; it dismisses the progress dialog and opens the result screen on the main
 * thread.
 */
package com.app.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import com.app.constant.AB;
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
import com.app.mposlib.readktp.ParseKTP;
import com.app.sys.FontStyler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.IntentIntegrator;
import com.app.sys.IntentResult;
import com.app.sys.MessageBox;
import com.app.sys.StringUtils;
import com.app.sys.SystemUtils;
import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.global.Command;
import com.norvaza.services.global.Global;
import com.norvaza.services.util.StringUtil;
import com.db.crud.CRUDGlobal;
import com.db.crud.CRUDNasabahInfo;
import com.db.crud.CRUDRecordTabTransaksi;
import com.db.crud.CRUDRecordTransTab;
import com.db.helper.DatabaseHandler;
import com.db.helper.NasabahInfo;
import com.db.helper.RecordTabTransaksi;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;
import com.mobile.ussi.ScreenInfoSetoran;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as nasabahinfo, recordTab, datamsg, kodeTrans and setoranke are written on the
 * request thread before a message is posted to closeHandler. The handler reads them when it
 * handles that message on the main thread.
 */
public class TransTabProgram extends BaseActivityIdle{

    private Spinner spinNominal;
    private EditText txtjmlsetor;
    private Button btnproses;
    private ImageButton btncard;
    private ImageButton btnbarcode;
    private ImageButton btncancel;
    private Button btncekstatus;
    private LinearLayout linominal;
    private LinearLayout liothernominal;
    private EditText edtEntry;
    private ImageButton btnInputType;
    private Context context;
    /**
     * Customer record filled either from the local table or from the gateway response. Its
     * kd_kantor decides the transaction code, and its last deposit number feeds setoranke.
     */
    private NasabahInfo nasabahinfo = new NasabahInfo();
    /**
     * Text shown by closeHandler for message 3. resiInquery and displayerror rebuild it on every
     * request, and error paths overwrite it with a short failure message.
     */
    private String datamsg = "";
    /**
     * Transaction record used by the status check. resiAdvice prints a full receipt only when its
     * record count is above zero.
     */
    private RecordTabTransaksi recordTab = new RecordTabTransaksi();
    /**
     * Input type read from edtEntry at start-up, restored when the toggle button switches back.
     */
    private int defaultInputType;
    /**
     * Preset deposit choices built in initWidget. The last entry, with value 0, stands for a free
     * amount typed into txtjmlsetor.
     */
    private itemNominal[] items;
    protected ProgressDialog pdialog;
    /**
     * Account status read from the local table, only in offline mode. inquiryTransaction lets
     * statuses 1 and 5 through and shows a message for any other.
     */
    int accountStatus;
    Session session ;
    /**
     * Upper bound on text length that the amount watcher will reformat; longer text is left as
     * typed.
     */
    int MAXLENGTH = 15;
    /**
     * Set in onCreate from the session's branchless_profile value; the process button uses it to
     * refuse offline mode.
     */
    boolean isVipProfile = false;
    /**
     * Number of local transaction rows counted for the account when the process button is pressed.
     * It is added to the stored last deposit number on the offline receipt.
     */
    int countAngsuranKe = 0;
    String noRekening = "";
    /**
     * Sent as a string in the request JSON and the receipt bundle. The offline mpos path sets it
     * to "false" before KTP reading.
     */
    String authorized = "false";
    /**
     * Transaction code chosen by comparing the officer's office code with the customer's. Online
     * receipts use 150 or 156 and offline lookups use 152 or 158, with the lower number when the
     * offices match.
     */
    int kodeTrans = 0;
    /**
     * Officer's office code from the session, compared with the customer's kd_kantor wherever
     * kodeTrans is set.
     */
    String kdKantorAO = "";
    private GpsTracker gpsTracker;
    /**
     * Coordinates captured once in onCreate, and only when location is available; otherwise they
     * stay 0. They are sent with every request and receipt bundle.
     */
    double latitude = 0 ;
    double longitude = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_main_setoran_tab_program);

        // The tracker is created before the location read below, and its position is sampled only
        // once per activity creation.
        gpsTracker = new GpsTracker(TransTabProgram.this);
        LinearLayout llPhone = (LinearLayout) findViewById(R.id.llPhone);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        session = Session.getInstance(this);

        // The profile flag set here later makes the process button refuse offline mode.
        if (GlobalVar.sess.get("branchless_profile").equalsIgnoreCase("VIPMOBILE")){
            isVipProfile = true;
        }

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setIcon(getResources().getDrawable(R.drawable.logo));
        ab.setTitle("Setoran Tunai " + GlobalVar.sess.get("label_tabungan") + " Program");
        // initWidget must run before edtEntry is used below, because that method looks up and
        // assigns the view.
        initWidget();
        String sNoRek = "";

        // When location is off, the settings prompt is shown and latitude and longitude stay 0 for
        // every request from this screen.
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        } else {
            gpsTracker.showSettingsAlert();
        }


        // An account number passed in the norek extra pre-fills the entry field. A missing extra
        // becomes an empty string.
        try{
            sNoRek = getIntent().getStringExtra("norek");
        }catch (Exception e){

        }
        if (sNoRek==null){
            sNoRek="";
        }

        edtEntry.setText(sNoRek);
        edtEntry.requestFocus();
        // Read once here and used on the request thread whenever kodeTrans is chosen.
        kdKantorAO = GlobalVar.sess.get("kd_kantor");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Item id 1 is the connection-mode switch, and its icon comes from the current mode.
        menu.add(0,1,0,getString(R.string.ab_switch_connection_mode))
                .setIcon(AB.ConnectionMode.getIcon())
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen. Item 1 changes the connection mode through
        // AB.ConnectionMode, which decides between the local-database path and the gateway path
        // for later requests.
        switch(item.getItemId()) {
            case android.R.id.home: {
                this.finish();
                return true;
            }case 1:{
                AB.ConnectionMode.setConnectionMode(context, item);
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the views, wires the listeners and builds the preset amount list. It also writes
     * st_inc and st_type into the session.
     */
    private void initWidget(){
        Typeface tf = FontStyler.getFont(context, 7);
        edtEntry = (EditText) findViewById(R.id.edtEntry);
        edtEntry.setSingleLine(true);
        edtEntry.setTypeface(tf);
        // Captured before any toggle so the original input type can be restored later.
        defaultInputType = edtEntry.getInputType();

        btnproses = (Button) findViewById(R.id.btnproses);
        btnproses.setOnClickListener(btnclick);

        btnInputType = (ImageButton) findViewById(R.id.btnInputType);
        btnInputType.setTag(defaultInputType);
        btnInputType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's tag holds the current input type. When the tag is 1 the field goes
                // back to defaultInputType, otherwise it switches to 1, and the background image
                // follows the choice.
                int newTag;
                if ((Integer) v.getTag() == 1) {
                    newTag = defaultInputType;
                    btnInputType.setTag(newTag);
                    btnInputType.setBackgroundResource(R.drawable.da_input_text_button);
                } else {
                    newTag = 1;
                    btnInputType.setTag(newTag);
                    btnInputType.setBackgroundResource(R.drawable.da_input_number_button);
                }
                setEditInputType(newTag);
            }

        });


        btncekstatus = (Button) findViewById(R.id.btncekstatus);
        btncekstatus.setOnClickListener(btnCekclick);
        btncard = (ImageButton) findViewById(R.id.btncard);
        btnbarcode = (ImageButton) findViewById(R.id.btnbarcode);

        btnbarcode = (ImageButton) findViewById(R.id.btnbarcode);
        btnbarcode.setOnClickListener(btnbarcode_click);

        btncard = (ImageButton) findViewById(R.id.btncard);
        btncard.setOnClickListener(btncard_click);

        // The amount field is reformatted on each change by the watcher below.
        txtjmlsetor = (EditText) findViewById(R.id.txtjmlsetor);
        txtjmlsetor.setTypeface(tf);

        txtjmlsetor.addTextChangedListener(watcher);

        btncancel = (ImageButton) findViewById(R.id.btnCancelNominal);
        btncancel.setOnClickListener(btncancel_click);

        // Six entries: five fixed amounts and a last free-amount entry whose value is 0.
        items = new itemNominal[6];
        items[0] =new itemNominal("Rp. " + "10.000",10000);
        items[1] =new itemNominal("Rp. " + "25.000",25000);
        items[2] =new itemNominal("Rp. " + "50.000",50000);
        items[3] =new itemNominal("Rp. " + "100.000",100000);
        items[4] =new itemNominal("Rp. " + "200.000",200000);
        items[5] =new itemNominal("Lainnya",0);

        linominal = (LinearLayout) findViewById(R.id.liNominal);
        liothernominal = (LinearLayout) findViewById(R.id.liOtherNominal);

        // Session markers written each time the widgets are set up.
        GlobalVar.sess.put("st_inc","inc_transtab");
        GlobalVar.sess.put("st_type","1");
    }

    /**
     * Spinner entry pairing a display label with an amount in rupiah. toString supplies the label
     * that an adapter shows.
     */
    private class itemNominal{
        String sText;
        int iValue;

        public itemNominal(String text, int value){
            this.sText = text;
            this.iValue = value;
        }

        public int getValue(){
            return this.iValue;
        }

        @Override
        public String toString() {
            return this.sText;
        }
    }

    /**
     * Reformats the amount as the user types, with dots for thousands and a comma for decimals.
     * current remembers the last formatted text so the watcher can ignore its own output.
     */
    private TextWatcher watcher = new TextWatcher() {
        private String current  = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Skips text equal to the last formatted value, and any text longer than MAXLENGTH
            // characters.
            if (!s.toString().equals(current) && s.length() <= MAXLENGTH) {
                // Grouping dots are stripped first. For example, 12.5000 becomes 125000, which is
                // parsed and shown again as 125.000.
                String cleanString = s.toString().replaceAll( "[.]","");

                if (cleanString.length() > 0) {
                    // The listener is removed while setText runs; otherwise setText would call
                    // this method again for its own change.
                    txtjmlsetor.removeTextChangedListener(this);
                    // A trailing comma is left untouched so the user can go on typing decimals.
                    // 12.500, stays as typed until a digit follows, then 12500,5 is parsed as
                    // 12500.5 and shown as 12.500,5.
                    if (!cleanString.substring(cleanString.length()-1).equals(",")
                            && cleanString.indexOf(',') == cleanString.lastIndexOf(',')
                            && !(cleanString.contains(",") && cleanString.endsWith("0"))) {
                        double parsed  = Double.parseDouble(cleanString.toString().replaceAll( "[,]","."));
                        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                        otherSymbols.setDecimalSeparator(',');
                        otherSymbols.setGroupingSeparator('.');

                        // The pattern keeps at most two decimals, trimmed with DecimalFormat's
                        // default half-even rounding, so 1000,125 is shown as 1.000,12.
                        DecimalFormat df = new DecimalFormat("#,###,###.##", otherSymbols);

                        String formatted = df.format(parsed);

                        current = formatted;
                        txtjmlsetor.setText(formatted);
                        txtjmlsetor.setSelection(formatted.length());
                    }
                    // Re-attached even when formatting was skipped, so the watcher stays active.
                    txtjmlsetor.addTextChangedListener(this);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * VISIBLE shows the preset list and hides the free-amount row. Any other value swaps them and
     * moves focus to the amount field.
     */
    private void setNominalVisibility(int visibility){
        if (visibility == View.VISIBLE){
            linominal.setVisibility(View.VISIBLE);
            liothernominal.setVisibility(View.GONE);
        }else{
            linominal.setVisibility(View.GONE);
            liothernominal.setVisibility(View.VISIBLE);
            txtjmlsetor.requestFocus();
        }
    }


    private View.OnClickListener btncancel_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns to the preset list, selects its first entry and empties the typed amount.
            setNominalVisibility(View.VISIBLE);
            spinNominal.setSelection(0);
            txtjmlsetor.setText("");
        }
    };

    private AdapterView.OnItemSelectedListener spinNominalSelected = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                   long arg3) {

            // Selecting the last entry, the free-amount one, opens the typed-amount row; every
            // other entry keeps the preset list shown.
            int lastIndex = items.length-1;
            if (position == lastIndex){
                setNominalVisibility(View.GONE);
            }else{
                setNominalVisibility(View.VISIBLE);
            }

        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    @Override
    public void onResume() {

        super.onResume();
        // Runs each time the screen comes back to the front, including after the ScanCode activity
        // started by callScanCode.
        showResultScanNorek();

    }

    private void showResultScanNorek() {

        // Reads the RAW_RESULT session value and strips its SCANCODE- prefix when the value is not
        // empty.
        String raw_result_norek_dest = session.get("RAW_RESULT");
        if (!TextUtils.isEmpty(raw_result_norek_dest))
        {
            String norek_dest = raw_result_norek_dest.replace("SCANCODE-", "");
        }

    }

    private void callScanCode(){

        // RAW_RESULT is cleared before scanning so a result from an earlier scan is not read on
        // return.
        session.put("RAW_RESULT","");
        String[] permission = {android.Manifest.permission.CAMERA};
        // The scanner opens only when the camera permission check passes.
        if(CallFun.checkPermission(this,permission,this)){
            startActivityForResult(new Intent(this, ScanCode.class), 2);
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
            // Clears the entry field and the shared card buffer before reading, so an old card
            // number cannot fill the field.
            edtEntry.setText("");
            Global.cardinfo = "";
            BluetoothPrinterService.isreceive = false;
            // Device type 0 sends the card-load command and waits for a magnetic-stripe read.
            // Other types send a fixed byte command, ask the user to insert or swipe the card, and
            // start a general receive thread. Both report back through mHandler.
            if(GlobalVar.getDeviceType() == 0){
                Log.e("MSR", "type1");
                BluetoothPrinterService.sendSocketMsg(Command.LOAD_CARD_ABM);
                BluetoothPrinterService.startReceiveMSR(mHandler);
            }else{
                Log.e("MSR", "type2");
                byte[] commandcancel = StringUtil.hexStringToBytes("C0 48 32 30 30 30 32 20 20 20 20 C1");
                SnackBar sb = new SnackBar(TransTabProgram.this, "Silahkan masukan/gesek kartu!", "OK",true);
                sb.show();
                BluetoothPrinterService.sendSocketMsg(commandcancel);
                BluetoothPrinterService.startReceiveThread(mHandler);
            }

        }
    };

    /**
     * Receives card-reader results on the main thread. For what 1, arg1 9 copies Global.cardinfo
     * into the entry field, and arg1 13 and 12 show read or format errors. isreceive is cleared
     * after every message, whatever its content.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case 9:
                        edtEntry.setText(Global.cardinfo);
                        BluetoothPrinterService.isreceive = false;
                        break;
                    case 13:
                        SnackBar sb = new SnackBar(TransTabProgram.this, "Tidak dabat membaca data, silahkan ulangi!", "OK",true);
                        sb.show();
                        BluetoothPrinterService.isreceive = false;
                        break;
                    case 12:
                        SnackBar sb1 = new SnackBar(TransTabProgram.this, "Message format error!", "OK",true);
                        sb1.show();
                        BluetoothPrinterService.isreceive = false;
                        break;
                }
            }

            BluetoothPrinterService.isreceive = false;
        }
    };



    /**
     * Applies the chosen input type, then refocuses the field and asks the soft keyboard to show,
     * so the new keyboard layout appears at once.
     */
    private void setEditInputType(int inputType){
        edtEntry.setInputType(inputType);
        edtEntry.requestFocus();
        edtEntry.setImeOptions(EditorInfo.IME_ACTION_DONE);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtEntry, InputMethodManager.SHOW_IMPLICIT);
    }

       @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

           // When the mpos_device resource is 1, request code 0 comes from the KTP reader. Only
           // resultCode 10 with a result extra other than 4 is handled.
           if (requestCode == 0 && getResources().getString(R.string.mpos_device).equalsIgnoreCase("1")) {
               if (resultCode == 10) {
                   if (!data.getStringExtra("result").equalsIgnoreCase("4")) {
                       ParseKTP parseKtp = new ParseKTP();
                       KTP dataKtp = (KTP) data.getSerializableExtra("ktp");
                       parseKtp.getPhoto(data.getStringExtra("photoKtp"));
                       // The NIK from the card must match the account in the local transaction
                       // table through getValidasi before the inquiry runs; a mismatch shows a
                       // message and stops.
                       String noId = dataKtp.getNik();

                       CRUDRecordTabTransaksi crudRecordTabTransaksi = new CRUDRecordTabTransaksi(this);
                       // noRekening was stored by the process button before the reader was
                       // launched, so the NIK is checked against the account typed at that time.
                       boolean validasi = crudRecordTabTransaksi.getValidasi(noId, noRekening);
                       if (validasi) {
                           inquiryTransaction();
                       } else {
                           SnackBar sb = new SnackBar(this, "Nomor Ktp tidak sama dengan nomor rekening", "OK", true);
                           sb.show();
                       }
                   }
               }
           } else {
               // Scanned account numbers: request code 2 reads the SCANCODE
               // extra, and the other code is parsed with IntentIntegrator.
               if (requestCode == 2) {

                   try {
                       // Any failure reading the extra, such as a null data intent, is caught, and
                       // the field keeps its text.
                       String rawResultRek = data.getStringExtra("SCANCODE");
                       Log.i("rawResultRek", "onActivityResult" + rawResultRek);
                       edtEntry.setText(rawResultRek);
                   } catch (Exception e) {

                   }
               } else if (requestCode == 195543262) {
                   // Cancelled scans are ignored, and a parsed result replaces the entry text.
                   if (resultCode != Activity.RESULT_CANCELED) {
                       IntentResult scanResult = IntentIntegrator.parseActivityResult(
                               requestCode, resultCode, data);
                       if (scanResult != null) {
                           String upc = scanResult.getContents();
                           edtEntry.setText(upc);
                       }
                   }
               }
           }
       }



    /**
     * Shows the progress dialog and runs the deposit inquiry on a new thread. closeHandler
     * dismisses the dialog when the thread posts its result.
     */
    private void startRequest(final String id, final String jml){
        pdialog = ProgressDialog.show(this, "Send request, please wait...");
        new Thread (new Runnable() {
            public void run()
            {
                ajaxQuery(id, jml);
            }
        }).start();
    }

    /**
     * Deposit sequence number shown on the receipt and passed to the result screen; set by
     * resiInquery.
     */
    int setoranke=0;
    /**
     * Amount taken from the customer record by the process button, kept as a string. It is the
     * amount sent in the inquiry; the typed txtjmlsetor value is not read on this path.
     */
    String currentnom = "0";

    private View.OnClickListener btnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The account number is stored in noRekening, which onActivityResult and the offline
            // receipt use later.
            noRekening = edtEntry.getText().toString();
            CRUDRecordTransTab dbtranss = new CRUDRecordTransTab(context);
            // Counts the account's local transaction rows before any other check. resiInquery adds
            // this count to the offline deposit number.
            countAngsuranKe = dbtranss.countAngsuranKe(noRekening);
            if (noRekening == null) noRekening = "";
            // The click ends here when SystemUtils.authorizedSyCheck returns false.
            if(!SystemUtils.authorizedSyCheck(context)) return;

            if (isVipProfile && GlobalVar.ConnectionMode == 0){
                SnackBar sb = new SnackBar(TransTabProgram.this,"Lembaga terintegrasi dengan VipMobile tidak mendukung mode Offline","OK",true);
                sb.show();
                return;
            }

            // An empty account number stops the request with a message.
            if (noRekening.length()==0) {
                SnackBar sb = new SnackBar(TransTabProgram.this,"No rekening kosong, request dibatalkan!","OK",true);
                sb.show();
                return;
            }

            CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
            // Loads the customer row with the second argument 1 from the local table, the same
            // lookup resiInquery repeats on the offline path.
            NasabahInfo nasabah = dbnasabah.getNasabahInfo(noRekening, String.valueOf(1));

            int setoranperbulan = (int) nasabah.get_setoran_per_bln();
            int setoranwajib = (int) nasabah.get_setoran_wajib();
            String jml = "";

            // The mandatory deposit is used when it is above 1; otherwise the monthly deposit is
            // used when it is above 1; otherwise the amount stays empty. jml is String.valueOf the
            // stored value, so a mandatory deposit stored as 50000.0 gives the text 50000.0.
            if (setoranwajib > 1){
                jml = String.valueOf(nasabah.get_setoran_wajib());
            }else if (setoranperbulan > 1){
                jml = String.valueOf(nasabah.get_setoran_per_bln());
            }else if (setoranwajib > 1 && setoranperbulan > 1){
                jml = String.valueOf(nasabah.get_setoran_wajib());
            }

            currentnom = jml;

            String kodeGroup = dbnasabah.getKodeGroupById(noRekening, String.valueOf(1));
            dbnasabah.close();

            // An account with a zero term or no mandatory deposit gets an information box pointing
            // to the ordinary cash-deposit menu.
            if (nasabah.get_jkw()==0 || nasabah.get_setoran_wajib()==0){
                MessageBox.Show(context, "No rekening yang di masukan bukan rekening tabungan program atau tidak memiliki setoran wajib,silahkan menggunakan menu [Setoran Tunai]", "Informasi", 0, 1);
                return;
            }

            // When the account has a group code, the group must be valid for type 1 in the global
            // table. Otherwise a dialog naming the tab_group label, with underscores removed, is
            // shown and the click stops.
            if (kodeGroup.length()>0) {
                String path = "";
                // The global table is opened from one location on Android 10 (Q) and newer and
                // from another on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    path = "/storage/emulated/0/Documents/Android/System/cache/log/file";
                } else {
                    path = "/Android/data/com.android.data/cache/log/file";
                }

                CRUDGlobal dbglobal = new CRUDGlobal(context, path);
                boolean valid = dbglobal.checkKodeGroupValid(1, kodeGroup);
                dbglobal.close();
                if (!valid) {
                    String kdGroupName = GlobalVar.sess.get("tab_group").replace("_", "");
                    String err = "Anda tidak dapat melakukan transaksi untuk rekening di " + kdGroupName + " " + kodeGroup + "!";
                    Dialog dialog = new Dialog(context, "Informasi", err, 1);
                    dialog.show();
                    return;
                }
            }

            // The amount is compared with the session's max_penerimaan limit. With a limit of
            // 5000000, an amount of 6000000 is rejected, and the message shows the formatted
            // limit.
            if(Float.parseFloat(currentnom)>GlobalVar.sess.getFloat("max_penerimaan")){
                SnackBar sb = new SnackBar(TransTabProgram.this,"Nominal transaksi melebihi batas penerimaan maksimum Rp. "+ StringUtils.formatCurrency(GlobalVar.sess.getFloat("max_penerimaan")) + ", request dibatalkan!","OK",true);
                sb.show();
                return;
            }

            // The mpos build reads the customer's KTP first through ReadKTPActivity with formCall
            // 1, and onActivityResult continues from there. In offline mode the account status is
            // read before that, so inquiryTransaction can check it after the card is read.
            if (getResources().getString(R.string.mpos_device).equalsIgnoreCase("1")) {
                if (GlobalVar.ConnectionMode == 0) {
                    authorized = "false";
                    CRUDRecordTransTab dbtrans = new CRUDRecordTransTab(context);
                    accountStatus = dbtrans.get_stnasabahtab(noRekening);
                    Intent intent = new Intent(TransTabProgram.this, ReadKTPActivity.class);
                    intent.putExtra("formCall", 1);
                    startActivityForResult(intent, 0);

                } else {
                    Intent intent = new Intent(TransTabProgram.this, ReadKTPActivity.class);
                    intent.putExtra("formCall", 1);
                    startActivityForResult(intent, 0);
                }
            } else {
                // Other builds read the offline account status and go straight to the inquiry.
                if (GlobalVar.ConnectionMode == 0) {
                    CRUDRecordTransTab dbtrans = new CRUDRecordTransTab(context);
                    accountStatus = dbtrans.get_stnasabahtab(noRekening);
                }
                inquiryTransaction();
            }
        }
    };

    /**
     * Offline inquiries go ahead only for status 1 or 5; every other status shows a message and
     * stops. Online inquiries start the request without this check.
     */
    public void inquiryTransaction(){
        if (GlobalVar.ConnectionMode == 0){
            if (accountStatus != 1 && accountStatus != 5){
                String pesan = "";
                // A status with no case, such as 7, leaves pesan empty, so only the cancellation
                // suffix is shown.
                switch (accountStatus){
                    case 0:
                        pesan = "Rekening belum aktif!";
                        break;
                    case 1:
                        pesan = "Rekening aktif!";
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
                    case 5:
                        pesan = "Rekening dalam blokir penarikan!";
                        break;
                    case 6:
                        pesan = "No rekening tidak dapat melakukan penarikan,melebihi saldo blokir!";
                        break;
                    case 9:
                        pesan = "Rekening tidak ditemukan!";
                        break;
                    default:
                        break;
                }
                SnackBar sb = new SnackBar(TransTabProgram.this,pesan+", request dibatalkan","OK",true);
                sb.show();
            }else {
                startRequest(noRekening, currentnom);
            }
        }else{
            startRequest(noRekening, currentnom);
        }
    }

    /**
     * Empties the amount and account fields before a result screen opens, so the form is blank
     * when the user returns.
     */
    private void clearform(){
        txtjmlsetor.setText("");
        edtEntry.setText("");

    }

    /**
     * Created on the main thread when the activity is built, so background threads post here to
     * touch views. Every message first dismisses the progress dialog. what 1 opens
     * ScreenInfoSetoran, 0 and 9 open ScreenInfo, and 3 shows datamsg in a snack bar.
     */
    private Handler closeHandler = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (pdialog != null) pdialog.dismiss();
            switch(msg.what){
                case 1:
                    clearform();

                    Intent l = new Intent(context, ScreenInfoSetoran.class);
                    String jsonbundle = (String) msg.obj;
                    l.putExtra("jsondata", jsonbundle);
                    // The deposit number is sent here as a string under setoranketab. For what 0
                    // it is an int under setoranke, and for what 9 under Setoranke, so each
                    // receiver must read the matching key and type.
                    l.putExtra("setoranketab", String.valueOf(setoranke));
                    startActivity(l);

                    break;

                case 3:
                    SnackBar sb = new SnackBar(TransTabProgram.this,datamsg,"OK",true);
                    sb.show();
                    break;
                case 0:
                    clearform();
                    Intent j = new Intent(context, ScreenInfo.class);
                    String jsonBundle = (String) msg.obj;
                    j.putExtra("jsondata", jsonBundle);
                    j.putExtra("setoranke",setoranke);
                    startActivity(j);
                    break;

                case 9:
                    clearform();
                    Intent i = new Intent(context, ScreenInfo.class);
                    String jsonbundle2 = (String) msg.obj;
                    i.putExtra("jsondata",jsonbundle2);
                    i.putExtra("Setoranke",setoranke);
                    startActivity(i);
                    break;
            }
        }
    };

    /**
     * Sends the inquiry JSON as the data form field to the gateway built from the session's
     * address, port and holder values. The request uses the client key file iclient.bks and
     * GlobalVar.key_public, and the parsed response body is read from GlobalUtility.jisi.
     */
    public void inqOnline(JSONObject params, String id, String jml){
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("data", params.toString());
        String url = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
        try {
            String path = DatabaseHandler.cekpath(context,"/Android/data/com.mobile.ussi") + "iclient.bks";
            FileInputStream fis = new FileInputStream(new File(path));
            String hasil = GlobalUtility.sendHttpsRequest(mParams, url, fis, GlobalVar.key_public);
            // Both 00 and 0000 count as success here, while adviceOnline accepts only 00.
            if (hasil.equals("00") || hasil.equals("0000") ){
                JSONObject jisi = GlobalUtility.jisi;
                try
                {
                    // Record count 1 marks the customer as found for resiInquery, and saldo is
                    // read as a double.
                    nasabahinfo.setRecordCount(1);
                    nasabahinfo.setNoAlternatif(jisi.getString("username"));
                    nasabahinfo.setNoRekening(jisi.getString("no_rek"));
                    nasabahinfo.setNamaNasabah(jisi.getString("nama_nasabah"));
                    nasabahinfo.setAlamat(jisi.getString("alamat"));
                    nasabahinfo.setSaldo(jisi.getDouble("saldo"));
                    nasabahinfo.set_setoran_akhir_ke(jisi.getInt("setoran_akhir_ke"));
                    nasabahinfo.setKodeKantor(jisi.getString("kd_kantor"));
                    // An office match gives 150, else 156. resiInquery recomputes the same value,
                    // so it prints this as an online receipt.
                    if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())){
                        kodeTrans = 150;
                    }else{
                        kodeTrans = 156;
                    }
                    resiInquery(id, jml, kodeTrans, 100);

                }catch(JSONException e){
                    // A missing field in the response shows the gateway's response_msg through
                    // message 3.
                    datamsg = GlobalUtility.response_msg + "\n";
                    closeHandler.sendEmptyMessage(3);
                }
            }else{
                // Any other result code is turned into an error receipt by displayerror.
                displayerror(hasil);
            }
        } catch (IOException e) {

            // A failure opening the key file or sending the request ends with a generic failure
            // message.
            datamsg = "Transaksi Gagal!";
            closeHandler.sendEmptyMessage(3);
        }
    }


    /**
     * Builds an error receipt from header lines and the gateway result text, laid out as an
     * address block, with code 9001. It is sent through inquiryHandling with 200120, which opens
     * ScreenInfo.
     */
    private void displayerror(String respon) {
        JSONObject jsonBundle = new JSONObject();
        datamsg = "";
        datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"),"-");
        datamsg = datamsg + ResiFormat.CenterLn("Informasi Rekening","*");
        datamsg = datamsg + ResiFormat.leftPadLn("dev id",GlobalVar.sess.get("id_device"));
        datamsg = datamsg + ResiFormat.leftPadLn("UID",GlobalVar.sess.get("userid"));
        datamsg = datamsg + ResiFormat.leftPadLn("USER",GlobalVar.sess.get("user_name"));
        datamsg = datamsg + ResiFormat.leftPadLn("TGL", StringUtils.getFormattedDate("dd/MM/yyyy"));
        datamsg = datamsg + ResiFormat.leftPadLn("WKT", StringUtils.getFormattedDate("HH:mm:ss"));
        datamsg = datamsg + ResiFormat.CenterLn("","-");
        datamsg = datamsg + ResiFormat.newLine();
        datamsg = datamsg + StringUtils.getFormatedNasabahAddr(respon);
        datamsg = datamsg + ResiFormat.newLine();
        datamsg = datamsg + ResiFormat.CenterLn("","-");
        String RC = "9001";

        try {
            jsonBundle.put("message", datamsg);
            jsonBundle.put("RC", RC);
            inquiryHandling(jsonBundle, "200120");
        } catch (JSONException e) {
            e.printStackTrace();
            datamsg = "Transaksi Gagal!";
            closeHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Builds the deposit inquiry receipt from nasabahinfo and jml and sends it through
     * inquiryHandling with 210, which opens ScreenInfoSetoran. type is the kodeTrans picked by the
     * caller and decides the online or offline tag. my_type is passed through as my_kode_trans.
     */
    public void resiInquery(String id, String jml, int type, int my_type){
        JSONObject jsonBundle = new JSONObject();
        double jmlDouble = 0;
        datamsg = "";

        try{
            // An amount that does not parse leaves jmlDouble at 0, which skips the minimum-deposit
            // check further down.
            jmlDouble = Double.parseDouble(jml);
        }catch (Exception e){
        }

        try {

            datamsg = "";
            datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"),"-");
            datamsg = datamsg + ResiFormat.CenterLn("Informasi Rekening","*");
            datamsg = datamsg + ResiFormat.leftPadLn("dev id",GlobalVar.sess.get("id_device"));
            datamsg = datamsg + ResiFormat.leftPadLn("UID",GlobalVar.sess.get("userid"));
            datamsg = datamsg + ResiFormat.leftPadLn("USER",GlobalVar.sess.get("user_name"));
            datamsg = datamsg + ResiFormat.leftPadLn("TGL", StringUtils.getFormattedDate("dd/MM/yyyy"));
            datamsg = datamsg + ResiFormat.leftPadLn("WKT", StringUtils.getFormattedDate("HH:mm:ss"));
            datamsg = datamsg + ResiFormat.CenterLn("","-");

            String tipe = "";
            String RC = "00";
            // kodeTrans is recomputed as the online code, and a type equal to it marks an online
            // receipt. With matching offices, the gateway path passes 150 and matches, while the
            // offline path passes 152 and does not.
            if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())){
                kodeTrans = 150;
            }else{
                kodeTrans = 156;
            }
            if (type == kodeTrans){
                tipe = "[ONLINE]";
                // Online: the next number is the server's last deposit number plus one, so a last
                // number of 7 gives 8.
                setoranke = nasabahinfo.get_setoran_akhir_ke();
                setoranke++;
            }else{
                tipe = "[OFFLINE]";
                // Offline: the next number is the local last number plus the count of local rows
                // plus one, so 7 with 2 rows gives 10. The result is also stored back into
                // nasabahinfo.
                CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
                NasabahInfo nasabah = dbnasabah.getNasabahInfo(noRekening, String.valueOf(1));

                setoranke = nasabah.get_setoran_akhir_ke();
                setoranke = setoranke+countAngsuranKe+1;
                nasabahinfo.set_setoran_akhir_ke(setoranke);
            }
            // Result codes: 9001 when no customer row was found, 9002 when a positive amount is
            // below the minimum deposit, 00 for a normal receipt, and 99 for anything else.
            if (nasabahinfo.getRecordCount()==0){
                datamsg = datamsg + ResiFormat.CenterLn("","-");
                datamsg = datamsg + ResiFormat.newLine();
                datamsg = datamsg + ResiFormat.CenterLn("[rek simp tidak tercatat!]"," ");
                datamsg = datamsg + ResiFormat.newLine();
                datamsg = datamsg + ResiFormat.CenterLn("","-");
                datamsg = datamsg + tipe;
                RC = "9001";
            }else if (nasabahinfo.getSetoranMinimum()>jmlDouble && jmlDouble>0){
                String msgerr = "Maaf, jumlah setoran kurang dari setoran minimum. " +
                        "Setoran minimum anda sebesar Rp. " + StringUtils.formatCurrency(nasabahinfo.getSetoranMinimum());

                datamsg = datamsg + ResiFormat.leftPadLn("rek simp",nasabahinfo.getNoRekening());
                if (GlobalVar.sess.getBoolean("show_balance")) {
                    // The opening balance line needs both show_balance and show_saldo_awal.
                    if (GlobalVar.sess.getBoolean("show_saldo_awal"))
                        datamsg = datamsg + ResiFormat.leftPadLn("saldo awal", "Rp. " + StringUtils.formatCurrency(Double.valueOf(nasabahinfo.getSaldo())));
                }
                datamsg = datamsg + ResiFormat.CenterLn(nasabahinfo.getNamaNasabah(), " ");
                datamsg = datamsg + StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
                datamsg = datamsg + ResiFormat.CenterLn("","-");
                datamsg = datamsg + ResiFormat.leftPadLn("jumlah setoran ","Rp. " + StringUtils.formatCurrency(jml)+"]");
                datamsg = datamsg + ResiFormat.CenterLn("","-");
                datamsg = datamsg + ResiFormat.newLine();
                datamsg = datamsg + StringUtils.getJustifiedFormat(msgerr);
                datamsg = datamsg + ResiFormat.newLine();
                datamsg = datamsg + ResiFormat.CenterLn("","-");
                datamsg = datamsg + tipe;
                RC = "9002";
            }else if (nasabahinfo.getRecordCount()>0){
                datamsg = datamsg + ResiFormat.leftPadLn("rek simp",nasabahinfo.getNoRekening());
                if (GlobalVar.sess.getBoolean("show_balance")) {
                    if (GlobalVar.sess.getBoolean("show_saldo_awal"))
                        datamsg = datamsg + ResiFormat.leftPadLn("saldo awal", "Rp. " + StringUtils.formatCurrency(Double.valueOf(nasabahinfo.getSaldo())));
                }
                datamsg = datamsg + ResiFormat.CenterLn(nasabahinfo.getNamaNasabah(), " ");
                datamsg = datamsg + StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
                datamsg = datamsg + ResiFormat.CenterLn("","-");
                datamsg = datamsg + ResiFormat.newLine();
                datamsg = datamsg + ResiFormat.CenterLn("[jumlah setoran Rp. " + StringUtils.formatCurrency(jml)+"]"," ");
                datamsg = datamsg + ResiFormat.newLine();
                datamsg = datamsg + ResiFormat.CenterLn(" SETORAN KE-" + setoranke + " ","-");
                datamsg = datamsg + ResiFormat.CenterLn("","-");
                datamsg = datamsg + tipe;
            }else{
                datamsg = datamsg + ResiFormat.CenterLn("","-");
                datamsg = datamsg + ResiFormat.newLine();
                datamsg = datamsg + ResiFormat.CenterLn("[Kesalahan tidak diketahui!]"," ");
                datamsg = datamsg + ResiFormat.newLine();
                datamsg = datamsg + ResiFormat.CenterLn("","-");

                datamsg = datamsg + tipe;

                RC = "99";

            }

            // The bundle carries customer fields, amount, both codes, receipt text, the authorized
            // flag and the coordinates for the result screen.
            jsonBundle.put("no_alternatif", nasabahinfo.getNoAlternatif());
            jsonBundle.put("no_rekening", nasabahinfo.getNoRekening());
            jsonBundle.put("nama_nasabah", nasabahinfo.getNamaNasabah());
            jsonBundle.put("alamat", nasabahinfo.getAlamat());
            jsonBundle.put("saldo", nasabahinfo.getSaldo());
            jsonBundle.put("amount", jmlDouble);
            jsonBundle.put("kode_trans", type);
            jsonBundle.put("my_kode_trans", my_type);
            jsonBundle.put("message", datamsg);
            jsonBundle.put("RC", RC);
            jsonBundle.put("authorized",authorized);
            jsonBundle.put("latitude",latitude);
            jsonBundle.put("longitude",longitude);

            inquiryHandling(jsonBundle, "210");

        }catch(Exception e) {
            // Any failure while building the receipt, including a JSON error, shows the exception
            // message through message 3.
            String errMsg = "Request gagal #[-5] : " + e.getMessage();
            datamsg = errMsg;
            closeHandler.sendEmptyMessage(3);
        }
    }


    /**
     * Runs on the request thread. Offline, it loads the customer row, replaces saldo with the last
     * local balance when show_balance is on, picks 152 or 158 and builds the receipt. Online, it
     * sends credentials, device, version, uid, account, the authorized flag and coordinates to
     * inqOnline.
     */
    public void ajaxQuery(String id, String jml) {
        if (GlobalVar.ConnectionMode == 0) {
            CRUDNasabahInfo info = new CRUDNasabahInfo(context);

            try {
                nasabahinfo = info.getNasabahInfo(id, "1");
            } catch (SQLException e) {
                // A database error queues message 3 with a field error and stops.
                datamsg = "Field tidak lengkap !";
                closeHandler.sendEmptyMessage(3);
                return;
            }
            if (GlobalVar.sess.getBoolean("show_balance")) {
                // The local closing balance for the account replaces the stored saldo, so the
                // receipt shows the balance after local transactions.
                CRUDRecordTransTab dbtrans = new CRUDRecordTransTab(context);
                nasabahinfo.setSaldo(dbtrans.getSaldoAkhir(id));
            }

            // Offline codes: 152 for the officer's own office, 158 for another office.
            if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())){
                kodeTrans = 152;
            }else{
                kodeTrans = 158;
            }
            resiInquery(id, jml, kodeTrans, 100);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("username", GlobalVar.sess.get("user"));
                json.put("userpwd", GlobalVar.sess.get("pass"));
                // Inquiry requests carry processing code 210, and status checks carry 212.
                json.put("processing_code", "210");
                json.put("device_id", GlobalVar.sess.get("id_device"));
                json.put("app_version_code",String.valueOf(GlobalVar.sess.getInt("version")));
                json.put("uid", GlobalVar.sess.get("userid"));
                json.put("no_rek", id);
                json.put("authorized",authorized);
                json.put("latitude",latitude);
                json.put("longitude",longitude);
            } catch (JSONException e) {
                datamsg = "Transaksi Gagal !";
                closeHandler.sendEmptyMessage(3);
            }

            inqOnline(json, id, jml);
        }
    }


    /**
     * Builds the status-check receipt from recordTab and nasabahinfo and sends it through
     * inquiryHandling with 200120, which opens ScreenInfo. type decides the online or offline tag
     * in the same way as in resiInquery.
     */
    public void resiAdvice(String id, int type, int my_type) {
        JSONObject jsonbundle = new JSONObject();
        String footer = "";
        String tipe = "";
        String RC;
        if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())){
            kodeTrans = 150;
        }else{
            kodeTrans = 156;
        }
        if (type== kodeTrans ){
            tipe = "[ONLINE]";
        }else{
            tipe = "[OFFLINE]";
        }

        try {

            // A found transaction with its customer gives code 00. A transaction whose customer is
            // missing gives 9001, and no transaction gives 9001 with a note that the account has
            // no transaction record.
            if (recordTab.getRecordCount()>0) {
                if (nasabahinfo.getRecordCount()>0) {
                    footer = footer + ResiFormat.leftPadLn("ref#", recordTab.getNoKuitansi());
                    footer = footer + ResiFormat.CenterLn("", "-");
                    footer = footer + ResiFormat.leftPadLn("rek simp", recordTab.getNoRek());
                    footer = footer + ResiFormat.CenterLn(nasabahinfo.getNamaNasabah(), " ");
                    footer = footer + StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
                    footer = footer + ResiFormat.leftPadLn("jml setoran", "Rp. "+ StringUtils.formatCurrency(recordTab.getAmount())+"]");
                    footer = footer + ResiFormat.CenterLn("", "-");

                    // The closing balance line needs both show_balance and show_saldo_akhir, while
                    // the deposit number line needs only show_balance.
                    if (GlobalVar.sess.getBoolean("show_balance")){
                        if (GlobalVar.sess.getBoolean("show_saldo_akhir"))
                            footer = footer + ResiFormat.leftPadLn("saldo akhir", "Rp. " + StringUtils.formatCurrency(Double.valueOf(nasabahinfo.getSaldo())));
                        footer = footer + ResiFormat.CenterLn("", "-");
                        footer = footer + ResiFormat.CenterLn(" SETORAN KE-" + setoranke + " ", "-");
                    }

                    footer = footer + ResiFormat.leftPadLn(tipe,"[CU]");
                    footer = footer + ResiFormat.CenterLn("", "-");
                    RC = "00";
                }else{
                    footer = footer + ResiFormat.CenterLn("","-");
                    footer = footer + ResiFormat.newLine();
                    footer = footer + ResiFormat.CenterLn("[rek simp tidak tercatat!]"," ");
                    footer = footer + ResiFormat.newLine();
                    footer = footer + ResiFormat.CenterLn("","-");
                    footer = footer + ResiFormat.AlignRight(tipe);
                    RC = "9001";

                }
            }else{
                // With no record, the header still needs a date, time and user. Today's date
                // (ddMMyyyy), time (HHmmss) and the session user are written into recordTab for
                // the lines below.
                SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
                SimpleDateFormat tf = new SimpleDateFormat("HHmmss");
                Date today = new Date();
                recordTab.setTglTrans(df.format(today));
                recordTab.setTimeTrans(tf.format(today));
                recordTab.setUserId(GlobalVar.sess.get("userid"));

                RC = "9001";
                footer = footer + ResiFormat.CenterLn("","-");
                footer = footer + StringUtils.getFormatedNasabahAddr("No Rekening/No kartu tidak memiliki catatan transaksi!");
            }

            // This local datamsg shadows the field, so the receipt built here goes only into the
            // bundle, and the field keeps its earlier text.
            String datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"),"-");
            datamsg = datamsg + ResiFormat.CenterLn("Setoran " + GlobalVar.sess.get("label_tabungan"),"*");
            datamsg = datamsg + ResiFormat.leftPadLn("dev id",GlobalVar.sess.get("id_device"));
            datamsg = datamsg + ResiFormat.leftPadLn("UID", recordTab.getUserId());
            datamsg = datamsg + ResiFormat.leftPadLn("USER",GlobalVar.sess.get("user_name"));
            // Date and time stored without separators are converted for display by StringUtils.
            datamsg = datamsg + ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(recordTab.getTglTrans()));
            datamsg = datamsg + ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(recordTab.getTimeTrans()));
            datamsg = datamsg + footer;

            jsonbundle.put("message", datamsg);
            jsonbundle.put("RC", RC);
            jsonbundle.put("latitude",latitude);
            jsonbundle.put("longitude",longitude);

            inquiryHandling(jsonbundle, "200120");

        } catch (JSONException e) {
            // JSON errors and other failures both put their error text in the datamsg field and
            // post message 3, which shows it.
            e.printStackTrace();
            String errMsg = "Request gagal #[-6] : " + e.getMessage();
            datamsg = errMsg;
            closeHandler.sendEmptyMessage(3);

        }catch(Exception e) {
            String errMsg = "Request gagal #[-5] : " + e.getMessage();
            datamsg = errMsg;
            closeHandler.sendEmptyMessage(3);
        }
    }



    /**
     * Status-check form of startRequest: the same progress dialog and thread, but it runs
     * ajaxQueryCekStatus.
     */
    private void startRequest(final String id){
        pdialog = ProgressDialog.show(this, "Send request, please wait...");
        new Thread (new Runnable() {
            public void run()
            {
                ajaxQueryCekStatus(id);
            }
        }).start();
    }

    /**
     * Reads the customer ID or reference from the entry field and starts the status check.
     */
    private View.OnClickListener btnCekclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String idnasabah = edtEntry.getText().toString();

            // An empty ID or reference stops the check with a message.
            if (idnasabah.equalsIgnoreCase("") || idnasabah==null){
                SnackBar sb = new SnackBar(TransTabProgram.this,"Id nasabah/no referensi kosong, request dibatalkan!","OK",true);
                sb.show();
                return;
            }

            startRequest(idnasabah);

        }
    };

    /**
     * Offline, it looks the id up as a local transaction and, when found, loads its customer.
     * saldo is then set to the balance at that transaction's date and time, with colons removed.
     * Online, it sends processing code 212 with kd_trx to adviceOnline.
     */
    private void ajaxQueryCekStatus(String id){
        if (GlobalVar.ConnectionMode == 0) {
            CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
            CRUDRecordTransTab dbTrans = new CRUDRecordTransTab(context);

            recordTab = dbTrans.getDataTrans(id);
            // When nothing is found, recordTab has a zero count and nasabahinfo keeps its previous
            // values, so resiAdvice prints the no-record receipt.
            if (recordTab.getRecordCount()>0){

                nasabahinfo = dbnasabah.getNasabahInfo(recordTab.getNoRek(), "1");

                CRUDRecordTransTab dbtrx = new CRUDRecordTransTab(context);
                double saldoAwal = dbtrx.getSaldoAkhir(recordTab.getNoRek(), recordTab.getTglTrans().replace(":",""), recordTab.getTimeTrans().replace(":",""));
                nasabahinfo.setSaldo(saldoAwal);
            }

            if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())){
                kodeTrans = 152;
            }else{
                kodeTrans = 158;
            }
            resiAdvice(id, kodeTrans, 100);


        } else {


            JSONObject json = new JSONObject();
            try {

                json.put("username", GlobalVar.sess.get("user"));
                json.put("userpwd", GlobalVar.sess.get("pass"));
                json.put("processing_code", "212");
                json.put("device_id", GlobalVar.sess.get("id_device"));
                // kd_trx comes from whatever nasabahinfo holds at this point, because the online
                // status check does not load the customer before sending.
                if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())){
                    kodeTrans = 150;
                }else{
                    kodeTrans = 156;
                }
                json.put("kd_trx",kodeTrans);
                json.put("app_version_code",String.valueOf(GlobalVar.sess.getInt("version")));
                json.put("uid", GlobalVar.sess.get("userid"));
                json.put("no_rek", id);
                json.put("latitude",latitude);
                json.put("longitude",longitude);

            }catch (JSONException e) {
                datamsg = "Transaksi Gagal !";
                closeHandler.sendEmptyMessage(3);
            }

            adviceOnline(json, id);
        }
    }

    /**
     * Sends the status request like inqOnline, but only result 00 counts as success. The response
     * fills both nasabahinfo and recordTab, with record counts set to 1 and flag 1, before
     * resiAdvice builds the receipt.
     */
    public void adviceOnline(JSONObject params, String id){
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("data", params.toString());
        String url = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
        try {

            String path = DatabaseHandler.cekpath(context,"/Android/data/com.mobile.ussi") + "iclient.bks";
            FileInputStream fis = new FileInputStream(new File(path));
            String hasil = GlobalUtility.sendHttpsRequest(mParams, url, fis, GlobalVar.key_public);
            if (hasil.equals("00")){
                JSONObject jisi = GlobalUtility.jisi;
                try
                {

                    nasabahinfo.setNoAlternatif(jisi.getString("username"));
                    nasabahinfo.setNoRekening(jisi.getString("no_rek"));
                    nasabahinfo.setNamaNasabah(jisi.getString("nama_nasabah"));
                    nasabahinfo.setAlamat(jisi.getString("alamat"));
                    nasabahinfo.setSaldo(jisi.getDouble("saldo"));
                    nasabahinfo.setRecordCount(1);
                    recordTab.setRecordCount(1);
                    recordTab.setStanNumber("");
                    recordTab.setTglTrans(jisi.getString("tgl_trans"));
                    recordTab.setNoKuitansi(jisi.getString("no_kuitansi"));
                    recordTab.setNoRek(jisi.getString("no_rek"));
                    recordTab.setAmount(jisi.getDouble("amount"));
                    recordTab.setUserId(jisi.getString("uid"));
                    recordTab.setKodeTrans(jisi.getInt("kd_trx"));
                    recordTab.setMyKodeTrans(jisi.getInt("my_kd_trx"));
                    recordTab.setFlag(1);
                    recordTab.setTimeTrans(jisi.getString("jam_trans"));
                    recordTab.setReferenceId(jisi.getString("tab_trans_id"));

                    // resiAdvice computes the same code, so this receipt is tagged online.
                    if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())){
                        kodeTrans = 150;
                    }else{
                        kodeTrans = 156;
                    }
                    resiAdvice(id, kodeTrans, 100);


                }catch(JSONException e){
                    e.printStackTrace();
                    datamsg = GlobalUtility.response_msg + "\n";
                    closeHandler.sendEmptyMessage(3);

                }
            }else{
                // On any other result code, the raw result text is shown through message 3.
                datamsg = hasil;
                closeHandler.sendEmptyMessage(3);
            }
        } catch (IOException e) {

            // A failure opening the key file or sending the request shows a generic failure
            // message.
            datamsg = "Transaksi Gagal !";
            closeHandler.sendEmptyMessage(3);
        }
    }


    /**
     * Adds the title, caption and fixed fields to the bundle, then posts it to closeHandler.
     * processingCode 200120 maps to message 0 (ScreenInfo), and any other value, such as 210, maps
     * to message 1 (ScreenInfoSetoran). The bundle's own processing_code is always 211, whatever
     * the argument.
     */
    public void inquiryHandling(JSONObject jsonbundle, String processingCode){
        try {
            jsonbundle.put("title", getString(R.string.m_setoran_tunai));
            jsonbundle.put("description", "");
            jsonbundle.put("print_caption", "Setoran " + GlobalVar.sess.get("label_tabungan"));
            jsonbundle.put("re_printing", false);
            jsonbundle.put("processing_code","211");
        }catch(JSONException e) {
            datamsg = "Transaksi Gagal !";
            closeHandler.sendEmptyMessage(3);
        }
        // The bundle travels as a JSON string in msg.obj, which closeHandler casts back to String.
        Message msg = Message.obtain();
        if (processingCode.equals("200120")){
            msg.what = 0;
        }else{
            msg.what = 1;
        }
        msg.obj = jsonbundle.toString();
        closeHandler.sendMessage(msg);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly through finish.
        super.finish();
    }
}
