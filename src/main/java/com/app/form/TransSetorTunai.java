/*
 * Takes a cash deposit into a savings account, working either offline against the local database
 * or online through an HTTPS gateway, as chosen by GlobalVar.ConnectionMode. The process button
 * checks location, account number, amount, the account's office group and a per-transaction limit.
 * Amounts above the limit can be sent to a supervisor for approval over a notify endpoint; the
 * answer comes back as a broadcast, and the request is then resent with the returned token. Each
 * request runs on a background thread (ajaxQuery, or ajaxQueryCekStatus for the status button),
 * which builds a receipt text and a JSON bundle and passes them to closeHandler on the main thread
 * to open a result screen or show datamsg. Shared fields such as nasabahinfo, transRecord,
 * datamsg, currentnom and the supervisor values carry state between these steps, so each path sets
 * them before the receipt builders read them.
 */
package com.app.form;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.constant.AB;
import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.CallFun;
import com.app.general.CustomAdapter;
import com.app.general.DialogCount;
import com.app.general.GpsTracker;
import com.app.general.MDialog;
import com.app.general.ResiFormat;
import com.app.general.ScanCode;
import com.app.http.AjaxQuery2;
import com.app.http.AjaxStatus;
import com.app.http.CallbackHandler;
import com.app.mposlib.readktp.KTP;
import com.app.mposlib.readktp.ParseKTP;
import com.app.sys.FontStyler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.IntentIntegrator;
import com.app.sys.IntentResult;
import com.app.general.Session;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the deposit form. Every request is started from a click, a scan result or the
 * approval broadcast, and ends in a message to closeHandler.
 */
public class TransSetorTunai extends BaseActivityIdle {

    private Button btnproses;
    private Button btncekstatus;
    private ImageButton btncard;
    private ImageButton btnbarcode;
    private ImageButton btnInputType;
    private ImageButton btncancel;
    private EditText edtEntry;
    private Context context;
    /**
     * Customer data for the current request. It is filled from the local database offline or from
     * the gateway reply online, then read by resiInquery and resiAdvice; it starts as an empty
     * record so those readers have an object even before a lookup succeeds.
     */
    private NasabahInfo nasabahinfo = new NasabahInfo();
    /**
     * Receipt text or error text shared across threads: background methods write it, then
     * closeHandler's case 3 shows it in a snackbar, so it must be set before sendEmptyMessage(3)
     * is called.
     */
    private String datamsg = "";
    /**
     * Transaction found by the status check, or filled from the online advice reply. resiAdvice
     * uses its record count to choose between a full receipt and a "no record" receipt.
     */
    private RecordTabTransaksi transRecord = new RecordTabTransaksi();
    private Spinner spinNominal;
    private EditText txtjmlsetor ;
    /**
     * Spinner entries. The last entry has value 0, which means the user types the amount into
     * txtjmlsetor.
     */
    private itemNominal[] items;
    private LinearLayout linominal;
    private LinearLayout liothernominal;

    protected ProgressDialog pdialog;
    /**
     * Longest amount text, in characters including separators, that the watcher still reformats;
     * longer text is left as typed.
     */
    int MAXLENGTH = 15;
    private GpsTracker gpsTracker;

    DialogCount myDialogView ;
    boolean isVipProfile = false;
    /**
     * Raw JSON array text of the supervisors available for approval, read from the session; it is
     * parsed only when an amount exceeds the limit.
     */
    String Otorisator = "";
    /**
     * Supervisor entry from jsonArray. It is last set by the dialog's spinner selection and read
     * when OK is pressed, so the name sent matches the selected row.
     */
    JSONObject dataOtotisator;
    Session session;
    List<String> data;
    JSONArray jsonArray = null;
    String deviceID = "";
    /**
     * Sent to the server as a string. It becomes "true" only in attemptShowMessage after an
     * accepted approval and is reset to "false" at the start of each approval message and on the
     * offline path.
     */
    String authorized = "false";
    /**
     * Random code sent with the approval request. A broadcast is acted on only if it carries the
     * same code, which ties each answer to the latest request.
     */
    String requestcode = "";
    /**
     * Sender id and token from an accepted approval. They are passed to the server with the
     * deposit request and copied into the receipt bundle.
     */
    String otorisator_id = "";
    String otorisator_token = "";
    /**
     * Account status read from the local transaction table on the offline path; inquiryTransaction
     * lets only 1 and 5 through.
     */
    int accountStatus ;
    /**
     * Transaction code chosen per request: 152/158 offline and 150/156 online. The first of each
     * pair is used when the customer's office equals kdKantorAO. The receipt builders label 150
     * and 156 as online.
     */
    int kodeTrans = 0;
    /**
     * Office code of the logged-in officer, compared with the customer's office code to choose
     * kodeTrans.
     */
    String kdKantorAO = "";
    /**
     * Last known position. It is read in onCreate, refreshed in resiInquery, and sent with online
     * requests and receipt bundles; it stays 0 if no location was obtained.
     */
    double latitude = 0;
    double longitude = 0;
    /**
     * Account or alternate number taken from edtEntry when processing starts. It is reused later
     * by inquiryTransaction and the ID-card check in onActivityResult.
     */
    String noRekening;
    boolean useOtorisator = false;
    private int defaultInputType;
    
    /**
     * Reads profile, supervisor settings and office code from the session before the widgets are
     * set up, prefills the account field from an optional "norek" extra, and takes a first GPS fix
     * or opens the location settings prompt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_main_setoran_tunai);
        gpsTracker = new GpsTracker(this);
        final LinearLayout layout = findViewById(R.id.llPhone);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.context = this;
        session = new Session(this);

        // GlobalVar.sess is replaced with a session bound to this screen. The rest of the class
        // reads settings through it, so it must be set before initWidget, which also writes to it.
        GlobalVar.sess = new Session(context);
        String profile = GlobalVar.sess.get("branchless_profile");
        Otorisator = GlobalVar.sess.get("otorisator_info");
        useOtorisator = GlobalVar.sess.getBoolean("use_otorisator");
        System.out.print(Otorisator);

		// The profile flag later blocks offline mode in the process button. A profile value of
		// null would throw here, because equalsIgnoreCase is called on it.
		if( profile.equalsIgnoreCase("VIPMOBILE") ) {
			isVipProfile = true;
		}
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setIcon(getResources().getDrawable(R.drawable.logo));
        ab.setTitle(getString(R.string.m_setoran_tunai));
        
        this.initWidget();
        
        // The extra may be missing, so the value is normalised to an empty string before it is put
        // into the field.
        String sNoRek = "";
        try {
            sNoRek = getIntent().getStringExtra("norek");
        } catch (Exception e) {
        }
        if( sNoRek == null ) {
            sNoRek = "";
        }

        // The location is only read once here. The process button builds a new GpsTracker and
        // checks it again before each deposit.
        if(gpsTracker.canGetLocation()){
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        }else{
            gpsTracker.showSettingsAlert();
        }

        kdKantorAO = GlobalVar.sess.get("kd_kantor");
		edtEntry.setText(sNoRek);
		edtEntry.requestFocus();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Menu item id 1 toggles the connection mode. Its icon comes from the current mode, so the
    	// offline/online choice is visible in the action bar.
    	menu.add(0, 1, 0, getString(R.string.ab_switch_connection_mode)).setIcon(AB.ConnectionMode.getIcon()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Returns false for items it does not handle, so other handlers can still process them.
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
    
    /**
     * Plain text input type used as the "text" state of the input-type toggle; any other tag value
     * means the field's original input type.
     */
    private static final int MAX_INPUT_TEXT = InputType.TYPE_CLASS_TEXT;
    
    /**
     * Binds the views and their listeners, fills the amount spinner, and stores two session
     * values. It must run before any listener or the watcher can fire, because they use the fields
     * set here.
     */
    private void initWidget() {
        Typeface tf = FontStyler.getFont(context, 7);

        edtEntry = (EditText)this.findViewById(R.id.edtEntry);
        edtEntry.setSingleLine(true);
        edtEntry.setTypeface(tf);
        // The layout's original input type is saved so the toggle can return to it.
        defaultInputType = edtEntry.getInputType();
        
        btnproses = (Button) this.findViewById(R.id.btnproses);
        btnproses.setOnClickListener(btnclick);

        btnInputType = (ImageButton) findViewById(R.id.btnInputType);
        // The button's tag holds the input type currently applied to edtEntry. The click handler
        // flips it between MAX_INPUT_TEXT and defaultInputType, swaps the background, and applies
        // the new type.
        btnInputType.setTag(defaultInputType);
        btnInputType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int inputType = (Integer) view.getTag();
                if ( inputType == MAX_INPUT_TEXT ) {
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
        
        btncard = (ImageButton) this.findViewById(R.id.btncard);
        btnbarcode = (ImageButton) this.findViewById(R.id.btnbarcode);

        btnbarcode = (ImageButton) this.findViewById(R.id.btnbarcode);
        btnbarcode.setOnClickListener(btnbarcode_click);
        
        btncard = (ImageButton) this.findViewById(R.id.btncard);
        btncard.setOnClickListener(btncard_click);
        
        txtjmlsetor = (EditText) findViewById(R.id.txtjmlsetor);
        txtjmlsetor.setTypeface(tf);
        // The watcher reformats the free amount as the user types; see the watcher for the rules.
        txtjmlsetor.addTextChangedListener(watcher);

        btncancel = (ImageButton) this.findViewById(R.id.btnCancelNominal);
        btncancel.setOnClickListener(btncancel_click);
        // Six entries: five fixed amounts and one free entry. The spinner shows each entry's
        // toString text, and the process button reads getValue for the selected position.
        items = new itemNominal[6];
        items[0] = new itemNominal("Rp. 10.000",10000);
        items[1] = new itemNominal("Rp. 25.000",25000);
        items[2] = new itemNominal("Rp. 50.000",50000);
        items[3] = new itemNominal("Rp. 100.000",100000);
        items[4] = new itemNominal("Rp. 200.000",200000);
        items[5] = new itemNominal("Lainnya",0);
        linominal= (LinearLayout) findViewById(R.id.liNominal);
        liothernominal= (LinearLayout) findViewById(R.id.liOtherNominal);
        spinNominal= (Spinner) findViewById(R.id.spinNom);
        CustomAdapter<itemNominal> adapter = new CustomAdapter<itemNominal>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinNominal.setAdapter(adapter);
        spinNominal.setOnItemSelectedListener(spinNominalSelected);
        GlobalVar.sess.put("st_inc","inc_transtab");
		GlobalVar.sess.put("st_type","1");
    }

    /**
     * A value of 0 shows the fixed-amount row; any other value shows the free-amount row and
     * focuses it. Callers pass View.VISIBLE (0) or View.GONE (8), so VISIBLE means the fixed row.
     */
    private void setNominalVisibility(int id){
        if(id==0){
            linominal.setVisibility(View.VISIBLE);
            liothernominal.setVisibility(View.GONE);
        }else{
            linominal.setVisibility(View.GONE);
            liothernominal.setVisibility(View.VISIBLE);
            txtjmlsetor.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("rawResultRek", "resume");
        showResultScanNorek();
    }

    @Override
    public void onDestroy() {
        // Drops the approval receiver when the screen closes, so a late broadcast cannot reach a
        // finished activity.
        releaseReceiver(activityReceiver);
        super.onDestroy();
    }

    private void showResultScanNorek() {
        String raw_result_norek_dest = session.getString("RAW_RESULT");
        Log.i("rawResultRek", "showscan" + raw_result_norek_dest);
        if (!TextUtils.isEmpty(raw_result_norek_dest)) {
            raw_result_norek_dest = raw_result_norek_dest.replace("SCANCODE-", "");
            Log.i("rawResultRek", "showscan" + raw_result_norek_dest);
        }
    }

    /**
     * Clears the previous scan result, then starts the scanner with request code 2 only if the
     * camera permission check passes. onActivityResult puts the scanned text into edtEntry.
     */
    private void callScanCode() {
        session.put("RAW_RESULT", "");
        String[] permission = {"android.permission.CAMERA"};
        if (CallFun.checkPermission(this, permission, this)) {
            Intent intent = new Intent(this, ScanCode.class);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Choosing the last entry ("Lainnya") hides the fixed row and opens the free-amount field; any
     * other choice shows the fixed row again.
     */
    private AdapterView.OnItemSelectedListener spinNominalSelected = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            int lastIndex = items.length - 1;
            if (position == lastIndex) {
                setNominalVisibility(View.GONE);
            } else {
                setNominalVisibility(View.VISIBLE);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }

    };

    /**
     * Returns to the first fixed amount and clears the free amount, undoing a "Lainnya" choice.
     */
    private View.OnClickListener btncancel_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setNominalVisibility(View.VISIBLE);
            spinNominal.setSelection(0);
            txtjmlsetor.setText("");
        }
    };
    
    // formats the typed amount with '.' as grouping and ',' as decimal separator
    private TextWatcher watcher = new TextWatcher() {
        // Last text this watcher wrote. Skipping it prevents the setText below from being
        // formatted a second time.
        private String current = "";

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Dots are grouping marks, so they are removed before parsing. For example, typing
            // "1234567" gives "1.234.567", and typing "1.234,5" yields "1234,5", parsed as 1234.5
            // and shown as "1.234,5".
            if (!charSequence.toString().equals(current) && charSequence.length()<=MAXLENGTH) {
                String cleanString = charSequence.toString().replaceAll("[.]", "");
                if (cleanString.length() > 0) {
                    // The listener is removed while setText runs; otherwise setText would call
                    // onTextChanged again and loop.
                    txtjmlsetor.removeTextChangedListener(this);
                    // Formatting is skipped while the text ends in a comma, has more than one
                    // comma, or has a comma and ends in 0. This lets "1234," and "1234,50" be
                    // typed without being rewritten to "1.234" or "1.234,5".
                    if (!cleanString.substring(cleanString.length()-1).equals(",") && cleanString.indexOf(',') == cleanString.lastIndexOf(',')
                            && !(cleanString.contains(",") && cleanString.endsWith("0"))) {
                        double parsed = Double.parseDouble(cleanString.toString().replaceAll("[,]", "."));
                        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                        otherSymbols.setDecimalSeparator(',');
                        otherSymbols.setGroupingSeparator('.');
                        DecimalFormat df = new DecimalFormat("#,###,###.##",otherSymbols);
                        String formatted = df.format(parsed);
                        current = formatted;
                        txtjmlsetor.setText(formatted);
                        // The cursor is moved to the end, because the formatted text is usually
                        // longer or shorter than what was typed.
                        txtjmlsetor.setSelection(formatted.length());
                    }

                    txtjmlsetor.addTextChangedListener(this);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Applies the chosen input type, puts focus on the field with a Done action, and asks for the
     * soft keyboard so the new keyboard type appears at once.
     */
    private void setEditInputType(int newInputType) {
        edtEntry.setInputType(newInputType);

        edtEntry.requestFocus();
        edtEntry.setImeOptions(EditorInfo.IME_ACTION_DONE);


        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtEntry, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Amount as a plain digit string. It is set by the process button and later used for the
     * request, the approval message and the resend after approval.
     */
    String currentnom = "0";
    private View.OnClickListener btnbarcode_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            callScanCode();
        }
    };



    /**
     * Reads a card into the account field. The field and Global.cardinfo are cleared first, so
     * only the new read can fill them. Device type 0 uses the card-load command with the MSR
     * receiver; other devices get a fixed command, a prompt, and the general receive thread. Both
     * report to mHandler.
     */
    private View.OnClickListener btncard_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            edtEntry.setText("");
            Global.cardinfo = "";
            BluetoothPrinterService.isreceive=false;
            if(GlobalVar.getDeviceType()==0){
                Log.e("MSR","type1");
                BluetoothPrinterService.sendSocketMsg(Command.LOAD_CARD_ABM);
                BluetoothPrinterService.startReceiveMSR(mHandler);
            }else{
                Log.e("MSR","type2");
                byte[] commandcancel = StringUtil.hexStringToBytes("C0 48 32 30 30 30 32 20 20 20 20 C1");
                SnackBar sb = new SnackBar(TransSetorTunai.this, "Silahkan masukan/gesek kartu!", "OK", true);
                sb.show();
                BluetoothPrinterService.sendSocketMsg(commandcancel);
                BluetoothPrinterService.startReceiveThread(mHandler);
            }
        }
    };
    /**
     * Handles card reader results. For what 1, arg1 9 copies Global.cardinfo into the field, 13
     * reports a read failure and 12 a format error. isreceive is cleared after every message,
     * whatever its value.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int s = msg.arg1;
                switch(s){
                    case 9:
                        edtEntry.setText( Global.cardinfo);
                        BluetoothPrinterService.isreceive = false;
                        break;
                    case 13:
                        SnackBar sb = new SnackBar(TransSetorTunai.this, "Tidak dabat membaca data, silahkan ulangi!", "OK", true);
                        sb.show();
                        BluetoothPrinterService.isreceive = false;
                        break;
                    case 12:
                        SnackBar sb3 = new SnackBar(TransSetorTunai.this, "Message format error!", "OK", true);
                        sb3.show();
                        BluetoothPrinterService.isreceive = false;
                        break;
                }
            }BluetoothPrinterService.isreceive = false;
        }
    };

    /**
     * Status check for an existing transaction: needs a non-empty id and then runs the
     * one-argument startRequest, which leads to ajaxQueryCekStatus.
     */
    private View.OnClickListener btnCekclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String idnasabah = edtEntry.getText().toString();
            if (idnasabah.equalsIgnoreCase("") || idnasabah == null) {
                SnackBar sb = new SnackBar(TransSetorTunai.this, "Id nasabah/no referensi kosong, request dibatalkan!", "OK", true);
                sb.show();
                return;
            }
            startRequest(idnasabah);
        }
    };

    private View.OnClickListener btnclick = new View.OnClickListener() {
        // Main deposit flow. Each early return shows a message and stops before any request is
        // made. The order is: location, approval receiver, sync check, offline profile rule,
        // amount, account number, office group, then the limit.
        public void onClick(View v) {
            // A new tracker is made on each press so the location check reflects the current
            // settings, not those seen in onCreate.
            gpsTracker = new GpsTracker(TransSetorTunai.this);
            if (gpsTracker.canGetLocation()){

                IntentFilter filter = new IntentFilter();
                filter.addAction("ibsotorisator.ussi.com.ibsotorisator.USER_ACTION");
                if (!getResources().getString(R.string.mpos_device).equalsIgnoreCase("1")) {
                    // Only this app's own push service may hand in the supervisor's answer.
                    registerOwnReceiver(activityReceiver, filter);
                }
                noRekening = edtEntry.getText().toString();
                if( noRekening == null ) {
                    noRekening = "";
                }

                // SystemUtils decides whether the device may transact; on false it returns without
                // a message of its own here.
                boolean proceed = SystemUtils.authorizedSyCheck(context);

                if( ! proceed ) {
                    return;
                }

                if( isVipProfile == true &&
                    GlobalVar.ConnectionMode == 0 ) {
                    SnackBar sb = new SnackBar(TransSetorTunai.this, "Lembaga terintegrasi dengan VipMobile tidak mendukung mode Offline", "OK", true);
                    sb.show();
                    return;
                }

                // A selected value of 0 means the free field. Its dots are removed, so "250.000"
                // becomes "250000"; a decimal entry such as "1.234,5" becomes "1234,5", fails the
                // parse below and shows the invalid-amount message.
                itemNominal itemVal = (itemNominal) items[spinNominal.getSelectedItemPosition()];
                if(itemVal.getValue() == 0) {
                    String nom = txtjmlsetor.getText().toString().trim().replaceAll("[.]", "");

                    if( nom.equals("") ) {
                        SnackBar sb = new SnackBar(TransSetorTunai.this, "Harap memasukan nominal!", "OK", true);
                        sb.show();
                        return;
                    }
                    currentnom = nom;
                } else {
                    currentnom = String.valueOf(itemVal.getValue()) ;
                }

                try {
                    Double.parseDouble(currentnom);
                } catch (Exception err) {
                    SnackBar sb = new SnackBar(TransSetorTunai.this, "Nominal yang dimasukan tidak valid!", "OK", true);
                    sb.show();
                    return;
                }

                if (noRekening.length() == 0) {
                    SnackBar sb = new SnackBar(TransSetorTunai.this, "No rekening kosong, request dibatalkan!", "OK", true);
                    sb.show();
                    return;
                }
				
				// dbnasabah
				CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
				
				CRUDGlobal dbglobal = null;
				try{
					// Looks up the account's group code. An empty code skips the group check; a
					// non-empty code must be allowed by CRUDGlobal or the deposit is refused with
					// the group name from the session.
					String kodeGroup = dbnasabah.getKodeGroupById(noRekening, String.valueOf(1));
					dbnasabah.close();
					if(kodeGroup.length()>0){
						String dirPath = "";
						if (Build.VERSION.SDK_INT >= 30) { //Build.VERSION_CODES.R (Android 11)
							dirPath = "/storage/emulated/0/Documents/Android/System/cache/log/file";
						} else {
							dirPath = "/Android/data/com.android.data/cache/log/file";
						}
						dbglobal = new CRUDGlobal(context,dirPath);
						boolean isValid = dbglobal.checkKodeGroupValid(1, kodeGroup);
						dbglobal.close();
						if(isValid==false){
							String kdGroupName = GlobalVar.sess.get("tab_group").replace("_", "");
							String err = "Anda tidak dapat melakukan transaksi untuk rekening di "+ kdGroupName +" "+kodeGroup+"!";
							Dialog dialog = new Dialog(context,"Informasi",err,1);
							dialog.show();
							return;
						}
					}
				}catch(SQLException e){
					// Both handles are closed on a database error before the message is shown, so
					// no cursor or connection is left open.
					dbnasabah.close();
					if (dbglobal != null) {
						dbglobal.close();
					}
					String groupId = GlobalVar.sess.get("tab_group");
        			Dialog dialog = new Dialog(context,"Informasi",groupId+" tidak ada di database local",1);
        			dialog.show();
					return ;
				}

                // Compares the amount with the session limit. For example, with a limit of
                // 5,000,000 an amount of 7500000 takes the approval path, while 5000000 goes
                // straight to the inquiry.
                float max_penerimaan = Float.parseFloat(currentnom);
                if ( max_penerimaan  > GlobalVar.sess.getFloat("max_penerimaan")) {
                    // Above the limit: approval is possible only when supervisors are enabled and
                    // the mode is online. Otherwise the limit message is shown and nothing is
                    // sent.
                    if(useOtorisator==true){ // CEK PARAMETER OTORISATOR
                        try {
                            jsonArray = new JSONArray(Otorisator);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SnackBar sb = new SnackBar(TransSetorTunai.this, "Data otorisator tidak valid, request dibatalkan!", "OK", true);
                            sb.show();
                            return;
                        }
                        if(GlobalVar.ConnectionMode == 1) {
                            // Each row reads as "device_id - name" in the same order as jsonArray,
                            // so the spinner position can be used as an index into the array.
                            data = new ArrayList<>();
                            try {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    dataOtotisator = jsonArray.getJSONObject(i);
                                    data.add(dataOtotisator.get("device_id") + " - " + dataOtotisator.get("otorisator_name"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(TransSetorTunai.this);
                            LayoutInflater layoutInflater = TransSetorTunai.this.getLayoutInflater();
                            final View dialogView = layoutInflater.inflate(R.layout.dialog_spinner_new, null);
                            builder.setTitle("Otorisator");
                            Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinner);

                            ArrayAdapter<String> adapter = new ArrayAdapter<>(TransSetorTunai.this, android.R.layout.simple_spinner_item, data);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(adapter);
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    try {
                                        dataOtotisator = jsonArray.getJSONObject(i);
                                        deviceID = dataOtotisator.getString("device_id");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        // OK sends the approval request for the selected
                                        // supervisor. The deposit itself is sent later, from
                                        // attemptShowMessage, once an acceptance arrives.
                                        getToken(dataOtotisator.get("otorisator_name").toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            builder.setView(dialogView);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }else{
                            SnackBar sb = new SnackBar(TransSetorTunai.this, "Nominal transaksi melebihi batas penerimaan maksimum Rp. "+StringUtils.formatCurrency(GlobalVar.sess.getFloat("max_penerimaan"))+", request dibatalkan!", "OK", true);
                            sb.show();
                        }
                    }else{
                        SnackBar sb = new SnackBar(TransSetorTunai.this, "Nominal transaksi melebihi batas penerimaan maksimum Rp. "+StringUtils.formatCurrency(GlobalVar.sess.getFloat("max_penerimaan"))+", request dibatalkan!", "OK", true);
                        sb.show();
                        return;
                    }
                } else {
                    // Within the limit. Offline, the account status is read first for
                    // inquiryTransaction. On a device where the mpos_device flag is "1", an ID
                    // card is read first (request 0) and the inquiry runs only after the card
                    // matches the account.
                    if (GlobalVar.ConnectionMode == 0) {
                        authorized = "false";
                        CRUDRecordTransTab dbtrans = new CRUDRecordTransTab(context);
                        accountStatus = dbtrans.get_stnasabahtab(noRekening);//DI CEK STATUS REKENINGNYA DI RECORD TRANSSAKSI
                        if (getResources().getString(R.string.mpos_device).equalsIgnoreCase("1")) {
                            Intent intent = new Intent(TransSetorTunai.this, ReadKTPActivity.class);
                            intent.putExtra("formCall",1);
                            startActivityForResult(intent, 0);
                        } else {
                            inquiryTransaction();
                        }
                    } else {
                        // HANDLE ONLINE
                        if (getResources().getString(R.string.mpos_device).equalsIgnoreCase("1")) {
                            Intent intent = new Intent(TransSetorTunai.this, ReadKTPActivity.class);
                            intent.putExtra("formCall",1);
                            startActivityForResult(intent, 0);
                        } else {
                            inquiryTransaction();
                        }
                    }
                }
            }	 else {
                gpsTracker.showSettingsAlert();
            }
        }
    };

    /**
     * Routes results by request code: 0 is the ID-card check for mpos_device devices, 2 is the
     * in-app scanner, and the last code is the IntentIntegrator scan. A result code of 0
     * (cancelled) is ignored there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && getResources().getString(R.string.mpos_device).equalsIgnoreCase("1")) {
            if (resultCode == 0xa) {
                // A result of "4" skips the check. Otherwise the NIK from the card is checked
                // against noRekening, and only a match lets inquiryTransaction run.
                if( !data.getStringExtra("result").equalsIgnoreCase("4")){
                    ParseKTP parseKTP = new ParseKTP();
                    KTP ktp = (KTP)data.getSerializableExtra("ktp");
                    parseKTP.getPhoto(data.getStringExtra("photoKtp"));
                    String noId = ktp.getNik();
                    CRUDRecordTabTransaksi crudRecordTabTransaksi = new CRUDRecordTabTransaksi(this);
                    boolean validasi = crudRecordTabTransaksi.getValidasi(noId,noRekening);
                    if(validasi){
                        inquiryTransaction();
                    }else {
                        SnackBar sb = new SnackBar(this, "Nomor Ktp tidak sama dengan nomor rekening", "OK", true);
                        sb.show();
                    }
                }
            }
        } else if (requestCode == 2) {
            try {
                Log.i("rawResultRek", "onActivityResult" + data.getStringExtra("SCANCODE"));
                edtEntry.setText(data.getStringExtra("SCANCODE"));
            } catch (Exception err) {
            }
        } else if(requestCode == 195543262){
            if(resultCode != 0){
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if(result != null){
                    String upc = result.getContents();
                    edtEntry.setText(upc);
                }
            }
        }
    }

    /**
     * Offline requests go ahead only for account status 1 or 5; other statuses are turned into a
     * message (for example 3 gives "Rekening telah ditutup!"). Online requests are sent without a
     * local status check, and the server decides.
     */
    public void inquiryTransaction() {
        if (GlobalVar.ConnectionMode == 0) {
            if (!(accountStatus == 1
                    || accountStatus == 5
            )) {
                String pesan = "";
                switch (accountStatus) {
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
                }
                SnackBar sb = new SnackBar(TransSetorTunai.this, pesan + ", request dibatalkan", "OK", true);
                sb.show();
            } else {
                startRequest(noRekening, currentnom, authorized, otorisator_id, otorisator_token);
            }
        } else {
            startRequest(noRekening,currentnom,authorized,otorisator_id,otorisator_token);
        }

    }

    /**
     * Sends an approval request to the chosen supervisor device through the auth service's
     * /reqNotify endpoint. A fresh 10-digit request code is made for each call and later matched
     * in attemptShowMessage. The deposit amount and supervisor name go into the request message.
     */
    public void getToken(String otorisator) {
        MaterialDialog pdialogg = MDialog.getProgressDialog(context,"Sedang memproses..");
        requestcode = StringUtils.generateRandomNumber(10);
        JSONObject jsonObject = new JSONObject();
        String bodyMessage = "";
        try {
            jsonObject.put("sender_uid", GlobalVar.sess.get("no_device"));
            jsonObject.put("kode_kantor", GlobalVar.sess.get("kd_kantor"));
            jsonObject.put("nama_kantor","");
            jsonObject.put("full_name", GlobalVar.sess.get("name"));
            jsonObject.put("destination_uid", deviceID);
            jsonObject.put("bank_code",GlobalVar.sess.get("institution_id"));
            jsonObject.put("request_code",requestcode);
            jsonObject.put("request_message","Permintaan Setoran "+otorisator+" Sebesar  "+"Rp. "+currentnom);
            bodyMessage = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AjaxQuery2 ajaxQuery2 = new AjaxQuery2();
        try {
            String gatewayaddrpath = session.get("ip_addr");
            String gatewayportpath = session.get("port_auth_service");
            // Host and port come from the session. The 30000 passed here is the request time limit
            // given to AjaxQuery2.
            ajaxQuery2.post("http://"+session.get("ip_addr")+":"+gatewayportpath+"/reqNotify", 30000, bodyMessage, new CallbackHandler() {
                @Override
                public void onStart() {
                    pdialogg.show();
                }

                @Override
                public void onSuccess(int status, JSONObject object) {
                    pdialogg.dismiss();
                    try {
                        String rd = object.getString("response_data");
                        String rm = object.getString("response_message");

                        // Response code "00" means the request was delivered: a 60-count waiting
                        // dialog opens, and the answer arrives through activityReceiver. Any other
                        // code shows the server's response_message.
                        if(object.getString("response_code").equalsIgnoreCase("00")) {
                            myDialogView = new DialogCount(TransSetorTunai.this, "Permintaan Otorisator Sedang Di Proses", "", "YES", "Batal", 60);
                            myDialogView.show();
                            myDialogView.setOnDialogListener(new DialogCount.DialogListener() {
                                @Override
                                public void onPositiveClick() {
                                    unregisterReceiver(activityReceiver);
                                }

                                @Override
                                public void onNegativeClick() {
                                    myDialogView.dismissDialog();
                                    CloseDialog("true");
                                }
                            });
                        }
                        else{
                            SnackBar sb = new SnackBar(TransSetorTunai.this, rm, "OK", true);
                            sb.show();
                            return;
                        }
                    } catch (JSONException e) {
                        SnackBar sb = new SnackBar(TransSetorTunai.this, e.getMessage(), "OK", true);
                        sb.show();
                        return;
                    }
                }

                @Override
                public void onFailed(AjaxStatus ajaxStatus) {
                    pdialogg.dismiss();
                    SnackBar sb = new SnackBar(TransSetorTunai.this, ajaxStatus.getContent(), "OK", true);
                    sb.show();
                    return;
                }
            });
        }catch (Exception s){
            SnackBar sb = new SnackBar(TransSetorTunai.this, s.getMessage(), "OK", true);
            sb.show();
            return;
        }

    }

    //MENERIMA SEMUA TRANSAKSI REQUEST OTORISATOR YANG TELAH DIATUR SAAT GENERATE NOTIFY
    private BroadcastReceiver activityReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getExtras()!=null){
                Map<String,String> mapExtra = new HashMap<String,String>();
                for (String key: intent.getExtras().keySet())
                {
                    String value = intent.getExtras().getString(key);
                    mapExtra.put(key,value);
                }
                attemptShowMessage(mapExtra,true);
            }
        }
    };

    /**
     * Shows the progress dialog on the calling thread, then runs ajaxQuery on a new thread,
     * because the database and HTTPS calls must not block the UI. closeHandler dismisses the
     * dialog when the result is posted.
     */
    private void startRequest(String id, final String jml, final String  authorized,final String otorisatorID,final String otorisatorToken){
        pdialog = ProgressDialog.show(context, "Send request, please wait...");
        final String _id = id;
        new Thread(new Runnable() {
            public void run() {
                ajaxQuery(_id,jml,authorized,otorisatorID,otorisatorToken);

            }
        }).start();
    }

    /**
     * Runs on the background thread. Offline, it loads the customer from the local database and
     * builds the receipt at once. Online, it builds a request with processing code 210 and passes
     * it to inqOnline.
     */
    public void ajaxQuery(String id, String jml, String  authorized,String otorisatorID,String otorisatorToken){

        if (GlobalVar.ConnectionMode == 0) {
            CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
            try{
                // The setting chooses whether the id is matched as an alternate number or as an
                // account number.
                if (GlobalVar.sess.getBoolean("filter_norek_alternatif"))
                    nasabahinfo = dbnasabah.getNasabahInfo(id,"1");
                else
                    nasabahinfo = dbnasabah.getNasabahInfoNoRek(id,"1");
            }catch (SQLException e){
                datamsg = "Field tidak lengkap !";
                closeHandler.sendEmptyMessage(3);
                return;
            }
            //set saldo
            if (GlobalVar.sess.getBoolean("show_balance")){
                CRUDRecordTransTab dbtrans = new CRUDRecordTransTab(context);
                nasabahinfo.setSaldo(dbtrans.getSaldoAkhir(id));
            }

            if(kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())){
                kodeTrans = 152;
            }else{
                kodeTrans = 158;
            }

            resiInquery(id,jml,kodeTrans,100);
        }else{
            JSONObject json = new JSONObject();
            // request online
            try {
                json.put("username", GlobalVar.sess.get("user"));
                json.put("userpwd", GlobalVar.sess.get("pass"));
                json.put("processing_code", "210");
                json.put("device_id", GlobalVar.sess.get("id_device"));
                json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
                json.put("uid", GlobalVar.sess.get("userid"));
                json.put("authorized",authorized);
                json.put("otorisator_id", otorisatorID);
                json.put("otorisator_token", otorisatorToken);
                json.put("longitude", String.valueOf(longitude));
                json.put("latitude", String.valueOf(latitude));
                json.put("no_rek", id);
            } catch (JSONException e) {
                datamsg = "Transaksi Gagal !";
                closeHandler.sendEmptyMessage(3);
            }
            inqOnline(json,id,jml);
        }
    }

    private void clearform(){
        txtjmlsetor.setText("");
        edtEntry.setText("");
    }

    //resiformat inquery TAB
    public void resiInquery(String id, String jml, int type , int my_type) {
        JSONObject jsonBundle = new JSONObject();
        String RC = "";
        double _jml_double = 0;

        datamsg = "";
        String jenis="";

        try {
            // An amount that does not parse becomes 0, and 0 skips the minimum check below,
            // because that check needs a positive amount.
            _jml_double = Double.parseDouble(jml);
        } catch (Exception err) {
            _jml_double = 0;
        }

        try {
            datamsg = "";
            datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
            datamsg = datamsg + ResiFormat.CenterLn("Informasi Rekening", "*");
            datamsg = datamsg + ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
            datamsg = datamsg + ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
            datamsg = datamsg + ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
            datamsg = datamsg + ResiFormat.leftPadLn("TGL", StringUtils.getFormattedDate("dd/MM/yyyy"));
            datamsg = datamsg + ResiFormat.leftPadLn("WKT", StringUtils.getFormattedDate("HH:mm:ss"));
            datamsg = datamsg + ResiFormat.CenterLn("", "-");

            if(type==150 || type==156) {
                jenis = "[ONLINE]";
                RC = "00";
            }else{
                jenis = "[OFFLINE]";
                RC = "00";
            }

            if (nasabahinfo.getRecordCount() == 0) {
                datamsg = datamsg + ResiFormat.CenterLn("", "-");
                datamsg = datamsg + ResiFormat.newLine();
                datamsg = datamsg + ResiFormat.CenterLn("[rek simp tidak tercatat!]", " ");
                datamsg = datamsg + ResiFormat.newLine();
                datamsg = datamsg + ResiFormat.CenterLn("", "-");
                datamsg = datamsg + jenis;
                RC = "9001";
            } else {
                // For example, a minimum of 20000 with an amount of 10000 gives a receipt with the
                // minimum message and RC 9002. An amount of 25000 gets the normal receipt.
                if (nasabahinfo.getSetoranMinimum() > _jml_double && _jml_double > 0) {
                    String msgerr = "Maaf, jumlah setoran kurang dari setoran minimum. Setoran minimum anda sebesar Rp. " +
                            StringUtils.formatCurrency(nasabahinfo.getSetoranMinimum());
                    datamsg = datamsg + ResiFormat.leftPadLn("rek simp", nasabahinfo.getNoRekening());
                    if (GlobalVar.sess.getBoolean("show_balance") && GlobalVar.sess.getBoolean("show_saldo_awal"))
                        datamsg = datamsg + ResiFormat.leftPadLn("saldo awal", "Rp. " + StringUtils.formatCurrency(Double.valueOf(nasabahinfo.getSaldo())));
                    datamsg = datamsg + ResiFormat.CenterLn(nasabahinfo.getNamaNasabah(), " ");
                    datamsg = datamsg + StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
                    datamsg = datamsg + ResiFormat.CenterLn("", "-");
                    datamsg = datamsg + ResiFormat.leftPadLn("jumlah setoran ", "Rp. " + StringUtils.formatCurrency(jml) + "]");
                    datamsg = datamsg + ResiFormat.CenterLn("", "-");
                    datamsg = datamsg + ResiFormat.newLine();
                    datamsg = datamsg + StringUtils.getJustifiedFormat(msgerr);
                    datamsg = datamsg + ResiFormat.newLine();
                    datamsg = datamsg + ResiFormat.CenterLn("", "-");
                    datamsg = datamsg + jenis;
                    RC = "9002";
                } else {
                    if (nasabahinfo.getRecordCount() > 0) {
                        datamsg = datamsg + ResiFormat.leftPadLn("rek simp", nasabahinfo.getNoRekening());
                        if (GlobalVar.sess.getBoolean("show_balance") && GlobalVar.sess.getBoolean("show_saldo_awal"))
                            datamsg = datamsg + ResiFormat.leftPadLn("saldo awal", "Rp. " + StringUtils.formatCurrency(Double.valueOf(nasabahinfo.getSaldo())));
                        datamsg = datamsg + ResiFormat.CenterLn(nasabahinfo.getNamaNasabah(), " ");
                        datamsg = datamsg + ResiFormat.leftPadLn("Nama QQ", nasabahinfo.get_nama_qq());
                        datamsg = datamsg + StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
                        datamsg = datamsg + ResiFormat.CenterLn("", "-");
                        datamsg = datamsg + ResiFormat.newLine();
                        datamsg = datamsg + ResiFormat.CenterLn("[jumlah setoran Rp. " + StringUtils.formatCurrency(jml) + "]", " ");
                        datamsg = datamsg + ResiFormat.newLine();
                        datamsg = datamsg + ResiFormat.CenterLn("", "-");
                        datamsg = datamsg + jenis;
                    } else {
                        datamsg = datamsg + ResiFormat.CenterLn("", "-");
                        datamsg = datamsg + ResiFormat.newLine();
                        datamsg = datamsg + ResiFormat.CenterLn("[Kesalahan tidak diketahui!]", " ");
                        datamsg = datamsg + ResiFormat.newLine();
                        datamsg = datamsg + ResiFormat.CenterLn("", "-");
                        datamsg = datamsg + jenis;
                        RC = "99";
                    }
                }
            }

            jsonBundle.put("no_alternatif",nasabahinfo.getNoAlternatif());
            jsonBundle.put("no_rekening",nasabahinfo.getNoRekening());
            jsonBundle.put("nama_nasabah",nasabahinfo.getNamaNasabah());
            jsonBundle.put("alamat",nasabahinfo.getAlamat());
            jsonBundle.put("saldo",nasabahinfo.getSaldo());
            jsonBundle.put("amount",_jml_double);
            jsonBundle.put("kode_trans",type);
            jsonBundle.put("my_kode_trans",my_type);
            jsonBundle.put("message",datamsg);
            jsonBundle.put("RC",RC);
            jsonBundle.put("authorized",authorized);
            jsonBundle.put("otorisator_id",otorisator_id);
            jsonBundle.put("otorisator_token",otorisator_token);
            jsonBundle.put("nama_qq",nasabahinfo.get_nama_qq());
            jsonBundle.put("kode_kantor",nasabahinfo.getKodeKantor());
            jsonBundle.put("kode_kantor_ao",kdKantorAO);
            // The position is refreshed just before it goes into the bundle, so the deposit
            // carries the location at confirmation time rather than at screen start.
            if(gpsTracker.canGetLocation()){
                latitude = gpsTracker.getLatitude();
                longitude = gpsTracker.getLongitude();
            }
            jsonBundle.put("latitude",latitude);
            jsonBundle.put("longitude",longitude);

            inquiryHandling(jsonBundle,"210");
        } catch (Exception e) {
            datamsg = "Request gagal #[-5] : " + e.getMessage();
            closeHandler.sendEmptyMessage(3);
        }
    }

    //menerima respon request inquery TAB NASABAH ONLINE
    public void inqOnline(JSONObject _params,String id,String jml) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("data", _params.toString());
        String postUrl = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
        try {
            String filekey= "iclient.bks";
            String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi");
            String fullfilekey = path + filekey;
            File kfile = new File(fullfilekey);
            FileInputStream fis = null;
            // If the key file is missing, FileInputStream throws FileNotFoundException, an
            // IOException, so the user sees "Transaksi Gagal!".
            fis = new FileInputStream(kfile);
            String hasil = GlobalUtility.sendHttpsRequest(params, postUrl, fis, GlobalVar.key_public);
            if (hasil.equals("00") || hasil.equals("0000")) {
                JSONObject jisi=GlobalUtility.jisi;
                try {
                    nasabahinfo.setRecordCount(1);
                    nasabahinfo.setNoAlternatif(jisi.getString("username"));
                    nasabahinfo.setNoRekening(jisi.getString("no_rek"));
                    nasabahinfo.setNamaNasabah(jisi.getString("nama_nasabah"));
                    nasabahinfo.setAlamat(jisi.getString("alamat"));
                    nasabahinfo.setSaldo(jisi.getDouble("saldo"));
                    nasabahinfo.setKodeKantor(jisi.getString("kd_kantor"));
                    // nama_qq may be absent from the reply; it then becomes an empty string so the
                    // receipt and bundle still have a value.
                    try {
                        nasabahinfo.set_nama_qq(jisi.getString("nama_qq"));
                    }catch (Exception e3){
                        nasabahinfo.set_nama_qq("");
                    }

                    if(kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())){
                        kodeTrans = 150;
                    }else{
                        kodeTrans = 156;
                    }

                    resiInquery(id,jml,kodeTrans, 100);
                } catch (JSONException e) {
                    datamsg = GlobalUtility.response_msg + "\n";
                    closeHandler.sendEmptyMessage(3);
                }
            }else {
                displayerror(hasil);
            }
        }catch (IOException e) {
            datamsg = "Transaksi Gagal!";
            closeHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Builds a receipt whose body is the gateway's reply text, with RC 9001. It is sent with code
     * 200120, so it opens the general info screen instead of the deposit screen.
     */
    private void displayerror(String respon){
        JSONObject jsonBundle = new JSONObject();
        String RC = "";
        datamsg = "";
        datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
        datamsg = datamsg + ResiFormat.CenterLn("Informasi Rekening", "*");
        datamsg = datamsg + ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
        datamsg = datamsg + ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
        datamsg = datamsg + ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
        datamsg = datamsg + ResiFormat.leftPadLn("TGL", StringUtils.getFormattedDate("dd/MM/yyyy"));
        datamsg = datamsg + ResiFormat.leftPadLn("WKT", StringUtils.getFormattedDate("HH:mm:ss"));
        datamsg = datamsg + ResiFormat.CenterLn("", "-");
        datamsg = datamsg + ResiFormat.newLine();
        datamsg = datamsg + StringUtils.getFormatedNasabahAddr(respon);
        datamsg = datamsg + ResiFormat.newLine();
        datamsg = datamsg + ResiFormat.CenterLn("", "-");
        RC = "9001";
        try {
            jsonBundle.put("message",datamsg);
            jsonBundle.put("RC",RC);
            inquiryHandling(jsonBundle,"200120");
        } catch (JSONException e) {
            e.printStackTrace();
            datamsg = "Transaksi Gagal!";
            closeHandler.sendEmptyMessage(3);
        }
    }

    // cek status transaksi
    private void startRequest(String   id){
        pdialog = ProgressDialog.show(context, "Send request, please wait...");
        final String _id = id;
        new Thread(new Runnable() {
            public void run() {
                ajaxQueryCekStatus(_id);
            }
        }).start();
    }

    //fungsi cek status resiformat online dan offline
    private void ajaxQueryCekStatus(String id) {
        if (GlobalVar.ConnectionMode == 0) {
            CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
            CRUDRecordTransTab dbTrans = new CRUDRecordTransTab(context);
            transRecord = dbTrans.getDataTrans(id);
            if(transRecord.getRecordCount() > 0) {
                nasabahinfo = dbnasabah.getNasabahInfo(transRecord.getNoRek(),"1");
                //set saldo transrecord
                CRUDRecordTransTab dbtrx = new CRUDRecordTransTab(context);
                // Colons are removed so the stored date and time match the compact form
                // getSaldoAkhir takes, for example "10:15:30" becomes "101530".
                double saldoAwal = dbtrx.getSaldoAkhir(transRecord.getNoRek(),transRecord.getTglTrans().replace(":",""),transRecord.getTimeTrans().replace(":",""));
                nasabahinfo.setSaldo(saldoAwal);
            }

            // If no transaction was found, nasabahinfo keeps whatever the last request left in it,
            // and the office comparison uses that value.
            if(kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())){
                kodeTrans = 152;
            }else{
                kodeTrans = 158;
            }
            resiAdvice(id, kodeTrans, 100);
        }else{
            JSONObject json = new JSONObject();
            CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
            nasabahinfo = dbnasabah.getNasabahInfo(edtEntry.getText().toString(),"1");
            if(kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())){
                kodeTrans = 150;
            }else{
                kodeTrans = 156;
            }
            // for online
            try {
                json.put("username", GlobalVar.sess.get("user"));
                json.put("userpwd", GlobalVar.sess.get("pass"));
                json.put("processing_code", "212");
                json.put("device_id", GlobalVar.sess.get("id_device"));
                json.put("kd_trx", kodeTrans);
                json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
                json.put("uid", GlobalVar.sess.get("userid"));
                json.put("no_rek", id);
                json.put("latitude", latitude);
                json.put("longitude", longitude);
            } catch (JSONException e) {
                datamsg = "Transaksi Gagal !";
                closeHandler.sendEmptyMessage(3);
            }
            adviceOnline(json, id);
        }
    }

    /**
     * Created on the main thread with the activity, so worker threads post results here for the
     * UI. It dismisses the progress dialog first. what 0 and 9 open ScreenInfo, 1 opens
     * ScreenInfoSetoran, and both clear the form; 3 shows datamsg.
     */
    private Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {

           if(pdialog!=null)
               pdialog.dismiss();

            switch (msg.what) {
                case 0:
                case 9:
                    clearform();
                    Intent intent = new Intent(context, ScreenInfo.class);
                    String jsonbundle = (String) msg.obj;
                    intent.putExtra("jsondata",jsonbundle);
                    startActivity(intent);
                    break;
                case 1:
                    clearform();
                    Intent intent2 = new Intent(context, ScreenInfoSetoran.class);
                    String jsonbundle2 = (String) msg.obj;
                    intent2.putExtra("jsondata",jsonbundle2);
                    startActivity(intent2);
                    break;
                case 3:
                    SnackBar sb = new SnackBar(TransSetorTunai.this, datamsg, "OK", true);
                    sb.show();
                    break;
            }
        }
    };

    /**
     * Builds the status receipt. The footer is built first because, when no transaction exists,
     * that branch stamps the current date, time and user onto transRecord, and the header lines
     * read those values. RC is 00 for a full record and 9001 otherwise.
     */
    public void resiAdvice(String id,int type ,int my_type) {

        JSONObject jsonbundle = new JSONObject();
        String footer = "";
        String RC = "";
        String jenis="";

        try
        {
            if(type==150 || type==156) {
                jenis = "[ONLINE]";
            }else{
                jenis = "[OFFLINE]";
            }

            if(transRecord.getRecordCount()>0){
                if(nasabahinfo.getRecordCount() > 0) {
                    footer = footer + ResiFormat.leftPadLn("ref#",transRecord.getNoKuitansi());
                    footer = footer + ResiFormat.CenterLn("", "-");
                    footer = footer + ResiFormat.leftPadLn("rek simp",transRecord.getNoRek());
                    footer = footer + ResiFormat.CenterLn(nasabahinfo.getNamaNasabah(), " ");
                    footer = footer + StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
                    footer = footer + ResiFormat.leftPadLn("jml setoran","Rp. " + StringUtils.formatCurrency(transRecord.getAmount()) + "]");
                    footer = footer + ResiFormat.CenterLn("", "-");
                    if (GlobalVar.sess.getBoolean("show_balance")) {
                        if (GlobalVar.sess.getBoolean("show_saldo_akhir"))
                            footer = footer + ResiFormat.leftPadLn("saldo akhir", "Rp. " + StringUtils.formatCurrency(Double.valueOf(nasabahinfo.getSaldo())));
                        footer = footer + ResiFormat.CenterLn("", "-");
                    }
                    footer = footer + ResiFormat.leftPadLn(jenis,"[CU]");RC = "00";
                } else {
                    footer = footer + ResiFormat.CenterLn("", "-");
                    footer = footer + ResiFormat.newLine();
                    footer = footer + ResiFormat.CenterLn("[rek simp tidak tercatat!]", " ");
                    footer = footer + ResiFormat.newLine();
                    footer = footer + ResiFormat.CenterLn("", "-");
                    footer = footer + ResiFormat.AlignRight(jenis);
                    RC = "9001";
                }
            }else {
                SimpleDateFormat sdfDate = new SimpleDateFormat("ddMMyyyy");
                SimpleDateFormat sdfTime = new SimpleDateFormat("HHmmss");
                Date now = new Date();
                transRecord.setTglTrans(sdfDate.format(now));
                transRecord.setTimeTrans(sdfTime.format(now));
                transRecord.setUserId(GlobalVar.sess.get("userid"));
                RC = "9001";
                footer = footer + ResiFormat.CenterLn("", "-");
                footer = footer + StringUtils.getFormatedNasabahAddr("No Rekening/No kartu tidak memiliki catatan transaksi!");
            }

            // This local datamsg hides the field, so the snackbar text is only changed in the
            // catch blocks below.
            String datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
            datamsg = datamsg + ResiFormat.CenterLn("Setoran " + GlobalVar.sess.get("label_tabungan"), "*");
            datamsg = datamsg + ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
            datamsg = datamsg + ResiFormat.leftPadLn("UID", transRecord.getUserId());
            datamsg = datamsg + ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
            datamsg = datamsg + ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(transRecord.getTglTrans()));
            datamsg = datamsg + ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(transRecord.getTimeTrans()));
            datamsg = datamsg + footer;
            jsonbundle.put("message",datamsg);
            jsonbundle.put("RC",RC);
            jsonbundle.put("latitude", latitude);
            jsonbundle.put("longitude", longitude);
            inquiryHandling(jsonbundle,"200120");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            datamsg= "Request gagal #[-6] : " + e.getMessage();
            closeHandler.sendEmptyMessage(3);
        }
        catch (Exception e)
        {
            datamsg= "Request gagal #[-5] : " + e.getMessage();
            closeHandler.sendEmptyMessage(3);
        }
    }

    //menerima resiformat TAB ONLINE NASABAH ADVICE
    public void adviceOnline(JSONObject _params,String id) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("data", _params.toString());

        String postUrl = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port")+ GlobalVar.sess.get("holder");
        try {
            String filekey= "iclient.bks";
            String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi");
            String fullfilekey = path + filekey;
            File kfile = new File(fullfilekey);
            FileInputStream fis = null;
            fis = new FileInputStream(kfile);
            String hasil = GlobalUtility.sendHttpsRequest(params, postUrl, fis, GlobalVar.key_public);
            if (hasil.equals("00")) {
                JSONObject jisi=GlobalUtility.jisi;
                try {
                    nasabahinfo.setNoAlternatif(jisi.getString("username"));
                    nasabahinfo.setNoRekening(jisi.getString("no_rek"));
                    nasabahinfo.setNamaNasabah(jisi.getString("nama_nasabah"));
                    nasabahinfo.setAlamat(jisi.getString("alamat"));
                    nasabahinfo.setSaldo(jisi.getDouble("saldo"));
                    nasabahinfo.setRecordCount(1);

                    transRecord.setRecordCount(1);
                    transRecord.setStanNumber("");
                    transRecord.setTglTrans(jisi.getString("tgl_trans"));
                    transRecord.setNoKuitansi(jisi.getString("no_kuitansi"));
                    transRecord.setNoRek(jisi.getString("no_rek"));
                    transRecord.setAmount(jisi.getDouble("amount"));
                    transRecord.setUserId(jisi.getString("uid"));
                    transRecord.setKodeTrans(jisi.getInt("kd_trx"));
                    transRecord.setMyKodeTrans(jisi.getInt("my_kd_trx"));
                    transRecord.setFlag(1);
                    transRecord.setTimeTrans(jisi.getString("jam_trans"));
                    transRecord.setReferenceId(jisi.getString("tab_trans_id"));


                    // The reply does not set the customer's office code, so this comparison uses
                    // the code loaded from the local database in ajaxQueryCekStatus.
                    if(kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())){
                        kodeTrans = 150;
                    }else{
                        kodeTrans = 156;
                    }

                    resiAdvice(id,kodeTrans, 100);
                } catch (JSONException e) {
                    e.printStackTrace();
                    datamsg = GlobalUtility.response_msg + "\n";
                    closeHandler.sendEmptyMessage(3);
                }
            } else {
                datamsg = hasil;
                closeHandler.sendEmptyMessage(3);
            }

        }catch (IOException e) {
            datamsg = "Transaksi Gagal !";
            closeHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Adds the display and print fields, then posts the bundle to closeHandler. pc "200120" routes
     * to ScreenInfo (what 0); any other code, such as the 210 from resiInquery, routes to
     * ScreenInfoSetoran (what 1).
     */
    public void inquiryHandling(JSONObject _json,String pc) {


        try
        {
            _json.put("title", getString(R.string.m_setoran_tunai));
            _json.put("description","");
            _json.put("print_caption","Setoran " + GlobalVar.sess.get("label_tabungan"));
            _json.put("re_printing",false);
            // The processing code inside the bundle is set to 211, replacing any processing_code
            // the bundle already had.
            _json.put("processing_code","211");
        }
        catch (JSONException e)
        {
            datamsg = "Transaksi Gagal !";
            closeHandler.sendEmptyMessage(3);
        }

        Message msg = Message.obtain();
        if(pc.equals("200120"))
            msg.what = 0;
        else
            msg.what = 1;

        msg.obj = _json.toString();
        closeHandler.sendMessage(msg);
    }


    /**
     * Spinner entry pairing a label with an amount. toString gives the label the adapter shows,
     * and a value of 0 marks the free-entry choice.
     */
    private class itemNominal{
        String sText;
        int iValue;

        public itemNominal(String sText,int iValue){
            this.sText=sText;
            this.iValue=iValue;
        }
        public int getValue(){
            return this.iValue;
        }
        public String toString(){
            return sText;
        }
    }

    /**
     * Handles an approval broadcast. It acts only when the request code matches the last one sent.
     * Status 1 closes the waiting dialog, stops listening, stores the sender id and token, and
     * resends the deposit with authorized "true"; any other status shows the rejection text in the
     * dialog.
     */
    private void attemptShowMessage(Map<String, String> message, boolean playSound){
        int requestStatus = -1;
        String message2 = "";
        authorized = "false";
        String requestCd = "";
        try{
            // A missing or non-numeric status throws NumberFormatException before the code is
            // read, so requestCd stays unset from the message and the status stays -1.
            requestStatus = Integer.parseInt(message.get("request_status"));
            requestCd = message.get("request_code");
        }catch (NumberFormatException nfe){
            //do nothing
        }
        if(requestCd.equalsIgnoreCase(requestcode)){
            if(requestStatus==1){ //ACC
                myDialogView.dismissDialog();
                myDialogView.reset();
                unregisterReceiver(activityReceiver);
                String token=message.get("token");
                String sender_uid=message.get("sender_uid");
                otorisator_id=sender_uid;
                otorisator_token=token;
                authorized = "true";
                startRequest(edtEntry.getText().toString(),currentnom,authorized,otorisator_id,otorisator_token);
            }else{ // REJECTED
                message2 = getResources().getString(R.string.token_rejected);
                myDialogView.editText(message2);
            }
        }
    }

    /**
     * Stops listening for approvals only when given "true", without regard to case; it is called
     * that way when the user cancels the waiting dialog.
     */
    public void CloseDialog(String b){
        if(b.equalsIgnoreCase("true")){
            unregisterReceiver(activityReceiver);
        }

    }
}
