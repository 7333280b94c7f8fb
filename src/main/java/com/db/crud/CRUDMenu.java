package com.db.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu rights of the users, from table sys_user_menu (user_id, kode_menu, nama_menu) of the master
 * database: one row per menu a user may open. Codes are those of com.db.helper.Menus (3001
 * setoran, 3002 penarikan, 3003 angsuran, 3005 reversal, ...).
 */
public class CRUDMenu extends com.db.helper.DatabaseHandler {

	public CRUDMenu(Context context) {
		super(context, "/Android/data/com.android.data/cache/log/file");
	}

	/**
	 * True when the user has the menu with this code.
	 */
	public boolean cekMenu(String userId, String kodeMenu) {
		String selectQuery = "SELECT count(*) FROM sys_user_menu WHERE user_id = ? AND kode_menu = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { userId, kodeMenu });
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		try {cursor.close();} catch (Exception e) { }
		try {db.close();} catch (Exception e) { }
		return count > 0;
	}

	/**
	 * The user's menus of one level of the main menu, in code order, each as {kode_menu,
	 * nama_menu}. groupCode 0 is the top level: the groups (codes 1000, 2000, ... 9000) and logout
	 * (9009). A group code G gives the group's own codes, G+1 .. G+999 (3000 gives 3001 setoran,
	 * 3002 penarikan, ...). Rights codes beyond the menu range (30051-30053) never show.
	 */
	public List<String[]> getMenu(String userId, int groupCode) {
		List<String[]> menuList = new ArrayList<String[]>();
		String selectQuery;
		String[] args;
		if (groupCode == 0) {
			selectQuery = "SELECT kode_menu, nama_menu FROM sys_user_menu WHERE user_id = ?"
					+ " AND kode_menu < 10000 AND (kode_menu % 1000 = 0 OR kode_menu = 9009) ORDER BY kode_menu";
			args = new String[] { userId };
		} else {
			selectQuery = "SELECT kode_menu, nama_menu FROM sys_user_menu WHERE user_id = ?"
					+ " AND kode_menu > ? AND kode_menu < ? ORDER BY kode_menu";
			args = new String[] { userId, String.valueOf(groupCode), String.valueOf(groupCode + 1000) };
		}

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, args);
		if (cursor.moveToFirst()) {
			do {
				menuList.add(new String[] { cursor.getString(0), cursor.getString(1) });
			} while (cursor.moveToNext());
		}
		try {cursor.close();} catch (Exception e) { }
		try {db.close();} catch (Exception e) { }
		return menuList;
	}
}
