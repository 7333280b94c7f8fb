package com.mobile.ussi;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.LedgerServer;

import static com.mobile.ussi.AppFixture.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start"): starts the server replacement on 127.0.0.1 and the launcher
 * under Robolectric, walks launcher → device registration → login → main menu as a user would, and
 * prints what each screen shows. Not a test (the name does not end in Test): it runs only when asked,
 * `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`. Institution code, user and
 * password can be given with -Dstart.code, -Dstart.user, -Dstart.pass.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static void show(String screen, Activity activity) {
		print(screen, texts(activity));
	}

	private static void print(String screen, List<String> texts) {
		System.out.println("== " + screen);
		for (String t : texts)
			System.out.println("   " + t.replace("\n", "\n   "));
		List<String> dialogs = dialogTexts();
		if (!dialogs.isEmpty())
			System.out.println("   [dialog] " + String.join(" | ", dialogs));
	}

	@Test
	public void start() {
		String code = System.getProperty("start.code", LKM);
		String user = System.getProperty("start.user", "KOLEKTOR1");
		String pass = System.getProperty("start.pass", "RAHASIA1");

		LedgerServer server = server();
		System.out.println("== Server replacement on " + LedgerServer.HOST + " " + server.ports());
		clearDatabases();

		MainInputKodeLkm launcher = Robolectric.buildActivity(MainInputKodeLkm.class).setup().get();
		show("Launcher (MainInputKodeLkm)", launcher);
		((EditText) launcher.findViewById(R.id.edtInstitutionId)).setText(code);
		launcher.findViewById(R.id.btnProses).performClick();
		ViewGroup content = (ViewGroup) launcher.findViewById(android.R.id.content);
		waitFor("institution or a message", () -> launcher.findViewById(R.id.ViewDetail).isShown() || content.getChildCount() > 1);
		show("Launcher after Proses (" + code + ")", launcher);
		if (!launcher.findViewById(R.id.ViewDetail).isShown())
			return;

		launcher.findViewById(R.id.btnlanjutkan).performClick();
		login screen = Robolectric.buildActivity(login.class, nextStarted(launcher, login.class)).setup().get();
		waitFor("device id", () -> session().get("id_device").length() > 0);
		show("Login", screen);

		screen.findViewById(R.id.tvRegister).performClick();
		waitFor("device registration", () -> session().getBoolean("IdIsRegistered"));
		show("Login after device registration (tvRegister), device no " + session().get("no_device"), screen);

		while (shadowOf(screen).getNextStartedActivity() != null) {
			// screens opened so far (system settings): not part of the walk
		}
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			d.dismiss(); // the user taps OK
		ViewGroup loginContent = (ViewGroup) screen.findViewById(android.R.id.content);
		typeLogin(screen, user, pass, true);
		waitFor("main menu or a message", () -> shadowOf(screen).peekNextStartedActivity() != null
				|| loginContent.getChildCount() > 1 || dialogTexts().contains("Informasi"));
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(MainMenu.class.getName())) {
			show("Login (" + user + ", online)", screen);
			return;
		}
		MainMenu menu = Robolectric.buildActivity(MainMenu.class, next).setup().get();
		show("Main menu of " + session().get("user_name") + " (office database " + session().get("db_use") + ")", menu);
		tiles(menu);
		Intent group = tap(menu, 3000);
		MainMenu trans = Robolectric.buildActivity(MainMenu.class, group).setup().get();
		show("Main menu, group " + group.getStringExtra("ACTIVITY_NAME") + " (menu_id 3000)", trans);
		tiles(trans);
	}

	/** The menu codes of the tiles shown. */
	private static void tiles(MainMenu menu) {
		GridView grid = (GridView) menu.findViewById(R.id.gvMenu);
		StringBuilder codes = new StringBuilder("   menu codes:");
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			codes.append(' ').append(grid.getAdapter().getItemId(i));
		System.out.println(codes);
	}
}
