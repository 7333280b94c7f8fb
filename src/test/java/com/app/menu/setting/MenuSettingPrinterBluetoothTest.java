package com.app.menu.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.general.Session;
import com.app.sys.GlobalVar;
import com.mobile.ussi.R;
import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.bluetooth.BluetoothServiceClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Printer setting: pick a paired printer, connect, test print, save, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class MenuSettingPrinterBluetoothTest {

	public static final String PRINTER_ADDR = "00:11:22:33:44:55";

	@Before
	public void setUp() {
		GlobalVar.sess = new Session(RuntimeEnvironment.getApplication());
		BluetoothPrinterService.disconnect();
	}

	@After
	public void tearDown() {
		BluetoothPrinterService.disconnect();
	}

	/** A paired printer as Robolectric's Bluetooth shadows give it; returns its RFCOMM socket. */
	public static BluetoothSocket pairPrinter() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = adapter.getRemoteDevice(PRINTER_ADDR);
		shadowOf(printer).setName("RPP02N");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		return printer.createRfcommSocketToServiceRecord(BluetoothServiceClass.SERIAL_PORT_UUID);
	}

	/** The bytes the printer has received so far. */
	public static byte[] received(BluetoothSocket socket) throws Exception {
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		while (sink.available() > 0) {
			got.write(sink.read());
		}
		return got.toByteArray();
	}

	@Test
	public void pickPairedPrinterConnectTestPrintSaveAndDisconnect() throws Exception {
		BluetoothSocket socket = pairPrinter();

		MainSetting setting = Robolectric.buildActivity(MainSetting.class).setup().get();
		Intent toPrinter = MainSettingTest.clickRow(setting, 2);
		MenuSettingPrinterBluetooth ps = Robolectric.buildActivity(MenuSettingPrinterBluetooth.class, toPrinter).setup().get();
		Button connect = ps.findViewById(R.id.btnConnect);
		Button testPrint = ps.findViewById(R.id.btnTestPrint);
		assertEquals("Connect", connect.getText().toString());
		assertFalse(testPrint.isEnabled());

		// action item 9 lists the paired devices; picking one comes back as result of request 1
		shadowOf(ps).clickMenuItem(9);
		ShadowActivity.IntentForResult pick = shadowOf(ps).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		MenuSettingPrinterBluetoothDeviceList list =
				Robolectric.buildActivity(MenuSettingPrinterBluetoothDeviceList.class, pick.intent).setup().get();
		ShadowLooper.idleMainLooper();
		shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
		assertTrue(list.isFinishing());
		shadowOf(ps).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("RPP02N", ((TextView) ps.findViewById(R.id.txtdevicename)).getText().toString());
		assertEquals(PRINTER_ADDR, ((TextView) ps.findViewById(R.id.txtdeviceaddr)).getText().toString());

		connect.performClick();
		waitForLabel(connect, "Disconnect");
		assertTrue(BluetoothPrinterService.isConnected());
		assertTrue(testPrint.isEnabled());

		// font "Type 2" prints a framed packet: C0 'D' <font 1> 49 26 0 <text> C1
		((Spinner) ps.findViewById(R.id.spinnerType)).setSelection(1);
		ShadowLooper.idleMainLooper();
		testPrint.performClick();
		byte[] got = received(socket);
		String text = "           USSI MOBILE          \r\n\r\n\r\n";
		assertArrayEquals(new byte[] {(byte) 0xC0, 68, 1, 49, 26, 0}, java.util.Arrays.copyOf(got, 6));
		assertEquals(text, new String(got, 6, got.length - 7, "US-ASCII"));
		assertEquals((byte) 0xC1, got[got.length - 1]);

		connect.performClick();
		waitForLabel(connect, "Connect");
		assertFalse(BluetoothPrinterService.isConnected());

		// copies "2" and "Mode 2" are kept as list positions
		((Spinner) ps.findViewById(R.id.sprintcopies)).setSelection(1);
		((Spinner) ps.findViewById(R.id.SpinnerMode)).setSelection(1);
		((Button) ps.findViewById(R.id.btnproses)).performClick();
		assertTrue(ps.isFinishing());
		assertEquals("RPP02N", GlobalVar.sess.get("dName"));
		assertEquals(PRINTER_ADDR, GlobalVar.sess.get("dAddr"));
		assertEquals(1, GlobalVar.getDeviceType());
		assertEquals(1, GlobalVar.getPrintCopies());
		assertEquals(1, GlobalVar.getDeviceMode());
	}

	/** The connect thread reports back through the screen's handler on the main looper. */
	private static void waitForLabel(Button connect, String label) throws InterruptedException {
		for (int i = 0; i < 400 && !connect.getText().toString().equals(label); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(label, connect.getText().toString());
	}
}
