// Stand-in for the Bluetooth printer SDK's Printer (printer command bytes): only the member this app
// calls. The printer's own command layout is not in the tree; this stand-in puts the font type and
// the three setting bytes the callers pass in front of the text bytes.
package com.norvaza.services.util;

public class Printer {

	public static byte[] printfont(String text, byte fontType, byte b1, byte b2, byte b3) {
		byte[] textBytes = text.getBytes();
		byte[] result = new byte[textBytes.length + 4];
		result[0] = fontType;
		result[1] = b1;
		result[2] = b2;
		result[3] = b3;
		System.arraycopy(textBytes, 0, result, 4, textBytes.length);
		return result;
	}
}
