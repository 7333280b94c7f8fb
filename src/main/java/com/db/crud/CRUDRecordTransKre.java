/*
 * Stores and reads collector transactions for credit accounts in an on-device SQLite database,
 * mainly the kredit_trans table, with lookups into data_master_rekening_kredit,
 * data_register_nasabah and tab_trans. Each public method opens the database through the
 * DatabaseHandler superclass and runs one or a few queries. It copies cursor columns by position
 * into RecordKreTransaksi, RecordTransaksi or RekapTransaksiInfo objects, then closes the database
 * before returning. Account numbers are usually matched after stripping dashes or dots on both
 * sides. The flag column carries upload state: getTransForUpload reads rows with flag 0,
 * updateTransStatus sets the flag, and deleteTrans and deleteUploadedTrans remove rows with flag
 * 1.
 */
package com.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.db.helper.DatabaseHandler;
import com.db.helper.RecordKreTransaksi;
import com.db.helper.RecordTransaksi;
import com.db.helper.RekapTransaksiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CRUDRecordTransKre extends DatabaseHandler{
	// Constructor
	public CRUDRecordTransKre(Context context) {
		// Hands the superclass a fixed path string; each method reaches the database only through
		// the inherited getWritableDatabase or getReadableDatabase.
		super(context, "/Android/data/com.android.data/cache/log/file");
	}

	/**
	 * Wraps a name in double quotes for use as an SQL identifier and doubles any embedded quote so
	 * the name cannot end the quoting early: kredit_trans becomes "kredit_trans", and a"b becomes
	 * "a""b". Used where a column or table name comes from a parameter, since identifiers cannot
	 * be bound with a ? placeholder.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * All CRUD(Create, Read, Update, Delete) Operations
	 */

	// Add new data
	public long addDataTrans(RecordKreTransaksi TransInfo) {
		// Each ContentValues key must name a kredit_trans column. The insert returns the new row
		// id, or -1 when it fails, and that value is passed back to the caller. The flag stored
		// here decides later handling: rows with flag 0 are picked up for upload and rows with
		// flag 1 are deleted.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("stan", TransInfo.getStanNumber());
		values.put("no_kuitansi", TransInfo.getNoKuitansi());
		values.put("tgl_trans", TransInfo.getTglTrans());
		values.put("time_trans", TransInfo.getTimeTrans());
		values.put("no_rekening", TransInfo.getNoRek());
		values.put("kode_trans", TransInfo.getKodeTrans());
		values.put("my_kode_trans", TransInfo.getmyKodeTrans());
		values.put("amount", TransInfo.getAmount());
		values.put("profit", TransInfo.getProfit());
		values.put("admin", TransInfo.getAdmin());
		values.put("denda", TransInfo.getDenda());
		values.put("setoran_tabungan", TransInfo.getSetoranTab());
		values.put("reference_id", TransInfo.getReferenceId());
		values.put("flag", TransInfo.getFlag());
		values.put("user_id", TransInfo.getUserId());
		values.put("keterangan1", TransInfo.getKeterangan1());
		values.put("latitude", TransInfo.getLatitude());
		values.put("longitude", TransInfo.getLongitude());

		// Inserting Row
		long res = db.insert("kredit_trans", null, values);
		db.close(); // Closing database connection
		return res;
	}

	// Get data Information
	private List<RecordKreTransaksi> getTransInfo(String selectQuery, String[] selectionArgs) {
		// Shared mapper for queries whose first 15 columns are, in order, stan, no_kuitansi,
		// tgl_trans, time_trans, no_rekening, kode_trans, my_kode_trans, amount, profit, admin,
		// denda, setoran_tabungan, reference_id, flag and user_id; any further columns are
		// ignored. A caller that changes its select list must keep this order, because values are
		// read purely by position.
		List<RecordKreTransaksi> transInfoList = new ArrayList<RecordKreTransaksi>();
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

		// looping through all rows and adding to list
		RecordKreTransaksi ts = new RecordKreTransaksi();
		// A fresh record is built per row so list entries do not share state. When the query
		// returns no rows, the else branch adds the blank record created above. Callers therefore
		// always get a list of at least one element and must test its fields rather than isEmpty.
		if (cursor.moveToFirst()) {
			do {
				ts = new RecordKreTransaksi();
				ts.setStanNumber(cursor.getString(0)); //Stan
				ts.setNoKuitansi(cursor.getString(1)); //No Kwt
				ts.setTglTrans(cursor.getString(2)); //Tgl Tran
				ts.setTimeTrans(cursor.getString(3)); //Jam Tran
				ts.setNoRek(cursor.getString(4)); //No Rek
				ts.setKodeTrans(cursor.getInt(5));
				ts.setMyKodeTrans(cursor.getInt(6));
				ts.setAmount(cursor.getDouble(7)); //Nominal
				ts.setProfit(cursor.getDouble(8)); //Profit
				ts.setAdmin(cursor.getDouble(9)); //admin
				ts.setDenda(cursor.getDouble(10)); //denda
				ts.setSetoranTab(cursor.getDouble(11)); //setoran tab
				ts.setReferenceId(cursor.getString(12));
				ts.setFlag(cursor.getInt(13));
				ts.setUserId(cursor.getString(14));
				
				// adding to list
				transInfoList.add(ts);
			} while (cursor.moveToNext());
		} else transInfoList.add(ts);
		
		// Close failures are swallowed so that the already built list is still returned.
		try {
			cursor.close();
		} catch (Exception e) {
		}
		
		try {
			db.close();
		} catch (Exception e) {
		}
		return transInfoList;
	}
	
	/**
	 * Same mapping as getTransInfo, shifted by one column: column 0 is read as the transaction id
	 * and stan starts at column 1. It is fed a SELECT *, so it depends on kredit_trans storing its
	 * columns in that physical order. An empty result also yields one blank record.
	 */
	private List<RecordKreTransaksi> getTransInfoCetakUlang(String selectQuery, String[] selectionArgs) {
		List<RecordKreTransaksi> transInfoList = new ArrayList<RecordKreTransaksi>();
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

		// looping through all rows and adding to list
		RecordKreTransaksi ts = new RecordKreTransaksi();
		if (cursor.moveToFirst()) {
			do {
				ts = new RecordKreTransaksi();
				ts.setTransId(cursor.getString(0)); //trans id

				ts.setStanNumber(cursor.getString(1)); //Stan
				ts.setNoKuitansi(cursor.getString(2)); //No Kwt
				ts.setTglTrans(cursor.getString(3)); //Tgl Tran
				ts.setTimeTrans(cursor.getString(4)); //Jam Tran
				ts.setNoRek(cursor.getString(5)); //No Rek
				ts.setKodeTrans(cursor.getInt(6));
				ts.setMyKodeTrans(cursor.getInt(7));
				ts.setAmount(cursor.getDouble(8)); //Nominal
				ts.setProfit(cursor.getDouble(9)); //Profit
				ts.setAdmin(cursor.getDouble(10)); //admin
				ts.setDenda(cursor.getDouble(11)); //denda
				ts.setSetoranTab(cursor.getDouble(12)); //setoran tab
				ts.setReferenceId(cursor.getString(13));
				ts.setFlag(cursor.getInt(14));
				ts.setUserId(cursor.getString(15));
				
				// adding to list
				transInfoList.add(ts);
			} while (cursor.moveToNext());
		} else transInfoList.add(ts);
		
		try {
			cursor.close();
		} catch (Exception e) {
		}
		
		try {
			db.close();
		} catch (Exception e) {
		}
		return transInfoList;
	}
	
	/**
	 * Returns a one-element list holding the matching row with the highest stan, or a blank record
	 * when none match. The argument has both dashes and dots removed, so 12-345.6 becomes 123456.
	 * The stored value is compared once with its dashes removed and once with its dots removed.
	 */
	public List<RecordKreTransaksi> getKreditTransInfo(String id_collector, String noRek) {
		noRek = noRek.replace("-", "").replace(".", "");
		String selectQuery = "SELECT stan, no_kuitansi, tgl_trans, time_trans, no_rekening, kode_trans, my_kode_trans, amount, profit, admin, denda, setoran_tabungan, reference_id, flag, user_id FROM kredit_trans where  (replace(no_rekening,'-','')=? or replace(no_rekening,'.','')=?)"+" order by stan desc limit 1";
		return getTransInfo(selectQuery, new String[] { noRek, noRek });
	}

	/**
	 * Lists a collector's rows, compared on user_id, optionally narrowed to one account.
	 */
	public List<RecordKreTransaksi> getAllTransInfo(String id_collector, String noRek) {
		// Trimming first means an all-blank noRek behaves like an empty one and lists every row of
		// the collector.
		noRek = noRek.trim();		
		noRek = noRek.replace("-", "").replace(".", "");
		String selectQuery = "SELECT stan, no_kuitansi, tgl_trans, time_trans, no_rekening, kode_trans, my_kode_trans, amount, profit, admin, denda, setoran_tabungan, reference_id, flag, user_id FROM kredit_trans where user_id=?";
		String[] selectionArgs = new String[] { String.valueOf(id_collector) };
		
		// The query text and its argument array are grown together so each ? keeps a matching
		// value, with the user_id value staying first.
		if(!noRek.equals("")) {
			selectQuery += " and (replace(no_rekening,'-','')=? or replace(no_rekening,'.','')=?)";
			selectionArgs = new String[] { String.valueOf(id_collector), noRek, noRek };
		}

		return getTransInfo(selectQuery, selectionArgs);
	}

	/**
	 * Lists every kredit_trans row of the collector, with the blank-record rule of getTransInfo.
	 */
	public List<RecordKreTransaksi> getAllTransInfo(String id_collector) {
		return getAllTransInfo(id_collector, "");
	}
	
	/**
	 * Reads rows still awaiting upload (flag 0), adding keterangan1, latitude and longitude at
	 * positions 15 to 17. Unlike getTransInfo, no blank record is added, so an empty list means
	 * nothing to upload.
	 */
	public List<RecordKreTransaksi> getTransForUpload() { 
		List<RecordKreTransaksi> transInfoList = new ArrayList<RecordKreTransaksi>();
		String selectQuery = "SELECT "+
				"stan, no_kuitansi, tgl_trans, time_trans, "+
				"no_rekening, kode_trans, my_kode_trans, amount,  "+
				"profit, admin, denda, setoran_tabungan, reference_id, flag"+
				", user_id,keterangan1,latitude,longitude FROM kredit_trans where flag=0";		

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		RecordKreTransaksi ts = new RecordKreTransaksi();
		if (cursor.moveToFirst()) {
			do {
				ts = new RecordKreTransaksi();
				ts.setStanNumber(cursor.getString(0)); //Stan
				ts.setNoKuitansi(cursor.getString(1)); //No Kwt
				ts.setTglTrans(cursor.getString(2)); //Tgl Tran
				ts.setTimeTrans(cursor.getString(3)); //Jam Tran
				ts.setNoRek(cursor.getString(4)); //No Rek
				ts.setKodeTrans(cursor.getInt(5));
				ts.setMyKodeTrans(cursor.getInt(6));
				ts.setAmount(cursor.getDouble(7)); //Nominal
				ts.setProfit(cursor.getDouble(8)); //Profit
				ts.setAdmin(cursor.getDouble(9)); //admin
				ts.setDenda(cursor.getDouble(10)); //denda
				ts.setSetoranTab(cursor.getDouble(11)); //setoran tab
				ts.setReferenceId(cursor.getString(12));
				ts.setFlag(cursor.getInt(13));
				ts.setUserId(cursor.getString(14));
				ts.setKeterangan1(cursor.getString(15)); //keterangan1
				ts.setLatitude(cursor.getString(16)); //latitude
				ts.setLongitude(cursor.getString(17)); //longitude

				// adding to list
				transInfoList.add(ts);
			} while (cursor.moveToNext());
		} 
		
		try {
			cursor.close();
		} catch (Exception e) {
		}
		
		try {
			db.close();
		} catch (Exception e) {
		}

		return transInfoList;

	}
	
	/**
	 * Counts matching rows by fetching notrn for each one and taking the cursor's row count.
	 * useStatus further restricts the count to status 0. A non-blank noRek restricts it to one
	 * account, using the same dash-or-dot stripping as the other lookups.
	 */
	public int getTransCount(String id_collector, boolean useStatus, String noRek) {
		String countQuery = "SELECT notrn FROM kredit_trans WHERE user_id=?";
		String[] selectionArgs = new String[] { String.valueOf(id_collector) };
		if(useStatus) countQuery = countQuery+" and status=0";
		
		noRek = noRek.trim();		
		
		if(!noRek.equals("")) {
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
	
	/**
	 * Looks up rows whose column named by key equals nokwt; the column name is quoted, while the
	 * value is bound. The record count is the number of matching rows, but fields come only from
	 * the first one. SELECT * is read from position 1 onward, which assumes the same column order
	 * as getTransInfoCetakUlang, with column 0 skipped.
	 */
	public RecordKreTransaksi getDataTransReversal(String nokwt, String tabel_db, String key, int jenis) {

		String selectQuery = "SELECT  * FROM kredit_trans where "+quoteIdentifier(key)+"=?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(nokwt) });

		RecordKreTransaksi ts = new RecordKreTransaksi();
		// A record count of 0 is how callers tell a miss from a hit, since a record object is
		// returned either way.
		ts.setRecordCount(0);
		
		if (cursor != null && cursor.getCount() > 0) {
			ts.setRecordCount(cursor.getCount());
			
			cursor.moveToFirst();
			
			ts.setStanNumber(cursor.getString(1));
			ts.setNoKuitansi(cursor.getString(2));
			ts.setTglTrans(cursor.getString(3));
			ts.setTimeTrans(cursor.getString(4));
			ts.setNoRek(cursor.getString(5));
			ts.setKodeTrans(cursor.getInt(6));
			ts.setMyKodeTrans(cursor.getInt(7));
			ts.setAmount(cursor.getDouble(8));
			ts.setProfit(cursor.getDouble(9));
			ts.setAdmin(cursor.getDouble(10));
			ts.setDenda(cursor.getDouble(11));
			ts.setSetoranTab(cursor.getDouble(12));
			ts.setReferenceId(cursor.getString(13));
			ts.setFlag(cursor.getInt(14));
			ts.setUserId(cursor.getString(15));

		}
		
		try {
			cursor.close();
		} catch (Exception e) {
		}
		
		try {
			db.close();
		} catch (Exception e) {
		}
		
		return ts;
	}
	
	/**
	 * By default this finds rows by receipt number that have an empty reference_id. When kd_proses
	 * is 225 it matches noreff against reference_id instead. Only the first row fills the record;
	 * the record count reports how many rows matched.
	 */
	public RecordKreTransaksi getDataReversal(String noreff, String kd_proses) {
		String selectQuery = "SELECT  stan,no_kuitansi,tgl_trans,time_trans,no_rekening, kode_trans,my_kode_trans,amount,profit,admin,denda,setoran_tabungan, reference_id,flag,user_id FROM kredit_trans";
		String sWhere = " where no_kuitansi=? and reference_id = ''";
				
		if(kd_proses.equals("225")) sWhere = " where reference_id=?";
				
		selectQuery += sWhere;
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(noreff) });

		RecordKreTransaksi ts = new RecordKreTransaksi();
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
			ts.setProfit(cursor.getDouble(8));
			ts.setAdmin(cursor.getDouble(9));
			ts.setDenda(cursor.getDouble(10));
			ts.setSetoranTab(cursor.getDouble(11));
			ts.setReferenceId(cursor.getString(12));
			ts.setFlag(cursor.getInt(13));
			ts.setUserId(cursor.getString(14));
				
		}

		try {
			cursor.close();
		} catch (Exception e) {
		}
		
		try {
			db.close();
		} catch (Exception e) {
		}
		
		return ts;
	}
	
	/**
	 * The result holds one record with the remaining jml_* dues: the master nilai_* values less
	 * the kode_trans 357 sums net of the kode_trans 358 sums.
	 */
	public List<RecordKreTransaksi> getAngsuran(String no_rek) {
		// Worked example: a master nilai_pokok of 1000, kode_trans 357 amounts summing to 300 and
		// kode_trans 358 amounts summing to 100 give jml_amount 1000 - (300 - 100) = 800. Profit,
		// admin and denda are computed the same way. The returned list holds exactly one record.
		List<RecordKreTransaksi> transInfoList = new ArrayList<RecordKreTransaksi>();
		double jml_amount = 0;
		double jml_profit = 0;
		double jml_admin = 0;
		double jml_denda = 0;
		
		//Mengurangi angsuran yang dimasukkan
		String selectQuery = "select sum(amount) j_amount, sum(profit) j_profit, sum(admin) j_admin, sum(denda) j_denda " +
							 " from kredit_trans where no_rekening = ? and kode_trans = 357" +
							 " group by no_rekening";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(no_rek) });
		double tr_amount = 0;
		double tr_profit = 0;
		double tr_admin = 0;
		double tr_denda = 0;
		
		// Because of group by no_rekening, an account with no 357 rows yields no row at all, so
		// the tr_ values keep their 0 defaults.
		if(cursor!=null) {
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				tr_amount = cursor.getDouble(0);
				tr_profit = cursor.getDouble(1);
				tr_admin = cursor.getDouble(2);
				tr_denda = cursor.getDouble(3);
			}
		}
		{
			//Mengurangi angsuran yang dimasukkan dgn pengurang saldo akhir
			String selectQueryMin = "select sum(amount) j_amount, sum(profit) j_profit, sum(admin) j_admin, sum(denda) j_denda " +
								 " from kredit_trans where no_rekening = ? and kode_trans = 358" +
								 " group by no_rekening";
			
			// A second handle and cursor are used for the 358 sums. Both cursors are closed before
			// the master query reuses the cursor variable on the first handle.
			SQLiteDatabase dbmin = this.getReadableDatabase();
			Cursor cursormin = dbmin.rawQuery(selectQueryMin, new String[] { String.valueOf(no_rek) });
			double tr_amount_min = 0;
			double tr_profit_min = 0;
			double tr_admin_min = 0;
			double tr_denda_min = 0;

			if(cursormin!=null) {
				if(cursormin.getCount() > 0){
					cursormin.moveToFirst();

					tr_amount_min = cursormin.getDouble(0);
					tr_profit_min = cursormin.getDouble(1);
					tr_admin_min = cursormin.getDouble(2);
					tr_denda_min = cursormin.getDouble(3);
					
				}
			}
			
			try {
				cursor.close();
			} catch (Exception e) {
			}

			try {
				cursormin.close();
			} catch (Exception e) {
			}

			//Melihat total angsuran dari rekening kredit
			selectQuery = "select nilai_pokok, nilai_profit, nilai_denda, nilai_adm,sisa_angsur from data_master_rekening_kredit where no_rekening  = ?";
			
			// Without a master row the nilai_ values stay 0, so the result is the negated net of
			// the recorded 357 and 358 sums.
			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(no_rek) });
			double nilai_pokok = 0;
			double nilai_profit = 0;
			double nilai_denda = 0;
			double nilai_adm = 0;
			
			if(cursor!=null) 
			{
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();


					nilai_pokok= cursor.getDouble(0);
					nilai_profit = cursor.getDouble(1);
					nilai_denda = cursor.getDouble(2);
					nilai_adm = cursor.getDouble(3);
				}
			} 

			try {
				cursor.close();
			} catch (Exception e) {
			}

			try {
				db.close();
			} catch (Exception e) {
			}
			
			// nilai_denda is read from column 2 and nilai_adm from column 3, following the select
			// list rather than the order of the result fields.
			jml_amount = nilai_pokok - (tr_amount - tr_amount_min);
			jml_profit = nilai_profit - (tr_profit - tr_profit_min);
			jml_admin = nilai_adm - (tr_admin - tr_admin_min);
			jml_denda = nilai_denda - (tr_denda - tr_denda_min);
			
			RecordKreTransaksi ts = new RecordKreTransaksi();
			ts.setJmlAmount(jml_amount);
			ts.setJmlProfit(jml_profit);
			ts.setJmlAdmin(jml_admin);
			ts.setJmlDenda(jml_denda);

			// adding to list
			transInfoList.add(ts);
		}
		
		try {
			cursor.close();
		} catch (Exception e) {
		}
		
		return transInfoList;
	}
	
	/**
	 * Returns the status of the first master account whose number or alternate number matches
	 * after stripping, or 9 when nothing matches or reading the row throws. Each stored value is
	 * stripped of dashes or of dots in separate comparisons, so to match, a stored number may
	 * contain only one kind of separator.
	 */
	public int get_stnasabahkre(String no) {
		int n = 9;
		no = no.replace("-", "").replace(".", "");
		String selectQuery = "SELECT  status FROM data_master_rekening_kredit where replace(no_rekening,'.','')=?"+" or replace(no_rekening,'-','')=?"+" or replace(no_alternatif,'-','')=?"+" or  replace(no_alternatif,'.','')=?";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { no, no, no, no });

		try {
			if(cursor!=null) {
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					n = cursor.getInt(0);
				}
			} 
			cursor.close();
		} catch (Exception e) {
		}
		
		try {
			db.close();
		} catch (Exception e) {
		}
		return n;
	}
	
	/**
	 * Same lookup as get_stnasabahkre but returns kolektibilitas, with the same default of 9 when
	 * no account matches.
	 */
	public int get_koleknasabahkre(String no) {
		int n = 9;
		no = no.replace("-", "").replace(".", "");
		String selectQuery = "SELECT kolektibilitas FROM data_master_rekening_kredit where replace(no_rekening,'.','')=?"+" or replace(no_rekening,'-','')=?"+" or replace(no_alternatif,'-','')=?"+" or  replace(no_alternatif,'.','')=?";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { no, no, no, no });
	
		try {
			if(cursor!=null) {
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
		
					n = cursor.getInt(0);
				}
			} 
			cursor.close();
		} catch (Exception e) {
		}
		
		try {
			db.close();
		} catch (Exception e) {
		}
		
		return n;
	}
	
	/**
	 * Sums amount over every kredit_trans row of the account dated before date, or on date at or
	 * before time, then adds the master saldo. tgl_trans is compared as a number, and time_trans
	 * is compared as an integer after its colons are removed, so 10:30:05 becomes 103005. The time
	 * argument is cast directly, so it must already be colon-free, such as 103005. Rows of every
	 * kode_trans are included.
	 */
	public double getSaldoAkhir(String no_rek, String date, String time) {
		String selectQuery = "select sum(amount) as amounts from kredit_trans where no_rekening = ?" +
				" and (cast(tgl_trans as float) < cast(? as float)"+
				" or (cast(tgl_trans as float) = cast(? as float)"+
				" and cast(replace(time_trans, ':','') as integer) <= cast(? as integer)))"+
				" order by time_trans";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(no_rek), String.valueOf(date), String.valueOf(date), String.valueOf(time) });
		double amounts = 0;
		if(cursor!=null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			amounts = cursor.getDouble(0); 
		}
		try {
			cursor.close();
		} catch (Exception e) {
		}
		
		// Without a master row saldo stays 0 and the result is the transaction sum alone.
		selectQuery = "select saldo from data_master_rekening_kredit where no_rekening  = ?";
		Cursor cursor1 = db.rawQuery(selectQuery, new String[] { String.valueOf(no_rek) });
		
		//Mencari nominal saldo rekening
		double saldo = 0;
		if(cursor1!=null && cursor1.getCount() > 0) {
			cursor1.moveToFirst();
			saldo = cursor1.getDouble(0);
		}

		try {
			cursor1.close();
		} catch (Exception e) {
		}
		try {
			db.close();
		} catch (Exception e) {
		}
		
		return saldo + amounts;
	}

	/**
	 * Totals for the user across all codes, since a code of 0 disables the code filter.
	 */
	public RekapTransaksiInfo getRekapTrans(String user) 
	{
		return getRekapTrans(0, user);
	}
	
	/**
	 * Returns the row count and the sum of amount, profit, denda, admin and setoran_tabungan for
	 * rows whose id_collector matches user. A non-zero kode_trans filters on my_kode_trans, not
	 * kode_trans, and is written into the SQL text as a quoted literal: 357 becomes
	 * my_kode_trans='357'. The total is read as a float.
	 */
	public RekapTransaksiInfo getRekapTrans(int kode_trans, String user) {
		String query = "select count(stan) as totaltrans, sum(amount+profit+denda+admin+setoran_tabungan) as totalamount from kredit_trans";
		String sWhere = " where id_collector = ?";
		if(kode_trans != 0) sWhere += " and my_kode_trans='"+kode_trans+"'";

		query += sWhere;	
	
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(user) });
		RekapTransaksiInfo rti = new RekapTransaksiInfo();
		
		// An aggregate without group by yields one row even when nothing matches; the count read
		// from it is then 0.
		if (cursor.getCount() > 0){
			if(cursor.moveToFirst()){
				rti.setTotalTransaksi(cursor.getInt(0));
				rti.setTotalAmount(cursor.getFloat(1));
			}
		} 
		
		try {
			cursor.close();
		} catch (Exception e) {
		}
		
		try {
			db.close();
		} catch (Exception e) {
		}
		
		return rti;
	}
	
	/**
	 * Delegates with an empty account number, which applies no account filter.
	 */
	public int getTransCount(String id_collector, boolean status) {
		return getTransCount(id_collector, status, "");
	}

	// Update the upload status of a transaction by receipt number
	public int updateTransStatus(String stanNumber, String msg, int status) {
		// stanNumber is matched against no_kuitansi, not stan, and every row with that receipt
		// number is updated; the return value is the number of rows changed. flag_desc is written
		// only for a message other than "00" or empty, so a success code leaves any earlier
		// description in place.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("flag", status);
		if(!msg.equals("00") && !msg.equals("")) values.put("flag_desc", msg);

		// updating row
		int ret = db.update("kredit_trans", values,  "no_kuitansi = ?",
				new String[] { stanNumber });
		
		try {
			db.close();
		} catch (Exception e) {
		}

		return ret;
	}
	
	/**
	 * Removes rows already marked uploaded (flag 1) and returns how many were deleted;
	 * deleteUploadedTrans removes the same rows without reporting a count.
	 */
	public int deleteTrans() {
		SQLiteDatabase db = this.getWritableDatabase();
		int ret = db.delete("kredit_trans", "flag = ?", 
                new String[] { "1" });
		
		try {
			db.close();
		} catch (Exception e) {
		}
		
		return ret;
	}
	
	/**
	 * Empties kredit_trans regardless of flag, including rows not yet uploaded.
	 */
	public int deleteAllTrans() {
		SQLiteDatabase db = this.getWritableDatabase();
		int ret = db.delete("kredit_trans", null, null);
		
		try {
			db.close();
		} catch (Exception e) {
		}
		
		return ret;
	}

	// flag setuju upload =1 hapus
	public void deleteUploadedTrans() {
		// Runs the delete through execSQL, which reports no row count.
		String deleteQuery = "DELETE  FROM kredit_trans" +
				" WHERE flag=1";
		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL(deleteQuery);
		db.close();

	}
	
	/**
	 * Latest row for the account number or stan, with no code excluded.
	 */
	public RecordKreTransaksi getDataTrans(String no) {
		return getDataTrans(no, null);
	}
	
	/**
	 * A non-empty kode_trans excludes that code. no is matched against the account number or stan.
	 * The newest row is chosen by tgl_trans, then time_trans, compared as text, so dates and times
	 * must be zero-padded to sort correctly.
	 */
	public RecordKreTransaksi getDataTrans(String no, String kode_trans) {
		// The account-number comparisons and the stan comparison share one stripped value, so a
		// stan given with dashes or dots is stripped too. kode_trans is bound as text and cast to
		// an integer in SQL; for example, "358" drops rows with kode_trans 358.
		no = no.replace("-", "").replace(".", "");
		String selectQuery = "SELECT  stan, no_kuitansi, tgl_trans, time_trans, no_rekening, kode_trans, my_kode_trans, amount, profit, admin, denda, setoran_tabungan, reference_id, flag, user_id FROM kredit_trans where (replace(no_rekening,'-','')=? or replace(no_rekening,'.','')=? or stan=?) ";
		String[] selectionArgs = new String[] { no, no, no };
		if(kode_trans!=null && kode_trans.length() > 0) {
			selectQuery += " and kode_trans <> cast(? as integer)";
			selectionArgs = new String[] { no, no, no, kode_trans };
		}
		selectQuery += " order by tgl_trans desc, time_trans desc limit 1";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

		RecordKreTransaksi ts = new RecordKreTransaksi();
		ts.setRecordCount(0);
		
		// A record count of 0 signals no match; otherwise it is 1 because of limit 1.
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
			ts.setProfit(cursor.getDouble(8));
			ts.setAdmin(cursor.getDouble(9));
			ts.setDenda(cursor.getDouble(10));
			ts.setSetoranTab(cursor.getDouble(11));
			ts.setReferenceId(cursor.getString(12));
			ts.setFlag(cursor.getInt(13));
			ts.setUserId(cursor.getString(14));

		}
		
		try {
			cursor.close();
		} catch (Exception e) {
		}
		
		try {
			db.close();
		} catch (Exception e) {
		}
		
		return ts;
	}

	/**
	 * Returns every row for the account number or stan, oldest first by tgl_trans then time_trans
	 * as stored. Each row carries only the date, codes and money fields, plus a label from
	 * kode_trans: 355 and 357 become ANGS, 356 and 358 REV ANGS, and any other code an empty
	 * label, because jenis is reset per row. An empty list means no match.
	 */
	public ArrayList<RecordKreTransaksi> getAllDataKreTransaksi(String no) {
		ArrayList<RecordKreTransaksi> rec = new ArrayList<RecordKreTransaksi>();
		no = no.replace("-", "").replace(".", "");
		String selectQuery = "SELECT  stan, no_kuitansi, tgl_trans, time_trans, no_rekening, kode_trans, my_kode_trans, amount, profit, admin, denda, setoran_tabungan, reference_id, flag, user_id FROM kredit_trans where replace(no_rekening,'-','')=? or replace(no_rekening,'.','')=? or stan=? order by tgl_trans, time_trans";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { no, no, no });
		if (cursor != null) {
			cursor.moveToLast();

			if (cursor.getCount() > 0) {
				int jml = cursor.getCount();

				cursor.moveToFirst();

				// The loop runs a fixed count and advances with moveToNext after each copy, so
				// each list index maps to one cursor row in order.
				for (int i = 0; i < jml; i++) {
					RecordKreTransaksi row = new RecordKreTransaksi();

					row.setTglTrans(cursor.getString(2));
					row.setKodeTrans(cursor.getInt(5));
					row.setMyKodeTrans(cursor.getInt(6));
					row.setAmount(cursor.getDouble(7));
					row.setProfit(cursor.getDouble(8));
					row.setAdmin(cursor.getDouble(9));
					row.setDenda(cursor.getDouble(10));
					row.setSetoranTab(cursor.getDouble(11));

					String jenis = "";
					switch (row.getKodeTrans()) {
						case 355:
							jenis = "ANGS";
							break;
						case 356:
							jenis = "REV ANGS";
							break;					

						case 357:
							jenis = "ANGS";
							break;
						case 358:
							jenis = "REV ANGS";
							break;					
					}
					row.setKeteranganTrans(jenis);

					rec.add(row);
					cursor.moveToNext();
				}
			}
		}

		try {
			cursor.close();
		} catch (Exception e) {
		}

		try {
			db.close();
		} catch (Exception e) {
		}

		return rec;
	}
	
	/**
	 * Because of limit 1, the parallel arrays hold at most one entry: the newest row's date,
	 * codes, amount as a float and label. A record count of 0 with no arrays set means no match.
	 */
	public RecordKreTransaksi getAllDataTrans(String no) {
		no = no.replace("-", "").replace(".", "");
		String selectQuery = "SELECT  stan, no_kuitansi, tgl_trans, time_trans, no_rekening, kode_trans, my_kode_trans, amount, profit, admin, denda, setoran_tabungan, reference_id, flag, user_id FROM kredit_trans where replace(no_rekening,'-','')=? or replace(no_rekening,'.','')=? or stan=? order by tgl_trans desc, time_trans desc limit 1";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { no, no, no });

		// looping through all rows and adding to arrays

		RecordKreTransaksi ts = new RecordKreTransaksi();
		ts.setRecordCount(0);
		
		if (cursor != null && cursor.getCount() > 0) {
			ts.setRecordCount(cursor.getCount());
			
			cursor.moveToFirst();

			int jml = cursor.getCount();
			String[] tgltrans = new String[jml];
			String keterangan[] = new String[jml];
			
			Integer[] kdtrx = new Integer[jml];
			Integer[] mykdtrx = new Integer[jml];
			
			Float[] pokok = new Float[jml];
			
			// jenis is declared outside the loop; with the single row allowed here, an unlisted
			// code leaves it empty.
			String jenis = "";
			for (int i = 0; i < cursor.getCount(); i++) {
				tgltrans[i] = cursor.getString(2);
				kdtrx[i] = cursor.getInt(5);
				mykdtrx[i] = cursor.getInt(6);
				pokok[i] = cursor.getFloat(7);

				switch (kdtrx[i]) {
					case 355:
						jenis = "ANGS";
						break;
					
					case 356:
						jenis = "REV ANGS";
						break;					
					
					case 357:
						jenis = "ANGS";
						break;
					
					case 358:
						jenis = "REV ANGS";
						break;					
				}
				keterangan[i] = jenis;
				
				cursor.moveToNext();
			}
			
			ts.setArrTglTrans(tgltrans);
			ts.setArrKdTrx(kdtrx);
			ts.setArrMyKdTrx(mykdtrx);
			ts.setArrNominal(pokok);
			ts.setArrKeterangan(keterangan);
		}
		
		try {
			cursor.close();
		} catch (Exception e) {
		}
		
		try {
			db.close();
		} catch (Exception e) {
		}
		
		return ts;
	}
	
	/**
	 * Merges kredit_trans and tab_trans into parallel arrays for a listing, ordered by date
	 * ascending and, within a date, by time descending. UNION keeps one copy of rows that are
	 * equal in all seven selected columns. Each code gets a label and a side: 250 TARIK/D, 251 and
	 * 253 REV SETOR/D, 150 and 152 SETORAN/K, 151 REV TARIK/K, 355 and 357 ANGS/K, 356 and 358 REV
	 * ANGS/D.
	 */
	public RecordKreTransaksi getAllRekapTrans() {
		String selectQuery = "select * from ("+
					"select a.tgl_trans, a.time_trans, a.no_rekening, a.kode_trans, a.my_kode_trans, a.amount, a.no_kuitansi from kredit_trans a "+ 
			 		 "union "+ 
					"select b.tgl_trans, b.time_trans, b.no_rekening, b.kode_trans, b.my_kode_trans, b.amount, b.no_kuitansi from tab_trans b "+ 
				") order by tgl_trans, time_trans desc";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to arrays

		RecordKreTransaksi ts = new RecordKreTransaksi();
		ts.setRecordCount(0);

		if (cursor != null && cursor.getCount() > 0) {
			ts.setRecordCount(cursor.getCount());

			cursor.moveToFirst();

			int jml = cursor.getCount();
			String[] nokuitansi = new String[jml];
			String[] jamtrans = new String[jml];
			String[] tgltrans = new String[jml];
			String[] norek = new String[jml];
			String keterangan[] = new String[jml];
			String dk[] = new String[jml];

			Integer[] kdtrx = new Integer[jml];
			Integer[] mykdtrx = new Integer[jml];

			Float[] pokok = new Float[jml];

			// jenis and strdk live outside the loop. A row with an unlisted code therefore repeats
			// the label and side of the row before it, or gets empty strings if it is the first
			// row.
			String jenis = "";
			String strdk = "";

			for (int i = 0; i < cursor.getCount(); i++) {
				tgltrans[i] = cursor.getString(0);
				jamtrans[i] = cursor.getString(1);
				norek[i] = cursor.getString(2);
				kdtrx[i] = cursor.getInt(3);
				mykdtrx[i] = cursor.getInt(4);
				pokok[i] = cursor.getFloat(5);
				nokuitansi[i] = cursor.getString(6);
				
				int intValue = kdtrx[i];
				if (intValue == 250) {
					jenis = "TARIK";
					strdk = "D";
				} else if (intValue == 251
						|| intValue == 253) {
					jenis = "REV SETOR";
					strdk = "D";
				} else if (intValue == 150
						|| intValue == 152) {
					jenis = "SETORAN";
					strdk = "K";
				} else if (intValue == 151) {
					jenis = "REV TARIK";
					strdk = "K";
				} else {
					switch (intValue) {
					case 355:
					case 357:
						jenis = "ANGS";
						strdk = "K";
						break;
					case 356:
					case 358:
						jenis = "REV ANGS";
						strdk = "D";
						break;

					default:
						break;
					}
				}

				keterangan[i] = jenis;
				dk[i] = strdk;

				cursor.moveToNext();
			}

			ts.setArrTglTrans(tgltrans);
			ts.setArrJamTrans(jamtrans);
			ts.setArrNoRek(norek);
			ts.setArrKdTrx(kdtrx);
			ts.setArrMyKdTrx(mykdtrx);
			ts.setArrNominal(pokok);
			ts.setArrKeterangan(keterangan);
			ts.setArrDk(dk);
		}

		try {
			cursor.close();
		} catch (Exception e) {
		}

		try {
			db.close();
		} catch (Exception e) {
		}

		return ts;
	}
	
	
	/**
	 * Builds one RecordTransaksi per row from the same union as getAllRekapTrans, except that the
	 * kredit_trans amount includes profit. An empty array, not null, is returned when no rows
	 * exist.
	 */
	public RecordTransaksi[] getAllTrans() {
		String selectQuery = "select * from ("+
					"select a.tgl_trans, a.time_trans, a.no_rekening, a.kode_trans, a.my_kode_trans, a.amount+a.profit, a.no_kuitansi from kredit_trans a "+ 
			 		 "union "+ 
					"select b.tgl_trans, b.time_trans, b.no_rekening, b.kode_trans, b.my_kode_trans, b.amount, b.no_kuitansi from tab_trans b "+ 
				") order by tgl_trans, time_trans desc";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		RecordTransaksi record[] = {};

		if (cursor != null && cursor.getCount()>0) {
		
			record = new RecordTransaksi[cursor.getCount()];
			cursor.moveToFirst();
			
			String jenis = "";
			String strdk = "";
			int kdTrx = 0;
			
			for (int i = 0; i < cursor.getCount(); i++) {
				RecordTransaksi rt = new RecordTransaksi();
				// Labels are reset for each row, so an unlisted code gets empty strings rather
				// than the previous row's values.
				jenis = "";
				strdk = "";
				rt.setTglTrans(cursor.getString(0));
				rt.setTimeTrans(cursor.getString(1));
				rt.setNoRekening(cursor.getString(2));
				
				kdTrx = cursor.getInt(3);
				rt.setKdTrx(kdTrx);
				
				rt.setMyKdTrx(cursor.getInt(4));
				rt.setPokok(cursor.getFloat(5));
				rt.setNoKuitansi(cursor.getString(6));
				
				// Same code mapping as getAllRekapTrans, plus the offline ATK codes as in
				// getRekapTrans. Unlisted codes get empty labels.
				if(kdTrx == 250) {
					jenis = "TARIK";
					strdk = "D";
				} else if(kdTrx == 150
						 || kdTrx == 152){
					jenis = "SETORAN";
					strdk = "K";
				} else if(kdTrx == 251 || kdTrx == 253){
					jenis = "REV SETOR";
					strdk = "D";
				} else if(kdTrx == 151){
					jenis = "REV TARIK";
					strdk = "K";
				} else {
					switch (kdTrx) {
						case 355:
						case 357:
							jenis = "ANGS";
							strdk = "K";
							break;
						
						case 356:
						case 358:
							jenis = "REV ANGS";
							strdk = "D";
							break;					
						case 363:
							jenis = "ANGS ATK";
							strdk = "K";
							break;
						case 364:
							jenis = "REV ANGS ATK";
							strdk = "D";
							break;
						case 158:
							jenis = "SETORAN ATK";
							strdk = "K";
							break;
						case 258:
							jenis = "REV SETORAN ATK";
							strdk = "D";
							break;
					}					
				}

				
				rt.setKeterangan(jenis);
				rt.setDC(strdk);
				record[i] = rt;
					
				cursor.moveToNext();
			}
		}
		
		try {
			cursor.close();
		} catch (Exception e) {
		}
		
		try {
			db.close();
		} catch (Exception e) {
		}

		return record;
	}	

	/**
	 * Counts rows in the named table whose flag is 0, 2 or 4. The table name is quoted before use
	 * and also serves as the alias of the count column.
	 */
	public int getAllGroupRekapTransOff(String tabel) {
		String quotedTabel = quoteIdentifier(tabel);
		String selectQuery = "select count(*) " +quotedTabel+" from "+quotedTabel+" where (flag = 0 or flag = 2 or flag = 4)";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		int jml = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			jml = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		
		return jml;
	}

	/**
	 * Totals amounts by label over both transaction tables in two stages. The inner query groups
	 * rows by kode_trans and my_kode_trans and labels each group from kode_trans. The outer query
	 * sums those groups per label and assigns a side: SETORAN, ANGS and REV TARIK map to D, and
	 * TARIK, REV ANGS and REV SETORAN map to K. Codes outside the case list get a null label and
	 * collect into a single group with a null side.
	 */
	public RecordKreTransaksi getAllGroupRekapTrans() {
		String selectQuery = "select keterangan, sum(amount) amount, case "+ 
							"\twhen keterangan = 'SETORAN' "+
							"\t\tor keterangan = 'ANGS' "+ 
							"\t\tor keterangan = 'REV TARIK' "+ 
							"\t\tthen 'D'"+
							"\twhen keterangan = 'TARIK' "+ 
							"\t\tor keterangan = 'REV ANGS' "+ 
							"\t\tor keterangan = 'REV SETORAN' "+ 
							"\t\tthen 'K'"+
							" end dk"+ 
							" from ( "+
							"select kode_trans, my_kode_trans, sum(amount)amount, "+ 
							"case "+ 
							"\twhen kode_trans = 150 "+ 
							"\t\tor kode_trans = 152 then 'SETORAN'"+
							"\twhen kode_trans = 355 "+ 
							"\t\tor kode_trans = 357 then 'ANGS'"+
							"\twhen kode_trans = 251 "+ 
							"\t\tor kode_trans = 253 then 'REV SETORAN'"+
							"\twhen kode_trans = 356 "+ 
							"\t\tor kode_trans = 358 then 'REV ANGS'"+
							"\twhen kode_trans = 250 then 'TARIK'"+ 
							"\twhen kode_trans = 151 then 'REV TARIK' end keterangan from ("+ 
							" \tselect a.tgl_trans, a.time_trans, a.no_rekening, a.kode_trans, a.my_kode_trans, a.amount "+
							"\tfrom kredit_trans a "+
							"\tunion "+ 
							"\tselect b.tgl_trans, b.time_trans, b.no_rekening, b.kode_trans, b.my_kode_trans, b.amount "+ 
							"\tfrom tab_trans b "+ 
							"\t) group by kode_trans, my_kode_trans"+ 
							" ) group by keterangan";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to arrays

		RecordKreTransaksi ts = new RecordKreTransaksi();
		ts.setRecordCount(0);
		
		if (cursor != null && cursor.getCount() > 0) {
			ts.setRecordCount(cursor.getCount());
			
			cursor.moveToFirst();

			int jml = cursor.getCount();
			String keterangan[] = new String[jml];
			
			Float[] pokok = new Float[jml];
			
			String[] dk = new String[jml];
			
			// Each output row fills one slot of each array: the label, the summed amount as a
			// float and the side.
			for (int i = 0; i < cursor.getCount(); i++) {
				keterangan[i] = cursor.getString(0);
				pokok[i] = cursor.getFloat(1);
				dk[i] = cursor.getString(2);
				
				cursor.moveToNext();
			}
			
			ts.setArrNominal(pokok);
			ts.setArrKeterangan(keterangan);
			ts.setArrDk(dk);
		}
		
		try {
			cursor.close();
		} catch (Exception e) {
		}
		
		try {
			db.close();
		} catch (Exception e) {
		}
		
		return ts;
	}	

	/**
	 * Returns fixed slots 0 to 3 for SETORAN, REV SETORAN, ANGS and REV ANGS, preset with labels
	 * and menu codes. The slots are overwritten with counts and sums for kode_trans 152, 253, 357
	 * and 358 respectively. ID is written into the SQL text as a number. If both tables hold the
	 * same code, the union yields two rows for it and one replaces the other in its slot.
	 */
	public RecordTransaksi[] getRekapTrans(int ID) {
		
		RecordTransaksi record[] = {
			new RecordTransaksi("SETORAN", "3001"),
			new RecordTransaksi("REV SETORAN", "30051"),
			new RecordTransaksi("ANGS", "3003"),
			new RecordTransaksi("REV ANGS", "30053")
		};
		// kredit_trans sums include profit, admin and denda, while tab_trans sums amount alone.
		String selectQuery =  "select count(trans_id) as jml_trans, sum(amount) as amount, kode_trans from tab_trans where user_id = "+ID+" group by kode_trans having count(trans_id) > 0" +
							" UNION "+
						  "select count(trans_id) as jml_trans, sum(amount+profit+admin+denda) as amount, kode_trans from kredit_trans where user_id = "+ID+" group by kode_trans having count(trans_id) > 0";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		RecordTransaksi rt ;
		
		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			
			String keterangan="", dk="", kdMenu="";
			for (int i = 0; i < cursor.getCount(); i++) {		
				// idx starts past the last slot for every row, so codes without an explicit idx
				// (363, 364, 158, 258, 157 and any unlisted code) get a new slot appended. Labels
				// declared outside the loop carry over from the previous row for unlisted codes.
				int idx = record.length;
				rt = new RecordTransaksi();
				
				int kdTrx = cursor.getInt(2);
				switch (kdTrx) {
				case 357:
							idx = 2;
							keterangan = "ANGS";
							dk = "K";
							kdMenu = "3003";
							break;

				case 363:
							keterangan = "ANGS ATK";
							dk = "K";
							kdMenu = "3003";
							break;					

				case 358:
							idx = 3;
							keterangan = "REV ANGS";
							dk = "D";
							kdMenu = "30053";
							break;

				case 364:
							keterangan = "REV ANGS ATK";
							dk = "D";
							kdMenu = "30053";
							break;					
				case 152:
							idx = 0;
							keterangan = "SETORAN";
							dk = "K";
							kdMenu = "3001";
							break;

				case 158:
							keterangan = "SETORAN ATK";
							dk = "K";
							kdMenu = "3001";
							break;
				case 253:
							idx = 1;
							keterangan = "REV SETORAN";
							dk = "D";
							kdMenu = "30051";
							break;

				case 258:
							keterangan = "REV SETORAN ATK";
							dk = "D";
							kdMenu = "30051";
							break;
				case 157:
					keterangan = "REV TARIK ATK";
					dk = "K";
					kdMenu = "30052";
					break;
				}
				// Growing the array by one keeps every earlier slot, including the four preset
				// ones.
				if (idx == record.length) record = Arrays.copyOf(record, idx + 1);
				rt.setIntegerValue(cursor.getInt(0));
				rt.setPokok(cursor.getDouble(1));
				rt.setDC(dk);
				rt.setKeterangan(keterangan);
				rt.setKodeMenu(kdMenu);
				record[idx] = rt;
				
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return record;
	}

	/**
	 * Returns true when a registered customer with identity number noKtp owns a credit account
	 * whose number or alternate number equals no_rek exactly; no separators are stripped here.
	 */
	public boolean getValidasi(String noKtp, String no_rek) {
		String validasi = "Select data_register_nasabah.nasabah_id,data_master_rekening_kredit.no_rekening from data_master_rekening_kredit inner join data_register_nasabah on data_register_nasabah.nasabah_id = data_master_rekening_kredit.nasabah_id where data_register_nasabah.no_id =? and (data_master_rekening_kredit.no_rekening = ? or data_master_rekening_kredit.no_alternatif = ?)";
		Boolean status_validate = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(validasi, new String[] { String.valueOf(noKtp), String.valueOf(no_rek), String.valueOf(no_rek) });
		
		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			status_validate = true;
			
		}
		
		try {
			cursor.close();
		} catch (Exception e) {
		}
		
		try {
			db.close();
		} catch (Exception e) {
		}
		
		return status_validate;
	}

	/**
	 * Reads tab_trans rows with kode_trans 152 for the user and account. Literal zeros fill the
	 * profit, admin, denda and setoran_tabungan positions so the column order fits getTransInfo.
	 * No match yields one blank record.
	 */
	public List<RecordKreTransaksi> getTransAllByNoreknews(String id_user, String noRek) {
		
		noRek = noRek.replace("-", "").replace(".", "");
		String selectQuery = "SELECT stan,no_kuitansi,tgl_trans,time_trans,"+"\n"+
			"no_rekening,kode_trans,my_kode_trans,amount,0,0,0,0,reference_id,flag,user_id,keterangan1 FROM tab_trans where user_id=? and kode_trans='152' and (replace(no_rekening,'-','')=? or replace(no_rekening,'.','')=?)";
		return getTransInfo(selectQuery, new String[] { String.valueOf(id_user), noRek, noRek });
	}

	/**
	 * Applies the same filters as getAllTransInfo but selects every column, so
	 * getTransInfoCetakUlang can also read the transaction id in column 0.
	 */
	public List<RecordKreTransaksi> getTransAllByNoreknew(String id_collector, String noRek) {
		noRek = noRek.trim();		
		noRek = noRek.replace("-", "").replace(".", "");
		String selectQuery = "SELECT  * FROM kredit_trans where user_id=?";
		String[] selectionArgs = new String[] { String.valueOf(id_collector) };
		
		if(!noRek.equals("")) {
			selectQuery += " and (replace(no_rekening,'-','')=? or replace(no_rekening,'.','')=?)";
			selectionArgs = new String[] { String.valueOf(id_collector), noRek, noRek };
		}

		return getTransInfoCetakUlang(selectQuery, selectionArgs);
	}
}
