package com.app.form;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.sys.GlobalVar;
import com.db.crud.CRUDRecordTransTab;
import com.db.crud.TableRequest;
import com.mobile.ussi.AppFirebaseMessagingService;
import com.mobile.ussi.AppFixture;
import com.mobile.ussi.MainMenu;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfo;
import com.mobile.ussi.ScreenInfoSetoran;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.LedgerServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cash deposit (menu 3001): TransSetorTunai → ScreenInfoSetoran → receipt on ScreenInfo, offline
 * into the local database and online through the gateway (210, 211, 212, 216) and the supervisor's
 * approval.
 */
@RunWith(RobolectricTestRunner.class)
public class TransSetorTunaiTest {

	@After
	public void tearDown() {
		AppFixture.server().query("DELETE FROM setting WHERE name = 'branchless_profile'");
		AppFixture.clearDatabases();
	}

	/** Balance of a savings account in the server's ledger. */
	static double saldo(String rek) {
		return ((Number) AppFixture.server().query("SELECT saldo FROM data_master_rekening_tabung WHERE no_rekening = ?", rek)
				.get(0).get("saldo")).doubleValue();
	}

	/** Logs KOLEKTOR1 in online (hybrid mode) and opens the form of menu code. */
	static <T extends Activity> T open(int code, Class<T> cls) {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		return AppFixture.openMenu(menu, code, cls);
	}

	/** Taps the connection switch of the action bar (hybrid: online ↔ offline). */
	static void switchMode(Activity form) {
		assertTrue(shadowOf(form).getOptionsMenu().performIdentifierAction(1, 0));
	}

	/** Types the account and an amount under "Lainnya" and taps Proses. */
	static void proses(Activity form, String rek, String amount) {
		((EditText) form.findViewById(R.id.edtEntry)).setText(rek);
		((Spinner) form.findViewById(R.id.spinNom)).setSelection(5);
		((EditText) form.findViewById(R.id.txtjmlsetor)).setText(amount);
		form.findViewById(R.id.btnproses).performClick();
		ShadowLooper.idleMainLooper();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = AppFixture.nextStarted(from, cls);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The text of the info area (receipt) of a result screen. */
	static String text(Activity screen) {
		return ((TextView) screen.findViewById(R.id.txtInfoArea)).getText().toString();
	}

	/** Taps Bayar on the confirmation and returns the receipt ScreenInfo shows. */
	static String pay(ScreenInfoSetoran confirm) {
		confirm.findViewById(R.id.btnpay).performClick();
		return text(next(confirm, ScreenInfo.class));
	}

	/** The officer picks the first supervisor of the list and asks; returns the server's open request. */
	static Map<String, Object> askSupervisor() {
		android.app.AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(pick);
		Spinner spinner = pick.findViewById(R.id.spinner);
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
		pick.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppFixture.waitFor("approval asked", () -> AppFixture.dialogTexts().contains("Permintaan Otorisator Sedang Di Proses"));
		return AppFixture.server().query("SELECT * FROM notify WHERE status = 0 ORDER BY rowid DESC LIMIT 1").get(0);
	}

	static String ref(String receipt) {
		Matcher m = Pattern.compile("(?i)ref#\\s+(\\S+)").matcher(receipt);
		assertTrue(receipt, m.find());
		return m.group(1);
	}

	@Test
	public void offlineDepositIsKeptInTheLocalDatabase() {
		TransSetorTunai form = open(3001, TransSetorTunai.class);
		switchMode(form);
		assertEquals(0, GlobalVar.ConnectionMode);
		CRUDRecordTransTab local = new CRUDRecordTransTab(RuntimeEnvironment.getApplication());
		double before = local.getSaldoAkhir("1010001"), server = saldo("1010001");

		proses(form, "1010001", "50000");
		ScreenInfoSetoran confirm = next(form, ScreenInfoSetoran.class);
		assertTrue(text(confirm).contains("[OFFLINE]"));
		String receipt = pay(confirm);

		assertTrue(receipt, receipt.contains("[OFFLINE]"));
		String kwt = ref(receipt);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppFixture.DB_DIR + "/" + GlobalVar.sess.get("db_use"), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT kode_trans, my_kode_trans, amount, flag FROM tab_trans WHERE no_kuitansi = ? AND no_rekening = ?",
				new String[] { kwt, "1010001" })) {
			assertTrue(c.moveToFirst());
			assertEquals(152, c.getInt(0));
			assertEquals(100, c.getInt(1));
			assertEquals(50000, c.getDouble(2), 0.001);
			assertEquals(0, c.getInt(3));
		} finally {
			db.close();
		}
		assertEquals(before + 50000, local.getSaldoAkhir("1010001"), 0.001);
		assertEquals(server, saldo("1010001"), 0.001);
	}

	@Test
	public void onlineDepositIsPostedAndTheStatusCheckReprintsIt() {
		TransSetorTunai form = open(3001, TransSetorTunai.class);
		double before = saldo("1010001");

		proses(form, "1010001", "50000");
		ScreenInfoSetoran confirm = next(form, ScreenInfoSetoran.class);
		assertTrue(text(confirm), text(confirm).contains("[ONLINE]"));
		String receipt = pay(confirm);

		assertTrue(receipt, receipt.contains("[ONLINE]"));
		assertEquals(before + 50000, saldo("1010001"), 0.001);
		String kwt = ref(receipt);
		Map<String, Object> row = AppFixture.server().query("SELECT kd_trx, amount, saldo FROM tab_ledger WHERE no_kuitansi = ?", kwt).get(0);
		assertEquals(150, ((Number) row.get("kd_trx")).intValue());
		assertEquals(before + 50000, ((Number) row.get("saldo")).doubleValue(), 0.001);

		// status check (212): the last deposit of the account, as a copy [CU]
		((EditText) form.findViewById(R.id.edtEntry)).setText("1010001");
		form.findViewById(R.id.btncekstatus).performClick();
		String copy = text(next(form, ScreenInfo.class));
		assertTrue(copy, copy.contains("[CU]"));
		assertEquals(kwt, ref(copy));
	}

	@Test
	public void amountAboveTheLimitIsPostedOnceTheSupervisorApproves() {
		TransSetorTunai form = open(3001, TransSetorTunai.class);
		double before = saldo("1010001");
		proses(form, "1010001", "6000000");

		// the officer picks the supervisor and asks (reqNotify)
		LedgerServer server = AppFixture.server();
		Map<String, Object> asked = askSupervisor();
		String code = (String) asked.get("request_code");

		// on the supervisor's device the request's push is kept in the request log, unread
		Intent request = new Intent().putExtra("action", "OTORISATOR_ACTIVITY");
		for (String key : new String[] { "request_code", "request_message", "sender_uid", "full_name", "token" })
			request.putExtra(key, (String) asked.get(key));
		Robolectric.buildService(AppFirebaseMessagingService.class, request).create().startCommand(0, 1);
		TableRequest log = new TableRequest(RuntimeEnvironment.getApplication());
		assertEquals(1, log.unreadCount());
		assertEquals(code, log.getRecordsFromLast().get(0).getRequestCode());

		// the supervisor approves; the answer arrives as a push to this device, sent by the supervisor
		@SuppressWarnings("unchecked")
		Map<String, Object> answer = (Map<String, Object>) server.answerApproval(code, true).get("response_data");
		Intent push = new Intent().putExtra("from", "otorisator").putExtra("action", "USER_ACTIVITY")
				.putExtra("request_status", "1").putExtra("request_code", code)
				.putExtra("token", (String) answer.get("token")).putExtra("sender_uid", (String) answer.get("otorisator_id"));
		Robolectric.buildService(AppFirebaseMessagingService.class, push).create().startCommand(0, 1);

		ScreenInfoSetoran confirm = next(form, ScreenInfoSetoran.class);
		String receipt = pay(confirm);
		assertTrue(receipt, receipt.contains("[ONLINE]"));
		assertEquals(before + 6000000, saldo("1010001"), 0.001);
	}

	@Test
	public void vipFailedDepositOffersVerification() {
		AppFixture.server().query("INSERT INTO setting (institution_id, name, value) VALUES ('LKM01', 'branchless_profile', 'VIPMOBILE')");
		TransSetorTunai form = open(3001, TransSetorTunai.class);
		double before = saldo("1010001");
		// under the account's minimum deposit: the server refuses the posting
		proses(form, "1010001", "5000");
		ScreenInfoSetoran confirm = next(form, ScreenInfoSetoran.class);
		confirm.findViewById(R.id.btnpay).performClick();
		AppFixture.waitFor("verification offered", () -> AppFixture.dialogTexts().contains("Verifikasi"));
		AppFixture.tapDialogButton("Verifikasi");
		AppFixture.waitFor("verified", () -> text(confirm).replaceAll("\\s+", " ").contains("Verifikasi selesai, transaksi berhasil dibatalkan!"));
		assertEquals(android.view.View.GONE, confirm.findViewById(R.id.btnpay).getVisibility());
		assertEquals(before, saldo("1010001"), 0.001);
	}

	@Test
	public void emptyUnknownAndUnderMinimumAreRefused() {
		TransSetorTunai form = open(3001, TransSetorTunai.class);
		switchMode(form);

		proses(form, "", "50000");
		assertTrue(AppFixture.texts(form).contains("No rekening kosong, request dibatalkan!"));
		proses(form, "9999999", "50000");
		assertTrue(AppFixture.texts(form).contains("Rekening tidak ditemukan!, request dibatalkan"));

		proses(form, "1010001", "5000");
		ScreenInfoSetoran confirm = next(form, ScreenInfoSetoran.class);
		assertTrue(text(confirm), text(confirm).replaceAll("\\s+", " ").contains("jumlah setoran kurang dari setoran minimum"));
		assertNotEquals(android.view.View.VISIBLE, confirm.findViewById(R.id.btnpay).getVisibility());
	}
}
