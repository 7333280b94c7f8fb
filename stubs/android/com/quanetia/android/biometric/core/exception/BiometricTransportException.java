// Stand-in for the fingerprint SDK's BiometricTransportException: a transport failure with the
// SDK's error code, the lower-level (internal) code behind it, and a message.
package com.quanetia.android.biometric.core.exception;

public class BiometricTransportException extends Exception {
	private final int errorCode;
	private final int internalErrorCode;

	public BiometricTransportException(int errorCode, int internalErrorCode, String message) {
		super(message);
		this.errorCode = errorCode;
		this.internalErrorCode = internalErrorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getInternalErrorCode() {
		return internalErrorCode;
	}
}
