/*
 * Runs the app's login screen: it asks for storage access, picks a database directory by SDK
 * level, resolves a device identifier in the background, and offers device registration, online
 * (admin) login against a gateway, and offline login against a local SQLite file. Network work
 * runs on plain threads that post Messages to two Handlers: progressHandler drives the download
 * progress bar, and signHandler closes the wait dialog, shows errors, or moves on to token
 * activation or cekstatus. Shared state lives mostly in GlobalVar.sess and in static fields such
 * as user, enc_password and tmDevice. The gateway address, holder, keystore path and keystore
 * password that online login reads are written into the session by setsession after a successful
 * registration. Every successful login ends in cekstatus, which checks the SHA1 of the typed
 * password against sys_user and then opens MainMenu through menuutama.
 */
package com.mobile.ussi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.app.dialog.Dialog;
import com.app.dialog.ProgressBarDialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.form.UploadData;
import com.app.general.CallFun;
import com.app.general.MDialog;
import com.app.general.TaskLoader;
import com.app.general.TaskLoader.OnTaskBeginListener;
import com.app.general.TaskLoader.OnTaskFinishedListener;
import com.app.general.TaskLoader.OnTaskWorkingListener;
import com.app.http.AjaxQuery2;
import com.app.http.AjaxStatus;
import com.app.http.CallbackHandler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.SHA1;
import com.app.sys.SHA256;
import com.app.general.Session;
import com.app.sys.StringUtils;
import com.app.sys.SystemUtils;
import com.db.crud.CRUDGlobal;
import com.db.crud.CRUDRecordTransKre;
import com.db.helper.DatabaseHandler;
import com.google.firebase.iid.FirebaseInstanceId;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.ProtocolException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class login extends Activity {

	/**
	 * user holds the typed username and enc_password its SHA1 hash. Both are set on each login
	 * click and read later by stlogin's caller and by cekstatus, which uses login.user for its
	 * query.
	 */
	public static String user, phoneimsi, phonenumber, phonenumbersr,
			enc_password;
	public static StringBuffer npass;
	/**
	 * Today's date as yyyyMMdd. It is refreshed on every login click and compared with the
	 * session's valid_date to reject a login made on a different day.
	 */
	private String tgl_kini;
	private Session session;
	private EditText userlogin;
	private TextView tvreg;

	private CheckBox chkBoxAdm;
	protected Cursor cursor;
	private Button btlogin;
	/**
	 * Read from the installed package in onCreate. versionCode is sent as app_version_code in both
	 * the registration and login requests, and it is stored in the session after login.
	 */
	public static Integer versionCode;
	public static String versionName;
	private EditText pass;
	protected Cursor row;
	private DatabaseHandler dbHelper;
	private ImageView imgreset;
	private TextView tvVersion;
	/**
	 * Plain typed password from the last login click. cekstatus hashes it again to compare against
	 * the stored user_pwd.
	 */
	private String password;

	/**
	 * confighost is the host[:port] part that setsession uses to build the keystore download URL.
	 * processing_code is set from GlobalVar.code_login or GlobalVar.code_registrasi depending on
	 * the flow.
	 */
	public String confighost, processing_code;
	public static int stlogin;
	private ProgressDialog progressDialog;
	/**
	 * The first four codes are for signHandler and the DOWNLOAD_ codes are for progressHandler.
	 * Their values overlap (LOGIN_SUCCESS and DOWNLOAD_SHOW are both 0), so each Message must be
	 * sent to the handler its code belongs to.
	 */
	private final int LOGIN_SUCCESS = 0, REG_SUCCESS = 1,
			DISMISS_DIALOG_WITH_ERR = 2, DISMISS_DIALOG_ONLY = 3,
			DOWNLOAD_SHOW = 0, DOWNLOAD_PREPARE = 1,
			DOWNLOAD_PREPARE_COMPLETE = 2, DOWNLOAD_PROGRESS = 3,
			DOWNLOAD_COMPLETE = 4, DOWNLOAD_RESET = 5;
	/**
	 * Device identifier with colons stripped. It is set only in DeviceChecker.onPostExecute and
	 * sent as device_id by registration and online login.
	 */
	public static String tmDevice;
	/**
	 * Shared by the UI thread and the worker threads. Every send first obtains a fresh Message
	 * into this field and then fills it.
	 */
	private Message msg;

	private TextView tvdevice;
	/**
	 * Target URL of the current flow. The login click sets it to the gateway URL, and the register
	 * link sets it to the /service URL.
	 */
	private String url;
	/**
	 * Directory handed to GlobalVar.cekdb and DatabaseHandler.cekpath for the downloaded database.
	 * It is chosen by SDK level here in onCreate and again inside loginserver.
	 */
	String path = "";
	public static String judul;
	/**
	 * Static reference to this activity, set in onCreate. Dialogs, Session objects and file
	 * helpers use it, so it must be assigned before any of them run.
	 */
	private static Context context;
	private ProgressBarDialog progressBarDialog;
	/**
	 * Starts true. It becomes false when push-token activation fails for any reason, after which
	 * the login button shows only the re-registration snackbar.
	 */
	boolean flagToken = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		LinearLayout layout = (LinearLayout) findViewById(R.id.llPhone);
		// Dexter requests the three storage permissions. Both listener callbacks are empty, so the
		// result does not gate anything on this screen.
		Dexter.withActivity(this)
				.withPermissions(
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.MANAGE_EXTERNAL_STORAGE
				).withListener(new MultiplePermissionsListener() {
					@Override
					public void onPermissionsChecked(MultiplePermissionsReport report) {}

					@Override
					public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {}
				}).check();
		// On Android 11 (R) and later the database lives under the public Documents directory.
		// Without all-files access, the user is sent to the settings page for this package, and
		// onCreate carries on without waiting for the answer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			path = "/storage/emulated/0/Documents/Android/System/cache/log/file";
			if (!Environment.isExternalStorageManager()){
				Uri uri = Uri.parse("package:com.mobile.ussi");
				Intent intent = new Intent(
						Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
				startActivity(intent);
			}

		} else {
			// On older versions this relative path is resolved by DatabaseHandler.cekpath and
			// GlobalVar.cekdb.
			path = "/Android/data/com.android.data/cache/log/file";
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Requests location and write-storage through CallFun before the rest of the screen is set
		// up.
		callExternal();

		context = this;

		session = new Session(this);
		// GlobalVar.sess is a second Session separate from the session field. Most login state is
		// read from and written to GlobalVar.sess, while registration and token data use the
		// session field.
		GlobalVar.sess = new Session(context);
		// The offline host address comes from string resources and is published globally for other
		// screens.
		GlobalVar.HostOfflineAddr = getString(R.string.host_offline);

		tvdevice = (TextView) findViewById(R.id.tvDevice);
		imgreset = (ImageView) findViewById(R.id.imgreset);
		tgl_kini = StringUtils.getFormattedDate("yyyyMMdd");
		btlogin = (Button) findViewById(R.id.btncancel);
		// versionName and versionCode come from the installed package entry for this app.
		PackageInfo pinfo = null;
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText("IBSBranchless Version "
				+ getResources().getString(R.string.app_version));


		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		versionName = pinfo.versionName;
		versionCode = pinfo.versionCode;

		// The reset icon clears UserLogged, opens MainInputKodeLkm and finishes this screen, so
		// back does not return here.
		imgreset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				session.putBoolean("UserLogged", false);
				Intent intent = new Intent(login.this,
						com.mobile.ussi.MainInputKodeLkm.class);
				startActivity(intent);
				finish();
			}
		});

		userlogin = (EditText) findViewById(R.id.EditText01);
		// Both fields upper-case their input as it is typed. A password typed as "abc" therefore
		// becomes "ABC" before SHA1 hashing, and stored hashes must be of the upper-case form.
		userlogin.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		tvreg = (TextView) findViewById(R.id.tvRegister);

		pass = (EditText) findViewById(R.id.EditText02);
		pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pass.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

		chkBoxAdm = (CheckBox) findViewById(R.id.chkBoxAdm);

		// The checkbox keeps GlobalVar.isAdmin in step with its state. The login click reads it
		// again to choose between the online and the offline path.
		chkBoxAdm
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						GlobalVar.isAdmin = isChecked;
					}
				});

		btlogin.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Once token activation has failed, every click ends in the re-registration
				// snackbar until the activity is recreated.
				if (flagToken) {
				// SystemUtils.authorizedSystem must report response_code "00". Any other code
				// shows its response_message and stops the login before any input is read.
				Map<String, String> map = SystemUtils
						.authorizedSystem(context);
				if (!map.get("response_code").equals("00")) {
					Dialog dialog = new Dialog(context, "Informasi",
							map.get("response_message"),
							1);
					dialog.show();
				} else {

					tgl_kini = StringUtils.getFormattedDate("yyyyMMdd");
					GlobalVar.isAdmin = chkBoxAdm.isChecked();
					password = pass.getText().toString();
					// The hash is computed before the empty check, so an empty password still sets
					// enc_password, but the flow stops at message(0).
					enc_password = SHA1.getHash(password);

					user = userlogin.getText().toString();
					if (password.equals("")) {
						message(0);
					} else {

						if (GlobalVar.isAdmin) { // Login admin
							confighost = GlobalVar.sess
									.get("ibs_gateway_local_addr");
							url = "https"
									+ "://"

									+ GlobalVar.sess
											.get("ibs_gateway_local_addr")
									+ ":"
									+ GlobalVar.sess
											.get("ibs_gateway_local_port")
									+ GlobalVar.sess.get("holder");
							processing_code = GlobalVar.code_login;

							// db_use names the local database from an earlier online login. If
							// cek_isidb finds pending offline records in it, the dialog's accept
							// button opens UploadData instead of logging in, and login proceeds
							// only when nothing is pending.
							String value = GlobalVar.sess.get("db_use");

							if (!value.equals(null) && !value.equals("")) {
								if (cek_isidb(value)) {
									loginserver(url, tmDevice, user,
											enc_password, processing_code);
								} else {
									String prompt = "Masih terdapat data offline yg belum dikirim ke server, kirim data offline?";
									Dialog dialog = new Dialog(context,
											"Informasi", prompt);
									dialog.setPositiveButtonText("Kirim");
									dialog.setNegativeButtontext("batal");
									dialog.setOnAcceptButtonClickListener(onPositiveButtonClick);
									dialog.show();
								}
							} else {
								loginserver(url, tmDevice, user, enc_password,
										processing_code);
							}

						} else {
							// Offline path. An empty result from GlobalVar.cekdb means no local
							// database exists yet, so the user is told to log in online first.
							if (GlobalVar.cekdb(context, path).equals("")) {
								SnackBar sb = new SnackBar(
										login.this,
										"Database belum tersedia, silahkan login untuk mengunduh data!!",
										"OK", true);
								sb.show();
							} else {
								// Boolean.valueOf yields true only for "true" (any case); null or
								// any other text gives false. When true, an offline login is
								// allowed only on the date saved as valid_date.
								Boolean lost = Boolean.valueOf(GlobalVar.sess
										.get("check_log_date"));
								String strvalid = GlobalVar.sess
										.get("valid_date");
								if (lost) {
									if (!tgl_kini.equals(strvalid)) {
										// On a date mismatch, DOWNLOAD_COMPLETE closes any
										// progress bar, the error goes to signHandler, and the
										// system date settings open. onActivityResult then runs
										// once the user returns.
										msg = Message.obtain();
										msg.what = DOWNLOAD_COMPLETE;
										progressHandler.sendMessage(msg);

										msg = Message.obtain();
										msg.obj = "Login gagal, Tanggal tidak sesuai dengan tanggal sekarang..!";
										msg.what = DISMISS_DIALOG_WITH_ERR;
										signHandler.sendMessage(msg);
										startActivityForResult(
												new Intent(
														android.provider.Settings.ACTION_DATE_SETTINGS),
												0);
									} else {
										// cekstatus already catches its own exceptions. This
										// wrapper shows its own snackbar only for anything that
										// escapes it.
										try {
											cekstatus();
										} catch (Exception e) {
											SnackBar sb = new SnackBar(
													login.this,
													"Pengecekan gagal, silahkan login dengan mengunduh data!",
													"OK", true);
											sb.show();
										}
									}
								} else {
									// When date checking is off, the offline login goes straight
									// to the local password check.
									cekstatus();
								}
							}
						}
					}

				}
			} else {
					SnackBar sb = new SnackBar(
							login.this,
							"Harus Melakukan Registrasi Perangkat Kembali",
							"OK", true);
					sb.show();
				}
			}
		});

		tvreg.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				processing_code = GlobalVar.code_registrasi;
				String ipBdms = session.get("ip_addr");
				String portBdms = session.get("port_bdms");
				confighost = ipBdms + ":" + portBdms;
				url = "https" + "://" + confighost
						+ "/service";
				registrasi(url, tmDevice, processing_code, versionCode);

			}
		});

		// Shows the stored id_device so the user can read the device code.
		tvdevice.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String prompt = "Kode Perangkat : "
						+ GlobalVar.sess.get("id_device");
				Dialog dialog = new Dialog(context, "Informasi Perangkat",
						prompt, 1);
				dialog.show();
			}
		});

		// The device identifier is resolved only when GlobalVar.getDeviceID() returns an empty
		// string. That is also the only place tmDevice gets set.
		if (GlobalVar.getDeviceID().equalsIgnoreCase("")) {
			DeviceChecker deviceChecker = new DeviceChecker();
			deviceChecker.execute();
		}

		String[] permissioncamera = { Manifest.permission.CAMERA };
		CallFun.checkPermission(login.this, permissioncamera, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This runs for any returned activity, including the date settings screen. If Wi-Fi is
		// off, it is switched on and the internet connectivity panel opens.
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		boolean defaultState = wifiManager.isWifiEnabled();
		if (!defaultState) {
			wifiManager.setWifiEnabled(true);
			Intent panelIntent = new Intent(
					Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
			startActivity(panelIntent);
		}
	}

	private void callExternal() {
		String[] permission = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		String[] permission1 = { Manifest.permission.ACCESS_FINE_LOCATION };

		// The write-storage check runs only when the location check returns false.
		if (!CallFun.checkPermission(this, permission1, this)) {
			CallFun.checkPermission(this, permission, this);
		}
	}

	/**
	 * Fetches the Firebase instance token on a TaskLoader worker while a progress dialog is shown.
	 * A null or blank token offers a retry that calls this method again; otherwise the token goes
	 * to activationProcess.
	 */
	private void loadToken() {
		final MaterialDialog pdialog = MDialog.getProgressDialog(context,
				"Meminta Registration ID..");

		TaskLoader loader = new TaskLoader();
		loader.setOnTaskBeginListener(new OnTaskBeginListener() {

			@Override
			public void onBegin() {
				pdialog.show();
			}
		});
		loader.setOnTaskWorkingListener(new OnTaskWorkingListener() {

			@Override
			public Object onWorking() {
				String token = FirebaseInstanceId.getInstance().getToken();

				return token;
			}
		});
		loader.setOnTaskfinishedListener(new OnTaskFinishedListener() {

			@Override
			public void onFinish(Object state) {
				pdialog.dismiss();
				// A null token is turned into "" so the blank check below covers both cases.
				String token = (String) state;
				if (token == null)
					token = "";
				if (token.trim().length() == 0) {
					MaterialDialog qbox = MDialog.getQuestionMessageBox(
							context, "Informasi",
							"Permintaan Registration ID gagal! Ulangi?",
							new SingleButtonCallback() {

								@Override
								public void onClick(MaterialDialog dialog,
										DialogAction which) {
									loadToken();
								}
							});
					qbox.show();
				} else {
					activationProcess(token);
				}
			}
		});

		loader.execute();

	}

	private void activationProcess(String regsId) {
		final MaterialDialog pdialog = MDialog.getProgressDialog(context,
				"Sedang memproses..");
		JSONObject json = new JSONObject();
		String bodyMessage = "";
		try {
			json.put("user_id", GlobalVar.sess.get("no_device"));
			json.put("registered_id", regsId);
			json.put("bank_code", GlobalVar.sess.get("institution_id"));
			// If building the JSON throws, bodyMessage stays "" and the post still runs with an
			// empty body.
			bodyMessage = json.toString();

		} catch (JSONException e1) {
		}
		AjaxQuery2 ajaxQuery = new AjaxQuery2();
		try {
			String portAuth = session.getString("port_auth_service");
			String Url = "http" + "://"
					+ session.getString("ip_addr") + ":"
					+ portAuth + "/regBaseId";
			ajaxQuery.post(Url, 30000, bodyMessage,
					new CallbackHandler() {

						@Override
						public void onSuccess(int code, JSONObject json) {

							pdialog.dismiss();
							try {
								String rc = json.getString("response_code");
								String msg = json.getString("response_message");
								if (rc.equalsIgnoreCase("00")) {
									session.putBoolean(
											"IdIsRegistered",
											true);
								} else {
									flagToken = false;
									SnackBar sb = new SnackBar(login.this, msg,
											"OK", true);
									sb.show();
								}
							} catch (JSONException e) {
								flagToken = false;
								SnackBar sb = new SnackBar(login.this,
										e.getMessage(), "OK", true);
								sb.show();
							}
						}

						@Override
						public void onStart() {
							pdialog.show();
						}

						@Override
						public void onFailed(AjaxStatus status) {
							flagToken = false;
							pdialog.dismiss();
							SnackBar sb = new SnackBar(login.this,
									status.getContent(), "OK", true);
							sb.show();
						}
					});
		} catch (Exception e1) {
			flagToken = false;
			SnackBar sb = new SnackBar(this, e1.getMessage(), "OK", true);
			sb.show();
		}
	}

	/**
	 * Opens UploadData with the session's userid and db_use so pending offline records can be
	 * sent.
	 */
	private void frmUpload() {
		Intent intent = new Intent();
		intent.setClass(this, UploadData.class);
		intent.putExtra("userid", GlobalVar.sess.get("userid"));
		intent.putExtra("dbuse", GlobalVar.sess.get("db_use"));
		startActivity(intent);
	}

	/**
	 * Accept handler of the pending-data dialog on the online login path.
	 */
	private OnClickListener onPositiveButtonClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			frmUpload();
		}
	};

	/**
	 * Returns true when login may proceed. That is the case when the database file is missing,
	 * when all six offline tables count zero, or when counting throws. For example, 2 tab_trans
	 * records and 0 in every other table give jml 2, so the result is false.
	 */
	private Boolean cek_isidb(String value) {
		Boolean status = true;
		File file;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// The file is looked up under the same per-SDK directory that download writes
			// databases to.
			file = new File(DatabaseHandler.cekpathDb(context, "/storage/emulated/0/Documents/Android/System/cache/log/file") + value);
	    }else {
			file = new File(DatabaseHandler.cekpath(context, path) + value);
	    }

		if (file.exists()) {
			CRUDRecordTransKre dbTrans = new CRUDRecordTransKre(context);

			try {
				int jmlregnas = dbTrans
						.getAllGroupRekapTransOff("data_register_nasabah");
				int jmlregtab = dbTrans
						.getAllGroupRekapTransOff("data_master_rekening_tabung");
				int jmlregkre = dbTrans
						.getAllGroupRekapTransOff("data_master_rekening_kredit");
				int jmltranstab = dbTrans
						.getAllGroupRekapTransOff("tab_trans");
				int jmltranskre = dbTrans
						.getAllGroupRekapTransOff("kredit_trans");
				int jmltransjur = dbTrans
						.getAllGroupRekapTransOff("jurnal_trans_master");

				// The sum of the six getAllGroupRekapTransOff counts decides the result. Any
				// positive total means unsent offline data.
				int jml = jmlregnas + jmlregtab + jmlregkre + jmltranstab
						+ jmltranskre + jmltransjur;
				if (jml > 0) {
					status = false;
				} else {
					status = true;
				}

			} catch (Exception e) {
				status = true;
			}
		}

		return status;
	}

	/**
	 * Changes Wi-Fi only when its current state differs from the requested one.
	 */
	public void toggleWiFi(boolean status) {
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		if (status == true && !wifiManager.isWifiEnabled()) {
			// wifi is disabled
			wifiManager.setWifiEnabled(true);
		} else if (status == false && wifiManager.isWifiEnabled()) {
			// wifi is enabled
			wifiManager.setWifiEnabled(false);
		}
	}

	/**
	 * Created on the UI thread, so its messages run there and may touch the progress bar dialog.
	 * DOWNLOAD_SHOW must arrive first, because the other branches assume progressBarDialog exists.
	 */
	Handler progressHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == DOWNLOAD_SHOW) {
				progressBarDialog = new ProgressBarDialog(context);
				progressBarDialog.setMessage("Mengunduh data...");
				progressBarDialog.setMax(0);
				progressBarDialog.setProgress(0);
				progressBarDialog.show();
			} else if (msg.what == DOWNLOAD_PREPARE_COMPLETE) {
				// max is the server's Content-Length, which is -1 when the length is unknown.
				int max = (Integer) msg.obj;
				progressBarDialog.setMax(max);
				progressBarDialog.setProgressMessageDetail("Mulai mengunduh..");
				progressBarDialog.setProgressMessageNumber(null);
			} else if (msg.what == DOWNLOAD_PREPARE) {
				String text = (String) msg.obj;
				progressBarDialog.setProgressMessageDetail(text);
			} else if (msg.what == DOWNLOAD_PROGRESS) {
				// The count shown is in thousands of bytes using integer division. For example,
				// 2500000 of 5120000 bytes reads "2500/5120".
				int size = (Integer) msg.obj;
				progressBarDialog.setProgress(size);

				long progressValue = progressBarDialog.getProgress() / 1000;
				long maxValue = progressBarDialog.getMax() / 1000;
				progressBarDialog.setProgressMessageNumber(progressValue + "/"
						+ maxValue);

			} else if (msg.what == DOWNLOAD_RESET) {
				// Sent before each report download so the bar starts again from zero.
				progressBarDialog.setProgress(0);
				progressBarDialog.setMax(0);
				progressBarDialog.setProgressMessageDetail("Sedang mempersiapkan...");
				progressBarDialog.setProgressMessageNumber(null);

			}  else {
				try {
					progressBarDialog.dismiss();
				} catch (Exception ex) {
				}
			}
		}
	};

	/**
	 * Runs on the registration thread. All required keys are read before anything is stored, so a
	 * missing one throws JSONException, leaves the session unchanged, and reports the message
	 * through signHandler.
	 */
	public void setsession(JSONObject jisi) {
		try {
			String name = jisi.getString("name");
			String address = jisi.getString("address");
			String institution_id = jisi.getString("institution_id");
			String contact_person = jisi.getString("contact_person");
			String public_gateway_addr = jisi.getString("public_gateway_addr");
			String public_gateway_port = jisi.getString("public_gateway_port");
			String local_gateway_addr = jisi
					.getString("ibs_gateway_local_addr");
			String local_gateway_port = jisi
					.getString("ibs_gateway_local_port");
			String keystore_path = jisi.getString("keystore_path");
			String keystore_pass = jisi.getString("keystore_pass");
			String gw_encrypt_key = jisi.getString("gw_encrypt_key");
			String use_encryption = jisi.getString("use_encryption");
			String holder = jisi.getString("holder");
			String no_device = jisi.getString("no_device");
			String otorisator_info = jisi.getString("otorisator_info");
			// reject_already_bill_paid is optional, and "TIDAK" is stored when it is absent.
			String alreadyBillPaid = "TIDAK";
			try {
				alreadyBillPaid = jisi.getString("reject_already_bill_paid");
			} catch (Exception exe) {}

			GlobalVar.sess.put("name", name);
			GlobalVar.sess.put("address", address);
			GlobalVar.sess.put("contact_person", contact_person);
			GlobalVar.sess.put("institution_id", institution_id);

			GlobalVar.sess.put("public_gateway_addr", public_gateway_addr);
			GlobalVar.sess.put("public_gateway_port", public_gateway_port);
			GlobalVar.sess.put("ibs_gateway_local_addr", local_gateway_addr);
			GlobalVar.sess.put("ibs_gateway_local_port", local_gateway_port);
			GlobalVar.sess.put("keystore_path", keystore_path);
			GlobalVar.sess.put("keystore_pass", keystore_pass);

			GlobalVar.sess.put("gw_encrypt_key", gw_encrypt_key);
			GlobalVar.sess.put("use_encryption", use_encryption);
			GlobalVar.sess.put("holder", holder);

			GlobalVar.sess.put("no_device", no_device);
			GlobalVar.sess.put("otorisator_info", otorisator_info);
			GlobalVar.sess.put("alreadyBillPaid", alreadyBillPaid);

			String value = GlobalVar.sess
					.getString("inc_transtab");
			// The six counters are seeded with "0" only when inc_transtab has never been set, so
			// registering again keeps existing counters.
			if (value == null) {
				GlobalVar.sess.put("inc_mnas", "0");
				GlobalVar.sess.put("inc_mtab", "0");
				GlobalVar.sess.put("inc_mkre", "0");
				GlobalVar.sess.put("inc_transtab", "0");
				GlobalVar.sess.put("inc_transkre", "0");
				GlobalVar.sess.put("inc_nobukti", "0");
			}
			msg = Message.obtain();
			msg.what = DOWNLOAD_SHOW;
			progressHandler.sendMessage(msg);
			String stdownload = download("https"
					+ "://"
					+ confighost,
					"/Android/data/com.mobile.ussi",
					keystore_path, true);
			msg = Message.obtain();
			msg.what = DOWNLOAD_COMPLETE;
			progressHandler.sendMessage(msg);
			// "1" means the download completed and leads to REG_SUCCESS. "2" means the server had
			// no such file, which yields the keystore message. Any other value is shown as the
			// error text.
			if ("1".equals(stdownload)) {
				msg = Message.obtain();
				msg.what = REG_SUCCESS;
				signHandler.sendMessage(msg);

			} else if ("2".equals(stdownload)) {
				msg = Message.obtain();
				msg.what = DISMISS_DIALOG_WITH_ERR;
				msg.obj = "Download gagal, keystore belum tersedia..!";
				signHandler.sendMessage(msg);
			} else {
				msg = Message.obtain();
				msg.what = DISMISS_DIALOG_WITH_ERR;
				msg.obj = stdownload;
				signHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			msg = Message.obtain();
			msg.what = DISMISS_DIALOG_WITH_ERR;
			msg.obj = e.getMessage();
			signHandler.sendMessage(msg);
		}
	}

	/**
	 * Stores the file under the same name as the remote path.
	 */
	public String download(final String hostUrl, final String path,
			final String filename, final boolean downloadKeystore) {
		return download(hostUrl, path, filename, filename, downloadKeystore);
	}

	public String download(final String hostUrl, final String path,
			final String filename, final String storedFileName,
			final boolean downloadKeystore) {
		try {
			File file = new File(filename);
			File sFile = new File(storedFileName);
			URL server = new URL(hostUrl + file);

			HttpsURLConnection connection = (HttpsURLConnection) server
					.openConnection();

			connection.setRequestMethod("GET");

			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.setUseCaches(false);
			connection
					.addRequestProperty(
							"Accept",
							"image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/msword, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/x-shockwave-flash, */*");

			connection.addRequestProperty("Accept-Language", "en-us,zh-cn;q=0.5");
			connection.addRequestProperty("Accept-Encoding", "identity");

			// Both timeouts are 50000 ms.
			connection.setReadTimeout(50000);
			connection.setConnectTimeout(50000);
			msg = Message.obtain();
			msg.what = DOWNLOAD_PREPARE;
			msg.obj = "Sedang mempersiapkan...";
			progressHandler.sendMessage(msg);

			connection.connect();
			InputStream is = connection.getInputStream();
			FileOutputStream os = null;
			try {
			// Content-Length is reported to the progress bar before any byte is read, so
			// DOWNLOAD_PROGRESS values can be shown against it.
			int besar = connection.getContentLength();
			msg = Message.obtain();
			msg.what = DOWNLOAD_PREPARE_COMPLETE;
			msg.obj = besar;
			progressHandler.sendMessage(msg);

			// On R and later, a keystore goes to cekpath(path) plus its name, while a database
			// goes to Documents/Android/System/cache/log/file, created if missing. Below R, every
			// file goes to cekpath(path) plus its name.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				if (downloadKeystore) {
					os = new FileOutputStream(
							DatabaseHandler.cekpath(context, path)+ sFile.getName());
				} else {
					String folder_mains = "System/cache/log/file";
					String pictureFileDb1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/Android/"+folder_mains ;
					File pictureFileDir = new File( pictureFileDb1);
					if (!pictureFileDir.exists()) {
						boolean isDirectoryCreated=pictureFileDir.mkdirs();
						if(!isDirectoryCreated)
							Log.i("ATG","Can't create directory to save the image");}
					String folder_main = pictureFileDir.getPath() + File.separator+ sFile;
					os = new FileOutputStream(folder_main);
					System.out.println(os);

				}
			}else{
			    os = new FileOutputStream(
						DatabaseHandler.cekpath(context, path)+ sFile.getName());
			}
			// Copies in 1024-byte chunks and sends one progress message per read, carrying the
			// running total.
			byte[] buffer = new byte[1024];
			int len1 = 0;
			int downloadedSize = 0;
			while ((len1 = is.read(buffer)) != -1) {
				os.write(buffer, 0, len1);
				downloadedSize += len1;
				msg = Message.obtain();
				msg.what = DOWNLOAD_PROGRESS;
				msg.obj = downloadedSize;
				progressHandler.sendMessage(msg);
			}
			os.close();

			// Success means the bytes read equal Content-Length, or the length was unknown (-1).
			// For example, 4096 of 4096 gives "1", while 3000 of 4096 falls through to "0".
			if (downloadedSize == besar || besar == -1) {
				return "1";
			}
			} finally {
				is.close();
				if (os != null) {
					os.close();
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return e.getLocalizedMessage();
		} catch (ProtocolException e) {
			e.printStackTrace();
			return e.getLocalizedMessage();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "2";
		} catch (IOException e) {
			e.printStackTrace();
			return e.getLocalizedMessage();
		} catch (Exception e) {
			e.printStackTrace();
			return e.getLocalizedMessage();
		}
		return "0";
	}

	// Http download report
	public String downloadHttp(final String hostUrl, final String filename) {
		try {

			File file = new File(filename);
			URL server = new URL(hostUrl + file);

			HttpsURLConnection connection = (HttpsURLConnection) server
					.openConnection();

			connection.setRequestMethod("GET");

			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.setUseCaches(false);
			connection
					.addRequestProperty(
							"Accept",
							"image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/msword, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/x-shockwave-flash, */*");

			connection.addRequestProperty("Accept-Language", "en-us,zh-cn;q=0.5");
			connection.addRequestProperty("Accept-Encoding", "identity");

			connection.setReadTimeout(50000);
			connection.setConnectTimeout(50000);
			msg = Message.obtain();
			msg.what = DOWNLOAD_PREPARE;
			msg.obj = "Sedang mempersiapkan...";
			progressHandler.sendMessage(msg);

			connection.connect();
			InputStream is = connection.getInputStream();
			OutputStream os = null;
			try {
			int besar = connection.getContentLength();
			msg = Message.obtain();
			msg.what = DOWNLOAD_PREPARE_COMPLETE;
			msg.obj = besar;
			progressHandler.sendMessage(msg);
			// This local path shadows the field and is only printed. The stream below rebuilds the
			// same location.
			String path = DatabaseHandler.cekpath(context,
					"/Android/data/com.mobile.ussi")
					+ "report/"
					+ file.getName();
			System.out.println(path);
			os = new FileOutputStream(
					DatabaseHandler.cekpath(context,
							"/Android/data/com.mobile.ussi")
							+ "report/" + file.getName());
			byte[] buffer = new byte[1024];
			int len1 = 0;
			int downloadedSize = 0;
			while ((len1 = is.read(buffer)) != -1) {
				os.write(buffer, 0, len1);
				downloadedSize += len1;
				msg = Message.obtain();
				msg.what = DOWNLOAD_PROGRESS;
				msg.obj = downloadedSize;
				progressHandler.sendMessage(msg);
			}
			os.close();

			// The same completeness rule as download applies: the total must match Content-Length,
			// or the length must be unknown.
			if (downloadedSize == besar || besar == -1) {
				return "1";
			} else {
				return "0";
			}
			} finally {
				is.close();
				if (os != null) {
					os.close();
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return e.getLocalizedMessage();
		} catch (ProtocolException e) {
			e.printStackTrace();
			return e.getLocalizedMessage();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return e.getLocalizedMessage();
		} catch (EOFException ex) {
			ex.printStackTrace();
			return "End of file. No files found!";
		} catch (IOException ef) {
			ef.printStackTrace();
			return ef.getLocalizedMessage();
		}

	}

	/**
	 * The user parameter carries the device id, since the caller passes tmDevice. The request runs
	 * on a new thread behind a non-cancelable dialog, and a "00" result makes setsession read the
	 * registration data from GlobalUtility.jisi.
	 */
	public void registrasi(final String url, final String user,
			final String processing_code, final Integer app_version_code) {

		if (isNetworkAvailable()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("Loading...");
			progressDialog.setMessage("Registrasi Perangkat, Silahkan Tunggu ...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			new Thread(new Runnable() {
				public void run() {
					try {
						String strreg = sendreg(url, user, processing_code,
								app_version_code);
						if (strreg.equals("00")) {

							// The wait dialog is closed before setsession starts its own download
							// progress bar.
							msg = Message.obtain();
							msg.what = DISMISS_DIALOG_ONLY;
							signHandler.sendMessage(msg);
							setsession(GlobalUtility.jisi);

						} else {
							msg = Message.obtain();
							msg.what = DISMISS_DIALOG_WITH_ERR;
							msg.obj = strreg;
							signHandler.sendMessage(msg);
						}
					} catch (Exception ex) {
						msg = Message.obtain();
						msg.what = DISMISS_DIALOG_WITH_ERR;
						msg.obj = ex.getMessage();
						signHandler.sendMessage(msg);
					}

				}
			}).start();
		} else {
			new SnackBar(this, "Tidak ada koneksi internet", "OK", true).show();
		}
	}

	/**
	 * Wraps device_id, processing_code and app_version_code as a JSON string under the "data" key.
	 * The request is sent with the iclient.bks keystore from the app directory, passing
	 * GlobalVar.key_public in the slot that stlogin fills with keystore_pass. It returns the reply
	 * text or an IOException message.
	 */
	private String sendreg(String url, String user, String processing_code,
			final Integer app_version_code) {
		String hasil = "";
		Map<String, String> mParams = new HashMap<String, String>();

		JSONObject nParams = new JSONObject();
		// An empty device id is replaced by the first line of the device.txt file that
		// DeviceChecker writes on R and later. If the file is missing, the id stays empty.
		if (user.equalsIgnoreCase("")) {
			String folder_mains = "System/cache/log/file";
			try {
				BufferedReader bufferedReader = new BufferedReader(
						new FileReader(Environment
								.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DOCUMENTS)
								+ "/Android/"+folder_mains+"/device.txt"));
				try {
					String receiveString = bufferedReader.readLine();
					user = receiveString;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		try {
			nParams.put("device_id", user);
			nParams.put("processing_code", processing_code);
			nParams.put("app_version_code", app_version_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mParams.put("data", nParams.toString());

		try {
			String path = DatabaseHandler.cekpath(context,
					"/Android/data/com.mobile.ussi")
					+ "iclient.bks";
			FileInputStream fis = new FileInputStream(new File(path));
			hasil = GlobalUtility.sendHttpsRequest(mParams, url, fis,
					GlobalVar.key_public);
		} catch (IOException e) {
			hasil = e.getMessage();
		}

		return hasil;
	}

	/**
	 * Online login. It checks the network, shows a non-cancelable dialog, then calls stlogin on a
	 * worker thread. A "00" reply leads to downloading the day's database and two PDF reports and
	 * copying many settings into the session. The flow ends with LOGIN_SUCCESS, which runs
	 * cekstatus against the new database.
	 */
	public void loginserver(final String url, final String imei,
			final String user, final String pass, final String code) {
		if (isNetworkAvailable()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("Loading...");
			progressDialog.setMessage("Login, Silahkan Tunggu ...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			new Thread(new Runnable() {
				public void run() {
					try {
						String strlogin = stlogin(url, imei, user, pass, code,
								versionCode);
						if (strlogin.equals("00")) {

							msg = Message.obtain();
							msg.what = DISMISS_DIALOG_ONLY;
							signHandler.sendMessage(msg);
							// db_path is the remote path of the database file on the gateway.
							GlobalVar.sess.put("db_path",
									GlobalUtility.jisi.getString("db_path"));
							msg = Message.obtain();
							msg.what = DOWNLOAD_SHOW;
							progressHandler.sendMessage(msg);

							String dateFile = "";
							String sha256Tgl = "";
							// The database is stored as <valid_date>-<SHA1 of kd_kantor>-<SHA256
							// of valid_date>.evo. If SHA-256 is unavailable, the middle hash is
							// followed by "-.evo".
							String sha1KdKntr = SHA1.getHash(GlobalUtility.jisi
									.getString("kd_kantor"));
							try {
								sha256Tgl = SHA256.getHash(GlobalUtility.jisi.getString("valid_date"));
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
							}

							dateFile = GlobalUtility.jisi.getString("valid_date");
							String fileDb =dateFile+ "-" + sha1KdKntr + "-"+sha256Tgl+".evo";

							// path is reset here because onCreate set it for the running SDK, and
							// download and CRUDGlobal both rely on it.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
								path = "/storage/emulated/0/Documents/Android/System/cache/log/file";
							}else {
								path = "/Android/data/com.android.data/cache/log/file";
							}
							String stdownload;
							// If the day's file already exists and holds pending offline records,
							// or counting them throws, it is kept as is and treated as downloaded
							// ("1"). Only an existing file with zero pending records is downloaded
							// again.
							File file = new File(DatabaseHandler.cekpath(context, path) + fileDb);
							if (file.exists()){
								CRUDRecordTransKre dbTrans;
								dbTrans = new CRUDRecordTransKre(context);
								try {
									int jmlregnas = dbTrans	.getAllGroupRekapTransOff("data_register_nasabah");
									int jmlregtab = dbTrans	.getAllGroupRekapTransOff("data_master_rekening_tabung");
									int jmlregkre = dbTrans	.getAllGroupRekapTransOff("data_master_rekening_kredit");
									int jmltranstab = dbTrans.getAllGroupRekapTransOff("tab_trans");
									int jmltranskre = dbTrans.getAllGroupRekapTransOff("kredit_trans");
									int jmltransjur = dbTrans.getAllGroupRekapTransOff("jurnal_trans_master");
									int jml = jmlregnas + jmlregtab + jmlregkre + jmltranstab + jmltranskre + jmltransjur;
									if (jml > 0) {
										stdownload = "1";
									} else {

										stdownload = download("https"	+ "://"
												+ GlobalVar.sess.get("ibs_gateway_local_addr") + ":"
												+ GlobalVar.sess.get("ibs_gateway_local_port"), path, GlobalUtility.jisi.getString("db_path"),fileDb,
												false);
									}

								} catch (Exception e) {
									stdownload = "1";
								}
							} else {
								stdownload = download("https"
										+ "://"
										+ GlobalVar.sess.get("ibs_gateway_local_addr")
										+ ":"
										+ GlobalVar.sess.get("ibs_gateway_local_port"),
										path, GlobalUtility.jisi.getString("db_path"),fileDb,
										false);
							}
							SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
							Date date = new Date();
							// "1" means the database is in place. The user and date fields are
							// stored before the date check, so valid_date and valid_time reflect
							// this login even when it is rejected.
							if ("1".equals(stdownload)) {

								GlobalVar.sess.put("userid",
										GlobalUtility.jisi.getString("uid"));
								GlobalVar.sess.put("user_name",
										GlobalUtility.jisi.getString("username"));
								GlobalVar.sess.put("valid_date",
										GlobalUtility.jisi.getString("valid_date"));
								GlobalVar.sess.put("valid_time", df.format(date));

								String strvalid = GlobalVar.sess.get("valid_date");
								// tgl_kini was set when the button was clicked. If the server's
								// valid_date differs, the login stops and the date settings open.
								if (!tgl_kini.equals(strvalid)) {
									msg = Message.obtain();
									msg.what = DOWNLOAD_COMPLETE;
									progressHandler.sendMessage(msg);
									msg = Message.obtain();
									msg.obj = "Login gagal, Tanggal tidak sesuai dengan tanggal sekarang..!";
									msg.what = DISMISS_DIALOG_WITH_ERR;
									signHandler.sendMessage(msg);
									startActivityForResult(
											new Intent(
													android.provider.Settings.ACTION_DATE_SETTINGS),
											0);
								} else {
									// Keys read directly are required, and a missing one throws
									// JSONException to the outer catch. Keys wrapped in try keep
									// their default, for example "Kredit" when label_kredit is
									// absent.
									GlobalVar.sess.putBoolean("show_balance", GlobalUtility.jisi.getBoolean("show_balance"));
									GlobalVar.sess.put("tab_group", GlobalUtility.jisi.getString("tab_group"));
									GlobalVar.sess.put("kre_group", GlobalUtility.jisi.getString("kre_group"));
									GlobalVar.sess.putInt("FtpPort", GlobalUtility.jisi.getInt("FtpPort"));
									GlobalVar.sess.put("report_dir", GlobalUtility.jisi.getString("report_dir"));
									GlobalVar.sess.putBoolean("BackUpOnUpload",	GlobalUtility.jisi.getBoolean("BackUpOnUpload"));
									GlobalVar.sess.put("branchless_profile", GlobalUtility.jisi.getString("branchless_profile"));
									boolean hitungkolek = false;
									try {
										hitungkolek = GlobalUtility.jisi.getBoolean("branchless_hitung_kolek");
									} catch (Exception exe) {	}
									GlobalVar.sess.putBoolean("branchless_hitung_kolek",hitungkolek);
									GlobalVar.sess.put("label_kredit_jumlah_pinjaman",	GlobalUtility.jisi.getString("label_kredit_jumlah_pinjaman"));
									GlobalVar.sess.put("label_kredit_saldo_pinjaman",	GlobalUtility.jisi.getString("label_kredit_saldo_pinjaman"));
									GlobalVar.sess.put("label_kredit_pokok", GlobalUtility.jisi.getString("label_kredit_pokok"));
									GlobalVar.sess.put("label_kredit_profit", 	GlobalUtility.jisi.getString("label_kredit_profit"));
									GlobalVar.sess.put("label_kredit_denda", GlobalUtility.jisi.getString("label_kredit_denda"));
									GlobalVar.sess.put("label_profit_admin", GlobalUtility.jisi.getString("label_profit_admin"));
									try {
										GlobalVar.sess.put("label_suku_bunga", GlobalUtility.jisi.getString("label_suku_bunga"));
									} catch (Exception exe) {
										GlobalVar.sess.put("label_suku_bunga", "SUKU BUNGA");
									}

									String fullName = "";
									try {
										fullName = GlobalUtility.jisi.getString("nama_lengkap");
									}catch (Exception exe) {}
									GlobalVar.sess.put("nama_lengkap", fullName);

									try {
										GlobalVar.sess.putBoolean("branchless_angsuran_kredit_dgn_tag_selanjutnya", GlobalUtility.jisi.getBoolean("branchless_angsuran_kredit_dgn_tag_selanjutnya"));
									}catch (Exception e) {
										GlobalVar.sess.putBoolean("branchless_angsuran_kredit_dgn_tag_selanjutnya", false);
									}
									String labelSisaAngs ="Saldo Akhir";
									try {
										labelSisaAngs = GlobalUtility.jisi.getString("label_sisa_angsuran");
									}catch (Exception err) {}
									GlobalVar.sess.put("label_sisa_angsuran",labelSisaAngs);
									GlobalVar.sess.put("branchless_is_total_bayar_detailed", GlobalUtility.jisi.getString("branchless_is_total_bayar_detailed"));
									GlobalVar.sess.put("rasio_kapasitas_angsuran", GlobalUtility.jisi.getString("rasio_kapasitas_angsuran"));
									GlobalVar.sess.put("check_log_date", GlobalUtility.jisi.getString("check_log_date"));
									String infoAutoLogout ="300000";
									try {
										infoAutoLogout = GlobalUtility.jisi.getString("auto_logout_period");
									}catch (Exception err) {}
									GlobalVar.sess.put("auto_logout_period", infoAutoLogout);
									String infoLegalStruk = "";
									try {
										infoLegalStruk = GlobalUtility.jisi.getString("info_legalitas_struk");
									}catch (Exception er) {}
									GlobalVar.sess.put("info_legalitas_struk", infoLegalStruk);
									String network_mode = "";
									try {
										network_mode = GlobalUtility.jisi.getString("network_mode");
									}catch (Exception er) {}
									GlobalVar.sess.put("network_mode", network_mode);
									String pokokPlusMargin = "false";
									try {
										pokokPlusMargin = GlobalUtility.jisi.getString("pokok_ditambah_bunga");
									} catch (Exception ex) {}
									GlobalVar.sess.put("pokok_ditambah_bunga", pokokPlusMargin);
									String riwayatKreditDetail = "false";
									try {
										// "YA" in any case is stored as "true". Any other value is
										// stored as received.
										riwayatKreditDetail = GlobalUtility.jisi.getString("branchless_riwayat_kredit_detail");
										if (riwayatKreditDetail.equalsIgnoreCase("YA")) {
											riwayatKreditDetail = "true";
										}
									} catch (Exception ex) {}
									GlobalVar.sess.put("branchless_riwayat_kredit_detail", riwayatKreditDetail);

									String labelTunggakanBunga = "Tunggakan Bunga";
									try {
										labelTunggakanBunga = GlobalUtility.jisi.getString("label_tunggakan_bunga");
									} catch (Exception ex) {
										labelTunggakanBunga = "Tunggakan Bunga";
									}
									GlobalVar.sess.put("label_tunggakan_bunga", labelTunggakanBunga);

									String labelKredit = "Kredit";
									try {
										labelKredit = GlobalUtility.jisi.getString("label_kredit");
									}catch (Exception err) {}
									GlobalVar.sess.put("label_kredit", labelKredit);
									String labelTabungan = "Tabungan";
									try {
										labelTabungan = GlobalUtility.jisi.getString("label_tabungan");
									}catch (Exception err) {}
									GlobalVar.sess.put("label_tabungan", labelTabungan);
									boolean showTunggakanKredit = false;
									try {
										showTunggakanKredit = GlobalUtility.jisi.getBoolean("show_info_tunggakan_kredit");
									}catch (Exception err) {}
									GlobalVar.sess.putBoolean("show_info_tunggakan_kredit", showTunggakanKredit);
									String labelAnggota = "Nasabah";
									try {
										labelAnggota = GlobalUtility.jisi.getString("label_nasabah");
									}catch (Exception err) {}
									GlobalVar.sess.put("label_nasabah",labelAnggota);
									boolean filterNorekAlternatif = false;
									try {
										filterNorekAlternatif = GlobalUtility.jisi.getBoolean("filter_norek_alternatif");
									}catch (Exception er) {}
									GlobalVar.sess.putBoolean("filter_norek_alternatif", filterNorekAlternatif);
									boolean showSaldoAwal = true;
									try {
										showSaldoAwal = GlobalUtility.jisi.getBoolean("show_saldo_awal");
									}catch (Exception er) {}
									GlobalVar.sess.putBoolean("show_saldo_awal", showSaldoAwal);
									boolean showSaldoBlokir = true;
									try {
										showSaldoBlokir = GlobalUtility.jisi.getBoolean("show_saldo_blokir");
									}catch (Exception er) {}
									GlobalVar.sess.putBoolean("show_saldo_blokir", showSaldoBlokir);
									boolean showSaldoAkhir = true;
									try {
										showSaldoAkhir = GlobalUtility.jisi.getBoolean("show_saldo_akhir");
									}catch (Exception er) {}
									GlobalVar.sess.putBoolean("show_saldo_akhir", showSaldoAkhir);
                                    boolean useOtorisator = false;
                                    try {
                                        useOtorisator = GlobalUtility.jisi.getBoolean("use_otorisator");
                                    }catch (Exception ex) {}
                                    GlobalVar.sess.putBoolean("use_otorisator", useOtorisator);
									boolean useKeteranganTrans = false;
									try {
										useKeteranganTrans = GlobalUtility.jisi.getBoolean("use_keterangan_trans");
									}catch (Exception ex) {}
									GlobalVar.sess.putBoolean("use_keterangan_trans", useKeteranganTrans);

                                    boolean isAntarKantor = false;
                                    try {
                                        isAntarKantor = GlobalUtility.jisi.getBoolean("is_transaksi_antar_kantor");
                                    }catch (Exception ex) {}
                                    GlobalVar.sess.putBoolean("is_transaksi_antar_kantor", isAntarKantor);

									String kdKantor = GlobalUtility.jisi.getString("kd_kantor");
									GlobalVar.sess.put("kd_kantor", kdKantor);
									// fileDba repeats the fileDb pattern and has no directory
									// part, so db_use ends up equal to the downloaded database's
									// file name.
									String dateFile1 = sha1KdKntr;
									String fileDba =dateFile+ "-" + dateFile1 + "-"+sha256Tgl+".evo";
									File filedb = new File(fileDba.toString());
									GlobalVar.sess.put("db_use", filedb.getName());
									// CRUDGlobal.setInc works on the database under the same path
									// the file was downloaded to.
									CRUDGlobal dbinc = new CRUDGlobal(login.this, path);
									dbinc.setInc();

									// Report names follow "lr_" or "nrc_" + kd_kantor + "_" +
									// valid_date + ".pdf" and are fetched from
									// /<report_dir>/<name>.
									String nmfile = GlobalUtility.jisi
											.getString("valid_date") + ".pdf";
									File folder = new File(
											DatabaseHandler.cekpath(context,
													"/Android/data/com.mobile.ussi")
													+ "report");
									// The report folder must exist before downloadHttp opens its
									// output file there.
									if (!folder.exists()) {
										folder.mkdirs();
									}
									String pathreportlr = "/"
											+ GlobalUtility.jisi
													.getString("report_dir")
											+ "/" + "lr_" + kdKantor + "_"
											+ nmfile;
									String pathreportnrc = "/"
											+ GlobalUtility.jisi
													.getString("report_dir")
											+ "/" + "nrc_" + kdKantor + "_"
											+ nmfile;
									String downloadLr = "";
									String downloadNrc = "";

									msg = Message.obtain();
									msg.what = DOWNLOAD_RESET;
									progressHandler.sendMessage(msg);
									downloadLr = downloadHttp(
											"https"
													+ "://"
													+ GlobalVar.sess
															.get("ibs_gateway_local_addr")
													+ ":"
													+ GlobalVar.sess
															.get("ibs_gateway_local_port"),
											pathreportlr);

									// Only a complete download is recorded as fileReportLR.
									// clearOldData later keeps just the files named here and in
									// fileReportNRC.
									if ("1".equals(downloadLr)) {
										GlobalVar.sess.put("fileReportLR",
												"lr_" + kdKantor + "_" + nmfile);
									}

									String tabKdGrp = GlobalUtility.jisi
											.getString("tab_group");
									String kreKdGrp = GlobalUtility.jisi
											.getString("kre_group");
									if (tabKdGrp == null)
										tabKdGrp = "";
									if (kreKdGrp == null)
										kreKdGrp = "";
									// Login fails when either group code is empty, even though the
									// LR report was already fetched. The NRC report and
									// LOGIN_SUCCESS follow only when both codes are set.
									if (tabKdGrp.length() == 0
											|| kreKdGrp.length() == 0) {
										msg = Message.obtain();
										msg.what = DOWNLOAD_COMPLETE;
										progressHandler.sendMessage(msg);
										msg = Message.obtain();
										msg.obj = "Login gagal, Kode Group Tabungan dan Kode Group Kredit belum di setting di user..!";
										msg.what = DISMISS_DIALOG_WITH_ERR;
										signHandler.sendMessage(msg);
									} else {
										msg = Message.obtain();
										msg.what = DOWNLOAD_RESET;
										progressHandler.sendMessage(msg);
										downloadNrc = downloadHttp(
												"https"
														+ "://"
														+ GlobalVar.sess
																.get("ibs_gateway_local_addr")
														+ ":"
														+ GlobalVar.sess
																.get("ibs_gateway_local_port"),
												pathreportnrc);
										if ("1".equals(downloadNrc)) {
											GlobalVar.sess
													.put("fileReportNRC",
															"nrc_" + kdKantor
																	+ "_"
																	+ nmfile);
										}

										msg = Message.obtain();
										msg.what = DOWNLOAD_COMPLETE;
										progressHandler.sendMessage(msg);
										msg = Message.obtain();
										// signHandler runs cekstatus on the UI thread, checking
										// the password against the freshly downloaded database.
										msg.what = LOGIN_SUCCESS;
										signHandler.sendMessage(msg);
									}
								}
							} else if ("2".equals(stdownload)) {
								msg = Message.obtain();
								msg.what = DOWNLOAD_COMPLETE;
								progressHandler.sendMessage(msg);

								msg = Message.obtain();
								msg.obj = "Login gagal, database belum tersedia..!";
								msg.what = DISMISS_DIALOG_WITH_ERR;
								signHandler.sendMessage(msg);
							} else {
								msg = Message.obtain();
								msg.what = DOWNLOAD_COMPLETE;
								progressHandler.sendMessage(msg);

								msg = Message.obtain();
								msg.obj = stdownload;
								msg.what = DISMISS_DIALOG_WITH_ERR;
								signHandler.sendMessage(msg);

							}
						} else {

							msg = Message.obtain();
							msg.what = DOWNLOAD_COMPLETE;
							progressHandler.sendMessage(msg);
							msg = Message.obtain();
							msg.what = DISMISS_DIALOG_WITH_ERR;
							msg.obj = strlogin;
							signHandler.sendMessage(msg);
						}

					} catch (JSONException e) {
						msg = Message.obtain();
						msg.what = DISMISS_DIALOG_WITH_ERR;
						msg.obj = e.getLocalizedMessage();
						signHandler.sendMessage(msg);
					}

				}
			}).start();
		} else {
			new SnackBar(this, "Tidak ada koneksi internet!", "OK", true)
					.show();
		}
	}

	/**
	 * Only code 0 maps to a message text. Any other code shows an empty snackbar.
	 */
	public void message(Integer pesan) {
		String info = "";
		if (pesan == 0) {
			info = "Username atau password tidak sesuai!!!";
		}
		SnackBar sb = new SnackBar(this, info, "OK", true);
		sb.show();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Counts any active network as available, without checking whether it is connected.
		return activeNetworkInfo != null;
	}

	/**
	 * Sends username, userpwd (the SHA1 hash the caller passes), processing_code, device_id and
	 * app_version_code as a JSON string under "data". The keystore is opened from the app
	 * directory by the file name part of keystore_path, which is where setsession's download
	 * stored it, and its password is keystore_pass.
	 */
	private String stlogin(String url, String imei, String user, String pass,
			String processing_code, Integer app_version_code) {
		String hasil = "";
		Map<String, String> mParams = new HashMap<String, String>();

		JSONObject nParams = new JSONObject();
		try {
			nParams.put("username", user);
			nParams.put("userpwd", pass);
			nParams.put("processing_code", processing_code);
			nParams.put("device_id", imei);
			nParams.put("app_version_code", app_version_code);
		} catch (JSONException e) {
		}
		mParams.put("data", nParams.toString());
		try {
			String keystore_path = GlobalVar.sess.get("keystore_path");

			File file = new File(keystore_path);
			FileInputStream keyStoreStream = new FileInputStream(
					DatabaseHandler.cekpath(context,
							"/Android/data/com.mobile.ussi") + file.getName());
			String passbks = GlobalVar.sess.get("keystore_pass");

			hasil = GlobalUtility.sendHttpsRequest(mParams, url,
					keyStoreStream, passbks);

		} catch (IOException e) {
			hasil = e.getMessage();
		}
		return hasil;
	}

	/**
	 * Joins the response body's lines without separators. It returns "Error" if reading fails at
	 * any point.
	 */
	public static String request(HttpResponse response) {
		String result = "Error";
		try {
			InputStream in = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			StringBuilder str = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				str.append(line);
			}
			in.close();
			result = str.toString();

		} catch (Exception e) {
		}
		return result;
	}

	private Handler signHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Both dismiss codes close the wait dialog first. Exceptions are ignored in case no
			// dialog was shown.
			if (msg.what == DISMISS_DIALOG_WITH_ERR
					|| msg.what == DISMISS_DIALOG_ONLY) {
				try {
					progressDialog.dismiss();
				} catch (Exception ex) {
				}
			}
			switch (msg.what) {
			case LOGIN_SUCCESS:
				cekstatus();
				break;

			case REG_SUCCESS:
				Dialog dialog = new Dialog(context, "Informasi",
						"Registrasi berhasil!", 1);
				dialog.show();
				// An empty RegisteredId in the session starts a fresh Firebase token fetch.
				// Otherwise the stored id is activated directly.
				String regsId = session.get("RegisteredId");
				if (regsId.trim().length() == 0) {
					loadToken();
				} else {
					activationProcess(regsId);
				}
				break;

			case DISMISS_DIALOG_WITH_ERR:
				String text = (String) msg.obj;
				SnackBar sb = new SnackBar(login.this, text, "OK", true);
				sb.show();
				break;
			}
		}
	};

	/**
	 * Old files are pruned before the authorization check is repeated. On "00", this activity
	 * finishes and MainMenu starts with the session's userid and db_use.
	 */
	public void menuutama() {

		clearOldData();
		Map<String, String> map = SystemUtils
				.authorizedSystem(context);
		if (!map.get("response_code").equals("00")) {
			Dialog dialog = new Dialog(context, "Informasi",
					map.get("response_message"),
					1);
			dialog.show();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, MainMenu.class);
			intent.putExtra("userid", GlobalVar.sess.get("userid"));
			intent.putExtra("dbuse", GlobalVar.sess.get("db_use"));
			super.finish();
			startActivity(intent);
		}
	}

	/**
	 * Deletes every .db and .db-journal file in the app directory whose name differs from db_use,
	 * ignoring case. It then deletes every file in the report folder except those named by
	 * fileReportLR and fileReportNRC. Each directory listing is logged after its cleanup.
	 */
	private void clearOldData() {
		String validDb = GlobalVar.sess.get("db_use");
		String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi");
		File file = new File(path);
		String[] fileInDir = file.list();
		for (int i = 0; i < fileInDir.length; i++) {
			String ext = FilenameUtils.getExtension(fileInDir[i]);

			if (!fileInDir[i].equalsIgnoreCase(validDb)) {
				if (ext.equalsIgnoreCase("db") || ext.equalsIgnoreCase("db-journal")) {
					File thisFile = new File(path + fileInDir[i]);
					if (thisFile.exists()) {
						thisFile.delete();
					}
				}
			}
		}

		fileInDir = file.list();
		for (int i = 0; i < fileInDir.length; i++) {
			Log.e("DIR", fileInDir[i] + " - file ext : " + FilenameUtils.getExtension(fileInDir[i]));
		}

		file = new File(path + "report");
		fileInDir = file.list();

		String rptLR = GlobalVar.sess.get("fileReportLR");
		String rptNRC = GlobalVar.sess.get("fileReportNRC");

		for (int i = 0; i < fileInDir.length; i++) {
			if (!fileInDir[i].equalsIgnoreCase(rptLR) && !fileInDir[i].equalsIgnoreCase(rptNRC)) {
				File thisFile = new File(path + "report/" + fileInDir[i]);
				if (thisFile.exists()) {
					thisFile.delete();
				}
			}
		}

		fileInDir = file.list();
		for (int i = 0; i < fileInDir.length; i++) {
			Log.e("DIR", fileInDir[i] + " - file ext : " + FilenameUtils.getExtension(fileInDir[i]));
		}
	}

	public void cekstatus() {
		try {
			String userName = "";
			// The database helper always opens this fixed directory, which matches the pre-R
			// database location.
			dbHelper = new DatabaseHandler(login.this, "/Android/data/com.android.data/cache/log/file");
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String id_lkm = "";
			float max_penerimaan = 0f;
			float max_pengeluaran = 0f;
			// A parameterized query with the lower-cased username matches user_name
			// case-insensitively. Only the first matching row is checked.
			String sql = "select user_id,user_name,user_pwd, kode_kantor, penerimaan, pengeluaran from sys_user where LOWER(user_name) = ?";
			Cursor selecteduser = db.rawQuery(sql,
					new String[] { login.user.toLowerCase() });
			int id = 0;
			String userId = "";
			if (selecteduser.moveToFirst()) {

				userId = selecteduser.getString(selecteduser
						.getColumnIndex("user_id"));
				userName = selecteduser.getString(selecteduser
						.getColumnIndex("user_name"));
				String pwd = selecteduser.getString(selecteduser
						.getColumnIndex("user_pwd"));
				String entryPass = SHA1.getHash(password);
				// The stored hash and the SHA1 of the typed password are compared ignoring case,
				// so upper- and lower-case hex both match.
				if (pwd.equalsIgnoreCase(entryPass)) {
					id_lkm = selecteduser.getString(selecteduser
							.getColumnIndex("kode_kantor"));
					max_penerimaan = selecteduser.getFloat(selecteduser
							.getColumnIndex("penerimaan"));
					max_pengeluaran = selecteduser.getFloat(selecteduser
							.getColumnIndex("pengeluaran"));

					id = 1;
				}
			}
			selecteduser.close();
			db.close();
			GlobalVar.sess.get("valid_date");
			if (id > 0) {
				// st_login "1" is what DeviceChecker.onPostExecute looks for to skip this screen
				// on the same valid date.
				GlobalVar.sess.put("st_login", "1");
				GlobalVar.sess.put("userid", userId);
				GlobalVar.sess.put("user_name", userName);
				GlobalVar.sess.put("id_lkm", id_lkm);
				GlobalVar.sess.put("user", user);
				GlobalVar.sess.put("pass", enc_password);
				GlobalVar.sess.putInt("version", versionCode);
				GlobalVar.sess.putFloat("max_penerimaan", max_penerimaan);
				GlobalVar.sess.putFloat("max_pengeluaran", max_pengeluaran);
				menuutama();

			} else {
				Dialog dialog = new Dialog(context, "Informasi",
						"Username atau password tidak sesuai!!",
						1);
				dialog.show();

			}

		} catch (Exception e) {
			// Any database or query failure is shown as its exception message instead of a login
			// error.
			SnackBar sb = new SnackBar(this, e.getMessage(), "OK", true);
			sb.show();
		}
	}

	/**
	 * Returns the MD5 of s as 32 lowercase hex characters, or "" if MD5 is unavailable. The string
	 * is encoded with the platform's default charset.
	 */
	public static final String md5(final String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending, and padding keeps
				// two digits per byte. For example, 0x0A becomes "a" and then "0a".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void onBackPressed() {
		// Sends the user to the home screen and finishes this activity.
		Intent exit = new Intent(Intent.ACTION_MAIN);
		exit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		exit.addCategory(Intent.CATEGORY_HOME);
		exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(exit);

		super.finish();
	}

	/**
	 * Resolves a device identifier off the UI thread, and onPostExecute stores it as tmDevice and,
	 * if the session has none, as id_device. Below M it reads the Wi-Fi MAC. From R on it reads or
	 * creates device.txt in public Documents from ANDROID_ID. In between it reads the wlan0
	 * hardware address when id_device is empty.
	 */
	class DeviceChecker extends AsyncTask<Void, String, String> {

		private ProgressDialog pdialog;
		/**
		 * Set when the progress dialog is dismissed. It lets the user cut short the Wi-Fi wait
		 * loop.
		 */
		private boolean interupt = false;

		@Override
		protected String doInBackground(Void... params) {
			String value = GlobalVar.sess.get("id_device");
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				if (value.length() == 0) {
					WifiManager wifiManager = (WifiManager) getApplicationContext()
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = wifiManager.getConnectionInfo();
					boolean defaultState = wifiManager.isWifiEnabled();
					if (!defaultState) {
						wifiManager.setWifiEnabled(true);
						// Waits up to 30 seconds for Wi-Fi, publishing the seconds left each time.
						// It stops early once Wi-Fi is on or the dialog is dismissed.
						for (int timer = 30; timer > 0; timer--) {
							publishProgress(String.valueOf(timer));
							try {
								defaultState = wifiManager.isWifiEnabled();
								if (interupt || defaultState)
									break;
								Thread.sleep(1000);
							} catch (InterruptedException ie) {
							}
						}
					}

					value = info.getMacAddress();
					// If Wi-Fi never reported enabled, it is switched off again.
					if (!defaultState) {
						wifiManager.setWifiEnabled(defaultState);
					}
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
					String result = "";
					String folder_mains = "System/cache/log/file";
					String Filedirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/Android/"+ folder_mains;
					File deviceFileDirectory = new File(Filedirectory);
					if (!deviceFileDirectory.exists()){
						boolean isDirectoryCreated=deviceFileDirectory.mkdirs();
						if(!isDirectoryCreated)
							Log.i("ATG","Can't create directory to save the image");}

					String folder_main = deviceFileDirectory.getPath() + File.separator+"device.txt";
					File file = new File(folder_main);
					if (!file.exists()) {
						String id = Settings.System.getString(
								context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
                        int sizeId = id.length();
                        // IDs of 15 characters or fewer are kept whole, and longer ones lose their
                        // last character. For example, a 16-character id keeps its first 15.
                        if (sizeId <= 15){
							result = id.substring(0, sizeId);
						}else{
							result = id.substring(0, sizeId-1);
						}

						try {
							BufferedWriter bufferedWriter = new BufferedWriter(
									new FileWriter(folder_main));
							bufferedWriter.write(result);
							bufferedWriter.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						try {
							BufferedReader bufferedReader = new BufferedReader(
									new FileReader(Environment
											.getExternalStoragePublicDirectory(
													Environment.DIRECTORY_DOCUMENTS)
											+ "/Android/"+folder_mains+"/device.txt"));
							try {
								String receiveString = bufferedReader.readLine();
								// A blank or missing first line makes the id be regenerated and
								// written back, so the file always ends up holding a value.
								if (receiveString == null || receiveString.equalsIgnoreCase("")) {
									String id = Settings.System.getString(
											context.getContentResolver(),
											Settings.Secure.ANDROID_ID);
									int sizeId = id.length();
									if (sizeId <= 15){
										result = id.substring(0, sizeId);
									}else{
										result = id.substring(0, sizeId-1);
									}
									try {
										BufferedWriter bufferedWriter = new BufferedWriter(
												new FileWriter(folder_main));
										bufferedWriter.write(result);
										bufferedWriter.close();
										receiveString = result;
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								result = receiveString;
								bufferedReader.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					value = result;
				}
				else {
					String folder_mains = "/Android/data/com.android.data/cache/log/file";
					String folder = Environment.getExternalStorageDirectory()
							.getPath() + folder_mains;
					File deviceFileDirectory = new File(folder);
					if (!deviceFileDirectory.exists()){
						boolean isDirectoryCreated=deviceFileDirectory.mkdirs();
						if(!isDirectoryCreated)
							Log.i("ATG","Can't create directory to save the image");}
					if (value.length() == 0) {
						try {
							List<NetworkInterface> all = Collections
									.list(NetworkInterface.getNetworkInterfaces());
							StringBuilder res1 = new StringBuilder();
							for (NetworkInterface nif : all) {
								// Only the interface named wlan0 is used. Each byte is formatted
								// as two upper-case hex digits and then the colons are removed, so
								// bytes 0A 1B give "0A1B". A null hardware address returns "".
								if (!nif.getName().equalsIgnoreCase("wlan0"))
									continue;

								byte[] macBytes = nif.getHardwareAddress();
								if (macBytes == null) {
									return "";
								}

								for (byte b : macBytes) {
									res1.append(String.format("%02X:", b));
								}

								if (res1.length() > 0) {
									res1.deleteCharAt(res1.length() - 1);
								}
								value = res1.toString();
								value = value.replace(":", "");
								value = value.replace("-", "");
								return value;
							}
						} catch (Exception ex) {
						}
					}
				}
			}
			// If no wlan0 interface is found or an exception occurs, the session's id_device is
			// returned unchanged.
			return value;
		}

		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(context,
					"Pengecekan izin aplikasi!");
			pdialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					interupt = true;
				}
			});
			pdialog.show();
		}

		@Override
		protected void onPostExecute(String res) {
			try {
				pdialog.dismiss();
			} catch (Exception err) {
			}
			// A null result shows a dialog that finishes the activity when it is dismissed.
			if (res == null) {
				Dialog dialog = new Dialog(context, "Informasi",
						"Tidak dapat mendapatkan informasi perangkat. Silahkan memeriksa izin aplikasi untuk mengaktifkan fitur-fitur pada perangkat!",
						1);
				dialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
				dialog.show();
			} else {
				// id_device is written only when the session has none, so an id already stored
				// there is kept.
				tmDevice = res.replace(":", "");
				String value = GlobalVar.sess.get("id_device");
				if (value == null)
					value = "";
				if (value.length() == 0) {
					GlobalVar.sess.put("id_device", tmDevice);
				}

				// A user still logged in on today's valid_date goes straight to the main menu. On
				// any other date, st_login is cleared to "0".
				if (GlobalVar.sess.get("st_login").equals("1")) {
					if (tgl_kini.equals(GlobalVar.sess.get("valid_date"))) {
						menuutama();
					} else {
						GlobalVar.sess.put("st_login", "0");
					}
				}
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Shows the remaining seconds of the Wi-Fi wait in the progress dialog.
			if (pdialog != null) {
				String msg = "Pengecekan izin aplikasi!\nDibatalkan setelah "
						+ values[0] + " detik.";
				pdialog.setMessage(msg);
			}
		}

	};

	/**
	 * Reads the whole file into memory. The stream is closed even when reading fails.
	 */
	public static byte[] loadFile(String sourcePath) throws IOException {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(sourcePath);
			return readFully(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	/**
	 * Reads in 8 KB chunks until end of stream. The stream stays open, so the caller must close
	 * it.
	 */
	public static byte[] readFully(InputStream stream) throws IOException {
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int bytesRead;
		while ((bytesRead = stream.read(buffer)) != -1) {
			baos.write(buffer, 0, bytesRead);
		}
		return baos.toByteArray();
	}

	/**
	 * Reads a file from the app's private storage line by line, appending '\n' after each, so the
	 * result always ends with a newline. It returns null on any IOException.
	 */
	public static String readFile(Context context, String fileName) {
		String line = null;
		try {
			StringBuilder text = new StringBuilder();
			FileInputStream fis = context.openFileInput(fileName);

			BufferedReader br = new BufferedReader(new InputStreamReader(
					new BufferedInputStream(fis)));

			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
			return text.toString();
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
