package com.app.form;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.general.Session;
import com.db.crud.CRUDRecordTransKre;
import com.mobile.ussi.AppFixture;
import com.mobile.ussi.MainMenu;
import com.mobile.ussi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The master data downloaded again (MainMenu's action item) from host_offline on the gateway port. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDbTest {

	@Test
	public void downloadReplacesTheOfficeDatabaseAndRefreshesTheSession() {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		assertTrue(shadowOf(menu).clickMenuItem(15));
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(DownloadDb.class.getName(), intent.getComponent().getClassName());
		DownloadDb screen = Robolectric.buildActivity(DownloadDb.class, intent).setup().get();

		try (SQLiteDatabase db = localDb()) {
			db.execSQL("UPDATE data_master_rekening_tabung SET saldo = 1 WHERE no_rekening = '1010002'");
		}
		Session session = AppFixture.session();
		session.put("valid_time", "");
		screen.findViewById(R.id.btnproses).performClick();
		AppFixture.waitFor("download result", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Data Master berhasil diperbaharui", ShadowToast.getTextOfLatestToast());

		double server = ((Number) AppFixture.server().query("SELECT saldo FROM data_master_rekening_tabung WHERE no_rekening = '1010002'")
				.get(0).get("saldo")).doubleValue();
		try (SQLiteDatabase db = localDb(); Cursor c = db.rawQuery("SELECT saldo FROM data_master_rekening_tabung WHERE no_rekening = '1010002'", null)) {
			assertTrue(c.moveToFirst());
			assertEquals(server, c.getDouble(0), 0.001);
		}
		assertTrue(session.get("valid_time").matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("1001", session.get("userid"));
	}

	private static SQLiteDatabase localDb() {
		return new CRUDRecordTransKre(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}
}
