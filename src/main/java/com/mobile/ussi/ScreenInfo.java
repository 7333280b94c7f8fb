/*
 * Result and receipt screen that the jobs end on. It shows the receipt text carried under
 * "message" in the jsondata extra, with the bundle's title in the action bar and the info or
 * warning icon by its RC. The action items print the receipt (12) the same way ScreenInfoSetoran
 * does and open the printer setting (13). A bundle of a posted transaction (flagTrx 1) offers the
 * print right away.
 */
package com.mobile.ussi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.constant.AB;
import com.app.dialog.Dialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.menu.setting.MenuSettingPrinterBluetooth;
import com.app.sys.FontStyler;
import com.app.sys.GlobalVar;
import com.callanor.modular.printer.PrintReceipt;
import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.util.FontDefine;
import com.norvaza.services.util.PocketPos;
import com.norvaza.services.util.Printer;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenInfo extends BaseActivityIdle {

	private Context context;
	private TextView info;
	private Button btnend;

	JSONObject jsonbundle = null;

	private String title = "", desc = "", RC = "", print_out_capt = "", bit48 = "";
	private boolean re_printing = false;
	/**
	 * 1 when the bundle is the receipt of a transaction just posted (ScreenInfoSetoran).
	 */
	private int flagTrx = 0;
	/**
	 * Deposit number of a program savings account, sent by TransTabProgram under "setoranke" or
	 * "Setoranke"; shown beside the title.
	 */
	private int setoranke = 0;

	/**
	 * Icons for the result: index 0 for success, index 1 for any other RC.
	 */
	private Integer[] mThumbIds = {
			R.drawable.ic_action_info,
			R.drawable.ic_action_warning
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_info);
		LinearLayout layout = (LinearLayout) findViewById(R.id.llPhone);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;

		flagTrx = getIntent().getIntExtra("flagTrx", 0);
		setoranke = getIntent().getIntExtra("setoranke", getIntent().getIntExtra("Setoranke", 0));

		/* GET BUNDLE DATA */
		try {
			jsonbundle = new JSONObject(getIntent().getStringExtra("jsondata"));
			title = jsonbundle.optString("title");
			desc = jsonbundle.optString("description");
			RC = jsonbundle.optString("RC");
			print_out_capt = jsonbundle.optString("print_caption");
			re_printing = jsonbundle.optBoolean("re_printing");
			bit48 = jsonbundle.getString("message");
		} catch (JSONException e) {
			bit48 = "Data tidak valid : " + e.getMessage();
		} catch (NullPointerException e) {
			bit48 = "Data tidak tersedia!";
		}

		TextView lblinfo = (TextView) findViewById(R.id.lblinfo);
		lblinfo.setTypeface(FontStyler.getFont(context, 8));
		if (desc.length() > 0) {
			lblinfo.setText(desc);
		}

		int thumbId;
		if (RC.equalsIgnoreCase("00") || RC.equalsIgnoreCase("0000")) {
			thumbId = mThumbIds[0];
		} else {
			thumbId = mThumbIds[1];
		}
		ImageView imageview = (ImageView) findViewById(R.id.imageinfo);
		imageview.setImageResource(thumbId);

		info = (TextView) findViewById(R.id.txtInfoArea);
		info.setTypeface(FontStyler.getFont(context, 2));
		info.setText(bit48);

		btnend = (Button) findViewById(R.id.btndone);
		btnend.setTypeface(FontStyler.getFont(context, 7));
		btnend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		if (setoranke > 0) {
			title = title + " (Setoran ke-" + setoranke + ")";
		}
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(title);

		// A posted transaction is printed on the officer's word, as item 12 would.
		if (flagTrx == 1 && (RC.equalsIgnoreCase("00") || RC.equalsIgnoreCase("0000"))) {
			Dialog dialog = new Dialog(context, "Informasi", "Cetak " + print_out_capt + "?", 0);
			dialog.setPositiveButtonText("Ya");
			dialog.setNegativeButtontext("Tidak");
			dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					printReceipt();
				}
			});
			dialog.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, AB.id_2.PRINT, 0, getString(R.string.screeninfo_print))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, AB.id_2.PRINT_SETTING, 1, getString(R.string.screeninfo_print_setting))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case AB.id_2.PRINT:
				printReceipt();
				return true;
			case AB.id_2.PRINT_SETTING: {
				Intent dIntent = new Intent(context, MenuSettingPrinterBluetooth.class);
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
	 * The built-in printer (mpos_device "1") prints without a Bluetooth check; otherwise a
	 * connected Bluetooth printer is needed, and a re_printing bundle asks for another copy.
	 */
	private void printReceipt() {
		if (getResources().getString(R.string.mpos_device).equalsIgnoreCase("1"))
			printing();
		else if (BluetoothPrinterService.isConnected()) {
			printing();
			Log.d("Screen info", "try reprint");
			if (re_printing) {
				Log.d("Screen info", "reprinting");
				reprint();
			}
		} else {
			SnackBar snackBar = new SnackBar(this, "Cannot connect to printer, check printer or bluetoot setting", "OK", true);
			snackBar.show();
		}
	}

	/**
	 * Asks for another copy only when GlobalVar.getPrintCopies() is above zero; Tidak closes the
	 * screen.
	 */
	private void reprint() {
		if (GlobalVar.getPrintCopies() > 0) {
			Dialog dialog = new Dialog(context, "Informasi", "Lanjutkan printing?", 0);
			dialog.setPositiveButtonText("Ya");
			dialog.setNegativeButtontext("Tidak");
			dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					printing();
				}
			});
			dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	private void printing() {
		// Three CRLF pairs after the text feed paper past the tear bar.
		final String text = bit48 + "\r\n\r\n\r\n";
		byte[] line1 = Printer.printfont(text, FontDefine.FontTypes[GlobalVar.getDeviceType()], (byte) 0x30, (byte) 0x1a, (byte) 0);
		byte[] senddata = PocketPos.FramePack((byte) 68, line1, 0, line1.length);

		byte[] tmptext = text.getBytes();
		if (getResources().getString(R.string.mpos_device).equalsIgnoreCase("1")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					PrintReceipt.printText(text);
				}
			}).start();
		} else if (GlobalVar.getDeviceType() == 0) {
			BluetoothPrinterService.print(tmptext);
		} else {
			BluetoothPrinterService.print(senddata);
		}
	}
}
