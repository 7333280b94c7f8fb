/*
 * Builds the same kinds of label-and-value, centred and right-aligned lines as the receipt
 * formatter, but every method takes its width from the caller instead of static defaults. All
 * lines are built with StringUtils padding.
 */
package com.app.general;

import com.app.sys.StringUtils;

import java.util.Locale;

public class TableFormat {


	private static int len = 0;
	
	private static String leftPadTable(String sField, String sValue,
									   String padChar, String ln,
									   String addString,int maxlen) {
		String s =  sField.trim().toUpperCase(Locale.ENGLISH) + addString;
		len = maxlen - s.length();
		// The leading space is added after len is computed, so it is not part of the width.
		return " " + s + StringUtils.leftPad(sValue, len, padChar) + ln;
	}
	
	public static String leftPadTable(String sField, String sValue,int maxlen) {
		return leftPadTable(sField, sValue, " ", "","", maxlen);
	}

	public static String leftPadLnTable(String sField, String sValue, int maxlen ) {
		return leftPadTable(sField, sValue, " ", "\r\n", "",maxlen);
	}

	//-- FORMAT BATAS- BATAS --//
	
	private static String CenterTable( String sValue, String padChar,
			final String ln ,int maxlen) {
		return StringUtils.center( sValue.toUpperCase(Locale.ENGLISH), maxlen, padChar) + ln;
	}
	
	public static String CenterTable( String sValue, String padChar,int maxlen) {
		return CenterTable(sValue , padChar , "",maxlen);
	}
	
	public static String CenterLnTable( String sValue, String padChar ,int maxlen) {
		return CenterTable(sValue , padChar , "\r\n",maxlen);
	}
	
	//Rata Kanan
	public static String AlignRightTable( String sValue,
			final String ln,int maxlen) {
		return StringUtils.leftPad( sValue.trim().toUpperCase(Locale.ENGLISH),maxlen, "") + ln;
	}
	
	public static String AlignRightTable( String sValue,int maxlen) {
		return AlignRightTable(sValue , "",maxlen);
	}
	
	public static String AlignRightLNTable( String sValue,int maxlen) {
		return AlignRightTable(sValue ,"\r\n",maxlen);
	}


	public static String padLeft(String s, int n) {
		// Builds a format pattern such as "%1$3s", which right-justifies s to at least n
		// characters, for example padLeft("7", 3) gives "  7". Longer strings are not cut.
		return String.format("%1$" + n + "s", s);
	}
}
