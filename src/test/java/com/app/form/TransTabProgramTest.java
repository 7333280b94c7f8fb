package com.app.form;

import android.widget.EditText;

import com.app.sys.GlobalVar;
import com.mobile.ussi.AppFixture;
import com.mobile.ussi.R;
import com.mobile.ussi.ScreenInfoSetoran;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.app.form.TransSetorTunaiTest.*;
import static org.junit.Assert.*;

/** Program savings deposit (menu 3006): the mandatory amount and the next deposit number. */
@RunWith(RobolectricTestRunner.class)
public class TransTabProgramTest {

	@After
	public void tearDown() {
		AppFixture.server().query("UPDATE sys_user SET penerimaan = 5000000 WHERE user_name = 'KOLEKTOR1'");
		AppFixture.server().query("UPDATE data_master_rekening_tabung SET setoran_wajib = 100000 WHERE no_rekening = '1020001'");
		AppFixture.clearDatabases();
	}

	private static int setoranKe(String rek) {
		return ((Number) AppFixture.server().query("SELECT setoran_akhir_ke FROM data_master_rekening_tabung WHERE no_rekening = ?", rek)
				.get(0).get("setoran_akhir_ke")).intValue();
	}

	private static void proses(TransTabProgram form, String rek) {
		((EditText) form.findViewById(R.id.edtEntry)).setText(rek);
		form.findViewById(R.id.btnproses).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void programDepositPaysTheMandatoryAmountAsTheNextDeposit() {
		TransTabProgram form = open(3006, TransTabProgram.class);
		// an ordinary savings account is sent to the cash deposit menu
		proses(form, "1010001");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("bukan rekening tabungan program"));

		double before = saldo("1020001");
		int ke = setoranKe("1020001") + 1;
		proses(form, "1020001");
		ScreenInfoSetoran confirm = next(form, ScreenInfoSetoran.class);
		assertTrue(text(confirm), text(confirm).contains("SETORAN KE-" + ke));
		String receipt = pay(confirm);
		assertTrue(receipt, receipt.contains("SETORAN KE-" + ke));
		assertEquals(before + 100000, saldo("1020001"), 0.001);
		assertEquals(ke, setoranKe("1020001"));
	}

	@Test
	public void mandatoryAmountAboveSixteenMillionIsPaidToTheRupiah() {
		AppFixture.server().query("UPDATE sys_user SET penerimaan = 0 WHERE user_name = 'KOLEKTOR1'");
		AppFixture.server().query("UPDATE data_master_rekening_tabung SET setoran_wajib = 16777217 WHERE no_rekening = '1020001'");
		TransTabProgram form = open(3006, TransTabProgram.class);
		GlobalVar.sess.putFloat("max_penerimaan", Float.MAX_VALUE);
		double before = saldo("1020001");
		proses(form, "1020001");
		pay(next(form, ScreenInfoSetoran.class));
		assertEquals(before + 16777217, saldo("1020001"), 0.001);
	}
}
