package com.app.form;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.sys.GlobalVar;
import com.db.crud.CRUDRecordTransJurnal;
import com.mobile.ussi.AppFixture;
import com.mobile.ussi.MainMenu;
import com.mobile.ussi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Journal (menu 3004): lines from the chart of accounts, posting online (300) or offline, last journal (301), history and delete. */
@RunWith(RobolectricTestRunner.class)
public class TransJurnalTest {

	private static TransJurnal open() {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		return AppFixture.openMenu(menu, 3004, TransJurnal.class);
	}

	/** Tambah → entry screen (request 101): account picked from the chart, side, amount, Simpan; its result comes back. */
	private static void addLine(TransJurnal screen, String kdPerk, String nominal, boolean debet) {
		screen.findViewById(R.id.btnadd).performClick();
		ShadowActivity.IntentForResult req = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(101, req.requestCode);
		TransJurnalEntry entry = Robolectric.buildActivity(TransJurnalEntry.class, req.intent).setup().get();
		entry.findViewById(R.id.btnBrowsePerk).performClick();
		pick(ShadowDialog.getLatestDialog(), kdPerk);
		((RadioButton) entry.findViewById(debet ? R.id.rbDebet : R.id.rbKredit)).setChecked(true);
		((EditText) entry.findViewById(R.id.edtNominalJurnal)).setText(nominal);
		entry.findViewById(R.id.btnsimpan).performClick();
		assertTrue(entry.isFinishing());
		shadowOf(screen).receiveResult(req.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
	}

	/** Waits for the browser's rows and taps the one with the code. */
	private static void pick(Dialog browser, String kode) {
		ListView list = (ListView) browser.findViewById(R.id.listview);
		AppFixture.waitFor("browser rows", () -> list.getVisibility() == View.VISIBLE);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (kode.equals(((TextView) row.findViewById(R.id.noPengajuan)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		fail(kode + " not listed");
	}

	private static String latestDialogMessage() {
		return String.join("|", AppFixture.dialogTexts());
	}

	private static String text(TransJurnal screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void post(TransJurnal screen, String uraian) {
		((EditText) screen.findViewById(R.id.txtIsiUraian)).setText(uraian);
		screen.findViewById(R.id.btnpost).performClick();
	}

	private static void waitPosted(TransJurnal screen, String id) {
		AppFixture.waitFor("posting answered", () -> latestDialogMessage().contains("Posting Transaksi Jurnal " + id + " Berhasil"));
		assertEquals("", text(screen, R.id.txtIsiUraian));
	}

	/** Rows of a table in the app's office database. */
	private static int count(TransJurnal screen, String table, String id) {
		SQLiteDatabase db = new CRUDRecordTransJurnal(screen).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT count(*) FROM " + table + " WHERE master_trans_id = ?", new String[] { id });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	@Test
	public void postsOnlineThroughTheGatewayAndReloadsTheLastJournal() {
		TransJurnal screen = open();
		assertEquals(1, GlobalVar.ConnectionMode);
		String id = text(screen, R.id.txtIsiNoBukti);
		addLine(screen, "502", "75000", true);
		addLine(screen, "101", "75000", false);
		post(screen, "Biaya transport kolektor");
		waitPosted(screen, id);

		List<Map<String, Object>> gl = AppFixture.server().query(
				"SELECT kode_perk, debet, kredit, kd_kantor FROM gl WHERE ref = ? ORDER BY id", "JU/" + id);
		assertEquals(2, gl.size());
		assertEquals("502", gl.get(0).get("kode_perk"));
		assertEquals(75000.0, ((Number) gl.get(0).get("debet")).doubleValue(), 0.001);
		assertEquals("101", gl.get(1).get("kode_perk"));
		assertEquals(75000.0, ((Number) gl.get(1).get("kredit")).doubleValue(), 0.001);
		assertEquals("K01", gl.get(0).get("kd_kantor"));

		// Advice (301): the last journal comes back read-only, without the delete button.
		screen.findViewById(R.id.btnadvice).performClick();
		AppFixture.waitFor("last journal", () -> text(screen, R.id.txtIsiUraian).equals("Biaya transport kolektor"));
		assertEquals(id, text(screen, R.id.txtIsiNoBukti));
		assertEquals(List.of("KD.PERK", "502", "101"), AppFixture.texts(screen.findViewById(R.id.liRow1)));
		assertFalse(screen.findViewById(R.id.btnpost).isEnabled());
		assertEquals(View.GONE, screen.findViewById(R.id.btndel).getVisibility());
	}

	@Test
	public void offlineRefusesDuplicatesAndDifferencesThenStoresBrowsesAndDeletes() {
		TransJurnal screen = open();
		assertTrue(shadowOf(screen).getOptionsMenu().performIdentifierAction(1, 0));
		assertEquals(0, GlobalVar.ConnectionMode);
		String id = text(screen, R.id.txtIsiNoBukti);

		addLine(screen, "501", "150000", true);
		addLine(screen, "501", "10000", false);
		assertTrue(latestDialogMessage().contains("Perkiraan sudah di gunakan!"));
		addLine(screen, "101", "100000", false);
		post(screen, "Biaya operasional");
		assertTrue(latestDialogMessage().contains("selisih Rp. 50,000 posting dibatalkan"));
		assertEquals(0, count(screen, "jurnal_trans_master", id));

		((LinearLayout) screen.findViewById(R.id.liRow5)).getChildAt(2).findViewById(R.id.btnRemove).performClick();
		addLine(screen, "103", "150000", false);
		assertEquals(List.of("KD.PERK", "501", "103"), AppFixture.texts(screen.findViewById(R.id.liRow1)));
		post(screen, "Biaya operasional");
		waitPosted(screen, id);
		assertEquals(1, count(screen, "jurnal_trans_master", id));
		assertEquals(2, count(screen, "jurnal_trans_detail", id));

		// History: the stored journal loads with its lines and can be deleted.
		screen.findViewById(R.id.btnadvice).performClick();
		pick(ShadowDialog.getLatestDialog(), id);
		assertEquals("Biaya operasional", text(screen, R.id.txtIsiUraian));
		assertEquals(List.of("KD.PERK", "501", "103"), AppFixture.texts(screen.findViewById(R.id.liRow1)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btndel).getVisibility());
		screen.findViewById(R.id.btndel).performClick();
		AppFixture.tapDialogButton("hapus");
		assertEquals(0, count(screen, "jurnal_trans_master", id));
		assertEquals(0, count(screen, "jurnal_trans_detail", id));
		assertEquals("", text(screen, R.id.txtIsiUraian));
		assertTrue(screen.findViewById(R.id.btnpost).isEnabled());
	}
}
