package com.app.sys;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages as a Toast.
 */
public class MessageBox {

	/**
	 * Shows message for duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG). A Toast has no title,
	 * so title is not shown; type is 1 (information) at every call.
	 */
	public static void Show(Context context, String message, String title, int duration, int type) {
		Toast.makeText(context, message, duration).show();
	}
}
