package com.app.sys;

import android.os.Environment;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * String, number and date helpers for the forms and the 32-column receipts.
 */
public class StringUtils {

	// receipt width
	private static final int RESI_WIDTH = 32;

	private static final SecureRandom random = new SecureRandom();

	/**
	 * Pads str on the left with padStr (repeated, cut to fit) up to size characters. An empty
	 * pad means a space. str is returned unchanged when it is already size long or longer.
	 */
	public static String leftPad(String str, int size, String padStr) {
		if (str == null) {
			return null;
		}
		int pads = size - str.length();
		if (pads <= 0) {
			return str;
		}
		return padding(pads, padStr) + str;
	}

	/**
	 * Same as leftPad, padding on the right.
	 */
	public static String rightPad(String str, int size, String padStr) {
		if (str == null) {
			return null;
		}
		int pads = size - str.length();
		if (pads <= 0) {
			return str;
		}
		return str + padding(pads, padStr);
	}

	/**
	 * Centers str in size characters with padStr on both sides; an odd pad goes to the right.
	 */
	public static String center(String str, int size, String padStr) {
		if (str == null || size <= 0) {
			return str;
		}
		int strLen = str.length();
		int pads = size - strLen;
		if (pads <= 0) {
			return str;
		}
		str = leftPad(str, strLen + pads / 2, padStr);
		return rightPad(str, size, padStr);
	}

	private static String padding(int count, String padStr) {
		if (padStr == null || padStr.length() == 0) {
			padStr = " ";
		}
		StringBuilder sb = new StringBuilder(count);
		for (int i = 0; i < count; i++) {
			sb.append(padStr.charAt(i % padStr.length()));
		}
		return sb.toString();
	}

	/**
	 * Amount without decimals, thousands grouped with a comma: 1500000 gives "1,500,000".
	 */
	public static String formatCurrency(double value) {
		DecimalFormat df = new DecimalFormat("#,##0", new DecimalFormatSymbols(Locale.US));
		return df.format(value);
	}

	/**
	 * Amount given as text (for example "1500000" or "1500000.0").
	 */
	public static String formatCurrency(String value) {
		return formatCurrency(Double.parseDouble(value.trim()));
	}

	/**
	 * Amount with two decimals: 1500000.5 gives "1,500,000.50".
	 */
	public static String formatCurrencyWithDecimal(double value) {
		DecimalFormat df = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
		return df.format(value);
	}

	/**
	 * Current date/time in the given SimpleDateFormat pattern, e.g. "yyyyMMdd" or "HHmmss".
	 */
	public static String getFormattedDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Re-formats a date/time text from one pattern to another, e.g. "143005" from "HHmmss" to
	 * "HH:mm" gives "14:30". Text that does not parse is returned as it is.
	 */
	public static String ChangeDateFormat(String value, String fromPattern, String toPattern) {
		try {
			Date date = new SimpleDateFormat(fromPattern).parse(value);
			return new SimpleDateFormat(toPattern).format(date);
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * yyyyMMdd to dd/MM/yyyy: "20240131" gives "31/01/2024".
	 */
	public static String convertToFormatDate(String value) {
		return ChangeDateFormat(value, "yyyyMMdd", "dd/MM/yyyy");
	}

	/**
	 * HHmmss to HH:mm:ss: "143005" gives "14:30:05".
	 */
	public static String convertToFormatTime(String value) {
		return ChangeDateFormat(value, "HHmmss", "HH:mm:ss");
	}

	/**
	 * Text read from the database: null becomes "", surrounding blanks are dropped.
	 */
	public static String stringConvert(String value) {
		if (value == null) {
			return "";
		}
		return value.trim();
	}

	public static boolean isSDCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Wraps the text into receipt lines of at most 32 columns, each centered and ended with
	 * "\r\n".
	 */
	public static String getFormatedNasabahAddr(String text) {
		String res = "";
		for (String line : wrap(text)) {
			res += center(line, RESI_WIDTH, " ") + "\r\n";
		}
		return res;
	}

	/**
	 * Wraps the text into receipt lines of 32 columns. Every line but the last is filled to the
	 * full width by widening the gaps between words; each line ends with "\r\n".
	 */
	public static String getJustifiedFormat(String text) {
		List<String> lines = wrap(text);
		String res = "";
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (i < lines.size() - 1) {
				line = justify(line);
			}
			res += line + "\r\n";
		}
		return res;
	}

	// Splits text into words and packs them into lines of at most RESI_WIDTH; a word longer
	// than a line is cut.
	private static List<String> wrap(String text) {
		List<String> lines = new ArrayList<String>();
		if (text == null) {
			return lines;
		}
		String line = "";
		for (String word : text.trim().split("\\s+")) {
			if (word.length() == 0) {
				continue;
			}
			while (word.length() > RESI_WIDTH) {
				if (line.length() > 0) {
					lines.add(line);
					line = "";
				}
				lines.add(word.substring(0, RESI_WIDTH));
				word = word.substring(RESI_WIDTH);
			}
			if (line.length() == 0) {
				line = word;
			} else if (line.length() + 1 + word.length() <= RESI_WIDTH) {
				line += " " + word;
			} else {
				lines.add(line);
				line = word;
			}
		}
		if (line.length() > 0) {
			lines.add(line);
		}
		return lines;
	}

	private static String justify(String line) {
		String[] words = line.split(" ");
		if (words.length < 2) {
			return line;
		}
		int gaps = words.length - 1;
		int spaces = RESI_WIDTH - line.length() + gaps;
		StringBuilder sb = new StringBuilder(words[0]);
		for (int i = 1; i < words.length; i++) {
			// the first (spaces % gaps) gaps get one extra space
			int n = spaces / gaps + (i <= spaces % gaps ? 1 : 0);
			for (int j = 0; j < n; j++) {
				sb.append(' ');
			}
			sb.append(words[i]);
		}
		return sb.toString();
	}

	/**
	 * Random string of length digits (request code for a supervisor approval).
	 */
	public static String generateRandomNumber(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * Numeric transaction code (stan) of length digits: the current time in milliseconds, cut
	 * to its last digits or followed by random digits to reach the length.
	 */
	public static String generateKodeTrans(int length) {
		String code = String.valueOf(System.currentTimeMillis());
		if (code.length() >= length) {
			return code.substring(code.length() - length);
		}
		return code + generateRandomNumber(length - code.length());
	}
}
