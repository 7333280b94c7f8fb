/*
 * Sends the rows saved offline to the server: customers, savings and loan accounts, savings and
 * loan transactions and journals. Each row goes to the gateway with the processing code its live
 * screen uses (code_sendnasabah, code_sendtabungan, code_sendkredit, 211/214, 221/224, 300) and is
 * marked sent (flag 1) on "00"; otherwise it stays to be sent again and keeps the server's message
 * in flag_desc. Sent transactions are then deleted, and a summary opens on ScreenInfo. Started by
 * login (extras userid and dbuse) when an admin login finds unsent rows, and by menu 9000.
 */
package com.app.form;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.dialog.ProgressBarDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.ResiFormat;
import com.app.sys.FontStyler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.StringUtils;
import com.db.crud.CRUDRecordTransJurnal;
import com.db.crud.CRUDRecordTransKre;
import com.db.crud.CRUDRecordTransTab;
import com.db.crud.CRUDRegKredit;
import com.db.crud.CRUDRegNasabah;
import com.db.crud.CRUDRegTabungan;
import com.db.helper.DatabaseHandler;
import com.db.helper.RecordJurnalTransaksi;
import com.db.helper.RecordKreTransaksi;
import com.db.helper.RecordRegistrasiKre;
import com.db.helper.RecordRegistrasiNas;
import com.db.helper.RecordRegistrasiTab;
import com.db.helper.RecordTabTransaksi;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadData extends BaseActivityIdle {

	private Context context;
	private Button btnproses;
	private TextView lbldesc;
	private ProgressBarDialog progressBarDialog;

	private String userid = "";
	private String dbuse = "";

	private static final String PATH_DB = "/Android/data/com.android.data/cache/log/file";

	private static final int UPLOAD_PROGRESS = 1;
	private static final int UPLOAD_COMPLETE = 2;

	/**
	 * Summary lines and failure lines written by the worker thread, read by the handler once the
	 * upload is complete.
	 */
	private String rowdatamsg = "";
	private String errdatamsg = "";
	private int jmlGagal = 0;
	private int jmlProses = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_data);
		LinearLayout layout = (LinearLayout) findViewById(R.id.llPhone);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;

		userid = getIntent().getStringExtra("userid");
		if (userid == null) {
			userid = GlobalVar.sess.get("userid");
		}
		dbuse = getIntent().getStringExtra("dbuse");
		if (dbuse == null) {
			dbuse = GlobalVar.sess.get("db_use");
		}

		btnproses = (Button) findViewById(R.id.btnproses);
		btnproses.setOnClickListener(btnclick);
		btnproses.setTypeface(FontStyler.getFont(context, 7));

		TextView title = (TextView) findViewById(R.id.lbltitle);
		title.setText(getString(R.string.upload_caption));
		title.setTypeface(FontStyler.getFont(context, 8));
		lbldesc = (TextView) findViewById(R.id.lbldesc);
		lbldesc.setTypeface(FontStyler.getFont(context, 8));

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setIcon(getResources().getDrawable(R.drawable.logo));
		ab.setTitle(getString(R.string.upload_title));

		showPending();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return false;
		}
	}

	/**
	 * The database handed over in dbuse, where login looks for it (login.cek_isidb).
	 */
	private boolean isDbAvailable() {
		File file;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			file = new File(DatabaseHandler.cekpathDb(context, "/storage/emulated/0/Documents/Android/System/cache/log/file") + dbuse);
		} else {
			file = new File(DatabaseHandler.cekpath(context, PATH_DB) + dbuse);
		}
		return dbuse.length() > 0 && file.isFile();
	}

	/**
	 * Rows still to be sent per table, counted the way login and the offline recap count them.
	 */
	private int countPending(StringBuilder sb) {
		CRUDRecordTransKre dbTrans = new CRUDRecordTransKre(context);
		int jmlregnas = dbTrans.getAllGroupRekapTransOff("data_register_nasabah");
		int jmlregtab = dbTrans.getAllGroupRekapTransOff("data_master_rekening_tabung");
		int jmlregkre = dbTrans.getAllGroupRekapTransOff("data_master_rekening_kredit");
		int jmltranstab = dbTrans.getAllGroupRekapTransOff("tab_trans");
		int jmltranskre = dbTrans.getAllGroupRekapTransOff("kredit_trans");
		int jmltransjur = dbTrans.getAllGroupRekapTransOff("jurnal_trans_master");
		dbTrans.close();

		sb.append("Registrasi ").append(GlobalVar.sess.get("label_nasabah")).append(" : ").append(jmlregnas).append("\n");
		sb.append("Registrasi ").append(GlobalVar.sess.get("label_tabungan")).append(" : ").append(jmlregtab).append("\n");
		sb.append("Registrasi ").append(GlobalVar.sess.get("label_kredit")).append(" : ").append(jmlregkre).append("\n");
		sb.append("Transaksi ").append(GlobalVar.sess.get("label_tabungan")).append(" : ").append(jmltranstab).append("\n");
		sb.append("Transaksi ").append(GlobalVar.sess.get("label_kredit")).append(" : ").append(jmltranskre).append("\n");
		sb.append("Transaksi Jurnal : ").append(jmltransjur);

		return jmlregnas + jmlregtab + jmlregkre + jmltranstab + jmltranskre + jmltransjur;
	}

	private void showPending() {
		if (!isDbAvailable()) {
			lbldesc.setText("Database belum tersedia!");
			return;
		}
		try {
			StringBuilder sb = new StringBuilder();
			countPending(sb);
			lbldesc.setText(sb.toString());
		} catch (Exception e) {
			lbldesc.setText("Data offline tidak dapat dibaca : " + e.getMessage());
		}
	}

	private View.OnClickListener btnclick = new View.OnClickListener() {
		public void onClick(View v) {
			if (!isDbAvailable()) {
				SnackBar sb = new SnackBar(UploadData.this, "Database belum tersedia!", "OK", true);
				sb.show();
				return;
			}
			int jml;
			try {
				jml = countPending(new StringBuilder());
			} catch (Exception e) {
				SnackBar sb = new SnackBar(UploadData.this, "Data offline tidak dapat dibaca : " + e.getMessage(), "OK", true);
				sb.show();
				return;
			}
			if (jml == 0) {
				SnackBar sb = new SnackBar(UploadData.this, "Tidak ada data offline yang harus dikirim!", "OK", true);
				sb.show();
				return;
			}

			progressBarDialog = new ProgressBarDialog(context);
			progressBarDialog.setMessage("Mengirim data offline...");
			progressBarDialog.setMax(jml);
			progressBarDialog.setProgress(0);
			progressBarDialog.show();

			new Thread(new Runnable() {
				public void run() {
					uploadAll();
				}
			}).start();
		}
	};

	/**
	 * Runs on the worker thread, table by table, and reports progress and the end through
	 * progressHandler.
	 */
	private void uploadAll() {
		rowdatamsg = "";
		errdatamsg = "";
		jmlGagal = 0;
		jmlProses = 0;

		try {
			uploadNasabah();
			uploadTabungan();
			uploadKredit();
			uploadTransTab();
			uploadTransKre();
			uploadJurnal();

			CRUDRecordTransTab dbTab = new CRUDRecordTransTab(context);
			dbTab.deleteUploadedTrans();
			dbTab.close();
			CRUDRecordTransKre dbKre = new CRUDRecordTransKre(context);
			dbKre.deleteUploadedTrans();
			dbKre.close();
		} catch (Exception e) {
			jmlGagal++;
			errdatamsg += StringUtils.getFormatedNasabahAddr("Pengiriman terhenti : " + e.getMessage());
		}

		progressHandler.sendEmptyMessage(UPLOAD_COMPLETE);
	}

	/**
	 * Session credentials and device fields every gateway request carries.
	 */
	private JSONObject baseRequest(String processingCode) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("username", GlobalVar.sess.get("user"));
		json.put("userpwd", GlobalVar.sess.get("pass"));
		json.put("processing_code", processingCode);
		json.put("device_id", GlobalVar.sess.get("id_device"));
		json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
		json.put("uid", userid);
		json.put("no_device", GlobalVar.sess.get("no_device"));
		return json;
	}

	/**
	 * The next value of the session counter named incKey, as the live screens send it.
	 */
	private int nextInc(String incKey) {
		return Integer.parseInt(GlobalVar.sess.get(incKey)) + 1;
	}

	/**
	 * Posts the JSON under the form key "data" to the gateway, as the live screens do. Returns
	 * "00" when the server accepted it, otherwise the text to keep in flag_desc. The counter is
	 * advanced for every request handled, as the screens' handlers do.
	 */
	private String send(JSONObject params, String incKey, int noInc) {
		String hasil;
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("data", params.toString());
		String url = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
		try {
			String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";
			FileInputStream fis = new FileInputStream(new File(path));
			hasil = GlobalUtility.sendHttpsRequest(mParams, url, fis, GlobalVar.key_public);
			if (!hasil.equals("00")) {
				hasil = "[" + GlobalUtility.response_code + "] " + hasil;
			}
		} catch (IOException e) {
			hasil = "Transaksi Gagal! " + e.getMessage();
		}
		GlobalVar.sess.put(incKey, String.valueOf(noInc));
		return hasil;
	}

	/**
	 * Counts a row as handled, notes a failure with its key, and moves the progress bar.
	 */
	private boolean result(String key, String hasil) {
		jmlProses++;
		Message msg = Message.obtain();
		msg.what = UPLOAD_PROGRESS;
		msg.arg1 = jmlProses;
		msg.obj = key;
		progressHandler.sendMessage(msg);

		if (hasil.equals("00")) {
			return true;
		}
		jmlGagal++;
		errdatamsg += ResiFormat.leftPadLn("#", key);
		errdatamsg += StringUtils.getFormatedNasabahAddr(hasil);
		return false;
	}

	private void summary(String label, int ok, int total) {
		rowdatamsg += ResiFormat.leftPadLn(ResiFormat.leftPadRow("  - " + label + " ", ":"), ok + "/" + total);
	}

	private void uploadNasabah() {
		CRUDRegNasabah db = new CRUDRegNasabah(context);
		List<RecordRegistrasiNas> list = db.getTransForUpload();
		int ok = 0;
		for (RecordRegistrasiNas r : list) {
			String hasil;
			int noInc = nextInc("inc_mnas");
			try {
				JSONObject json = baseRequest(GlobalVar.code_sendnasabah);
				json.put("nasabah_id", r.getRidnas());
				json.put("no_alt", r.getRnoalt());
				json.put("nama_nasabah", r.getRnamanas());
				json.put("nama_alias", r.getRaliasnas());
				json.put("jns_kelamin", r.getRjk());
				json.put("alamat", r.getRalamatnas());
				json.put("nama_ibu", r.getRnmibunas());
				json.put("tempat_lhr", r.getRtptlahirnas());
				json.put("tgl_lhr", r.getRtgllahirnas());
				json.put("jns_id", String.valueOf(r.getRjid()));
				json.put("no_id", r.getRnojidnas());
				json.put("kd_kantor", r.getRkdkantor());
				json.put("tgl_reg", r.getRtglreg());
				json.put("nasabah_foto", "");
				json.put("no_inc", noInc);
				json.put("phone_number", r.getRnohp());
				hasil = send(json, "inc_mnas", noInc);
			} catch (JSONException e) {
				hasil = "Data tidak valid : " + e.getMessage();
			}
			if (result(r.getRnoalt(), hasil)) {
				db.updateTransStatus(r.getRnoalt(), hasil, 1);
				ok++;
			} else {
				db.updateTransStatus(r.getRnoalt(), hasil, 0);
			}
		}
		db.close();
		rowdatamsg += ResiFormat.leftPadLn("* REGISTRASI", "");
		summary(GlobalVar.sess.get("label_nasabah"), ok, list.size());
	}

	private void uploadTabungan() {
		CRUDRegTabungan db = new CRUDRegTabungan(context);
		List<RecordRegistrasiTab> list = db.getTransForUpload();
		int ok = 0;
		for (RecordRegistrasiTab r : list) {
			String hasil;
			int noInc = nextInc("inc_mtab");
			try {
				JSONObject json = baseRequest(GlobalVar.code_sendtabungan);
				json.put("no_rek", r.getRnorek());
				json.put("no_alt", r.getRnoalt());
				json.put("nasabah_id", r.getRnasid());
				json.put("kd_kantor", r.getRid_lkm());
				json.put("kd_pemilik", r.getRkdpemilik());
				json.put("tgl_reg", r.getRtglreg());
				json.put("saldo", r.getRsaldo());
				json.put("saldo_minimum", Float.parseFloat(r.getRminimum()));
				json.put("setoran_minimum", Float.parseFloat(r.getRsetormin()));
				json.put("kd_produk", r.getRkdproduk());
				json.put("kd_integrasi", r.getRkdint());
				json.put("kd_grp1", r.getRkdgr1());
				json.put("kd_grp2", r.getRkdgr2());
				json.put("kd_grp3", r.getRkdgr3());
				json.put("no_inc", noInc);
				hasil = send(json, "inc_mtab", noInc);
			} catch (Exception e) {
				hasil = "Data tidak valid : " + e.getMessage();
			}
			if (result(r.getRnoalt(), hasil)) {
				db.updateTransStatus(r.getRnoalt(), hasil, 1);
				ok++;
			} else {
				db.updateTransStatus(r.getRnoalt(), hasil, 0);
			}
		}
		db.close();
		summary(GlobalVar.sess.get("label_tabungan"), ok, list.size());
	}

	private void uploadKredit() {
		CRUDRegKredit db = new CRUDRegKredit(context);
		List<RecordRegistrasiKre> list = db.getTransForUpload();
		int ok = 0;
		for (RecordRegistrasiKre r : list) {
			String hasil;
			int noInc = nextInc("inc_mkre");
			try {
				JSONObject json = baseRequest(GlobalVar.code_sendkredit);
				json.put("no_rek", r.getRnorek());
				json.put("no_alt", r.getRnoalt());
				json.put("nasabah_id", r.getRnasid());
				json.put("tgl_realisasi", r.getRtglreg());
				json.put("kd_kantor", r.getRid_lkm());
				json.put("kd_type", r.getRtype());
				json.put("kd_produk", r.getRkdproduk());
				json.put("kd_integrasi", r.getRkdint());
				json.put("kd_grp1", r.getRkdgr1());
				json.put("kd_grp2", r.getRkdgr2());
				json.put("kd_grp3", r.getRkdgr3());
				json.put("kd_satuan_wkt", r.getRsatuanwaktu());
				json.put("jml_angsuran", Integer.parseInt(r.getRjmlangsuran()));
				json.put("tgl_jt_tmp", r.getRtgljtempo());
				json.put("tgl_tagihan", r.getRtgltagih());
				json.put("jml_pinjaman", r.getRjmlpinjam());
				json.put("jml_mark_up", r.getRjmlmarkup());
				json.put("suku_bunga_per_thn", r.getRskbunga());
				json.put("periode_angsuran", r.getRperiode());
				json.put("adm_lain", r.getRadmlain());
				json.put("provisi", r.getProvisi());
				json.put("no_inc", noInc);
				hasil = send(json, "inc_mkre", noInc);
			} catch (Exception e) {
				hasil = "Data tidak valid : " + e.getMessage();
			}
			if (result(r.getRnoalt(), hasil)) {
				db.updateTransStatus(r.getRnoalt(), hasil, 1);
				ok++;
			} else {
				db.updateTransStatus(r.getRnoalt(), hasil, 0);
			}
		}
		db.close();
		summary(GlobalVar.sess.get("label_kredit"), ok, list.size());
	}

	/**
	 * Deposits are posted with 211; a row that carries a reference_id is an offline reversal and
	 * goes with 214, as ScreenInfoSetoran sends them.
	 */
	private void uploadTransTab() {
		CRUDRecordTransTab db = new CRUDRecordTransTab(context);
		List<RecordTabTransaksi> list = db.getTransForUpload();
		int ok = 0;
		for (RecordTabTransaksi r : list) {
			String hasil;
			int noInc = nextInc("inc_transtab");
			boolean reversal = r.getReferenceId() != null && r.getReferenceId().length() > 0;
			try {
				JSONObject json = baseRequest(reversal ? "214" : "211");
				json.put("no_rek", r.getNoRek());
				json.put("no_kuitansi", r.getNoKuitansi());
				json.put("tgl_trans", r.getTglTrans());
				json.put("jam_trans", r.getTimeTrans());
				json.put("kd_trx", r.getKodeTrans());
				json.put("my_kd_trx", r.getmyKodeTrans());
				json.put("amount", r.getAmount());
				json.put("authorized", "false");
				json.put("otorisator_id", "");
				json.put("otorisator_token", "");
				json.put("keterangan1", r.getKeterangan1());
				json.put("reference_id", r.getReferenceId());
				json.put("kd_kantor", GlobalVar.sess.get("id_lkm"));
				json.put("latitude", r.getLatitude());
				json.put("longitude", r.getLogitude());
				json.put("no_inc", noInc);
				hasil = send(json, "inc_transtab", noInc);
			} catch (JSONException e) {
				hasil = "Data tidak valid : " + e.getMessage();
			}
			if (result(r.getNoKuitansi(), hasil)) {
				db.updateTransStatus(r.getNoKuitansi(), hasil, 1);
				ok++;
			} else {
				db.updateTransStatus(r.getNoKuitansi(), hasil, 0);
			}
		}
		db.close();
		rowdatamsg += ResiFormat.CenterLn("", "-");
		rowdatamsg += ResiFormat.leftPadLn("* TRANSAKSI", "");
		summary(GlobalVar.sess.get("label_tabungan"), ok, list.size());
	}

	/**
	 * Instalments are posted with 221 as TransAngsuranKreditEntry posts them (amount = the sum of
	 * the parts, the savings part to the loan's linked account); a row that carries a
	 * reference_id is an offline reversal and goes with 224. The row's amount is its pokok part.
	 */
	private void uploadTransKre() {
		CRUDRecordTransKre db = new CRUDRecordTransKre(context);
		CRUDRegKredit dbkredit = new CRUDRegKredit(context);
		List<RecordKreTransaksi> list = db.getTransForUpload();
		int ok = 0;
		for (RecordKreTransaksi r : list) {
			String hasil;
			int noInc = nextInc("inc_transkre");
			boolean reversal = r.getReferenceId() != null && r.getReferenceId().length() > 0;
			try {
				JSONObject json = baseRequest(reversal ? "224" : "221");
				json.put("no_rek", r.getNoRek());
				json.put("no_kuitansi", r.getNoKuitansi());
				json.put("tgl_trans", r.getTglTrans());
				json.put("jam_trans", r.getTimeTrans());
				json.put("kd_trx", r.getKodeTrans());
				json.put("my_kd_trx", r.getmyKodeTrans());
				if (reversal) {
					json.put("amount", r.getAmount());
				} else {
					json.put("amount", r.getAmount() + r.getProfit() + r.getDenda() + r.getAdmin() + r.getSetoranTab());
					json.put("no_rek_tabungan", dbkredit.getNorekTab(r.getNoRek()));
					json.put("authorized", "false");
					json.put("otorisator_id", "");
					json.put("otorisator_token", "");
				}
				json.put("nilai_pokok", r.getAmount());
				json.put("nilai_admin", r.getAdmin());
				json.put("nilai_denda", r.getDenda());
				json.put("nilai_profit", r.getProfit());
				json.put("nilai_setoran_tab", r.getSetoranTab());
				json.put("reference_id", r.getReferenceId());
				json.put("kd_kantor", GlobalVar.sess.get("id_lkm"));
				json.put("keterangan1", r.getKeterangan1());
				json.put("latitude", r.getLatitude());
				json.put("longitude", r.getLongitude());
				json.put("no_inc", noInc);
				hasil = send(json, "inc_transkre", noInc);
			} catch (JSONException e) {
				hasil = "Data tidak valid : " + e.getMessage();
			}
			if (result(r.getNoKuitansi(), hasil)) {
				db.updateTransStatus(r.getNoKuitansi(), hasil, 1);
				ok++;
			} else {
				db.updateTransStatus(r.getNoKuitansi(), hasil, 0);
			}
		}
		db.close();
		dbkredit.close();
		summary(GlobalVar.sess.get("label_kredit"), ok, list.size());
	}

	/**
	 * Each journal goes with its lines as TransJurnal posts it (300). A refused journal is marked
	 * 4, which getTransForUpload picks up again.
	 */
	private void uploadJurnal() {
		CRUDRecordTransJurnal db = new CRUDRecordTransJurnal(context);
		List<RecordJurnalTransaksi> list = db.getTransForUpload();
		int ok = 0;
		for (RecordJurnalTransaksi r : list) {
			String hasil;
			int noInc = nextInc("inc_nobukti");
			try {
				JSONArray jsonArray = new JSONArray();
				for (RecordJurnalTransaksi d : db.getTransForUploadDetail(r.getTransId())) {
					JSONObject detail = new JSONObject();
					detail.put("kd_perk", d.getKodePerk());
					detail.put("debit", d.getDebet());
					detail.put("kredit", d.getKredit());
					jsonArray.put(detail);
				}
				JSONObject json = baseRequest("300");
				json.put("no_kuitansi", r.getNoBukti());
				json.put("tgl_trans", r.getTglTrans());
				json.put("jam_trans", r.getTimeTrans());
				json.put("keterangan", r.getUraian());
				json.put("data_detail", jsonArray);
				json.put("kd_kantor", GlobalVar.sess.get("id_lkm"));
				json.put("no_inc", noInc);
				hasil = send(json, "inc_nobukti", noInc);
			} catch (JSONException e) {
				hasil = "Data tidak valid : " + e.getMessage();
			}
			if (result(r.getNoBukti(), hasil)) {
				db.updatePostTransJurnal(r.getTransId(), 1);
				ok++;
			} else {
				db.updateTransStatus(r.getTransId(), hasil, 4);
			}
		}
		db.close();
		summary("Jurnal", ok, list.size());
	}

	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPLOAD_PROGRESS) {
				progressBarDialog.setProgress(msg.arg1);
				progressBarDialog.setProgressMessageDetail((String) msg.obj);
				progressBarDialog.setProgressMessageNumber(msg.arg1 + "/" + progressBarDialog.getMax());
			} else if (msg.what == UPLOAD_COMPLETE) {
				try {
					progressBarDialog.dismiss();
				} catch (Exception ex) {
				}
				showPending();
				showResi();
			}
		}
	};

	/**
	 * The summary receipt: sent/handled per table, then each refused row with the server's
	 * message.
	 */
	private void showResi() {
		String datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
		datamsg += ResiFormat.CenterLn("Kirim Data Offline", "*");
		datamsg += ResiFormat.leftPadLn("TGL", StringUtils.getFormattedDate("dd/MM/yyyy"));
		datamsg += ResiFormat.leftPadLn("TIME", StringUtils.getFormattedDate("HH:mm:ss"));
		datamsg += ResiFormat.leftPadLn("UID", userid);
		datamsg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
		datamsg += ResiFormat.CenterLn("", "-");
		datamsg += rowdatamsg;
		datamsg += ResiFormat.CenterLn("", "-");
		String RC;
		if (jmlGagal == 0) {
			RC = "00";
			datamsg += StringUtils.getFormatedNasabahAddr("Semua data offline berhasil dikirim.");
		} else {
			RC = "9001";
			datamsg += ResiFormat.leftPadLn("Gagal", jmlGagal);
			datamsg += errdatamsg;
		}
		datamsg += ResiFormat.CenterLn("", "-");
		datamsg += "[ONLINE]";

		JSONObject jsonbundle = new JSONObject();
		try {
			jsonbundle.put("title", getString(R.string.upload_title));
			jsonbundle.put("description", "");
			jsonbundle.put("RC", RC);
			jsonbundle.put("print_caption", "Kirim Data Offline");
			jsonbundle.put("re_printing", false);
			jsonbundle.put("message", datamsg);
		} catch (JSONException e) {
		}
		Intent intent = new Intent(context, ScreenInfo.class);
		intent.putExtra("jsondata", jsonbundle.toString());
		startActivity(intent);
	}
}
