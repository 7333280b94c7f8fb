package com.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.db.helper.RecordRegistrasiNas;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store for customer registration rows in data_register_nasabah. Each method opens and
 * closes its own handle.
 */
public class CRUDRegNasabah extends com.db.helper.DatabaseHandler{

	public CRUDRegNasabah(Context context) {
		super(context, "/Android/data/com.android.data/cache/log/file");
	}
	
				
	/**
	 * Inserts when the lookup finds nothing, otherwise updates. Returns the insert row id (-1 on
	 * failure) or the updated row count.
	 */
	public long addRegNasabah(RecordRegistrasiNas regnas){

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		long res = 0;

		// The lookup compares no_alternatif with the getRidnas value. Any non-zero count leads to
		// the update branch.
		Cursor myCursor = db.rawQuery("select * from data_register_nasabah where no_alternatif = ?", new String[] { String.valueOf(regnas.getRidnas()) });
		if(myCursor.getCount()==0) {
			/** PUT NASABAH ID **/
			/** PUT NO ALTERNATIF **/
			/** PUT NAMA NASABAH **/
			/** PUT NAMA ALIAS **/
			/** PUT JENIS KELAMIN **/
			/** PUT ALAMAT NASABAH **/
			/** PUT NAMA IBU KANDUNG **/
			/** PUT TEMPAT LAHIR **/
			/** PUT TANGGAL LAHIR **/
			/** PUT JENIS IDENTITAS **/
			/** PUT NO IDENTITAS **/
			/** PUT KODE KANTOR **/
			/** PUT TANGGAL REGISTER **/
			/** PUT USER ID **/
			/** PUT FLAG **/
			/** PUT NOMER HANDPHONE**/
			values.put("nasabah_id", regnas.getRidnas());
			values.put("no_alternatif", regnas.getRnoalt());
			values.put("nama_nasabah", regnas.getRnamanas());
			values.put("nama_alias", regnas.getRaliasnas());
			values.put("jenis_kelamin", regnas.getRjk());
			values.put("alamat", regnas.getRalamatnas());
			values.put("nama_ibu_kandung", regnas.getRnmibunas());
			values.put("tempat_lahir", regnas.getRtptlahirnas());
			values.put("tgl_lahir", regnas.getRtgllahirnas());
			values.put("jenis_id", regnas.getRjid());
			values.put("no_id", regnas.getRnojidnas());
			values.put("kode_kantor", regnas.getRid_lkm());
			values.put("tgl_register", regnas.getRtglreg());
			values.put("hp", regnas.getRnohp());
			values.put("user_id", regnas.getRid_user());
			values.put("flag", regnas.getRflag());
			res = db.insert("data_register_nasabah", null, values);


		}else{
			// nasabah_id is not in the update set because it is the update key. no_alternatif,
			// however, is rewritten.
			values.put("no_alternatif", regnas.getRnoalt());
			values.put("nama_nasabah", regnas.getRnamanas());
			values.put("nama_alias", regnas.getRaliasnas());
			values.put("jenis_kelamin", regnas.getRjk());
			values.put("alamat", regnas.getRalamatnas());
			values.put("nama_ibu_kandung", regnas.getRnmibunas());
			values.put("tempat_lahir", regnas.getRtptlahirnas());
			values.put("tgl_lahir", regnas.getRtgllahirnas());
			values.put("jenis_id", regnas.getRjid());
			values.put("no_id", regnas.getRnojidnas());
			values.put("kode_kantor", regnas.getRid_lkm());
			values.put("tgl_register", regnas.getRtglreg());
			values.put("hp", regnas.getRnohp());
			values.put("user_id", regnas.getRid_user());
			values.put("flag", regnas.getRflag());
			// Every row sharing this nasabah_id is overwritten.
			res = db.update("data_register_nasabah", values,"nasabah_id = ?", new String[] { String.valueOf(regnas.getRidnas()) });

		}
		 
		
		db.close();
		return res;
	}
	
	/**
	 * Returns registrations with flag 0, or an empty list if there are none.
	 */
	public List<RecordRegistrasiNas> getTransForUpload() {
		List<RecordRegistrasiNas> transInfoList = new ArrayList<RecordRegistrasiNas>();
		// The explicit column list fixes the cursor indices, so the reads below follow this SELECT
		// order rather than the table order. hp is last, at index 15.
		String selectQuery = "SELECT nasabah_id, no_alternatif, nama_nasabah, nama_alias, jenis_kelamin , "+
                " alamat, nama_ibu_kandung, tempat_lahir, tgl_lahir, jenis_id, "+
                "no_id, kode_kantor, tgl_register, user_id, flag,hp FROM data_register_nasabah where flag=" + 0;

		SQLiteDatabase db = this.getWritableDatabase();
			     		     
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		RecordRegistrasiNas ts = new RecordRegistrasiNas();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {             
				// A new record is made for each row so list entries stay independent.
				ts = new RecordRegistrasiNas();
				
				/**
				 * urutan closer record
				 * 0. id nasabah
				 * 1. no alternatif
				 * 2. nama nasabah
				 * 3. alias
				 * 4. jenis kelamin
				 * 5. alamat
				 * 6. nama ibu kandung
				 * 7. tmpat lahir
				 * 8. tanggal lahir
				 * 9. jenis identitas
				 * 10. no identitas
				 * 11. kode kantor
				 * 12. tgl register
				 * 13. id user
				 * 14. flag
				 * 15. handphone
				 * */ 
			
			
				// id nasabah
                ts.setRidnas(cursor.getString(0)); 
                // no alternatif
                ts.setRnoalt(cursor.getString(1));
                // nama nasabah
                ts.setRnamanas(cursor.getString(2));     
                // alias nasabah
                ts.setRaliasnas(cursor.getString(3));
                // jenis kelamin
                ts.setRjk(cursor.getString(4));
                // alamat nasabah
                ts.setRalamatnas(cursor.getString(5));  
                // nama ibu kandung 
                ts.setRnmibunas(cursor.getString(6));
                // tempat lahir
                ts.setRtptlahirnas(cursor.getString(7));
                // tgl lahir
                ts.setRtgllahirnas(cursor.getString(8)); 
                // jenis identitas
                ts.setRjid(cursor.getInt(9));
                // no identitas
                ts.setRnojidnas(cursor.getString(10));
                // kode kantor
                ts.setRkdkantor(cursor.getString(11));
                // tgl register
                ts.setRtglreg(cursor.getString(12));
                 // user id
                ts.setRid_user(cursor.getString(13));
                // flag
				ts.setRflag(cursor.getInt(14));
				// nomer handphone
				ts.setRnohp(cursor.getString(15));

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
		int ret = db.update("data_register_nasabah", values, "no_alternatif" + " = ?", new String[] { stanNumber });

		try{db.close();}catch(Exception e){}
		return ret;
		    
	}


	
}
