// Stand-in for the fingerprint SDK's LogHelper: android.util.Log with one SDK-wide level.
// setLevel takes an android.util.Log priority; messages below it are dropped
// (the app sets Log.ASSERT, which silences d/i/w/e).
package com.quanetia.android.biometric.core.utils;

import android.util.Log;

public class LogHelper {
	private static final String TAG = "BiometricSDK";
	private static int level = Log.VERBOSE;

	public static void setLevel(int logLevel) {
		level = logLevel;
	}

	public static void d(String msg) {
		if (level <= Log.DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (level <= Log.INFO) {
			Log.i(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (level <= Log.WARN) {
			Log.w(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (level <= Log.ERROR) {
			Log.e(TAG, msg);
		}
	}
}
