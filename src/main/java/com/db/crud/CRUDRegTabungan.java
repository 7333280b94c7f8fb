package com.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.db.helper.RecordRegistrasiTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store for savings account rows in data_master_rekening_tabung. Each method opens and
 * closes its own handle.
 */
public class CRUDRegTabungan extends com.db.helper.DatabaseHandler{

	public CRUDRegTabungan(Context context) {
		super(context, "/Android/data/com.android.data/cache/log/file");
	}
	
	/**
	 * Inserts when the lookup finds nothing, otherwise updates. Returns the insert row id (-1 on
	 * failure) or the updated row count.
	 */
	public long addRegTabungan(RecordRegistrasiTab regtab){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		long res = 0;
		// The lookup compares no_alternatif with the getRnorek value. Only the row count decides
		// the branch.
		Cursor myCursor = db.rawQuery("select * from data_master_rekening_tabung where no_alternatif = ?", new String[] { String.valueOf(regtab.getRnorek()) });
		if(myCursor.getCount()==0) {
			/** NO REKENING GATE**/
			/** NO ALTERNATIF **/
			/** NASABAH ID **/
			/** KANTOR KODE **/
			/** REGISTER DATE **/
			/** VALIDATE DATE **/
			/** VALIDATE TIME **/
			/** SALDO **/
			/** SALDO BLOKIR**/
			/** MINIMUM **/
			/** KODE PEMILIK **/
			/** KODE PRODUK **/
			/** KODE INTEGRASI **/
			/** KODE KELOMPOK 1 **/
			/** KODE KELOMPOK 2 **/
			/** KODE KELOMPOK 3 **/
			/** USER ID **/
			/** FLAG **/
			/** STATUS **/
			values.put("no_rekening", regtab.getRnorek());
			values.put("no_alternatif", regtab.getRnoalt());
			values.put("nasabah_id", regtab.getRnasid());
			values.put("kode_kantor", regtab.getRkdkantor());
			values.put("tgl_register", regtab.getRtglreg());
			values.put("valid_date", regtab.getRvaliddate());
			values.put("valid_time", regtab.getRvalidtime());
			values.put("saldo", regtab.getRsaldo());
			// saldo_blokir always starts as "0" regardless of the record's contents.
			values.put("saldo_blokir", "0");
			values.put("minimum", regtab.getRminimum());
			values.put("setoran_min", regtab.getRsetormin());
			values.put("kode_pemilik", regtab.getRkdpemilik());
			values.put("kode_produk", regtab.getRkdproduk());
			values.put("kode_integrasi", regtab.getRkdint());
			values.put("kode_group1", regtab.getRkdgr1());
			values.put("kode_group2", regtab.getRkdgr2());
			values.put("kode_group3", regtab.getRkdgr3());
			values.put("user_id", regtab.getRid_user());
			values.put("flag", regtab.getRflag());
			values.put("status", regtab.getRstatus());
			values.put("nama_qq", "");
			res = db.insert("data_master_rekening_tabung", null, values);
		}
		else{
			// The update also writes saldo_blokir "0", so every re-registration clears any blocked
			// amount. status is not in the update set and keeps its stored value.
			String blokir = "0";
			values.put("no_alternatif", regtab.getRnoalt());
			values.put("nasabah_id", regtab.getRnasid());
			values.put("kode_kantor", regtab.getRkdkantor());
			values.put("tgl_register", regtab.getRtglreg());
			values.put("valid_date", regtab.getRvaliddate());
			values.put("valid_time", regtab.getRvalidtime());
			values.put("saldo", regtab.getRsaldo());
			values.put("minimum", regtab.getRminimum());
			values.put("setoran_min", regtab.getRsetormin());
			values.put("kode_pemilik", regtab.getRkdpemilik());
			values.put("kode_produk", regtab.getRkdproduk());
			values.put("kode_integrasi", regtab.getRkdint());
			values.put("kode_group1", regtab.getRkdgr1());
			values.put("kode_group2", regtab.getRkdgr2());
			values.put("kode_group3", regtab.getRkdgr3());
			values.put("user_id", regtab.getRid_user());
			values.put("flag", regtab.getRflag());
			values.put("saldo_blokir", blokir);
			values.put("nama_qq", "");
			// The update is keyed by no_rekening. All rows sharing that number are changed.
			res = db.update("data_master_rekening_tabung", values,"no_rekening = ?", new String[] { String.valueOf(regtab.getRnorek()) });
		}

		db.close();
		return res;
	}
	
	/**
	 * Returns savings rows with flag 0, or an empty list if there are none.
	 */
	public List<RecordRegistrasiTab> getTransForUpload() {
		List<RecordRegistrasiTab> transInfoList = new ArrayList<RecordRegistrasiTab>();
		// SELECT * makes the reads below positional. Indices 8, 17 and 19 are skipped, and
		// setoran_min is read from index 20, so the table needs at least 21 columns in this order.
		String selectQuery = "SELECT * FROM data_master_rekening_tabung where flag=" + 0;
	 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		RecordRegistrasiTab ts = new RecordRegistrasiTab();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {             
				// A new record is made for each row so list entries stay independent.
				ts = new RecordRegistrasiTab();
				
				/**
				 * urutan closer record
				 * 0. no rekening
				 * 1. no alternatif
				 * 2. nasabah id
				 * 3. kode kantor
				 * 4. tgl register
				 * 5. validation date
				 * 6. validation time
				 * 7. saldo
				 * 9. minimum
				 * 10. kode pemilik
				 * 11. kode produk
				 * 12. kode integrasi
				 * 13. kode grup 1
				 * 14. kode grup 2
				 * 15. kode grup 3
				 * 16. user id
				 * 18. flag
				 * 20. setoran minimum
				 * */
			
			
				// no rekening
				ts.setRnorek(cursor.getString(0)); 
                // no alternatif
                ts.setRnoalt(cursor.getString(1));
                // rnasid
                ts.setRnasid(cursor.getString(2));     
                // rid lkm
                ts.setRid_lkm(cursor.getString(3));
                // tglreg
                ts.setRtglreg(cursor.getString(4));
                // valid date
                ts.setRvaliddate(cursor.getString(5));  
                // valid time
                ts.setRvalidtime(cursor.getString(6));
                // saldo
                ts.setRsaldo(cursor.getString(7));
				ts.setRsaldo(cursor.getString(7));
              	// minimum
				ts.setRminimum(cursor.getString(9));
				//SETOR MINIMUM
				ts.setRsetormin(cursor.getString(20));
                // rkdpemilik
                ts.setRkdpemilik(cursor.getString(10)); 
                // rkdproduk
                ts.setRkdproduk(cursor.getString(11));
                // rkdint
                ts.setRkdint(cursor.getString(12));   
                // rkdgr1
                ts.setRkdgr1(cursor.getString(13)); 
                // rkdgr2
                ts.setRkdgr2(cursor.getString(14)); 
                // rkdgr3
                ts.setRkdgr3(cursor.getString(15)); 
                // rid_user
                ts.setRid_user(cursor.getString(16));
                // flag
                ts.setRflag(cursor.getInt(18));

				transInfoList.add(ts);
							
						
			} while (cursor.moveToNext());
		}
		try {cursor.close();} catch (Exception e) { }
		try{db.close();}catch(Exception e){}
		return transInfoList;
	}
	/**
	 * Sets flag on rows matching no_alternatif and returns the count. flag_desc is written only
	 * when msg is neither "00" nor empty, and msg must not be null.
	 */
	public int updateTransStatus(String stanNumber, String msg, int status) {
		 
		SQLiteDatabase db = this.getWritableDatabase();
 
		ContentValues values = new ContentValues();
		values.put("flag", status);
		if (msg.equals("00") == false && msg.equals("") == false) {
			values.put("flag_desc", msg);
		}
		
	 
		// updating row
		int ret = db.update("data_master_rekening_tabung", values, "no_alternatif" + " = ?", new String[] { stanNumber });

		try{db.close();}catch(Exception e){}
		return ret;
		    
	}


	
}
