package com.mobile.ussi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.app.constant.AB;
import com.app.form.TransSetorTunai;
import com.app.general.Session;
import com.app.sys.GlobalVar;
import com.db.helper.DatabaseHandler;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.mobile.ussi.AppFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start chain: launcher, device registration, login, main menu, push id. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	/** The app's own files folder (truststores, reports). */
	private static String appDir() {
		return DatabaseHandler.cekpath(RuntimeEnvironment.getApplication(), "/Android/data/com.mobile.ussi");
	}

	private static Map<String, Object> device(String deviceId) {
		return server().query("SELECT * FROM device WHERE device_id = ?", deviceId).get(0);
	}

	private static List<Integer> codes(MainMenu menu) {
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < ((android.widget.GridView) menu.findViewById(R.id.gvMenu)).getAdapter().getCount(); i++)
			out.add((int) ((android.widget.GridView) menu.findViewById(R.id.gvMenu)).getAdapter().getItemId(i));
		return out;
	}

	/** The actions of the intents the activity started since the last look. */
	private static List<String> startedActions(android.app.Activity a) {
		List<String> out = new ArrayList<>();
		Intent i;
		while ((i = shadowOf(a).getNextStartedActivity()) != null)
			out.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
		return out;
	}

	@Test
	public void institutionCodeShowsTheInstitutionAndLanjutkanOpensLogin() {
		MainInputKodeLkm launcher = launcherProses(LKM);
		waitFor("institution", () -> launcher.findViewById(R.id.ViewDetail).getVisibility() == View.VISIBLE);
		Map<String, Object> inst = server().query("SELECT name, address FROM institution WHERE institution_id = ?", LKM).get(0);
		assertEquals(inst.get("name"), ((TextView) launcher.findViewById(R.id.tvNamaLkm)).getText().toString());
		assertEquals(inst.get("address"), ((TextView) launcher.findViewById(R.id.tvAlamat)).getText().toString());
		assertFalse(launcher.findViewById(R.id.edtInstitutionId).isEnabled());

		launcher.findViewById(R.id.btnlanjutkan).performClick();
		nextStarted(launcher, login.class);
		assertTrue(new File(appDir() + "iclient.bks").length() > 0);

		// once set up, the launcher goes straight to login
		MainInputKodeLkm again = Robolectric.buildActivity(MainInputKodeLkm.class).setup().get();
		assertTrue(startedActions(again).contains(login.class.getName()));
	}

	@Test
	public void downloadSentInChunksIsWholeOnceItEnds() throws Exception {
		storage();
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[3000]);
			ex.close();
		});
		chunked.start();
		try {
			MainInputKodeLkm launcher = Robolectric.buildActivity(MainInputKodeLkm.class).setup().get();
			assertEquals("1", launcher.downloadHttp("http://127.0.0.1:" + chunked.getAddress().getPort(), "/chunked.bks"));
			assertEquals(3000, new File(appDir() + "chunked.bks").length());
		} finally {
			chunked.stop(0);
		}
	}

	@Test
	public void unknownInstitutionCodeShowsTheServersMessage() {
		MainInputKodeLkm launcher = launcherProses("LKM99");
		waitFor("message", () -> texts(launcher).contains("Kode LKM LKM99 tidak terdaftar"));
		assertEquals(View.GONE, launcher.findViewById(R.id.ViewDetail).getVisibility());
		assertTrue(launcher.findViewById(R.id.edtInstitutionId).isEnabled());
	}

	@Test
	public void resetOnLoginReturnsToTheInstitutionForm() {
		login screen = launcherToLogin();
		screen.findViewById(R.id.imgreset).performClick();
		assertFalse(session().getBoolean("UserLogged"));
		assertTrue(screen.isFinishing());

		MainInputKodeLkm launcher = Robolectric.buildActivity(MainInputKodeLkm.class, nextStarted(screen, MainInputKodeLkm.class)).setup().get();
		assertFalse(startedActions(launcher).contains(login.class.getName()));
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.btnProses).getVisibility());
		assertEquals(View.GONE, launcher.findViewById(R.id.ViewDetail).getVisibility());
	}

	@Test
	public void deviceRegistrationStoresTheReplyKeystoreAndPushIdAndLoginBeforeItIsRefused() {
		login screen = launcherToLogin();
		typeLogin(screen, "KOLEKTOR1", "RAHASIA1", true);
		ShadowLooper.idleMainLooper();
		assertTrue(dialogTexts().contains("Perangkat belum terdaftar, silahkan lakukan registrasi perangkat!"));
		assertFalse(startedActions(screen).contains(MainMenu.class.getName()));

		screen.findViewById(R.id.tvRegister).performClick();
		waitFor("registered", () -> session().getBoolean("IdIsRegistered"));
		Session s = session();
		Map<String, Object> dev = device(s.get("id_device"));
		assertEquals(dev.get("no_device"), s.get("no_device"));
		assertEquals(FirebaseInstanceId.getInstance().getToken(), dev.get("registered_id"));
		assertTrue(new File(appDir() + new File(s.get("keystore_path")).getName()).length() > 0);
		assertTrue(dialogTexts().contains("Registrasi berhasil!"));
	}

	@Test
	public void deviceCodeShowsTheIdTheDeviceKeeps() throws Exception {
		login screen = launcherToLogin();
		screen.findViewById(R.id.tvDevice).performClick();
		ShadowLooper.idleMainLooper();
		String kept = Files.readAllLines(new File(DB_DIR, "device.txt").toPath()).get(0);
		assertEquals(kept, session().get("id_device"));
		assertTrue(dialogTexts().contains("Kode Perangkat : " + kept));
	}

	@Test
	public void onlineLoginDownloadsTheDatabaseAndReportsAndOpensTheUsersMenu() {
		MainMenu menu = loginOnline("KOLEKTOR1", "RAHASIA1");
		Session s = session();
		assertEquals("1001", s.get("userid"));
		assertTrue(new File(DB_DIR, s.get("db_use")).isFile());
		assertTrue(new File(appDir() + "report/" + s.get("fileReportLR")).length() > 0);
		assertTrue(new File(appDir() + "report/" + s.get("fileReportNRC")).length() > 0);
		assertEquals(Arrays.asList(1000, 2000, 3000, 4000, 5000, 9000, 9009), codes(menu));

		login again = Robolectric.buildActivity(login.class).setup().get();
		typeLogin(again, "KOLEKTOR1", "SALAH", true);
		waitFor("refusal", () -> texts(again).contains("Username atau password salah"));
		assertFalse(startedActions(again).contains(MainMenu.class.getName()));
	}

	@Test
	public void offlineLoginUsesTheDownloadedDatabaseAndTheValidDate() {
		loginOnline("KOLEKTOR1", "RAHASIA1");

		login screen = Robolectric.buildActivity(login.class).setup().get();
		typeLogin(screen, "KOLEKTOR1", "SALAH", false);
		assertTrue(dialogTexts().contains("Username atau password tidak sesuai!!"));
		typeLogin(screen, "KOLEKTOR1", "RAHASIA1", false);
		assertTrue(startedActions(screen).contains(MainMenu.class.getName()));

		// check_log_date: the database of another day is refused and the date settings open
		session().put("valid_date", "20000101");
		login old = Robolectric.buildActivity(login.class).setup().get();
		typeLogin(old, "KOLEKTOR1", "RAHASIA1", false);
		ShadowLooper.idleMainLooper();
		assertTrue(texts(old).contains("Login gagal, Tanggal tidak sesuai dengan tanggal sekarang..!"));
		List<String> started = startedActions(old);
		assertTrue(started.contains(Settings.ACTION_DATE_SETTINGS));
		assertFalse(started.contains(MainMenu.class.getName()));
		// back from the date settings with WiFi off, the connectivity panel opens once
		WifiManager wifi = (WifiManager) old.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		shadowOf(old).receiveResult(new Intent(Settings.ACTION_DATE_SETTINGS), Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList(Settings.Panel.ACTION_INTERNET_CONNECTIVITY), startedActions(old));
		// it asks for no result (request code -1), so closing it with WiFi still off does not open it again
		ShadowActivity.IntentForResult panel = shadowOf(old).getNextStartedActivityForResult();
		assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, panel.intent.getAction());
		assertTrue(panel.requestCode < 0);

		session().put("check_log_date", "false");
		login unchecked = Robolectric.buildActivity(login.class).setup().get();
		typeLogin(unchecked, "KOLEKTOR1", "RAHASIA1", false);
		assertTrue(startedActions(unchecked).contains(MainMenu.class.getName()));
	}

	@Test
	public void mainMenuGroupsOpenTheirScreensWithMenuIdAndTheModeFollowsNetworkMode() {
		MainMenu menu = loginOnline("KOLEKTOR1", "RAHASIA1");
		Intent group = tap(menu, 3000);
		assertEquals(MainMenu.class.getName(), group.getComponent().getClassName());
		assertEquals(3000, group.getIntExtra("menu_id", 0));
		MainMenu trans = Robolectric.buildActivity(MainMenu.class, group).setup().get();
		assertEquals(Arrays.asList(3001, 3002, 3003, 3004, 3005, 3006), codes(trans));
		Intent setor = tap(trans, 3001);
		assertEquals(TransSetorTunai.class.getName(), setor.getComponent().getClassName());
		assertEquals(3001, setor.getIntExtra("menu_id", 0));
		assertEquals("Setoran Tunai", setor.getStringExtra("ACTIVITY_NAME"));

		// network_mode 2 (hybrid): online, the item switches offline and back
		MenuItem mode = shadowOf(menu).getOptionsMenu().findItem(AB.id_2.SWITCH);
		assertEquals(1, GlobalVar.ConnectionMode);
		menu.onOptionsItemSelected(mode);
		assertEquals(0, GlobalVar.ConnectionMode);
		assertEquals(R.drawable.cloud_offline, shadowOf(mode.getIcon()).getCreatedFromResId());
		menu.onOptionsItemSelected(mode);
		assertEquals(1, GlobalVar.ConnectionMode);

		// network_mode 0 (offline): stays offline
		session().put("network_mode", "0");
		MainMenu offline = Robolectric.buildActivity(MainMenu.class, menu.getIntent()).setup().get();
		MenuItem item = shadowOf(offline).getOptionsMenu().findItem(AB.id_2.SWITCH);
		assertEquals(R.drawable.cloud_offline, shadowOf(item.getIcon()).getCreatedFromResId());
		offline.onOptionsItemSelected(item);
		assertEquals(0, GlobalVar.ConnectionMode);
	}

	@Test
	public void logoutAndIdleLogoutReturnToLogin() throws Exception {
		MainMenu menu = loginOnline("KOLEKTOR1", "RAHASIA1");
		assertNull(tap(menu, 9009));
		assertTrue(dialogTexts().contains("Keluar dari aplikasi?"));
		tapDialogButton("Ya");
		nextStarted(menu, login.class);
		assertTrue(menu.isFinishing());
		assertEquals("0", session().get("st_login"));

		// idle: the menu's watcher logs out once the idle period has passed
		MainMenu idle = Robolectric.buildActivity(MainMenu.class, menu.getIntent()).setup().get();
		Field period = com.app.general.BaseActivityIdle.class.getDeclaredField("Period");
		period.setAccessible(true);
		period.setInt(idle, 1);
		waitFor("idle logout", idle::isFinishing);
		nextStarted(idle, login.class);
	}

	@Test
	public void pushTokenRefreshRegistersTheNewIdOfTheConfiguredDevice() {
		setUpInstitutionAndDevice();
		String old = FirebaseInstanceId.getInstance().getToken();
		// the push service issues a new token
		RuntimeEnvironment.getApplication().getSharedPreferences("com.google.firebase.iid.standin", 0).edit().clear().commit();
		Robolectric.buildService(AppFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
				.create().startCommand(0, 1);
		String token = FirebaseInstanceId.getInstance().getToken();
		assertNotEquals(old, token);
		assertEquals(token, session().get("RegisteredId"));
		String id = session().get("id_device");
		waitFor("new id registered", () -> token.equals(device(id).get("registered_id")) && session().getBoolean("IdIsRegistered"));
	}
}
