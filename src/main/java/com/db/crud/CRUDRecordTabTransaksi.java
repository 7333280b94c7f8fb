/*
 * Stores and reads collector transaction rows in the tab_trans SQLite table, and checks customer
 * account ownership against the register and savings-account tables. Every public method opens its
 * own database handle from DatabaseHandler, runs one insert, query, update or delete, and closes
 * the handle before returning. Instances hold no state of their own between calls. The flag column
 * carries each row's lifecycle: rows are counted as pending while flag is 0, updateTransStatus
 * sets flag to 1, and deleteTrans and deleteUploadedTrans then remove those flag 1 rows.
 */
package com.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.sys.GlobalVar;
import com.db.helper.DatabaseHandler;
import com.db.helper.RecordTabTransaksi;
import com.db.helper.RekapTransaksiInfo;

import java.util.ArrayList;
import java.util.List;

public class CRUDRecordTabTransaksi extends DatabaseHandler {
    /**
     * Every instance hands DatabaseHandler the same fixed path string, so all methods here work on
     * whatever database that handler opens for it.
     */
    public CRUDRecordTabTransaksi(Context context) {
        super(context,"/Android/data/com.android.data/cache/log/file");
    }

    /**
     * Copies the eleven transaction fields into same-named tab_trans columns and returns the
     * result of SQLiteDatabase.insert.
     */
    public long addDataTrans(RecordTabTransaksi trans) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("stan", trans.getStanNumber());
        values.put("tgl_trans", trans.getTglTrans());
        values.put("no_rekening", trans.getNoRek());
        values.put("amount", trans.getAmount());
        values.put("user_id", trans.getUserId());
        values.put("kode_trans", trans.getKodeTrans());
        values.put("my_kode_trans", trans.getmyKodeTrans());
        values.put("flag", trans.getFlag());
        values.put("time_trans", trans.getTimeTrans());
        values.put("no_kuitansi", trans.getNoKuitansi());
        values.put("reference_id", trans.getReferenceId());


        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, so callers can
        // test the result for -1.
        long res=db.insert("tab_trans", null, values);
        db.close();
        return res;
    }

    /**
     * Runs a SELECT * query and maps each row into a new RecordTabTransaksi, closing the cursor
     * and the handle before returning the list.
     */
    private List<RecordTabTransaksi> getTransInfo(String selectQuery, String[] selectionArgs) {
        List<RecordTabTransaksi> transInfoList = new ArrayList<RecordTabTransaksi>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        // This default record is what the caller gets when the query matches nothing, so the list
        // is never empty: it holds either every matched row or exactly one blank record.
        RecordTabTransaksi ts = new RecordTabTransaksi();
        if (cursor.moveToFirst()) {
            do {
                ts = new RecordTabTransaksi();
                // Columns are read by position, which assumes the table order stan, no_kuitansi,
                // tgl_trans, time_trans, no_rekening, kode_trans, my_kode_trans, amount,
                // reference_id, flag, user_id, the same order the reversal queries list
                // explicitly.
                ts.setStanNumber(cursor.getString(0));
                ts.setTglTrans(cursor.getString(2));
                ts.setNoRek(cursor.getString(4));
                ts.setAmount(cursor.getDouble(7));
                ts.setUserId(cursor.getString(10));
                ts.setKodeTrans(cursor.getInt(5));
                ts.setMyKodeTrans(cursor.getInt(6));
                ts.setFlag(cursor.getInt(9));
                ts.setTimeTrans(cursor.getString(3));
                ts.setNoKuitansi(cursor.getString(1));
                ts.setReferenceId(cursor.getString(8));
                transInfoList.add(ts);
            } while (cursor.moveToNext());
        }
        else {
            transInfoList.add(ts);
        }

        // Close failures are swallowed so that the list already built is still returned.
        try {
            cursor.close();
        }
        catch (Exception ex) {}

        try {
            db.close();
        }
        catch (Exception ex) {}

        return transInfoList;
    }

    public List<RecordTabTransaksi> getKreditTransInfo(String user_id, String noRek) {
        // Strips dashes and dots from the input, so "12-345.67" becomes "1234567".
        noRek = noRek.replace("-", "").replace(".", "");
        // Each replace in SQL strips one separator kind, so a stored number matches only if it
        // uses dashes only or dots only; input "12.345" matches stored "12-345". Only code 355
        // rows are searched, and only the one with the highest stan is returned.
        String selectQuery = "SELECT * FROM tab_trans where user_id=? and (replace(no_rekening,'-','')=? or replace(no_rekening,'.','')=?) and kode_trans=355 order by stan desc limit 1";
        return getTransInfo(selectQuery, new String[] { String.valueOf(user_id), noRek, noRek });
    }

    public List<RecordTabTransaksi> getAllTransInfo(String id_collector, String noRek) {
        noRek = noRek.trim();
        noRek = noRek.replace("-", "").replace(".", "");
        // Filters on the id_collector column, unlike the other reads here, which filter on
        // user_id; a blank account number after trimming adds no account filter.
        String selectQuery = "SELECT  * FROM tab_trans where id_collector=?";
        String[] selectionArgs = new String[] { String.valueOf(id_collector) };
        if (!noRek.equals("")) {
            selectQuery += " and (replace(no_rekening,'-','')=? or replace(no_rekening,'.','')=?)";
            selectionArgs = new String[] { String.valueOf(id_collector), noRek, noRek };
        }
        return getTransInfo(selectQuery, selectionArgs);
    }

    public List<RecordTabTransaksi> getAllTransInfo(String id_collector) {
        return getAllTransInfo(id_collector, "");
    }

    /**
     * Returns the current user's rows (taken from GlobalVar.getUser()) whose status column is 0,
     * with the same one-blank-record result when none match.
     */
    public List<RecordTabTransaksi> getTransForUpload() {
        List<RecordTabTransaksi> transInfoList = new ArrayList<RecordTabTransaksi>();
        String selectQuery = "SELECT * FROM tab_trans where user_id=? and status=0";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(GlobalVar.getUser()) });
        RecordTabTransaksi ts = new RecordTabTransaksi();
        if (cursor.moveToFirst()) {
            do {
                ts = new RecordTabTransaksi();
                ts.setStanNumber(cursor.getString(0));
                ts.setNoRek(cursor.getString(4));
                ts.setUserId(cursor.getString(10));
                ts.setTglTrans(cursor.getString(2));
                ts.setAmount(cursor.getDouble(7));

                ts.setKodeTrans(cursor.getInt(5));
                ts.setMyKodeTrans(cursor.getInt(6));
                ts.setFlag(cursor.getInt(9));
                ts.setTimeTrans(cursor.getString(3));
                ts.setNoKuitansi(cursor.getString(1));
                ts.setReferenceId(cursor.getString(8));
                transInfoList.add(ts);
            } while (cursor.moveToNext());
        }
        else {
            transInfoList.add(ts);
        }

        try {
            cursor.close();
        }
        catch (Exception ex) {}

        try {
            db.close();
        }
        catch (Exception ex) {}

        return transInfoList;
    }

    /**
     * Counts the user's rows by fetching the notrn of each match and taking the cursor size. When
     * status is true only flag 0 rows are counted. A non-blank account number is normalised and
     * matched the same way as in getKreditTransInfo.
     */
    public int getTransCount(String id_collector, boolean status, String noRek) {
        String countQuery = "SELECT notrn FROM tab_trans WHERE user_id=?";
        String[] selectionArgs = new String[] { String.valueOf(id_collector) };
        if (status)
            countQuery += " and flag=0";
        noRek = noRek.trim();
        if (!noRek.equals("")) {
            noRek = noRek.replace("-", "").replace(".", "");
            countQuery += " and (replace(no_rekening,'-','')=? or replace(no_rekening,'.','')=?)";
            selectionArgs = new String[] { String.valueOf(id_collector), noRek, noRek };
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, selectionArgs);
        int recCount = cursor.getCount();
        cursor.close();
        db.close();
        return recCount;
    }

    public int getTransCount(String id_collector, boolean status) {
        return getTransCount(id_collector, status, "");
    }

    public RecordTabTransaksi getDataTransReversal(String nokwt, String tabel_db,String key,int jenis) {
        String selectQuery;
            // The table and key column are concatenated into the SQL text and only the looked-up
            // value is bound, so tabel_db and key must be plain identifiers. When jenis is above
            // 0, four extra columns follow user_id at positions 11 to 14.
            selectQuery = "SELECT stan,no_kuitansi,tgl_trans,time_trans,no_rekening,kode_trans,my_kode_trans,amount,reference_id,flag,user_id" + (jenis > 0 ? ",profit,admin,denda,setoran_tabungan" : "") + " FROM "+ tabel_db+" where "+key+"=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(nokwt) });

        RecordTabTransaksi ts = new RecordTabTransaksi();

        // A record count of 0 tells the caller nothing matched; the returned record then holds
        // only default field values.
        ts.setRecordCount(0);

        if (cursor != null && cursor.getCount() > 0) {
            // The count covers every matching row, but only the first row's fields are copied.
            ts.setRecordCount(cursor.getCount());
            cursor.moveToFirst();

            ts.setStanNumber(cursor.getString(0));
            ts.setNoRek(cursor.getString(4));
            ts.setUserId(cursor.getString(10));
            ts.setTglTrans(cursor.getString(2));
            ts.setAmount(cursor.getDouble(7));
            ts.setKodeTrans(cursor.getInt(5));
            ts.setMyKodeTrans(cursor.getInt(6));
            ts.setFlag(cursor.getInt(9));
            ts.setTimeTrans(cursor.getString(3));
            ts.setNoKuitansi(cursor.getString(1));
            ts.setReferenceId(cursor.getString(8));
            // The extra columns are read only when they were selected; reading position 11 from
            // the shorter select list would fail.
            if (jenis > 0){
                ts.setProfit(cursor.getFloat(11));
                ts.setAdmin(cursor.getFloat(12));
                ts.setDenda(cursor.getFloat(13));
                ts.setSetoranTab(cursor.getFloat(14));
            }

        }

        try {
            cursor.close();
        }
        catch (Exception ex) {}

        try {
            db.close();
        }
        catch (Exception ex) {}

        return ts;
    }
    /**
     * Works like getDataTransReversal but also filters on whether reference_id is empty, chosen by
     * kd_proses, and copies columns in select-list order; kd_proses must not be null because
     * equals is called on it.
     */
    public RecordTabTransaksi getDataReversal(String noreff, String tabel_db,String key,int jenis, String kd_proses) {

        String selectQuery;
        // kode proses 215 looks up rows that carry a reference id, everything else rows without one
        if (kd_proses.equals("215")) {
            selectQuery = "SELECT stan,no_kuitansi,tgl_trans,time_trans,no_rekening,kode_trans,my_kode_trans,amount,reference_id,flag,user_id" + (jenis > 0 ? ",profit,admin,denda,setoran_tabungan" : "") + " FROM " + tabel_db + " where " + key + "=? and reference_id <> ''";
        }else{
            selectQuery = "SELECT  stan,no_kuitansi,tgl_trans,time_trans,no_rekening,kode_trans,my_kode_trans,amount,reference_id,flag,user_id" + (jenis > 0 ? ",profit,admin,denda,setoran_tabungan" : "") + " FROM "+ tabel_db+" where "+key+"=? and reference_id = ''";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(noreff) });

        RecordTabTransaksi ts = new RecordTabTransaksi();

        ts.setRecordCount(0);

        if (cursor != null && cursor.getCount() > 0) {
            ts.setRecordCount(cursor.getCount());
            cursor.moveToFirst();

            ts.setStanNumber(cursor.getString(0));
            ts.setNoKuitansi(cursor.getString(1));
            ts.setTglTrans(cursor.getString(2));
            ts.setTimeTrans(cursor.getString(3));
            ts.setNoRek(cursor.getString(4));
            ts.setKodeTrans(cursor.getInt(5));
            ts.setMyKodeTrans(cursor.getInt(6));
            ts.setAmount(cursor.getDouble(7));
            ts.setReferenceId(cursor.getString(8));
            ts.setFlag(cursor.getInt(9));
            ts.setUserId(cursor.getString(10));

            if (jenis > 0){
                ts.setProfit(cursor.getFloat(11));
                ts.setAdmin(cursor.getFloat(12));
                ts.setDenda(cursor.getFloat(13));
                ts.setSetoranTab(cursor.getFloat(14));
            }
        }

        try {
            cursor.close();
        }
        catch (Exception ex) {}

        try {
            db.close();
        }
        catch (Exception ex) {}

        return ts;
    }

    /**
     * Returns true when at least one tab_trans row has this receipt number and an empty
     * reference_id, otherwise false.
     */
    public Boolean getDataReversal(String no_kwt) {

        String selectQuery = "select no_rekening as rev from tab_trans where no_kuitansi  = ? and reference_id = ''";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(no_kwt) });

        Boolean status_rev = false;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            status_rev = true;
        }

        try {
            cursor.close();
        }
        catch (Exception ex) {}

        try {
            db.close();
        }
        catch (Exception ex) {}

        return status_rev;
    }

    public RekapTransaksiInfo getRekapTrans(String user) {
        return getRekapTrans(0, user);
    }

    /**
     * Returns the row count and amount total for a user; kode_trans 0 means all transaction codes.
     */
    public RekapTransaksiInfo getRekapTrans(int kode_trans, String user) {
        String query = "select count(stan) as totaltrans, sum(amount) as totalamount from tab_trans";
        String sWhere = " where user_id = ?";
        if (kode_trans != 0)
            sWhere += " and kode_trans='"+kode_trans+"'";
        query += sWhere;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(user) });

        RekapTransaksiInfo rti = new RekapTransaksiInfo();

        // An aggregate query without GROUP BY always yields one row, so this branch runs even when
        // the user has no transactions.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            rti.setTotalTransaksi(cursor.getInt(0));
            rti.setTotalAmount(cursor.getFloat(1));
        }

        try {
            cursor.close();
        }
        catch (Exception ex) {}

        try {
            db.close();
        }
        catch (Exception ex) {}

        return rti;
    }

    //Update Data
    public int updateTransStatus(String stanNumber) {
        // Marks the row with this stan as uploaded by setting flag to 1 and returns the number of
        // rows changed, which is 0 for an unknown stan.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("flag", 1);

        // updating row
        int ret = db.update("tab_trans", values, "stan = ?",
                new String[] { stanNumber });

        try {
            db.close();
        }
        catch (Exception ex) {}

        return ret;
    }

    /**
     * Deletes only rows already marked with flag 1 and returns how many were removed.
     */
    public int deleteTrans() {
        SQLiteDatabase db = this.getWritableDatabase();
        int ret = db.delete("tab_trans", "flag = ?", new String[] { "1" });

        try {
            db.close();
        }
        catch (Exception ex) {}

        return ret;
    }

    /**
     * Passing a null where clause deletes every row in tab_trans, whatever its flag, and returns
     * the number removed.
     */
    public int deleteAllTrans() {
        SQLiteDatabase db = this.getWritableDatabase();
        int ret = db.delete("tab_trans", null, null);

        try {
            db.close();
        }
        catch (Exception ex) {}

        return ret;
    }

    /**
     * Removes the same flag 1 rows as deleteTrans through execSQL, which gives no row count back.
     */
    public void deleteUploadedTrans() {
        String deleteQuery = "DELETE  FROM tab_trans WHERE flag=1";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(deleteQuery);
        db.close();
    }

    /**
     * Returns true when a registered customer with this ID number owns a savings account whose
     * main or alternative number equals no_rek; both numbers are compared exactly, with no
     * separator stripping.
     */
    public boolean getValidasi(String noKtp , String no_rek) {

          String validasi = "Select data_register_nasabah.nasabah_id,data_master_rekening_tabung.no_rekening from data_master_rekening_tabung inner join data_register_nasabah on data_register_nasabah.nasabah_id = data_master_rekening_tabung.nasabah_id where data_register_nasabah.no_id =? and (data_master_rekening_tabung.no_rekening = ? or data_master_rekening_tabung.no_alternatif = ?)";

        Boolean status_validate = false;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(validasi, new String[] { String.valueOf(noKtp), String.valueOf(no_rek), String.valueOf(no_rek) });

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            status_validate = true;
        }

        try {
            cursor.close();
        }
        catch (Exception ex) {}

        try {
            db.close();
        }
        catch (Exception ex) {}

        return status_validate;
    }

}
