// Stand-in for the fingerprint SDK's FingerprintFactory: makes and destroys FingerprintSensor objects.
package com.quanetia.android.biometric.module.fingerprint;

import android.content.Context;

import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.core.utils.LogHelper;

import java.util.Map;

public class FingerprintFactory {

	/** The sensor on the given transport, or null when none can be made. */
	public static FingerprintSensor createFingerprintSensor(Context context, TransportType transportType,
			Map<String, Object> params) {
		if (context == null || transportType == null) {
			LogHelper.e("Create fingerprint sensor failed: no context or transport type");
			return null;
		}
		return new FingerprintSensor(context, transportType, params);
	}

	/** Stops the sensor's captures and releases its transport; null is ignored. */
	public static void destroy(FingerprintSensor fingerprintSensor) {
		if (fingerprintSensor != null) {
			fingerprintSensor.destroy();
		}
	}
}
