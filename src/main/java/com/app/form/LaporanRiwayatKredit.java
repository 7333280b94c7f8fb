/*
 * Shows a loan account's history for an account number that is typed, passed in the intent or
 * scanned, and builds a printable receipt text from it. Pressing the process button starts a
 * background thread that writes the receipt header into datamsg. It then either looks the customer
 * up in the local database (offline) or posts a request to the gateway (online). Results come back
 * through closeHandler on the UI thread, which fills nasabahinfo and jsonarrayobj and calls
 * showResi. showResi appends the body and totals and opens ScreenInfo with the finished text.
 */
package com.app.form;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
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
import com.db.crud.CRUDNasabahInfo;
import com.db.crud.CRUDRecordTransKre;
import com.db.helper.DatabaseHandler;
import com.db.helper.NasabahInfo;
import com.db.helper.RecordKreTransaksi;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaporanRiwayatKredit extends BaseActivityIdle {
	/**
	 * Filled either by the local lookup in setNasabah or by the online response in closeHandler.
	 * showResi and transRow then read it, and transRow also writes offline totals back into it.
	 */
	private NasabahInfo nasabahinfo = new NasabahInfo();
	private Context context;
	protected ProgressDialog pdialog;
	private EditText edtEntryRek;
	private Button btnproses;
	private ImageButton btnbarcode;
	private ImageButton btnInputType;
	Session session;
	/**
	 * Transaction rows with the keys tgl_trans, keterangan, kd_trx, my_kd_trx, nilai_pokok and
	 * angsur_ke. These come either from the server's data_detail or are rebuilt from local records
	 * in closeHandler case 4.
	 */
	private JSONArray jsonarrayobj;
	/**
	 * Parallel arrays, one slot per row of jsonarrayobj, filled by transRow.
	 */
	String[] tgltrans;
	String[] keterangan;
	Integer[] kd_trx;
	Integer[] my_kd_trx;
	Float[] pokok;
	String[] angsuranKe;
	String[] arrPost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.menu_main_laporan_rek_koran);

		// When the inflated layout has no llPhone view the screen is locked to landscape;
		// otherwise it is locked to portrait.
		LinearLayout llPhone = (LinearLayout) findViewById(R.id.llPhone);
		if (llPhone == null) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		context = this;
		session = Session.getInstance(this);
		String lapTitle = "Rekening Koran " + GlobalVar.sess.get("label_tabungan");

		Bundle b = getIntent().getExtras();
		// The default title is the savings statement; a menu_id of 4005 switches it to the credit
		// history label.
		if (b.containsKey("menu_id")) {
			if (b.getInt("menu_id") == 4005) {
				lapTitle = "Riwayat " + GlobalVar.sess.get("label_kredit");
			}
		}

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setIcon(this.getResources().getDrawable(R.drawable.logo));
		ab.setTitle(lapTitle);

		initWidget();
		String sNoRek = "";

		// A missing norek extra yields null, which is turned into an empty field below.
		try {
			sNoRek = getIntent().getStringExtra("norek");
		} catch (Exception e) {
		}

		if (sNoRek == null){
			sNoRek = "";
        }
		edtEntryRek.setText(sNoRek);
		edtEntryRek.requestFocus();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, getString(R.string.ab_switch_connection_mode)).setIcon(AB.ConnectionMode.getIcon())
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// The instalment schedule comes with the online history reply (410), which LaporanJadwalAngs shows.
		menu.add(0, 2, 1, getString(R.string.m_jadwal_angsuran)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Item id 1 is the connection-mode item added in onCreateOptionsMenu; AB.ConnectionMode
		// updates it.
		case 1:
			AB.ConnectionMode.setConnectionMode(context, item);
			return true;

		case 2:
			if (GlobalVar.ConnectionMode == 0) {
				SnackBar sb = new SnackBar(LaporanRiwayatKredit.this, "Jadwal angsuran tidak tersedia offline!", "OK", true);
				sb.show();
			} else {
				// btnclick refuses an empty account without a request, so only a request asks for it.
				jadwal = edtEntryRek.getText().length() > 0;
				btnclick.onClick(btnproses);
			}
			return true;

		case android.R.id.home:
			this.finish();
			return true;
		default:
			return false;
		}
	}

	/**
	 * Set by the schedule item: the next online reply opens LaporanJadwalAngs with it instead of the
	 * history receipt.
	 */
	private boolean jadwal = false;

	private void initWidget() {
		btnproses = (Button) this.findViewById(R.id.btnproses);
		btnproses.setOnClickListener(btnclick);

		Typeface tf = FontStyler.getFont(context, 7);
		edtEntryRek = (EditText) findViewById(R.id.edtEntryRek);
		edtEntryRek.setSingleLine(true);
		edtEntryRek.setTypeface(tf);
		// Kept so the toggle can return to the layout's original input type.
		defaultInputType = edtEntryRek.getInputType();

		btnInputType = (ImageButton) findViewById(R.id.btnInputType);
		// The tag holds the input type currently applied, which the click handler reads to decide
		// the next one.
		btnInputType.setTag(defaultInputType);
		btnInputType.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Toggle between the default input type and type 1
				boolean wasTypeOne = ((Integer) v.getTag()).intValue() == 1;
				// 1 is InputType.TYPE_CLASS_TEXT. If the tag was 1, the field goes back to the
				// default type; otherwise it switches to 1 and the button shows the number icon.
				int runinputType = wasTypeOne ? defaultInputType : 1;
				btnInputType.setTag(runinputType);
				btnInputType.setBackgroundResource(wasTypeOne ? R.drawable.da_input_text_button : R.drawable.da_input_number_button);
				setEditInputType(runinputType);
			}
		});

		btnbarcode = (ImageButton) this.findViewById(R.id.btnbarcode);
		btnbarcode.setOnClickListener(btnbarcode_click);
	}

	private int defaultInputType;
	/**
	 * Sets the input type, then re-focuses and asks for the soft keyboard so the change is visible
	 * at once.
	 */
	private void setEditInputType(int type) {
		edtEntryRek.setInputType(type);
		edtEntryRek.requestFocus();
		edtEntryRek.setImeOptions(EditorInfo.IME_ACTION_DONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edtEntryRek, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, including after the scanner activity finishes.
		showResultScanNorek();
	}

	private void showResultScanNorek() {
		String raw_result_norek_dest = session.get("RAW_RESULT");
		if (!TextUtils.isEmpty(raw_result_norek_dest)) {
			raw_result_norek_dest = raw_result_norek_dest.replace("SCANCODE-", "");
		}
	}

	private void callScanCode() {
		// Clears the previous scan result before a new scan. The scanner only starts if
		// CallFun.checkPermission reports that camera permission is held.
		session.put("RAW_RESULT", "");
		String[] permission = { Manifest.permission.CAMERA };
		if (CallFun.checkPermission(this, permission, this)) {
			Intent intent = new Intent(this, ScanCode.class);
			startActivityForResult(intent, 2);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the one used by callScanCode. If data is null, the exception is
		// swallowed and the field keeps its text.
		if (requestCode == 2) {
			try {
				Log.i("rawResultRek", "onActivityResult" + data.getStringExtra("SCANCODE"));
				edtEntryRek.setText(data.getStringExtra("SCANCODE"));
			} catch (Exception e) {
			}
		}

		// The other scan path is decoded by IntentIntegrator and ignored when the user cancelled.
		if (requestCode == 195543262 && resultCode != Activity.RESULT_CANCELED) {
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (scanResult != null) {
				String upc = scanResult.getContents();
				edtEntryRek.setText(upc);
			}
		}
	}
	
	private View.OnClickListener btnbarcode_click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			callScanCode();
		}
	};

	/**
	 * type is not used. The network or database work runs off the UI thread, and the progress
	 * dialog is dismissed by closeHandler.
	 */
	private void startRequest(String id, Integer type) {
		pdialog = ProgressDialog.show(context, "Send request, please wait...");

		Thread t = new Thread(new Runnable() {
			
			public void run() {
				ajaxQuery(id);
			}
		});
		t.start();
	}

	String datamsg = "";
        
        /**
         * Reacts to what == 1 messages by arg1: 9 copies Global.cardinfo into the account field,
         * while 12 and 13 show error snack bars. BluetoothPrinterService.isreceive is always reset
         * afterwards.
         */
        private final Handler mHandler = new Handler() {
            
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case 9:
                        edtEntryRek.setText(Global.cardinfo);
                        BluetoothPrinterService.isreceive = false;
                        break;
                    case 12:
                        SnackBar sb = new SnackBar(LaporanRiwayatKredit.this, "Message format error!", "OK", true);
                        sb.show();
                        BluetoothPrinterService.isreceive = false;
                        break;
                    case 13:
                        sb = new SnackBar(LaporanRiwayatKredit.this, "Tidak dapat membaca data, silahkan ulangi!", "OK", true);
                        sb.show();
                        BluetoothPrinterService.isreceive = false;
                        break;
                }
            }
            BluetoothPrinterService.isreceive = false;
        }
    };
        
	/**
	 * Holds either the gateway's result code or an error message, which closeHandler case 3 shows
	 * in a dialog.
	 */
	String hasil = "";
	float total_tag = 0;
	String currentnom = "0";

	/**
	 * Runs on the worker thread. It rebuilds datamsg from empty each time so an earlier receipt
	 * never leaks into a new one. The header must be written before the lookup, because showResi
	 * only appends to it.
	 */
	public void ajaxQuery(String id) {
		datamsg = "";
		try {
			datamsg = "";
			datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
			datamsg += ResiFormat.CenterLn("Riwayat " + GlobalVar.sess.get("label_kredit"), "*");
			datamsg += ResiFormat.leftPadLn("TGL", StringUtils.getFormattedDate("dd/MM/yyyy"));
			datamsg += ResiFormat.leftPadLn("TIME", StringUtils.getFormattedDate("HH:mm:ss"));
			datamsg += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
			datamsg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
			datamsg += ResiFormat.CenterLn("", "-");
			datamsg += ResiFormat.leftPadLn("rek " + GlobalVar.sess.get("label_kredit"), id);

			// ConnectionMode 0 means offline: the local database is queried instead of the
			// gateway.
			if (GlobalVar.ConnectionMode == 0) {
				setNasabah(id);
			} else {
				JSONObject json = new JSONObject();
				try {
					json.put("username", GlobalVar.sess.get("user"));
					json.put("userpwd", GlobalVar.sess.get("pass"));
					json.put("processing_code", "410");
					json.put("device_id", GlobalVar.sess.get("id_device"));
					json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
					json.put("uid", GlobalVar.sess.get("userid"));
					// The request carries the session login, device and office values together
					// with the account number; processing_code 410 is also passed on to
					// inquiryHandling.
					json.put("no_rek", id);
					json.put("kd_kantor", GlobalVar.sess.get("id_lkm"));

					postOnline(json, id, datamsg);
				} catch (JSONException e1) {
				}
			}
		} catch (Exception e) {
			datamsg = "Request gagal #5 : " + e.getMessage();
			hasil = datamsg;
			closeHandler.sendEmptyMessage(3);
		}
	}

	public void setNasabah(String id) {
		// The "2" argument is passed through to CRUDNasabahInfo unchanged. A record count of zero
		// means no customer was found.
		nasabahinfo = new CRUDNasabahInfo(context).getNasabahInfo(id, "2");
		if (nasabahinfo.getRecordCount() > 0) {
			// Message 4 makes closeHandler load the local transaction rows on the UI thread and
			// then call showResi(0).
			closeHandler.sendEmptyMessage(4);
		} else {
			hasil = "Data Nasabah tidak ditemukan!";
			closeHandler.sendEmptyMessage(3);
		}
	}

	private boolean state = false;

	/**
	 * stonline is 0 for offline and 1 for online, and it picks how the totals are computed and
	 * labelled. It runs on the UI thread from closeHandler. Any exception while composing replaces
	 * the whole receipt with an error text shown in a dialog.
	 */
	public void showResi(int stonline) {
		String RC = "";
		JSONObject jsonBundle = new JSONObject();
		try {
			// Called first because, when offline, it also computes the saldo and mutation values that
			// the totals lines below read from nasabahinfo.
			String[] trans = transRow(stonline);

			datamsg += ResiFormat.CenterLn(nasabahinfo.getNamaNasabah(), " ");
			datamsg += StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());

			datamsg += ResiFormat.newLine();
			datamsg += ResiFormat.CenterLn("", "-");

			koletibilitas();

			// Boolean.parseBoolean enables the detail block only when the session value is "true",
			// in any case; a missing value turns it off.
			if (Boolean.parseBoolean(GlobalVar.sess.get("branchless_riwayat_kredit_detail"))) {
				datamsg += ResiFormat.leftPadLn(ResiFormat.leftPad("Jangka Waktu ", "", 21), nasabahinfo.getJmlAngsuran());
				datamsg += ResiFormat.leftPadLn(ResiFormat.leftPad(GlobalVar.sess.get("label_suku_bunga"), "", 21), nasabahinfo.getSukuBunga() + " %");
				String descTypeAngs = (String) nasabahinfo.getKd_type_deskripsi();

				// Caps the installment type at 15 characters so it fits the line; a 20-character
				// description keeps its first 15.
				if (descTypeAngs.length() >= 15) {
					descTypeAngs = descTypeAngs.substring(0, 15);
				}

				datamsg += ResiFormat.leftPadLn(ResiFormat.leftPadLn("Type Anggsuran  ", " ", 21), descTypeAngs);
				datamsg += ResiFormat.leftPadLn(ResiFormat.leftPad("Periode", "", 21), StringUtils.convertToFormatDate(nasabahinfo.getTglRealisasi()) + " - " + StringUtils.convertToFormatDate(nasabahinfo.getTglJT()));
				datamsg += ResiFormat.leftPadLn(ResiFormat.leftPad("Kolektibilitas", "", 21), koletibilitas());
			}

			datamsg += ResiFormat.newLine();
			datamsg += ResiFormat.CenterLn("", "-");
			datamsg += trans[0];
			datamsg += ResiFormat.CenterLn("", "-");

			datamsg += ResiFormat.leftPadLn(ResiFormat.leftPad("Saldo Awal", "", 21), StringUtils.formatCurrency(nasabahinfo.getSaldoAwal()));

			if (GlobalVar.ConnectionMode == 0) {
				datamsg += ResiFormat.leftPadLn(ResiFormat.leftPad("Realisasi", "", 21), "0");
				// Offline, the installment line is credit minus debit. With 100,000 credit and
				// 20,000 debit it prints 80,000, while Realisasi is fixed at 0.
				datamsg += ResiFormat.leftPadLn(ResiFormat.leftPad("Angsuran", "", 21), StringUtils.formatCurrency(nasabahinfo.getMutasiKredit() - nasabahinfo.getMutasiDebet()));
			} else {
				datamsg += ResiFormat.leftPadLn(ResiFormat.leftPad("Realisasi", "", 21), StringUtils.formatCurrency(nasabahinfo.get_saldoRealisasi()));
				datamsg += ResiFormat.leftPadLn(ResiFormat.leftPad("Angsuran", "", 21), StringUtils.formatCurrency(nasabahinfo.getMutasiKredit()));
			}

			datamsg += ResiFormat.leftPadLn(ResiFormat.leftPad(GlobalVar.sess.get("label_sisa_angsuran"), "", 21), StringUtils.formatCurrency(nasabahinfo.getSaldoAkhir()));
			datamsg += ResiFormat.CenterLn("", "-");

			String status = "";
			if (GlobalVar.ConnectionMode == 0) {
				status = "[OFFLINE]";
			} else {
				// Arrears lines appear only online. Offline, transRow sets both arrears values to
				// zero.
				datamsg += ResiFormat.leftPadLn(ResiFormat.leftPad("Tunggakan " + GlobalVar.sess.get("label_kredit_pokok"), "", 20), StringUtils.formatCurrency(nasabahinfo.getTgkPokok()));
				datamsg += ResiFormat.leftPadLn(ResiFormat.leftPad("Tunggakan " + GlobalVar.sess.get("label_kredit_profit"), "", 20), StringUtils.formatCurrency(nasabahinfo.getTgkBunga()));

				datamsg += ResiFormat.CenterLn("", "-");
				status = "[ONLINE]";
			}

			datamsg += status;
			state = true;
		} catch (Exception e) {
			datamsg = "Request gagal #5 : " + e.getMessage();
			state = false;
		}

		if (!state) {
			pdialog.dismiss();
			Dialog dialog = new Dialog(context, "Informasi", datamsg, 1);
			dialog.show();
		} else {
			try {
				// RC stays empty here, and inquiryHandling overwrites it with "00" before the
				// bundle is sent.
				jsonBundle.put("RC", RC);
				jsonBundle.put("message", datamsg);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			inquiryHandling(jsonBundle, "410");
		}
	}

	/**
	 * Maps the collectability code to a label, ignoring case. Any code other than L, M, KL, DP or
	 * DPK, including an empty one, becomes "Diragukan".
	 */
	private String koletibilitas() {
		String DeskripsiKoletibilitas;
		String kolektibilitas = nasabahinfo.getKolektibilitas();
		if (kolektibilitas.equalsIgnoreCase("L")) {
			DeskripsiKoletibilitas = "Lancar";

		} else if (kolektibilitas.equalsIgnoreCase("M")) {
			DeskripsiKoletibilitas = "Macet";

		} else if (kolektibilitas.equalsIgnoreCase("KL")) {
			DeskripsiKoletibilitas = "Kurang Lancar";

		} else if (kolektibilitas.equalsIgnoreCase("DP")) {
			DeskripsiKoletibilitas = "Dalam Perhatian";

		} else if (kolektibilitas.equalsIgnoreCase("DPK")) {
			DeskripsiKoletibilitas = "DPK";

		} else {
			DeskripsiKoletibilitas = "Diragukan";
		}
		return DeskripsiKoletibilitas;
	}

	/**
	 * Returns a one-element array holding the formatted row lines. It also refills the parallel
	 * arrays from jsonarrayobj. With a null jsonarrayobj it returns a single "no history" line.
	 */
	public String[] transRow(int stonline) {
		double jmldeb = 0;
		double jmlkre = 0;
		String rowdatamsg = "";

		arrPost = new String[1];

		if (jsonarrayobj != null) {
			tgltrans = new String[jsonarrayobj.length()];
			keterangan = new String[jsonarrayobj.length()];
			kd_trx = new Integer[jsonarrayobj.length()];
			my_kd_trx = new Integer[jsonarrayobj.length()];
			pokok = new Float[jsonarrayobj.length()];
			angsuranKe = new String[jsonarrayobj.length()];

			for (int i = 0; i < jsonarrayobj.length(); i++) {
				try {
					JSONObject jobj = this.jsonarrayobj.getJSONObject(i);
					tgltrans[i] = jobj.getString("tgl_trans");
					keterangan[i] = jobj.getString("keterangan");
					// A non-numeric kd_trx or nilai_pokok throws NumberFormatException, which this
					// catch does not handle. showResi catches it and turns it into its error
					// receipt.
					kd_trx[i] = Integer.parseInt(jobj.getString("kd_trx"));
					my_kd_trx[i] = Integer.parseInt(jobj.getString("my_kd_trx"));
					pokok[i] = Float.parseFloat(jobj.getString("nilai_pokok"));
					angsuranKe[i] = jobj.getString("angsur_ke");

				} catch (JSONException e) {
					angsuranKe[i] = "";
					e.printStackTrace();
				}

				if (stonline == 0) {
					// Offline, codes 355, 357, 361 and 363 add to the credit total and every other
					// code adds to the debit total.
					if (kd_trx[i] == 355 || kd_trx[i] == 357 || kd_trx[i] == 361 || kd_trx[i] == 363) {
						jmlkre += (double) pokok[i];
					} else {
						jmldeb += (double) pokok[i];
					}

				}

				// The left part is the date and description, with the installment number padded
				// against it to width 21; the amount goes on the right.
				String row = ResiFormat.leftPad(StringUtils.convertToFormatDate(tgltrans[i]) + " " + keterangan[i], angsuranKe[i], 21);
				rowdatamsg += ResiFormat.leftPadLn(row, StringUtils.formatCurrency(pokok[i]));
			}
		} else {
			rowdatamsg += ResiFormat.CenterLn("[Tidak Ada Riwayat Kredit]", " ");
		}

		arrPost[0] = rowdatamsg;

		// Offline totals: with remaining installments of 1,000,000, profit of 200,000 and
		// pokok_ditambah_bunga true, n is 1,200,000. Credit of 100,000 and debit of 20,000 then
		// give a final balance of 1,200,000 − 80,000 = 1,120,000.
		if (stonline == 0) {
			boolean bungaPlusMargin = Boolean.parseBoolean(GlobalVar.sess.get("pokok_ditambah_bunga"));
			double n = bungaPlusMargin ? nasabahinfo.getSisaAngsuran() + nasabahinfo.getNilaiProfit() : nasabahinfo.getSisaAngsuran();
			double akhir = n - (jmlkre - jmldeb);

			nasabahinfo.setSaldoAwal(n);
			nasabahinfo.setSaldoAkhir(akhir);
			nasabahinfo.setMutasiDebet((float) jmldeb);
			nasabahinfo.setMutasiKredit((float) jmlkre);
			nasabahinfo.setTunggakanPokok(0.0F);
			nasabahinfo.setTunggakanBunga(0.0F);

		}

		return arrPost;
	}

	/**
	 * Runs on the worker thread. The JSON goes out as a single "data" form field. Only the result
	 * "00" leads to parsing; any other result is shown as the error text.
	 */
	public void postOnline(final JSONObject params, String id, String datamsg) {

		hasil = "";
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("data", params.toString());

		// Host, port and path all come from session values.
		String url = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
		try {
			String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi");
			path += "iclient.bks";
			// The stream is opened from a file under the app's data path and handed to the request
			// helper together with GlobalVar.key_public. A missing file raises an IOException,
			// which reports failure through message 0.
			FileInputStream instream = new FileInputStream(new File(path));

			hasil = GlobalUtility.sendHttpsRequest(mParams, url, instream, GlobalVar.key_public);

			if (hasil.equals("00")) {
				closeHandler.sendEmptyMessage(1);
			} else {
				closeHandler.sendEmptyMessage(3);
			}

		} catch (IOException e) {
			closeHandler.sendEmptyMessage(0);

		}
	}

	/**
	 * Created on the UI thread, so all message handling and dialog work happens there. It
	 * dismisses the progress dialog first for every outcome.
	 */
	private Handler closeHandler = new Handler() {

		
		public void handleMessage(Message msg) {
			if (pdialog != null)
				pdialog.dismiss();
			boolean showJadwal = jadwal;
			jadwal = false;

			switch (msg.what) {
			case 1:
				// The parsed response is read from the shared GlobalUtility.jisi. If any key is
				// missing, the later fields are skipped, but showResi still runs with what was
				// set.
				JSONObject jisi = GlobalUtility.jisi;
				if (showJadwal) {
					Intent jadwalIntent = new Intent(context, LaporanJadwalAngs.class);
					jadwalIntent.putExtra("data", jisi.toString());
					startActivity(jadwalIntent);
					break;
				}
				jsonarrayobj = null;
				try {
					nasabahinfo.setNamaNasabah(jisi.getString("nama_nasabah"));
					nasabahinfo.setAlamat(jisi.getString("alamat"));
					nasabahinfo.setNoRekening(jisi.getString("no_rek"));
                    nasabahinfo.setNoAlternatif(jisi.getString("no_rek"));
					nasabahinfo.setSaldoAwal(jisi.getDouble("saldo_awal"));
					nasabahinfo.setSaldoAkhir(jisi.getDouble("saldo"));
					nasabahinfo.setMutasiDebet(jisi.getInt("mutasi_debet"));
					nasabahinfo.setMutasiKredit(jisi.getInt("mutasi_kredit"));
					nasabahinfo.setTunggakanPokok(jisi.getInt("tunggakan_pokok"));
					nasabahinfo.setTunggakanBunga(jisi.getInt("tunggakan_bunga"));
					nasabahinfo.set_saldoRealisasi(jisi.getInt("saldo_pokok_realisasi"));

					nasabahinfo.setSukuBunga(jisi.getInt("suku_bunga_per_thn"));
					nasabahinfo.setJmlAngsuran(jisi.getInt("jml_angsuran"));
					nasabahinfo.setKd_type_deskripsi(jisi.getString("kd_type_deskripsi"));
					nasabahinfo.setKolektibilitas(jisi.getString("kolektibilitas"));

					String tglRealisasi = jisi.getString("tgl_realisasi");

					// Dates are stored without hyphens, so yyyy-MM-dd becomes yyyyMMdd, the form
					// passed to StringUtils.convertToFormatDate.
					tglRealisasi = tglRealisasi.replace("-", "");
					String tglJthTmpo = jisi.getString("tgl_jt_tmp");
					tglJthTmpo = tglJthTmpo.replace("-", "");

					nasabahinfo.setTglRealisasi(tglRealisasi);
					nasabahinfo.setTglJT(tglJthTmpo);

					jsonarrayobj = new JSONArray(jisi.getString("data_detail"));

				} catch (JSONException e) {
					e.printStackTrace();
				}

				showResi(1);

				break;
			case 2:
				break;
			case 3:
				Dialog dialog = new Dialog(context, "Informasi", hasil, 1);
				dialog.show();
				break;
			case 4:
				CRUDRecordTransKre dbTrans = new CRUDRecordTransKre(context);
				// Local rows are keyed by the text still in the entry field; inquiryHandling only
				// clears it after this point.
				ArrayList<RecordKreTransaksi> rt = (ArrayList<RecordKreTransaksi>) dbTrans.getAllDataKreTransaksi(edtEntryRek.getText().toString());
				jsonarrayobj = null;
				if (rt.size() > 0) {
					jsonarrayobj = new JSONArray();
					for (int i = 0; i < rt.size(); i++) {
						RecordKreTransaksi rtail = rt.get(i);
						JSONObject jsonDetilTrans = new JSONObject();
						
						try {
							jsonDetilTrans.put("tgl_trans", rtail.getTglTrans());
							jsonDetilTrans.put("kd_trx", rtail.getKodeTrans());
							jsonDetilTrans.put("my_kd_trx", rtail.getmyKodeTrans());
							jsonDetilTrans.put("keterangan", rtail.getKeteranganTrans());
							// Every offline row gets the customer's current installment number,
							// because local records carry none.
							jsonDetilTrans.put("angsur_ke", nasabahinfo.getAngsuranKe());
							// A row's amount is the sum of principal, profit, admin, penalty and
							// savings deposit, stored as nilai_pokok for transRow.
							double totalAkhir = rtail.getAmount() + rtail.getProfit() + rtail.getAdmin() + rtail.getDenda() + rtail.getSetoranTab();
							jsonDetilTrans.put("nilai_pokok", (double) totalAkhir);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						jsonarrayobj.put(jsonDetilTrans);
					}
				}

				showResi(0);

				break;
			// Message 0 (IOException) and any unknown code land here: the totals are zeroed and a
			// generic failure dialog is shown.
			default:
				nasabahinfo.setSaldoAwal(0);
				nasabahinfo.setSaldoAkhir(0);
				nasabahinfo.setMutasiDebet(0);
				nasabahinfo.setMutasiKredit(0);
				dialog = new Dialog(context, "Informasi", "Transaksi gagal!", 1);
				dialog.show();
				break;
			}
		}
	};

	
	private View.OnClickListener btnclick = new View.OnClickListener() {
		
		public void onClick(View v) {
			String idnasabah = edtEntryRek.getText().toString();
			Integer type = 0;

			// An empty account number stops the request and shows a snack bar instead.
			if (idnasabah.equalsIgnoreCase("") || idnasabah == null) {
				SnackBar sb = new SnackBar(LaporanRiwayatKredit.this, "No rekening kosong, request dibatalkan!", "OK", true);
				sb.show();
			} else {
				startRequest(idnasabah, type);
			}

		}
	};

	/**
	 * Adds the title, print caption and result code to the bundle, starts ScreenInfo with it as
	 * the jsondata extra, then clears the entry field for the next account.
	 */
	public void inquiryHandling(JSONObject jsonbundle, String processingCode) {
		try {
			jsonbundle.put("title", "Riwayat " + (String) GlobalVar.sess.get("label_kredit"));
			jsonbundle.put("description", "");
			jsonbundle.put("print_caption", "Riwayat Kredit");
			jsonbundle.put("re_printing", false);
			jsonbundle.put("processing_code", processingCode);
			jsonbundle.put("RC", "00");
		} catch (JSONException localJSONException) {
		}
		Intent myIntent = new Intent(context, ScreenInfo.class);
		myIntent.putExtra("jsondata", jsonbundle.toString());
		startActivity(myIntent);
		edtEntryRek.setText("");
	}

	@Override
	public void onBackPressed() {
		// Closes the screen directly through finish.
		super.finish();
	}

}
