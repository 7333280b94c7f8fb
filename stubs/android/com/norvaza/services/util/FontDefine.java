// Stand-in for the Bluetooth printer SDK's FontDefine: only the member this app uses.
package com.norvaza.services.util;

public class FontDefine {
	// One entry per font choice in the printer setting ("Type 1", "Type 2").
	public static final byte[] FontTypes = { 0x00, 0x01 };
}
