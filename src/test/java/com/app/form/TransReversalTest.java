package com.app.form;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.db.crud.CRUDMenu;
import com.db.crud.CRUDRecordTransKre;
import com.db.crud.CRUDRecordTransTab;
import com.mobile.ussi.AppFixture;
import com.mobile.ussi.MainMenu;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;
import com.mobile.ussi.ScreenInfoSetoran;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reversal (menu 3005): TransReversal → ScreenInfoSetoran → ScreenInfo for deposits, withdrawals
 * and instalments; online through the gateway (213/223, 214/224, status 215/225), offline into the
 * local database (rows 253 and 358). The originals are made through their own screens first.
 */
@RunWith(RobolectricTestRunner.class)
public class TransReversalTest {

	private static final String REK = "1010001", LOAN = "3010001";

	@After
	public void tearDown() {
		AppFixture.clearDatabases();
	}

	/** Picks the type whose label starts with prefix and types the reference. */
	private static void choose(TransReversal form, String prefix, String ref) {
		Spinner spin = form.findViewById(R.id.spinJenis);
		for (int i = 0; i < spin.getCount(); i++)
			if (spin.getItemAtPosition(i).toString().startsWith(prefix))
				spin.setSelection(i);
		ShadowLooper.idleMainLooper();
		((EditText) form.findViewById(R.id.edtEntry)).setText(ref);
	}

	/** The screen's connection switch (hybrid: a new screen starts online). */
	private static <T extends Activity> T offline(T form) {
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(form).clickMenuItem(1));
		assertEquals(0, GlobalVar.ConnectionMode);
		return form;
	}

	private static void tap(Activity form, int button) {
		form.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Proses on the reversal form: the original on ScreenInfoSetoran. */
	private static ScreenInfoSetoran inquiry(TransReversal form, String prefix, String ref) {
		choose(form, prefix, ref);
		tap(form, R.id.btnproses);
		return next(form, ScreenInfoSetoran.class);
	}

	/** The screen from started next, built; on a time-out the texts and dialogs from shows. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		try {
			return Robolectric.buildActivity(cls, AppFixture.nextStarted(from, cls)).setup().get();
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; shown: " + AppFixture.texts(from) + AppFixture.dialogTexts(), e);
		}
	}

	/** Bayar on the confirmation: the receipt ScreenInfo shows. */
	static String pay(ScreenInfoSetoran confirm) {
		tap(confirm, R.id.btnpay);
		return TransSetorTunaiTest.text(next(confirm, ScreenInfo.class));
	}

	/**
	 * Receipt numbers are office, device and the clock's second (GlobalUtility.createnumbertimestamp):
	 * returns kwt once the next screen would number its receipt differently, as it would for a
	 * clerk, who cannot reach the reversal within the same second.
	 */
	private static String original(String kwt) throws InterruptedException {
		while (GlobalUtility.createnumbertimestamp().equals(kwt))
			Thread.sleep(20);
		return kwt;
	}

	private static JSONObject bundle(Intent intent) throws Exception {
		return new JSONObject(intent.getStringExtra("jsondata"));
	}

	private static double num(Map<String, Object> row, String key) {
		return ((Number) row.get(key)).doubleValue();
	}

	/** An instalment of LOAN through TransAngsuranKredit and its entry screen; pokok null keeps the due. */
	private static String instalment(MainMenu menu, boolean offline, String pokok) throws Exception {
		TransAngsuranKredit screen = AppFixture.openMenu(menu, 3003, TransAngsuranKredit.class);
		if (offline)
			offline(screen);
		((EditText) screen.findViewById(R.id.edtEntry)).setText(LOAN);
		tap(screen, R.id.btnproses);
		ScreenInfoSetoran info = next(screen, ScreenInfoSetoran.class);
		tap(info, R.id.btnpay);
		TransAngsuranKreditEntry entry = next(info, TransAngsuranKreditEntry.class);
		if (pokok != null)
			((EditText) entry.findViewById(R.id.edtPokok)).setText(pokok);
		tap(entry, R.id.btnbayar);
		return original(bundle(AppFixture.nextStarted(entry, ScreenInfo.class)).getString("no_kuitansi"));
	}

	private static SQLiteDatabase localDb() {
		return new CRUDRecordTransTab(RuntimeEnvironment.getApplication()).getReadableDatabase();
	}

	/** kode_trans, my_kode_trans, amount and reference_id of the local rows of table referring to kwt. */
	private static List<String> localRows(String table, String kwt) {
		List<String> rows = new ArrayList<>();
		try (Cursor c = localDb().rawQuery("SELECT kode_trans, my_kode_trans, amount, reference_id FROM " + table
				+ " WHERE reference_id = ? ORDER BY rowid", new String[] { kwt })) {
			while (c.moveToNext())
				rows.add(c.getInt(0) + "/" + c.getInt(1) + " " + (long) c.getDouble(2) + " " + c.getString(3));
		}
		return rows;
	}

	@Test
	public void onlineDepositReversalRestoresTheBalanceOnce() throws Exception {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		TransSetorTunai setor = AppFixture.openMenu(menu, 3001, TransSetorTunai.class);
		double before = TransSetorTunaiTest.saldo(REK);
		TransSetorTunaiTest.proses(setor, REK, "70000");
		String kwt = original(TransSetorTunaiTest.ref(pay(next(setor, ScreenInfoSetoran.class))));
		assertEquals(before + 70000, TransSetorTunaiTest.saldo(REK), 0.001);

		TransReversal form = AppFixture.openMenu(menu, 3005, TransReversal.class);
		ScreenInfoSetoran confirm = inquiry(form, "Setoran", kwt);
		assertTrue(TransSetorTunaiTest.text(confirm), TransSetorTunaiTest.text(confirm).contains(kwt));
		String receipt = pay(confirm);
		assertTrue(receipt, receipt.contains("[ONLINE]"));

		assertEquals(before, TransSetorTunaiTest.saldo(REK), 0.001);
		Map<String, Object> rev = AppFixture.server().query("SELECT no_kuitansi, kd_trx, my_kd_trx, amount FROM tab_ledger WHERE reference_id = ?", kwt).get(0);
		assertEquals(Arrays.asList(251, 200, 70000.0), Arrays.asList(((Number) rev.get("kd_trx")).intValue(),
				((Number) rev.get("my_kd_trx")).intValue(), num(rev, "amount")));
		assertEquals(TransSetorTunaiTest.ref(receipt), rev.get("no_kuitansi"));

		// status (215): the reversal of that receipt
		choose(form, "Setoran", kwt);
		tap(form, R.id.btncekstatus);
		String status = bundle(AppFixture.nextStarted(form, ScreenInfo.class)).getString("message");
		assertTrue(status, status.contains((String) rev.get("no_kuitansi")));

		// a second reversal of the same receipt is refused by the server
		choose(form, "Setoran", kwt);
		tap(form, R.id.btnproses);
		AppFixture.waitFor("refusal", () -> FormTestSupport.messages(form).toString().contains("sudah pernah direversal"));
		assertEquals(before, TransSetorTunaiTest.saldo(REK), 0.001);
	}

	@Test
	public void onlineWithdrawalReversalPaysTheAmountBack() throws Exception {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		TransTarikTunai tarik = AppFixture.openMenu(menu, 3002, TransTarikTunai.class);
		double before = TransSetorTunaiTest.saldo(REK);
		((EditText) tarik.findViewById(R.id.edtEntry)).setText(REK);
		((EditText) tarik.findViewById(R.id.txtjml)).setText("60000");
		tap(tarik, R.id.btnproses);
		String kwt = original(TransSetorTunaiTest.ref(pay(next(tarik, ScreenInfoSetoran.class))));
		assertEquals(before - 60000, TransSetorTunaiTest.saldo(REK), 0.001);

		TransReversal form = AppFixture.openMenu(menu, 3005, TransReversal.class);
		String receipt = pay(inquiry(form, "Penarikan", kwt));
		assertTrue(receipt, receipt.contains("[ONLINE]"));
		assertEquals(before, TransSetorTunaiTest.saldo(REK), 0.001);
		Map<String, Object> rev = AppFixture.server().query("SELECT kd_trx, my_kd_trx FROM tab_ledger WHERE reference_id = ?", kwt).get(0);
		assertEquals(151, ((Number) rev.get("kd_trx")).intValue());
		assertEquals(100, ((Number) rev.get("my_kd_trx")).intValue());
	}

	@Test
	public void onlineInstalmentReversalRestoresTheLoan() throws Exception {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		String sql = "SELECT sisa_angsur, angsuran_ke, nilai_pokok FROM data_master_rekening_kredit WHERE no_rekening = ?";
		Map<String, Object> before = AppFixture.server().query(sql, LOAN).get(0);
		String kwt = instalment(menu, false, null);
		assertNotEquals(before, AppFixture.server().query(sql, LOAN).get(0));

		TransReversal form = AppFixture.openMenu(menu, 3005, TransReversal.class);
		String receipt = pay(inquiry(form, "Angsuran", kwt));
		assertTrue(receipt, receipt.contains("[ONLINE]"));
		assertEquals(before, AppFixture.server().query(sql, LOAN).get(0));
		Map<String, Object> rev = AppFixture.server().query("SELECT no_kuitansi, kd_trx FROM kre_ledger WHERE reference_id = ?", kwt).get(0);
		assertEquals(356, ((Number) rev.get("kd_trx")).intValue());

		// status (225): the reversal of that instalment
		choose(form, "Angsuran", kwt);
		tap(form, R.id.btncekstatus);
		JSONObject status = bundle(AppFixture.nextStarted(form, ScreenInfo.class));
		assertEquals("00", status.getString("RC"));
		assertTrue(status.getString("message"), status.getString("message").contains((String) rev.get("no_kuitansi")));
	}

	@Test
	public void offlineDepositPickedFromTheListIsReversedOnce() throws Exception {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		TransSetorTunai setor = AppFixture.openMenu(menu, 3001, TransSetorTunai.class);
		TransSetorTunaiTest.switchMode(setor);
		CRUDRecordTransTab local = new CRUDRecordTransTab(RuntimeEnvironment.getApplication());
		double before = local.getSaldoAkhir(REK);
		TransSetorTunaiTest.proses(setor, REK, "40000");
		String kwt = original(TransSetorTunaiTest.ref(pay(next(setor, ScreenInfoSetoran.class))));

		TransReversal form = offline(AppFixture.openMenu(menu, 3005, TransReversal.class));
		choose(form, "Setoran", "");
		// the "..." button: today's open offline deposits (view_browse_tabtrans)
		((ViewGroup) form.findViewById(R.id.edtEntry).getParent()).getChildAt(1).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		AppFixture.waitFor("deposits listed", () -> list.getVisibility() == View.VISIBLE);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (kwt.equals(((TextView) row.findViewById(R.id.noPengajuan)).getText().toString()))
				list.performItemClick(row, i, i);
		}
		assertEquals(kwt, ((EditText) form.findViewById(R.id.edtEntry)).getText().toString());
		tap(form, R.id.btnproses);
		String receipt = pay(next(form, ScreenInfoSetoran.class));
		assertTrue(receipt, receipt.contains("[OFFLINE]"));
		assertEquals(Arrays.asList("253/200 40000 " + kwt), localRows("tab_trans", kwt));
		assertEquals(before, local.getSaldoAkhir(REK), 0.001);

		// the same receipt again: the stored reversal is shown, nothing to pay
		ScreenInfoSetoran again = inquiry(form, "Setoran", kwt);
		assertNotEquals(View.VISIBLE, again.findViewById(R.id.btnpay).getVisibility());
		assertEquals(1, localRows("tab_trans", kwt).size());
	}

	@Test
	public void offlineInstalmentReversalRestoresTheDues() throws Exception {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		CRUDRecordTransKre local = new CRUDRecordTransKre(RuntimeEnvironment.getApplication());
		double due = local.getAngsuran(LOAN).get(0).getJmlAmount();
		String kwt = instalment(menu, true, "300.000");
		assertEquals(due - 300000, local.getAngsuran(LOAN).get(0).getJmlAmount(), 0.001);

		TransReversal form = offline(AppFixture.openMenu(menu, 3005, TransReversal.class));
		String receipt = pay(inquiry(form, "Angsuran", kwt));
		assertTrue(receipt, receipt.contains("REVERSAL") && receipt.contains("OFFLINE"));
		// the reversal row, and the original marked as reversed
		assertEquals(Arrays.asList("357/300 300000 " + kwt, "358/300 300000 " + kwt), localRows("kredit_trans", kwt));
		assertEquals(due, local.getAngsuran(LOAN).get(0).getJmlAmount(), 0.001);

		// the original is no longer open for reversal
		choose(form, "Angsuran", kwt);
		tap(form, R.id.btnproses);
		String refused = bundle(AppFixture.nextStarted(form, ScreenInfoSetoran.class)).getString("message");
		assertEquals("No referensi tidak terdaftar!", refused);
	}

	@Test
	public void typesFollowTheUserRightsAndAnEmptyReferenceIsRefused() {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		SQLiteDatabase db = new CRUDMenu(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.delete("sys_user_menu", "user_id = ? AND kode_menu = 3001", new String[] { GlobalVar.sess.get("userid") });
		db.close();

		TransReversal form = AppFixture.openMenu(menu, 3005, TransReversal.class);
		Spinner spin = form.findViewById(R.id.spinJenis);
		assertEquals(2, spin.getCount());
		assertTrue(spin.getItemAtPosition(0).toString().startsWith("Penarikan"));
		assertTrue(spin.getItemAtPosition(1).toString().startsWith("Angsuran"));

		choose(form, "Angsuran", "");
		tap(form, R.id.btnproses);
		tap(form, R.id.btncekstatus);
		assertEquals(2, Collections.frequency(FormTestSupport.messages(form), "No referensi kosong, request dibatalkan"));
		assertNull(shadowOf(form).getNextStartedActivity());

		// position 0 is the withdrawal now: offline it is refused
		offline(form);
		choose(form, "Penarikan", "123456");
		tap(form, R.id.btnproses);
		AppFixture.waitFor("withdrawal refused", () -> FormTestSupport.messages(form).contains("Penarikan tabungan hanya dapat digunakan pada mode online"));
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
