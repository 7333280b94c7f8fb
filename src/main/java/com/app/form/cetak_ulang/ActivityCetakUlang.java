/*
 * Lets the user enter an account number, list that account's transactions, and tap one to rebuild
 * its receipt text and show it in ScreenInfo. The flag_cetak extra picks the path: 0 handles
 * savings records and any other value handles credit records. When GlobalVar.ConnectionMode is 1,
 * the list comes from the HTTPS gateway on a worker thread, and the closeHandler turns the result
 * into a RecyclerView adapter. Otherwise the list comes from the local CRUD tables. A tap runs an
 * ajaxQueryCekStatus method, then an advice method that fills the shared nasabahinfo and kodeTrans
 * fields, then a receipt builder that puts the text, RC and coordinates into a JSON bundle for
 * ScreenInfo. The gateway methods read GlobalUtility.jisi, so they must run after
 * sendHttpsRequest has returned.
 */
package com.app.form.cetak_ulang;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.adapter.AdapterTransaksiAllByRek;
import com.app.adapter.AdapterTransaksiAllKredit;
import com.app.constant.AB;
import com.app.constant.LABEL;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.GpsTracker;
import com.app.general.ResiFormat;
import com.app.general.Session;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.StringUtils;
import com.db.crud.CRUDNasabahInfo;
import com.db.crud.CRUDRecordTransKre;
import com.db.crud.CRUDRecordTransTab;
import com.db.helper.DatabaseHandler;
import com.db.helper.NasabahInfo;
import com.db.helper.RecordKreTransaksi;
import com.db.helper.RecordTabTransaksi;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;
import com.mobile.ussi.databinding.MenuMainCetakUlangBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCetakUlang extends AppCompatActivity {
	private Context context;
	private GpsTracker gpsTracker;
	/**
	 * Customer data shared by the lookup, advice and receipt methods. Each tap flow reloads it
	 * from CRUDNasabahInfo or updates it in place from a gateway response. The receipt builders
	 * read whatever the last step left in it, including getRecordCount(), which decides between a
	 * full receipt and the "9001" error receipt.
	 */
	private NasabahInfo nasabahinfo=new NasabahInfo();
	MenuMainCetakUlangBinding menuMainCetakUlangBinding;
	AdapterTransaksiAllByRek adapterTransaksiAllByRek;
	AdapterTransaksiAllKredit adapterTransaksiAllKredit;
	Session session;
	String kdKantorAO="";
	/**
	 * kodeTrans is rewritten by every tap flow before a receipt is built, so it only holds the
	 * code for the current tap. flagCetakUlang comes from the intent: 0 selects the savings path
	 * and any other value the credit path, both here and in getRecordTransaksi.
	 */
	int kodeTrans=0,flagCetakUlang=0;
	/**
	 * Result of the last credit gateway call. adviceOfflineKredit reads it in online mode to
	 * decide whether the response can be printed. In offline mode that method overwrites it with
	 * the text printed on the "9001" receipt when no record is found.
	 */
	String hasil="";
	double latitude=0,longitude=0;
	/**
	 * Collects error or response text on failures. resiAdviceTabungan and adviceOfflineKredit
	 * declare a local of the same name, so their receipt text never lands here.
	 */
	private String datamsg="";
	protected ProgressDialog pdialog;
	/**
	 * Filled by inquiryData on the worker thread and bound to adapters in closeHandler cases 0 and
	 * 1. The savings list is replaced before each gateway request so rows from an earlier search
	 * are not kept.
	 */
	List<RecordTabTransaksi> listRecordTabTransaksi = new ArrayList<>();
	List<RecordKreTransaksi> recordKreTransaksiList = new ArrayList<>();
	/**
	 * Reused record for online savings receipts. adviceOnlineTabungan overwrites it field by field
	 * from each gateway response and passes it to resiAdviceTabungan in place of the tapped row.
	 */
	private RecordTabTransaksi ts=new RecordTabTransaksi();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuMainCetakUlangBinding=MenuMainCetakUlangBinding.inflate(getLayoutInflater());
		View v = menuMainCetakUlangBinding.getRoot();
		setContentView(v);
		// The phone layout contains llPhone and the tablet layout does not. A null lookup
		// therefore locks the screen to landscape, otherwise to portrait.
		LinearLayout llPhone = findViewById(R.id.llPhone);
		if (llPhone==null) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context=this;
		session = Session.getInstance(this);
		String norek="";
		// Missing extras fall back to getStringExtra's null and to flag 0. The null account number
		// is turned into an empty string on the next line, so setText never receives null.
		try {
			norek=getIntent().getStringExtra("norek");
			flagCetakUlang=getIntent().getIntExtra("flag_cetak",0);
		}catch (Exception ex){}
		if (norek==null)norek="";
		// The two branches differ only in the session label appended to the title: label_tabungan
		// for flag 0, label_kredit for any other flag.
		if (flagCetakUlang==0) {
			ActionBar ab = getSupportActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayUseLogoEnabled(false);
			ab.setDisplayShowTitleEnabled(true);
			ab.setIcon(getResources().getDrawable(R.drawable.logo));
			ab.setTitle("Cetak Ulang "+GlobalVar.sess.get("label_tabungan"));
		}else {
			ActionBar ab = getSupportActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayUseLogoEnabled(false);
			ab.setDisplayShowTitleEnabled(true);
			ab.setIcon(getResources().getDrawable(R.drawable.logo));
			ab.setTitle("Cetak Ulang "+GlobalVar.sess.get("label_kredit"));
		}

		// Office code of the logged-in officer. The advice methods compare it, ignoring case, with
		// the customer's office code to choose between two transaction codes, for example 152
		// versus 158 or 358 versus 364.
		kdKantorAO= GlobalVar.sess.get("kd_kantor");
		menuMainCetakUlangBinding.edtEntryRek.setText(norek);
		menuMainCetakUlangBinding.edtEntryRek.requestFocus();
		// All work starts from this button. Nothing is loaded in onCreate even when an account
		// number is passed in, so the list stays empty until the user taps it.
		menuMainCetakUlangBinding.btnproses.setOnClickListener(onClickListenerProses);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu item id 1 is matched in onOptionsItemSelected. Tapping it switches
		// GlobalVar.ConnectionMode through AB.ConnectionMode, which changes which branch every
		// later tap takes.
		menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.ab_switch_connection_mode))
				.setIcon(AB.ConnectionMode.getIcon())
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				AB.ConnectionMode.setConnectionMode(context, item);
				return true;
			case android.R.id.home:
				finish();
				return true;
			default:
				return false;
		}
	}
	View.OnClickListener onClickListenerProses=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Mode 1 fetches the list from the gateway for either path. Any other mode reads the
			// local CRUD tables, calling the savings or credit variant by flagCetakUlang.
			if (GlobalVar.ConnectionMode==1){
				listRecordTabTransaksi = new ArrayList<>();
				recordKreTransaksiList = new ArrayList<>();
				getRecordTransaksi(flagCetakUlang);
				}
			else{
				if (flagCetakUlang == 0)	prosesCetakTabungan();
				else prosesCetakKredit();
			}

		}

		// Lists the current user's credit transactions for the entered account from the local
		// table and binds them to the RecyclerView. A tap calls ajaxQueryCekStatusKredit directly
		// on the UI thread, unlike the gateway rows, which start a thread.
		public void prosesCetakKredit() {
			Context context1=context;
			CRUDRecordTransKre dbTrans=new CRUDRecordTransKre(context1);
			List<RecordKreTransaksi> recordTabTransaksis=dbTrans.getTransAllByNoreknew(GlobalVar.sess.get("userid"),
					menuMainCetakUlangBinding.edtEntryRek.getText().toString());
			// get(0) requires the CRUD query to return at least one record. An empty account
			// number in that first record is taken to mean there are no matches, and a snackbar is
			// shown instead of a list.
			if (!recordTabTransaksis.get(0).getNoRek().equalsIgnoreCase("")) {
				System.out.println(recordTabTransaksis);
				adapterTransaksiAllKredit=new AdapterTransaksiAllKredit(context,
						recordTabTransaksis, new AdapterTransaksiAllKredit.Onclick() {
					@Override
					public void onClickListerner(RecordKreTransaksi recordTabTransaksi, int position) {
						ajaxQueryCekStatusKredit(recordTabTransaksi.getNoRek(),
								recordTabTransaksi.getKodeTrans(), recordTabTransaksi.getNoKuitansi());

					}
				});
				menuMainCetakUlangBinding.recylerViewRekening.setLayoutManager(new LinearLayoutManager(ActivityCetakUlang.this));
				menuMainCetakUlangBinding.recylerViewRekening.setHasFixedSize(true);
				menuMainCetakUlangBinding.recylerViewRekening.setAdapter(adapterTransaksiAllKredit);
			} else {
				SnackBar sb = new SnackBar(ActivityCetakUlang.this, "Tidak Ada Transaksi", "OK", true);
				sb.show();
			}
		}

		// Savings counterpart of prosesCetakKredit: it reads getTransAllByNoreknews for the user
		// and the entered account. A tap passes the whole record to ajaxQueryCekStatusTabungan
		// because the receipt needs its date, time, amount and code.
		public void prosesCetakTabungan() {
			Context context1=context;
			CRUDRecordTransTab dbtrans = new CRUDRecordTransTab(context1);
			List<RecordTabTransaksi> recordTabTransaksis=dbtrans.getTransAllByNoreknews(GlobalVar.sess.get("userid"),
					menuMainCetakUlangBinding.edtEntryRek.getText().toString());
			// Same first-record convention as the credit path: an empty account number in element
			// 0 means no transactions were found.
			if (!recordTabTransaksis.get(0).getNoRek().equalsIgnoreCase("")) {
				System.out.println(recordTabTransaksis);
				adapterTransaksiAllByRek=new AdapterTransaksiAllByRek(context,
						recordTabTransaksis, new AdapterTransaksiAllByRek.Onclick() {
					@Override
					public void onClickListerner(RecordTabTransaksi recordTabTransaksi, int position) {
						ajaxQueryCekStatusTabungan(recordTabTransaksi, recordTabTransaksi.getNoRek());
					}
				});
				menuMainCetakUlangBinding.recylerViewRekening.setLayoutManager(new LinearLayoutManager(ActivityCetakUlang.this));
				menuMainCetakUlangBinding.recylerViewRekening.setHasFixedSize(true);
				menuMainCetakUlangBinding.recylerViewRekening.setAdapter(adapterTransaksiAllByRek);
			}else {
				SnackBar sb = new SnackBar(ActivityCetakUlang.this, "Tidak Ada Transaksi", "OK", true);
				sb.show();
			}

		}
	};
	/**
	 * Handler created on the UI thread when the activity is constructed, so inquiryData can post
	 * results here from its worker thread. Every message dismisses the progress dialog first. what
	 * 4 shows a snackbar, 0 binds the savings list, 1 binds the credit list. Any other value, such
	 * as 3 from the advice methods, only dismisses the dialog.
	 */
	private Handler closeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pdialog != null)pdialog.dismiss();
			switch (msg.what) {
				case 4:
					SnackBar sb = new SnackBar(ActivityCetakUlang.this, "Tidak Ada Transaksi", "OK", true);
						sb.show();
					break;
				case 0:
						adapterTransaksiAllByRek=new AdapterTransaksiAllByRek(context,
								listRecordTabTransaksi, new AdapterTransaksiAllByRek.Onclick() {
							@Override
							public void onClickListerner(RecordTabTransaksi recordTabTransaksi, int position) {
								// In online mode the tap handlers send a blocking HTTPS request.
								// They therefore run on a new thread rather than on the handler's
								// UI thread.
								new Thread(new Runnable() {
									public void run() {
										synchronized (ActivityCetakUlang.this) { ajaxQueryCekStatusTabungan(recordTabTransaksi, recordTabTransaksi.getNoRek()); }
									}
								}).start();
							}
						});
						menuMainCetakUlangBinding.recylerViewRekening.setLayoutManager(new LinearLayoutManager(ActivityCetakUlang.this));
						menuMainCetakUlangBinding.recylerViewRekening.setHasFixedSize(true);
						menuMainCetakUlangBinding.recylerViewRekening.setAdapter(adapterTransaksiAllByRek);
					break;
				case 1:
						adapterTransaksiAllKredit=new AdapterTransaksiAllKredit(context,
								recordKreTransaksiList, new AdapterTransaksiAllKredit.Onclick() {
						@Override
						public void onClickListerner(RecordKreTransaksi recordTabTransaksi, int position) {
								new Thread(new Runnable() {
										public void run() {
												synchronized (ActivityCetakUlang.this) { ajaxQueryCekStatusKredit(recordTabTransaksi.getNoRek(),
														recordTabTransaksi.getKodeTrans(), recordTabTransaksi.getNoKuitansi()); }
												}
									}).start();
								}
					});
						menuMainCetakUlangBinding.recylerViewRekening.setLayoutManager(new LinearLayoutManager(ActivityCetakUlang.this));
						menuMainCetakUlangBinding.recylerViewRekening.setHasFixedSize(true);
						menuMainCetakUlangBinding.recylerViewRekening.setAdapter(adapterTransaksiAllKredit);
					break;
			}
		}
	};
	/**
	 * Prepares a savings receipt for the tapped row. Mode 0 reads the customer and a recomputed
	 * balance from local tables and builds the receipt directly. Other modes ask the gateway
	 * through adviceOnlineTabungan. In both branches nasabahinfo is first reloaded with type "1".
	 */
	private void ajaxQueryCekStatusTabungan(RecordTabTransaksi recordTabTransaksi,String id){
		if (GlobalVar.ConnectionMode==0){
			CRUDNasabahInfo dbnasabah=new CRUDNasabahInfo(context);
			nasabahinfo=dbnasabah.getNasabahInfo(recordTabTransaksi.getNoRek(), "1");
			CRUDRecordTransTab dbtrx=new CRUDRecordTransTab(context);
			// The balance is looked up at the row's date and time with colons removed; a time of
			// "10:15:30" is passed as "101530". The result replaces the customer's stored saldo,
			// so the receipt shows the balance as of that transaction.
			double saldoAwal=dbtrx.getSaldoAkhirCetakUlang(recordTabTransaksi.getNoRek(),
					recordTabTransaksi.getTglTrans().replace (":",""),
					recordTabTransaksi.getTimeTrans().replace (":",""));
			nasabahinfo.setSaldo(saldoAwal);
			// Codes 152 and 158 never match the 150/156 test in resiAdviceTabungan, so offline
			// receipts are always stamped "[OFFLINE]".
			if(kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor()))kodeTrans=152;
			else kodeTrans=158;
			resiAdviceTabungan(id, kodeTrans, 100,recordTabTransaksi);
		}else{

			JSONObject json=new JSONObject();
			CRUDNasabahInfo dbnasabah=new CRUDNasabahInfo(context);
			nasabahinfo=dbnasabah.getNasabahInfo(recordTabTransaksi.getNoRek(), "1");
			try{
				json.put("username", GlobalVar.sess.get("user"));
				json.put("userpwd", GlobalVar.sess.get("pass"));
				// Codes 150, 156, 250 and 257 send processing code "212"; every other code, for
				// example 151, sends "215".
				if (recordTabTransaksi.getKodeTrans()==150||recordTabTransaksi.getKodeTrans()==156
						||recordTabTransaksi.getKodeTrans()==250||recordTabTransaksi.getKodeTrans()==257)
					json.put("processing_code", "212");
				else json.put("processing_code", "215");
				kodeTrans=recordTabTransaksi.getKodeTrans();
				json.put("no_kuitansi",recordTabTransaksi.getNoKuitansi());
				json.put("device_id", GlobalVar.sess.get("id_device"));
				json.put("kd_trx",kodeTrans);
				json.put("app_version_code",String.valueOf(GlobalVar.sess.getInt("version")));
				json.put("uid",GlobalVar.sess.get("userid"));
				json.put("no_rek",recordTabTransaksi.getNoRek());
				json.put("latitude",latitude);
				json.put("longitude",longitude);
			}catch(JSONException e){
				// On a JSON error, message 3 is posted, which only dismisses any dialog. Execution
				// still continues to adviceOnlineTabungan with whatever fields were put before the
				// failure.
				datamsg="Transaksi Gagal !";
				closeHandler.sendEmptyMessage(3);
			}
			adviceOnlineTabungan(json, id);
		}
	}
	/**
	 * Builds the savings receipt text. The footer is assembled first because its content depends
	 * on whether nasabahinfo holds a record, but it is appended after the header and metadata. The
	 * text goes out through inquiryHandlingTabungan. Any exception ends the method silently, so no
	 * screen opens.
	 */
	public void resiAdviceTabungan(String id, int type,int my_type,RecordTabTransaksi recordTabTransaksi){
		JSONObject jsonbundle = new JSONObject();
		String datamsg="",RC="",footer="";
		try{
			// Only type 150 or 156 prints "[ONLINE]". adviceOnlineTabungan passes one of these,
			// while the local path passes 152 or 158 and gets "[OFFLINE]".
			String st_online=(type==150||type==156?"[ONLINE]":"[OFFLINE]");
			// A record count of 0 means the customer was not found. That produces the short "rek
			// simp tidak tercatat!" footer and RC "9001" instead of RC "00".
			if(nasabahinfo.getRecordCount()>0){
				footer+=ResiFormat.leftPadLn("ref#",recordTabTransaksi.getNoKuitansi());
				footer+=ResiFormat.CenterLn("","-");
				footer+=ResiFormat.leftPadLn("rek simp",recordTabTransaksi.getNoRek());
				footer+=ResiFormat.CenterLn(nasabahinfo.getNamaNasabah()," ");
				footer+=StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());

				// The amount line's label follows the record's own code, not the type argument.
				// Codes 150, 152, 156 and 251, 253, 256, 258 print "jml setoran"; codes 250, 257
				// and 151, 157 print "jml penarikan". Any other code prints no amount line.
				if (recordTabTransaksi.getKodeTrans()==150||recordTabTransaksi.getKodeTrans()==156
						||recordTabTransaksi.getKodeTrans()==152||recordTabTransaksi.getKodeTrans()==156){
					footer+=ResiFormat.leftPadLn("jml setoran","Rp. "+ StringUtils.formatCurrency(recordTabTransaksi.getAmount())+"]");
				}else if (recordTabTransaksi.getKodeTrans()==250||recordTabTransaksi.getKodeTrans()==257){
					footer+=ResiFormat.leftPadLn("jml penarikan","Rp. "+ StringUtils.formatCurrency(recordTabTransaksi.getAmount())+"]");
				}else if (recordTabTransaksi.getKodeTrans()==251||recordTabTransaksi.getKodeTrans()==256||recordTabTransaksi.getKodeTrans()==253||recordTabTransaksi.getKodeTrans()==258){
					footer+=ResiFormat.leftPadLn("jml setoran","Rp. "+ StringUtils.formatCurrency(recordTabTransaksi.getAmount())+"]");
				}
				else if (recordTabTransaksi.getKodeTrans()==151||recordTabTransaksi.getKodeTrans()==157){
					footer+=ResiFormat.leftPadLn("jml penarikan","Rp. "+ StringUtils.formatCurrency(recordTabTransaksi.getAmount())+"]");
				}
				footer+=ResiFormat.CenterLn("","-");

				// show_balance adds a separator line. The balance itself also needs
				// show_saldo_akhir, so with only the first flag set the receipt has the separator
				// but no balance.
				if (GlobalVar.sess.getBoolean("show_balance")){
					if (GlobalVar.sess.getBoolean("show_saldo_akhir"))
						footer+=ResiFormat.leftPadLn("saldo akhir","Rp. "+ StringUtils.formatCurrency(nasabahinfo.getSaldo()));
					footer+=ResiFormat.CenterLn("","-");
				}
				footer+=ResiFormat.leftPadLn(st_online,"[CU]");
				RC="00";
			}else{
				footer+=ResiFormat.CenterLn("","-");
				footer+=ResiFormat.newLine();
				footer+=ResiFormat.CenterLn("[rek simp tidak tercatat!]"," ");
				footer+=ResiFormat.newLine();
				footer+=ResiFormat.CenterLn("","-");
				footer+=ResiFormat.AlignRight(st_online);
				RC="9001";
			}
			// The header is the session name centered in dashes, then a title line centered in
			// asterisks. The dev id, UID, user, date and time lines follow, and the footer comes
			// last.
			datamsg= ResiFormat.CenterLn(GlobalVar.sess.get("name"),"-");
			// Codes 251, 253, 256 and 258 are titled "Reversal"; 250 and 257 "Penarikan"; 151 and
			// 157 "Reversal Penarikan". Every other code falls through to "Setoran".
			if (recordTabTransaksi.getKodeTrans()==253||recordTabTransaksi.getKodeTrans()==258
					||recordTabTransaksi.getKodeTrans()==251||recordTabTransaksi.getKodeTrans()==256){
				datamsg+=ResiFormat.CenterLn("Reversal "+ GlobalVar.sess.get("label_tabungan"),"*");

			}else if (recordTabTransaksi.getKodeTrans()==250||recordTabTransaksi.getKodeTrans()==257){
				datamsg+=ResiFormat.CenterLn("Penarikan "+ GlobalVar.sess.get("label_tabungan"),"*");
			}else if (recordTabTransaksi.getKodeTrans()==151||recordTabTransaksi.getKodeTrans()==157){
				datamsg+=ResiFormat.CenterLn("Reversal Penarikan "+ GlobalVar.sess.get("label_tabungan"),"*");
			}else datamsg+=ResiFormat.CenterLn("Setoran "+ GlobalVar.sess.get("label_tabungan"),"*");
			datamsg+=ResiFormat.leftPadLn("dev id",GlobalVar.sess.get("id_device"));
			datamsg+=ResiFormat.leftPadLn("UID",recordTabTransaksi.getUserId());
			datamsg+=ResiFormat.leftPadLn("USER",GlobalVar.sess.get("user_name"));
			datamsg+=ResiFormat.leftPadLn("TGL",StringUtils.convertToFormatDate(recordTabTransaksi.getTglTrans()));
			datamsg+=ResiFormat.leftPadLn("WKT",StringUtils.convertToFormatTime(recordTabTransaksi.getTimeTrans()));
			datamsg+=footer;
			jsonbundle.put("message", datamsg);
			jsonbundle.put("RC",RC);
			// Savings receipts send empty strings for the coordinates, while the credit bundle
			// sends the numeric latitude and longitude fields.
			jsonbundle.put("latitude", "");
			jsonbundle.put("longitude", "");
			inquiryHandlingTabungan(jsonbundle,"200120");
		} catch (JSONException e) {
		}catch (Exception e) {
		}
	}
	/**
	 * Adds the display fields and opens ScreenInfo with the bundle as the jsondata string extra.
	 * The bundle always carries processing_code "211" and re_printing false.
	 */
	public void inquiryHandlingTabungan(JSONObject jsonbundle, String processingCode){
		try{
			jsonbundle.put("title", getString(R.string.m_setoran_tunai));
			jsonbundle.put("description", "");
			jsonbundle.put("print_caption","Setoran "+ GlobalVar.sess.get("label_tabungan"));
			jsonbundle.put("re_printing", false);
			jsonbundle.put("processing_code", "211");
			Intent intent=new Intent(this, ScreenInfo.class);
			intent.putExtra("jsondata", jsonbundle.toString());
			startActivity(intent);
		}catch(JSONException e){}
	}
	/**
	 * Builds the gateway list request from session credentials and the entered account number.
	 * flagCetakUlang selects processing code "217" for savings or "226" for credit.
	 */
	public void getRecordTransaksi(int flagCetakUlang) {
		JSONObject json=new JSONObject();
		try {
			new HashMap<String, String>();
			json.put("username", GlobalVar.sess.get("user"));
			json.put("userpwd", GlobalVar.sess.get("pass"));
			json.put("device_id", GlobalVar.sess.get("id_device"));
			json.put("app_version_code",String.valueOf(GlobalVar.sess.getInt("version")));
			if (flagCetakUlang == 0) json.put("processing_code","217");
			else json.put("processing_code","226");
			json.put("no_rek", menuMainCetakUlangBinding.edtEntryRek.getText().toString());
			json.put("uid", GlobalVar.sess.get("userid"));
			// tgl_awal and tgl_akhir are both set to the device's current date as yyyyMMdd.
			json.put("tgl_awal", StringUtils.getFormattedDate("yyyyMMdd"));
			json.put("tgl_akhir", StringUtils.getFormattedDate("yyyyMMdd"));
			startRequest(json, flagCetakUlang);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	/**
	 * Shows the progress dialog before starting the worker thread, so closeHandler always has a
	 * dialog to dismiss when inquiryData posts its result.
	 */
	private void startRequest(final JSONObject json, final int flagCetakUlang) {
		pdialog =  ProgressDialog.show(context,
				"Send request, please wait...");
		new Thread(new Runnable() {
			public void run() {
				inquiryData(json, flagCetakUlang);
			}
		}).start();
	}
	/**
	 * Runs on the worker thread. It sends the request, parses detail_transaksi from
	 * GlobalUtility.jisi into the path's list, and posts 0, 1 or 4 to closeHandler.
	 */
	public void inquiryData(JSONObject params,int flagCetakUlang){
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("data", params.toString());
		// The URL is assembled from session values: scheme, gateway address, a colon, the port,
		// then the holder path.
		String url="https://"+GlobalVar.sess.get("public_gateway_addr")
				+":"+GlobalVar.sess.get("public_gateway_port")+GlobalVar.sess.get("holder");
		String path="";
		FileInputStream fis = null;
		try {
			// Opens the iclient.bks file under the directory returned by DatabaseHandler.cekpath
			// and passes the stream to sendHttpsRequest together with GlobalVar.key_public.
			path= DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi")+("iclient.bks");
			fis= new FileInputStream(new File(path));

			String hasil=GlobalUtility.sendHttpsRequest(mParams, url, fis, GlobalVar.key_public);
			// Only "00" or "0000" count as success; any other result posts 4, which shows the
			// "Tidak Ada Transaksi" snackbar. On success the parsed response is read from the
			// static GlobalUtility.jisi that the call has just filled.
			if (!hasil.equals("00") && !hasil.equals("0000")) {
				pdialog.dismiss();
				closeHandler.sendEmptyMessage(4);
			} else {
				pdialog.dismiss();
				JSONObject jisi = GlobalUtility.jisi;

				if (flagCetakUlang == 0) {
					try {

						// detail_transaksi holds a JSON array as a string. An empty string or an
						// array with no elements posts 4 rather than binding an empty list.
						if (jisi.getString("detail_transaksi").length() == 0) {
							closeHandler.sendEmptyMessage(4);
						} else {
							JSONArray jsonArray = new JSONArray(jisi.getString("detail_transaksi"));
							if (jsonArray.length() == 0) {
								closeHandler.sendEmptyMessage(4);
							} else {
								for (int i = 0; i < jsonArray.length(); i++) {
									RecordTabTransaksi recordTabTransaksi = new RecordTabTransaksi();
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									recordTabTransaksi.setNoKuitansi(jsonObject.getString("no_kuitansi"));
									recordTabTransaksi.setNoRek(jsonObject.getString("no_rek"));
									// Savings rows take the amount from "amount" and the time from
									// "time_trans". The amount and kd_trx arrive as strings and
									// are parsed here.
									recordTabTransaksi.setAmount(Double.parseDouble(jsonObject.getString("amount")));
									recordTabTransaksi.setTglTrans(jsonObject.getString("tgl_trans"));
									recordTabTransaksi.setTimeTrans(jsonObject.getString("time_trans"));
									recordTabTransaksi.setKodeTrans(Integer.parseInt(jsonObject.getString("kd_trx")));
									listRecordTabTransaksi.add(recordTabTransaksi);
								}
								closeHandler.sendEmptyMessage(0);
							}
						}
					} catch (JSONException e) {
						// A JSON error on the savings path only prints the stack trace and posts
						// nothing to the handler.
						e.printStackTrace();

					}

				}else {
					try {

						if (jisi.getString("detail_transaksi").length() == 0) {
							closeHandler.sendEmptyMessage(4);
						} else {
							JSONArray jsonArray = new JSONArray(jisi.getString("detail_transaksi"));
							if (jsonArray.length() == 0) {
								closeHandler.sendEmptyMessage(4);
							} else {
								for (int i = 0; i < jsonArray.length(); i++) {
									RecordKreTransaksi recordKreTransaksi = new RecordKreTransaksi();
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									recordKreTransaksi.setNoKuitansi(jsonObject.getString("no_kuitansi"));
									recordKreTransaksi.setNoRek(jsonObject.getString("no_rek"));
									// Credit rows use different keys from savings rows: the amount
									// comes from "total_tag" and the time from "jam_trans".
									recordKreTransaksi.setAmount(Double.parseDouble(jsonObject.getString("total_tag")));
									recordKreTransaksi.setTglTrans(jsonObject.getString("tgl_trans"));
									recordKreTransaksi.setTimeTrans(jsonObject.getString("jam_trans"));
									recordKreTransaksi.setKodeTrans(Integer.parseInt(jsonObject.getString("kd_trx")));
									recordKreTransaksiList.add(recordKreTransaksi);
								}
								closeHandler.sendEmptyMessage(1);
							}
						}
					} catch (JSONException e) {
						// Unlike the savings path, a JSON error here posts 4, so the user sees the
						// no-transactions snackbar.
						closeHandler.sendEmptyMessage(4);

					}
				}
				datamsg = GlobalUtility.response_msg + "\n";
			}
		} catch (IOException e) {
			// An IOException, including a missing iclient.bks file, sets datamsg and posts 3,
			// which only dismisses the dialog.
			datamsg = "Transaksi Gagal!";
			closeHandler.sendEmptyMessage(3);
		}
	}
	/**
	 * Sends the savings advice request. On "00" it copies the customer and transaction from the
	 * response into nasabahinfo and ts, then builds the receipt from ts. Any other result, or an
	 * IOException, posts 3 after storing the text in datamsg.
	 */
	public void adviceOnlineTabungan(JSONObject params, String id){
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("data", params.toString());
		String url="https://"+ GlobalVar.sess.get("public_gateway_addr")
				+":"+ GlobalVar.sess.get("public_gateway_port")+ GlobalVar.sess.get("holder");
		String path="";
		FileInputStream fis = null;
		try {
			path= DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi")+("iclient.bks");
			fis= new FileInputStream(new File(path));
			String hasil=GlobalUtility.sendHttpsRequest(mParams, url, fis, GlobalVar.key_public);
			if(hasil.equals("00")){
				JSONObject jisi = GlobalUtility.jisi;
				try {
					nasabahinfo.setNoAlternatif(jisi.getString("username"));
					nasabahinfo.setNoRekening(jisi.getString("no_rek"));
					nasabahinfo.setNamaNasabah(jisi.getString("nama_nasabah"));
					nasabahinfo.setAlamat(jisi.getString("alamat"));
					nasabahinfo.setSaldo(jisi.getDouble("saldo"));
					// Setting the record count to 1 makes resiAdviceTabungan print the full footer
					// even when the local customer lookup found nothing.
					nasabahinfo.setRecordCount(1);
					ts.setRecordCount(1);
					ts.setStanNumber("");
					ts.setTglTrans(jisi.getString("tgl_trans"));
					ts.setNoKuitansi(jisi.getString("no_kuitansi"));
					ts.setNoRek(jisi.getString("no_rek"));
					ts.setAmount(jisi.getDouble("amount"));
					ts.setUserId(jisi.getString("uid"));
					ts.setKodeTrans(jisi.getInt("kd_trx"));
					ts.setMyKodeTrans(jisi.getInt("my_kd_trx"));
					ts.setFlag(1);
					ts.setTimeTrans(jisi.getString("jam_trans"));
					ts.setReferenceId(jisi.getString("tab_trans_id"));
					// The office comparison uses the office code from the local customer record
					// loaded before the request. It yields 150 or 156, both of which stamp the
					// receipt "[ONLINE]".
					if(kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor()))kodeTrans=150;
					else kodeTrans=156;
					resiAdviceTabungan(id, kodeTrans, 100,ts);

				} catch (JSONException e) {
					e.printStackTrace();
					datamsg = GlobalUtility.response_msg + "\n";
					closeHandler.sendEmptyMessage(3);
				}
			}else{
				datamsg = hasil;
				closeHandler.sendEmptyMessage(3);
			}
		} catch (IOException e) {
			datamsg="Transaksi Gagal !";
			closeHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Credit counterpart of ajaxQueryCekStatusTabungan. In mode 0 it goes straight to
	 * adviceOfflineKredit with the row's code. Otherwise it asks the gateway through
	 * adviceOnlineKredit, which calls adviceOfflineKredit itself.
	 */
	private void ajaxQueryCekStatusKredit(String id,int kodeTrk,String noKuitansi){
		if (GlobalVar.ConnectionMode == 0) {
			// This kodeTrans is overwritten by adviceOfflineKredit's own office comparison before
			// it is used.
			if(kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor()))kodeTrans=357;
			else kodeTrans=363;
			adviceOfflineKredit(id,kodeTrk,300);
		}else {
			JSONObject json = new JSONObject();

			try {
				json.put("username", GlobalVar.sess.get("user"));
				json.put("userpwd", GlobalVar.sess.get("pass"));
				// Row code 356 sends processing code "225"; every other credit code sends "222".
				if (kodeTrk==356) json.put("processing_code", "225");
				else json.put("processing_code", "222");
				kodeTrans = kodeTrk;
				json.put("no_kuitansi", noKuitansi);
				json.put("device_id", GlobalVar.sess.get("id_device"));
				json.put("app_version_code",String.valueOf(GlobalVar.sess.getInt("version")));
				json.put("uid", GlobalVar.sess.get("userid"));
				json.put("no_rek", id);
				json.put("kd_kantor", GlobalVar.sess.get("id_lkm"));
				CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
				// Customer type "2" loads the credit record; the savings path loads type "1".
				nasabahinfo = dbnasabah.getNasabahInfo(id, "2");
				json.put("kd_trx", kodeTrans);
				json.put("latitude", latitude);
				json.put("longitude", longitude);
			} catch (JSONException e) {
				android.os.Message msg = android.os.Message.obtain();
				msg.obj = "Transaksi Gagal!";
				msg.what = 3;
				closeHandler.sendMessage(msg);
			}
			adviceOnlineKredit(json, id);
		}
	}
	/**
	 * Sends the credit advice request and stores the result in the hasil field, not a local.
	 * adviceOfflineKredit checks that field in online mode, so this assignment must happen before
	 * it is called.
	 */
	public void adviceOnlineKredit(JSONObject params,String id){
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("data", params.toString());
		String url="https://"+ GlobalVar.sess.get("public_gateway_addr")
				+":"+ GlobalVar.sess.get("public_gateway_port")+ GlobalVar.sess.get("holder");
		String path="";
		FileInputStream fis = null;
		try {
			path= DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi")+("iclient.bks");
			fis= new FileInputStream(new File(path));
			hasil=GlobalUtility.sendHttpsRequest(mParams, url, fis, GlobalVar.key_public);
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
					nasabahinfo.set_setoran_tab(jisi.getDouble("nilai_setoran_tab"));
					// The response's kd_trx becomes the receipt type, which selects the "Reversal"
					// or "Angsuran" title in adviceOfflineKredit.
					adviceOfflineKredit(id, jisi.getInt("kd_trx"), 300);

				} catch (JSONException e) {
					android.os.Message msg = android.os.Message.obtain();
					msg.what = 3;
					msg.obj = "Transaksi Gagal!";
					closeHandler.sendMessage(msg);
				}
			}else {
				android.os.Message msg = android.os.Message.obtain();
				msg.what = 3;
				msg.obj=hasil;
				closeHandler.sendMessage(msg);
			}
		} catch (IOException e) {
			android.os.Message msg = android.os.Message.obtain();
			msg.what = 3;
			msg.obj="Transaksi Gagal!";
			closeHandler.sendMessage(msg);
		}
	}
	/**
	 * Builds the credit receipt for both modes and opens it through inquiryHandlingKredit with
	 * processing code "222". In mode 0 it looks up the transaction locally. In other modes it
	 * reads GlobalUtility.jisi when hasil is "00". jml decides between the full receipt with RC
	 * "00" and the "9001" receipt.
	 */
	public void adviceOfflineKredit(String id, int type,int my_type){
		String datamsg="", RC="",userid="",noref_kwt="",no_rek="",tgltrans="",timetrans="";
		Integer jml=0;
		double saldoAwal=0.0;
		String st_online="";
		JSONObject jsonbundle = new JSONObject();
		try{
			if (GlobalVar.ConnectionMode==0) {
				CRUDNasabahInfo dbnasabah = new CRUDNasabahInfo(context);
				CRUDRecordTransKre dbTrans = new CRUDRecordTransKre(context);
				// The local lookup always uses code 358 or 364 chosen by office, not the row code
				// passed in as type.
				nasabahinfo = dbnasabah.getNasabahInfo(id, "2");
				if (kdKantorAO.equalsIgnoreCase(nasabahinfo.getKodeKantor())) kodeTrans=358;
				else kodeTrans=364;
				RecordKreTransaksi rt = dbTrans.getDataTrans(id, String.valueOf(kodeTrans));
				if (rt.getRecordCount()>0) {
					no_rek = rt.getNoRek();
					tgltrans = rt.getTglTrans();
					timetrans = rt.getTimeTrans();
					userid = rt.getUserId();
					noref_kwt = rt.getNoKuitansi();
					nasabahinfo = dbnasabah.getNasabahInfo(no_rek, "2");
					nasabahinfo.setNilaiPokok(rt.getAmount());
					nasabahinfo.setNilaiProfit(rt.getProfit());
					nasabahinfo.setNilaiDenda(rt.getDenda());
					nasabahinfo.setNilaiAdm(rt.getAdmin());
					// jml comes from the customer lookup, so a transaction found for a customer
					// missing from the local table still ends in the "9001" receipt.
					jml= nasabahinfo.getRecordCount();
					// The printed total is principal plus profit, admin and penalty. For example,
					// 500000 + 50000 + 5000 + 0 gives 555000.
					saldoAwal=rt.getAmount()+rt.getProfit()+rt.getAdmin()+rt.getDenda();
					st_online="[OFFLINE]";
				}else {
					tgltrans = StringUtils.getFormattedDate("yyyyMMdd");
					timetrans = StringUtils.getFormattedDate("HHmmss");
					// No local record leaves jml at 0. The receipt then shows the current date and
					// time and prints this text in the error block.
					hasil="No Rekening/No kartu tidak memiliki catatan transaksi!";
				}
			}else{
				userid=GlobalVar.sess.get("user");
				// Without "00", jml stays 0 and the error block prints hasil, which holds the
				// gateway's result text.
				if(hasil.equals("00")){
					jml=1;
					JSONObject jisi = GlobalUtility.jisi;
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
					no_rek=jisi.getString("no_rek");
					tgltrans=jisi.getString("tgl_trans");
					timetrans=jisi.getString("jam_trans");
					noref_kwt=jisi.getString("no_kuitansi");
					// Online receipts take the total from "total_tag" rather than summing the
					// parts as the local branch does.
					saldoAwal=jisi.getDouble("total_tag");
					st_online="[ONLINE]";
				}else{
					tgltrans = StringUtils.getFormattedDate("yyyyMMdd");
					timetrans = StringUtils.getFormattedDate("HHmmss");
				}
			}

			datamsg= ResiFormat.CenterLn(GlobalVar.sess.get("name"),"-");
			// Types 356, 358, 362 and 364 are titled "Reversal"; every other type is titled
			// "Angsuran".
			if (type==358
					||type==364
					||type==356
					||type==362){
				datamsg+=ResiFormat.CenterLn("Reversal "+GlobalVar.sess.get("label_kredit"),"*");
			}
			else datamsg+=ResiFormat.CenterLn("Angsuran "+GlobalVar.sess.get("label_kredit"),"*");
			datamsg+=ResiFormat.leftPadLn("dev id",GlobalVar.sess.get("id_device"));
			datamsg+=ResiFormat.leftPadLn("UID",userid);
			datamsg+=ResiFormat.leftPadLn("USER",GlobalVar.sess.get("user_name"));
			datamsg+=ResiFormat.leftPadLn("TGL",StringUtils.convertToFormatDate(tgltrans));
			datamsg+=ResiFormat.leftPadLn("WKT",StringUtils.convertToFormatTime(timetrans));
			if(jml>0) {
				datamsg+=ResiFormat.leftPadLn("ref#",noref_kwt);
				datamsg+=ResiFormat.CenterLn("","-");
				datamsg+=ResiFormat.leftPadLn("rek "+GlobalVar.sess.get("label_kredit"),no_rek);
				datamsg+=ResiFormat.CenterLn(nasabahinfo.getNamaNasabah()," ");
				datamsg+=StringUtils.getFormatedNasabahAddr(nasabahinfo.getAlamat());
				datamsg+=ResiFormat.newLine();
				datamsg+=ResiFormat.leftPadLn(LABEL.kredit.getLabelJumlahPinjaman(),"Rp. "+StringUtils.formatCurrency(Double.valueOf(nasabahinfo.getJmlPinjaman())));
				datamsg+=ResiFormat.leftPadLn("tgl realisasi",StringUtils.convertToFormatDate(nasabahinfo.getTglRealisasi()));
				datamsg+=ResiFormat.leftPadLn("tgl jt",StringUtils.convertToFormatDate(nasabahinfo.getTglJT()));
				// The remaining loan balance line is printed only in mode 1.
				if (GlobalVar.ConnectionMode==1)
				datamsg+=ResiFormat.leftPadLn(LABEL.kredit.getLabelSaldoPinjaman(),"Rp. "+StringUtils.formatCurrency(nasabahinfo.getSisaAngsuran()));
				datamsg+=ResiFormat.CenterLn("","-");
				datamsg+=ResiFormat.CenterLn("angsuran ke : "+String.valueOf(nasabahinfo.getAngsuranKe()),"*");
				datamsg+=ResiFormat.newLine();
				datamsg+=ResiFormat.leftPadLn(LABEL.kredit.getLabelPokok()+" Rp.",StringUtils.formatCurrency(nasabahinfo.getNilaiPokok()));
				datamsg+=ResiFormat.leftPadLn(LABEL.kredit.getLabelProfit()+" Rp.",StringUtils.formatCurrency(nasabahinfo.getNilaiProfit()));
				datamsg+=ResiFormat.leftPadLn(LABEL.kredit.getLabelDenda()+" Rp.",StringUtils.formatCurrency(nasabahinfo.getNilaiDenda()));
				datamsg+=ResiFormat.leftPadLn(LABEL.kredit.getLabelAdmin()+" Rp.",StringUtils.formatCurrency(nasabahinfo.getNilaiAdm()));
				datamsg+=ResiFormat.leftPadLn("SETORAN "+ GlobalVar.sess.get("label_tabungan")+" Rp.",StringUtils.formatCurrency(nasabahinfo.get_setoran_tab()));
				datamsg+=ResiFormat.CenterLn("","-");
				datamsg+=ResiFormat.leftPadLn("total tagihan","Rp. "+StringUtils.formatCurrency(saldoAwal));
				datamsg+=ResiFormat.CenterLn("","-");
				datamsg+=ResiFormat.leftPadLn(st_online,"[CU]");
				RC="00";
			}else{
				RC = "9001";
				datamsg += ResiFormat.CenterLn("", "-");
				datamsg += ResiFormat.newLine();
				datamsg += StringUtils.getFormatedNasabahAddr(hasil);
				datamsg += ResiFormat.newLine();
				datamsg += ResiFormat.CenterLn("", "-");
			}


		} catch (Exception e) {}
		// This block runs even when the build above threw, so ScreenInfo still opens with whatever
		// text was built so far, and RC may still be empty.
		try {
			jsonbundle.put("message", datamsg);
			jsonbundle.put("RC", RC);
			jsonbundle.put("latitude", latitude);
			jsonbundle.put("longitude", longitude);
			inquiryHandlingKredit(jsonbundle, "222");
		}catch (JSONException e){}
	}
	/**
	 * Same as inquiryHandlingTabungan, but the title and caption use label_kredit and the
	 * processing code is the caller's argument.
	 */
	public void inquiryHandlingKredit(JSONObject jsonbundle,String processingCode) {
		try {
			jsonbundle.put("title", "Angsuran " + GlobalVar.sess.get("label_kredit"));
			jsonbundle.put("description", "");
			jsonbundle.put("print_caption", "Angsuran " + GlobalVar.sess.get("label_kredit"));
			jsonbundle.put("re_printing", false);
			jsonbundle.put("processing_code", processingCode);
			Intent intent = new Intent(this, ScreenInfo.class);
			intent.putExtra("jsondata", jsonbundle.toString());
			startActivity(intent);
		} catch (JSONException e) {
		}
	}


}
