package com.app.sys;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces by style code, taken from the fonts built into the system.
 */
public class FontStyler {

	/**
	 * 2 = monospace (the receipt preview, which needs fixed columns), 3 = light (about text),
	 * 7 = bold (buttons, entry fields, section and list titles), 8 = normal (labels and
	 * descriptions); any other code gives the default typeface.
	 */
	public static Typeface getFont(Context context, int code) {
		switch (code) {
			case 2:
				return Typeface.MONOSPACE;
			case 3:
				return Typeface.create("sans-serif-light", Typeface.NORMAL);
			case 7:
				return Typeface.DEFAULT_BOLD;
			case 8:
				return Typeface.DEFAULT;
			default:
				return Typeface.DEFAULT;
		}
	}
}
