// Stand-in for the fingerprint SDK's BiometricDevice: the base of FingerprintSensor. It makes the
// transport for the requested TransportType and hands it the parameter map.
package com.quanetia.android.biometric.core.device;

import android.content.Context;

import com.quanetia.android.biometric.core.device.serialport.SerialPortTransportDevice;
import com.quanetia.android.biometric.core.device.usb.USBTransportDevice;

import java.util.Map;

public abstract class BiometricDevice {
	// Serializes every operation on the device.
	protected final Object deviceLock = new Object();
	protected TransportDevice transportDevice;

	public BiometricDevice(Context context, TransportType transportType, Map<String, Object> params) {
		switch (transportType) {
			case USB:
				transportDevice = new USBTransportDevice(context);
				break;
			case SERIALPORT:
				transportDevice = new SerialPortTransportDevice(context);
				break;
		}
		transportDevice.setParameters(params);
	}
}
