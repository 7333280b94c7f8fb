// Stand-in for the terminal's serial port class (native in the device SDK): only the members this app
// calls. No port can be opened here, so the port is an in-memory pair: what is written is kept in a
// ByteArrayOutputStream, and the input has no bytes because no device answers.
package com.serials;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
	private static final String TAG = "SerialPort";

	private final InputStream mFileInputStream;
	private final OutputStream mFileOutputStream;

	public SerialPort(File device, int baudrate, int flags) {
		Log.d(TAG, "open " + device.getPath() + " baudrate=" + baudrate + " flags=" + flags);
		mFileInputStream = new ByteArrayInputStream(new byte[0]);
		mFileOutputStream = new ByteArrayOutputStream();
	}

	public InputStream getInputStream() {
		return mFileInputStream;
	}

	public OutputStream getOutputStream() {
		return mFileOutputStream;
	}

	// The device SDK keeps a single open port, so closing takes no instance.
	public static void SerialClose() {
		Log.d(TAG, "close");
	}
}
