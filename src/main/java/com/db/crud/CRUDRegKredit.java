package com.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.db.helper.RecordRegistrasiKre;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store for credit account rows in data_master_rekening_kredit. Each public method opens its
 * own database handle and closes it before returning, so callers hold no open connection between
 * calls.
 */
public class CRUDRegKredit extends com.db.helper.DatabaseHandler{

	public CRUDRegKredit(Context context) {
		// Every instance passes the same fixed path string to the parent, so the registration CRUD
		// classes built this way all point at one location.
		super(context, "/Android/data/com.android.data/cache/log/file");
	}
	
				
	/**
	 * Inserts the record when the lookup finds no row, otherwise updates. Returns the insert row
	 * id (-1 if SQLite rejects the insert) or the number of rows changed by the update, which is 0
	 * when no row matched.
	 */
	public long addRegKredit(RecordRegistrasiKre regkredit){

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		long res = 0;

		 // The lookup compares no_alternatif with the getRnorek value. Only the row count matters:
		 // zero rows leads to insert, and one or more rows leads to update.
		 Cursor myCursor = db.rawQuery("select * from data_master_rekening_kredit where no_alternatif = ?", new String[] { String.valueOf(regkredit.getRnorek()) });
		 if(myCursor.getCount()==0) {
			 /** NO REKENING GATE **/
			 /** NO ALTERNATIF **/
			 /** NASABAH ID **/
			 /** TGL REGISTER **/
			 /** KODE KANTOR **/
			 /** KODE TYPE **/
			 /** KODE PRODUK **/
			 /** KODE INTEGRASI **/
			 /** KODE KELOMPOK 1 **/
			 /** KODE KELOMPOK 2 **/
			 /** KODE KELOMPOK 3 **/
			 /** KODE SATUAN WAKTU **/
			 /** JUMLAH ANGSURAN **/
			 /** TGL JATUH TEMPO **/
			 /** TGL TAGIH **/
			 /** JUMLAH PINJAMAN **/
			 /** JUMLAH MARK UP **/
			 /** SUKU BUNGA PERTAHUN **/
			 /** PERIODE ANGSURAN **/
			 /** ADMINISTRASI LAINNYA **/
			 /** ANGSURAN KE **/
			 /** NILAI POKOK **/
			 /** NILAI PROFIT **/
			 /** NILAI DENDA **/
			 /** NILAI ADMINISTRASI **/
			 /** SISA ANGSURAN **/
			 /** VALIDATION DATE **/
			 /** VALIDATION TIME **/
			 /** USER ID **/
			 /** FLAG **/
			 /** STATUS **/

			 values.put("no_rekening", regkredit.getRnorek());
			 // ContentValues keys must match the column names exactly. A null getter value is
			 // stored as SQL NULL.
			 values.put("no_alternatif", regkredit.getRnoalt());
			 values.put("nasabah_id", regkredit.getRnasid());
			 values.put("tgl_realisasi", regkredit.getRtglreg());
			 values.put("kode_kantor", regkredit.getRkdkantor());
			 values.put("kode_type", regkredit.getRtype());
			 values.put("kode_produk", regkredit.getRkdproduk());
			 values.put("kode_integrasi", regkredit.getRkdint());
			 values.put("kode_group1", regkredit.getRkdgr1());
			 values.put("kode_group2", regkredit.getRkdgr2());
			 values.put("kode_group3", regkredit.getRkdgr3());
			 values.put("kode_satuan_waktu", regkredit.getRsatuanwaktu());
			 values.put("jml_angsuran", regkredit.getRjmlangsuran());
			 values.put("tgl_jatuh_tempo", regkredit.getRtgljtempo());
			 values.put("tgl_tagihan", regkredit.getRtgltagih());
			 values.put("jml_pinjaman", regkredit.getRjmlpinjam());
			 values.put("jml_mark_up", regkredit.getRjmlmarkup());
			 values.put("suku_bunga_pertahun", regkredit.getRskbunga());
			 values.put("periode_angsuran", regkredit.getRperiode());
			 values.put("adm_lainnya", regkredit.getRadmlain());
			 values.put("angsuran_ke", regkredit.getRangske());
			 values.put("nilai_pokok", regkredit.getRnpokok());
			 values.put("nilai_profit", regkredit.getRnprofit());
			 values.put("nilai_denda", regkredit.getRndenda());
			 values.put("nilai_adm", regkredit.getRnadm());
			 values.put("sisa_angsur", regkredit.getRsangsur());
			 values.put("valid_date", regkredit.getRvaliddate());
			 values.put("valid_time", regkredit.getRvalidtime());
			 values.put("user_id", regkredit.getRid_user());
			 values.put("flag", regkredit.getRflag());
			 values.put("status", regkredit.getRstatus());
			 // kolektibilitas is written as "L" only on insert. The update branch never touches
			 // it, so a stored value survives re-registration.
			 values.put("kolektibilitas","L");
			 values.put("provisi", regkredit.getProvisi());
			 // nama_qq is blanked on both insert and update, so any stored value is overwritten
			 // each time.
			 values.put("nama_qq", "");
			 res = db.insert("data_master_rekening_kredit", null, values);


		 }else{
			 // no_rekening and no_alternatif are left out of the update set, so the stored key
			 // columns keep their values.
			 values.put("nasabah_id", regkredit.getRnasid());
			 values.put("tgl_realisasi", regkredit.getRtglreg());
			 values.put("kode_kantor", regkredit.getRkdkantor());
			 values.put("kode_type", regkredit.getRtype());
			 values.put("kode_produk", regkredit.getRkdproduk());
			 values.put("kode_integrasi", regkredit.getRkdint());
			 values.put("kode_group1", regkredit.getRkdgr1());
			 values.put("kode_group2", regkredit.getRkdgr2());
			 values.put("kode_group3", regkredit.getRkdgr3());
			 values.put("kode_satuan_waktu", regkredit.getRsatuanwaktu());
			 values.put("jml_angsuran", regkredit.getRjmlangsuran());
			 values.put("tgl_jatuh_tempo", regkredit.getRtgljtempo());
			 values.put("tgl_tagihan", regkredit.getRtgltagih());
			 values.put("jml_pinjaman", regkredit.getRjmlpinjam());
			 values.put("jml_mark_up", regkredit.getRjmlmarkup());
			 values.put("suku_bunga_pertahun", regkredit.getRskbunga());
			 values.put("periode_angsuran", regkredit.getRperiode());
			 values.put("adm_lainnya", regkredit.getRadmlain());
			 values.put("angsuran_ke", regkredit.getRangske());
			 values.put("nilai_pokok", regkredit.getRnpokok());
			 values.put("nilai_profit", regkredit.getRnprofit());
			 values.put("nilai_denda", regkredit.getRndenda());
			 values.put("nilai_adm", regkredit.getRnadm());
			 values.put("sisa_angsur", regkredit.getRsangsur());
			 values.put("valid_date", regkredit.getRvaliddate());
			 values.put("valid_time", regkredit.getRvalidtime());
			 values.put("user_id", regkredit.getRid_user());
			 values.put("flag",regkredit.getRflag());
			 values.put("status", regkredit.getRstatus());
			 values.put("provisi", regkredit.getProvisi());
			 values.put("nama_qq", "");
			 // The update matches by no_rekening. Every row sharing that number is changed, and
			 // the count is returned.
			 res = db.update("data_master_rekening_kredit", values, "no_rekening = ?", new String[] { String.valueOf(regkredit.getRnorek()) });

		 }
		 
		
		// The handle is closed here, so it must not be reused after the call.
		db.close();
		return res;
	}
	
	/**
	 * Collects rows still marked flag 0 for upload. Callers mark them later through
	 * updateTransStatus. Returns an empty list when no row matches.
	 */
	public List<RecordRegistrasiKre> getTransForUpload() {
		List<RecordRegistrasiKre> transInfoList = new ArrayList<RecordRegistrasiKre>();
		// The literal 0 is compared in SQL. A row whose flag is NULL does not match and is never
		// returned.
		String selectQuery = "SELECT * FROM data_master_rekening_kredit where flag=" + 0;
	 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		RecordRegistrasiKre ts = new RecordRegistrasiKre();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			// Columns are read by position from SELECT *, so the table's column order must keep
			// indices 0 to 29 as listed below. Adding or reordering columns shifts every later
			// value.
			do {             
				// A new record is made for each row so list entries never share one object.
				ts = new RecordRegistrasiKre();
				
				/**
				 * urutan closer record
				 * 0. no rek gate
				 * 1. no_alternatif
				 * 2. nasabah id
				 * 3. tanggal register
				 * 4. kode kantor
				 * 5. type (akad)
				 * 6. kode produk
				 * 7. kode integrasi
				 * 8. kode group 1
				 * 9. kode group 2
				 * 10. kode group 3
				 * 11. kode satuan waktu
				 * 12. jumlah angsuran
				 * 13. tgl jatuh tempo
				 * 14. tgl tagih
				 * 15. jumlah pinjaman
				 * 16. jumlah markup
				 * 17. suku bunga pertahun
				 * 18. periode angsuran
				 * 19. administrasi lainnya
				 * 20. angsuran ke
				 * 21. nilai pokok
				 * 22. nilai profit
				 * 23. nilai denda
				 * 24. nilai administrasi
				 * 25. sisa angsuran
				 * 26. valid date
				 * 27. valid time
				 * 28. user id
				 * 29. flag
				 * */ 
			
			
				// no rekening gate
				ts.setRnorek(cursor.getString(0)); 
                // no alternatif
                ts.setRnoalt(cursor.getString(1));
                // nasabah id
                ts.setRnasid(cursor.getString(2));     
                // tanggal register
                ts.setRtglreg(cursor.getString(3));
                // kode kantor
                ts.setRid_lkm(cursor.getString(4));
                // type akad
                ts.setRtype(cursor.getString(5));  
                // kode produk
                ts.setRkdproduk(cursor.getString(6));
                // kode integrasi
                ts.setRkdint(cursor.getString(7));
                // kode group 1
                ts.setRkdgr1(cursor.getString(8)); 
                // kode group 2
                ts.setRkdgr2(cursor.getString(9));
                // kode group 3
                ts.setRkdgr3(cursor.getString(10));
                // kode satuan waktu
                ts.setRsatuanwaktu(cursor.getString(11));
                // jumlah angsuran
                ts.setRjmlangsuran(cursor.getString(12));
                // jatuh tempo
                ts.setRtgljtempo(cursor.getString(13));
                // tgl tagih
                ts.setRtgltagih(cursor.getString(14));
                // jumlah pinjaman
                ts.setRjmlpinjam(cursor.getString(15));
                // jumlah mark up
                ts.setRjmlmarkup(cursor.getString(16));
                // suku bunga pertahun
                ts.setRskbunga(cursor.getString(17));
                // periode angsuran
                ts.setRperiode(cursor.getString(18));
                // administrasi lainnya
                ts.setRadmlain(cursor.getString(19));
                // angsuran ke
                ts.setRangske(cursor.getString(20));
                // nilai pokok
                ts.setRnpokok(cursor.getString(21));
                // nilai profit
                ts.setRnprofit(cursor.getString(22));
                // nilai denda
                ts.setRndenda(cursor.getString(23));
                // nilai administrasi
                ts.setRnadm(cursor.getString(24));
                // sisa angsuran
                ts.setRsangsur(cursor.getString(25));
				// validasi date
				ts.setRvaliddate(cursor.getString(26));
				// validasi time
				ts.setRvalidtime(cursor.getString(27));
				// user id
				ts.setRid_user(cursor.getString(28));
				// flag
				ts.setRflag(cursor.getInt(29));
				ts.setProvisi(cursor.getString(cursor.getColumnIndex("provisi")));

				transInfoList.add(ts);
							
						
			} while (cursor.moveToNext());
		}
		// Close failures are swallowed so the collected list is still returned.
		try {cursor.close();} catch (Exception e) { }
		try{db.close();}catch(Exception e){}
		return transInfoList;
	}
	/**
	 * Sets flag to status on every row whose no_alternatif equals stanNumber and returns the
	 * number of rows changed. msg must not be null, because equals is called on it.
	 */
	public int updateTransStatus(String stanNumber, String msg, int status) {
		 
		SQLiteDatabase db = this.getWritableDatabase();
 
		ContentValues values = new ContentValues();
		values.put("flag", status);
		// "00" and the empty string leave flag_desc unchanged. Any other code is stored: for
		// example msg "05" writes "05", while msg "00" keeps the previous description.
		if (msg.equals("00") == false && msg.equals("") == false) {
			values.put("flag_desc", msg);
		}
		
	 
		// updating row
		int ret = db.update("data_master_rekening_kredit", values, "no_alternatif" + " = ?", new String[] { stanNumber });
		try{db.close();}catch(Exception e){}
		return ret;
		    
	}

	/**
	 * Returns no_rek_tabungan for the given no_rekening. Returns "" when no row matches, and null
	 * when the column holds NULL. If several rows match, the last one read wins.
	 */
	public String getNorekTab(String noRekKre){
		String NorekTab = "";
		String selectQuery = "SELECT no_rek_tabungan FROM data_master_rekening_kredit where no_rekening = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(noRekKre) });
		if (cursor.moveToFirst()) {
			do {

				// The column is looked up by name, so this read does not depend on column order.
				NorekTab = cursor.getString(cursor.getColumnIndex("no_rek_tabungan"));

			} while (cursor.moveToNext());
		}
		try {cursor.close();} catch (Exception e) { }
		try{db.close();}catch(Exception e){}
		return NorekTab;
	}
	
	
}
