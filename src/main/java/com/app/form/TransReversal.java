/*
 * Reverses an earlier savings deposit, savings withdrawal or loan installment, picked by type in a
 * spinner and identified by the receipt number typed or browsed into the entry field. On the UI
 * thread, both buttons set shared fields: table, key columns, transaction codes and processing
 * code. They then start a worker thread. That thread either goes straight to revOffline against
 * the local database (connection mode 0), or sends a JSON request through revOnline, whose server
 * answer revOffline then turns into a receipt. revOffline assembles the receipt text and a result
 * bundle carrying an RC, and inquiryHandling posts it to closeHandler. On the main thread,
 * closeHandler dismisses the progress dialog and either opens a result screen or shows a snackbar.
 */
package com.app.form;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import com.app.constant.AB;
import com.app.constant.LABEL;
import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.ContentBrowserDialog;
import com.app.general.CustomAdapter;
import com.app.general.GpsTracker;
import com.app.general.ResiFormat;
import com.app.sys.FontStyler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.StringUtils;
import com.app.sys.SystemUtils;
import com.db.crud.CRUDMenu;
import com.db.crud.CRUDNasabahInfo;
import com.db.crud.CRUDRecordTransKre;
import com.db.crud.CRUDRecordTransTab;
import com.db.helper.DBComboOption;
import com.db.helper.DatabaseHandler;
import com.db.helper.NasabahInfo;
import com.db.helper.RecordKreTransaksi;
import com.db.helper.RecordTabTransaksi;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;
import com.mobile.ussi.ScreenInfoSetoran;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransReversal extends BaseActivityIdle{
	/**
	 * Kept so the anonymous listeners, the worker thread and closeHandler can build dialogs,
	 * intents and database helpers without writing TransReversal.this each time.
	 */
	private Context context;
	private Spinner spinJenis;
    /**
     * Entries built by initWidget, sized to the menus the session user may open; an entry's
     * position in the spinner differs between users but its id (0, 1 or 2) is fixed, so every
     * switch in this class keys on the id, never on the position.
     */
    private itemNominal[] items;
	private Button btnproses,btncekstatus;
	private EditText edtEntry;
	/**
	 * Customer data filled only by revOnline from the server answer and read by revOffline's
	 * online branch; its office code is also what the click handlers compare with kdKantorAO, so
	 * before the first online answer that comparison sees whatever a fresh NasabahInfo returns.
	 */
	private NasabahInfo nasabahinfo = new NasabahInfo();
	/**
	 * Written only in revOffline's offline loan branch, 358 when the customer's office equals
	 * kdKantorAO and 364 otherwise, then copied into the result bundle.
	 */
	int kodeTrans = 0;
	/**
	 * Office code of the logged-in session, read from GlobalVar.sess in onCreate; compared
	 * case-insensitively with the customer's office code to choose between the two code sets each
	 * transaction type has.
	 */
	String kdKantorAO = "";
	/**
	 * Shown on the UI thread right before each worker thread starts and dismissed by closeHandler
	 * for every message it receives.
	 */
	protected ProgressDialog pdialog;
	private GpsTracker gpsTracker;
    /**
     * Stay 0 when the tracker cannot get a location; they are read once in onCreate and sent
     * unchanged with every request and result bundle.
     */
    double latitude = 0;
    double longitude = 0;
	/**
	 * kode_trans is what revOffline receives as type on the offline path and is overwritten with
	 * the server's kd_trx after an online answer; kode_trans_on is the kd_trx sent to the server
	 * and the type revOffline switches on for online answers. Boxed Integer so item id 1 can leave
	 * kode_trans null.
	 */
	private Integer kode_trans,kode_trans_on;
	/**
	 * Set alongside kode_trans and kode_trans_on for each transaction type; my_kode_trans is what
	 * revOffline receives as my_type on the offline path.
	 */
	private Integer my_kode_trans,my_kode_trans_on;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =this ;
		setContentView(R.layout.menu_main_reversal);

		// Coordinates are sampled only here, so they stay the same for every request made while
		// this screen is open.
		gpsTracker = new GpsTracker(this);

		LinearLayout llPhone= (LinearLayout) findViewById(com.mobile.ussi.R.id.llPhone);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Without a location the settings alert is offered and latitude and longitude keep their 0
		// defaults.
		if (gpsTracker.canGetLocation()) {
			latitude = gpsTracker.getLatitude();
			longitude = gpsTracker.getLongitude();
		} else {
			gpsTracker.showSettingsAlert();
		}

		// getSupportActionBar returns null when the activity's theme supplies no action bar; the
		// calls below dereference it directly.
		ActionBar ab = getSupportActionBar();

		// The up arrow reports android.R.id.home, which onOptionsItemSelected answers by finishing
		// this screen.
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);

	    ab.setDisplayShowTitleEnabled(true);
		ab.setIcon(getResources().getDrawable(R.drawable.logo));

		ab.setTitle(getString(R.string.m_reversal));
		
		// initWidget checks permissions, builds the spinner and wires the buttons; kdKantorAO is
		// first needed when a button is pressed, so reading it after initWidget is enough.
		initWidget();
        kdKantorAO = GlobalVar.sess.get("kd_kantor");
	}

	/**
	 * Click handler taking a View that lists earlier transactions of the selected type in a browse
	 * dialog and copies the chosen row's code into the entry field.
	 */
	public void but_showhistoryreversal (View v){

		// Columns shown for each row: receipt number, owner and transaction info.
		String []content= new String[]{"no_kuitansi","trans_owner","info_trans"};
		String title = "Pilih Transaksi";
		// Selection and its arguments stay null, so every row of the chosen view is listed.
		String [] valwhere = null;
        String strwhere = null;

		String tabName = "";

        // Switches on the item id, not the spinner position. Example: a user allowed only menus
        // 3001 and 3003 sees two entries; position 1 then holds id 2 and browses
        // view_browse_kretrans.
        switch (items[spinJenis.getSelectedItemPosition()].getId()){

		case 0:
            tabName = "view_browse_tabtrans";
            break;
		// There is no browse view for id 1; an information dialog is shown and the method returns
		// before any browse dialog is built.
		case 1:
            Dialog dialog = new Dialog(context, "Informasi", "Browse transaksi tidak mendukung untuk transaksi penarikan!", 1);
            dialog.show();
            return;
		case 2:
            tabName = "view_browse_kretrans";
            break;

        }

		DBComboOption option = new DBComboOption();
		option.setTableName(tabName);
		option.setContent(content);
		option.setSelection(strwhere);
		option.setSelectionArguments(valwhere);
		option.setTitle(title);
		ContentBrowserDialog bd = new ContentBrowserDialog(context);
        bd.setOption(option);
		// The chosen row's code lands in edtEntry, where both buttons read it as the reference
		// number; switching the spinner type clears it again.
		bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() {
			@Override
			public void onSelected(ComboSpinner result) {
				edtEntry.setText(result.getKode());
				
			}
		});
		bd.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one always-visible action with id 1 and the icon from AB.ConnectionMode.getIcon();
		// its clicks arrive in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.ab_switch_connection_mode))
		.setIcon(AB.ConnectionMode.getIcon())
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the two ids handled here; any other item gets false so the framework's
		// default handling can run.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case 1:
			// Passes the context and the clicked item on; ajaxQuery and ajaxQueryCekStatus later
			// choose between local and online handling by reading GlobalVar.ConnectionMode.
			AB.ConnectionMode.setConnectionMode(context, item);
			return true;
		}
		return false;
	}
	
	private void initWidget(){
		// Font 7 from FontStyler is applied only to the entry field.
		Typeface tf = FontStyler.getFont(context, 7);
        int i = 0,j;
        boolean statusTarik,statusTab,statusAngsur;

        // Each transaction type appears only when cekMenu allows its menu for the session user:
        // 3001 gives id 0, 3002 gives id 1, 3003 gives id 2.
        CRUDMenu mn = new CRUDMenu(context);
        statusTarik = mn.cekMenu(GlobalVar.sess.get("userid"), "3002");
        statusTab = mn.cekMenu(GlobalVar.sess.get("userid"), "3001");
        statusAngsur = mn.cekMenu(GlobalVar.sess.get("userid"), "3003");

        // First pass counts the allowed types so the array has no empty slots; with all three
        // allowed i is 3, with none it is 0.
        if (statusTab) i++;
        if (statusTarik) i++;
        if (statusAngsur) i++;

        items = new itemNominal[i];
        // Second pass fills the array in fixed order (id 0, then 1, then 2), so an entry's
        // position equals its id only when every type before it is also allowed.
        j = 0;
        if (statusTab) items[j++] = new itemNominal("Setoran " + GlobalVar.sess.get("label_tabungan"),0);
        if (statusTarik) items[j++] = new itemNominal("Penarikan " + GlobalVar.sess.get("label_tabungan"),1);
        if (statusAngsur) items[j++] = new itemNominal("Angsuran " + GlobalVar.sess.get("label_kredit"),2);

		spinJenis = (Spinner) findViewById(com.mobile.ussi.R.id.spinJenis);
        // The adapter is built over the same array the click handlers index with
        // getSelectedItemPosition, which keeps positions and entries aligned.
        CustomAdapter<itemNominal> dataAdapter = new CustomAdapter<itemNominal>(this,android.R.layout.simple_spinner_item, items);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinJenis.setAdapter(dataAdapter);
        spinJenis.setSelection(0);
		
		btnproses= (Button) findViewById(com.mobile.ussi.R.id.btnproses);
		btnproses.setOnClickListener(btnclick);
		
		
		btncekstatus= (Button) findViewById(com.mobile.ussi.R.id.btncekstatus);
		btncekstatus.setOnClickListener(btnCekclick);

		edtEntry = (EditText) findViewById(com.mobile.ussi.R.id.edtEntry);
		// Single line so the reference number cannot hold line breaks.
		edtEntry.setSingleLine(true);
		edtEntry.setTypeface(tf);
		
		spinJenis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,View selectedItemView, int position, long id) {
				// Clears the reference whenever the type changes, so a receipt number picked for
				// one type is never sent with another type's tables and codes.
				edtEntry.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
        // Default st_type for the session; each request later sets it to 1 for the two savings
        // types and 2 for loans.
        GlobalVar.sess.put("st_type","1");

	}

	
	/**
	 * Status-check button: checks the entry and calls startRequest, which uses the single
	 * processing code 215 or 225 and, unlike the process button, has no
	 * SystemUtils.authorizedSyCheck gate.
	 */
	private View.OnClickListener btnCekclick = new View.OnClickListener() {
		public void onClick(View v) {
			final String noref = edtEntry.getText().toString();
			// An empty reference only shows a snackbar; no dialog appears and no thread starts.
			if (noref.equalsIgnoreCase("") || noref == null) {
				SnackBar sb = new SnackBar(TransReversal.this,"No referensi kosong, request dibatalkan","OK",true);
				 sb.show();
			} else {
				startRequest(noref);
			}		 
		}
	};

    /**
     * Process button: SystemUtils.authorizedSyCheck must pass first, then the request fields are
     * set for the selected type and ajaxQuery runs on a new thread with the inquiry and pay
     * processing codes.
     */
    private View.OnClickListener btnclick = new View.OnClickListener() {
        public void onClick(View v) {
			if (!SystemUtils.authorizedSyCheck(context)) return;
            final String noref = edtEntry.getText().toString();

            if (noref.equalsIgnoreCase("") || noref == null) {
                SnackBar sb = new SnackBar(TransReversal.this, "No referensi kosong, request dibatalkan", "OK", true);
                sb.show();
            } else {

				// Resets the fields the worker reads; the switch then sets them for the selected
				// id, and because ids are only 0, 1 and 2, one case always matches.
				tabel = "";
				key = "";
				jenis = 0;
				pcPay = "";
				pcInq = "";
                switch (items[spinJenis.getSelectedItemPosition()].getId()){

                    // Id 0 uses tab_trans with offline code 253 for the customer's own office or
                    // 258 otherwise, online kd_trx 150 or 156, inquiry code 213 and pay code 214.
                    case 0:

                        tabel = "tab_trans";
                        key = "no_kuitansi";
                        subKey = "reference_id";
                        my_kode_trans = 200;
						if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
							kode_trans = 253;
							kode_trans_on = 150;
						} else {
							kode_trans = 258;
							kode_trans_on = 156;
						}
						my_kode_trans_on = 100;
						GlobalVar.sess.put("st_type","1");
						pcInq = "213";
                        pcPay = "214";
                        jenis = 0;
						break;
                    // Id 1 sets only online codes (250 or 257); ajaxQuery sends message 6 instead
                    // of calling revOffline for this id, so the null kode_trans and my_kode_trans
                    // are never unboxed into revOffline's int parameters.
                    case 1:
                        tabel = "tab_trans";
                        key = "no_kuitansi";
                        subKey = "reference_id";
                        kode_trans = null;
                        my_kode_trans = null;
                        if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
                            kode_trans_on = 250;
                        } else {
                            kode_trans_on = 257;
                        }
                        my_kode_trans_on = 200;
                        pcInq = "213";
                        pcPay = "214";
                        GlobalVar.sess.put("st_type","1");
                        jenis = 0;
                        break;
                    // Id 2 uses kredit_trans with offline code 358 or 364, online kd_trx 355 or
                    // 361, processing codes 223 and 224, and st_type 2.
                    case 2:
                        tabel = "kredit_trans";
                        key = "no_kuitansi";
                        subKey = "reference_id";

                        my_kode_trans = 300;
						if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
							kode_trans = 358;
							kode_trans_on = 355;
						} else {
							kode_trans = 364;
							kode_trans_on = 361;
						}
						my_kode_trans_on = 300;
                        pcInq = "223";
                        pcPay = "224";
                        GlobalVar.sess.put("st_type","2");
                        jenis = 0;
                        break;
                }
                // The dialog goes up on the UI thread before the worker starts; only closeHandler
                // dismisses it.
                pdialog = ProgressDialog.show(context, "Send request, please wait...");

                // Network and database work runs off the UI thread; run() reads pcInq, pcPay,
                // tabel, key, subKey and jenis from the fields at the moment it executes, not as
                // values captured at the click.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                       ajaxQuery(pcInq, pcPay, noref, tabel, key, subKey, jenis);
                    }
                };
                new Thread(r).start();


            }
        }
    };
	/**
	 * Text closeHandler shows for message 3, and the full receipt text after a successful build;
	 * written on the worker thread.
	 */
	String datamsg="";
	String tabel = "";
	String key = "";
	String subKey = "";
	String pcAdv = "";
	String pcPay = "";
	String pcInq = "";
	/**
	 * Every branch shown sets this to 0; it is passed through unchanged to the database lookups.
	 */
	private int jenis = 0;

	/**
	 * Status-check counterpart of the process button: same tables and transaction codes per type,
	 * but one processing code, 215 for savings or 225 for loans, which later makes inquiryHandling
	 * open ScreenInfo.
	 */
	private void startRequest(final String noref){

		tabel = "";
		key = "";
		jenis = 0;
		pcAdv = "";

		switch (items[spinJenis.getSelectedItemPosition()].getId()){

			// Case values mirror the process button's, so both buttons resolve the same kode_trans
			// and kode_trans_on for the same type and office.
			case 0:
				tabel = "tab_trans";
				key = "no_kuitansi";
				subKey = "reference_id";
				my_kode_trans = 200;
				if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
					kode_trans = 253;
					kode_trans_on = 150;
				} else {
					kode_trans = 258;
					kode_trans_on = 156;
				}
				my_kode_trans_on = 100;
				pcAdv = "215";
				GlobalVar.sess.put("st_type","1");
				jenis = 0;
				break;
			case 1:
				tabel = "tab_trans";
				key = "no_kuitansi";
				subKey = "reference_id";
				kode_trans = null;
				my_kode_trans = null;
				if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
					kode_trans_on = 250;
				} else {
					kode_trans_on = 257;
				}
				my_kode_trans_on = 200;
				pcAdv = "215";
				GlobalVar.sess.put("st_type","1");
				jenis = 0;
				break;
			case 2:
				tabel = "kredit_trans";
				key = "no_kuitansi";
				subKey = "reference_id";

				my_kode_trans = 300;
				if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
					kode_trans = 358;
					kode_trans_on = 355;
				} else {
					kode_trans = 364;
					kode_trans_on = 361;
				}
				my_kode_trans_on = 300;
				pcAdv = "225";
				GlobalVar.sess.put("st_type","2");
				jenis = 0;
				break;
		}
		pdialog = ProgressDialog.show(context, "Send request, please wait...");
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ajaxQueryCekStatus(noref, tabel, key, subKey, jenis, pcAdv);
			}
		};
		new Thread(r).start();

	}

    /**
     * Runs on the worker thread. In mode 0 it goes straight to the local tables with pcAdv as
     * kd_proses; otherwise it sends pcAdv as processing_code and passes the same value on to
     * revOnline.
     */
    void ajaxQueryCekStatus(String id,String tabel_db, String key, String subKey, int jenis, String pcAdv){

        if (GlobalVar.ConnectionMode == 0) {
            // Id 1 is not handled in mode 0: message 6 shows a fixed snackbar text, and the obj
            // set below is not read by closeHandler.
            if (items[spinJenis.getSelectedItemPosition()].getId()!=1)
                revOffline(id, kode_trans, my_kode_trans, tabel_db, key, subKey, jenis, pcAdv);
            else {
                datamsg="Transaksi Gagal !";
                Message msg = Message.obtain();
                msg.what = 6;
                msg.obj = "Penarikan Tabungan Wajib Online!";
                closeHandler.sendMessage(msg);
            }
        } else {
            // Request payload: session user and password, device id and app version, the
            // processing code, the user id, the receipt number, kd_trx from kode_trans_on and the
            // coordinates sampled in onCreate.
            JSONObject json = new JSONObject();
            try {
                json.put("username", GlobalVar.sess.get("user"));
                json.put("userpwd", GlobalVar.sess.get("pass"));
                json.put("processing_code", pcAdv);
                json.put("device_id", GlobalVar.sess.get("id_device"));
                json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
                json.put("uid", GlobalVar.sess.get("userid"));
                json.put("no_kuitansi", id);
                json.put("kd_trx",kode_trans_on);
                json.put("latitude",latitude);
                json.put("longitude",longitude);
            } catch (JSONException e) {
                datamsg="Transaksi Gagal !";
                this.closeHandler.sendEmptyMessage(3);
            }
            revOnline(json,id,tabel_db,key, subKey, jenis, pcAdv);
        }
    }

    /**
     * Built as a field while the activity is constructed on the UI thread, so it handles messages
     * on that thread's looper; workers post results here instead of touching views. Every message
     * first dismisses the progress dialog.
     */
    private Handler closeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Class<?> cls = ScreenInfo.class;
			if (pdialog != null) {
				pdialog.dismiss();
			}

			switch (msg.what) {
			// Status-check result (codes 215 and 225): clears the entry and opens ScreenInfo with
			// the result bundle string as the jsondata extra.
			case 0:
				clearform();
				Intent intent = new Intent(context, cls);
			   	String jsonbundle = (String)msg.obj;
			   	intent.putExtra("jsondata",jsonbundle);
			   	startActivity(intent);
				break;

            // Process result (any other code): same as case 0 but opens ScreenInfoSetoran.
            case 1:
                clearform();
                cls = ScreenInfoSetoran.class;
                intent = new Intent(context, cls);
                jsonbundle = (String)msg.obj;
                intent.putExtra("jsondata",jsonbundle);
                startActivity(intent);
                break;

            // Errors show whatever datamsg held when the sender posted this message.
            case 3:
                SnackBar sb = new SnackBar(TransReversal.this, datamsg, "OK", true);
                sb.show();
                break;
               
            // Withdrawal requested in mode 0; the snackbar text is fixed here regardless of
            // msg.obj.
            case 6:
            	sb = new SnackBar(TransReversal.this,"Penarikan tabungan hanya dapat digunakan pada mode online","OK",true);
			    sb.show();
				break;

			}
		}
	};
	
	/**
	 * Only the reference field is cleared; the selected type stays.
	 */
	private void clearform(){
		edtEntry.setText("");
	}

	
	/**
	 * Process path, run on the worker thread. In mode 0 it passes pcPay as kd_proses, so the local
	 * lookup and inquiryHandling see 214 or 224; online it sends pcInq as processing_code and
	 * hands pcPay to revOnline, which also ends in revOffline with pcPay.
	 */
	void ajaxQuery(String pcInq, String pcPay, String id, String tabel_db, String key,String subKey, int jenis){

		if (GlobalVar.ConnectionMode == 0) {
			if (items[spinJenis.getSelectedItemPosition()].getId()!=1)
				revOffline(id, kode_trans, my_kode_trans, tabel_db, key, subKey, jenis, pcPay);
			else {
				datamsg="Transaksi Gagal !";
				Message msg = Message.obtain();
				msg.what = 6;
				msg.obj = "Reversal Penarikan Tabungan Wajib Online!";
				closeHandler.sendMessage(msg);
			}
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("username", GlobalVar.sess.get("user"));
				json.put("userpwd", GlobalVar.sess.get("pass"));
				json.put("processing_code", pcInq);
				json.put("device_id", GlobalVar.sess.get("id_device"));
				json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
				json.put("uid", GlobalVar.sess.get("userid"));
				json.put("no_kuitansi", id);
				json.put("kd_trx",kode_trans_on);
				json.put("latitude",latitude);
				json.put("longitude",longitude);
				// Called inside the try, so a failed put reports message 3 and nothing is sent.
				revOnline(json,id,tabel_db,key, subKey, jenis, pcPay);
			} catch (JSONException e) {
				datamsg="Transaksi Gagal !";
				this.closeHandler.sendEmptyMessage(3);
			}
		}
	}
	
	
	/**
	 * Sends one HTTPS request and, when it returns 00, copies the server's answer into nasabahinfo
	 * and kode_trans before handing over to revOffline to build the receipt. The whole JSON
	 * payload travels as a single form field named data.
	 */
	public void revOnline (JSONObject params, String id, String tabel_db, String key,String subKey, int jenis, String kd_proses){
		JSONObject jisi;
		Map <String, String> mParams = new HashMap<String, String>();
		mParams.put("data", params.toString());
		
		// Scheme https, then the session's gateway address, a colon, the port, and the holder
		// value appended as it is.
		String url="https://"+GlobalVar.sess.get("public_gateway_addr")+":"+GlobalVar.sess.get("public_gateway_port")+GlobalVar.sess.get("holder");
		FileInputStream ksIn;
		try {
			// The client keystore is read from the directory DatabaseHandler.cekpath returns; a
			// missing file throws FileNotFoundException, an IOException, so it ends in the
			// 'Transaksi Gagal !' message.
			String path = DatabaseHandler.cekpath(context,"/Android/data/com.mobile.ussi") + "iclient.bks";
			ksIn = new FileInputStream(new File(path));
			
			// 00 means success, with the parsed answer left in the static GlobalUtility.jisi; any
			// other return value is shown to the user as it is.
			String hasil=GlobalUtility.sendHttpsRequest(mParams, url, ksIn, GlobalVar.key_public);
			if (hasil.equals("00")){
				jisi=GlobalUtility.jisi;
			} else {
				datamsg=hasil;
				this.closeHandler.sendEmptyMessage(3);
				return;
			}
			try {
				
				// Every key read here must be present; a missing one throws JSONException and the
				// request ends with message 3 before revOffline is reached.
				nasabahinfo.setNoAlternatif(jisi.getString("username")); 
				nasabahinfo.setNoRekening(jisi.getString("no_rek"));
				nasabahinfo.setNamaNasabah(jisi.getString("nama_nasabah"));
				nasabahinfo.setAlamat(jisi.getString("alamat"));
				nasabahinfo.setKodeKantor(jisi.getString("kd_kantor"));
                // The server's kd_trx replaces kode_trans and reaches revOffline as my_type.
                kode_trans = Integer.parseInt(jisi.getString("kd_trx"));
                // type receives kode_trans_on, which the click handlers set to 150, 156, 250, 257,
                // 355 or 361, so revOffline takes its online branch from here.
                revOffline(id, kode_trans_on, kode_trans, tabel_db, key, subKey, jenis, kd_proses);
			} catch (JSONException e) {
				e.printStackTrace();
				datamsg="Transaksi Gagal !";
				this.closeHandler.sendEmptyMessage(3);
			}
		} catch (IOException e) {
			datamsg="Transaksi Gagal !";
			this.closeHandler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Receipt parts kept as fields; revOffline fills them per call and joins them in header, body,
	 * detail, sub-detail, balance, footer order.
	 */
	private String resiHeader="";
	private String resiSaldo="";
	private String resiFooter="";
	private String resiBody="";
	private String resiBodyDetail="";
	private String resiBodySubDetail="";
	/**
	 * Set by revOffline and read by inquiryHandling as print_caption; it keeps its value between
	 * requests.
	 */
	private String labeltitle = "";
	private String sublabeltitle = "REVERSAL";
	/**
	 * Builds the receipt text and the result bundle. type picks the source: the listed online
	 * codes read GlobalUtility.jisi, 358 and 364 read the local loan tables, and any other value
	 * reads the local savings tables. Every path that does not throw ends by adding message,
	 * processing_code and RC and calling inquiryHandling.
	 */
	public void revOffline (String id,  int type, int my_type, String tabel_db, String key,String subKey, int jenis, String kd_proses){
		JSONObject jisi;
		JSONObject jsonbundle = new JSONObject();
		// Branches set 00 on success, 9001 when getDataReversal finds no record or the record
		// carries a reversal code, 9002 when the account is not in the local customer table, and
		// 9003 when a reversal of the receipt is already stored.
		String RC = "";

        // Loan amounts default to 0; only the online loan branch reads them from the answer.
        double pokok = 0;
        double denda=0;
        double admin=0;
        double setoran_lain=0;
        double Setorantabungan=0;
        double profit=0;
        // Every receipt part except the header is cleared first so text from an earlier request
        // cannot carry into this one; the header is rebuilt just below.
        datamsg = "";
        resiBody = "";
        resiFooter ="";
        resiSaldo="";
        resiBodyDetail="";
        resiBodySubDetail="";


		try {
			resiHeader=ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
			resiHeader=resiHeader+ ResiFormat.CenterLn(labeltitle, "*");
			resiHeader=resiHeader+ ResiFormat.CenterLn(sublabeltitle, "*");
			resiBody=ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
			resiBody=resiBody+ ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
			resiBody = resiBody + ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));

			switch(type) {
				// Online request: the server answer is read from GlobalUtility.jisi
				case 150:
				case 156:
				case 250:
				case 251:
				case 256:
				case 257:
				case 355:
				case 356:
				case 361:
				case 362: {
					// The answer revOnline stored just before calling here; this branch builds the
					// receipt from it, not from the database.
					jisi = GlobalUtility.jisi;
					String label = "";
					sublabeltitle = "REVERSAL";
					labeltitle = "";

					// The server's kd_trx sets the title and the amount label; a code outside
					// these lists leaves both empty.
					switch (jisi.getInt("kd_trx")) {
						case 355:
						case 357:
						case 361:
						case 363:
							labeltitle = labeltitle + "Angsuran Kredit";
							label = LABEL.kredit.getLabelPokok();
							break;
						case 150:
						case 152:
						case 156:
						case 158:
							labeltitle = labeltitle + "Setoran Tabungan";
							label = "jml setoran ";
							break;
						case 151:
						case 157:
							labeltitle = labeltitle + "Penarikan Tabungan";
							label = "jml tarik  ";
							break;
					}

					resiBody = resiBody + ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(jisi.getString("tgl_trans")));
					resiBody = resiBody + ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(jisi.getString("jam_trans")));
					resiBody = resiBody + ResiFormat.leftPadLn("ref#", jisi.getString("no_kuitansi"));

					resiBodyDetail=resiBodyDetail+ ResiFormat.CenterLn("", "-");
					resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadLn("rek "+GlobalVar.sess.get("label_kredit"), this.nasabahinfo.getNoRekening());
					resiBodyDetail=resiBodyDetail+ ResiFormat.CenterLn(this.nasabahinfo.getNamaNasabah(), " ");
					resiBodyDetail=resiBodyDetail + StringUtils.getFormatedNasabahAddr(this.nasabahinfo.getAlamat());
					resiBodyDetail=resiBodyDetail + ResiFormat.newLine();

					// The savings or loan split follows kode_trans_on, the code sent with the
					// request, not the server's kd_trx; 355, 356, 361 and 362 take the loan
					// branch.
					if (kode_trans_on.intValue() != 356 && kode_trans_on.intValue() != 355
							&& kode_trans_on.intValue() != 362 && kode_trans_on.intValue() != 361) {
						// savings transaction
						this.nasabahinfo.setSaldo(jisi.getDouble("saldo"));
						// amount is read as an int; the balance line uses the server's saldo and
						// is printed only when both show_balance and show_saldo_akhir are set.
						resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadCurrLn(label, StringUtils.formatCurrency(jisi.getInt("amount")));
						if (GlobalVar.sess.getBoolean("show_balance")) {
							resiSaldo=resiSaldo + ResiFormat.CenterLn("", "-");
							double saldoAwal = this.nasabahinfo.getSaldo();
							if(GlobalVar.sess.getBoolean("show_saldo_akhir")) resiSaldo=resiSaldo + ResiFormat.leftPadLn("saldo akhir Rp. ", StringUtils.formatCurrency(saldoAwal));
						}
						jsonbundle.put("amount", jisi.getInt("amount"));
					} else {
						// loan installment
						double jmlpinjam = jisi.getDouble("jml_pinjaman");
						double sisaangsuran = jisi.getDouble("sisa_angsur");
						int angsuran = jisi.getInt("angsur_ke");
						pokok = jisi.getDouble("nilai_pokok");
						profit = jisi.getDouble("nilai_profit");
						denda = jisi.getDouble("nilai_denda");
						admin = jisi.getDouble("nilai_admin");
						Setorantabungan = jisi.getDouble("nilai_setoran_tab");

						resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelJumlahPinjaman(), StringUtils.formatCurrency(jmlpinjam));
						resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadLn("TGL REALISASI", StringUtils.convertToFormatDate(jisi.getString("tgl_realisasi")));
						resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadLn("TGL JT", StringUtils.convertToFormatDate(jisi.getString("tgl_jt_tmp")));

						resiBodySubDetail=resiBodySubDetail+ ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelSaldoPinjaman(), StringUtils.formatCurrency(sisaangsuran));
						resiBodySubDetail=resiBodySubDetail+ ResiFormat.CenterLn("", "-");
						resiBodySubDetail=resiBodySubDetail+ ResiFormat.CenterLn("angsuran ke : "+String.valueOf(angsuran), "*");
						resiBodySubDetail=resiBodySubDetail+ ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelPokok(), StringUtils.formatCurrency(pokok));
						resiBodySubDetail=resiBodySubDetail+ ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelProfit(), StringUtils.formatCurrency(profit));
						resiBodySubDetail=resiBodySubDetail+ ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelDenda(), StringUtils.formatCurrency(denda));
						resiBodySubDetail=resiBodySubDetail+ ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelAdmin(), StringUtils.formatCurrency(admin));
						resiBodySubDetail=resiBodySubDetail+ ResiFormat.leftPadCurrLn("SETORAN "+GlobalVar.sess.get("label_tabungan")+" ", StringUtils.formatCurrency(Setorantabungan));
						if(setoran_lain>0){
							resiBodySubDetail=resiBodySubDetail+ ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelSetoranTab(), StringUtils.formatCurrency(setoran_lain));
						}
						// Worked example: pokok 500000, profit 50000, denda 10000 and admin 5000
						// give a TOTAL TAGIHAN of 565000 before formatting; nilai_setoran_tab is
						// printed above but is not part of the total.
						resiSaldo=resiSaldo + ResiFormat.CenterLn("", "-");
						resiSaldo=resiSaldo+ ResiFormat.leftPadCurrLn("TOTAL TAGIHAN",
								StringUtils.formatCurrency(pokok+profit+denda+admin+setoran_lain));
						// Loan bundles carry amount 0; the components travel in pokok, profit,
						// denda and admin below.
						jsonbundle.put("amount", 0);
						jsonbundle.put("angsuran_ke", angsuran);
					}

					resiFooter=resiFooter+ ResiFormat.CenterLn("", "-");
					resiFooter=resiFooter+ ResiFormat.leftPadLn("[ONLINE]", "");
					resiFooter=resiFooter+ ResiFormat.newLine();
					resiFooter=resiFooter+ StringUtils.getFormatedNasabahAddr(GlobalVar.sess.get("info_legalitas_struk"));

					// An answer that gets this far counts as success.
					RC = "00";
					datamsg=resiHeader+resiBody+resiBodyDetail+resiBodySubDetail+resiSaldo+ resiFooter;

					jsonbundle.put("no_rekening", this.nasabahinfo.getNoRekening());
					jsonbundle.put("nama_nasabah", this.nasabahinfo.getNamaNasabah());
					jsonbundle.put("kode_kantor", this.nasabahinfo.getKodeKantor());
					jsonbundle.put("alamat", this.nasabahinfo.getAlamat());
					jsonbundle.put("saldo", this.nasabahinfo.getSaldo());
					// kode_trans holds the code sent to the server and my_kode_trans the code the
					// server returned.
					jsonbundle.put("kode_trans", type);
					jsonbundle.put("my_kode_trans", my_type);
					jsonbundle.put("no_kuitansi", jisi.getString("no_kuitansi"));
					jsonbundle.put("tgl_trans", jisi.getString("tgl_trans"));
					jsonbundle.put("time_trans", jisi.getString("jam_trans"));
					jsonbundle.put("pokok", pokok);
					jsonbundle.put("admin", admin);
					jsonbundle.put("denda", denda);
					jsonbundle.put("profit", profit);
					jsonbundle.put("setoran_tabungan", Setorantabungan);
					jsonbundle.put("setoran_lain", 0);
					// reference_id repeats the receipt number from the answer.
					jsonbundle.put("reference_id", jisi.getString("no_kuitansi"));
					jsonbundle.put("resiheader", resiHeader);
					jsonbundle.put("residetail", resiBodyDetail);
					jsonbundle.put("resisubdetail", resiBodySubDetail);
					jsonbundle.put("resisaldo", resiSaldo);
					jsonbundle.put("resifooter", resiFooter);
					jsonbundle.put("latitude", latitude);
					jsonbundle.put("longitude", longitude);
					break;
				}

				// Offline reversal of a loan installment
				case 358:
				case 364: {
					String status_trans="[OFFLINE]";
					CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
					CRUDRecordTransKre dbtrans = new CRUDRecordTransKre(context);
                    // Looks up the receipt by its number together with kd_proses: 224 from the
                    // process button or 225 from the status check.
                    RecordKreTransaksi kreTrans = dbtrans.getDataReversal(id, kd_proses);

                    if(kreTrans.getRecordCount() > 0) {
						// A reference that is itself a reversal cannot be reversed: RC 9001 is
						// set, and break leaves the outer switch, so the bundle carries only
						// message, processing_code and RC.
						if(kreTrans.getKodeTrans() == 356 ||
                                kreTrans.getKodeTrans() == 358 ||
                                kreTrans.getKodeTrans() == 362 ||
                                kreTrans.getKodeTrans() == 364)
							{

								RC = "9001";
								datamsg = "No referensi yang dimasukan merupakan transaksi reversal, transaksi tidak dapat dilakukan";
								break;
						}

                        String add = "";
                        String norek = kreTrans.getNoRek();
                        double amount = kreTrans.getAmount();
                        double profitt = kreTrans.getProfit();
                        double admin_tmp = kreTrans.getAdmin();
                        double denda_tmp = kreTrans.getDenda();
                        double setoran_tab = kreTrans.getSetoranTab();

                        // This local nasabahinfo and the kode_trans below shadow the fields of the
                        // same names, so this branch leaves the field nasabahinfo untouched; loan
                        // accounts are looked up with the extra argument 2.
                        NasabahInfo nasabahinfo = dbnasabah.getNasabahInfo(norek, "2");
                        if (nasabahinfo.getRecordCount() > 0 ){
                            int kode_trans = kreTrans.getKodeTrans();
                            sublabeltitle = "REVERSAL";
                            labeltitle ="";

                            labeltitle = labeltitle + "Angsuran Kredit";
                            String label = LABEL.kredit.getLabelPokok();
                            String status = "OFFLINE";

                            // Footer status is the text OFFLINE for codes 355, 357, 361 and 363,
                            // and an empty string for any code not listed.
                            switch (kode_trans) {
                                case 355:
                                case 357:
                                case 361:
                                case 363:
                                    break;
                                case 356:
                                case 358:
                                case 362:
                                case 364:
                                    status = ResiFormat.leftPadLn(status_trans,"[CU]");
                                    break;
                                default:
                                    status = "";
                                    break;
                            }

							// Checks whether a reversal of the original receipt is already stored;
							// if so RC is 9003 and the receipt shows that reversal record,
							// otherwise RC is 00 and it shows the original.
							RecordKreTransaksi revRecord = dbtrans.getDataTransReversal(kreTrans.getNoKuitansi(), tabel_db, subKey, jenis);
                            RecordKreTransaksi rec = kreTrans;
                            if (revRecord.getRecordCount() > 0) {
                                RC = "9003";
                                amount = revRecord.getAmount();
                                rec = revRecord;
                            } else {

                                RC = "00";
                            }

                            // Amounts come from rec, so they describe the existing reversal when
                            // one was found.
                            nasabahinfo.setNilaiPokok(rec.getAmount());
                            nasabahinfo.setNilaiProfit(rec.getProfit());
                            nasabahinfo.setNilaiAdm(rec.getAdmin());
                            nasabahinfo.setNilaiDenda(rec.getDenda());
                            nasabahinfo.set_setoran_tab(rec.getSetoranTab());

                            // Header and body are rebuilt here because labeltitle was just set;
                            // the versions built at the top of the method are replaced.
                            resiHeader=ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
                            resiHeader=resiHeader+ ResiFormat.CenterLn(labeltitle, "*");
                            resiHeader=resiHeader+ ResiFormat.CenterLn(sublabeltitle, "*");
                            resiBody=ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
                            resiBody=resiBody+ ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
                            resiBody = resiBody + ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
                            resiBody = resiBody + ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(rec.getTglTrans()));
                            resiBody = resiBody + ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(rec.getTimeTrans()));
                            resiBody = resiBody + ResiFormat.leftPadLn("ref#", rec.getNoKuitansi());
                            resiBodyDetail=resiBodyDetail+ ResiFormat.CenterLn("", "-");
                            resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadLn("rek "+GlobalVar.sess.get("label_kredit"), nasabahinfo.getNoRekening());
                            resiBodyDetail=resiBodyDetail+ ResiFormat.CenterLn(nasabahinfo.getNamaNasabah(), " ");
                            resiBodyDetail=resiBodyDetail + StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
                            resiBodyDetail=resiBodyDetail + ResiFormat.newLine();

                            resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadLn(LABEL.kredit.getLabelJumlahPinjaman(),
                                    StringUtils.formatCurrency(nasabahinfo.getJmlPinjaman()));
                            resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadLn("TGL REALISASI",
                                    StringUtils.convertToFormatDate(nasabahinfo.getTglRealisasi()));
                            resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadLn("TGL JT",
                                    StringUtils.convertToFormatDate(nasabahinfo.getTglJT()));
                            if(GlobalVar.ConnectionMode != 0) {
                                resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelSaldoPinjaman(),
                                        StringUtils.formatCurrency(nasabahinfo.getSisaAngsuran()));
                            }

                            add = add + ResiFormat.CenterLn("", "-");
                            add = add + ResiFormat.CenterLn("angsuran ke : " + String.valueOf(nasabahinfo.getAngsuranKe()), "*");
                            if (setoran_lain > 0) {
                                add = add + ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelSetoranTab(), StringUtils.formatCurrency(setoran_lain));
                            }
                            add = add + ResiFormat.CenterLn("", "-");
                            // The total leaves out the savings deposit: pokok 200000, profit
                            // 20000, denda 0 and admin 2000 give 222000. When all four are 0,
                            // neither the breakdown nor the total is printed.
                            double total_tag = nasabahinfo.getNilaiPokok() + nasabahinfo.getNilaiProfit()
                                    + nasabahinfo.getNilaiDenda() + nasabahinfo.getNilaiAdm();
                            if (total_tag > 0) {
                                add = add + ResiFormat.leftPadCurrLn(label, StringUtils.formatCurrency(nasabahinfo.getNilaiPokok()));
                                add = add + ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelProfit(), StringUtils.formatCurrency(nasabahinfo.getNilaiProfit()));
                                add = add + ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelDenda(), StringUtils.formatCurrency(nasabahinfo.getNilaiDenda()));
                                add = add + ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelAdmin(), StringUtils.formatCurrency(nasabahinfo.getNilaiAdm()));
                                add = add + ResiFormat.leftPadCurrLn("SETORAN " + GlobalVar.sess.get("label_tabungan") + " ",
                                        StringUtils.formatCurrency(nasabahinfo.get_setoran_tab()));
                                add = add + ResiFormat.CenterLn("", "-");
                                add = add + ResiFormat.leftPadLn("total tagihan", "Rp. " + StringUtils.formatCurrency(total_tag));
                            }

                            resiFooter=resiFooter+ ResiFormat.CenterLn("", "-");
                            resiFooter=resiFooter+ status;
                            datamsg=resiHeader+resiBody+resiBodyDetail+add+resiSaldo+ resiFooter;

                            jsonbundle.put("no_rekening", nasabahinfo.getNoRekening());
                            jsonbundle.put("nama_nasabah", nasabahinfo.getNamaNasabah());
                            jsonbundle.put("alamat", nasabahinfo.getAlamat());
                            jsonbundle.put("saldo", 0);
							// The comparison uses the office of the customer found in the local
							// table, not the field nasabahinfo.
							if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor()))
							{
								kodeTrans = 358;
							}
							else
							{
								kodeTrans = 364;
							}
                            jsonbundle.put("kode_trans", kodeTrans);
                            jsonbundle.put("my_kode_trans", my_type);
                            jsonbundle.put("jml_pinjaman",nasabahinfo.getJmlPinjaman());
                            jsonbundle.put("tgl_realisasi",nasabahinfo.getTglRealisasi());
                            jsonbundle.put("tgl_jatuh_tempo",nasabahinfo.getTglJT());
                            jsonbundle.put("saldo_pinjaman",nasabahinfo.getSisaAngsuran());
                            jsonbundle.put("angsuran_ke",nasabahinfo.getAngsuranKe());

                            jsonbundle.put("sisa_angsur",nasabahinfo.getSisaAngsuran());
                            // amount carries the principal; the other components follow under
                            // their own keys.
                            jsonbundle.put("amount",nasabahinfo.getNilaiPokok());
                            jsonbundle.put("admin",nasabahinfo.getNilaiAdm());
                            jsonbundle.put("denda",nasabahinfo.getNilaiDenda());
                            jsonbundle.put("profit",nasabahinfo.getNilaiProfit());
                            jsonbundle.put("setoran_tabungan",nasabahinfo.get_setoran_tab());
                            // reference_id is the number the user entered.
                            jsonbundle.put("reference_id", id);

                            jsonbundle.put("resiheader", resiHeader);
                            jsonbundle.put("residetail", resiBodyDetail);
                            jsonbundle.put("resifooter", resiFooter);
                            jsonbundle.put("latitude", latitude);
                            jsonbundle.put("longitude", longitude);
                        } else {
                            RC = "9002";
                            datamsg = "No Rekening/No kartu tidak terdaftar!";
                        }
                    } else {
                        RC = "9001";
                        datamsg = "No referensi tidak terdaftar!";
                    }
                    break;
				}

				// Offline reversal of a savings transaction
				default: {
					CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
					CRUDRecordTransTab dbtrans = new CRUDRecordTransTab(context);

					// The savings lookup also filters by table, key column, subKey and jenis, plus
					// kd_proses (214 or 215 here).
					RecordTabTransaksi tabTrans = dbtrans.getDataReversal(id, tabel_db, key, subKey, jenis, kd_proses);

					if(tabTrans.getRecordCount() > 0){

						// Bundle code: 253 when the original code is 152, 258 for every other
						// original code.
						int tmpKodeTrans;
						if(tabTrans.getKodeTrans() == 152)
							tmpKodeTrans = 253;
						else
							tmpKodeTrans = 258;

						// Originals with these codes are reversals themselves and are rejected
						// with RC 9001, leaving the outer switch before any receipt is built.
						if (tabTrans.getKodeTrans()==251 ||
                                tabTrans.getKodeTrans()==253 ||
                                tabTrans.getKodeTrans()==256 ||
                                tabTrans.getKodeTrans()==258) {
							RC = "9001";
							datamsg = "No referensi yang dimasukan merupakan transaksi reversal, transaksi tidak dapat dilakukan";
							break;
						}

						String norek = tabTrans.getNoRek();
						double amount = tabTrans.getAmount();

						// Savings accounts are looked up without the extra argument used for
						// loans.
						NasabahInfo nasabahinfo = dbnasabah.getNasabahInfo(norek);
						if (nasabahinfo.getRecordCount() > 0 ){
							String label = "";
							int kode_trans = tabTrans.getKodeTrans();
							sublabeltitle = "REVERSAL";
							labeltitle ="";

                            // Codes not listed leave labeltitle and label empty; 151 and 157,
                            // which the online branch names, get neither here.
                            switch (tabTrans.getKodeTrans()) {
                                case 150:
                                case 152:
                                case 156:
                                case 158:
                                    labeltitle = labeltitle + "Setoran Tabungan";
                                    label = "jml setoran Rp.";
                                    break;
                                case 250:
                                case 257:
                                    labeltitle = labeltitle + "Penarikan Tabungan";
                                    label = "jml tarik   Rp.";
                                    break;
                                case 355:
                                case 357:
                                case 361:
                                case 363:
                                    labeltitle = labeltitle + "Angsuran Kredit";
                                    label = LABEL.kredit.getLabelPokok();
                                    break;

                            }

                            // Same rule as the loan branch: an existing reversal of this receipt
                            // becomes the record shown, its amount replaces the original's, and RC
                            // is 9003.
                            RecordTabTransaksi revRecord = dbtrans.getDataTransReversal(tabTrans.getNoKuitansi(), tabel_db, subKey, jenis);

							RecordTabTransaksi rec = tabTrans;
							if (revRecord.getRecordCount() > 0) {
                                RC = "9003";
								rec = revRecord;
                                amount = revRecord.getAmount();
                            } else {

                                RC = "00";
                            }

							resiHeader=ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
							resiHeader=resiHeader+ ResiFormat.CenterLn(labeltitle, "*");
							resiHeader=resiHeader+ ResiFormat.CenterLn(sublabeltitle, "*");
							resiBody=ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
							resiBody=resiBody+ ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
							resiBody = resiBody + ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
							resiBody = resiBody + ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(rec.getTglTrans()));
							resiBody = resiBody + ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(rec.getTimeTrans()));
							resiBody = resiBody + ResiFormat.leftPadLn("ref#", rec.getNoKuitansi());
							
							resiBodyDetail=resiBodyDetail+ ResiFormat.CenterLn("", "-");
							resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadLn("rek simp", nasabahinfo.getNoRekening());
							resiBodyDetail=resiBodyDetail+ ResiFormat.CenterLn(nasabahinfo.getNamaNasabah(), " ");
							resiBodyDetail=resiBodyDetail + StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
                            resiBodyDetail=resiBodyDetail + ResiFormat.newLine();
                            resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadCurrLn(label, StringUtils.formatCurrency(amount));
                            // These loan lines appear only for the listed original codes and use
                            // this method's own profit, denda, admin and setoran_lain values.
                            if(kode_trans == 358 ||
                                    kode_trans == 356 ||
                                    kode_trans == 364 ||
                                    kode_trans == 362)
                            {
                                resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelProfit(), StringUtils.formatCurrency(profit));
                                resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelDenda(), StringUtils.formatCurrency(denda));
                                resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelAdmin(), StringUtils.formatCurrency(admin));
                                if(setoran_lain>0){
                                    resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadCurrLn(LABEL.kredit.getLabelSetoranTab(), StringUtils.formatCurrency(setoran_lain));
                                }
                                resiBodyDetail=resiBodyDetail+ ResiFormat.CenterLn("", "-");
                                resiBodyDetail=resiBodyDetail+ ResiFormat.leftPadCurrLn("TOTAL", StringUtils.formatCurrency(amount + profit + denda + admin + setoran_lain));
                            }
                            if (GlobalVar.sess.getBoolean("show_balance")) {
                                resiSaldo=resiSaldo + ResiFormat.CenterLn("", "-");
                                double saldoAwal = 0;
                                CRUDRecordTransTab dbtrx = new CRUDRecordTransTab(context);
                                // Balance as of the shown record: date and time are passed with
                                // colons removed, so a time of 10:15:30 is passed as 101530.
                                saldoAwal = dbtrx.getSaldoAkhir(norek, rec.getTglTrans().replace(":", ""), rec.getTimeTrans().replace(":", ""));
                                if(GlobalVar.sess.getBoolean("show_saldo_akhir")) resiSaldo=resiSaldo + ResiFormat.leftPadLn("saldo akhir Rp. ", StringUtils.formatCurrency(saldoAwal));
                            }

                            resiFooter=resiFooter+ ResiFormat.CenterLn("", "-");
							resiFooter=resiFooter+ ResiFormat.leftPadLn("[OFFLINE]", "");

							datamsg=resiHeader+resiBody+resiBodyDetail+resiSaldo+ resiFooter;

							// a failure here is reported, but the request still goes on
							try {
								jsonbundle.put("amount", amount);
								jsonbundle.put("no_rekening", nasabahinfo.getNoRekening());
								jsonbundle.put("nama_nasabah", nasabahinfo.getNamaNasabah());
								jsonbundle.put("alamat", nasabahinfo.getAlamat());
								jsonbundle.put("saldo", 0);
								// The bundle's kode_trans is tmpKodeTrans, not the stored original
								// code.
								jsonbundle.put("kode_trans", (tmpKodeTrans));
								jsonbundle.put("my_kode_trans", my_type);
								jsonbundle.put("no_kuitansi", rec.getNoKuitansi());
								jsonbundle.put("tgl_trans", rec.getTglTrans());
								jsonbundle.put("time_trans", rec.getTimeTrans());
								// Savings reversals carry zero loan components.
								jsonbundle.put("admin",0);
								jsonbundle.put("denda",0);
								jsonbundle.put("profit",0);
								jsonbundle.put("setoran_tabungan",0);
	                            jsonbundle.put("setoran_lain",0);
	                            jsonbundle.put("reference_id",id);
	                            //kredit
	                            jsonbundle.put("jml_pinjaman",nasabahinfo.getJmlPinjaman());
	                            jsonbundle.put("tgl_realisasi",nasabahinfo.getTglRealisasi());
	                            jsonbundle.put("tgl_jatuh_tempo",nasabahinfo.getTglJT());
	                            jsonbundle.put("saldo_pinjaman",nasabahinfo.getSisaAngsuran());
	                            jsonbundle.put("angsuran_ke",nasabahinfo.getAngsuranKe());

	                            jsonbundle.put("sisa_angsur",nasabahinfo.getSisaAngsuran());

								jsonbundle.put("resiheader", resiHeader);
								jsonbundle.put("residetail", resiBodyDetail);
								jsonbundle.put("resifooter", resiFooter);

								jsonbundle.put("latitude", latitude);
								jsonbundle.put("longitude",longitude);
							} catch (JSONException e) {
								e.printStackTrace();
								datamsg="Transaksi Gagal !";
								this.closeHandler.sendEmptyMessage(3);
							}
						} else {
                            RC = "9002";
                            datamsg = "No Rekening/No kartu tidak terdaftar!";
                        }
                    } else {
                        RC = "9001";
                        datamsg = "No referensi tidak terdaftar!";
                    }
                    break;
				}
			}

			// These three keys are added on every path that gets here, including the rejection
			// paths that only set RC and datamsg.
			jsonbundle.put("message", datamsg);
			jsonbundle.put("processing_code", kd_proses);
			jsonbundle.put("RC",RC);
			// inquiryHandling picks the result screen from processing_code and posts the bundle to
			// closeHandler.
			inquiryHandling(jsonbundle);

		} catch (JSONException e) {
            e.printStackTrace();
			datamsg="Transaksi Gagal !";
            this.closeHandler.sendEmptyMessage(3);
		} catch (Exception e) {
			Log.i("Request failed #5",e.getMessage());
			datamsg="Request gagal #5 : "+e.getMessage();
			this.closeHandler.sendEmptyMessage(3);
		}
		
	}
	
	/**
	 * Adds screen metadata to the bundle and posts it to closeHandler as a string. Processing
	 * codes 215 and 225 (status check) become message 0 and open ScreenInfo; all others, such as
	 * 214 and 224, become message 1 and open ScreenInfoSetoran.
	 */
	public void inquiryHandling(JSONObject jsondata) {
		String pcip = null;
		try {
			jsondata.put("title", getString(R.string.m_reversal));
			jsondata.put("description","");
            // print_caption takes labeltitle as revOffline last set it.
            jsondata.put("print_caption",labeltitle);
            // Marks the bundle for re-printing.
            jsondata.put("re_printing", true);
			pcip = jsondata.getString("processing_code");
		} catch (JSONException e) {
            datamsg="Transaksi Gagal !";
			this.closeHandler.sendEmptyMessage(3);
		}

		Message msg = Message.obtain();
		if (pcip.equals("215")||pcip.equals("225")) msg.what = 0;
        else msg.what = 1;
        msg.obj = jsondata.toString();
		this.closeHandler.sendMessage(msg);
	}

    /**
     * Spinner entry pairing a display label with the fixed type id 0, 1 or 2 that every switch in
     * this class reads.
     */
    private class itemNominal {
        String sText;
        int id = 0;

        public itemNominal(String s, int i){
            sText = s;
            id = i;
        }

        /**
         * @return the id
         */
        public int getId() {
            return id;
        }

        /**
         * Returns only the label; the id is never part of the text.
         */
        public String toString() {
            return sText;
        }
    }

}
