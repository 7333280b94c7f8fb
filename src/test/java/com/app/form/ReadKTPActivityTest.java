package com.app.form;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteDatabase;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.general.Session;
import com.app.mposlib.readktp.KTP;
import com.bribetra.iengine.ansiiso.AnsiIsoException;
import com.calviro.EktpReader;
import com.gpio.GpioInterface;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * e-KTP check of the deposit form on an mPOS device: the reader reads the card, the holder's finger
 * is to be matched by the licensed template engine, and the card's NIK must own the account. No
 * engine licence can be validated here, so the engine refuses the card's templates.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadKTPActivityTest {

	private static final String DB = "ktp_device_test.db";
	private static final String NIK = "3273010101800001";
	private static final String OWN_ACCOUNT = "1001000123";
	private static final String OTHER_ACCOUNT = "1001000456";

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
	}

	@After
	public void tearDown() {
		EktpReader.removeCard();
		new File(DatabaseHandler.cekpathDb(RuntimeEnvironment.getApplication(), "") + DB).delete();
	}

	@Test
	public void cardIsReadButTheUnlicensedEngineRefusesIt() throws Exception {
		EktpReader.Card card = card();
		EktpReader.insertCard(card);
		ShadowActivity.IntentForResult read = proses(mposForm(), OWN_ACCOUNT);
		assertEquals(ReadKTPActivity.class.getName(), read.intent.getComponent().getClassName());
		assertEquals(1, read.intent.getIntExtra("formCall", 0));

		ActivityController<ReadKTPActivity> c = Robolectric.buildActivity(ReadKTPActivity.class, read.intent).setup();
		ReadKTPActivity reader = c.get();
		// the card's record arrives; reading its finger positions needs the engine, which refuses
		AnsiIsoException refused = assertThrows(AnsiIsoException.class, () -> waitFor(reader::isFinishing));
		assertEquals(1129, refused.errorCode);
		assertFalse(((TextView) reader.findViewById(R.id.tv_info)).getText().toString().startsWith("Tempelkan jari"));
		assertFalse(reader.isFinishing());
		assertFalse(card.isActivated());
		c.destroy();
	}

	@Test
	public void leavingBeforeTheCardIsReadPowersTheReaderOffAndEndsTheRead() throws Exception {
		EktpReader.insertCard(card());
		ActivityController<ReadKTPActivity> c = Robolectric.buildActivity(ReadKTPActivity.class).setup();
		assertEquals(1, new GpioInterface().gpioIutput("GPIOB30"));
		// Back before the read's 5 s are up
		c.get().finish();
		c.pause().stop().destroy();
		assertEquals(0, new GpioInterface().gpioIutput("GPIOB30"));
		// the card's record still arrives, and no finger check starts on the closed screen
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof ReadKTPActivity.ClientThread)
				t.join();
		ShadowLooper.idleMainLooper();
		assertEquals(0, new GpioInterface().gpioIutput("GPIOB30"));
	}

	@Test
	public void formGoesOnOnlyForTheAccountOfTheCardsHolder() throws Exception {
		// no card: the reader answers "4" and the form stays as it is
		TransSetorTunai form = mposForm();
		ShadowActivity.IntentForResult read = proses(form, OWN_ACCOUNT);
		ReadKTPActivity reader = Robolectric.buildActivity(ReadKTPActivity.class, read.intent).setup().get();
		waitFor(reader::isFinishing);
		assertEquals(10, shadowOf(reader).getResultCode());
		assertEquals("4", shadowOf(reader).getResultIntent().getStringExtra("result"));
		ShadowDialog.reset();
		shadowOf(form).receiveResult(read.intent, 10, shadowOf(reader).getResultIntent());
		assertNull(ShadowDialog.getLatestDialog());

		// a matched card, as the reader hands it back: its holder owns the account, the inquiry goes ahead
		KTP ktp = new KTP();
		ktp.setNik(NIK);
		ktp.setNama("BUDI SANTOSO");
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		Intent matched = new Intent().putExtra("result", "1").putExtra("ktp", ktp)
				.putExtra("photoKtp", ReadKTPActivity.changeByteGroupToString(photo.toByteArray()));
		shadowOf(form).receiveResult(read.intent, 10, matched);
		assertFalse(FormTestSupport.messages(form).contains("Nomor Ktp tidak sama dengan nomor rekening"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof com.app.dialog.ProgressDialog);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// someone else's account is refused
		ShadowActivity.IntentForResult again = proses(form, OTHER_ACCOUNT);
		shadowOf(form).receiveResult(again.intent, 10, matched);
		assertTrue(FormTestSupport.messages(form).contains("Nomor Ktp tidak sama dengan nomor rekening"));

		// so is the alternative number of someone else's account
		TransSetorTunai other = mposForm();
		ShadowActivity.IntentForResult alt = proses(other, "ALT2");
		shadowOf(other).receiveResult(alt.intent, 10, matched);
		assertTrue(FormTestSupport.messages(other).contains("Nomor Ktp tidak sama dengan nomor rekening"));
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

	/** A card not yet activated; its two finger templates are records only the engine can read. */
	private static EktpReader.Card card() {
		String[] demo = { NIK, "JL MERDEKA 10", "001", "002", "BANDUNG", "SUMUR BANDUNG", "BRAGA", "KOTA BANDUNG",
				"LAKI-LAKI", "O", "ISLAM", "KAWIN", "WIRASWASTA", "BUDI SANTOSO", "01-01-1980", "JAWA BARAT",
				"SEUMUR HIDUP", "2", "7", "WNI" };
		byte[] template = { 'F', 'M', 'R', 0, ' ', '2', '0', 0 };
		return new EktpReader.Card(demo, new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 },
				new byte[168 * 44], template, template, false);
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
