// Stand-in for the Bluetooth card-reader SDK's command table: only the member this app uses.
// The reader's own "start card read" bytes are not in the tree; this stand-in uses the one card-read
// frame the tree does spell out (the same screens send it to the other reader type):
// C0 'H' "20002" four spaces C1.
package com.norvaza.services.global;

public class Command {
	public static final byte[] LOAD_CARD_ABM = {
			(byte) 0xC0, 0x48, 0x32, 0x30, 0x30, 0x30, 0x32, 0x20, 0x20, 0x20, 0x20, (byte) 0xC1 };
}
