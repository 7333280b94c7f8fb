/*
 * Main menu opened by login (extras userid and dbuse). The tiles are the menu codes of
 * com.db.helper.Menus that the user's rights allow (CRUDMenu): the top level shows the groups
 * 1000..5000 plus upload (9000) and logout (9009); a group code opens this screen again with the
 * group's code in menu_id and shows that group's own codes. A tap starts the screen of the code
 * with menu_id and ACTIVITY_NAME. Logout goes the way of BaseActivityIdle.moveIntent.
 */
package com.mobile.ussi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.constant.AB;
import com.app.constant.LABEL;
import com.app.dialog.Dialog;
import com.app.dialog.SnackBar;
import com.app.form.DownloadDb;
import com.app.general.BaseActivityIdle;
import com.app.menu.setting.MainSetting;
import com.app.sys.FontStyler;
import com.app.sys.GlobalVar;
import com.db.crud.CRUDMenu;
import com.db.helper.Menus;

import java.util.ArrayList;
import java.util.List;

public class MainMenu extends BaseActivityIdle {

	private Context context;
	private GridView gvMenu;
	private TextView tvEmpty;

	/**
	 * User and database handed over by login; passed on to every sub-level of the menu and to the
	 * upload screen, which reads both.
	 */
	private String userid = "";
	private String dbuse = "";
	/**
	 * 0 at the top level, otherwise the group code (1000, 2000, ...) whose own codes are shown.
	 */
	private int groupCode = 0;

	private List<Menus> listMenu = new ArrayList<Menus>();

	/**
	 * Action item for the master-data download (DownloadDb). AB.id_2 has no id for it, so it takes
	 * the next value after the last AB.id_2 id to stay unique.
	 */
	private static final int DOWNLOAD_DB = 15;

	private static final int LOGOUT_CODE = 9009;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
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
		groupCode = getIntent().getIntExtra("menu_id", 0);

		String title = getIntent().getStringExtra("ACTIVITY_NAME");
		if (groupCode == 0 || title == null) {
			title = getString(R.string.mainmenu_title);
		}

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(groupCode != 0);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setIcon(getResources().getDrawable(R.drawable.logo));
		ab.setTitle(title);

		if (groupCode == 0) {
			initSession();
		}

		gvMenu = (GridView) findViewById(R.id.gvMenu);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		tvEmpty.setTypeface(FontStyler.getFont(context, 8));
		gvMenu.setOnItemClickListener(menuclick);

		loadMenu();
	}

	/**
	 * The credit labels that login stores in the session are what the receipts read back through
	 * LABEL.kredit; the counter named by st_inc is read by the journal, reversal and pay screens,
	 * which do not all set it, so it starts on the savings counter.
	 */
	private void initSession() {
		LABEL.kredit.setLabelPokok(GlobalVar.sess.get("label_kredit_pokok"));
		LABEL.kredit.setLabelProfit(GlobalVar.sess.get("label_kredit_profit"));
		LABEL.kredit.setLabelDenda(GlobalVar.sess.get("label_kredit_denda"));
		LABEL.kredit.setLabelAdmin(GlobalVar.sess.get("label_profit_admin"));
		LABEL.kredit.setLabelJumlahPinjaman(GlobalVar.sess.get("label_kredit_jumlah_pinjaman"));
		LABEL.kredit.setLabelSaldoPinjaman(GlobalVar.sess.get("label_kredit_saldo_pinjaman"));

		if (GlobalVar.sess.get("st_inc").equals("")) {
			GlobalVar.sess.put("st_inc", "inc_transtab");
		}
	}

	/**
	 * Builds the tiles from the codes the user may use at this level; names come from the
	 * database, icons and screens from Menus.
	 */
	private void loadMenu() {
		listMenu = new ArrayList<Menus>();
		CRUDMenu dbmenu = new CRUDMenu(context);
		List<String[]> rows = dbmenu.getMenu(userid, groupCode);
		dbmenu.close();

		for (String[] row : rows) {
			Menus menus = new Menus(context);
			menus.setKodeMenu(Integer.parseInt(row[0]));
			menus.setNamaMenu(row[1]);
			listMenu.add(menus);
		}

		gvMenu.setAdapter(new MenuAdapter());
		if (listMenu.size() == 0) {
			tvEmpty.setVisibility(View.VISIBLE);
		} else {
			tvEmpty.setVisibility(View.GONE);
		}
	}

	private AdapterView.OnItemClickListener menuclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Menus menus = listMenu.get(position);
			int kode = menus.getKodeMenu();

			if (kode == LOGOUT_CODE) {
				confirmLogout();
				return;
			}

			Class<?> cls = menus.getMenuClass();
			if (cls == null) {
				SnackBar sb = new SnackBar(MainMenu.this, "Menu " + menus.getNamaMenu() + " tidak tersedia!", "OK", true);
				sb.show();
				return;
			}

			// The journal counts on inc_nobukti and the instalment on inc_transkre; the savings
			// screens set st_inc themselves.
			if (kode == 3004) {
				GlobalVar.sess.put("st_inc", "inc_nobukti");
			} else if (kode == 3003) {
				GlobalVar.sess.put("st_inc", "inc_transkre");
			} else if (kode > 3000 && kode < 4000) {
				GlobalVar.sess.put("st_inc", "inc_transtab");
			}

			Intent intent = new Intent(context, cls);
			intent.putExtra("menu_id", kode);
			intent.putExtra("ACTIVITY_NAME", menus.getNamaMenu());
			intent.putExtra("userid", userid);
			intent.putExtra("dbuse", dbuse);
			startActivity(intent);
		}
	};

	private void confirmLogout() {
		Dialog dialog = new Dialog(context, "Informasi", "Keluar dari aplikasi?", 0);
		dialog.setPositiveButtonText("Ya");
		dialog.setNegativeButtontext("Tidak");
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveIntent();
			}
		});
		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, AB.id_2.SWITCH, 0, getString(R.string.ab_switch_connection_mode))
				.setIcon(AB.ConnectionMode.getIcon())
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, DOWNLOAD_DB, 1, getString(R.string.m_download))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(Menu.NONE, AB.id_2.SETTING, 2, getString(R.string.ab_settings))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(Menu.NONE, AB.id_2.LOGOUT, 3, getString(R.string.mainmenu_logout))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case AB.id_2.SWITCH:
			AB.ConnectionMode.setConnectionMode(context, item);
			return true;
		case DOWNLOAD_DB: {
			Intent intent = new Intent(context, DownloadDb.class);
			intent.putExtra("ACTIVITY_NAME", getString(R.string.m_download));
			startActivity(intent);
			return true;
		}
		case AB.id_2.SETTING: {
			Intent intent = new Intent(context, MainSetting.class);
			intent.putExtra("ACTIVITY_NAME", getString(R.string.ab_settings));
			startActivity(intent);
			return true;
		}
		case AB.id_2.LOGOUT:
			confirmLogout();
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// A sub-level goes back to its parent; the top level asks before logging out.
		if (groupCode != 0) {
			super.finish();
		} else {
			confirmLogout();
		}
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listMenu.size();
		}

		@Override
		public Object getItem(int position) {
			return listMenu.get(position);
		}

		@Override
		public long getItemId(int position) {
			return listMenu.get(position).getKodeMenu();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.main_menu_item, parent, false);
			}
			Menus menus = listMenu.get(position);
			ImageView imgMenu = (ImageView) convertView.findViewById(R.id.imgMenu);
			TextView tvMenu = (TextView) convertView.findViewById(R.id.tvMenu);
			imgMenu.setImageDrawable(menus.getDrawable());
			tvMenu.setText(menus.getNamaMenu());
			tvMenu.setTypeface(FontStyler.getFont(context, 8));
			return convertView;
		}
	}
}
