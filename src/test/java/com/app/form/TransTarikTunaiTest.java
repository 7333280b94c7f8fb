package com.app.form;

import android.content.Intent;
import android.widget.EditText;

import com.app.sys.GlobalUtility;
import com.app.sys.GlobalVar;
import com.mobile.ussi.AppFirebaseMessagingService;
import com.mobile.ussi.AppFixture;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfoSetoran;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.app.form.TransSetorTunaiTest.*;
import static org.junit.Assert.*;

/** Cash withdrawal (menu 3002): online only, 210 and 211 through ScreenInfoSetoran. */
@RunWith(RobolectricTestRunner.class)
public class TransTarikTunaiTest {

	@After
	public void tearDown() {
		AppFixture.server().query("UPDATE sys_user SET penerimaan = 5000000, pengeluaran = 5000000 WHERE user_name = 'KOLEKTOR1'");
		AppFixture.clearDatabases();
	}

	private static ScreenInfoSetoran withdraw(TransTarikTunai form, String rek, String amount) {
		((EditText) form.findViewById(R.id.edtEntry)).setText(rek);
		((EditText) form.findViewById(R.id.txtjml)).setText(amount);
		form.findViewById(R.id.btnproses).performClick();
		ShadowLooper.idleMainLooper();
		return next(form, ScreenInfoSetoran.class);
	}

	@Test
	public void withdrawalIsOnlineOnlyAndKeepsTheBlockedBalance() throws InterruptedException {
		AppFixture.server().query("UPDATE sys_user SET penerimaan = 8000000 WHERE user_name = 'KOLEKTOR1'");
		TransTarikTunai form = open(3002, TransTarikTunai.class);
		// the connection switch refuses offline mode on this form
		switchMode(form);
		assertEquals(1, GlobalVar.ConnectionMode);
		assertTrue(AppFixture.dialogTexts().contains("Mode Offline tidak dapat dilakukan pada Penarikan Tunai!"));

		double before = saldo("1010001");
		String receipt = pay(withdraw(form, "1010001", "100000"));
		assertTrue(receipt, receipt.contains("JML TARIK"));
		assertEquals(before - 100000, saldo("1010001"), 0.001);
		assertEquals(250, ((Number) AppFixture.server().query("SELECT kd_trx FROM tab_ledger WHERE no_kuitansi = ?", ref(receipt))
				.get(0).get("kd_trx")).intValue());

		// receipt numbers count seconds: a clerk's next withdrawal never shares the first one's
		while (GlobalUtility.createnumbertimestamp().equals(ref(receipt)))
			Thread.sleep(20);
		// 750.000 with 500.000 blocked: 300.000 would eat into the blocked amount
		double blocked = saldo("1010002");
		withdraw(form, "1010002", "300000").findViewById(R.id.btnpay).performClick();
		AppFixture.waitFor("refusal shown", () -> AppFixture.dialogTexts().contains("No rekening tidak dapat melakukan penarikan, melebihi saldo blokir"));
		assertEquals(blocked, saldo("1010002"), 0.001);

		// 5.600.000 lies above the pay-out limit (5.000.000) and below the receipt limit (8.000.000 here):
		// the officer is asked to pick a supervisor
		((EditText) form.findViewById(R.id.edtEntry)).setText("1010001");
		((EditText) form.findViewById(R.id.txtjml)).setText("5600000");
		form.findViewById(R.id.btnproses).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(AppFixture.dialogTexts().toString(), AppFixture.dialogTexts().contains("Otorisator"));

		// the officer asks the supervisor, who refuses: the withdrawal is not marked as authorized
		String code = (String) askSupervisor().get("request_code");
		AppFixture.server().answerApproval(code, false);
		Intent push = new Intent().putExtra("action", "USER_ACTIVITY").putExtra("request_status", "2").putExtra("request_code", code);
		Robolectric.buildService(AppFirebaseMessagingService.class, push).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("false", form.authorized);

		// with no pay-out limit, 16.777.217 is withdrawn to the rupiah
		AppFixture.server().query("UPDATE sys_user SET pengeluaran = 0 WHERE user_name = 'KOLEKTOR1'");
		GlobalVar.sess.putFloat("max_pengeluaran", Float.MAX_VALUE);
		AppFixture.server().query("UPDATE data_master_rekening_tabung SET saldo = saldo + 16777217 WHERE no_rekening = '1010001'");
		before = saldo("1010001");
		while (GlobalUtility.createnumbertimestamp().equals(ref(receipt)))
			Thread.sleep(20);
		pay(withdraw(form, "1010001", "16777217"));
		assertEquals(before - 16777217, saldo("1010001"), 0.001);
	}
}
