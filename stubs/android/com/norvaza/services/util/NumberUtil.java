// Stand-in for the Bluetooth printer SDK's NumberUtil: only the member this app calls.
package com.norvaza.services.util;

import java.nio.charset.StandardCharsets;

public class NumberUtil {

	/**
	 * Parses len ASCII digit bytes from off in the given radix, e.g. "0037" gives 37. Text that is
	 * not a number gives -1, which the caller rejects as a track length.
	 */
	public static int parseInt(byte[] b, int off, int len, int radix) {
		try {
			return Integer.parseInt(new String(b, off, len, StandardCharsets.US_ASCII).trim(), radix);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
