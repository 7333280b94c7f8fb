package com.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.app.sys.RecordExistException;
import com.db.helper.DatabaseHandler;
import com.db.helper.RecordJurnalTransaksi;
import com.db.helper.RecordTransaksi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes journal entries: a header row in jurnal_trans_master and its lines in
 * jurnal_trans_detail, linked by master_trans_id. Each public method opens its own connection and
 * closes it before returning.
 */
public class CRUDRecordTransJurnal extends DatabaseHandler {

	public CRUDRecordTransJurnal(Context context) {
		super(context,"/Android/data/com.android.data/cache/log/file");
	}

	public long addDataTransJurnal(RecordJurnalTransaksi trans) {		
		long res_detail;
		SQLiteDatabase db = this.getWritableDatabase();		
		ContentValues values = new ContentValues();	
		values.put("master_trans_id", trans.getTransId());
		values.put("tgl_trans", trans.getTglTrans());
		values.put("time_trans", trans.getTimeTrans());
		values.put("uraian", trans.getUraian());
		values.put("no_bukti", trans.getNoBukti());
		values.put("flag", trans.getFlag());
		values.put("user_id", trans.getUserId());
		// insert returns -1 on failure, for example when master_trans_id already exists. In that
		// case the existing master row keeps its other fields and only uraian and no_bukti are
		// rewritten.
		long result = db.insert("jurnal_trans_master", null, values);
		if(result <= 0)
			result = updateTransJurnal(trans.getTransId(), trans.getUraian());
		db.close();
		
		//insert to transaksi_detail
		values = new ContentValues();//reset
		values.put("master_trans_id", trans.getTransId());
		values.put("kode_perk", trans.getKodePerk());
		values.put("debet", trans.getDebet());
		values.put("kredit", trans.getKredit());
		values.put("keterangan", trans.getKeterangan());
		values.put("flag", trans.getFlag());			
		values.put("user_id", trans.getUserId());
		db = this.getWritableDatabase(); // Open database for writing
		res_detail = db.insert("jurnal_trans_detail", null, values);
		if(res_detail < 0) {
			db.delete("jurnal_trans_master", "master_trans_id = ? and master_trans_id not in (select master_trans_id from jurnal_trans_detail)",
					new String[] { String.valueOf(trans.getTransId()) });
		}
		try {
			db.close();
		}
		catch(Exception e) {}
		return res_detail;
	}
	
	/**
	 * Expects no_kuitansi, uid, tgl_trans, jam_trans, keterangan and a non-empty data_detail
	 * array. no_kuitansi is used both as master_trans_id and as no_bukti.
	 */
	public void addBatchTrans(JSONObject json) throws RecordExistException {
		int res = -1;
		String msg = "";
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		String masterId;
		int userId;
		try {
			masterId = json.getString("no_kuitansi");
			userId = json.getInt("uid");
			values.put("master_trans_id", masterId);
			values.put("tgl_trans", json.getString("tgl_trans"));
			values.put("time_trans", json.getString("jam_trans"));
			values.put("uraian", json.getString("keterangan"));
			values.put("no_bukti", masterId);
			values.put("flag", 0);
			values.put("user_id", userId);
		} catch (JSONException e1) {
			// This covers only the header fields. JSON errors in data_detail are caught inside the
			// transaction instead.
			db.close();
			throw new RecordExistException("Invalid data format");
		}
		// The master insert and every detail insert share one transaction, so either the whole
		// entry is stored or none of it is.
		db.beginTransaction();
		try {			
			// insertOrThrow raises SQLiteException on a constraint failure, such as a
			// master_trans_id that already exists. The catch below then ends the transaction
			// without committing.
			db.insertOrThrow("jurnal_trans_master", null, values);
			JSONArray arr = json.getJSONArray("data_detail");
			Log.e("JSON ARRAY", "Length = " + arr.length());
			// An empty data_detail would leave a master row with no lines. Throwing here rolls
			// back the master insert as well.
			if(arr.length() == 0) {
				throw new SQLiteException("Tidak ada data transaksi jurnal!");
			}
			for(int i = 0; i < arr.length(); i++) {
				JSONObject j = arr.getJSONObject(i);
				values = new ContentValues();
				values.put("master_trans_id", masterId);
				values.put("kode_perk", j.getString("kd_perk"));
				values.put("debet", j.getDouble("debit"));
				values.put("kredit", j.getDouble("kredit"));
				values.put("keterangan", "not-used..");
				values.put("flag", 0);
				values.put("user_id", userId);
				db.insertOrThrow("jurnal_trans_detail", null, values);
			}	
			// res becomes 1 only after every line is inserted. Any caught failure leaves it at -1,
			// and the method then throws RecordExistException carrying the message.
			res = 1;
			db.setTransactionSuccessful();
		}
		catch(SQLiteException sle) {
			msg = sle.getMessage();
		}
		catch(JSONException e) {
			msg = e.getMessage();
		}
		finally {
			db.endTransaction();
			db.close();
		}
		if(res < 0) {
			throw new RecordExistException(msg);
		}
	}
	
	public int updateTransJurnal(String nobukti, String uraian) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("uraian", uraian);
		values.put("no_bukti", nobukti);
		int ret = db.update("jurnal_trans_master", values, "master_trans_id = ?", new String[] { nobukti });
		try {
			db.close();		
		}
		catch(Exception e) {}
		return ret;
	}
	
	/**
	 * Returns the number of detail rows updated. It is 0 when no master row matches, because the
	 * details are updated only after the master update hits at least one row.
	 */
	public int updatePostTransJurnal(String nobukti, int status) {
		int retdetil = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("flag", status);
		// The same flag value is written to the master row and then to all of its detail rows.
		int ret = db.update("jurnal_trans_master", values, "master_trans_id = ?", new String[] { nobukti });
		if(ret > 0) {		
			db.close();
			db = this.getWritableDatabase();
			retdetil = db.update("jurnal_trans_detail", values, "master_trans_id = ?", new String[] { nobukti });
		}
		try {
			db.close();		
		}
		catch(Exception e) {}
		return retdetil;
	}
	
	/**
	 * Writes flag and flag_desc on the master row only. The detail rows keep their own flag.
	 */
	public int updateTransStatus(String nobukti, String msg, int status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("flag", status);
		values.put("flag_desc", msg);
		int ret = db.update("jurnal_trans_master", values, "master_trans_id = ?", new String[] { nobukti });
		try {
			db.close();		
		}
		catch(Exception e) {}
		return ret;
	}
	
	public int deleteTrans(String nobukti) {
		SQLiteDatabase db = this.getWritableDatabase();
		int ret = db.delete("jurnal_trans_detail", "master_trans_id = ?",
				new String[] { nobukti });
		db.delete("jurnal_trans_master", "master_trans_id = ?", new String[] { nobukti });
		try {
			db.close();		
		}
		catch(Exception e) {}
		return ret;
	}
	
	public int deleteTrans(String nobukti, String kode_perk) {
		SQLiteDatabase db = this.getWritableDatabase();
		int ret = db.delete("jurnal_trans_detail", "master_trans_id = ? and kode_perk = ?",
				new String[] { nobukti, kode_perk });
		try {
			db.close();		
		}
		catch(Exception e) {}
		return ret;
	}
	
	public int deleteAllTrans() {
		SQLiteDatabase db = this.getWritableDatabase();
		int ret = db.delete("tab_trans", null, null);
		try {
			db.close();		
		}
		catch(Exception e) {}
		return ret;
	}
	
	public long addDataTransJurnalMaster(RecordJurnalTransaksi trans) {		
        //Insert to transaksi_master
		SQLiteDatabase db = this.getWritableDatabase();		
		ContentValues values = new ContentValues();		
		values.put("master_trans_id", trans.getTransId());
		values.put("tgl_trans", trans.getTglTrans());
		values.put("time_trans", trans.getTimeTrans());
		values.put("uraian", trans.getUraian());
		values.put("no_bukti", trans.getNoBukti());
		values.put("flag", trans.getFlag());
		values.put("user_id", trans.getUserId());
		long res = db.insert("jurnal_trans_master", null, values);
		db.close();
		return res;
	}

	public long addDataTransJurnalDetail(RecordJurnalTransaksi trans) {
		SQLiteDatabase db = this.getWritableDatabase();		
		ContentValues values = new ContentValues();		
		values.put("master_trans_id", trans.getTransId());
		values.put("kode_perk", trans.getKodePerk());
		values.put("debet", trans.getDebet());
		values.put("kredit", trans.getKredit());
		values.put("keterangan", trans.getKeterangan());
		values.put("flag", trans.getFlag());
		values.put("user_id", trans.getUserId());		
		long res = db.insert("jurnal_trans_detail", null, values);
		db.close();
		return res;
	}
	
	//fungsi insert data dengan cek apakah nobukti sudah ada atau belum
	public long addDataTransJurnalMD(RecordJurnalTransaksi trans) {
		// The lookup uses master_trans_id.
		long res = 0;
		long res_detail = 0;					
		String query = "select * from jurnal_trans_master where master_trans_id = ?";
		SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(trans.getTransId()) }); 
        int recCount = cursor.getCount(); 
        // The master row is inserted only if none exists yet. Otherwise the existing row count
        // stands in for a positive result, so the detail line is still added to the existing
        // entry.
        cursor.close();
        if(recCount == 0){
	        // insert to transaksi_master
	        res = this.addDataTransJurnalMaster(trans);
	        db = this.getWritableDatabase();
        }
        else res = recCount;

		// Inserting Row
		ContentValues values = new ContentValues();
		// res is -1 when the master insert fails. No detail is inserted then, and the method
		// returns 0.
		if(res <= 0)
			db.close();
		if(res > 0){
			values = new ContentValues();//reset
			values.put("master_trans_id", trans.getTransId());
			values.put("kode_perk", trans.getKodePerk());
			values.put("debet", trans.getDebet());
			values.put("kredit", trans.getKredit());
			values.put("keterangan", trans.getKeterangan());
			values.put("flag", trans.getFlag());			
			values.put("user_id", trans.getUserId());			
			res_detail = db.insert("jurnal_trans_detail", null, values);
			db.close(); 
		}
				
		return res_detail;
	}	

	/**
	 * Returns an empty string when kode_perk has no entry in perkiraan.
	 */
	public String getDeskAkun(String kode_perk) {
		String deskripsi = "";       
        String selectQuery = "SELECT nama_perk "+ " FROM perkiraan" + " where kode_perk= ?";
         
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(kode_perk) }); 
        
        if (cursor != null && cursor.getCount() > 0){
        	cursor.moveToFirst();           	
        	deskripsi = cursor.getString(0);
        }
        
		try {
			cursor.close();		
		}
		catch(Exception e) {}
		
        //close db connection
		try {
			db.close();		
		}
		catch(Exception e) {}

		return deskripsi;
	}
	
	//getting jurnal detail (daftar transaksi) yang belum diposting (flag = 0), ditambah baris jumlah
	public RecordJurnalTransaksi getDataTrans() {
		double jmldeb, jmlkre;
		jmldeb = 0;
		jmlkre = 0;
        //Select All Query
        String selectQuery = "SELECT * FROM jurnal_trans_detail"+" where flag = 0" ;
                 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        RecordJurnalTransaksi ts = new RecordJurnalTransaksi();

        ts.setRecordCount(0);
        // With no unposted rows, only recordCount 0 is set and the arrays stay unset.
        if (cursor != null && cursor.getCount() > 0){
        	ts.setRecordCount(cursor.getCount());
			// looping through all rows and adding to list
        	cursor.moveToFirst();
            // Every array gets one extra slot for a totals row. For example, two rows with debet
            // 100 and 50 produce three entries, and the last one is "JUMLAH" with debet 150.
            String[] column={"KD.PERK","DESKRIPSI","DEBET","KREDIT"};
            int jml = cursor.getCount();

            Float[] debrow = new Float[jml+1];
            Float[] krerow = new Float[jml+1];
            
            String[] kdrow = new String[jml+1];
            String[] desrow = new String[jml+1];
            int i;
			for (i = 0; i < cursor.getCount(); i++) {
				// Columns are read by position from select *, so this relies on the column order
				// of jurnal_trans_detail.
				kdrow[i] = cursor.getString(1);
				debrow[i] = cursor.getFloat(2);
				krerow[i] = cursor.getFloat(3);				
				desrow[i] = cursor.getString(4);
				
				// Totals are summed as double and cast to float only when they are stored in the
				// totals row.
				jmldeb = jmldeb + debrow[i];
				jmlkre = jmlkre + krerow[i];
				
				// extra last row holds the totals
				if(i == cursor.getCount()-1){
					kdrow[i+1] = "";
					debrow[i+1] = (float) jmldeb;
					krerow[i+1] = (float) jmlkre;
					desrow[i+1] = "JUMLAH";
				}
				
				cursor.moveToNext();
			}
			
			ts.setArrColHead(column);
			ts.setArrKodePerk(kdrow);
			ts.setArrKeterangan(desrow);
			ts.setArrDebet(debrow);
			ts.setArrKredit(krerow);
        }

		try {
			cursor.close();		
		}
		catch(Exception e) {}
        // close db connection
		try {
			db.close();		
		}
		catch(Exception e) {}
        return ts;
	}



	public RecordJurnalTransaksi getDataMasterJurnal() {


		//query untuk cek masih ada data ato engga
		String selectQuery = "SELECT  master_trans_id,tgl_trans,time_trans,uraian,no_bukti,user_id,flag "+" FROM jurnal_trans_master where flag=0 " +" order by tgl_trans, time_trans desc limit 1";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		RecordJurnalTransaksi ts = new RecordJurnalTransaksi();

		ts.setRecordCount(0);
		if (cursor != null && cursor.getCount() > 0){
			ts.setRecordCount(cursor.getCount());
			cursor.moveToFirst();



			ts.setTransId(cursor.getString(0));
			ts.setTglTrans(cursor.getString(1));
			ts.setTimeTrans(cursor.getString(2));
			ts.setUraian(cursor.getString(3));
			ts.setNoBukti(cursor.getString(4));
			ts.setUserId(cursor.getInt(5));
			ts.setFlag(cursor.getInt(6));


		}

		try {
			cursor.close();
		}
		catch(Exception e) {}
		// close db connection
		try {
			db.close();
		}
		catch(Exception e) {}
		return ts;
	}
	
	//getting jurnal detail (daftar transaksi)
	public RecordJurnalTransaksi getAllDataTrans() {

        String selectQuery = "select b.uraian, a.kode_perk, a.debet, a.kredit, a.keterangan from jurnal_trans_detail a, jurnal_trans_master b where a.master_trans_id = b.master_trans_id";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		RecordJurnalTransaksi ts = new RecordJurnalTransaksi();

		ts.setRecordCount(0);

		double jmldeb = 0.0;
		double jmlkre = 0.0;
		if (cursor != null && cursor.getCount() > 0){
			ts.setRecordCount(cursor.getCount());
			// looping through all rows and adding to list
			cursor.moveToFirst();

			int jml = cursor.getCount();
			String uraian[] = new String[jml];
			String kdrow[] = new String[jml];
			Float[] debrow = new Float[jml];
			Float[] krerow = new Float[jml];


			String[] desrow = new String[jml];
			int i;
			for (i = 0; i < cursor.getCount(); i++) {
				uraian[i] = cursor.getString(0);
				kdrow[i] = cursor.getString(1);
				debrow[i] = cursor.getFloat(2);
				krerow[i] = cursor.getFloat(3);
				desrow[i] = cursor.getString(0);

				jmldeb += debrow[i];
				jmlkre += krerow[i];


				cursor.moveToNext();
			}

			ts.setArrUraian(uraian);
			ts.setArrKodePerk(kdrow);
			ts.setArrDebet(debrow);
			ts.setArrKredit(krerow);
			ts.setArrKeterangan(desrow);

		}

		try {
			cursor.close();
		}
		catch(Exception e) {}
		// close db connection
		try {
			db.close();
		}
		catch(Exception e) {}
		return ts;
	}

	public List<RecordJurnalTransaksi> getTransForUpload() {
		List<RecordJurnalTransaksi> transInfoList = new ArrayList<RecordJurnalTransaksi>();
		// Entries with flag 0 or 4 are selected. Only master fields are filled;
		// getTransForUploadDetail fetches the lines.
		String selectQuery = "select master_trans_id, uraian, no_bukti, tgl_trans, time_trans from jurnal_trans_master where (flag = 0 or flag = 4) order by no_bukti";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		RecordJurnalTransaksi ts = new RecordJurnalTransaksi();

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ts = new RecordJurnalTransaksi();
				ts.setTransId(cursor.getString(0));
				ts.setUraian(cursor.getString(1));
				ts.setNoBukti(cursor.getString(2));
				ts.setTglTrans(cursor.getString(3));
				ts.setTimeTrans(cursor.getString(4));
				
				// Adding transaction to list
				transInfoList.add(ts);
			} while (cursor.moveToNext());
		}

		try {
			cursor.close();		
		}
		catch(Exception e) {}
		// close db connection
		try {
			db.close();		
		}
		catch(Exception e) {}
		// return transaction list
		return transInfoList;
	}

	public List<RecordJurnalTransaksi> getTransForUploadDetail(String kode) {
		List<RecordJurnalTransaksi> transInfoList = new ArrayList<RecordJurnalTransaksi>();
		// Uses the same flag filter as getTransForUpload, so it returns only the lines of an entry
		// that is still selected for upload.
		String selectQuery = "select master_trans_id, kode_perk, debet, kredit, keterangan from jurnal_trans_detail where master_trans_id = ? and (flag = 0 or flag = 4)";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(kode) });
		RecordJurnalTransaksi ts = new RecordJurnalTransaksi();

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ts = new RecordJurnalTransaksi();
				ts.setTransId(cursor.getString(0));
				ts.setKodePerk(cursor.getString(1));
				ts.setDebet(cursor.getFloat(2));
				ts.setKredit(cursor.getFloat(3));
				ts.setKeterangan(cursor.getString(4));

				// Adding transaction detail to list
				transInfoList.add(ts);
			} while (cursor.moveToNext());
		}

		try {
			cursor.close();
		}
		catch(Exception e) {}
		// close db connection
		try {
			db.close();
		}
		catch(Exception e) {}
		// return transaction detail list
		return transInfoList;
	}


	public List<RecordJurnalTransaksi> getTransForUpload_asli() {
		List<RecordJurnalTransaksi> transInfoList = new ArrayList<RecordJurnalTransaksi>();
        // Returns one element per detail line, with the master fields repeated on each. Only flag
        // 0 entries are included.
        String selectQuery = "select b.uraian, a.kode_perk, a.debet, a.kredit, a.keterangan, b.no_bukti,b.tgl_trans, b.time_trans from jurnal_trans_detail a, jurnal_trans_master b where a.master_trans_id = b.master_trans_id and b.flag = 0 order by b.no_bukti";
                 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        RecordJurnalTransaksi ts = new RecordJurnalTransaksi(); 

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	ts = new RecordJurnalTransaksi();
            	ts.setNoBukti(cursor.getString(5));
            	ts.setTglTrans(cursor.getString(6));
            	ts.setTimeTrans(cursor.getString(7));
				ts.setUraian(cursor.getString(0));
            	ts.setKodePerk(cursor.getString(1));
            	ts.setDebet(cursor.getFloat(2));
            	ts.setKredit(cursor.getFloat(3));
				ts.setKeterangan(cursor.getString(4));

                // Adding transaction to list
				transInfoList.add(ts);
            } while (cursor.moveToNext());
        }

		try {
			cursor.close();		
		}
		catch(Exception e) {}
        // close db connection
		try {
			db.close();		
		}
		catch(Exception e) {}
        // return transaction list
        return transInfoList;
	}

	/**
	 * Runs on the caller's open connection and leaves it open, because getAllRecordTrans keeps
	 * reading its own cursor on the same db. Returns null when the query fails or the entry has no
	 * lines. Only lines whose kode_perk has a match in daftar_nama_perkiraan are included.
	 */
	private RecordTransaksi[] getDetailJurnal(String id, SQLiteDatabase db) {
		RecordTransaksi[] record = null;
		String selectQuery = "select jurnal_trans_detail.kode_perk, nama_perk, debet, kredit from jurnal_trans_detail "+
								"inner join daftar_nama_perkiraan on daftar_nama_perkiraan.kode_perk = jurnal_trans_detail.kode_perk "+
								"where master_trans_id = ? order by kredit";
		Cursor cursor = null;
		try {
		cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });
		}
		catch(Exception e) {
			Log.e("CRUD", e.getMessage());
		}
		if (cursor != null) {			
			int count = cursor.getCount();
			if(count > 0) {
				record = new RecordTransaksi[count];
				cursor.moveToFirst();
				for(int i = 0; i < count; i++) {
					RecordTransaksi row = new RecordTransaksi();
					row.setCode(cursor.getString(0));
					row.setKeterangan(cursor.getString(1));
					// positive debet means a debit line, otherwise credit
					if(cursor.getDouble(2) > 0) {
						row.setPokok(cursor.getDouble(2));
						row.setDC("D");
					}
					else {
						row.setPokok(cursor.getDouble(3));
						row.setDC("K");
					}
					record[i] = row;
					cursor.moveToNext();
				}
			}
		}
			

		try {
			cursor.close();		
		}
		catch(Exception e) {}
		return record;
	}
	
	/**
	 * The detail queries for each entry run while this cursor is still open, so db must stay open
	 * until the loop finishes.
	 */
	public RecordTransaksi[] getAllRecordTrans() {
		RecordTransaksi[] record = new RecordTransaksi[0];       
        // Select All Query
        String selectQuery = "select * from view_jurnal_master";                 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null); 
        if (cursor != null) {			
			int count = cursor.getCount();
			if(count > 0) {
				record = new RecordTransaksi[count];
				cursor.moveToFirst();
				for(int i = 0; i < count; i++) {
					RecordTransaksi row = new RecordTransaksi();
					String code = cursor.getString(0);
					row.setCode(code);
					row.setTglTrans(cursor.getString(1));
					row.setTimeTrans(cursor.getString(2));					
					row.setKeterangan(cursor.getString(3));
					row.setNoKuitansi(cursor.getString(4));
					row.setRecords(getDetailJurnal(code, db));
					
					record[i] = row;
					cursor.moveToNext();
				}
			}
		}
			

		try {
			cursor.close();		
		}
		catch(Exception e) {}
        // close db connection
		try {
			db.close();		
		}
		catch(Exception e) {}		
		return record;        
	}
	
	/**
	 * The keys no_kuitansi, tgl_trans, jam_trans, keterangan and data_detail (kd_perk, debit,
	 * kredit) mirror what addBatchTrans reads. uid is not included.
	 */
	public JSONObject getJSONDataTrans(String id) {
		String selectQuery = "SELECT kode_perk, debet, kredit "+ " FROM jurnal_trans_detail where master_trans_id=?";
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });
        JSONObject json = new JSONObject();
        JSONArray jarray = new JSONArray();
        if (cursor.moveToFirst()) {
            do {
                try {
                	json = new JSONObject();
					json.put("kd_perk", cursor.getString(0));
					json.put("debit", cursor.getDouble(1));
					json.put("kredit", cursor.getDouble(2));
                	jarray.put(json);
                }
                catch(JSONException e) {
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        selectQuery = "SELECT master_trans_id,tgl_trans,time_trans,uraian,no_bukti,user_id,flag "+ " FROM jurnal_trans_master where master_trans_id=?";
        Cursor cursor1 = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });
        // The master object is built last and data_detail is attached to it. The per-line objects
        // above exist only inside the array.
        if (cursor1 != null) {
            json = null;
            if (cursor1.getCount() > 0) {
            	cursor1.moveToFirst();
                try {
                	json = new JSONObject();
					json.put("no_kuitansi", cursor1.getString(0));
					json.put("tgl_trans", cursor1.getString(1));
					json.put("jam_trans", cursor1.getString(2));
					json.put("keterangan", cursor1.getString(3));
                	json.put("data_detail", jarray);               
                } catch (JSONException e) {
                	json = null;
                }            	
            }
        }
        else {
        	json = null;
        }
        
		try {
			cursor1.close();		
		}
		catch(Exception e) {}
        // close db connection
		try {
			db.close();		
		}
		catch(Exception e) {}		
        return json;        
	}
}
