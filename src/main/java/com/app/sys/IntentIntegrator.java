package com.app.sys;

import android.app.Activity;
import android.content.Intent;

/**
 * Reads the answer of a barcode scan started with REQUEST_CODE. The scanner is the app's own
 * com.app.general.ScanCode activity, which returns the scanned text in the intent extra "SCANCODE".
 */
public class IntentIntegrator {

	public static final int REQUEST_CODE = 0x0BA7C0DE;

	private static final String EXTRA_SCANCODE = "SCANCODE";

	/**
	 * null when requestCode is not REQUEST_CODE; an empty result (getContents() null) when the
	 * scan was cancelled or returned no data; otherwise the scanned text.
	 */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != REQUEST_CODE) {
			return null;
		}
		if (resultCode == Activity.RESULT_CANCELED || intent == null) {
			return new IntentResult();
		}
		return new IntentResult(intent.getStringExtra(EXTRA_SCANCODE));
	}
}
