/*
 * Builds and shows a recap of the records held offline on this device. Tapping the process button
 * shows a progress dialog and runs ajaxQuery on a worker thread. ajaxQuery writes a receipt header
 * from session values into the shared datamsg field, then posts message 4 to closeHandler. On the
 * main thread, that case counts rows in six local tables, formats them as receipt lines and passes
 * them to showResi. showResi appends a footer and hands the whole text to inquiryHandling, which
 * opens ScreenInfoSetoran to display it.
 */
package com.app.form;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.constant.AB;
import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.ResiFormat;
import com.app.sys.FontStyler;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.app.sys.StringUtils;
import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.global.Global;
import com.db.crud.CRUDRecordTransKre;
import com.db.helper.DatabaseHandler;
import com.db.helper.NasabahInfo;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfoSetoran;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LaporanRekapTransaksiOff extends BaseActivityIdle {

	private Button btnproses;
	private EditText edtEntryRek;
	private Context context;
	
	private NasabahInfo nasabahinfo = new NasabahInfo();
	
	String[] arrPost, keterangan, debitCreditFlags, norek;
	String[] tgltrans, jamtrans;
	Integer[] my_kd_trx, kd_trx;
	Float[] pokok;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_main_rekap_trans);
		LinearLayout layout = (LinearLayout) findViewById(R.id.llPhone);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Kept as a field because the click listener, both handlers and the dialogs all need the
		// activity as a Context outside onCreate.
		context = this;

		btnproses = (Button) findViewById(R.id.btnproses);
		btnproses.setOnClickListener(btnclick);
		btnproses.setTypeface(FontStyler.getFont(context, 7));
		
		TextView desc = ((TextView) findViewById(R.id.lbldesc));
		desc.setText(getResources().getString(R.string.desc_rekap_transaksi_off));
		
		TextView title = ((TextView) findViewById(R.id.lbltitle));
		title.setText(getResources().getString(R.string.caption_rekap_transaksi_off));
		
		((TextView) findViewById(R.id.lbltitle)).setTypeface(FontStyler.getFont(context, 8));
		((TextView) findViewById(R.id.lbldesc)).setTypeface(FontStyler.getFont(context, 8));

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setIcon(getResources().getDrawable(R.drawable.logo));
		ab.setTitle(getString(R.string.m_rekap_trans));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the id that onOptionsItemSelected matches to switch the connection mode.
		menu.add(Menu.NONE, 1 ,0, getString(R.string.ab_switch_connection_mode)).setIcon(AB.ConnectionMode.getIcon()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {	
			finish();
			return true;
		}
		case 1:
		{
			AB.ConnectionMode.setConnectionMode(context, item);
			return true;
		}
		default:
			return false;
		}
	}

	private void startRequest() {
		// Stored in pdialog so closeHandler can dismiss it when the work ends; closeHandler
		// ignores every message while pdialog is null.
		pdialog = ProgressDialog.show(context, "Send request, please wait...");
		// ajaxQuery touches no views itself; it posts to closeHandler, which was created with the
		// activity and so runs the database and dialog work on the main thread.
		Thread req = new Thread(new Runnable() {
			public void run() {
				ajaxQuery();
			}
		});
		req.start();
	}

	private View.OnClickListener btnclick = new View.OnClickListener() {
		public void onClick(View v) {
			startRequest();
		}
	};

	/**
	 * Receipt text shared across threads: the worker thread writes the header before posting
	 * message 4, so the header always comes before the count rows and footer that are appended
	 * later.
	 */
	String datamsg = "";
	String hasil = "";
	float total_tag = 0;
	String currentnom = "0";
	/**
	 * Set by showResi to choose between an error dialog and opening the receipt screen.
	 */
	private boolean state = false;

	protected ProgressDialog pdialog;

	public void ajaxQuery() {
		// Reset so that a repeated tap starts a fresh receipt instead of appending to the previous
		// text.
		datamsg = "";
		try {
			datamsg = "";
			// Assignment rather than += makes the centred name line the first line of the receipt.
			datamsg = ResiFormat.CenterLn(GlobalVar.sess.get("name"), "-");
			datamsg += ResiFormat.CenterLn("Rekap Transaksi Offline", "*");
			datamsg += ResiFormat.leftPadLn("TGL", StringUtils.getFormattedDate("dd/MM/yyyy"));
			datamsg += ResiFormat.leftPadLn("TIME", StringUtils.getFormattedDate("HH:mm:ss"));
			datamsg += ResiFormat.leftPadLn("UID", GlobalVar.sess.get("userid"));
			datamsg += ResiFormat.leftPadLn("USER", GlobalVar.sess.get("user_name"));
			datamsg += ResiFormat.CenterLn("", "-");
			
			setRekap();
		} catch (Exception e) {
			datamsg = "Request gagal #5 : " + e.getMessage();
			hasil = datamsg;
			closeHandler.sendEmptyMessage(3);
		}
	}

	public void setRekap() {
		// Message 4 makes closeHandler dismiss the progress dialog and do the actual counting.
		closeHandler.sendEmptyMessage(4);
	}
	
	public void showResi(String msg)
	{
		String RC = "";
		JSONObject jsonBundle = new JSONObject();
		
		try
		{
			// Appends the count rows, a dashed separator and the [OFFLINE] marker after the header
			// already held in datamsg.
			datamsg += msg;
			datamsg += ResiFormat.CenterLn("", "-");
			String status = "[OFFLINE]";
			
			datamsg += status;
			state = true;
		}
		catch(Exception e)
		{
			datamsg = "Request gagal #5 : " + e.getMessage();
			state = false;
		}
		
		// state is false only if the appending threw; datamsg then holds the error text, which is
		// shown in a dialog instead of the receipt screen.
		if(!state)
		{
			pdialog.dismiss();
			Dialog dialog = new Dialog(context, "Informasi", datamsg, 1);
			dialog.show();
		}
		else
		{
			try {
				// RC is always empty here; the receipt text travels under the message key.
				jsonBundle.put("RC", RC);
				jsonBundle.put("message", datamsg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			inquiryHandling(jsonBundle, "410");
		}
	}

	/**
	 * Sends params as the data field over HTTPS to a gateway address built from session values,
	 * using the iclient.bks file stream and GlobalVar.key_public. A reply of exactly 00 posts
	 * message 1, any other reply posts 3 so the reply text kept in hasil is shown, and an
	 * IOException posts 0.
	 */
	public void postOnline(JSONObject params, String id, String datamsg) {
		hasil = "";
		
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("data", params.toString());
		String url = "https://"+ GlobalVar.sess.get("public_gateway_addr") + ":" + GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
		
		try
		{
			String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";
			FileInputStream fis = new FileInputStream (new File(path));
			if( (hasil = GlobalUtility.sendHttpsRequest(mParams, url, fis, GlobalVar.key_public)).equals("00"))
			{
				closeHandler.sendEmptyMessage(1);
			}
			else {
				closeHandler.sendEmptyMessage(3);
			}
		}
		catch ( IOException x )
		{
			closeHandler.sendEmptyMessage(0);
		}
	}
	
	// 3: show server reply, 4: build offline recap, anything else: failure
	private Handler closeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while no progress dialog exists are dropped, so every path into
			// this handler relies on startRequest having run first.
			if (pdialog != null) {
				pdialog.dismiss();
				switch (msg.what) {
				case 3:
					Dialog dialog = new Dialog(context, "Informasi", hasil, 1);
					dialog.show();
					break;
				case 4:
					String rowdatamsg = "";
					
					CRUDRecordTransKre dbTrans = new CRUDRecordTransKre(context);
					
					// Each call returns a count for the named table; the first three feed the
					// registration section and the last three feed the transaction section.
					int jmlregnas = dbTrans.getAllGroupRekapTransOff("data_register_nasabah");
					
					int jmlregtab = dbTrans.getAllGroupRekapTransOff("data_master_rekening_tabung");
					
					int jmlregkre = dbTrans.getAllGroupRekapTransOff("data_master_rekening_kredit");
					
					int jmltranstab = dbTrans.getAllGroupRekapTransOff("tab_trans");
					
					int jmltranskre = dbTrans.getAllGroupRekapTransOff("kredit_trans");
					
					int jmltransjur = dbTrans.getAllGroupRekapTransOff("jurnal_trans_master");
					
					// Row labels come from session values, and the tabungan and kredit labels are
					// reused in both sections, so only the section heading tells the two pairs
					// apart.
					String regnas = ResiFormat.leftPadRow("  - " + GlobalVar.sess.get("label_nasabah") + " ",":");
					String regtab = ResiFormat.leftPadRow("  - " + GlobalVar.sess.get("label_tabungan") + " ",":");
					String regkre = ResiFormat.leftPadRow("  - " + GlobalVar.sess.get("label_kredit") + " ",":");
					String transtab = ResiFormat.leftPadRow("  - " + GlobalVar.sess.get("label_tabungan") + " ",":");
					String transkre = ResiFormat.leftPadRow("  - " + GlobalVar.sess.get("label_kredit") + " ",":");
					
					String transjur = ResiFormat.leftPadRow("  - Jurnal ",":");
					
					rowdatamsg += ResiFormat.leftPadLn("* REGISTRASI", "");
					// Counts go through formatCurrency, so they are shown with the same formatting
					// as money amounts.
					rowdatamsg += ResiFormat.leftPadLn(regnas, StringUtils.formatCurrency(jmlregnas));
					rowdatamsg += ResiFormat.leftPadLn(regtab, StringUtils.formatCurrency(jmlregtab));
					rowdatamsg += ResiFormat.leftPadLn(regkre, StringUtils.formatCurrency(jmlregkre));
					rowdatamsg += ResiFormat.CenterLn("", "-");
					rowdatamsg += ResiFormat.leftPadLn("* TRANSAKSI", "");
					rowdatamsg += ResiFormat.leftPadLn(transtab, StringUtils.formatCurrency(jmltranstab));
					rowdatamsg += ResiFormat.leftPadLn(transkre, StringUtils.formatCurrency(jmltranskre));
					rowdatamsg += ResiFormat.leftPadLn(transjur, StringUtils.formatCurrency(jmltransjur));
					
					// Hands the formatted rows to showResi, which finishes the receipt and opens
					// the display screen.
					showResi(rowdatamsg);
					break;
				default:
					// The failure branch zeroes the balances and mutations held in nasabahinfo
					// before telling the user the transaction failed.
					nasabahinfo.setSaldoAwal(0.0);
					nasabahinfo.setSaldoAkhir(0.0);
					nasabahinfo.setMutasiDebet(0.0);
					nasabahinfo.setMutasiKredit(0.0);
					Dialog dialog2 = new Dialog(context, "Informasi", "Transaksi gagal", 1);
					dialog2.show();
					break;
				}
			}
		}
	};
	
	/**
	 * Adds the display fields that ScreenInfoSetoran reads from the jsondata extra; the print
	 * caption and re_printing false are fixed for this report.
	 */
	public void inquiryHandling(JSONObject jsonbundle, String processingCode){
		try{
			jsonbundle.put("title", getString(R.string.m_rekap_trans));
			jsonbundle.put("description", "");
			jsonbundle.put("print_caption", "Rekap Transaksi");
			jsonbundle.put("re_printing", false);
			jsonbundle.put("processing_code", processingCode);
		}
		catch(JSONException e){} 
		Intent i = new Intent(context, ScreenInfoSetoran.class);
		i.putExtra("jsondata", jsonbundle.toString());
		startActivity(i);	
	
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 9:
					edtEntryRek.setText(Global.cardinfo);
					BluetoothPrinterService.isreceive = false;
					break;
				case 12:
					SnackBar sb = new SnackBar(LaporanRekapTransaksiOff.this,"Message format error!","OK", true);
					sb.show();
					BluetoothPrinterService.isreceive = false;
					break;
				case 13:
					SnackBar sb2 = new SnackBar(LaporanRekapTransaksiOff.this,"Tidak dapat membaca data, silahkan ulangi!","OK", true);
					sb2.show();
					BluetoothPrinterService.isreceive = false;
					break;
				}
			}
			BluetoothPrinterService.isreceive = false;
		}
	};
	
	@Override
	public void onBackPressed() {
		// Calls finish directly, so pressing back always closes this screen.
		super.finish();
	}

}
