package com.app.form;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.db.crud.CRUDRecordTransKre;
import com.mobile.ussi.AppFixture;
import com.mobile.ussi.MainMenu;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;
import com.mobile.ussi.login;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import server.LedgerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Upload of the rows saved offline (menu 9000, and from login when an admin login finds unsent
 * rows): each goes to the server with its live code, and is marked sent or keeps the server's
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadDataTest {

	private static final String[][] MINE = { { "data_register_nasabah", "nasabah_id LIKE 'N11%'" },
			{ "data_master_rekening_tabung", "no_rekening LIKE 'T11%'" }, { "data_master_rekening_kredit", "no_rekening LIKE 'K11%'" },
			{ "tab_trans", "no_kuitansi LIKE 'KW11%'" }, { "kredit_trans", "no_kuitansi LIKE 'KW11%'" },
			{ "jurnal_trans_master", "master_trans_id LIKE 'JU11%'" }, { "jurnal_trans_detail", "master_trans_id LIKE 'JU11%'" } };

	/** The offline rows these tests add leave the office database, so the next login downloads it fresh. */
	@After
	public void removeOfflineRows() {
		if (AppFixture.session().get("db_use").isEmpty())
			return;
		try (SQLiteDatabase db = localDb()) {
			for (String[] t : MINE)
				db.delete(t[0], t[1], null);
		}
	}

	@Test
	public void menuUploadSendsEveryKindOfOfflineRow() throws Exception {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		String today = AppFixture.session().get("valid_date");
		addNasabah("N11001");
		insert("data_master_rekening_tabung", "no_rekening", "T11001", "no_alternatif", "T11001", "nasabah_id", "N11001", "kode_kantor", "K01",
				"tgl_register", today, "saldo", "0", "minimum", "25000", "setoran_min", "10000", "kode_pemilik", "1", "kode_produk", "T01",
				"kode_integrasi", "01", "kode_group1", "01", "kode_group2", "01", "kode_group3", "01", "user_id", "1001", "status", "1", "flag", "0");
		insert("data_master_rekening_kredit", "no_rekening", "K11001", "no_alternatif", "K11001", "nasabah_id", "N11001", "tgl_realisasi", today,
				"kode_kantor", "K01", "kode_type", "01", "kode_produk", "K01", "kode_integrasi", "01", "kode_group1", "01", "kode_group2", "01",
				"kode_group3", "01", "kode_satuan_waktu", "1", "jml_angsuran", "12", "tgl_jatuh_tempo", today, "tgl_tagihan", "15",
				"jml_pinjaman", "1200000", "jml_mark_up", "0", "suku_bunga_pertahun", "12", "periode_angsuran", "1", "adm_lainnya", "0",
				"provisi", "0", "user_id", "1001", "status", "1", "flag", "0");
		insert("tab_trans", "no_kuitansi", "KW11001", "tgl_trans", today, "time_trans", "090000", "no_rekening", "T11001", "kode_trans", "152",
				"my_kode_trans", "100", "amount", "50000", "reference_id", "", "flag", "0", "user_id", "1001");
		insert("kredit_trans", "no_kuitansi", "KW11002", "tgl_trans", today, "time_trans", "090100", "no_rekening", "K11001", "kode_trans", "357",
				"my_kode_trans", "300", "amount", "100000", "profit", "12000", "reference_id", "", "flag", "0", "user_id", "1001");
		new com.db.crud.CRUDRecordTransJurnal(RuntimeEnvironment.getApplication()).addBatchTrans(new JSONObject()
				.put("no_kuitansi", "JU11001").put("uid", 1001).put("tgl_trans", today).put("jam_trans", "091500").put("keterangan", "BIAYA PARKIR")
				.put("data_detail", new org.json.JSONArray("[{kd_perk:'502',debit:15000,kredit:0},{kd_perk:'101',debit:0,kredit:15000}]")));

		UploadData upload = AppFixture.openMenu(menu, 9000, UploadData.class);
		String pending = ((TextView) upload.findViewById(R.id.lbldesc)).getText().toString();
		assertTrue(pending, pending.endsWith("Transaksi Jurnal : 1") && !pending.contains(": 0"));
		JSONObject resi = send(upload);
		assertEquals(resi.getString("message"), "00", resi.getString("RC"));

		LedgerServer server = AppFixture.server();
		assertEquals(1, server.query("SELECT * FROM data_register_nasabah WHERE nasabah_id = 'N11001'").size());
		assertEquals(50000, num(server.query("SELECT saldo FROM data_master_rekening_tabung WHERE no_rekening = 'T11001'")), 0.001);
		assertEquals(1100000, num(server.query("SELECT sisa_angsur FROM data_master_rekening_kredit WHERE no_rekening = 'K11001'")), 0.001);
		assertEquals(357, num(server.query("SELECT kd_trx FROM kre_ledger WHERE no_kuitansi = 'KW11002'")), 0);
		assertEquals(15000, num(server.query("SELECT debet FROM gl WHERE ref = 'JU/JU11001' AND kode_perk = '502'")), 0.001);

		assertEquals(1, flag("data_register_nasabah", "nasabah_id = 'N11001'"));
		assertEquals(1, flag("data_master_rekening_tabung", "no_rekening = 'T11001'"));
		assertEquals(1, flag("data_master_rekening_kredit", "no_rekening = 'K11001'"));
		assertEquals(1, flag("jurnal_trans_master", "master_trans_id = 'JU11001'"));
		assertEquals(0, count("tab_trans", "no_kuitansi = 'KW11001'") + count("kredit_trans", "no_kuitansi = 'KW11002'"));
	}

	@Test
	public void adminLoginWithUnsentRowsUploadsThemThenGoesThrough() throws Exception {
		AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		addNasabah("N11002");
		login screen = Robolectric.buildActivity(login.class).setup().get();
		AppFixture.typeLogin(screen, "KOLEKTOR1", "RAHASIA1", true);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Kirim");
		Intent intent = AppFixture.nextStarted(screen, UploadData.class);
		assertEquals("1001", intent.getStringExtra("userid"));

		JSONObject resi = send(Robolectric.buildActivity(UploadData.class, intent).setup().get());
		assertEquals(resi.getString("message"), "00", resi.getString("RC"));
		assertEquals(1, AppFixture.server().query("SELECT * FROM data_register_nasabah WHERE nasabah_id = 'N11002'").size());

		AppFixture.typeLogin(screen, "KOLEKTOR1", "RAHASIA1", true);
		AppFixture.nextStarted(screen, MainMenu.class);
	}

	@Test
	public void refusedRowStaysUnsentWithTheServersMessage() throws Exception {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		// 1010004 is closed: the server refuses the deposit (05)
		insert("tab_trans", "no_kuitansi", "KW11009", "tgl_trans", AppFixture.session().get("valid_date"), "time_trans", "100000",
				"no_rekening", "1010004", "kode_trans", "152", "my_kode_trans", "100", "amount", "20000", "reference_id", "", "flag", "0", "user_id", "1001");

		JSONObject resi = send(AppFixture.openMenu(menu, 9000, UploadData.class));
		assertEquals("9001", resi.getString("RC"));
		assertTrue(resi.getString("message"), resi.getString("message").contains("KW11009"));
		try (SQLiteDatabase db = localDb(); Cursor c = db.rawQuery("SELECT flag, flag_desc FROM tab_trans WHERE no_kuitansi = 'KW11009'", null)) {
			assertTrue(c.moveToFirst());
			assertEquals(0, c.getInt(0));
			assertEquals("[05] Rekening telah ditutup", c.getString(1));
		}
		assertEquals(0, AppFixture.server().query("SELECT * FROM tab_ledger WHERE no_kuitansi = 'KW11009'").size());
	}

	/** Taps Kirim and returns the summary that opens on ScreenInfo. */
	private static JSONObject send(UploadData upload) throws Exception {
		upload.findViewById(R.id.btnproses).performClick();
		return new JSONObject(AppFixture.nextStarted(upload, ScreenInfo.class).getStringExtra("jsondata"));
	}

	private static void addNasabah(String id) {
		insert("data_register_nasabah", "nasabah_id", id, "no_alternatif", "A" + id, "nama_nasabah", "WAWAN SETIAWAN", "nama_alias", "WAWAN",
				"jenis_kelamin", "P", "alamat", "Jl. Braga No. 9, Bandung", "nama_ibu_kandung", "IMAS", "tempat_lahir", "BANDUNG",
				"tgl_lahir", "19880101", "jenis_id", "1", "no_id", "3273010101880009", "kode_kantor", "K01",
				"tgl_register", AppFixture.session().get("valid_date"), "user_id", "1001", "flag", "0", "hp", "081200000009");
	}

	private static void insert(String table, String... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2)
			v.put(kv[i], kv[i + 1]);
		try (SQLiteDatabase db = localDb()) {
			assertTrue(db.insert(table, null, v) > 0);
		}
	}

	private static int flag(String table, String where) {
		try (SQLiteDatabase db = localDb(); Cursor c = db.rawQuery("SELECT flag FROM " + table + " WHERE " + where, null)) {
			assertTrue(table, c.moveToFirst());
			return c.getInt(0);
		}
	}

	private static int count(String table, String where) {
		try (SQLiteDatabase db = localDb(); Cursor c = db.rawQuery("SELECT count(*) FROM " + table + " WHERE " + where, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	private static double num(List<Map<String, Object>> rows) {
		return ((Number) rows.get(0).values().iterator().next()).doubleValue();
	}

	private static void click(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString()))
			v.performClick();
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				click(((ViewGroup) v).getChildAt(i), text);
	}

	private static SQLiteDatabase localDb() {
		return new CRUDRecordTransKre(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}
}
