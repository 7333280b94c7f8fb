package com.app.form;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.widget.EditText;

import com.app.sys.GlobalVar;
import com.db.crud.CRUDRecordTransKre;
import com.mobile.ussi.AppFixture;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;
import com.mobile.ussi.ScreenInfoSetoran;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import server.LedgerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Loan instalment (menu 3003): TransAngsuranKredit → ScreenInfoSetoran → TransAngsuranKreditEntry → ScreenInfo. */
@RunWith(RobolectricTestRunner.class)
public class TransAngsuranKreditTest {

	private static final String LOAN = "3010001";

	private TransAngsuranKredit screen;

	@Before
	public void openMenu() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		screen = AppFixture.openMenu(AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1"), 3003, TransAngsuranKredit.class);
	}

	@Test
	public void offlineInstalmentFromLocalDuesThenStatusCheck() throws Exception {
		AppFixture.session().putBoolean("branchless_hitung_kolek", true);
		switchOffline();
		Intent info = proses(LOAN, ScreenInfoSetoran.class);
		JSONObject inq = bundle(info);
		assertEquals("00", inq.getString("RC"));
		assertEquals(357, inq.getInt("kode_trans"));
		assertTrue(inq.getString("message"), inq.getString("message").matches("(?is).*kolektibilitas\\s+L\\b.*"));
		double duePokok = inq.getDouble("pokok");
		assertTrue(duePokok >= 400000);

		TransAngsuranKreditEntry entry = toEntry(info);
		((EditText) entry.findViewById(R.id.edtPokok)).setText("400.000");
		JSONObject resi = pay(entry);
		String kwt = resi.getString("no_kuitansi");
		try {
			assertTrue(resi.getString("message").contains("[OFFLINE]"));
			try (Cursor c = localDb().rawQuery("SELECT kode_trans, my_kode_trans, amount, profit, flag FROM kredit_trans WHERE no_kuitansi = ?", new String[] { kwt })) {
				assertTrue(c.moveToFirst());
				assertEquals(357, c.getInt(0));
				assertEquals(300, c.getInt(1));
				assertEquals(400000, c.getDouble(2), 0.001);
				assertEquals(inq.getDouble("profit"), c.getDouble(3), 0.001);
				assertEquals(0, c.getInt(4));
			}
			// the next inquiry's dues are the master's less the offline payment
			assertEquals(duePokok - 400000, bundle(proses(LOAN, ScreenInfoSetoran.class)).getDouble("pokok"), 0.001);

			((EditText) screen.findViewById(R.id.edtEntry)).setText(LOAN);
			screen.findViewById(R.id.btncekstatus).performClick();
			String advice = bundle(AppFixture.nextStarted(screen, ScreenInfo.class)).getString("message");
			assertTrue(advice, advice.contains(kwt) && advice.contains("[OFFLINE]"));
		} finally {
			localDb().delete("kredit_trans", "no_kuitansi = ?", new String[] { kwt });
		}
	}

	@Test
	public void onlineInstalmentUpdatesServerLoanAndStatusCheckReprintsIt() throws Exception {
		LedgerServer server = AppFixture.server();
		Map<String, Object> loanBefore = loan();
		double tabBefore = ((Number) server.query("SELECT saldo FROM data_master_rekening_tabung WHERE no_rekening = '1010001'").get(0).get("saldo")).doubleValue();

		Intent info = proses(LOAN, ScreenInfoSetoran.class);
		JSONObject inq = bundle(info);
		assertEquals("221", inq.getString("processing_code"));
		assertEquals(355, inq.getInt("kode_trans"));
		TransAngsuranKreditEntry entry = toEntry(info);
		((EditText) entry.findViewById(R.id.edtSetoranTab)).setText("50.000");
		JSONObject resi = pay(entry);
		String kwt = resi.getString("no_kuitansi");
		assertTrue(resi.getString("message").contains("[ONLINE]"));

		Map<String, Object> loanAfter = loan();
		assertEquals(num(loanBefore, "sisa_angsur") - inq.getDouble("pokok"), num(loanAfter, "sisa_angsur"), 0.001);
		assertEquals(num(loanBefore, "angsuran_ke") + 1, num(loanAfter, "angsuran_ke"), 0);
		assertEquals(num(loanAfter, "sisa_angsur"), resi.getDouble("sisa_angsur"), 0.001);
		assertEquals(tabBefore + 50000, ((Number) server.query("SELECT saldo FROM data_master_rekening_tabung WHERE no_rekening = '1010001'").get(0).get("saldo")).doubleValue(), 0.001);
		List<Map<String, Object>> row = server.query("SELECT kd_trx, pokok, profit, setoran_tab FROM kre_ledger WHERE no_kuitansi = ?", kwt);
		assertEquals(355, ((Number) row.get(0).get("kd_trx")).intValue());
		assertEquals(inq.getDouble("profit"), num(row.get(0), "profit"), 0.001);

		((EditText) screen.findViewById(R.id.edtEntry)).setText(LOAN);
		screen.findViewById(R.id.btncekstatus).performClick();
		JSONObject advice = bundle(AppFixture.nextStarted(screen, ScreenInfo.class));
		assertEquals("00", advice.getString("RC"));
		assertTrue(advice.getString("message"), advice.getString("message").contains(kwt) && advice.getString("message").contains("[ONLINE]"));
	}

	@Test
	public void unknownAccountAndPartAboveDueAreRefused() throws Exception {
		JSONObject unknown = bundle(proses("3999999", ScreenInfo.class));
		assertEquals("9001", unknown.getString("RC"));
		assertTrue(unknown.getString("message"), unknown.getString("message").replaceAll("\\s+", " ").contains("3999999 tidak ditemukan"));

		TransAngsuranKreditEntry entry = toEntry(proses(LOAN, ScreenInfoSetoran.class));
		int rows = AppFixture.server().query("SELECT * FROM kre_ledger").size();
		((EditText) entry.findViewById(R.id.edtPokok)).setText("99.000.000");
		entry.findViewById(R.id.btnbayar).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(FormTestSupport.messages(entry).toString(), FormTestSupport.messages(entry).toString().contains("melebihi tagihan"));
		assertNoScreenInfo(entry);
		assertEquals(rows, AppFixture.server().query("SELECT * FROM kre_ledger").size());

		switchOffline();
		((EditText) screen.findViewById(R.id.edtEntry)).setText("3999999");
		screen.findViewById(R.id.btnproses).performClick();
		assertTrue(FormTestSupport.messages(screen).toString().contains("Rekening tidak ditemukan!, request dibatalkan"));
		assertNoScreenInfo(screen);
	}

	// the screen's connection-mode action (hybrid: online → offline)
	private void switchOffline() {
		ShadowLooper.idleMainLooper();
		shadowOf(screen).clickMenuItem(1);
		assertEquals(0, GlobalVar.ConnectionMode);
	}

	// neither ScreenInfo nor ScreenInfoSetoran was started (other parts of the app may start screens meanwhile)
	private static void assertNoScreenInfo(Activity a) {
		ShadowLooper.idleMainLooper();
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
			assertFalse(i.toString(), i.getComponent().getClassName().startsWith(ScreenInfo.class.getName()));
	}

	private Intent proses(String norek, Class<? extends Activity> next) {
		((EditText) screen.findViewById(R.id.edtEntry)).setText(norek);
		screen.findViewById(R.id.btnproses).performClick();
		return AppFixture.nextStarted(screen, next);
	}

	// ScreenInfoSetoran as the inquiry started it, its pay button, the entry screen it opens
	private static TransAngsuranKreditEntry toEntry(Intent started) {
		ScreenInfoSetoran info = Robolectric.buildActivity(ScreenInfoSetoran.class, started).setup().get();
		info.findViewById(R.id.btnpay).performClick();
		return Robolectric.buildActivity(TransAngsuranKreditEntry.class, AppFixture.nextStarted(info, TransAngsuranKreditEntry.class)).setup().get();
	}

	private static JSONObject pay(TransAngsuranKreditEntry entry) throws Exception {
		entry.findViewById(R.id.btnbayar).performClick();
		return bundle(AppFixture.nextStarted(entry, ScreenInfo.class));
	}

	private static JSONObject bundle(Intent intent) throws Exception {
		return new JSONObject(intent.getStringExtra("jsondata"));
	}

	private static Map<String, Object> loan() {
		return AppFixture.server().query("SELECT sisa_angsur, angsuran_ke FROM data_master_rekening_kredit WHERE no_rekening = ?", LOAN).get(0);
	}

	private static double num(Map<String, Object> row, String key) {
		return ((Number) row.get(key)).doubleValue();
	}

	private static SQLiteDatabase localDb() {
		return new CRUDRecordTransKre(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}
}
