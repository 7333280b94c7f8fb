// Stand-in for the reader SDK's LogUtils (com.callanor.data): only the members this app calls,
// as plain wrappers of android.util.Log and Toast.
package com.callanor.data;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtils {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLogW(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void showLogE(String tag, String msg) {
		Log.e(tag, msg);
	}
}
