package com.app.menu.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.constant.AB;
import com.app.general.Session;
import com.app.sys.GlobalVar;
import com.db.crud.CRUDMenu;
import com.mobile.ussi.MainMenu;
import com.mobile.ussi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings list reached from the main menu, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MainSettingTest {

	private Context ctx;
	private String dbPath;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		GlobalVar.sess = new Session(ctx);
		GlobalVar.sess.put("userid", "ao01");
		GlobalVar.sess.put("db_use", "setting_test.db");
		GlobalVar.sess.put("network_mode", "0");
		CRUDMenu menu = new CRUDMenu(ctx);
		SQLiteDatabase db = menu.getWritableDatabase();
		dbPath = db.getPath();
		db.execSQL("CREATE TABLE IF NOT EXISTS sys_user_menu (user_id TEXT, kode_menu INTEGER, nama_menu TEXT)");
		menu.close();
	}

	@After
	public void tearDown() {
		SQLiteDatabase.deleteDatabase(new File(dbPath));
	}

	@Test
	public void generalInfoFromMainMenuSettingsIsSavedToSession() {
		GlobalVar.sess.put("id_device", "DEV-7");
		GlobalVar.sess.put("name", "KSP Lama");
		MainMenu mainMenu = Robolectric.buildActivity(MainMenu.class).setup().get();
		assertNotNull(shadowOf(mainMenu).getOptionsMenu().findItem(AB.id_2.SETTING));
		shadowOf(mainMenu).clickMenuItem(AB.id_2.SETTING);
		Intent toSetting = shadowOf(mainMenu).getNextStartedActivity();
		assertEquals(MainSetting.class.getName(), toSetting.getComponent().getClassName());

		MainSetting setting = Robolectric.buildActivity(MainSetting.class, toSetting).setup().get();
		Intent toInfo = clickRow(setting, 1);
		assertEquals(MenuSettingGeneralInfo.class.getName(), toInfo.getComponent().getClassName());

		MenuSettingGeneralInfo info = Robolectric.buildActivity(MenuSettingGeneralInfo.class, toInfo).setup().get();
		EditText deviceId = info.findViewById(R.id.edtDeviceID);
		EditText name = info.findViewById(R.id.edtInstitutionName);
		assertEquals("DEV-7", deviceId.getText().toString());
		assertFalse(deviceId.isEnabled());
		assertEquals("KSP Lama", name.getText().toString());
		name.setText("KSP Maju Bersama");
		((EditText) info.findViewById(R.id.edtInstitutionAddr)).setText("Jl. Merdeka 1");
		((EditText) info.findViewById(R.id.edtInstitutionCont)).setText("Budi");
		((Button) info.findViewById(R.id.btnSave)).performClick();

		assertTrue(info.isFinishing());
		assertEquals("KSP Maju Bersama", GlobalVar.sess.get("name"));
		assertEquals("Jl. Merdeka 1", GlobalVar.sess.get("address"));
		assertEquals("Budi", GlobalVar.sess.get("contact_person"));
	}

	@Test
	public void aboutRowOpensTheAboutScreen() {
		MainSetting setting = Robolectric.buildActivity(MainSetting.class).setup().get();
		// the divider row opens nothing
		assertNull(clickRow(setting, 0));
		Intent toAbout = clickRow(setting, 3);
		assertEquals(MenuSettingAboutApps.class.getName(), toAbout.getComponent().getClassName());

		MenuSettingAboutApps about = Robolectric.buildActivity(MenuSettingAboutApps.class, toAbout).setup().get();
		assertEquals(ctx.getString(R.string.ab_about), about.getActionBar().getTitle());
		assertTrue(((TextView) about.findViewById(R.id.t1)).getText().length() > 0);
	}

	/** Clicks a row of the settings list and returns the screen it started, if any. */
	static Intent clickRow(Activity setting, int position) {
		ListView lv = setting.findViewById(R.id.item_listview);
		ShadowLooper.idleMainLooper();
		shadowOf(lv).performItemClick(position);
		return shadowOf(setting).getNextStartedActivity();
	}
}
