// Stand-in for the fingerprint SDK's SerialPortTransportException: the factories
// SerialPortTransportDevice calls. The internal code is the error code, as there is no lower layer.
package com.quanetia.android.biometric.core.device.serialport.exception;

import com.quanetia.android.biometric.core.exception.BiometricTransportException;

public class SerialPortTransportException extends BiometricTransportException {
	public static final int ERROR_INVALID_PARAMS = -1001;
	public static final int ERROR_OPEN_FAILED = -1002;
	public static final int ERROR_NOT_SUPPORT = -1003;
	public static final int ERROR_NOT_OPENED = -1004;
	public static final int ERROR_WRITE_FAILED = -1005;

	public SerialPortTransportException(int errorCode, String message) {
		super(errorCode, errorCode, message);
	}

	public static SerialPortTransportException invalidSerialDeviceParams() {
		return new SerialPortTransportException(ERROR_INVALID_PARAMS, "Invalid serial port parameters");
	}

	public static SerialPortTransportException openSerialDeviceFailed() {
		return new SerialPortTransportException(ERROR_OPEN_FAILED, "Open serial port failed");
	}

	public static SerialPortTransportException openSerialDeviceFailed(String reason) {
		return new SerialPortTransportException(ERROR_OPEN_FAILED, "Open serial port failed: " + reason);
	}

	public static SerialPortTransportException methodNotSupport() {
		return new SerialPortTransportException(ERROR_NOT_SUPPORT, "Method not supported by serial port");
	}

	public static SerialPortTransportException deviceNotOpened() {
		return new SerialPortTransportException(ERROR_NOT_OPENED, "Serial port not opened");
	}

	public static SerialPortTransportException writeFailed(String reason) {
		return new SerialPortTransportException(ERROR_WRITE_FAILED, "Write serial port failed: " + reason);
	}
}
