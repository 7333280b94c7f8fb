// Stand-in for the Bluetooth printer SDK's Tracer (log hex dump): only the member this app calls.
package com.norvaza.services.util;

public class Tracer {

	/**
	 * Hex dump of buf[off, off + len), 16 bytes a line; with ascii set each line ends with the
	 * printable characters ('.' for the others).
	 */
	public static String dump(byte[] buf, int off, int len, boolean ascii) {
		StringBuilder sb = new StringBuilder();
		for (int line = off; line < off + len; line += 16) {
			int lineEnd = Math.min(line + 16, off + len);
			sb.append(String.format("%04X:", line - off));
			for (int i = line; i < line + 16; i++) {
				sb.append(i < lineEnd ? " " + StringUtil.toHexString(buf[i]) : "   ");
			}
			if (ascii) {
				sb.append("  ");
				for (int i = line; i < lineEnd; i++) {
					char c = (char) (buf[i] & 0xFF);
					sb.append(c >= 0x20 && c < 0x7F ? c : '.');
				}
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
