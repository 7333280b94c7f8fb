// Stand-in for the terminal SDK's PrintReceipt (built-in thermal printer): only the member this app
// calls. The text is framed with the reader SDK's own print command (CmdDataAnalyse.StringToByte,
// command 0x50) and written to the reader's serial port; the port itself is the in-memory stand-in
// com.serials.SerialPort, so what would be printed is kept there.
package com.callanor.modular.printer;

import com.callanor.data.CmdDataAnalyse;
import com.callanor.modular.ReaderUtils;
import com.callanor.modular.SerialPortUtil;

public class PrintReceipt {

	// The printer's code page; the receipts are ASCII text, which every such code page keeps as is.
	private static final String PRINT_CHARSET = "GBK";

	public static void printText(String text) {
		// Opens the port once and switches the bank functions (printer) power on.
		ReaderUtils.init();
		byte[] frame = new CmdDataAnalyse().StringToByte(text, PRINT_CHARSET);
		SerialPortUtil.sendData(frame);
	}
}
