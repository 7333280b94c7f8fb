package com.db.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.db.helper.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows offered by the browse dialogs (ContentBrowserDialog) from any master table.
 */
public class CRUDGroup extends com.db.helper.DatabaseHandler {

	public CRUDGroup(Context context) {
		super(context, "/Android/data/com.android.data/cache/log/file");
	}

	/**
	 * One GroupInfo per row of table matching selection/selectionArgs (null for all rows). The
	 * requested columns fill item1..item5 in the order given, e.g. {nasabah_id, nama_nasabah,
	 * alamat} gives item1 = id, item2 = name, item3 = address; items without a column stay "".
	 */
	public List<GroupInfo> getAllGroupInfo(String table, String[] columns, String selection, String[] selectionArgs) {
		List<GroupInfo> groupList = new ArrayList<GroupInfo>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);

		if (cursor.moveToFirst()) {
			int n = cursor.getColumnCount();
			do {
				GroupInfo gi = new GroupInfo();
				if (n > 0) gi.setItem1(text(cursor, 0));
				if (n > 1) gi.setItem2(text(cursor, 1));
				if (n > 2) gi.setItem3(text(cursor, 2));
				if (n > 3) gi.setItem4(text(cursor, 3));
				if (n > 4) gi.setItem5(text(cursor, 4));
				groupList.add(gi);
			} while (cursor.moveToNext());
		}
		try {cursor.close();} catch (Exception e) { }
		try {db.close();} catch (Exception e) { }
		return groupList;
	}

	// SQL NULL reads as "", the GroupInfo default.
	private static String text(Cursor cursor, int index) {
		return cursor.isNull(index) ? "" : cursor.getString(index);
	}
}
