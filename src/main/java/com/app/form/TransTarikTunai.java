/*
 * Runs the cash-withdrawal screen for a savings account. The operator gives an account number,
 * typed, scanned or read from a Bluetooth card reader, and an amount. The process button checks
 * location, the amount, the account and its group. An amount over the session limit needs a
 * supervisor: a notification request goes out, and a broadcast carrying a token restarts the
 * request. Each gateway call runs on a worker thread and fills nasabahinfo and rt. It builds
 * receipt text in datamsg and posts to closeHandler, which opens a result screen or shows a
 * snackbar. The status button follows the same path with processing code 212.
 */
package com.app.form;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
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

public class TransTarikTunai extends BaseActivityIdle {

	/**
	 * Customer data overwritten by each successful gateway response in inqOnline or adviceOnline.
	 * Values from an earlier request stay until replaced, and the kodeTrans choice in
	 * ajaxQueryCekStatus reads its branch code.
	 */
	private NasabahInfo nasabahinfo = new NasabahInfo();
	/**
	 * Transaction record filled only by adviceOnline. resiAdvice reads it to build the status
	 * receipt and fills in date, time and user when it holds no record.
	 */
	private RecordTabTransaksi rt = new RecordTabTransaksi();
	private Context context;
	protected ProgressDialog pdialog;
	private EditText edtEntry, txtjmlsetor;
	private ImageButton btncard, btnInputType, btnbarcode;
	private int defaultInputType;
	private Button btncekstatus, btnproses;
	private GpsTracker gpsTracker;
	/**
	 * Above this many characters the amount watcher stops reformatting and leaves the text as
	 * typed.
	 */
	int MAXLENGTH = 15;
	/**
	 * Set in onCreate when the session branchless_profile equals VIPMOBILE, ignoring case.
	 */
	boolean isVipProfile = false;
	Session session;
	/**
	 * Parsed from Otorisator on each over-limit press. Spinner position i matches index i here
	 * because the label list is built by walking this array in order.
	 */
	JSONArray jsonArray = null;
	List<String> data;
	/**
	 * Supervisor entry in use. After the label loop it holds the last array element, until a
	 * spinner selection replaces it; the OK button reads its otorisator_name.
	 */
	JSONObject dataOtotisator;
	/**
	 * Sent as destination_uid in getToken; set from the spinner selection.
	 */
	String deviceID = "";

	/**
	 * JSON array text from the session key otorisator_info, read once in onCreate.
	 */
	String Otorisator = "";
	/**
	 * Sent to the server as the text "true" or "false". attemptShowMessage sets it to "false"
	 * first and to "true" only when request_status is 1.
	 */
	String authorized = "false";
	String otorisator_id = "";
	String otorisator_token = "";
	/**
	 * 250 when the agent's branch code kdKantorAO equals the account's branch code, otherwise 257.
	 * Several methods recompute it just before use.
	 */
	int kodeTrans = 0;
	String kdKantorAO = "";
	/**
	 * Captured on the first press only while both are 0; ajaxQuery overwrites them on every
	 * request when a location is available.
	 */
	double latitude = 0;
	double longitude = 0;
	/**
	 * Parsed from total_penarikan_hari_ini in the inquiry response; any parse or lookup failure
	 * leaves it 0.
	 */
	float totPenarikanHariIni;
	boolean useOtorisator = false;
	/**
	 * Fresh 10-digit random code for each notification request, sent as request_code.
	 */
	String requestcode = "";
	/**
	 * Waiting dialog created after the notification request succeeds; attemptShowMessage dismisses
	 * it when the broadcast arrives.
	 */
	DialogCount myDialogView;
	/**
	 * Account number captured when the process button is pressed. inquiryTransaction and the KTP
	 * check in onActivityResult read it later.
	 */
	String noRek;
	Object objectMessage;


	/**
	 * Formats the amount field as it is typed, with '.' for thousands and ',' for decimals. For
	 * example, "1234567" becomes "1.234.567", "1234,5" becomes "1.234,5", and "1234,50" becomes
	 * "1.234,5" because the pattern drops trailing zeros.
	 */
	private TextWatcher watcher = new TextWatcher() {
		// Last text this watcher wrote, so its own output is not processed again.
		private String current = "";

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().equals(current))
				return;
			if (s.length() > MAXLENGTH) {
				return;
			}
			// Grouping dots are removed so the remaining digits and at most one comma can be
			// parsed.
			String cleanString = s.toString().replaceAll("[.]", "");
			if (cleanString.length() > 0) {
				// The listener is detached while setText runs; otherwise setText would call
				// onTextChanged again from inside this call.
				txtjmlsetor.removeTextChangedListener(this);
				// Text ending in a comma, or holding two commas, is left alone so the user can
				// keep typing decimals. The listener is still re-attached below.
				if (!cleanString.substring(cleanString.length() - 1).equals(",") && cleanString.indexOf(',') == cleanString.lastIndexOf(',')) {
					// The decimal comma becomes a dot because parseDouble accepts only '.'.
					double parsed = Double.parseDouble(cleanString.toString().replaceAll("[,]", "."));
					DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
					otherSymbols.setDecimalSeparator(',');
					otherSymbols.setGroupingSeparator('.');
					DecimalFormat df = new DecimalFormat("#,###,###.##", otherSymbols);
					String formatted = df.format(parsed);
					current = formatted;
					txtjmlsetor.setText(formatted);
					// Moves the cursor to the end, since the formatted text can be longer or
					// shorter than what was typed.
					txtjmlsetor.setSelection(formatted.length());
				}
				txtjmlsetor.addTextChangedListener(this);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private View.OnClickListener btnbarcode_click = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			callScanCode();
		}
	};
	/**
	 * Clears the entry and the shared card buffer, then starts a card read. Device type 0 sends
	 * LOAD_CARD_ABM and starts the MSR receiver; any other type prompts the user, sends a fixed
	 * byte command and starts the receive thread. Both report back through mHandler.
	 */
	private View.OnClickListener btncard_click = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			edtEntry.setText("");
			Global.cardinfo = "";
			BluetoothPrinterService.isreceive = false;
			if(GlobalVar.getDeviceType() == 0){
				Log.e("MSR","type1");
				BluetoothPrinterService.sendSocketMsg(Command.LOAD_CARD_ABM);
				BluetoothPrinterService.startReceiveMSR(mHandler);
			}else{
				Log.e("MSR","type2");
				byte[] commandcancel = StringUtil.hexStringToBytes("C0 48 32 30 30 30 32 20 20 20 20 C1");
				SnackBar sb = new SnackBar(TransTarikTunai.this, "Silahkan masukan/gesek kartu!", "OK", true);
				sb.show();
				BluetoothPrinterService.sendSocketMsg(commandcancel);
				BluetoothPrinterService.startReceiveThread(mHandler);
			}
		}
	};

	/**
	 * Receives card-reader results from BluetoothPrinterService. With what 1, arg1 9 copies
	 * Global.cardinfo into the account field, while 12 and 13 show error snackbars. isreceive is
	 * cleared after every message, whatever its codes.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 12: {
					SnackBar sb = new SnackBar(TransTarikTunai.this, "Message format error!", "OK", true);
					sb.show();
					BluetoothPrinterService.isreceive = false;
					break;
				}
				case 9:
					edtEntry.setText(Global.cardinfo);
					BluetoothPrinterService.isreceive = false;
					break;
				case 13: {
					SnackBar sb = new SnackBar(TransTarikTunai.this, "Tidak dapat membaca data, silahkan ulangi!", "OK", true);
					sb.show();
					BluetoothPrinterService.isreceive = false;
					break;
				}
				}
			}
			BluetoothPrinterService.isreceive = false;
		}
	};

	/**
	 * Process button. It runs its checks in order and stops at the first failure, then takes one
	 * of three routes: supervisor approval, a KTP read, or a direct inquiry.
	 */
	private View.OnClickListener btnclick = new View.OnClickListener() {
		public void onClick(View v) {

			// A new tracker each press. Without a location only the settings alert is shown and
			// nothing else runs.
			gpsTracker = new GpsTracker(TransTarikTunai.this);
			if (gpsTracker.canGetLocation()) {

				if (latitude == 0 && longitude == 0){
					latitude = gpsTracker.getLatitude();
					longitude = gpsTracker.getLongitude();
				}

				// register BroadcastReceiver: only this app's own push service may hand in the supervisor's answer
				registerOwnReceiver(activityReceiver, new IntentFilter("ibsotorisator.ussi.com.ibsotorisator.USER_ACTION"));

				noRek = edtEntry.getText().toString();
				if (noRek == null) {
					noRek = "";
				}

				// A false result ends the press here with no message from this method.
				if(!SystemUtils.authorizedSyCheck(context)){
					return;
				}

				if (isVipProfile && GlobalVar.ConnectionMode == 0) {
					SnackBar sb = new SnackBar(TransTarikTunai.this, "Lembaga terintegrasi dengan VipMobile tidak mendukung mode Offline", "OK", true);
					sb.show();
				}

				// Only the grouping dots are removed, so only whole amounts pass. "1.500,5"
				// becomes "1500,5", which parseDouble rejects, and the request is cancelled below.
				String nom = txtjmlsetor.getText().toString().trim().replaceAll("[.]", "");
				if (nom.equals("")) {
					SnackBar sb = new SnackBar(TransTarikTunai.this, "Harap memasukan nominal!", "OK", true);
					sb.show();
					return;
				}
				// Kept as a digit string. getToken quotes it in the supervisor message, and
				// attemptShowMessage resends it after approval.
				currentnom = nom;
				try {
					Double.parseDouble(currentnom);
				} catch (Exception e) {
					SnackBar sb = new SnackBar(TransTarikTunai.this, "Nominal yang dimasukan tidak valid, request dibatalkan!", "OK", true);
					sb.show();
					return;
				}

				if (noRek.length() == 0) {
					SnackBar sb = new SnackBar(TransTarikTunai.this, "No rekening kosong, request dibatalkan!", "OK", true);
					sb.show();
					return;
				}

				// If the local customer table has a group code for this account, it must be valid
				// for type 1 in the global database. That database's path depends on the Android
				// version. An invalid group blocks the request with a dialog naming the tab_group
				// label without underscores.
				Context context = TransTarikTunai.this.context;
				CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
				String kodeGroup = dbnasabah.getKodeGroupById(noRek, String.valueOf(1));
				dbnasabah.close();
				if(kodeGroup.length() > 0){
					String path;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						path = "/storage/emulated/0/Documents/Android/System/cache/log/file";
					} else {
						path = "/Android/data/com.android.data/cache/log/file";
					}
					Context context1 = TransTarikTunai.this.context;
					CRUDGlobal dbglobal = new CRUDGlobal(context1, path);
					boolean valid = dbglobal.checkKodeGroupValid(1, kodeGroup);
					dbglobal.close();
					if (!valid) {
						String kdGroupName = GlobalVar.sess.get("tab_group").replace("_", "");
						String err = "Anda tidak dapat melakukan transaksi untuk rekening di "+kdGroupName+" "+kodeGroup+"!";
						Context context2 = TransTarikTunai.this.context;
						Dialog dialog = new Dialog(context2, "Informasi", err, 1);
						dialog.show();
						return;
					}
				}

				// Amounts above the session limit max_pengeluaran need a supervisor. That is
				// possible only when use_otorisator is on and the connection is online (mode 1);
				// every other over-limit case shows the limit message. For example, limit 5000000
				// and amount 7500000 take this branch.
				if (Float.parseFloat(currentnom) > GlobalVar.sess.getFloat("max_pengeluaran")) {
					if(useOtorisator) {
						try {
							jsonArray = new JSONArray(Otorisator);
						} catch (JSONException e) {
							e.printStackTrace();
							SnackBar sb = new SnackBar(TransTarikTunai.this, "Data otorisator tidak valid, request dibatalkan!", "OK", true);
							sb.show();
							return;
						}
						if (GlobalVar.ConnectionMode == 1) {
							data = new ArrayList<String>();
							try {
								for (int i = 0; i < jsonArray.length(); i++) {
									dataOtotisator = jsonArray.getJSONObject(i);

									// Label "device_id - otorisator_name"; a JSON error stops the
									// loop, leaving the entries added so far.
									data.add(dataOtotisator.get("device_id") + " - " + dataOtotisator.get("otorisator_name"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							AlertDialog.Builder builder = new AlertDialog.Builder(TransTarikTunai.this);
							View view = getLayoutInflater().inflate(R.layout.dialog_spinner_new, null);
							builder.setTitle("Otorisator");

							Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(TransTarikTunai.this, android.R.layout.simple_spinner_item, data);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner.setAdapter(adapter);
							// Each selection points dataOtotisator and deviceID at the chosen
							// array entry, so the OK button notifies that device.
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

							// OK sends the notification request; the answer arrives later through
							// activityReceiver.
							builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									try {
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
							builder.setView(view);

							AlertDialog dialog = builder.create();
							dialog.show();
						} else {
							String s = "Nominal transaksi melebihi batas penerimaan maksimum Rp. " + StringUtils.formatCurrency(GlobalVar.sess.getFloat("max_pengeluaran")) + ", request dibatalkan!";
							SnackBar sb = new SnackBar(TransTarikTunai.this, s, "OK", true);
							sb.show();
						}
					}else{
						String s = "Nominal transaksi melebihi batas penerimaan maksimum Rp. " + StringUtils.formatCurrency(GlobalVar.sess.getFloat("max_pengeluaran")) + ", request dibatalkan!";
						SnackBar sb = new SnackBar(TransTarikTunai.this, s, "OK", true);
						sb.show();
					}
				} else {
					// Within the limit, offline mode is refused. Online, an mpos build
					// (mpos_device resource "1") first reads a KTP with request code 0; other
					// builds send the inquiry at once.
					if (GlobalVar.ConnectionMode == 0) {
						String err = "Maaf penarikan tunai tidak dapat dilakukan pada mode offline, request dibatalkan!";

						Context context1 = TransTarikTunai.this.context;
						Dialog dialog = new Dialog(context1, "Informasi", err, 1);
						dialog.show();
					} else {
						if (getResources().getString(R.string.mpos_device).equalsIgnoreCase("1")) {
							Intent i = new Intent(TransTarikTunai.this, ReadKTPActivity.class);
							i.putExtra("formCall", 1);
							startActivityForResult(i, 0);
						} else {
							inquiryTransaction();
						}


					}
				}
			} else {
				gpsTracker.showSettingsAlert();
			}
		}
	};

	/**
	 * Runs on the main thread for the worker threads. It always dismisses the progress dialog
	 * first. what 0 opens ScreenInfo and what 1 opens ScreenInfoSetoran, both after clearing the
	 * form and passing the JSON text as "jsondata". what 3 shows datamsg, which the sender sets
	 * before posting.
	 */
	private Handler closeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (pdialog != null)
				pdialog.dismiss();
			switch (msg.what) {
			case 0:
				clearform();
				Intent intentx = new Intent(context, ScreenInfo.class);
				String jsonbundlex = (String) msg.obj;
				intentx.putExtra("jsondata", jsonbundlex);
				startActivity(intentx);
				break;
			case 1:
				clearform();
				Intent intentz = new Intent(context, ScreenInfoSetoran.class);
				String jsonbundlez = (String) msg.obj;
				intentz.putExtra("jsondata", jsonbundlez);
				startActivity(intentz);
				break;
			case 3:
				SnackBar sb = new SnackBar(TransTarikTunai.this, datamsg, "OK", true);
				sb.show();
				break;
			}
		}
	};

	/**
	 * Status-check button: the entry text is sent as the account or reference number through
	 * startRequest(String); empty text cancels with a message.
	 */
	private View.OnClickListener btnCekclick = new View.OnClickListener() {
		public void onClick(View v) {
			String idnasabah = edtEntry.getText().toString();
			if (idnasabah.equalsIgnoreCase("") || idnasabah == null) {
				SnackBar sb = new SnackBar(TransTarikTunai.this, "IDNasabah/no referensi kosong, request dibatalkan!", "OK", true);
				sb.show();
			} else
				startRequest(idnasabah);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_main_penarikan_tunai);

		// Supervisor settings are read once here, so session changes made while the screen is open
		// are not seen.
		Otorisator = GlobalVar.sess.get("otorisator_info");
		useOtorisator = GlobalVar.sess.getBoolean("use_otorisator");
		gpsTracker = new GpsTracker(TransTarikTunai.this);

		LinearLayout llPhone = (LinearLayout) findViewById(R.id.llPhone);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.context = this;
		session = new Session(this);

		if (GlobalVar.sess.get("branchless_profile").equalsIgnoreCase("VIPMOBILE")) {
			isVipProfile = true;
		}

		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);

		ab.setIcon(getResources().getDrawable(R.drawable.logo));
		ab.setTitle(getString(R.string.m_tarik_tunai));

		initWidget();

		String sNoRek = "";
		try {
			sNoRek = getIntent().getStringExtra("norek");
		} catch (Exception e) {
		}
		// A missing "norek" extra leaves the account field empty.
		if (sNoRek == null)
			sNoRek = "";
		edtEntry.setText(sNoRek);
		edtEntry.requestFocus();

		// Branch code of the logged-in agent, compared with the account's branch to choose
		// kodeTrans 250 or 257.
		kdKantorAO = GlobalVar.sess.get("kd_kantor");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, 0, getString(R.string.ab_switch_connection_mode))
				.setIcon(AB.ConnectionMode.getIcon()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Item 1 runs the mode switch only while offline (mode 0); online, it shows a dialog saying
	 * offline mode is not allowed for withdrawals. Home closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			if (GlobalVar.ConnectionMode == 0) {
				AB.ConnectionMode.setConnectionMode(context, item);
			} else {
				Dialog dialog = new Dialog(context, "Informasi", "Mode Offline tidak dapat dilakukan pada Penarikan Tunai!", 1);
				dialog.show();
			}
			return true;
		}
		case android.R.id.home:
			finish();
			return true;
		default:
			return false;
		}
	}

	private void initWidget() {

		btnproses = (Button) findViewById(R.id.btnproses);
		btnproses.setOnClickListener(btnclick);

		Typeface tf = FontStyler.getFont(context, 7);
		edtEntry = (EditText) findViewById(R.id.edtEntry);
		edtEntry.setSingleLine(true);
		edtEntry.setTypeface(tf);
		// Saved so the input-type toggle can return to the layout's original type.
		defaultInputType = edtEntry.getInputType();

		btncekstatus = (Button) findViewById(R.id.btncekstatus);
		btncekstatus.setOnClickListener(btnCekclick);
		btncard = (ImageButton) findViewById(R.id.btncard);
		btnbarcode = (ImageButton) findViewById(R.id.btnbarcode);
		btnInputType = (ImageButton) findViewById(R.id.btnInputType);
		btnInputType.setTag(defaultInputType);
		// The button's tag holds the current input type. The first click switches to
		// TYPE_CLASS_NUMBER with the number icon; the next click restores defaultInputType with
		// the text icon.
		btnInputType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentTag = Integer.parseInt(v.getTag().toString());
				int newTag;
				if (currentTag == InputType.TYPE_CLASS_NUMBER) {
					newTag = defaultInputType;
					btnInputType.setTag(newTag);
					btnInputType.setBackgroundResource(R.drawable.da_input_text_button);
				} else {
					newTag = InputType.TYPE_CLASS_NUMBER;
					btnInputType.setTag(newTag);
					btnInputType.setBackgroundResource(R.drawable.da_input_number_button);
				}

				setEditInputType(newTag);
			}
		});

		btnbarcode = (ImageButton) findViewById(R.id.btnbarcode);
		btnbarcode.setOnClickListener(btnbarcode_click);

		btncard = (ImageButton) findViewById(R.id.btncard);
		btncard.setOnClickListener(btncard_click);

		txtjmlsetor = (EditText) findViewById(R.id.txtjml);
		txtjmlsetor.setTypeface(tf);
		txtjmlsetor.addTextChangedListener(watcher);

		// Session keys set each time the screen is built, for code that reads st_inc and st_type
		// elsewhere.
		GlobalVar.sess.put("st_inc", "inc_transtab");
		GlobalVar.sess.put("st_type", "1");
	}

	/**
	 * Applies the type, keeps focus on the field and asks the keyboard to appear so the change is
	 * visible at once.
	 */
	private void setEditInputType(int type) {
		edtEntry.setInputType(type);
		edtEntry.requestFocus();
		edtEntry.setImeOptions(EditorInfo.IME_ACTION_DONE);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edtEntry, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onResume() {
		super.onResume();
		showResultScanNorek();
	}

	private void showResultScanNorek() {
		// Reads the value that callScanCode empties in the session before each scan.
		String raw_result_norek_dest = session.get("RAW_RESULT");
		if (!TextUtils.isEmpty(raw_result_norek_dest)) {
			raw_result_norek_dest.replace("SCANCODE-", "");
		}
	}

	/**
	 * Empties RAW_RESULT and, once the camera permission check passes, opens the scanner with
	 * request code 2; onActivityResult writes the scanned code into the account field.
	 */
	private void callScanCode() {

		session.put("RAW_RESULT", "");

		String[] permission = {
				Manifest.permission.CAMERA
		};
		if (CallFun.checkPermission(this, permission, this)) {
			Intent i = new Intent(this, ScanCode.class);
			startActivityForResult(i, 2);
		}

	}

	@Override
	public void onDestroy() {
		// Releases the receiver registered on each process press before the activity is torn down.
		releaseReceiver(activityReceiver);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// KTP result, mpos builds only. Result code 10 with a "result" extra other than "4" gives
		// a NIK, which getValidasi checks against noRek; the inquiry is sent only on a match.
		if (requestCode == 0 && getResources().getString(R.string.mpos_device).equalsIgnoreCase("1")) {
			if (resultCode == 10 && !data.getStringExtra("result").equalsIgnoreCase("4")) {

				ParseKTP parseKtp = new ParseKTP();
				KTP dataKtp = (KTP) data.getSerializableExtra("ktp");
				parseKtp.getPhoto(data.getStringExtra("photoKtp"));

				String noId = dataKtp.getNik();

				CRUDRecordTabTransaksi crudRecordTabTransaksi = new CRUDRecordTabTransaksi(this);

				boolean validasi = crudRecordTabTransaksi.getValidasi(noId, noRek);

				if (!validasi ){
					SnackBar sb = new SnackBar(this, "Nomor Ktp tidak sama dengan nomor rekening", "OK", true);
					sb.show();
				}else {
					inquiryTransaction();
				}

			}

		} else {

			// Scanner result. Any exception, such as a missing intent when the scan is cancelled,
			// is ignored and the field keeps its text.
			if (requestCode == 2) {
				try {
					Log.i("rawResultRek", "onActivityResult" + data.getStringExtra("SCANCODE"));
					edtEntry.setText(data.getStringExtra("SCANCODE"));
				} catch (Exception e) {

				}
			} else if (requestCode == 195543262) {
				// IntentIntegrator scan result; result code 0 is skipped and any other code writes
				// the contents into the account field.
				if (resultCode != 0) {
					IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
					if (scanResult != null) {
						String upc = scanResult.getContents();
						edtEntry.setText(upc);
					}
				}
			}

		}

	}

	/**
	 * Sends the withdrawal inquiry with the current account, amount and supervisor fields as they
	 * stand.
	 */
	private void inquiryTransaction() {
		startRequest(noRek, currentnom, authorized, otorisator_id,otorisator_token);
	}

	/**
	 * Asks the authorisation service to notify the chosen supervisor device. The request JSON goes
	 * by HTTP to ip_addr:port_auth_service/reqNotify with a 30000 timeout. Response code "00"
	 * opens the waiting dialog; any other code shows response_message, and a failed call shows the
	 * status content.
	 */
	public void getToken(String otorisator) {

		final MaterialDialog pdialogg = MDialog.getProgressDialog(context, "Sedang memproses..");

		requestcode = StringUtils.generateRandomNumber(10);

		JSONObject jsobj = new JSONObject();
		String body = "";
		try {


			jsobj.put("kode_kantor", GlobalVar.sess.get("kd_kantor"));
			jsobj.put("nama_kantor", "");
			jsobj.put("sender_uid", GlobalVar.sess.get("no_device"));
			jsobj.put("full_name", GlobalVar.sess.get("name"));
			jsobj.put("destination_uid", deviceID);
			jsobj.put("bank_code", GlobalVar.sess.get("institution_id"));
			jsobj.put("request_code", requestcode);
			// Human-readable request text showing the supervisor name and the raw digit amount,
			// such as "Rp. 7500000".
			jsobj.put("request_message", "Permintaan Penarikan " + otorisator + " Sebesar  Rp. " + currentnom);

			body = jsobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final AjaxQuery2 ajaxQuery2 = new AjaxQuery2();

		try {
			String port = session.get("port_auth_service");
			String ip = session.get("ip_addr");

				ajaxQuery2.post("http://" + session.get("ip_addr") + ":" + port + "/reqNotify", 30000, body, new CallbackHandler() {
					@Override
					public void onStart() {
						pdialogg.show();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject data) {
						pdialogg.dismiss();
						try {
							String response_data = data.getString("response_data");
							String response_msg = data.getString("response_message");

							if (data.getString("response_code").equalsIgnoreCase("00")) {

								myDialogView = new DialogCount(TransTarikTunai.this, "Permintaan Otorisator Sedang Di Proses", "", "YES", "DONE",60);
								myDialogView.show();
								// Either button ends the wait by unregistering activityReceiver,
								// so a later approval broadcast is no longer received.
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

							} else {
								SnackBar sb = new SnackBar(TransTarikTunai.this, response_msg, "OK", true);
								sb.show();
							}


						} catch (JSONException e) {
							SnackBar sb = new SnackBar(TransTarikTunai.this, e.getMessage(), "OK", true);
							sb.show();

						}
					}

					@Override
					public void onFailed(AjaxStatus status) {
						pdialogg.dismiss();
						SnackBar sb = new SnackBar(TransTarikTunai.this, status.getContent(), "OK", true);
						sb.show();
					}
				});
		} catch (Exception e) {
			SnackBar sb = new SnackBar(this, e.getMessage(), "OK", true);
			sb.show();
		}
	}

	/**
	 * Shows the progress dialog on the main thread, then runs the network call on a new thread.
	 * closeHandler dismisses the dialog when the worker posts its result.
	 */
	private void startRequest(final String id, final String jml, final String authorized, final String otorisator_id, final String otorisator_token) {
		pdialog = ProgressDialog.show(context, "Send request, please wait...");

		new Thread(new Runnable() {
			public void run() {
				ajaxQuery(id, jml, authorized, otorisator_id, otorisator_token);
			}
		}).start();
	}

	/**
	 * Builds the inquiry payload with processing code 210, the session credentials, the supervisor
	 * fields and the current location, then sends it through inqOnline.
	 */
	public void ajaxQuery(String id, String jml, String authorized, String otorisator_id, String otorisator_token) {

		JSONObject jsobj = new JSONObject();
		try {
			jsobj.put("username", GlobalVar.sess.get("user"));
			jsobj.put("userpwd", GlobalVar.sess.get("pass"));
			jsobj.put("processing_code", "210");
			jsobj.put("device_id", GlobalVar.sess.get("id_device"));
			jsobj.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
			jsobj.put("uid", GlobalVar.sess.get("userid"));
			jsobj.put("authorized", authorized);
			jsobj.put("otorisator_id", otorisator_id);
			jsobj.put("otorisator_token", otorisator_token);
			// Refreshes the location for every request, so the coordinates sent are current rather
			// than those from the first press.
			if (gpsTracker.canGetLocation()) {

				latitude = gpsTracker.getLatitude();
				longitude = gpsTracker.getLongitude();

				jsobj.put("longitude", String.valueOf(longitude));
				jsobj.put("latitude", String.valueOf(latitude));
			} else {
				gpsTracker.showSettingsAlert();
			}
			jsobj.put("no_rek", id);
		} catch (JSONException e) {
			datamsg = "Transaksi Gagal !";
			closeHandler.sendEmptyMessage(3);
		}
		inqOnline(jsobj, id, jml);
	}

	private String datamsg = "";

	private void clearform() {
		txtjmlsetor.setText("");
		edtEntry.setText("");

	}

	String currentnom = "0";

	/**
	 * Builds the inquiry receipt in datamsg and the bundle for the result screen. A header
	 * (institution, device, user, date, time) comes first. Then either the account block with
	 * balance lines controlled by show_balance and show_saldo_awal, or a not-recorded block with
	 * RC 9001. An unparsable amount is sent as 0. The bundle goes out with pcode "210", which
	 * opens ScreenInfoSetoran.
	 */
	public void resiInquery(String id, String jml, int type, int my_type) {
		JSONObject jsonbundle = new JSONObject();
		datamsg = "";
		double _jml_double = 0;
		String RC = "00";
		try {
			_jml_double = Double.parseDouble(jml);
		} catch (Exception e) {
		}
		try {
			datamsg = "";
			datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
			datamsg += ResiFormat.CenterLn("Informasi Rekening", "*");
			datamsg += ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
			datamsg += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
			datamsg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
			datamsg += ResiFormat.leftPadLn("TGL", StringUtils.getFormattedDate("dd/MM/yyyy"));
			datamsg += ResiFormat.leftPadLn("WKT", StringUtils.getFormattedDate("HH:mm:ss"));
			datamsg += ResiFormat.CenterLn("", "-");

			if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
				kodeTrans = 250;
			} else {
				kodeTrans = 257;
			}

			String jenis;
			// With kd_kantor "001" and an account branch "001", both sides are 250 and the receipt
			// says [ONLINE]; a type that differs would give [OFFLINE]. RC stays "00" in both
			// cases.
			if (type == kodeTrans) {
				jenis = "[ONLINE]";
				RC = "00";
			} else {
				jenis = "[OFFLINE]";
				RC = "00";
			}
			if (nasabahinfo.getRecordCount() > 0) {
				datamsg += ResiFormat.leftPadLn("rek simp", nasabahinfo.getNoRekening());
				if (GlobalVar.sess.getBoolean("show_balance")) {
					if (GlobalVar.sess.getBoolean("show_saldo_awal"))
						datamsg += ResiFormat.leftPadLn("saldo awal", "Rp. " + StringUtils.formatCurrency((Double.valueOf(nasabahinfo.getSaldo()))));
				}
				datamsg += ResiFormat.CenterLn(nasabahinfo.getNamaNasabah(), " ");
				datamsg += ResiFormat.leftPadLn("Nama QQ", nasabahinfo.get_nama_qq());
				datamsg += StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
				datamsg += ResiFormat.CenterLn("", "-");
				datamsg += ResiFormat.newLine();
				datamsg += ResiFormat.CenterLn("[jumlah penarikan Rp. " + StringUtils.formatCurrency(jml) + "]", " ");
				datamsg += ResiFormat.newLine();
				datamsg += ResiFormat.CenterLn("", "-");
				datamsg += jenis;
			} else {
				datamsg += ResiFormat.CenterLn("", "-");
				datamsg += ResiFormat.newLine();
				datamsg += ResiFormat.CenterLn("[rek simp tidak tercatat!]", " ");
				datamsg += ResiFormat.newLine();
				datamsg += ResiFormat.CenterLn("", "-");
				datamsg += jenis;
				RC = "9001";
			}

			jsonbundle.put("no_alternatif", nasabahinfo.getNoAlternatif());
			jsonbundle.put("no_rekening", nasabahinfo.getNoRekening());
			jsonbundle.put("nama_nasabah", nasabahinfo.getNamaNasabah());
			jsonbundle.put("alamat", nasabahinfo.getAlamat());
			jsonbundle.put("saldo", nasabahinfo.getSaldo());
			jsonbundle.put("amount", _jml_double);
			jsonbundle.put("kode_trans", type);
			jsonbundle.put("my_kode_trans", my_type);
			jsonbundle.put("message", datamsg);
			jsonbundle.put("RC", RC);
			jsonbundle.put("authorized", authorized);
			jsonbundle.put("otorisator_id", otorisator_id);
			jsonbundle.put("otorisator_token", otorisator_token);
			jsonbundle.put("nama_qq", nasabahinfo.get_nama_qq());
			jsonbundle.put("kode_kantor", nasabahinfo.getKodeKantor());
			jsonbundle.put("latitude", latitude);
			jsonbundle.put("longitude", longitude);

			inquiryHandling(jsonbundle, "210");

		} catch (Exception e) {
			datamsg = "Request gagal #[-5] : " + e.getMessage();
			closeHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Posts the JSON as the "data" parameter to the HTTPS gateway at
	 * public_gateway_addr:public_gateway_port plus the holder path. It uses the client keystore
	 * file iclient.bks and the public key. A result of "00" means success, with the response in
	 * GlobalUtility.jisi. Any other result becomes an error receipt. An IOException, including a
	 * missing keystore file, shows "Transaksi Gagal !".
	 */
	public void inqOnline(JSONObject jso, String id, String jml) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("data", jso.toString());
		String url = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
		try {
			String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";
			FileInputStream fis = new FileInputStream(new File(path));
			String hasil = GlobalUtility.sendHttpsRequest(params, url, fis, GlobalVar.key_public);

			if (hasil.equals("00")) {
				JSONObject jisi = GlobalUtility.jisi;
				try {

					// Record count 1 tells resiInquery to print the account details instead of the
					// not-recorded block.
					nasabahinfo.setRecordCount(1);
					nasabahinfo.setNoAlternatif(jisi.getString("username"));
					nasabahinfo.setNoRekening(jisi.getString("no_rek"));
					nasabahinfo.setNamaNasabah(jisi.getString("nama_nasabah"));
					nasabahinfo.setAlamat(jisi.getString("alamat"));
					nasabahinfo.setSaldo(jisi.getDouble("saldo"));
					nasabahinfo.setKodeKantor(jisi.getString("kd_kantor"));

					try {
						totPenarikanHariIni = Float.parseFloat(jisi.getString("total_penarikan_hari_ini"));
					} catch (Exception e) {
						totPenarikanHariIni = 0;
					}

					try {
						nasabahinfo.set_nama_qq(jisi.getString("nama_qq"));
					} catch (Exception e) {
						nasabahinfo.set_nama_qq("");
					}

					// Same comparison resiInquery repeats, so the type passed there matches and
					// the receipt is marked ONLINE.
					if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
						kodeTrans = 250;
					} else {
						kodeTrans = 257;
					}

					resiInquery(id, jml, kodeTrans, 200);
				} catch (JSONException e) {
					datamsg = GlobalUtility.response_msg + "\n";
					closeHandler.sendEmptyMessage(3);
				}
			} else {
				displayerror(hasil);
			}
		} catch (IOException e) {
			datamsg = "Transaksi Gagal !";
			closeHandler.sendEmptyMessage(3);
		}

	}

	/**
	 * Turns a non-"00" gateway result into a receipt holding the header and the result text, with
	 * RC 9001. pcode "200120" sends it to ScreenInfo.
	 */
	private void displayerror(String respon) {
		JSONObject jsonbundle = new JSONObject();
		datamsg = "";
		String RC = "9001";
		datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
		datamsg += ResiFormat.CenterLn("Informasi Rekening", "*");
		datamsg += ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"));
		datamsg += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
		datamsg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
		datamsg += ResiFormat.leftPadLn("TGL", StringUtils.getFormattedDate("dd/MM/yyyy"));
		datamsg += ResiFormat.leftPadLn("WKT", StringUtils.getFormattedDate("HH:mm:ss"));
		datamsg += ResiFormat.CenterLn("", "-");
		datamsg += ResiFormat.newLine();
		datamsg += StringUtils.getFormatedNasabahAddr(respon);
		datamsg += ResiFormat.newLine();
		datamsg += ResiFormat.CenterLn("", "-");
		try {
			jsonbundle.put("message", datamsg);
			jsonbundle.put("RC", RC);
			inquiryHandling(jsonbundle, "200120");
		} catch (JSONException e) {
			e.printStackTrace();
			datamsg = "Transaksi Gagal!";
			closeHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Status-check variant: progress dialog on the main thread, gateway call on a new thread.
	 */
	private void startRequest(final String id) {
		pdialog = ProgressDialog.show(context, "Send request, please wait...");

		new Thread(new Runnable() {
			public void run() {
				ajaxQueryCekStatus(id);
			}
		}).start();
	}

	/**
	 * Status payload with processing code 212. kd_trx uses the branch code left in nasabahinfo
	 * from the last response, because this request has not yet returned one.
	 */
	private void ajaxQueryCekStatus(String id) {

		JSONObject jsobj = new JSONObject();
		try {
			jsobj.put("username", GlobalVar.sess.get("user"));
			jsobj.put("userpwd", GlobalVar.sess.get("pass"));
			jsobj.put("processing_code", "212");
			jsobj.put("device_id", GlobalVar.sess.get("id_device"));
			if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
				kodeTrans = 250;
			} else {
				kodeTrans = 257;
			}
			jsobj.put("kd_trx", kodeTrans);
			jsobj.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
			jsobj.put("uid", GlobalVar.sess.get("userid"));
			jsobj.put("no_rek", id);
		} catch (JSONException e) {
			datamsg = "Transaksi Gagal !";
			closeHandler.sendEmptyMessage(3);
		}
		adviceOnline(jsobj, id);
	}

	/**
	 * Builds the status receipt. The local datamsg hides the field, so the error paths write
	 * this.datamsg for closeHandler. From adviceOnline both record counts are 1, so the detailed
	 * branch with receipt number, amount and optional closing balance is taken. The bundle goes
	 * out with pcode "200120", which opens ScreenInfo.
	 */
	public void resiAdvice(String id, int type, int my_type) {

		JSONObject jsonbundle = new JSONObject();
		String datamsg = "";
		String RC = "00";
		String jenis;
		String datamsg2 = "";
		try {

			if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
				kodeTrans = 250;
			} else {
				kodeTrans = 257;
			}

			if (type == kodeTrans) {
				jenis = "[ONLINE]";
			} else {
				jenis = "[OFFLINE]";
			}

			if (rt.getRecordCount() > 0) {
				if (nasabahinfo.getRecordCount() > 0) {
					datamsg2 = ResiFormat.leftPadLn("ref#", rt.getNoKuitansi());
					datamsg2 += ResiFormat.CenterLn("", "-");
					datamsg2 += ResiFormat.leftPadLn("rek simp", rt.getNoRek());
					datamsg2 += ResiFormat.CenterLn(nasabahinfo.getNamaNasabah(), " ");
					datamsg2 += StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
					datamsg2 += ResiFormat.leftPadLn("jml penarikan", "Rp. " + StringUtils.formatCurrency(rt.getAmount()) + "]");
					if (GlobalVar.sess.getBoolean("show_balance")) {
						datamsg2 += ResiFormat.CenterLn("", "-");
						if (GlobalVar.sess.getBoolean("show_saldo_akhir"))
							datamsg2 += ResiFormat.leftPadLn("saldo akhir", "Rp. " + StringUtils.formatCurrency((Double.valueOf(nasabahinfo.getSaldo()))));
					}
					datamsg2 += ResiFormat.CenterLn("", "-");
					datamsg2 += ResiFormat.leftPadLn(jenis, "[CU]");
					RC = "00";
				} else {
					datamsg2 += ResiFormat.CenterLn("", "-");
					datamsg2 += ResiFormat.newLine();
					datamsg2 += ResiFormat.CenterLn("[rek simp tidak tercatat!]", " ");
					datamsg2 += ResiFormat.newLine();
					datamsg2 += ResiFormat.CenterLn("", "-");
					datamsg2 += ResiFormat.AlignRight(jenis);
					RC = "9001";
				}

			} else {
				// With no record, the header still needs a date, time and user, so the current
				// time and the session userid are stored in rt.
				SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
				SimpleDateFormat tf = new SimpleDateFormat("HHmmss");
				Date date = new Date();
				rt.setTglTrans(df.format(date));
				rt.setTimeTrans(tf.format(date));
				rt.setUserId(GlobalVar.sess.get("userid"));

				RC = "9001";

				datamsg2 += ResiFormat.CenterLn("", "-");
				datamsg2 += StringUtils.getFormatedNasabahAddr("No Rekening/No kartu tidak memiliki catatan transaksi!");
			}

			// The header is built last and placed before the body, because its date, time and user
			// come from rt, which the branches above may have just filled.
			datamsg2 = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-")
					+ ResiFormat.CenterLn("Penarikan Tabungan", "*")
					+ ResiFormat.leftPadLn("dev id", GlobalVar.sess.get("id_device"))
					+ ResiFormat.leftPadLn("UID", rt.getUserId())
					+ ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"))
					+ ResiFormat.leftPadLn("TGL", StringUtils.convertToFormatDate(rt.getTglTrans()))
					+ ResiFormat.leftPadLn("WKT", StringUtils.convertToFormatTime(rt.getTimeTrans()))
					+ datamsg2;

			datamsg = datamsg2;
			jsonbundle.put("message", datamsg);
			jsonbundle.put("RC", RC);


			inquiryHandling(jsonbundle, "200120");
		} catch (JSONException e) {
			e.printStackTrace();
			this.datamsg = "Request gagal #[-6] : " + e.getMessage();
			closeHandler.sendEmptyMessage(3);
		} catch (Exception e) {
			this.datamsg = "Request gagal #[-5] : " + e.getMessage();
			closeHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Same gateway transport as inqOnline. On "00" it fills the customer fields (but not the
	 * branch code) and the transaction record, then builds the receipt. A non-"00" result is shown
	 * as a snackbar rather than as a receipt.
	 */
	public void adviceOnline(JSONObject jso, String id) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("data", jso.toString());
		String url = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
		try {
			String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";
			FileInputStream fis = new FileInputStream(new File(path));
			String hasil = GlobalUtility.sendHttpsRequest(params, url, fis, GlobalVar.key_public);

			if (hasil.equals("00")) {
				JSONObject jisi = GlobalUtility.jisi;
				try {
					nasabahinfo.setNoAlternatif(jisi.getString("username"));
					nasabahinfo.setNoRekening(jisi.getString("no_rek"));
					nasabahinfo.setNamaNasabah(jisi.getString("nama_nasabah"));
					nasabahinfo.setAlamat(jisi.getString("alamat"));
					nasabahinfo.setSaldo(jisi.getDouble("saldo"));
					nasabahinfo.setRecordCount(1);

					rt.setNoRek(jisi.getString("no_rek"));
					rt.setTglTrans(jisi.getString("tgl_trans"));
					rt.setTimeTrans(jisi.getString("jam_trans"));
					// Uses the session login "user", unlike the "userid" stored when no record
					// exists.
					rt.setUserId(GlobalVar.sess.get("user"));
					rt.setNoKuitansi(jisi.getString("no_kuitansi"));
					rt.setAmount(jisi.getDouble("amount"));
					rt.setRecordCount(1);
					rt.setStanNumber("");
					rt.setKodeTrans(jisi.getInt("kd_trx"));
					rt.setMyKodeTrans(jisi.getInt("my_kd_trx"));
					rt.setFlag(1);
					rt.setReferenceId(jisi.getString("tab_trans_id"));
					rt.setRecordCount(1);
					if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) {
						kodeTrans = 250;
					} else {
						kodeTrans = 257;
					}

					resiAdvice(id, kodeTrans, 200);
				} catch (JSONException e) {
					datamsg = GlobalUtility.response_msg + "\n";
					closeHandler.sendEmptyMessage(3);
				}
			} else {
				datamsg = hasil;
				closeHandler.sendEmptyMessage(3);
			}
		} catch (IOException e) {
			datamsg = "Transaksi Gagal !";
			closeHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Adds the screen title, print caption and reprint flag, and sets processing_code to "211" for
	 * every caller. pcode "200120" posts what 0 (ScreenInfo); any other pcode posts what 1
	 * (ScreenInfoSetoran). A JSON error posts what 3 and then the screen message is still sent.
	 */
	public void inquiryHandling(JSONObject jso, String pcode) {
		try {

			jso.put("title", getString(R.string.m_tarik_tunai));
			jso.put("description", "");
			jso.put("print_caption", "Penarikan " + GlobalVar.sess.get("label_tabungan"));
			jso.put("re_printing", false);
			jso.put("processing_code", "211");
		} catch (JSONException e) {
			datamsg = "Transaksi Gagal !";
			closeHandler.sendEmptyMessage(3);
		}

		Message msg = Message.obtain();
		if (pcode.equals("200120"))
			msg.what = 0;
		else
			msg.what = 1;
		msg.obj = jso.toString();
		closeHandler.sendMessage(msg);
	}

	@Override
	public void onBackPressed() {
		// Closes the screen directly, with no confirmation.
		super.finish();
	}

	/**
	 * Gets the supervisor's answer. Every extra is copied as text; extras that are not strings
	 * come out as null.
	 */
	private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras() != null) {// extra data should not be null
				final Map<String, String> mapExtra = new HashMap<String, String>();
				for (String key : intent.getExtras().keySet()) {
					String value = intent.getExtras().getString(key);
					mapExtra.put(key, value);
				}
				attemptShowMessage(mapExtra, true);
			}
		}
	};

	/**
	 * A missing or non-numeric request_status leaves the status at -1 and is handled as a
	 * rejection. Status 1 stops listening, closes the waiting dialog and stores the supervisor id
	 * and token. It then resends the request with the current entry text and amount, marked
	 * authorized. Any other status shows the token_rejected text and closes the dialog.
	 */
	private void attemptShowMessage(Map<String, String> bundlez, final boolean playSound) {
		int statusMessage = -1;
		authorized = "false";

		try{
			statusMessage = Integer.parseInt(bundlez.get("request_status"));

		}
		catch(NumberFormatException e){

		}
		if (statusMessage == 1) {
			unregisterReceiver(activityReceiver);
			myDialogView.dismissDialog();
			myDialogView.reset();
			// The values that reach the request are sender_uid and token from the broadcast.
			otorisator_id = GlobalVar.sess.get("no_device");
			otorisator_token = bundlez.get("token");
			otorisator_token = bundlez.get("token");
			otorisator_id = bundlez.get("sender_uid");
			otorisator_token = bundlez.get("token");
			authorized = "true";

			startRequest(edtEntry.getText().toString(), currentnom, authorized, otorisator_id, otorisator_token);

		} else {
			String msg = getResources().getString(R.string.token_rejected);
			myDialogView.editText(msg);


			myDialogView.dismissDialog();

		}

	}

	/**
	 * Only the text "true", in any case, stops listening for the supervisor broadcast; any other
	 * value does nothing.
	 */
	public void CloseDialog(String response) {
		if (response.equalsIgnoreCase("true")) {
			unregisterReceiver(activityReceiver);
		} else {
			return;
		}
	}

}
