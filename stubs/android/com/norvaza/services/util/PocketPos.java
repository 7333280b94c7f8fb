// Stand-in for the Bluetooth printer SDK's frame helper: only the members this app calls.
// A frame is 0xC0, a type byte, the data, then 0xC1, as in the card-read frame the tree spells out
// (C0 48 ... C1) and as BluetoothPrinterService's receive thread expects.
package com.norvaza.services.util;

public class PocketPos {
	private static final byte FRAME_START = (byte) 0xC0;
	private static final byte FRAME_END = (byte) 0xC1;

	public static byte[] FramePack(byte type, byte[] data, int off, int len) {
		byte[] frame = new byte[len + 3];
		frame[0] = FRAME_START;
		frame[1] = type;
		System.arraycopy(data, off, frame, 2, len);
		frame[len + 2] = FRAME_END;
		return frame;
	}

	/**
	 * Returns what lies between the first 0xC0 and the next 0xC1 in buf[off, off + len), type byte
	 * first, or null when there is no whole frame.
	 */
	public static byte[] FrameUnpack(byte[] buf, int off, int len) {
		int end = off + len;
		int start = -1;
		for (int i = off; i < end; i++) {
			if (buf[i] == FRAME_START) {
				start = i;
				break;
			}
		}
		if (start < 0) {
			return null;
		}
		for (int i = start + 1; i < end; i++) {
			if (buf[i] == FRAME_END) {
				byte[] content = new byte[i - start - 1];
				System.arraycopy(buf, start + 1, content, 0, content.length);
				return content;
			}
		}
		return null;
	}
}
