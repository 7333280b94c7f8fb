// Stand-in for the fingerprint SDK's ToolUtils: only the member this app's SDK files call.
package com.quanetia.android.biometric.core.utils;

public class ToolUtils {

	/** Logs the buffer as space-separated uppercase hex at debug level. */
	public static void outputHexString(byte[] buffer) {
		StringBuilder sb = new StringBuilder();
		for (byte b : buffer) {
			sb.append(String.format("%02X ", b & 0xFF));
		}
		LogHelper.d(sb.toString().trim());
	}
}
