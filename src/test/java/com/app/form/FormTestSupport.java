package com.app.form;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.general.Session;
import com.app.sys.GlobalVar;
import com.mobile.ussi.AppFixture;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the transaction forms need around them for the device jobs. */
public final class FormTestSupport {

	private FormTestSupport() {
	}

	/**
	 * A device registered through the server replacement, with a logged-in field officer, camera
	 * and location allowed and the GPS on, offline mode.
	 */
	public static Session loggedIn() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AppFixture.setUpInstitutionAndDevice();
		// what the set-up screens started (the login screen's permission prompt) is not the form's
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		Session s = new Session(app);
		s.put("userid", "AO01");
		GlobalVar.sess = s;
		GlobalVar.ConnectionMode = 0;
		return s;
	}

	/** The texts of the message bars (SnackBar) shown on the activity. */
	public static List<String> messages(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.findViewById(android.R.id.content), texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
