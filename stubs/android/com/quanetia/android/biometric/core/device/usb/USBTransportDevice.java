// Stand-in for the fingerprint SDK's USB transport (its class is not in the tree), written over the
// SDK's USBHandler and android.hardware.usb: open finds the device by the "param.key.vid"/"param.key.pid"
// parameters, claims its first interface and takes its bulk endpoints; control is USBHandler's vendor
// request, read is a bulk-in transfer (one whole transfer at a time), write a bulk-out transfer.
package com.quanetia.android.biometric.core.device.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.quanetia.android.biometric.core.device.TransportDevice;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.core.exception.BiometricTransportException;
import com.quanetia.android.biometric.core.utils.LogHelper;

import java.util.Map;

public class USBTransportDevice extends TransportDevice {
	public static final int ERROR_INVALID_PARAMS = -2001;
	public static final int ERROR_DEVICE_NOT_FOUND = -2002;
	public static final int ERROR_NO_PERMISSION = -2003;
	public static final int ERROR_OPEN_FAILED = -2004;
	public static final int ERROR_NOT_OPENED = -2005;
	public static final int ERROR_CONTROL_FAILED = -2006;
	public static final int ERROR_WRITE_FAILED = -2007;
	public static final int ERROR_DEVICE_DETACHED = -2008;

	private final USBHandler usbHandler;
	private UsbDevice usbDevice = null;
	private UsbInterface usbInterface = null;
	private int vid = -1;
	private int pid = -1;
	private int index = 0;
	private boolean ctlRetryFlag = false;

	public USBTransportDevice(Context context) {
		super(context);
		usbHandler = new USBHandler(context);
	}

	@Override
	public int init() {
		Object v = parameters == null ? null : parameters.get("param.key.vid");
		Object p = parameters == null ? null : parameters.get("param.key.pid");
		if (!(v instanceof Integer) || !(p instanceof Integer)) {
			return 0;
		}
		vid = (Integer) v;
		pid = (Integer) p;
		return 1;
	}

	/**
	 * Opens the index-th attached device with the configured vendor and product id (0 = the first).
	 */
	@Override
	public void open(int index) throws BiometricTransportException {
		if (vid < 0 || pid < 0) {
			throw new BiometricTransportException(ERROR_INVALID_PARAMS, ERROR_INVALID_PARAMS, "Invalid USB parameters");
		}
		UsbDevice device = null;
		Map<String, UsbDevice> devices = USBHandler.getUSBDeviceList(context);
		if (devices != null) {
			int n = 0;
			for (UsbDevice d : devices.values()) {
				if (d.getVendorId() == vid && d.getProductId() == pid) {
					if (n == index) {
						device = d;
						break;
					}
					n++;
				}
			}
		}
		if (device == null) {
			throw new BiometricTransportException(ERROR_DEVICE_NOT_FOUND, ERROR_DEVICE_NOT_FOUND,
					"USB device " + vid + ":" + pid + " not found");
		}
		UsbManager usbManager = USBHandler.getUsbManager(context);
		if (!usbManager.hasPermission(device)) {
			throw new BiometricTransportException(ERROR_NO_PERMISSION, ERROR_NO_PERMISSION, "No permission for USB device");
		}
		UsbDeviceConnection connection = usbManager.openDevice(device);
		if (connection == null) {
			throw new BiometricTransportException(ERROR_OPEN_FAILED, ERROR_OPEN_FAILED, "Open USB device failed");
		}
		if (device.getInterfaceCount() == 0 || !connection.claimInterface(device.getInterface(0), true)) {
			connection.close();
			throw new BiometricTransportException(ERROR_OPEN_FAILED, ERROR_OPEN_FAILED, "Claim USB interface failed");
		}
		UsbInterface intf = device.getInterface(0);
		UsbEndpoint in = null;
		UsbEndpoint out = null;
		for (int i = 0; i < intf.getEndpointCount(); i++) {
			UsbEndpoint ep = intf.getEndpoint(i);
			if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
				if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
					in = ep;
				} else {
					out = ep;
				}
			}
		}
		usbHandler.setUsbDeviceConnection(connection);
		usbHandler.setInEndpoint(in);
		usbHandler.setOutEndpoint(out);
		usbHandler.setStrSerialNumber(connection.getSerial());
		USBHandler.setCurrentDeviceIndex(index);
		this.usbDevice = device;
		this.usbInterface = intf;
		this.index = index;
		connectExcepted = false;
		LogHelper.i("USB device " + vid + ":" + pid + " opened");
	}

	@Override
	public void control(int index, byte[] buffer, int size, int timeout) throws BiometricTransportException {
		checkOpened();
		int ret = usbHandler.control(buffer, size, timeout);
		if (ret < 0 && ctlRetryFlag) {
			ret = usbHandler.control(buffer, size, timeout);
		}
		if (ret < 0) {
			checkAttached();
			throw new BiometricTransportException(ERROR_CONTROL_FAILED, ret, "USB control transfer failed");
		}
	}

	/**
	 * One bulk-in transfer; 0 when nothing arrived within the timeout.
	 */
	@Override
	public int read(int index, byte[] buffer, int size, int timeout) throws BiometricTransportException {
		checkOpened();
		int ret = usbHandler.read(buffer, size, timeout);
		if (ret < 0) {
			checkAttached();
			return 0;
		}
		return ret;
	}

	@Override
	public void write(int index, byte[] buffer, int size, int timeout) throws BiometricTransportException {
		checkOpened();
		int ret = usbHandler.write(buffer, size, timeout);
		if (ret < 0) {
			checkAttached();
			throw new BiometricTransportException(ERROR_WRITE_FAILED, ret, "USB bulk write failed");
		}
	}

	@Override
	public void close(int index) throws BiometricTransportException {
		if (usbHandler.getUsbDeviceConnection() != null) {
			usbHandler.getUsbDeviceConnection().releaseInterface(usbInterface);
			usbHandler.close();
			usbHandler.setUsbDeviceConnection(null);
			usbHandler.setInEndpoint(null);
			usbHandler.setOutEndpoint(null);
			usbDevice = null;
			usbInterface = null;
		}
	}

	@Override
	public void free(int index) throws BiometricTransportException {
	}

	@Override
	public void destroy() {
		try {
			close(index);
		} catch (BiometricTransportException e) {
			e.printStackTrace();
		}
	}

	@Override
	public TransportType getType() {
		return TransportType.USB;
	}

	@Override
	public Object getConnectionService() {
		return USBHandler.getUsbManager(context);
	}

	@Override
	public void setCtlRetryFlag(boolean bFlag) {
		ctlRetryFlag = bFlag;
	}

	@Override
	public String getSerialNumber(int index) {
		return usbHandler.getStrSerialNumber();
	}

	private void checkOpened() throws BiometricTransportException {
		if (usbHandler.getUsbDeviceConnection() == null) {
			throw new BiometricTransportException(ERROR_NOT_OPENED, ERROR_NOT_OPENED, "USB device not opened");
		}
	}

	// A failed transfer on a device that is no longer attached means the connection is lost.
	private void checkAttached() throws BiometricTransportException {
		Map<String, UsbDevice> devices = USBHandler.getUSBDeviceList(context);
		if (devices == null || !devices.containsValue(usbDevice)) {
			connectExcepted = true;
			throw new BiometricTransportException(ERROR_DEVICE_DETACHED, ERROR_DEVICE_DETACHED, "USB device detached");
		}
	}
}
