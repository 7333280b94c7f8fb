package com.db.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.sys.GlobalVar;

/**
 * Global tables of the master database: the group codes the officer may serve and the device's
 * running request counters. Each method opens and closes its own handle.
 */
public class CRUDGlobal extends com.db.helper.DatabaseHandler {

	/**
	 * Session counters sent as no_inc with each request, in the column order of inc_device.
	 */
	private static final String[] INC_KEYS = { "inc_mnas", "inc_mtab", "inc_mkre", "inc_transtab",
			"inc_transkre", "inc_nobukti" };

	public CRUDGlobal(Context context, String path) {
		super(context, path);
	}

	// Quotes a table or column name as an SQL identifier
	private static String quoteIdentifier(String name) {
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	/**
	 * True when kodeGroup is one of the officer's groups. The session names the group level the
	 * officer is restricted to: tab_group for savings (type 1), kre_group for loans (type 2), e.g.
	 * "kode_group1". Its codes are the rows of tab_kode_group1 (kre_kode_group1 for loans), column
	 * kode_group1. A missing table or column throws SQLException, which the forms report as "...
	 * tidak ada di database local".
	 */
	public boolean checkKodeGroupValid(int type, String kodeGroup) {
		String column = GlobalVar.sess.get(type == 2 ? "kre_group" : "tab_group");
		String table = (type == 2 ? "kre_" : "tab_") + column;
		String selectQuery = "SELECT count(*) FROM " + quoteIdentifier(table)
				+ " WHERE " + quoteIdentifier(column) + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { kodeGroup });
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		try {cursor.close();} catch (Exception e) { }
		try {db.close();} catch (Exception e) { }
		return count > 0;
	}

	/**
	 * Run once after login has chosen a freshly downloaded master database. The server ships the
	 * last no_inc it received from each device in inc_device; every session counter that is behind
	 * that value is moved up to it, so the next request continues the device's sequence. Counters
	 * already ahead (requests the server has not seen yet) are kept. Without a row for this device
	 * nothing changes.
	 */
	public void setInc() {
		String noDevice = GlobalVar.sess.get("no_device");
		String selectQuery = "SELECT inc_mnas, inc_mtab, inc_mkre, inc_transtab, inc_transkre, inc_nobukti"
				+ " FROM inc_device WHERE no_device = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { noDevice });
		if (cursor.moveToFirst()) {
			for (int i = 0; i < INC_KEYS.length; i++) {
				int fromDb = cursor.getInt(i);
				// Seeded to "0" at device registration (login.setsession).
				int current = Integer.parseInt(GlobalVar.sess.get(INC_KEYS[i]));
				if (fromDb > current) {
					GlobalVar.sess.put(INC_KEYS[i], String.valueOf(fromDb));
				}
			}
		}
		try {cursor.close();} catch (Exception e) { }
		try {db.close();} catch (Exception e) { }
	}
}
