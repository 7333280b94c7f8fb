package com.app.form;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.ListStatusPengajuan;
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
 * The officer's loan applications (processing code 123) and their status, fetched from the
 * gateway with processing code 125 and drawn by ListStatusPengajuan. A tap on an application at
 * status "4" (Download SPK) opens DownloadSpk for its agreement. Item 10 searches the list, item
 * 11 fetches it again.
 */
public class LaporanStatusPengajuan extends BaseActivityIdle {

	private Context context;
	private ProgressDialog pdialog;
	private ListView listview;
	private TextView txtKosong;
	private EditText edtSearch;
	private JSONArray dataPengajuan = new JSONArray();
	private ListStatusPengajuan adapter;
	private String datamsg = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laporan_status_pengajuan);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setIcon(getResources().getDrawable(R.drawable.logo));
		ab.setTitle(getString(R.string.status_pengajuan_title));

		listview = (ListView) findViewById(R.id.lvStatusPengajuan);
		listview.setOnItemClickListener(itemClick);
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

	// only an application whose agreement is ready (status "4") leads to DownloadSpk
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			JSONObject row = adapter.getItem(position);
			if (row == null || !row.optString("status").equalsIgnoreCase("4")) {
				return;
			}
			try {
				Intent intent = new Intent(context, DownloadSpk.class);
				intent.putExtra("spk_filename", row.getString("spk_filename"));
				intent.putExtra("no_pengajuan", row.getString("no_pengajuan"));
				intent.putExtra("nama_ktp", row.getString("nama_ktp"));
				intent.putExtra("status", row.getString("status"));
				intent.putExtra("alamat_tinggal", row.getString("alamat_tinggal"));
				startActivity(intent);
			} catch (JSONException e) {
				SnackBar sb = new SnackBar(LaporanStatusPengajuan.this, "Data pengajuan tidak lengkap : " + e.getMessage(), "OK", true);
				sb.show();
			}
		}
	};

	// rows whose application number or name contains the text; all rows for an empty text
	private void showList(String text) {
		String key = text.trim().toLowerCase(Locale.getDefault());
		JSONArray shown = new JSONArray();
		for (int i = 0; i < dataPengajuan.length(); i++) {
			JSONObject row = dataPengajuan.optJSONObject(i);
			if (row == null) {
				continue;
			}
			String hay = (row.optString("no_pengajuan") + " " + row.optString("nama_ktp")).toLowerCase(Locale.getDefault());
			if (key.length() == 0 || hay.contains(key)) {
				shown.put(row);
			}
		}
		adapter = new ListStatusPengajuan(this, shown);
		listview.setAdapter(adapter);
		txtKosong.setVisibility(shown.length() == 0 ? View.VISIBLE : View.GONE);
	}

	private void startRequest() {
		pdialog = ProgressDialog.show(context, "Send request, please wait...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				inqStatusPengajuan();
			}
		}).start();
	}

	public void inqStatusPengajuan() {
		JSONObject json = new JSONObject();
		try {
			json.put("username", GlobalVar.sess.get("user"));
			json.put("userpwd", GlobalVar.sess.get("pass"));
			json.put("processing_code", "125");
			json.put("device_id", GlobalVar.sess.get("id_device"));
			json.put("app_version_code", String.valueOf(GlobalVar.sess.getInt("version")));
			json.put("uid", GlobalVar.sess.get("userid"));
			json.put("id_kolektor", GlobalVar.sess.get("userid"));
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
					dataPengajuan = (JSONArray) msg.obj;
					showList(edtSearch.getText().toString());
					break;
				case 3:
					txtKosong.setVisibility(dataPengajuan.length() == 0 ? View.VISIBLE : View.GONE);
					SnackBar sb = new SnackBar(LaporanStatusPengajuan.this, datamsg, "OK", true);
					sb.show();
					break;
			}
		}
	};
}
