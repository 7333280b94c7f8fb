/*
 * Trims a received buffer to the length held in its byte 2 by copying that prefix into the static
 * realData, which each call replaces.
 */
package com.callanor.data;

import android.content.Context;

public class DataDecode {
	public Context context;
	public static byte[] realData;

	private DataDecode() {
	}

	public static byte[] onDecode(Context context, byte[] buffer) {
		if (buffer.length <= 0) {
			LogUtils.showToast(context, "Received buffer length: <= 0 !");
			return new byte[1];
		}
		// A buffer of 2 bytes or fewer, or one whose byte-2 length exceeds the buffer, returns a
		// one-byte zero array; the length fits in one unsigned byte, so it is at most 255.
		if (buffer.length <= 2 || (buffer[2] & 0xff) > buffer.length) {
			return new byte[1];
		}
		int real_length = buffer[2] & 0xff;
		realData = new byte[real_length];
		for (int i = 0; i < real_length; i++) {
			realData[i] = buffer[i];
		}
		return realData;
	}

	public static byte[] onDecode(byte[] buffer) {
		if (buffer.length <= 0) {
            return new byte[1];
		}
		if (buffer.length <= 2 || (buffer[2] & 0xff) > buffer.length) {
			return new byte[1];
		}
		int real_length = buffer[2] & 0xff;
		realData = new byte[real_length];
		for (int i = 0; i < real_length; i++) {
			realData[i] = buffer[i];
		}
		return realData;
	}
}
