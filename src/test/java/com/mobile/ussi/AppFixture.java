package com.mobile.ussi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.general.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.LedgerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start chain as the program joins it, for the tests: the server replacement on loopback, the
 * launcher (institution code LKM01), the device registration on login, the online login and the
 * menu taps. Every step drives the real activities and waits (bounded) for their background work.
 */
public final class AppFixture {

	public static final String LKM = "LKM01";

	/** The app's database folder on SDK 35 (DatabaseHandler.cekpathDb). */
	public static final String DB_DIR = "/storage/emulated/0/Documents/Android/System/cache/log/file";

	/** This device's ANDROID_ID. */
	public static final String ANDROID_ID = "5f3a9c0e7b21d4e8";

	private static LedgerServer server;

	private AppFixture() {
	}

	/**
	 * The server replacement, started once per JVM on a fresh work dir; then Android's keystore type
	 * (BKS) for the app. The server starts first: its TLS set-up reads the JDK's own trust store. At
	 * the JVM's exit it stops, and its work dir and the files the app left in its database folder go.
	 */
	public static synchronized LedgerServer server() {
		if (server == null) {
			String type = Security.getProperty("keystore.type");
			Security.setProperty("keystore.type", "pkcs12");
			File dir;
			try {
				dir = Files.createTempDirectory("ledger").toFile();
				server = LedgerServer.start(dir);
			} catch (Exception e) {
				throw new IllegalStateException("server replacement did not start", e);
			} finally {
				Security.setProperty("keystore.type", type);
			}
			File work = dir;
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				server.stop();
				clearDatabases();
				new File(DB_DIR, "device.txt").delete();
				delete(work);
			}));
		}
		Security.setProperty("keystore.type", "BKS");
		storage();
		return server;
	}

	/**
	 * The device's storage as on a phone: external storage mounted, the public Documents folder
	 * under /storage/emulated/0 (where DatabaseHandler.cekpathDb looks for the office database, a
	 * fixed path in the app), and the user's external dir that Environment.isExternalStorageManager
	 * (login) asks about, and the device's ANDROID_ID (login's device code when device.txt is not
	 * there yet); the permissions the app asks for are granted, as the user does at the first
	 * prompt. Robolectric resets them for every test.
	 */
	public static void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get("/storage/emulated/0"));
		ShadowEnvironment.addExternalDir("emulated-0");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, ANDROID_ID);
		// login reads it through Settings.System, which Android answers from Secure and Robolectric keeps apart
		Settings.System.putString(cr, Settings.Secure.ANDROID_ID, ANDROID_ID);
	}

	/** A fresh install: no office database left by an earlier test in the app's database folder. */
	public static void clearDatabases() {
		File[] files = new File(DB_DIR).listFiles();
		if (files != null)
			for (File f : files)
				if (f.getName().matches(".*\\.(evo|db|db-journal)"))
					f.delete();
	}

	private static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null)
			for (File c : in)
				delete(c);
		f.delete();
	}

	/** The app's session (the preferences every Session object shares). */
	public static Session session() {
		return new Session(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds (background threads post to it), at most 30 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for the activity to start the next screen and returns its intent. */
	public static Intent nextStarted(Activity from, Class<? extends Activity> cls) {
		Intent[] got = new Intent[1];
		waitFor(cls.getSimpleName() + " started", () -> {
			Intent i;
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					got[0] = i;
					return true;
				}
			}
			return false;
		});
		return got[0];
	}

	/** The launcher with the code typed and Proses tapped, once the institution is shown. */
	public static MainInputKodeLkm launcherProses(String code) {
		server();
		MainInputKodeLkm launcher = Robolectric.buildActivity(MainInputKodeLkm.class).setup().get();
		((EditText) launcher.findViewById(R.id.edtInstitutionId)).setText(code);
		launcher.findViewById(R.id.btnProses).performClick();
		return launcher;
	}

	/** Launcher LKM01 → Proses → Lanjutkan (downloads iclient.bks) → the login screen it opens. */
	public static login launcherToLogin() {
		server();
		clearDatabases();
		MainInputKodeLkm launcher = launcherProses(LKM);
		waitFor("institution shown", () -> launcher.findViewById(R.id.btnlanjutkan).getVisibility() == View.VISIBLE
				&& launcher.findViewById(R.id.ViewDetail).getVisibility() == View.VISIBLE);
		launcher.findViewById(R.id.btnlanjutkan).performClick();
		Intent intent = nextStarted(launcher, login.class);
		login screen = Robolectric.buildActivity(login.class, intent).setup().get();
		waitFor("device id", () -> session().get("id_device").length() > 0);
		return screen;
	}

	/**
	 * Institution set-up and device registration (tvRegister: B3, keystore B4, push id B5), so the
	 * session holds a registered device. Returns the login screen.
	 */
	public static login setUpInstitutionAndDevice() {
		login screen = launcherToLogin();
		screen.findViewById(R.id.tvRegister).performClick();
		waitFor("device registered", () -> session().getBoolean("IdIsRegistered"));
		return screen;
	}

	/** Types user and password with the admin box ticked and taps login. */
	public static void typeLogin(login screen, String user, String pass, boolean admin) {
		((EditText) screen.findViewById(R.id.EditText01)).setText(user);
		((EditText) screen.findViewById(R.id.EditText02)).setText(pass);
		((android.widget.CheckBox) screen.findViewById(R.id.chkBoxAdm)).setChecked(admin);
		screen.findViewById(R.id.btncancel).performClick();
	}

	/**
	 * Online (admin) login: registers the device first when the session has none, then logs in on
	 * the login screen and returns the MainMenu it opens (office database and reports downloaded).
	 */
	public static MainMenu loginOnline(String user, String pass) {
		login screen = session().getBoolean("IdIsRegistered") && session().get("no_device").length() > 0
				? Robolectric.buildActivity(login.class).setup().get()
				: setUpInstitutionAndDevice();
		typeLogin(screen, user, pass, true);
		Intent intent = nextStarted(screen, MainMenu.class);
		return Robolectric.buildActivity(MainMenu.class, intent).setup().get();
	}

	/** The texts of the visible TextViews (buttons, labels, fields; passwords as dots) under view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			TextView tv = (TextView) view;
			boolean hidden = tv.getTransformationMethod() instanceof PasswordTransformationMethod;
			out.add(hidden ? tv.getTransformationMethod().getTransformation(tv.getText(), tv).toString() : tv.getText().toString());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** The texts an activity shows (its content, message bars included). */
	public static List<String> texts(Activity activity) {
		return texts(activity.findViewById(android.R.id.content));
	}

	/** The texts of the dialogs showing now. */
	public static List<String> dialogTexts() {
		List<String> out = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				out.addAll(texts(d.getWindow().getDecorView()));
		return out;
	}

	/** Taps the button of the dialog shown last that reads label. */
	public static void tapDialogButton(String label) {
		View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		assertNotNull("no button " + label, button);
		button.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Position of a menu code among the tiles shown, or -1. */
	public static int position(MainMenu menu, int code) {
		GridView grid = (GridView) menu.findViewById(R.id.gvMenu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (grid.getAdapter().getItemId(i) == code)
				return i;
		return -1;
	}

	/** Taps a tile and returns the intent the menu starts (null when it started none). */
	public static Intent tap(MainMenu menu, int code) {
		GridView grid = (GridView) menu.findViewById(R.id.gvMenu);
		int pos = position(menu, code);
		assertTrue("menu code " + code + " not shown", pos >= 0);
		AdapterView.OnItemClickListener click = grid.getOnItemClickListener();
		click.onItemClick(grid, grid.getAdapter().getView(pos, null, grid), pos, code);
		ShadowLooper.idleMainLooper();
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * Taps menu code on the menu (opening its group first when the code is a group's own item) and
	 * builds the screen it starts.
	 */
	public static <T extends Activity> T openMenu(MainMenu menu, int code, Class<T> cls) {
		if (position(menu, code) < 0 && position(menu, code / 1000 * 1000) >= 0) {
			Intent group = tap(menu, code / 1000 * 1000);
			assertNotNull(group);
			menu = Robolectric.buildActivity(MainMenu.class, group).setup().get();
		}
		Intent intent = tap(menu, code);
		assertNotNull("menu code " + code + " started nothing", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
