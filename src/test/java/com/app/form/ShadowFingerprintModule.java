package com.app.form;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.bribetra.commons.img.RawGrayscaleImage;
import com.bribetra.iengine.ansiiso.AnsiIso;
import com.quanetia.android.biometric.module.fingerprint.meta.FingerprintData;
import com.quanetia.android.biometric.module.fingerprint.meta.FingerprintDataExt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The fingerprint module at the other end of the USB connection: it takes the SDK's command
 * packets (vendor control request) and answers on the bulk-in endpoint in the packet format of
 * FingerprintData / FingerprintDataExt. Options are kept, a pressed finger gives one template
 * (0xFC, else "no finger") and its image (0x83: a header packet, then the pixels in packets, each
 * sent after the host acknowledged the one before).
 */
@Implements(UsbDeviceConnection.class)
public class ShadowFingerprintModule extends ShadowUsbDeviceConnection {

	private static final byte NO_FINGER = 0x63;
	private static final int CHUNK = 8000;

	private static final Deque<byte[]> replies = new ArrayDeque<byte[]>();
	private static final Map<Integer, Integer> options = new HashMap<Integer, Integer>();
	private static byte[] pressed;
	private static byte[] lastImage;
	private static int width;
	private static int height;
	private static int nextPacket;
	private static int packetCount;

	/** The module as it comes out of the box, with nothing on the sensor. */
	public static synchronized void reset() {
		replies.clear();
		options.clear();
		options.put(0xAA, 0x20);
		options.put(0x6E, 0x0201);
		pressed = null;
		lastImage = null;
		packetCount = 0;
	}

	/** A finger laid on the sensor: an 8-bit gray image. */
	public static synchronized void press(byte[] image, int w, int h) {
		pressed = image;
		width = w;
		height = h;
	}

	@Implementation
	protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
		synchronized (ShadowFingerprintModule.class) {
			FingerprintData rq = new FingerprintData();
			rq.unpacketData(buffer);
			if (packetCount > 0 && rq.getCommand() == (byte) 0x83 && rq.getFlag() != 0) {
				// acknowledgement of an image packet: 0x83 asks for the next one, 0x82 ends the transfer
				if (rq.getFlag() == (byte) 0x83 && nextPacket < packetCount) {
					imagePacket();
				} else {
					packetCount = 0;
				}
			} else {
				answer(rq);
			}
			ShadowFingerprintModule.class.notifyAll();
		}
		return length;
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
		return bulkTransfer(endpoint, buffer, 0, length, timeout);
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
		if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) {
			return length;
		}
		synchronized (ShadowFingerprintModule.class) {
			long end = System.currentTimeMillis() + timeout;
			while (replies.isEmpty() && System.currentTimeMillis() < end) {
				try {
					ShadowFingerprintModule.class.wait(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					return -1;
				}
			}
			byte[] r = replies.poll();
			if (r == null) {
				return -1;
			}
			int n = Math.min(length, r.length);
			System.arraycopy(r, 0, buffer, offset, n);
			if (n < r.length) {
				replies.addFirst(java.util.Arrays.copyOfRange(r, n, r.length));
			}
			return n;
		}
	}

	private static void answer(FingerprintData rq) {
		int command = rq.getCommand() & 0xFF;
		switch (command) {
			case 0x13:
				Integer v = options.get(rq.getFlag() & 0xFF);
				reply(command, 0, v == null ? 0 : v, null);
				break;
			case 0x11:
				options.put(rq.getFlag() & 0xFF, rq.getParam());
				reply(command, 0, 0, null);
				break;
			case 0xFC:
				if (pressed == null) {
					reply(command, NO_FINGER, 0, null);
				} else {
					lastImage = pressed;
					pressed = null;
					reply(command, 0, 0, new AnsiIso().isoCreateTemplate(new RawGrayscaleImage(width, height, lastImage)));
				}
				break;
			case 0x83:
				if (lastImage == null) {
					reply(command, NO_FINGER, 0, null);
				} else {
					reply(command, 0, 0, null);
					packetCount = 1 + (lastImage.length + CHUNK - 1) / CHUNK;
					nextPacket = 0;
					imagePacket();
				}
				break;
			default:
				reply(command, 0, 0, null);
		}
	}

	private static void reply(int command, int flag, int param, byte[] data) {
		FingerprintData rp = new FingerprintData();
		rp.setCommand((byte) command);
		rp.setFlag((byte) flag);
		rp.setParam(param);
		if (data != null) {
			rp.setBuffer(data, data.length);
		}
		byte[] out = new byte[rp.getPacketLength()];
		rp.packetData(out);
		replies.add(out);
	}

	/** Packet 0 is the image header (width, height, 0, 0, 0, image length, 0), then the pixels. */
	private static void imagePacket() {
		byte[] data;
		if (nextPacket == 0) {
			data = new byte[28];
			int[] header = { width, height, 0, 0, 0, lastImage.length, 0 };
			for (int i = 0; i < header.length; i++) {
				for (int k = 0; k < 4; k++) {
					data[i * 4 + k] = (byte) (header[i] >> (8 * k));
				}
			}
		} else {
			int from = (nextPacket - 1) * CHUNK;
			data = java.util.Arrays.copyOfRange(lastImage, from, Math.min(lastImage.length, from + CHUNK));
		}
		FingerprintDataExt p = new FingerprintDataExt();
		p.setCommand((byte) 0x83);
		p.setPacketNumber((short) packetCount);
		p.setPacketIndex((short) nextPacket);
		p.setBuffer(data, data.length);
		byte[] out = new byte[p.getPacketLength()];
		p.packet(out);
		replies.add(out);
		nextPacket++;
	}
}
