package com.app.form;

import android.app.Activity;
import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.sys.GlobalVar;
import com.db.crud.CRUDRecordTransTab;
import com.db.helper.RecordTabTransaksi;
import com.mobile.ussi.AppFixture;
import com.mobile.ussi.MainMenu;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;
import com.mobile.ussi.ScreenInfoSetoran;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The reports of menu 4000 (4001..4008) and the instalment schedule, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class LaporanTest {

	private int mode;

	@Before
	public void keepMode() {
		mode = GlobalVar.ConnectionMode;
	}

	@After
	public void restoreMode() {
		GlobalVar.ConnectionMode = mode;
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** A savings movement of today by KOLEKTOR1 (uid 1001) posted in the server's ledger. */
	static String ledgerRow(String rek, int kd, int my, double amount) {
		String kwt = "L" + System.nanoTime();
		double signed = my == 100 ? amount : -amount;
		AppFixture.server().query("UPDATE data_master_rekening_tabung SET saldo = saldo + ? WHERE no_rekening = ?", signed, rek);
		AppFixture.server().query("INSERT INTO tab_ledger (no_kuitansi, no_rekening, tgl_trans, jam_trans, kd_trx, my_kd_trx, amount, saldo, uid, no_device, kd_kantor)"
				+ " SELECT ?, no_rekening, ?, '101500', ?, ?, ?, saldo, '1001', '', 'K01' FROM data_master_rekening_tabung WHERE no_rekening = ?", kwt, today(), kd, my, amount, rek);
		return kwt;
	}

	/** An offline savings row on the device, not yet uploaded (flag 0), as an offline deposit leaves it. */
	static String localRow(Activity on, String rek, int kd, double amount) {
		RecordTabTransaksi t = new RecordTabTransaksi();
		t.setStanNumber("S" + System.nanoTime());
		t.setNoKuitansi("O" + System.nanoTime());
		t.setTglTrans(today());
		t.setTimeTrans("093000");
		t.setNoRek(rek);
		t.setKodeTrans(kd);
		t.setMyKodeTrans(100);
		t.setAmount(amount);
		t.setReferenceId("");
		t.setFlag(0);
		t.setUserId("1001");
		t.setKeterangan1("");
		assertTrue(new CRUDRecordTransTab(on).addDataTransTab(t) > 0);
		return t.getNoKuitansi();
	}

	/** The receipt the report shows on ScreenInfo. */
	static String receipt(Activity report) {
		Intent i = AppFixture.nextStarted(report, ScreenInfo.class);
		ScreenInfo info = Robolectric.buildActivity(ScreenInfo.class, i).setup().get();
		return ((TextView) info.findViewById(R.id.txtInfoArea)).getText().toString();
	}

	static String line(String text, String containing) {
		for (String l : text.split("\r?\n"))
			if (l.contains(containing))
				return l;
		fail("no line with " + containing + " in\n" + text);
		return null;
	}

	/** The screen's switch item (id 1): hybrid mode goes from online to offline. */
	static void offline(Activity report) {
		shadowOf(report).clickMenuItem(1);
		assertEquals(0, GlobalVar.ConnectionMode);
	}

	@Test
	public void neracaAndLabaRugiOpenTheLoginPdfInAViewer() throws Exception {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		Object[][] reports = { { 4001, LaporanNeraca.class, "fileReportNRC", "nrc_K01_" }, { 4002, LaporanLR.class, "fileReportLR", "lr_K01_" } };
		// as on a device for an app that targets Android 7 or later: a file:// URI handed to another app is fatal
		StrictMode.enableDeathOnFileUriExposure();
		try {
			for (Object[] r : reports) {
				@SuppressWarnings("unchecked")
				Activity report = AppFixture.openMenu(menu, (Integer) r[0], (Class<? extends Activity>) r[1]);
				report.findViewById(R.id.btnproses).performClick();
				Intent view = shadowOf(report).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, view.getAction());
				assertEquals("application/pdf", view.getType());
				// the viewer gets a content URI it may read, not the file's path
				assertEquals("content", view.getData().getScheme());
				assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
				File shown = new File(view.getData().getPath().substring("/root".length()));
				assertEquals(r[3] + today() + ".pdf", AppFixture.session().get((String) r[2]));
				assertEquals(AppFixture.session().get((String) r[2]), shown.getName());
				assertEquals("branchless_temp", shown.getParentFile().getName());
				byte[] head = new byte[4];
				try (java.io.InputStream in = report.getContentResolver().openInputStream(view.getData())) {
					assertEquals(4, in.read(head));
				}
				assertEquals("%PDF", new String(head, "ISO-8859-1"));
				shown.delete();
			}
		} finally {
			StrictMode.disableDeathOnFileUriExposure();
		}
	}

	@Test
	public void mutasiKasFromTheLedgerOnlineAndFromTheDeviceOffline() {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		String setor = ledgerRow("1010002", 150, 100, 123456), tarik = ledgerRow("1010002", 250, 200, 65432);
		LaporanMutasiKas report = AppFixture.openMenu(menu, 4003, LaporanMutasiKas.class);
		report.findViewById(R.id.btnproses).performClick();
		String resi = receipt(report);
		assertTrue(resi, resi.contains(setor) && resi.contains(tarik) && resi.endsWith("[ONLINE]"));
		// cash in (K) and out (D); Total Kas is K - D
		assertTrue(line(resi, "123,456"), line(resi, "123,456").contains(" K "));
		assertTrue(line(resi, "65,432"), line(resi, "65,432").contains(" D "));

		// the credit total is the exact sum of the K lines, also past a float's 24 bits
		ledgerRow("1010002", 150, 100, 16777217);
		report.findViewById(R.id.btnproses).performClick();
		resi = receipt(report);
		double kredit = 0;
		for (String l : resi.split("\r?\n"))
			if (l.contains(" K "))
				kredit += Double.parseDouble(l.replaceAll(".* ", "").replace(",", ""));
		assertTrue(resi, kredit > 16777217 && line(resi, "MUTASI KREDIT").endsWith(String.format("%,.0f", kredit)));

		offline(report);
		String off = localRow(report, "1010001", 152, 77000);
		report.findViewById(R.id.btnproses).performClick();
		resi = receipt(report);
		assertTrue(resi, resi.contains(off) && !resi.contains(setor) && resi.endsWith("[OFFLINE]"));
		assertTrue(line(resi, "TOTAL KAS"), line(resi, "TOTAL KAS").endsWith("77,000"));
	}

	@Test
	public void rekeningKoranFromTheLedgerOnlineAndFromTheDeviceOffline() {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		String setor = ledgerRow("1010002", 150, 100, 54321);
		LaporanRekKoran report = AppFixture.openMenu(menu, 4004, LaporanRekKoran.class);
		((EditText) report.findViewById(R.id.edtEntryRek)).setText("1010002");
		report.findViewById(R.id.btnproses).performClick();
		String resi = receipt(report);
		assertTrue(resi, resi.contains("SRI WAHYUNI") && resi.contains("54,321") && resi.endsWith("[ONLINE]"));

		offline(report);
		localRow(report, "1010002", 152, 43210);
		((EditText) report.findViewById(R.id.edtEntryRek)).setText("1010002");
		report.findViewById(R.id.btnproses).performClick();
		resi = receipt(report);
		assertTrue(resi, resi.contains("SRI WAHYUNI") && resi.contains("43,210") && resi.endsWith("[OFFLINE]"));
	}

	@Test
	public void riwayatKreditAndItsInstalmentSchedule() throws Exception {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		LaporanRiwayatKredit report = AppFixture.openMenu(menu, 4005, LaporanRiwayatKredit.class);
		((EditText) report.findViewById(R.id.edtEntryRek)).setText("3010002");
		report.findViewById(R.id.btnproses).performClick();
		String resi = receipt(report);
		assertTrue(resi, resi.contains("RIWAYAT KREDIT") && resi.contains("JOKO SUSILO") && resi.endsWith("[ONLINE]"));
		// 6,000,000 lent, 4,000,000 left; arrears of the loan in the ledger
		assertTrue(resi, line(resi, "ANGSURAN").endsWith("2,000,000") && line(resi, "SALDO AKHIR").endsWith("4,000,000"));
		assertTrue(line(resi, "TUNGGAKAN POKOK"), line(resi, "TUNGGAKAN POKOK").endsWith("500,000"));

		// the schedule item asks the history (410) again and shows its schedule
		((EditText) report.findViewById(R.id.edtEntryRek)).setText("3010002");
		shadowOf(report).clickMenuItem(2);
		Intent i = AppFixture.nextStarted(report, LaporanJadwalAngs.class);
		JSONObject data = new JSONObject(i.getStringExtra("data"));
		assertEquals("3010002", data.getString("no_rek"));
		LaporanJadwalAngs jadwal = Robolectric.buildActivity(LaporanJadwalAngs.class, i).setup().get();
		assertEquals("JOKO SUSILO", ((TextView) jadwal.findViewById(R.id.tvNameNasabah)).getText().toString());
		RecyclerView rows = (RecyclerView) jadwal.findViewById(R.id.recylerViewJadwalAngsuran);
		assertEquals(1 + 12, rows.getChildCount());
		// 6,000,000 over 12 months at 24% a year (flat): 500,000 + 120,000
		View first = rows.getChildAt(1);
		assertEquals("1", ((TextView) first.findViewById(R.id.tvNoid)).getText().toString());
		assertEquals("500,000", ((TextView) first.findViewById(R.id.tvPokok)).getText().toString());
		assertEquals("120,000", ((TextView) first.findViewById(R.id.tvBungga)).getText().toString());
		assertEquals("620,000", ((TextView) first.findViewById(R.id.tvPokokBungga)).getText().toString());
		assertEquals(View.GONE, jadwal.findViewById(R.id.tvDescAngsuran).getVisibility());

		// offline: the history from the device's database; the schedule only online
		offline(report);
		((EditText) report.findViewById(R.id.edtEntryRek)).setText("3010002");
		report.findViewById(R.id.btnproses).performClick();
		resi = receipt(report);
		assertTrue(resi, resi.contains("JOKO SUSILO") && resi.endsWith("[OFFLINE]"));
		((EditText) report.findViewById(R.id.edtEntryRek)).setText("3010002");
		shadowOf(report).clickMenuItem(2);
		assertTrue(FormTestSupport.messages(report).contains("Jadwal angsuran tidak tersedia offline!"));
	}

	@Test
	public void transJurnalOfTheOfficeFromTheLedger() {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		String kwt = "JU" + System.nanoTime();
		AppFixture.server().query("INSERT INTO jurnal (no_kuitansi, tgl_trans, jam_trans, keterangan, kd_kantor, uid, no_device) VALUES (?, ?, '100000', 'BELI ATK', 'K01', '1001', '')", kwt, today());
		AppFixture.server().query("INSERT INTO gl (tgl_trans, kd_kantor, kode_perk, debet, kredit, ref, keterangan) VALUES (?, 'K01', '503', 35000, 0, ?, 'BELI ATK'), (?, 'K01', '101', 0, 35000, ?, 'BELI ATK')",
				today(), "JU/" + kwt, today(), "JU/" + kwt);
		LaporanTransJurnal report = AppFixture.openMenu(menu, 4006, LaporanTransJurnal.class);
		report.findViewById(R.id.btnproses).performClick();
		String resi = receipt(report);
		assertTrue(resi, resi.contains("NO KUITANSI " + kwt) && resi.contains("BELI ATK") && resi.endsWith("[ONLINE]"));
		assertTrue(line(resi, "BIAYA ALAT TULIS"), line(resi, "BIAYA ALAT TULIS").contains(" D ") && line(resi, "BIAYA ALAT TULIS").endsWith("35,000"));
		assertTrue(line(resi, "KAS "), line(resi, "KAS ").contains(" K "));

		offline(report);
		report.findViewById(R.id.btnproses).performClick();
		resi = receipt(report);
		assertTrue(resi, resi.contains("[TIDAK ADA TRANSAKSI JURNAL]") && resi.endsWith("[OFFLINE]"));
	}

	@Test
	public void rekapTransaksiShowsOnlyTheLinesOfTheUsersRights() {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		ledgerRow("1010002", 150, 100, 10000);
		// the office database of this device: KOLEKTOR1 may not withdraw
		com.db.crud.CRUDMenu rights = new com.db.crud.CRUDMenu(menu);
		rights.getWritableDatabase().delete("sys_user_menu", "user_id = ? AND kode_menu = ?", new String[] { "1001", "3002" });
		rights.close();
		LaporanRekapTransaksi report = AppFixture.openMenu(menu, 4007, LaporanRekapTransaksi.class);
		report.findViewById(R.id.btnproses).performClick();
		String resi = receipt(report);
		assertTrue(resi, resi.contains("[SETORAN]") && resi.contains("[ANGS]") && resi.contains("[REV SETORAN]") && resi.endsWith("[ONLINE]"));
		assertFalse(resi, resi.contains("[TARIK]") || resi.contains("[TARIK ATK]"));
		int setoran = ((Number) AppFixture.server().query("SELECT count(*) AS n FROM tab_ledger WHERE uid = '1001' AND tgl_trans = ? AND kd_trx IN (150, 152) AND part_of IS NULL", today()).get(0).get("n")).intValue();
		String after = resi.substring(resi.indexOf("[SETORAN]"));
		assertTrue(line(after, "JML TRANS"), line(after, "JML TRANS").endsWith(" " + setoran));

		// offline: the device's own rows
		offline(report);
		localRow(report, "1010001", 152, 30000);
		report.findViewById(R.id.btnproses).performClick();
		resi = receipt(report);
		after = resi.substring(resi.indexOf("[SETORAN]"));
		assertTrue(resi, line(after, "JML TRANS").endsWith(" 1") && line(after, "TOT AMOUNT").endsWith("30,000") && resi.endsWith("[OFFLINE]"));
	}

	@Test
	public void rekapOfflineCountsTheRowsNotYetUploaded() throws Exception {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		localRow(menu, "1010001", 152, 25000);
		localRow(menu, "1010002", 152, 25000);
		LaporanRekapTransaksiOff report = AppFixture.openMenu(menu, 4008, LaporanRekapTransaksiOff.class);
		report.findViewById(R.id.btnproses).performClick();
		Intent i = AppFixture.nextStarted(report, ScreenInfoSetoran.class);
		String resi = new JSONObject(i.getStringExtra("jsondata")).getString("message");
		String transaksi = resi.substring(resi.indexOf("* TRANSAKSI"));
		assertTrue(resi, line(transaksi, "- TABUNGAN").endsWith(" 2") && line(transaksi, "- KREDIT").endsWith(" 0") && resi.endsWith("[OFFLINE]"));
		Robolectric.buildActivity(ScreenInfoSetoran.class, i).setup();
	}

	@Test
	public void anEmptyAccountNumberIsRefused() {
		FormTestSupport.loggedIn();
		String refused = "No rekening kosong, request dibatalkan!";
		LaporanRekKoran rekKoran = Robolectric.buildActivity(LaporanRekKoran.class, new Intent().putExtra("menu_id", 4004)).setup().get();
		rekKoran.findViewById(R.id.btnproses).performClick();
		assertTrue(FormTestSupport.messages(rekKoran).contains(refused));
		LaporanRiwayatKredit riwayat = Robolectric.buildActivity(LaporanRiwayatKredit.class, new Intent().putExtra("menu_id", 4005)).setup().get();
		riwayat.findViewById(R.id.btnproses).performClick();
		assertTrue(FormTestSupport.messages(riwayat).contains(refused));
		assertNull(shadowOf(rekKoran).getNextStartedActivity());
		assertNull(shadowOf(riwayat).getNextStartedActivity());
	}
}
