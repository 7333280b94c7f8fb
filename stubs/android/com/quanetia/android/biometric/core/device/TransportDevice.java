// Stand-in for the fingerprint SDK's TransportDevice: the base class of the transports
// (SerialPortTransportDevice, USBTransportDevice) with the members FingerprintSensor calls.
package com.quanetia.android.biometric.core.device;

import android.content.Context;

import com.quanetia.android.biometric.core.exception.BiometricTransportException;

import java.util.Map;

public abstract class TransportDevice {
	protected Context context;
	// Set by BiometricDevice from the map the app hands to FingerprintFactory.
	protected Map<String, Object> parameters;
	// Set by a transport when the device went away during a transfer; FingerprintCaptureThread then
	// closes and reopens the sensor.
	protected boolean connectExcepted = false;

	public TransportDevice(Context context) {
		this.context = context;
	}

	void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters;
	}

	/** Reads the parameters; 1 when they are usable, 0 otherwise. */
	public abstract int init();

	public abstract void open(int index) throws BiometricTransportException;

	public abstract void control(int index, byte[] buffer, int size, int timeout) throws BiometricTransportException;

	public abstract int read(int index, byte[] buffer, int size, int timeout) throws BiometricTransportException;

	public abstract void write(int index, byte[] buffer, int size, int timeout) throws BiometricTransportException;

	public abstract void close(int index) throws BiometricTransportException;

	public abstract void free(int index) throws BiometricTransportException;

	public abstract void destroy();

	public abstract TransportType getType();

	public abstract Object getConnectionService();

	public abstract void setCtlRetryFlag(boolean bFlag);

	public abstract String getSerialNumber(int index);

	public boolean isConnectExcepted() {
		return connectExcepted;
	}
}
