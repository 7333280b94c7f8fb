package com.mobile.ussi;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.constant.AB;
import com.app.general.Session;
import com.app.sys.GlobalVar;
import com.callanor.modular.SerialPortUtil;
import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.bluetooth.BluetoothServiceClass;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import static com.app.menu.setting.MenuSettingPrinterBluetoothTest.PRINTER_ADDR;
import static com.app.menu.setting.MenuSettingPrinterBluetoothTest.pairPrinter;
import static com.app.menu.setting.MenuSettingPrinterBluetoothTest.received;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Printing the receipt of the result screens (action item 12). */
@RunWith(RobolectricTestRunner.class)
public class ScreenInfoPrintTest {

	private static final String RECEIPT = "----------BUKTI SETOR-----------\r\nNO. REKENING          0012345678\r\n";
	private static final String PRINTED = RECEIPT + "\r\n\r\n\r\n";

	@Before
	public void setUp() {
		GlobalVar.sess = new Session(RuntimeEnvironment.getApplication());
		BluetoothPrinterService.disconnect();
	}

	@After
	public void tearDown() {
		BluetoothPrinterService.disconnect();
	}

	private static Intent receipt(Class<?> screen) throws Exception {
		JSONObject json = new JSONObject();
		json.put("title", "Setoran Tunai");
		json.put("description", "Transaksi berhasil");
		json.put("RC", "00");
		json.put("print_caption", "Bukti Setor");
		json.put("re_printing", true);
		json.put("message", RECEIPT);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("jsondata", json.toString());
	}

	/** Connects the paired printer the way the printer setting does (mode 1, first attempt). */
	private static BluetoothSocket connectedPrinter() throws Exception {
		BluetoothSocket socket = pairPrinter();
		new BluetoothPrinterService(BluetoothServiceClass.SERIAL_PORT_UUID, PRINTER_ADDR).connect(1);
		assertTrue(BluetoothPrinterService.isConnected());
		return socket;
	}

	/** Taps the print item of the screen's action bar menu. */
	private static void tapPrint(Activity screen) {
		Menu menu = shadowOf(screen).getOptionsMenu();
		assertTrue(menu.performIdentifierAction(AB.id_2.PRINT, 0));
	}

	@Test
	public void screenInfoPrintsRawTextAndAsksForTheSecondCopy() throws Exception {
		GlobalVar.sess.putInt("dType", 0);
		GlobalVar.sess.putInt("dPrint", 1); // 2 copies
		BluetoothSocket socket = connectedPrinter();
		ScreenInfo screen = Robolectric.buildActivity(ScreenInfo.class, receipt(ScreenInfo.class)).setup().get();

		tapPrint(screen);
		assertEquals(PRINTED, new String(received(socket), "US-ASCII"));

		Dialog again = ShadowDialog.getLatestDialog();
		assertNotNull(findText(again.getWindow().getDecorView(), "Lanjutkan printing?"));
		findText(again.getWindow().getDecorView(), "Ya").performClick();
		assertEquals(PRINTED, new String(received(socket), "US-ASCII"));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void screenInfoSetoranPrintsFramedForFontType2AndOneCopy() throws Exception {
		GlobalVar.sess.putInt("dType", 1);
		GlobalVar.sess.putInt("dPrint", 0); // 1 copy: no second prompt even for a re_printing bundle
		BluetoothSocket socket = connectedPrinter();
		ScreenInfoSetoran screen = Robolectric.buildActivity(ScreenInfoSetoran.class, receipt(ScreenInfoSetoran.class)).setup().get();

		tapPrint(screen);
		byte[] got = received(socket);
		assertArrayEquals(new byte[] {(byte) 0xC0, 68, 1, 0x30, 0x1a, 0}, Arrays.copyOf(got, 6));
		assertEquals(PRINTED, new String(got, 6, got.length - 7, "US-ASCII"));
		assertEquals((byte) 0xC1, got[got.length - 1]);
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	/** A build for the terminal with the built-in printer (string resource mpos_device = "1"). */
	public static class MposScreenInfo extends ScreenInfo {
		private Resources mpos;

		@Override
		public Resources getResources() {
			if (mpos == null) {
				Resources base = super.getResources();
				mpos = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
					@Override
					public String getString(int id) {
						return id == R.string.mpos_device ? "1" : super.getString(id);
					}
				};
			}
			return mpos;
		}
	}

	@Test
	public void mposDevicePrintsOnTheBuiltInPrinterWithoutBluetooth() throws Exception {
		MposScreenInfo screen = Robolectric.buildActivity(MposScreenInfo.class, receipt(MposScreenInfo.class)).setup().get();
		int before = SerialPortUtil.mOutputStream == null ? 0 : ((ByteArrayOutputStream) SerialPortUtil.mOutputStream).size();

		tapPrint(screen);
		byte[] sent = new byte[0];
		for (int i = 0; i < 400 && sent.length == 0; i++) {
			Thread.sleep(25);
			if (SerialPortUtil.mOutputStream != null) {
				byte[] all = ((ByteArrayOutputStream) SerialPortUtil.mOutputStream).toByteArray();
				sent = Arrays.copyOfRange(all, before, all.length);
			}
		}
		assertTrue(sent.length > PRINTED.length());
		// the terminal's print command frame: 1E <len> 02 00 FF 50 <text> ...
		assertEquals(0x1e, sent[0]);
		assertEquals(0x50, sent[6]);
		assertEquals(PRINTED, new String(sent, 7, PRINTED.length(), "GBK"));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void printingWithNoPrinterConnectedShowsTheMessage() throws Exception {
		ScreenInfo screen = Robolectric.buildActivity(ScreenInfo.class, receipt(ScreenInfo.class)).setup().get();

		tapPrint(screen);
		assertNotNull(findText(screen.findViewById(android.R.id.content),
				"Cannot connect to printer, check printer or bluetoot setting"));
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
