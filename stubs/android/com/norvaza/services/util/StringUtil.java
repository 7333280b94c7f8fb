// Stand-in for the Bluetooth printer SDK's StringUtil: only the members this app calls.
package com.norvaza.services.util;

public class StringUtil {
	private static final String HEX_DIGITS = "0123456789ABCDEF";

	/**
	 * Hex text to bytes; white space between the digits is skipped, so
	 * "C0 48 32 30 30 30 32 20 20 20 20 C1" gives 12 bytes.
	 */
	public static byte[] hexStringToBytes(String hexString) {
		String hex = hexString.replaceAll("\\s", "").toUpperCase();
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			int high = HEX_DIGITS.indexOf(hex.charAt(2 * i));
			int low = HEX_DIGITS.indexOf(hex.charAt(2 * i + 1));
			result[i] = (byte) ((high << 4) | low);
		}
		return result;
	}

	/** Two uppercase hex digits, e.g. (byte) 0xC0 gives "C0". */
	public static String toHexString(byte b) {
		return "" + HEX_DIGITS.charAt((b >> 4) & 0x0F) + HEX_DIGITS.charAt(b & 0x0F);
	}

	/** The hex digit of the low nibble, e.g. '1' (0x31) gives '1'. */
	public static char toHexChar(byte b) {
		return HEX_DIGITS.charAt(b & 0x0F);
	}
}
