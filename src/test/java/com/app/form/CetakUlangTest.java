package com.app.form;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.form.cetak_ulang.ActivityCetakUlang;
import com.app.general.DataMasterAdapter;
import com.app.sys.GlobalVar;
import com.db.crud.CRUDRecordTransKre;
import com.db.helper.RecordKreTransaksi;
import com.mobile.ussi.AppFixture;
import com.mobile.ussi.MainMenu;
import com.mobile.ussi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Reprint (ActivityCetakUlang) as the account browsers (menus 2001, 2002) start it. */
@RunWith(RobolectricTestRunner.class)
public class CetakUlangTest {

	private int mode;

	@Before
	public void keepMode() {
		mode = GlobalVar.ConnectionMode;
	}

	@After
	public void restoreMode() {
		GlobalVar.ConnectionMode = mode;
	}

	/** Picks the account in the browser and its reprint item; builds the reprint screen it starts. */
	static ActivityCetakUlang reprintFrom(BrowseDataMasterTab browse, String rek, String caption, int flag) {
		ListView list = (ListView) browse.findViewById(R.id.lvDataMaster);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((DataMasterAdapter) list.getAdapter()).getTitle(i).equals(rek))
				row = i;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(items.indexOf(caption));
		Intent intent = shadowOf(browse).getNextStartedActivity();
		assertEquals(ActivityCetakUlang.class.getName(), intent.getComponent().getClassName());
		assertEquals(rek, intent.getStringExtra("norek"));
		assertEquals(flag, intent.getIntExtra("flag_cetak", -1));
		ActivityCetakUlang screen = Robolectric.buildActivity(ActivityCetakUlang.class, intent).setup().get();
		assertEquals(rek, ((EditText) screen.findViewById(R.id.edtEntryRek)).getText().toString());
		return screen;
	}

	/** Proses, then the listed row with that receipt number tapped; the receipt shown on ScreenInfo. */
	static String reprint(ActivityCetakUlang screen, String kwt) {
		screen.findViewById(R.id.btnproses).performClick();
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.recylerViewRekening);
		View[] row = new View[1];
		AppFixture.waitFor("row " + kwt + " listed", () -> {
			for (int i = 0; i < list.getChildCount(); i++)
				if (((TextView) list.getChildAt(i).findViewById(R.id.tvNoRef)).getText().toString().equals(kwt))
					row[0] = list.getChildAt(i);
			return row[0] != null;
		});
		row[0].performClick();
		return LaporanTest.receipt(screen);
	}

	@Test
	public void savingsOnlineAndLoanOfflineTransactionsListedAndReprinted() {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		String kwt = LaporanTest.ledgerRow("1010002", 150, 100, 88888);
		ActivityCetakUlang tab = reprintFrom(AppFixture.openMenu(menu, 2001, BrowseDataMasterTab.class), "1010002", "Cetak Ulang Tabungan", 0);
		// no account: nothing listed
		((EditText) tab.findViewById(R.id.edtEntryRek)).setText("");
		tab.findViewById(R.id.btnproses).performClick();
		AppFixture.waitFor("refusal", () -> FormTestSupport.messages(tab).contains("Tidak Ada Transaksi"));
		assertEquals(0, ((RecyclerView) tab.findViewById(R.id.recylerViewRekening)).getChildCount());
		((EditText) tab.findViewById(R.id.edtEntryRek)).setText("1010002");
		// 217 lists today's transactions of the account, 212 gives the tapped one back
		String resi = reprint(tab, kwt);
		assertTrue(resi, resi.contains("SETORAN TABUNGAN") && resi.contains(kwt) && resi.contains("SRI WAHYUNI"));
		assertTrue(resi, LaporanTest.line(resi, "JML SETORAN").contains("88,888") && LaporanTest.line(resi, "[CU]").contains("[ONLINE]"));

		// an instalment paid offline on this device, listed from the local table
		RecordKreTransaksi t = new RecordKreTransaksi();
		t.setStanNumber("S" + System.nanoTime());
		t.setNoKuitansi("K" + System.nanoTime());
		t.setTglTrans(LaporanTest.today());
		t.setTimeTrans("110000");
		t.setNoRek("3010001");
		t.setKodeTrans(357);
		t.setMyKodeTrans(300);
		t.setAmount(1000000.0);
		t.setProfit(180000.0);
		t.setAdmin(0.0);
		t.setDenda(0.0);
		t.setSetoranTab(0.0);
		t.setReferenceId("");
		t.setFlag(0);
		t.setUserId("1001");
		t.setKeterangan1("");
		assertTrue(new CRUDRecordTransKre(menu).addDataTrans(t) > 0);
		ActivityCetakUlang kre = reprintFrom(AppFixture.openMenu(menu, 2002, BrowseDataMasterKre.class), "3010001", "Cetak Ulang Kredit", 1);
		shadowOf(kre).clickMenuItem(1);
		assertEquals(0, GlobalVar.ConnectionMode);
		resi = reprint(kre, t.getNoKuitansi());
		assertTrue(resi, resi.contains("ANGSURAN KREDIT") && resi.contains(t.getNoKuitansi()) && resi.contains("AHMAD FAUZI"));
		assertTrue(resi, LaporanTest.line(resi, "TOTAL TAGIHAN").contains("1,180,000") && LaporanTest.line(resi, "[CU]").contains("[OFFLINE]"));

		// online (226): today's instalments of another loan from the gateway; a second Proses lists the same rows
		AppFixture.server().query("INSERT INTO kre_ledger (no_kuitansi, no_rekening, tgl_trans, jam_trans, kd_trx, my_kd_trx, pokok, profit, denda, admin, setoran_tab, uid, kd_kantor)"
				+ " VALUES (?, '3010002', ?, '101500', 355, 300, 500000, 75000, 0, 0, 0, '1002', 'K01')", "L" + System.nanoTime(), LaporanTest.today());
		shadowOf(kre).clickMenuItem(1);
		assertEquals(1, GlobalVar.ConnectionMode);
		((EditText) kre.findViewById(R.id.edtEntryRek)).setText("3010002");
		RecyclerView rows = (RecyclerView) kre.findViewById(R.id.recylerViewRekening);
		int[] listed = new int[2];
		for (int i = 0; i < 2; i++) {
			rows.removeAllViews();
			kre.findViewById(R.id.btnproses).performClick();
			AppFixture.waitFor("loan rows listed", () -> rows.getChildCount() > 0);
			listed[i] = rows.getChildCount();
		}
		assertEquals(listed[0], listed[1]);
	}
}
