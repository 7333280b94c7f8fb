// Stand-in for the reader SDK's DataConvert (com.callanor.data): only the members this app calls.
package com.callanor.data;

public class DataConvert {

	/**
	 * Two uppercase hex digits per byte with no separator, e.g. {0x1E, 0x0A} gives "1E0A".
	 * DataRecognition cuts payload bytes out of this text by character position.
	 */
	public static String bytesToHexString2(byte[] src) {
		StringBuilder sb = new StringBuilder();
		for (byte b : src) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Two lowercase hex digits per byte with no separator, e.g. {0x1E, 0x0A} gives "1e0a".
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder();
		for (byte b : src) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}
}
