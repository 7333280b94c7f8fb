// Stand-in for the fingerprint SDK's FingerprintSensorException: a sensor failure with the SDK's
// error code, the lower-level (internal) code behind it, and a message; the factories
// FingerprintSensor and its capture thread call.
package com.quanetia.android.biometric.module.fingerprint.exception;

public class FingerprintSensorException extends Exception {
	public static final int ERROR_OPEN_FAILED = -1;
	public static final int ERROR_CLOSE_FAILED = -2;
	public static final int ERROR_READ_DATA_FAILED = -3;
	public static final int ERROR_RESPONSE_DATA_FAILED = -4;
	public static final int ERROR_CAPTURE_IMAGE_FAILED = -5;
	public static final int ERROR_CONTROL_FAILED = -6;
	public static final int ERROR_CANCEL_FAILED = -7;
	public static final int ERROR_RETRIEVE_TEMPLATE_FAILED = -8;
	public static final int ERROR_INVALID_DATA = -9;
	public static final int ERROR_INVALID_IMAGE = -10;
	public static final int ERROR_BUFFER_NOT_ENOUGH = -11;
	public static final int ERROR_TIMEOUT = -12;
	public static final int ERROR_START_CAPTURE_FAILED = -13;
	public static final int ERROR_STOP_CAPTURE_FAILED = -14;
	public static final int ERROR_CLEAR_BUFFER_FAILED = -15;

	private final int errorCode;
	private final int internalErrorCode;

	public FingerprintSensorException(int errorCode, int internalErrorCode, String message) {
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

	public static FingerprintSensorException openFingerprintSensorFailed(int internalErrorCode) {
		return new FingerprintSensorException(ERROR_OPEN_FAILED, internalErrorCode, "Open fingerprint sensor failed");
	}

	public static FingerprintSensorException closeFingerprintSensorFailed(int internalErrorCode) {
		return new FingerprintSensorException(ERROR_CLOSE_FAILED, internalErrorCode, "Close fingerprint sensor failed");
	}

	public static FingerprintSensorException readFingerprintDataFailed(int internalErrorCode) {
		return new FingerprintSensorException(ERROR_READ_DATA_FAILED, internalErrorCode, "Read fingerprint data failed");
	}

	public static FingerprintSensorException responseDataFailed(int internalErrorCode) {
		return new FingerprintSensorException(ERROR_RESPONSE_DATA_FAILED, internalErrorCode, "Response data failed");
	}

	public static FingerprintSensorException captureFingerprintImageFailed(int internalErrorCode) {
		return new FingerprintSensorException(ERROR_CAPTURE_IMAGE_FAILED, internalErrorCode, "Capture fingerprint image failed");
	}

	public static FingerprintSensorException controlFingerprintDeviceFailed(int internalErrorCode) {
		return new FingerprintSensorException(ERROR_CONTROL_FAILED, internalErrorCode, "Control fingerprint device failed");
	}

	public static FingerprintSensorException cancelOperationFailed(int internalErrorCode) {
		return new FingerprintSensorException(ERROR_CANCEL_FAILED, internalErrorCode, "Cancel operation failed");
	}

	public static FingerprintSensorException retrieveFingerprintTemplateFailed(int internalErrorCode) {
		return new FingerprintSensorException(ERROR_RETRIEVE_TEMPLATE_FAILED, internalErrorCode, "Retrieve fingerprint template failed");
	}

	public static FingerprintSensorException invalidFingerprintData() {
		return new FingerprintSensorException(ERROR_INVALID_DATA, 0, "Invalid fingerprint data");
	}

	public static FingerprintSensorException invalidFingerprintImage() {
		return new FingerprintSensorException(ERROR_INVALID_IMAGE, 0, "Invalid fingerprint image");
	}

	public static FingerprintSensorException bufferNotEnoughWhenReadData() {
		return new FingerprintSensorException(ERROR_BUFFER_NOT_ENOUGH, 0, "Buffer not enough when read data");
	}

	public static FingerprintSensorException operationTimeout() {
		return new FingerprintSensorException(ERROR_TIMEOUT, 0, "Operation timeout");
	}

	public static FingerprintSensorException startCaptureThreadFailed() {
		return new FingerprintSensorException(ERROR_START_CAPTURE_FAILED, 0, "Start capture thread failed");
	}

	public static FingerprintSensorException stopCaptureThreadFailed() {
		return new FingerprintSensorException(ERROR_STOP_CAPTURE_FAILED, 0, "Stop capture thread failed");
	}

	public static FingerprintSensorException clearLastFPBuffer() {
		return new FingerprintSensorException(ERROR_CLEAR_BUFFER_FAILED, 0, "Clear last fingerprint buffer failed");
	}
}
