// Stand-in for the fingerprint SDK's serial port class (native in the real SDK): only the members
// SerialPortTransportDevice calls. No port can be opened here, so the port is an in-memory pair: what
// is written is kept in a ByteArrayOutputStream, and the input has no bytes because no device answers.
package com.quanetia.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
	private final InputStream mInputStream;
	private final OutputStream mOutputStream;

	public SerialPort(File device, int baudrate) throws IOException {
		mInputStream = new ByteArrayInputStream(new byte[0]);
		mOutputStream = new ByteArrayOutputStream();
	}

	public InputStream getInputStream() {
		return mInputStream;
	}

	public OutputStream getOutputStream() {
		return mOutputStream;
	}

	public void close() {
	}
}
