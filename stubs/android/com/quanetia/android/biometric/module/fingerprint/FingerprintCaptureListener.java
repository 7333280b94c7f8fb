// Stand-in for the fingerprint SDK's FingerprintCaptureListener: the callbacks FingerprintCaptureThread
// makes and the app implements.
package com.quanetia.android.biometric.module.fingerprint;

import com.quanetia.android.biometric.module.fingerprint.exception.FingerprintSensorException;

public interface FingerprintCaptureListener {

	/**
	 * A capture finished. In mode 1 image holds the raw 8-bit image and imageDim its size; in other
	 * modes both are null. template holds the template (FingerprintSensor.getLastTempLen() bytes used).
	 */
	void captureOK(int captureMode, byte[] image, int[] imageDim, byte[] template);

	void captureError(FingerprintSensorException e);
}
