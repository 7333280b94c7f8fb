// Stand-in for the device's GPIO access (sysfs pin files on the terminal): only the members this app
// calls. No pins exist here, so a write is kept per pin in memory and a read returns the last value
// written to that pin (0 for a pin never written), as reading back a sysfs pin value would.
package com.gpio;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GpioInterface {
	private static final String TAG = "GpioInterface";
	// Shared by every instance: the callers make a new GpioInterface for each call.
	private static final Map<String, Integer> pins = new ConcurrentHashMap<String, Integer>();

	public GpioInterface() {
	}

	public void gpioWriteToFile(String pin, int value) {
		Log.d(TAG, "write " + pin + "=" + value);
		pins.put(pin, value);
	}

	public int gpioIutput(String pin) {
		Integer value = pins.get(pin);
		return value == null ? 0 : value;
	}
}
