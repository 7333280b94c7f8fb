package com.app.general;

import org.junit.Test;
import static org.junit.Assert.*;

/** The 32-column receipt lines that every printed and shown receipt is built from. */
public class ResiFormatTest {
	@Test
	public void labelAndValueFillTheReceiptWidth() {
		assertEquals("NO. REKENING          0012345678\r\n", ResiFormat.leftPadLn("No. Rekening", "0012345678"));
		assertEquals("TOTAL Rp.               150000.0\r\n", ResiFormat.leftPadCurrLn("Total", 150000f));
		assertEquals("----------BUKTI SETOR-----------", ResiFormat.Center("Bukti Setor", "-"));
	}
}
