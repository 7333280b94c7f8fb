// Stand-in for the Bluetooth printer/card-reader SDK's Global holder: only the member this app uses.
package com.norvaza.services.global;

public class Global {
	// Card number taken from the last magnetic-stripe swipe (BluetoothPrinterService writes it).
	public static String cardinfo = "";
}
