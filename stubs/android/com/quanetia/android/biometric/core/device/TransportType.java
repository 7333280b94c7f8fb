// Stand-in for the fingerprint SDK's TransportType: the transports this SDK's files name.
package com.quanetia.android.biometric.core.device;

public enum TransportType {
	USB,
	SERIALPORT
}
