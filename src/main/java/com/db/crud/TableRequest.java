package com.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Store for TableRequest rows. Each method opens and closes its own handle.
 */
public class TableRequest extends DatabaseHandler {

    public TableRequest(Context context) {
        super(context);
    }

    // add interface
    public void addRecord(RequestRecord record){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("UserId", record.getUserId());
        values.put("Name", record.getName());
        values.put("RequestDate", record.getRequestDate());
        values.put("RequestCode", record.getRequestCode());
        values.put("RequestMessage", record.getRequestMessage());
        values.put("Token", record.getToken());
        values.put("Status", record.getStatus());

        // The row id from insert is discarded, so callers cannot tell whether the row was written.
        db.insert("TableRequest", null, values);

        db.close(); // Closing DB connection
    }

    public void clearTable() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("TableRequest", null, null);

        // DB connection close
        db.close();
    }
    /**
     * addQuery is appended after the table name as raw SQL; "" counts every row.
     */
    private int getSize(String addQuery){
        int size = 0;
        String selectQuery = "SELECT "
                + "ID "
                + "FROM TableRequest "+addQuery;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        size = cursor.getCount();
        try {cursor.close();} catch (Exception e) { }
        try {db.close();} catch (Exception e) { }
        return size;
    }
    public int size(){
        return getSize("");
    }
    public int unreadCount(){
        // Only Status 0 counts as unread and only Status above 0 as read, so negative values
        // appear in neither count.
        return getSize("WHERE Status=0");
    }
    public int readCount(){
        return getSize("WHERE Status>0");
    }
    // get interface
    public ArrayList<RequestRecord> getRecords(String addQuery ){
        // addQuery is appended as raw SQL, such as a WHERE or ORDER BY clause; "" returns all
        // rows.
        ArrayList<RequestRecord> records = new ArrayList<RequestRecord>();
        String selectQuery = "SELECT * FROM TableRequest "+addQuery;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        RequestRecord rec;
        // looping through all rows and adding to list
        if ( cursor != null && cursor.getCount() > 0 ) {
            if (cursor.moveToFirst()) {
                do {
                    rec = new RequestRecord();
                    // Positional reads assume the column order from onCreate: ID, UserId, Name,
                    // RequestDate, RequestCode, RequestMessage, Token, Status.
                    rec.setID(cursor.getInt(0));
                    rec.setUserId(cursor.getInt(1));
                    rec.setName(cursor.getString(2));
                    rec.setRequestDate(cursor.getString(3));
                    rec.setRequestCode(cursor.getString(4));
                    rec.setRequestMessage(cursor.getString(5));
                    rec.setToken(cursor.getString(6));
                    rec.setStatus(cursor.getInt(7));
                    records.add(rec);
                } while (cursor.moveToNext());
            }
        }
        try {cursor.close();} catch (Exception e) { }
        try {db.close();} catch (Exception e) { }
        return records;

    }
    public ArrayList<RequestRecord> getRecords(){ return getRecords(""); }
    public ArrayList<RequestRecord> getRecordsFromLast(){
        // ID is AUTOINCREMENT, so descending ID lists the newest insert first.
        return getRecords("ORDER BY ID desc");
    }
    /**
     * Updates Status on every row matching both RequestCode and Token and returns the count.
     * String.valueOf turns a null into "null", which matches only rows storing that literal text.
     */
    public int updateStatus(RequestRecord record){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Status", record.getStatus());

        int res = db.update("TableRequest", values,"RequestCode = ? AND Token = ?",
                new String[] { String.valueOf(record.getRequestCode()), String.valueOf(record.getToken()) });
        try {db.close();} catch (Exception e) { }
        return res;
    }



}
