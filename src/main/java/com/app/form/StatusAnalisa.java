package com.app.form;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.ListStatusAnalisa;
import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.db.helper.DatabaseHandler;
import com.mobile.ussi.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Credit analyses sent by the officer (processing code 126) with their status, fetched from the
 * gateway with processing code 127. ListStatusAnalisa draws the rows; the icon of an approved
 * analysis (status "1") opens PengajuanKredit with its data. Item 10 searches the list, item 11
 * fetches it again.
 */
public class StatusAnalisa extends BaseActivityIdle {

	private Context context;
	private ProgressDialog pdialog;
	private ListView listview;
	private TextView txtKosong;
	private EditText edtSearch;
	private JSONArray dataAnalisa = new JSONArray();
	private String datamsg = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_analisa);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setIcon(getResources().getDrawable(R.drawable.logo));
		ab.setTitle(getString(R.string.status_analisa_title));

		listview = (ListView) findViewById(R.id.lvStatusAnalisa);
		txtKosong = (TextView) findViewById(R.id.txtKosong);
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		edtSearch.setVisibility(View.GONE);
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				showList(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		startRequest();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 10, 0, getString(R.string.status_search)).setIcon(android.R.drawable.ic_menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 11, 0, getString(R.string.status_refresh)).setIcon(android.R.drawable.ic_menu_rotate).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case 10:
				if (edtSearch.getVisibility() == View.VISIBLE) {
					edtSearch.setText("");
					edtSearch.setVisibility(View.GONE);
				} else {
					edtSearch.setVisibility(View.VISIBLE);
					edtSearch.requestFocus();
				}
				return true;
			case 11:
				startRequest();
				return true;
			default:
				return false;
		}
	}

	// rows whose id, customer id or name contains the text; all rows for an empty text
	private void showList(String text) {
		String key = text.trim().toLowerCase(Locale.getDefault());
		JSONArray shown = new JSONArray();
		for (int i = 0; i < dataAnalisa.length(); i++) {
			JSONObject row = dataAnalisa.optJSONObject(i);
			if (row == null) {
				continue;
			}
			String hay = (row.optString("id_analisa") + " " + row.optString("nasabah_id") + " "
					+ row.optString("nama_nasabah")).toLowerCase(Locale.getDefault());
			if (key.length() == 0 || hay.contains(key)) {
				shown.put(row);
			}
		}
		listview.setAdapter(new ListStatusAnalisa(this, shown));
		txtKosong.setVisibility(shown.length() == 0 ? View.VISIBLE : View.GONE);
	}

	private void startRequest() {
		pdialog = ProgressDialog.show(context, "Send request, please wait...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				inqStatusAnalisa();
			}
		}).start();
	}

	public void inqStatusAnalisa() {
		JSONObject json = new JSONObject();
		try {
			json.put("username", GlobalVar.sess.get("user"));
			json.put("userpwd", GlobalVar.sess.get("pass"));
			json.put("processing_code", "127");
			json.put("device_id", GlobalVar.sess.get("id_device"));
			json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
			json.put("uid", GlobalVar.sess.get("userid"));
			json.put("kode_kantor", GlobalVar.sess.get("id_lkm"));
		} catch (JSONException e) {
			datamsg = "Transaksi Gagal!";
			closeHandler.sendEmptyMessage(3);
			return;
		}
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("data", json.toString());
		String url = "https://" + GlobalVar.sess.get("public_gateway_addr") + ":"
				+ GlobalVar.sess.get("public_gateway_port") + GlobalVar.sess.get("holder");
		try {
			String path = DatabaseHandler.cekpath(context, "/Android/data/com.mobile.ussi") + "iclient.bks";
			FileInputStream fis = new FileInputStream(new File(path));
			String recv = GlobalUtility.sendHttpsRequest(mParams, url, fis, GlobalVar.key_public);
			if (recv.equals("00")) {
				try {
					JSONArray rows = new JSONArray(GlobalUtility.jisi.getString("data_detail"));
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = rows;
					closeHandler.sendMessage(msg);
				} catch (JSONException e) {
					datamsg = GlobalUtility.response_msg;
					closeHandler.sendEmptyMessage(3);
				}
			} else {
				datamsg = recv;
				closeHandler.sendEmptyMessage(3);
			}
		} catch (IOException e) {
			datamsg = "Transaksi Gagal!";
			closeHandler.sendEmptyMessage(3);
		}
	}

	private Handler closeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pdialog != null)
				pdialog.dismiss();
			switch (msg.what) {
				case 1:
					dataAnalisa = (JSONArray) msg.obj;
					showList(edtSearch.getText().toString());
					break;
				case 3:
					txtKosong.setVisibility(dataAnalisa.length() == 0 ? View.VISIBLE : View.GONE);
					SnackBar sb = new SnackBar(StatusAnalisa.this, datamsg, "OK", true);
					sb.show();
					break;
			}
		}
	};
}
