package com.app.form;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.general.Session;
import com.app.mposlib.readktp.KTP;
import com.bribetra.commons.img.RawGrayscaleImage;
import com.bribetra.iengine.ansiiso.AnsiIso;
import com.bribetra.iengine.ansiiso.TemplateParameter;
import com.calviro.EktpReader;
import com.db.helper.DatabaseHandler;
import com.mobile.ussi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * e-KTP check of the deposit form on an mPOS device: the reader reads the card, the holder's finger
 * is matched against the card's templates, and the card's NIK must own the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quanetia.util", shadows = { ShadowZKImageTool.class, ShadowFingerprintModule.class })
public class ReadKTPActivityTest {

	private static final String DB = "ktp_device_test.db";
	private static final String NIK = "3273010101800001";
	private static final String OWN_ACCOUNT = "1001000123";
	private static final String OTHER_ACCOUNT = "1001000456";
	private static final int W = 300;
	private static final int H = 400;

	@Before
	public void setUp() {
		Session s = FormTestSupport.loggedIn();
		s.put("db_use", DB);
		s.put("tab_group", "kode_group");
		s.putFloat("max_penerimaan", 5000000f);
		File db = new File(DatabaseHandler.cekpathDb(RuntimeEnvironment.getApplication(), "") + DB);
		db.delete();
		SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(db, null);
		d.execSQL("CREATE TABLE data_register_nasabah (nasabah_id TEXT, no_id TEXT)");
		d.execSQL("CREATE TABLE data_master_rekening_tabung (nasabah_id TEXT, no_rekening TEXT, no_alternatif TEXT, status INTEGER, kode_group TEXT)");
		d.execSQL("INSERT INTO data_register_nasabah VALUES ('N1', ?), ('N2', '3273010101800002')", new Object[] { NIK });
		d.execSQL("INSERT INTO data_master_rekening_tabung VALUES ('N1', ?, 'ALT1', 1, ''), ('N2', ?, 'ALT2', 1, '')",
				new Object[] { OWN_ACCOUNT, OTHER_ACCOUNT });
		d.close();

		ShadowFingerprintModule.reset();
		UsbInterface intf = new UsbInterface(0, 0, "fingerprint", 0xFF, 0, 0);
		intf.setEndpoints(new Parcelable[] { new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x01, 2, 512, 0) });
		UsbConfiguration config = new UsbConfiguration(1, "", 0x80, 50);
		config.setInterfaces(new Parcelable[] { intf });
		UsbDevice sensor = new UsbDevice.Builder("/dev/bus/usb/001/002", 6997, 289, 0, 0, 0, "", "", "1.0",
				new UsbConfiguration[] { config }, "", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "";
					}
				});
		UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		shadowOf(usb).addOrUpdateUsbDevice(sensor, true);
	}

	@After
	public void tearDown() {
		EktpReader.removeCard();
		ShadowFingerprintModule.reset();
		new File(DatabaseHandler.cekpathDb(RuntimeEnvironment.getApplication(), "") + DB).delete();
	}

	@Test
	public void cardAndFingerReadThenNikMustOwnTheAccount() throws Exception {
		byte[] rightIndex = finger(1);
		EktpReader.Card card = card(rightIndex, finger(2));
		EktpReader.insertCard(card);
		TransSetorTunai form = mposForm();

		ShadowActivity.IntentForResult read = proses(form, OWN_ACCOUNT);
		assertEquals(ReadKTPActivity.class.getName(), read.intent.getComponent().getClassName());
		assertEquals(1, read.intent.getIntExtra("formCall", 0));

		ActivityController<ReadKTPActivity> c = Robolectric.buildActivity(ReadKTPActivity.class, read.intent).setup();
		ReadKTPActivity reader = c.get();
		TextView info = reader.findViewById(R.id.tv_info);
		waitFor(() -> info.getText().toString().startsWith("Tempelkan jari"));
		assertEquals("Tempelkan jari Telunjuk Kanan/Telunjuk Kiri", info.getText().toString());

		ShadowFingerprintModule.press(rightIndex, W, H);
		waitFor(reader::isFinishing);
		assertEquals(10, shadowOf(reader).getResultCode());
		Intent result = shadowOf(reader).getResultIntent();
		assertEquals("1", result.getStringExtra("result"));
		KTP ktp = (KTP) result.getSerializableExtra("ktp");
		assertEquals(NIK, ktp.getNik());
		assertEquals("BUDI SANTOSO", ktp.getNama());
		assertEquals("Telunjuk Kanan", ktp.getJariKanan());
		// a card not yet activated is activated after the match
		assertTrue(card.isActivated());
		c.destroy();

		// the card's holder owns the account: the inquiry goes ahead
		ShadowDialog.reset();
		shadowOf(form).receiveResult(read.intent, 10, result);
		assertFalse(FormTestSupport.messages(form).contains("Nomor Ktp tidak sama dengan nomor rekening"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof com.app.dialog.ProgressDialog);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// someone else's account is refused
		ShadowActivity.IntentForResult again = proses(form, OTHER_ACCOUNT);
		shadowOf(form).receiveResult(again.intent, 10, result);
		assertTrue(FormTestSupport.messages(form).contains("Nomor Ktp tidak sama dengan nomor rekening"));
	}

	@Test
	public void noCardOrThreeWrongFingersAnswerFour() throws Exception {
		TransSetorTunai form = mposForm();
		ShadowActivity.IntentForResult read = proses(form, OWN_ACCOUNT);
		ReadKTPActivity reader = Robolectric.buildActivity(ReadKTPActivity.class, read.intent).setup().get();
		waitFor(reader::isFinishing);
		assertEquals(10, shadowOf(reader).getResultCode());
		assertEquals("4", shadowOf(reader).getResultIntent().getStringExtra("result"));
		// the form stays as it is
		ShadowDialog.reset();
		shadowOf(form).receiveResult(read.intent, 10, shadowOf(reader).getResultIntent());
		assertNull(ShadowDialog.getLatestDialog());

		EktpReader.Card card = card(finger(1), finger(2));
		EktpReader.insertCard(card);
		ActivityController<ReadKTPActivity> c = Robolectric.buildActivity(ReadKTPActivity.class, read.intent).setup();
		reader = c.get();
		TextView info = reader.findViewById(R.id.tv_info);
		waitFor(() -> info.getText().toString().startsWith("Tempelkan jari"));
		for (int i = 1; i <= 3; i++) {
			ShadowFingerprintModule.press(finger(3), W, H);
			String failed = "Verifikasi Gagal " + i + " kali";
			waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(reader.isFinishing());
		assertEquals("4", shadowOf(reader).getResultIntent().getStringExtra("result"));
		assertFalse(card.isActivated());
		c.destroy();
	}

	/** The deposit form on a device whose mpos_device setting is "1". */
	private static TransSetorTunai mposForm() throws Exception {
		ActivityController<TransSetorTunai> c = Robolectric.buildActivity(TransSetorTunai.class);
		Resources base = c.get().getResources();
		Resources mpos = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public String getString(int id) {
				return id == R.string.mpos_device ? "1" : super.getString(id);
			}
		};
		Field f = ContextThemeWrapper.class.getDeclaredField("mResources");
		f.setAccessible(true);
		f.set(c.get(), mpos);
		return c.setup().get();
	}

	/** Types the account, keeps the first nominal and taps Proses; returns the reader it starts. */
	private static ShadowActivity.IntentForResult proses(TransSetorTunai form, String account) {
		((EditText) form.findViewById(R.id.edtEntry)).setText(account);
		form.findViewById(R.id.btnproses).performClick();
		ShadowActivity.IntentForResult read = shadowOf(form).getNextStartedActivityForResult();
		assertNotNull(read);
		assertEquals(0, read.requestCode);
		return read;
	}

	private static EktpReader.Card card(byte[] primary, byte[] secondary) {
		AnsiIso engine = new AnsiIso();
		byte[] t1 = engine.isoCreateTemplate(new RawGrayscaleImage(W, H, primary));
		engine.isoSetTemplateParameter(t1, TemplateParameter.PARAM_FINGER_POSITION, AnsiIso.FingerPosition.RIGHT_INDEX.ordinal());
		byte[] t2 = engine.isoCreateTemplate(new RawGrayscaleImage(W, H, secondary));
		engine.isoSetTemplateParameter(t2, TemplateParameter.PARAM_FINGER_POSITION, AnsiIso.FingerPosition.LEFT_INDEX.ordinal());
		String[] demo = { NIK, "JL MERDEKA 10", "001", "002", "BANDUNG", "SUMUR BANDUNG", "BRAGA", "KOTA BANDUNG",
				"LAKI-LAKI", "O", "ISLAM", "KAWIN", "WIRASWASTA", "BUDI SANTOSO", "01-01-1980", "JAWA BARAT",
				"SEUMUR HIDUP", "2", "7", "WNI" };
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		return new EktpReader.Card(demo, photo.toByteArray(), new byte[168 * 44], t1, t2, false);
	}

	/** A ridge pattern with a few ridge breaks (its minutiae); each seed gives another finger. */
	private static byte[] finger(int seed) {
		byte[] p = new byte[W * H];
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				double dx = x - W / 2.0;
				double dy = (y - H / 2.0) * 0.8;
				double r = Math.sqrt(dx * dx + dy * dy);
				double v = Math.sin(2 * Math.PI * r / 9.0 + 1.5 * Math.sin(3 * Math.atan2(dy, dx) + seed));
				p[y * W + x] = (byte) (v > 0 ? 40 : 215);
			}
		}
		Random rnd = new Random(seed);
		for (int k = 0; k < 12; k++) {
			int bx = 40 + rnd.nextInt(W - 80);
			int by = 40 + rnd.nextInt(H - 80);
			for (int y = by; y < by + 14; y++) {
				for (int x = bx; x < bx + 14; x++) {
					p[y * W + x] = (byte) 215;
				}
			}
		}
		return p;
	}

	private interface Condition {
		boolean holds();
	}

	/** Runs the main looper until the condition holds; at most 20 s. */
	private static void waitFor(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}
}
