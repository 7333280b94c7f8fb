package com.app.sys;

import android.bluetooth.BluetoothAdapter;

/**
 * Carries the printer picked in MenuSettingPrinterBluetoothDeviceList back to
 * MenuSettingPrinterBluetooth, and reports the state of the Bluetooth adapter.
 */
public class GlobalBlueToothService {

	public static String RESULT_DEVICE_ADDRESS = "";
	public static String RESULT_DEVICE_NAME = "";
	public static String RESULT_DEVICE_INFO = "";

	/**
	 * 0 = the device has no Bluetooth, 2 = Bluetooth is off, 1 = Bluetooth is on.
	 */
	public static int RequestCheckDevice() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return 0;
		}
		if (!adapter.isEnabled()) {
			return 2;
		}
		return 1;
	}
}
