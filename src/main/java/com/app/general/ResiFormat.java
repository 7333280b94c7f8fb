/*
 * Builds fixed-width receipt text lines. Each line is an upper-cased label followed by a value,
 * plus optional separators and "\r\n" line breaks. Every public overload turns its value into a
 * String and delegates to a private builder. The builder subtracts the label length from a target
 * width and passes the remainder to StringUtils.leftPad. The default widths live in static fields,
 * and every call overwrites the shared static len.
 */
package com.app.general;

import com.app.sys.StringUtils;

import java.util.Locale;

public class ResiFormat {

	/**
	 * These are the default target widths. maxlen (32) is used by leftPad, leftPadLn,
	 * leftPadCurrLn, Center and AlignRight. maxlenRow (22) is used by leftPadRow, and
	 * maxlenRowIndent (20) is the default for leftPadRowIndent.
	 */
	private static int maxlen = 32;
	private static int maxlenRow = 22;
	private static int maxlenRowIndent = 20;
	
	/**
	 * Holds the last computed pad width. Each formatting call overwrites it before use, so its
	 * value carries nothing between calls.
	 */
	private static int len = 0;
	
	private static String leftPadRow(String sField, String sValue,String padChar, String ln, String addString) {
		String s =   sField.trim().toUpperCase(Locale.ENGLISH) + addString;
		// Example: sField " Nama " becomes "NAMA" (4 chars), so len = 22 - 4 = 18 is the width
		// given to leftPad for the value.
		len = maxlenRow - s.length();
		return s + StringUtils.leftPad(sValue, len, padChar) + ln;		
	}

	private static String leftPadRowIndent(String sField, String sValue,String padChar, String ln, String addString,int maxLen) {
		String s =   sField.trim().toUpperCase(Locale.ENGLISH) + addString;
		len = maxLen - s.length();
		return s + StringUtils.leftPad(sValue, len, padChar) + ln;
	}
	
	public static String leftPadRow(String sField, String sValue) {
		return leftPadRow(sField, sValue, " ", "", "");
	}

	public static String leftPadRowIndent(String sField, String sValue, int maxLen) {
		return leftPadRowIndent(sField, sValue, " ", "", "",maxLen);

	}


	public static String leftPadRowIndent(String sField, String sValue) {
		return leftPadRowIndent(sField, sValue, " ", "", "",maxlenRowIndent);
	}
	
	private static String leftPad(String sField, String sValue,String padChar,
			final String ln,final String addString ,int maxlen) {
		String s =  sField.trim().toUpperCase(Locale.ENGLISH) +  addString;
		// With addString " Rp. " and label "Total", s is "TOTAL Rp. " (10 chars), so at width 32
		// the value is padded to 22. If the label is longer than maxlen, len goes negative.
		len = maxlen - s.length();
		return s + StringUtils.leftPad(sValue, len, padChar) + ln;
	}

	private static String leftPadIndent(String sField, String sValue,String padChar,
										final String ln,final String addString ) {


		String indent = "  ";
		// Unlike the other builders, the label is not trimmed. Two spaces are prefixed before
		// upper-casing and count toward the width, so "Fee" gives "  FEE" and len = 32 - 5 = 27.
		String s = ( indent + sField).toUpperCase(Locale.ENGLISH) +  addString;
		len = maxlen - s.length();
		return s + StringUtils.leftPad(sValue, len, padChar) + ln;
	}

	public static String leftPad(String sField, String sValue,int maxlen) {
		return leftPad(sField, sValue, " ", "","", maxlen);
	}
	
	public static String leftPad(String sField, String sValue ) {
		return leftPad(sField, sValue, " ", "","", maxlen);
	}

	public static String leftPadLnIndent(String sField, String sValue ) {
		return leftPadIndent(sField, sValue, " ", "\r\n","");
	}

	public static String leftPadLn(String sField, String sValue,int maxlen) {
		return leftPad(sField, sValue, " ", "\r\n", "",maxlen);
	}
	
	public static String leftPadLn(String sField, String sValue ) {
		return leftPad(sField, sValue, " ", "\r\n", "",maxlen);
	}

	public static String leftPadLn(String sField, float sValue,int maxlen) {
		// String.valueOf on a float keeps the decimal part, so 1500f is written as "1500.0".
		String sval = String.valueOf(sValue);
		return leftPad(sField, sval, " ", "\r\n", "",maxlen);
	}
	
	public static String leftPadLn(String sField, float sValue ) {
		String sval = String.valueOf(sValue);
		return leftPad(sField, sval, " ", "\r\n", "",maxlen);
	}

	public static String leftPadLn(String sField, double sValue ) {
		String sval = String.valueOf(sValue);
		return leftPad(sField, sval, " ", "\r\n", "",maxlen);
	}

	public static String leftPadLn(String sField, double sValue,int maxlen  ) {
		String sval = String.valueOf(sValue);
		return leftPad(sField, sval, " ", "\r\n", "",maxlen);
	}
	
	public static String leftPadLn(String sField, Number sValue) {
		String sval = String.valueOf(sValue);
		return leftPad(sField, sval, " ", "\r\n",""  , maxlen);
	}	
	
	public static String leftPadLn(String sField, Number sValue,int maxlen) {
		String sval = String.valueOf(sValue);
		return leftPad(sField, sval, " ", "\r\n", "",maxlen);
	}

	public static String leftPadLn(String sField, int sValue) {
		String sval = String.valueOf(sValue);
		return leftPad(sField, sval, " ", "\r\n", "", maxlen);
	}

	public static String leftPadLn(String sField, int sValue, int maxlen) {
		String sval = String.valueOf(sValue);
		return leftPad(sField, sval, " ", "\r\n", "", maxlen);
	}


	public static String leftPadCurrLn(String sField, float sValue ) {
		String sval = String.valueOf(sValue);
		// The " Rp. " suffix sits between the label and the padded value and is counted in the
		// label length.
		return leftPad(sField, sval, " ", "\r\n", " Rp. ", maxlen);
	}

	public static String leftPadCurrLn(String sField, float sValue, int maxlen ) {
		String sval = String.valueOf(sValue);
		return leftPad(sField, sval, " ", "\r\n", " Rp. ", maxlen);
	}

	public static String leftPadCurrLn(String sField, String sValue ) {
		return leftPad(sField, sValue, " ", "\r\n", " Rp. ", maxlen);
	}

	public static String leftPadCurrLn(String sField, String sValue, int maxlen ) {
		return leftPad(sField, sValue, " ", "\r\n", " Rp. ", maxlen);
	}
	//-- FORMAT BATAS- BATAS --//
	
	private static String Center( String sValue,String padChar, String ln ) {
		// Centres the upper-cased value across the 32-column default width using padChar. ln is
		// appended after the centred text.
		return StringUtils.center( sValue.toUpperCase(Locale.ENGLISH), maxlen, padChar) + ln;
	}
	
	public static String Center( String sValue,String padChar) {
		return Center(sValue , padChar , "");
	}
	
	public static String CenterLn( String sValue,String padChar) {
		return Center(sValue , padChar , "\r\n");
	}
	
	//Rata Kanan
	private static String AlignRight( String sValue, String ln ) {
		return StringUtils.leftPad( sValue.trim().toUpperCase(Locale.ENGLISH), maxlen , "") + ln;
	}
	
	public static String AlignRight( String sValue) {
		return AlignRight(sValue , "");
	}
	
	
	
	public static String AlignRightLN( String sValue) {
		return AlignRight(sValue ,"\r\n");
	}

	public static String newLine() {
		return "\r\n";
	}

	public static String cutMaxLength(String value, int max, boolean ellipsize) {
		// Strings at or under max are returned unchanged. With ellipsize, "abcdefghijkl" and max
		// 10 give "abcdefgh..", which keeps the total at max characters. In that case max must be
		// at least 2, or substring receives a negative end. A null value throws at length().
		if (value.length() > max) {
			if (ellipsize)
				value = value.substring(0, max - 2) + "..";
			else
				value = value.substring(0, max);
		}
		return  value;
	}
}
