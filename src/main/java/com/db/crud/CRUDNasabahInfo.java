package com.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.sys.GlobalVar;
import com.db.helper.NasabahInfo;

/**
 * Account lookups for the transaction and report screens: savings accounts (type "1") from
 * data_master_rekening_tabung, loan accounts (type "2") from data_master_rekening_kredit, each
 * joined with data_register_nasabah for the customer's name and address. Each method opens and
 * closes its own handle.
 */
public class CRUDNasabahInfo extends com.db.helper.DatabaseHandler {

	private static final String SELECT_TABUNGAN = "SELECT t.no_rekening, t.no_alternatif, t.nasabah_id, t.kode_kantor,"
			+ " t.tgl_register, t.valid_date, t.saldo, t.minimum, t.setoran_min,"
			+ " t.kode_pemilik, t.kode_produk, t.kode_integrasi, t.kode_group1, t.kode_group2, t.kode_group3,"
			+ " t.user_id, n.nama_nasabah, n.alamat,"
			+ " t.nama_qq, t.jkw, t.setoran_wajib, t.setoran_per_bln, t.setoran_akhir_ke"
			+ " FROM data_master_rekening_tabung t"
			+ " LEFT JOIN data_register_nasabah n ON n.nasabah_id = t.nasabah_id";

	private static final String SELECT_KREDIT = "SELECT k.no_rekening, k.no_alternatif, k.nasabah_id, k.tgl_realisasi, k.kode_kantor,"
			+ " k.kode_type, k.kode_produk, k.kode_integrasi, k.kode_group1, k.kode_group2, k.kode_group3,"
			+ " k.kode_satuan_waktu, k.jml_angsuran, k.tgl_jatuh_tempo, k.tgl_tagihan,"
			+ " k.jml_pinjaman, k.jml_mark_up, k.suku_bunga_pertahun, k.periode_angsuran, k.adm_lainnya,"
			+ " k.angsuran_ke, k.nilai_pokok, k.nilai_profit, k.nilai_denda, k.nilai_adm, k.sisa_angsur,"
			+ " k.valid_date, k.valid_time, k.user_id, k.flag,"
			+ " n.nama_nasabah, n.alamat, k.nama_qq, k.nilai_tgk_pokok, k.nilai_tgk_profit, k.nilai_tgk_denda,"
			+ " k.kolektibilitas, k.saldo, d.deskripsi_type"
			+ " FROM data_master_rekening_kredit k"
			+ " LEFT JOIN data_register_nasabah n ON n.nasabah_id = k.nasabah_id"
			+ " LEFT JOIN daftar_type_kredit d ON d.kode_type = k.kode_type";

	public CRUDNasabahInfo(Context context) {
		super(context, "/Android/data/com.android.data/cache/log/file");
	}

	// Quotes a table or column name as an SQL identifier
	private static String quoteIdentifier(String name) {
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	// SQL NULL reads as "", the NasabahInfo default.
	private static String text(Cursor cursor, int index) {
		return cursor.isNull(index) ? "" : cursor.getString(index);
	}

	/**
	 * Savings account by account number or alternative number.
	 */
	public NasabahInfo getNasabahInfo(String noRek) {
		return getNasabahInfo(noRek, "1");
	}

	/**
	 * Account whose number or alternative number is noRek; type "2" looks among loans, any other
	 * type among savings. When nothing matches the result is empty with record count 0.
	 */
	public NasabahInfo getNasabahInfo(String noRek, String type) {
		String alias = type.equals("2") ? "k" : "t";
		return query(type, " WHERE " + alias + ".no_rekening = ? OR " + alias + ".no_alternatif = ?",
				new String[] { noRek, noRek });
	}

	/**
	 * Like getNasabahInfo, but matches the account number only.
	 */
	public NasabahInfo getNasabahInfoNoRek(String noRek, String type) {
		String alias = type.equals("2") ? "k" : "t";
		return query(type, " WHERE " + alias + ".no_rekening = ?", new String[] { noRek });
	}

	private NasabahInfo query(String type, String where, String[] args) {
		boolean kredit = type.equals("2");
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery((kredit ? SELECT_KREDIT : SELECT_TABUNGAN) + where, args);

		NasabahInfo ni = new NasabahInfo();
		if (cursor.moveToFirst()) {
			ni = kredit ? readKredit(cursor) : readTabungan(cursor);
			ni.setRecordCount(cursor.getCount());
		}
		try {cursor.close();} catch (Exception e) { }
		try {db.close();} catch (Exception e) { }
		return ni;
	}

	private NasabahInfo readTabungan(Cursor c) {
		NasabahInfo ni = new NasabahInfo(text(c, 0), text(c, 1), text(c, 2), text(c, 3),
				text(c, 4), text(c, 5), c.getFloat(6), c.getFloat(7), c.getFloat(8),
				text(c, 9), text(c, 10), text(c, 11),
				text(c, 12), text(c, 13), text(c, 14),
				text(c, 15), text(c, 16), text(c, 17));
		// The constructor takes saldo as float; the full value replaces it.
		ni.setSaldo(c.getDouble(6));
		ni.set_nama_qq(text(c, 18));
		ni.set_jkw(c.getInt(19));
		ni.set_setoran_wajib(c.getDouble(20));
		ni.set_setoran_per_bln(c.getDouble(21));
		ni.set_setoran_akhir_ke(c.getInt(22));
		return ni;
	}

	private NasabahInfo readKredit(Cursor c) {
		double nilaiPokok = c.getDouble(21);
		double nilaiProfit = c.getDouble(22);
		NasabahInfo ni = new NasabahInfo(text(c, 0), text(c, 1), text(c, 2), text(c, 3), text(c, 4),
				text(c, 5), text(c, 6), text(c, 7), text(c, 8), text(c, 9), text(c, 10),
				text(c, 11), c.getInt(12), text(c, 13),
				c.getInt(14), c.getFloat(15), c.getFloat(16), c.getFloat(17),
				c.getInt(18), c.getFloat(19), c.getInt(20),
				// the instalment is principal plus profit
				nilaiPokok, nilaiProfit, c.getDouble(23), c.getDouble(24),
				nilaiPokok + nilaiProfit, c.getDouble(25), text(c, 26), text(c, 27), text(c, 28), c.getInt(29));
		// The constructor takes the loan amount as float; the full value replaces it.
		ni.setJmlPinjaman(c.getDouble(15));
		ni.setNamaNasabah(text(c, 30));
		ni.setAlamat(text(c, 31));
		ni.set_nama_qq(text(c, 32));
		ni.set_nilai_tgk_pokok(c.getDouble(33));
		ni.set_nilai_tgk_profit(c.getDouble(34));
		ni.set_nilai_tgk_denda(c.getDouble(35));
		ni.setTunggakanPokok(c.getFloat(33));
		ni.setTunggakanBunga(c.getFloat(34));
		ni.setKolektibilitas(text(c, 36));
		ni.setSaldo(c.getDouble(37));
		ni.setKd_type_deskripsi(text(c, 38));
		return ni;
	}

	/**
	 * Group code of the account at the level the officer is restricted to: the column named by
	 * session tab_group (type "1", savings) or kre_group (type "2", loans), e.g. kode_group1.
	 * Returns "" when the account is unknown or has no code there; a column missing from the
	 * local table throws SQLException.
	 */
	public String getKodeGroupById(String noRek, String type) {
		boolean kredit = type.equals("2");
		String column = GlobalVar.sess.get(kredit ? "kre_group" : "tab_group");
		String table = kredit ? "data_master_rekening_kredit" : "data_master_rekening_tabung";
		String selectQuery = "SELECT " + quoteIdentifier(column) + " FROM " + table
				+ " WHERE no_rekening = ? OR no_alternatif = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { noRek, noRek });
		String kodeGroup = "";
		if (cursor.moveToFirst()) {
			kodeGroup = text(cursor, 0);
		}
		try {cursor.close();} catch (Exception e) { }
		try {db.close();} catch (Exception e) { }
		return kodeGroup;
	}

	/**
	 * Marks an original transaction of account noRek as reversed after its offline reversal was
	 * saved: field (reference_id) of the row of table whose receipt number is refNo gets refNo, so
	 * the row no longer counts as open (reversals look for an empty reference_id).
	 */
	public void updateNasabahReversal(String table, String noRek, String refNo, String field) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(field, refNo);
		db.update(table, values, "no_kuitansi = ? AND no_rekening = ?", new String[] { refNo, noRek });
		try {db.close();} catch (Exception e) { }
	}
}
