package com.app.form;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.widget.EditText;

import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.bluetooth.BluetoothServiceClass;
import com.norvaza.services.global.Command;
import com.norvaza.services.global.Global;
import com.mobile.ussi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The card button of a transaction form asks the Bluetooth reader for a swipe and puts the card
 * number of the magnetic stripe's track 2 into the account field.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSwipeTest {

	private static final String READER = "00:11:22:33:44:66";

	@After
	public void tearDown() {
		BluetoothPrinterService.isreceive = false;
		BluetoothPrinterService.disconnect();
	}

	@Test
	public void swipedCardNumberFillsTheAccountField() throws Exception {
		FormTestSupport.loggedIn();
		// the Bluetooth printer with its card reader, connected as the printer setting does
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothSocket socket = adapter.getRemoteDevice(READER).createRfcommSocketToServiceRecord(BluetoothServiceClass.SERIAL_PORT_UUID);
		new BluetoothPrinterService(BluetoothServiceClass.SERIAL_PORT_UUID, READER).connect(1);
		assertTrue(BluetoothPrinterService.isConnected());

		TransSetorTunai form = Robolectric.buildActivity(TransSetorTunai.class).setup().get();
		EditText entry = form.findViewById(R.id.edtEntry);
		entry.setText("999");
		form.findViewById(R.id.btncard).performClick();
		assertEquals("", entry.getText().toString());
		InputStream sent = shadowOf(socket).getOutputStreamSink();
		byte[] command = new byte[sent.available()];
		sent.read(command);
		assertArrayEquals(Command.LOAD_CARD_ABM, command);

		// the reader answers with the stripe's tracks between STX and LF
		String swipe = "\u0002%B1001000123^SANTOSO/BUDI^2812101?;1001000123=28121010000?\n";
		shadowOf(socket).getInputStreamFeeder().write(swipe.getBytes(StandardCharsets.US_ASCII));
		long end = System.currentTimeMillis() + 10000;
		while (entry.getText().length() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("1001000123", entry.getText().toString());
		assertEquals("1001000123", Global.cardinfo);
	}
}
