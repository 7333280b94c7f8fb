/*
 * Lists the savings accounts of the local database (data_master_rekening_tabung with the
 * customer's name and address from data_register_nasabah) for the officer's office, with a
 * search on account number, name and address. A tap offers the screens that take the account
 * in their norek extra and that the user's rights allow (menu 2001).
 */
package com.app.form;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.dialog.SnackBar;
import com.app.form.cetak_ulang.ActivityCetakUlang;
import com.app.general.BaseActivityIdle;
import com.app.general.DataMasterAdapter;
import com.app.sys.FontStyler;
import com.app.sys.GlobalVar;
import com.db.crud.CRUDMenu;
import com.db.helper.DatabaseHandler;
import com.mobile.ussi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BrowseDataMasterTab extends BaseActivityIdle {

	protected Context context;
	private EditText edtSearch;
	private ListView lvDataMaster;
	private TextView tvEmpty;

	/**
	 * Every account read from the database; the list shows the ones matching the search text.
	 */
	private List<String[]> allRows = new ArrayList<String[]>();
	private DataMasterAdapter adapter;

	/**
	 * One follow-up screen offered on a tap: its caption, class, menu code (0 = no menu code, no
	 * rights check) and the extras it needs besides norek.
	 */
	protected class Pilihan {
		String caption;
		Class<?> cls;
		int menuId;
		int flagCetak;

		Pilihan(String caption, Class<?> cls, int menuId, int flagCetak) {
			this.caption = caption;
			this.cls = cls;
			this.menuId = menuId;
			this.flagCetak = flagCetak;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_data_master);
		LinearLayout layout = (LinearLayout) findViewById(R.id.llPhone);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;

		edtSearch = (EditText) findViewById(R.id.edtSearch);
		edtSearch.setTypeface(FontStyler.getFont(context, 7));
		lvDataMaster = (ListView) findViewById(R.id.lvDataMaster);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		tvEmpty.setTypeface(FontStyler.getFont(context, 8));

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setIcon(getResources().getDrawable(R.drawable.logo));
		ab.setTitle(getTitleText());

		try {
			allRows = loadRows();
		} catch (Exception e) {
			SnackBar sb = new SnackBar(this, "Data tidak dapat dibaca : " + e.getMessage(), "OK", true);
			sb.show();
		}
		showRows("");

		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showRows(s.toString());
			}
		});

		lvDataMaster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pilihRekening(adapter.getTitle(position), adapter.getDescription(position));
			}
		});
	}

	protected String getTitleText() {
		return "Data " + GlobalVar.sess.get("label_tabungan");
	}

	protected String getTableName() {
		return "data_master_rekening_tabung";
	}

	/**
	 * The follow-up screens of a savings account, in menu order.
	 */
	protected List<Pilihan> getPilihan() {
		String label = GlobalVar.sess.get("label_tabungan");
		List<Pilihan> list = new ArrayList<Pilihan>();
		list.add(new Pilihan(getString(R.string.m_setoran_tunai), TransSetorTunai.class, 3001, 0));
		list.add(new Pilihan(getString(R.string.m_tarik_tunai), TransTarikTunai.class, 3002, 0));
		list.add(new Pilihan("Setoran " + label + " Program", TransTabProgram.class, 3006, 0));
		list.add(new Pilihan("Rekening Koran " + label, LaporanRekKoran.class, 4004, 0));
		list.add(new Pilihan("Cetak Ulang " + label, ActivityCetakUlang.class, 0, 0));
		return list;
	}

	/**
	 * Account number, name, address and name QQ of the office's accounts, ordered by account
	 * number.
	 */
	private List<String[]> loadRows() {
		List<String[]> rows = new ArrayList<String[]>();
		DatabaseHandler dbHelper = new DatabaseHandler(context, "/Android/data/com.android.data/cache/log/file");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "SELECT a.no_rekening, b.nama_nasabah, b.alamat, a.nama_qq FROM " + getTableName() + " a"
				+ " LEFT JOIN data_register_nasabah b ON a.nasabah_id = b.nasabah_id"
				+ " WHERE a.kode_kantor = ? ORDER BY a.no_rekening";
		Cursor cursor = db.rawQuery(sql, new String[] { GlobalVar.sess.get("id_lkm") });
		if (cursor.moveToFirst()) {
			do {
				rows.add(new String[] { nvl(cursor.getString(0)), nvl(cursor.getString(1)),
						nvl(cursor.getString(2)), nvl(cursor.getString(3)) });
			} while (cursor.moveToNext());
		}
		try { cursor.close(); } catch (Exception e) { }
		try { db.close(); } catch (Exception e) { }
		return rows;
	}

	private static String nvl(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Rebuilds the adapter with the accounts whose number, name or address contains the text.
	 */
	private void showRows(String text) {
		String key = text.toLowerCase(Locale.getDefault());
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] row : allRows) {
			if (key.length() == 0
					|| row[0].toLowerCase(Locale.getDefault()).contains(key)
					|| row[1].toLowerCase(Locale.getDefault()).contains(key)
					|| row[2].toLowerCase(Locale.getDefault()).contains(key)) {
				rows.add(row);
			}
		}

		String[] norek = new String[rows.size()];
		String[] nama = new String[rows.size()];
		String[] alamat = new String[rows.size()];
		String[] namaqq = new String[rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			norek[i] = rows.get(i)[0];
			nama[i] = rows.get(i)[1];
			alamat[i] = rows.get(i)[2];
			namaqq[i] = rows.get(i)[3];
		}
		adapter = new DataMasterAdapter(this, norek, nama, alamat, namaqq);
		lvDataMaster.setAdapter(adapter);

		if (rows.size() == 0) {
			tvEmpty.setVisibility(View.VISIBLE);
		} else {
			tvEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * Offers the follow-up screens the user may open and starts the chosen one with the account.
	 */
	private void pilihRekening(final String norek, String nama) {
		String uid = GlobalVar.sess.get("userid");
		CRUDMenu mn = new CRUDMenu(context);
		final List<Pilihan> allowed = new ArrayList<Pilihan>();
		for (Pilihan p : getPilihan()) {
			if (p.menuId == 0 || mn.cekMenu(uid, String.valueOf(p.menuId))) {
				allowed.add(p);
			}
		}
		mn.close();

		String[] captions = new String[allowed.size()];
		for (int i = 0; i < allowed.size(); i++) {
			captions[i] = allowed.get(i).caption;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(norek + " - " + nama);
		builder.setItems(captions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Pilihan p = allowed.get(which);
				Intent intent = new Intent(context, p.cls);
				intent.putExtra("norek", norek);
				intent.putExtra("ACTIVITY_NAME", p.caption);
				if (p.menuId != 0) {
					intent.putExtra("menu_id", p.menuId);
				} else {
					intent.putExtra("flag_cetak", p.flagCetak);
				}
				startActivity(intent);
			}
		});
		builder.setNegativeButton("Batal", null);
		builder.show();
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
}
