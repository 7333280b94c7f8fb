/*
 * Stores and reads local SQLite transaction records for savings accounts. It inserts into
 * tab_trans, queries that table plus data_transaksi and data_master_rekening_tabung, and maps
 * cursor rows onto RecordTabTransaksi or RekapTransaksiInfo objects. Most lookups remove '-' and
 * '.' from the given account number and compare it with no_rekening after one of those characters
 * is stripped, so formatted and bare numbers can match. Methods open a database handle from the
 * inherited handler, run their statement and close it, rather than keeping a connection between
 * calls. Typical order: getTransForUpload picks rows with flag 0, updateTransStatus sets a new
 * flag, and deleteTrans or deleteUploadedTrans later remove the rows whose flag is 1.
 */
package com.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.db.helper.RecordTabTransaksi;
import com.db.helper.RekapTransaksiInfo;

import java.util.ArrayList;
import java.util.List;

public class CRUDRecordTransTab extends com.db.helper.DatabaseHandler{

    public CRUDRecordTransTab(Context context) {
        // Passes a fixed path string to the DatabaseHandler constructor; every query in this class
        // runs against whatever database that handler opens.
        super(context,"/Android/data/com.android.data/cache/log/file");
    }

    // Escapes a value as a quoted SQL string literal; null becomes 'null'
    private static String quote(String value){
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    // Quotes a table or column name as an SQL identifier
    private static String quoteIdentifier(String name){
        // Wraps the name in double quotes and doubles any embedded quote, so my"tab becomes
        // "my""tab". tabel_db, key and subKey then cannot end the identifier early.
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    /**
     * Copies every field of the record into a ContentValues keyed by tab_trans column names.
     * Returns SQLiteDatabase.insert's result: the new row id, or -1 when the insert fails. The
     * handle is closed at once, so each insert opens a fresh one.
     */
    public long addDataTransTab(RecordTabTransaksi trans){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("stan", trans.getStanNumber());
        values.put("no_kuitansi", trans.getNoKuitansi());
        values.put("tgl_trans", trans.getTglTrans());
        values.put("time_trans", trans.getTimeTrans());
        values.put("no_rekening", trans.getNoRek());
        values.put("kode_trans", trans.getKodeTrans());
        values.put("my_kode_trans", trans.getmyKodeTrans());
        values.put("amount",trans.getAmount());
        values.put("reference_id", trans.getReferenceId());
        values.put("flag", trans.getFlag());
        values.put("user_id", trans.getUserId());
        values.put("keterangan1", trans.getKeterangan1());
        values.put("longitude", trans.getLogitude());
        values.put("latitude", trans.getLatitude());

        // The null column hack argument is fine here because values is never empty.
        long res=db.insert("tab_trans",null,values);
        db.close(); // Closing database connection

        return res;
    }

    /**
     * Shared row mapper for the list queries. It reads columns by position 0 to 11, in the order
     * stan, no_kuitansi, tgl_trans, time_trans, no_rekening, kode_trans, my_kode_trans, amount,
     * reference_id, flag, user_id, keterangan1. Any query passed in, including the SELECT *
     * callers, must yield that column order.
     */
    private List<RecordTabTransaksi> getTransInfo( String sql){
        List<RecordTabTransaksi> transInfoList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        // This blank record is what gets returned when the cursor has no rows, so callers always
        // receive at least one element.
        RecordTabTransaksi ts=new RecordTabTransaksi();
        if (cursor.moveToFirst()) {
            do {
                // A new object is made per row so list entries do not share state.
                ts = new RecordTabTransaksi();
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
                ts.setKeterangan1(cursor.getString(11));
                transInfoList.add(ts);
            } while (cursor.moveToNext());

        }else{
            // With no matching rows the list holds one default RecordTabTransaksi, not zero
            // entries. A caller that tests for emptiness must inspect the record's fields.
            transInfoList.add(ts);
        }

        try{cursor.close();}catch(Exception e){}
        try{db.close();}catch(Exception e){}

        return transInfoList;
    }

    /**
     * Returns at most one row from data_transaksi for the user and account, restricted to
     * my_kode_trans 355, taking the highest stan. Because it goes through getTransInfo, a miss
     * still yields a one-element list holding a blank record.
     */
    public List<RecordTabTransaksi> getKreditTransInfo(String id_user, String noRek){

        // Example: "12-345.6" becomes "123456". It is compared with no_rekening after either '-'
        // or '.' is removed, not both.
        String s = noRek.replace("-","").replace(".","");

        String selectQuery = "SELECT * FROM data_transaksi where user_id="+quote(id_user)
                +" and (replace(no_rekening,'-','')="+ quote(s)
                + " or replace(no_rekening,'.','')="+quote(s)+") and "
                +"my_kode_trans=355"
                +" order by stan desc limit 1";


        return getTransInfo(selectQuery );

    }

    /**
     * Lists the user's data_transaksi rows, optionally narrowed to one account. The account string
     * is trimmed and stripped first; if nothing is left, the account filter is dropped and every
     * row for the user is returned.
     */
    public List<RecordTabTransaksi> getAllTransInfo(String id_user, String noRek){

        String norek=noRek.trim().replace("-","").replace(".","");
        String selectQuery = "SELECT  * FROM data_transaksi where user_id="+quote(id_user);

        if(!norek.equals(""))
            selectQuery+=" and (replace(no_rekening,'-','')="+ quote(norek)
                    + " or replace(no_rekening,'.','')="+quote(norek)+")";

        return getTransInfo(selectQuery );

    }

    /**
     * Passes an empty account number, so the account condition is never appended.
     */
    public List<RecordTabTransaksi> getAllTransInfo(String id_user){
        return getAllTransInfo(id_user,"");

    }

    /**
     * Reads every tab_trans row whose flag is 0, across all users and accounts. Unlike
     * getTransInfo it returns an empty list when nothing matches. It also maps latitude and
     * longitude, which getTransInfo does not.
     */
    public List<RecordTabTransaksi> getTransForUpload() {
        List<RecordTabTransaksi> transInfoList = new ArrayList<RecordTabTransaksi>();

        String selectQuery = "SELECT stan,no_kuitansi,tgl_trans,time_trans,\n" +
                "no_rekening,kode_trans,my_kode_trans,\n" +
                " amount,reference_id,flag,user_id,keterangan1,latitude,longitude" +
                " FROM tab_trans where flag=0";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        RecordTabTransaksi ts=new RecordTabTransaksi();
        if (cursor.moveToFirst()) {
            do {
                ts = new RecordTabTransaksi();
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
                ts.setKeterangan1(cursor.getString(11));
                // Latitude is column 12 and longitude column 13, matching the SELECT list; the
                // insert writes them in the opposite order, which does not matter there because
                // ContentValues is keyed by name.
                ts.setLatitude(cursor.getString(12));
                ts.setLogitude(cursor.getString(13));
                transInfoList.add(ts);

            } while (cursor.moveToNext());
        }

        try{cursor.close();}catch(Exception e){}
        try{db.close();}catch(Exception e){}

        return transInfoList;
    }


    /**
     * Counts tab_trans rows for the user by taking the cursor's row count rather than a COUNT
     * query. useStatus true restricts the count to flag 0. A blank or whitespace-only noRek skips
     * the account filter.
     */
    public int getTransCount(String id_user, boolean useStatus,String noRek) {
        String sql = "SELECT notrn FROM tab_trans WHERE user_id="+quote(id_user);

        if(useStatus)
            sql+=" and flag=0";

        String norek=noRek.trim();
        if(!norek.equals("")){
            // Stripping happens only after the empty check, so "-" alone becomes an empty string
            // and still adds an account condition that matches only empty account numbers.
            norek=norek.replace("-","").replace(".","");
            sql+=" and (replace(no_rekening,'-','')="+ quote(norek)
                    + " or replace(no_rekening,'.','')="+quote(norek)+")";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        int recCount=cursor.getCount();

        cursor.close();
        db.close();

        return recCount;

    }

    /**
     * Looks up a row in any table, chosen by tabel_db, where column key equals nokwt, and copies
     * only the first row. recordCount holds the total number of matches, so 0 means not found and
     * a value above 1 means duplicates. With jenis above 0, four extra columns (profit, admin,
     * denda, setoran_tabungan) are read from positions 11 to 14.
     */
    public RecordTabTransaksi getDataTransReversal(String nokwt, String tabel_db, String key, int jenis) {

        String selectQuery = "SELECT stan,no_kuitansi,tgl_trans,time_trans,"
                + " no_rekening,kode_trans,my_kode_trans,"
                + " amount,reference_id,flag,user_id" + (jenis>0 ? ",profit,admin,denda,setoran_tabungan" : "")
                + " FROM "+ quoteIdentifier(tabel_db) + " where "+ quoteIdentifier(key)+"="+ quote(nokwt);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        RecordTabTransaksi ts=new RecordTabTransaksi();
        // Starts at 0 so a miss returns a blank record with a count of 0 instead of null.
        ts.setRecordCount(0);
        if (cursor != null && cursor.getCount()>0) {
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
            if (jenis>0) {
                ts.setProfit(cursor.getFloat(11));
                ts.setAdmin(cursor.getFloat(12));
                ts.setDenda(cursor.getFloat(13));
                ts.setSetoranTab(cursor.getFloat(14));
            }

        }

        try{cursor.close();}catch(Exception e){}
        try{db.close();}catch(Exception e){}

        return ts;
    }

    /**
     * Like getDataTransReversal, but the filter depends on kd_proses. For "215" the lookup column
     * is subKey with no further condition. For any other code the lookup column is key, and
     * reference_id must also be an empty string. kd_proses must not be null, since equals is
     * called on it.
     */
    public RecordTabTransaksi getDataReversal(String noreff, String tabel_db, String key, String subKey, int jenis,String kd_proses) {

        String selectQuery;
        if(kd_proses.equals("215")){
            selectQuery = "SELECT stan,no_kuitansi,tgl_trans,time_trans,"
                    + "no_rekening,kode_trans,my_kode_trans,"
                    + "amount,reference_id,flag,user_id" + (jenis>0 ? ",profit,admin,denda,setoran_tabungan" : "")
                    + " FROM "+ quoteIdentifier(tabel_db) + " where "+ quoteIdentifier(subKey)+"="+ quote(noreff);
        }
        else{
            selectQuery = "SELECT  stan,no_kuitansi,tgl_trans,time_trans,"
                    + "no_rekening,kode_trans,my_kode_trans,"
                    + " amount,reference_id,flag,user_id" + (jenis>0 ? ",profit,admin,denda,setoran_tabungan" : "")
                    + " FROM "+ quoteIdentifier(tabel_db) + " where "+ quoteIdentifier(key)+"="+ quote(noreff)
                    + " and reference_id = ''";
        }



        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        RecordTabTransaksi ts=new RecordTabTransaksi();
        ts.setRecordCount(0);
        if (cursor != null && cursor.getCount()>0) {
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

            // Positions 11 to 14 exist only when jenis is above 0, because the SELECT list adds
            // those columns under the same condition.
            if (jenis>0) {
                ts.setProfit(cursor.getFloat(11));
                ts.setAdmin(cursor.getFloat(12));
                ts.setDenda(cursor.getFloat(13));
                ts.setSetoranTab(cursor.getFloat(14));
            }

        }

        try{cursor.close();}catch(Exception e){}
        try{db.close();}catch(Exception e){}

        return ts;
    }


    /**
     * Returns saldo_blokir for the exact account number as stored, with no '-' or '.' stripping.
     * Returns 0 when no row matches or when the query throws, since the exception is swallowed.
     */
    public  double getSaldoBlockir(String no_rek){
        double saldoBlokir = 0;

        String selectQuery = "select saldo_blokir from data_master_rekening_tabung"
                +" where no_rekening  = "+quote(no_rek);
        SQLiteDatabase readableDatabase = this.getReadableDatabase();
        try {
            Cursor cursor = readableDatabase.rawQuery(selectQuery, null);

            if(cursor != null){
                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    saldoBlokir = cursor.getDouble(0);
                }
            }else{
                saldoBlokir = 0;
            }
            try{cursor.close();}catch(Exception e){}
        } catch (Exception ignored) {
        }
        try{readableDatabase.close();}catch(Exception e){}
        return saldoBlokir;
    }



    /**
     * Balance = master saldo + sum of amounts with my_kode_trans 100 − sum with my_kode_trans 200,
     * for the exact account string. Example: saldo 1000, code-100 total 300, code-200 total 150
     * gives 1150. A missing master row counts as saldo 0.
     */
    public double getSaldoAkhir(String no_rek) {

        String selectQuery = "select sum(amount) as amounts from tab_trans where no_rekening  = "+quote(no_rek)
                +" and my_kode_trans = 100";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        double amounts = 0;

        if(cursor != null){
            // A SUM query returns exactly one row even when no transactions match, so this branch
            // runs whenever the query succeeds.
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                amounts = cursor.getDouble(0);
            }
        }
        try{cursor.close();}catch(Exception e){}
        selectQuery = "select sum(amount) as amounts from tab_trans where no_rekening  = "+quote(no_rek)
                +" and my_kode_trans = 200";
        SQLiteDatabase dbmin = this.getReadableDatabase();
        Cursor cursormin = dbmin.rawQuery(selectQuery, null);
        double amountsmin = 0;
        if(cursormin != null){
            if(cursormin.getCount() > 0) {
                cursormin.moveToFirst();
                amountsmin = cursormin.getDouble(0);
            }
        }
        try{cursormin.close();}catch(Exception e){}
        selectQuery = "select saldo from data_master_rekening_tabung where no_rekening  = "+quote(no_rek);
        // Reuses the first handle db; only db is closed at the end.
        Cursor cursor1 = db.rawQuery(selectQuery, null);
        double saldo = 0;
        if(cursor1 != null){
            if(cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                saldo = cursor1.getDouble(0);
            }
        }
        try{cursor1.close();}catch(Exception e){}
        try{db.close();}catch(Exception e){}


        return saldo+(amounts -amountsmin);
    }

    /**
     * Same balance formula as the one-argument version, but the two sums are limited by date and
     * time. tgl_trans has its dashes removed and is cast to a number; time_trans has its colons
     * removed and is cast to an integer, so "09:05:00" becomes 90500. A row is counted when its
     * date compares below the date argument, or equal to it with time at or below the time
     * argument. The master saldo is not filtered.
     */
    public double getSaldoAkhir(String no_rek, String date, String time) {

        String selectQuery = "select sum(amount) as amounts from tab_trans"+
                " where no_rekening = "+quote(no_rek)
                +" and (cast(replace(tgl_trans, '-','') as float) < ?"
                +" or (cast(replace(tgl_trans, '-','') as float) = ?"
                +" and cast(replace(time_trans, ':','') as integer) <= ?)) and my_kode_trans = 100";
        SQLiteDatabase db = this.getReadableDatabase();
        // The date argument binds to the first two placeholders and the time argument to the third.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { date, date, time });
        double amounts = 0;
        if(cursor != null){
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                amounts = cursor.getDouble(0);
            }
        }
        try{cursor.close();}catch(Exception e){}
        selectQuery = "select sum(amount) as amounts from tab_trans"+
                " where no_rekening = "+quote(no_rek)
                +" and (cast(replace(tgl_trans, '-','') as float) < ?"
                +" or (cast(replace(tgl_trans, '-','') as float) = ?"
                +" and cast(replace(time_trans, ':','') as integer) <= ?)) and my_kode_trans = 200";
        SQLiteDatabase dbmin = this.getReadableDatabase();
        // Uses the same three bound arguments as the code-100 sum, so both sums cover the same
        // window.
        Cursor cursormin = dbmin.rawQuery(selectQuery, new String[] { date, date, time });
        double amountsmin = 0;
        if(cursormin != null){
            if(cursormin.getCount() > 0) {
                cursormin.moveToFirst();
                amountsmin = cursormin.getDouble(0);
            }
        }
        try{cursormin.close();}catch(Exception e){}
        selectQuery = "select saldo from data_master_rekening_tabung where no_rekening  = "+quote(no_rek);
        Cursor cursor1 = db.rawQuery(selectQuery, null);
        double saldo = 0;
        if(cursor1 != null){
            if(cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                saldo = cursor1.getDouble(0);
            }
        }
        try{cursor1.close();}catch(Exception e){}
        try{db.close();}catch(Exception e){}


        return saldo+(amounts -amountsmin);
    }

    //Khusus cetak ulang
    public double getSaldoAkhirCetakUlang(String no_rek, String date, String time) {

        String selectQuery = "select sum(amount) as amounts from tab_trans"+
                " where no_rekening = "+quote(no_rek)
                +" and (cast(replace(tgl_trans, '-','') as float) < ?"
                +" or (cast(replace(tgl_trans, '-','') as float) = ?"
                +" and cast(replace(time_trans, ':','') as integer) <= ?"+
                " and replace(time_trans, ':','') <= ?)) and my_kode_trans = 100";
        SQLiteDatabase db = this.getReadableDatabase();
        // date is bound twice, then time twice: first compared numerically with the colon-free
        // time_trans, then as text with the colon-free time_trans.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { date, date, time, time });
        double amounts = 0;
        if(cursor != null){
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                amounts = cursor.getDouble(0);
            }
        }
        try{cursor.close();}catch(Exception e){}
        selectQuery = "select sum(amount) as amounts from tab_trans"+
                " where no_rekening = "+quote(no_rek)
                +" and (cast(replace(tgl_trans, '-','') as float) < ?"
                +" or (cast(replace(tgl_trans, '-','') as float) = ?"
                +" and cast(replace(time_trans, ':','') as integer) <= ?"+
                " and replace(time_trans, ':','') <= ?)) and my_kode_trans = 200";
        SQLiteDatabase dbmin = this.getReadableDatabase();
        Cursor cursormin = dbmin.rawQuery(selectQuery, new String[] { date, date, time, time });
        double amountsmin = 0;
        if(cursormin != null){
            if(cursormin.getCount() > 0) {
                cursormin.moveToFirst();
                amountsmin = cursormin.getDouble(0);
            }
        }
        try{cursormin.close();}catch(Exception e){}
        selectQuery = "select saldo from data_master_rekening_tabung where no_rekening  = "+quote(no_rek);
        Cursor cursor1 = db.rawQuery(selectQuery, null);
        double saldo = 0;
        if(cursor1 != null){
            if(cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                saldo = cursor1.getDouble(0);
            }
        }
        try{cursor1.close();}catch(Exception e){}
        try{db.close();}catch(Exception e){}


        return saldo+(amounts -amountsmin);
    }


    /**
     * Summary over all transaction codes for the user; code 0 tells the two-argument version to
     * skip the kode_trans filter.
     */
    public RekapTransaksiInfo getRekapTrans( String user) {

        return getRekapTrans(0,user);

    }

    /**
     * Returns the number of rows with a non-null stan and the sum of amount for the user,
     * optionally for a single kode_trans. The code is written into the SQL as a quoted string such
     * as '150'. Because aggregates always yield one row, the totals are set whenever the query
     * runs.
     */
    public RekapTransaksiInfo getRekapTrans(int kode_trans, String user) {

        String query = "select count(stan"
                + ") as totaltrans, sum(amount"
                +") as totalamount"
                + " from tab_trans";

        String sWhere =" where user_id = "+quote(user);

        // Zero is reserved to mean all codes, so a real kode_trans of 0 cannot be filtered on.
        if(kode_trans!=0)
            sWhere+=" and kode_trans='"+kode_trans+"'";

        query+=sWhere;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        RekapTransaksiInfo rti=new RekapTransaksiInfo();
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            rti.setTotalTransaksi(cursor.getInt(0));
            rti.setTotalAmount(cursor.getFloat(1));

        }

        try{cursor.close();}catch(Exception e){}
        try{db.close();}catch(Exception e){}


        return rti;
    }



    /**
     * Same as the three-argument count with an empty account number, which counts across all of
     * the user's accounts.
     */
    public int getTransCount(String id_collector, boolean status) {
        return getTransCount(id_collector,status,"");
    }

    /**
     * Sets flag to status on rows whose no_kuitansi equals the first argument, and returns the
     * number of rows updated. flag_desc is written only when msg is neither "00" nor empty, so
     * those values leave any earlier description in place. msg must not be null.
     */
    public int updateTransStatus(String stanNumber,String msg,int status) {

        SQLiteDatabase dbase = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("flag", status);
        if(!msg.equals("00") && !msg.equals(""))
            values.put("flag_desc", msg);
        int ret=dbase.update("tab_trans", values, "no_kuitansi = ?" , new String[] { stanNumber });
        try{dbase.close();}catch(Exception e){}
        return ret;
    }

    /**
     * Removes every tab_trans row with flag 1 and returns how many were deleted; rows with any
     * other flag stay.
     */
    public int deleteTrans() {
        SQLiteDatabase dbase = this.getWritableDatabase();
        int ret=dbase.delete("tab_trans", "flag = ?" , new String[] { "1" });
        try{dbase.close();}catch(Exception e){}
        return ret;
    }

    /**
     * Passing a null where clause deletes every row in tab_trans; the return value is the number
     * of rows removed.
     */
    public int deleteAllTrans() {

        SQLiteDatabase dbase = this.getWritableDatabase();
        int ret=dbase.delete("tab_trans", null,null);
        try{dbase.close();}catch(Exception e){}
        return ret;
    }

    /**
     * Same rows as deleteTrans, flag 1, but run through execSQL, so no count is returned.
     */
    public void deleteUploadedTrans(){

        String deleteQuery = "DELETE  FROM tab_trans WHERE flag=1";

        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(deleteQuery);

        db.close();

    }

    /**
     * Returns the status column from data_master_rekening_tabung for the first row whose account
     * number or alternative number matches the stripped input. Returns 9 when nothing matches or
     * the query throws. The no_rekening check strips both characters in one comparison, while the
     * other checks strip one character each.
     */
    public int get_stnasabahtab(String no){
        no=no.replace("-","").replace(".","");
        String selectQuery = "SELECT  status FROM data_master_rekening_tabung"+
                " where replace(replace(no_rekening,'.',''),'-','')="+quote(no)+
                " or replace(no_rekening,'-','')="+quote(no)+ " or replace(no_alternatif,'-','')="+quote(no)
                +" or  replace(no_alternatif,'.','')="+quote(no);


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        int n=9;

        try {

            if (cursor != null && cursor.getCount()>0) {
                cursor.moveToFirst();
                n= cursor.getInt(0);
            }
            cursor.close();
        } catch(Exception ignored){}

        try{db.close();}catch(Exception ignored){}
        return n;
    }

    /**
     * Returns the single most recent tab_trans row, ordered by tgl_trans then time_trans
     * descending, whose stripped account number or whose stan equals the input. Because of limit
     * 1, recordCount is only ever 0 or 1. Column 11 (keterangan1) is not selected, so that field
     * stays at its default.
     */
    public RecordTabTransaksi getDataTrans(String no) {
        no=no.replace("-","").replace(".","");
        String selectQuery = "SELECT  stan, no_kuitansi, "
                                +"tgl_trans, time_trans, "
                                + "no_rekening, kode_trans, "
                                +"my_kode_trans, amount, "
                                +"reference_id, flag, user_id"
                                +" FROM tab_trans"
                                +" where replace(no_rekening,'-','')="+ quote(no)
                                + " or replace(no_rekening,'.','')="+quote(no)
                                +" or stan="+quote(no)+" order by tgl_trans desc, time_trans desc limit 1" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        RecordTabTransaksi ts=new RecordTabTransaksi();
        ts.setRecordCount(0);
        if (cursor != null && cursor.getCount()>0) {
            ts.setRecordCount(cursor.getCount());
            cursor.moveToFirst();
            ts.setStanNumber(cursor.getString(0));
            ts.setTglTrans(cursor.getString(2));
            ts.setNoKuitansi(cursor.getString(1));
            ts.setNoRek(cursor.getString(4));
            ts.setAmount(cursor.getDouble(7));
            ts.setUserId(cursor.getString(10));
            ts.setKodeTrans(cursor.getInt(5));
            ts.setMyKodeTrans(cursor.getInt(6));
            ts.setFlag(cursor.getInt(9));
            ts.setTimeTrans(cursor.getString(3));
            ts.setReferenceId(cursor.getString(8));

        }

        try{cursor.close();}catch(Exception e){}
        try{db.close();}catch(Exception e){}

        return ts;
    }



    /**
     * Gathers every tab_trans row for the account in ascending date and time order into parallel
     * arrays, one entry per row. recordCount is the row count and also the length of each array.
     * Only the first row's scalar fields are not set; the record carries just the counts and
     * arrays.
     */
    public RecordTabTransaksi getAllDataTrans(String no) {
        no=no.replace("-","").replace(".","");
        String selectQuery = "SELECT stan, no_kuitansi, tgl_trans, time_trans, "
                                + "no_rekening, kode_trans, "
                                + "my_kode_trans, amount, reference_id, "
                                + "flag, user_id"
                                + " FROM tab_trans"
                                + " where (replace(no_rekening,'-','') = "+quote(no)
                                + " or replace(no_rekening,'.','') = "+quote(no)+")"+
                        " order by tgl_trans,time_trans" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        RecordTabTransaksi ts=new RecordTabTransaksi();
        ts.setRecordCount(0);
        if (cursor != null && cursor.getCount()>0) {
            ts.setRecordCount(cursor.getCount());
            cursor.moveToFirst();
            int jml=cursor.getCount();
            String[] tgltrans = new String[jml];
            String[] keterangan = new String[jml];
            Integer[] kdtrx= new Integer[jml];
            Integer[] mykdtrx= new Integer[jml];
            Float[] nilaipokok= new Float[jml];
           // Starts empty, so a first row with an unmapped kode_trans gets an empty description.
           String jenis="";
            // The cursor is already on the first row, and moveToNext at the end of each pass keeps
            // index i aligned with the current row.
            for (int i = 0; i < cursor.getCount(); i++)
            {
                tgltrans[i] = cursor.getString(2);
                kdtrx[i] = cursor.getInt(5);
                mykdtrx[i] = cursor.getInt(6);
                nilaipokok[i] = cursor.getFloat(7);
                // unknown codes keep the previous row's description
                switch (kdtrx[i]) {
                    case 150:
                        jenis = "SETOR";
                        break;
                    case 250:
                        jenis = "TARIK";
                        break;
                    case 152:
                        jenis = "SETOR";
                        break;
                    case 253:
                        jenis = "REV SETOR";
                        break;
                    case 251:
                        jenis = "REV SETOR";
                        break;
                }
                keterangan[i] = jenis;

                cursor.moveToNext();
            }

            ts.setArrTglTab(tgltrans);
            ts.setArrKdTrx(kdtrx);
            ts.setArrMyKdTrx(mykdtrx);
            ts.setArrNominal(nilaipokok);
            ts.setArrKeterangan(keterangan);

        }

        try{cursor.close();}catch(Exception e){}
        try{db.close();}catch(Exception e){}

        return ts;
    }





    /**
     * Returns the number of tab_trans rows with kode_trans 152 minus those with kode_trans 253 for
     * the exact account string. Example: 5 rows of code 152 and 1 of code 253 give 4. If reversals
     * outnumber deposits the result is negative.
     */
    public int countAngsuranKe(String norekening) {

        String query1 ="select count(*) from  tab_trans"
                +" where kode_trans = '152' " +
                "and no_rekening= "+quote(norekening);

        int countSet = 0;
        int countRev = 0;

        Cursor cursor = this.getReadableDatabase().rawQuery(query1,null);
        // COUNT returns one row, so the loop runs once and countSet ends as that count.
        if (cursor.moveToFirst()) {
            do {
                countSet=cursor.getInt(0);
            } while(cursor.moveToNext());
        }
        try{cursor.close();}catch(Exception e){}

        String query2 ="Select Count (*) from tab_trans"
                +" where kode_trans = '253' " +
                "and no_rekening= "+quote(norekening);

        SQLiteDatabase db2 = this.getReadableDatabase();
        Cursor cursorr = db2.rawQuery(query2, null);
        if (cursorr.moveToFirst()) {
            do {
                countRev=cursorr.getInt(0);
            } while(cursorr.moveToNext());
        }
        try{cursorr.close();}catch(Exception e){}
        try{db2.close();}catch(Exception e){}


        int hasil=countSet-countRev;

        return hasil ;

    }

    /**
     * Lists tab_trans rows for the user and account through getTransInfo. Because it uses SELECT
     * *, the mapping relies on tab_trans having its first twelve columns in the order getTransInfo
     * expects. A miss yields a one-element list holding a blank record.
     */
    public List<RecordTabTransaksi> getTransAllByNorek(String id_user, String noRek){

        String s = noRek.replace("-","").replace(".","");

        String selectQuery = "SELECT * FROM tab_trans where user_id"
                +"="+quote(id_user)+" and (replace(no_rekening,'-','')="+ quote(s)
                + " or replace(no_rekening,'.','')="+quote(s)+")";

        return getTransInfo(selectQuery );

    }

    /**
     * Same filter as getTransAllByNorek, but names the twelve columns explicitly in getTransInfo's
     * order. That makes the mapping independent of the table's physical column order.
     */
    public List<RecordTabTransaksi> getTransAllByNoreknews(String id_user, String noRek){

        String s = noRek.replace("-","").replace(".","");

        String selectQuery = "SELECT stan,no_kuitansi,tgl_trans,time_trans,\n" +
                "no_rekening,kode_trans,my_kode_trans,amount,reference_id,flag,user_id,keterangan1 "
                + "FROM tab_trans where user_id"
                +"="+quote(id_user)+" and (replace(no_rekening,'-','')="+ quote(s)
                + " or replace(no_rekening,'.','')="+quote(s)+")";

        return getTransInfo(selectQuery );

    }

}
