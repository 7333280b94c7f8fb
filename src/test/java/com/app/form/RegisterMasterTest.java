package com.app.form;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.sys.GlobalVar;
import com.db.crud.CRUDRegNasabah;
import com.mobile.ussi.AppFixture;
import com.mobile.ussi.MainMenu;
import com.mobile.ussi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration menus 1001-1003: a customer, then a savings account and a loan for that customer,
 * online through the gateway (110/111/112, the echo stored with flag 1) or offline (flag 0), with
 * the pickers reading the office database on the device. The online chain uses a new customer so
 * the seeded ones keep their accounts for the other tests sharing the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterMasterTest {

	private static <T extends Activity> T open(MainMenu menu, int code, Class<T> cls, boolean offline) {
		T form = AppFixture.openMenu(menu, code, cls);
		assertEquals(1, GlobalVar.ConnectionMode);
		if (offline) {
			assertTrue(shadowOf(form).getOptionsMenu().performIdentifierAction(1, 0));
			assertEquals(0, GlobalVar.ConnectionMode);
		}
		return form;
	}

	private static String text(Activity form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	private static void type(Activity form, int id, String value) {
		((EditText) form.findViewById(id)).setText(value);
	}

	private static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private static String message(Dialog d) {
		return String.join("|", texts(d.getWindow().getDecorView(), new ArrayList<String>()));
	}

	/** Runs the tap and waits for the next message box (com.app.dialog.Dialog) it leads to. */
	private static Dialog answer(Runnable tap) {
		Dialog before = ShadowDialog.getLatestDialog();
		tap.run();
		AppFixture.waitFor("answer", () -> ShadowDialog.getLatestDialog() instanceof com.app.dialog.Dialog
				&& ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static Dialog press(Dialog box, String label) {
		return answer(() -> {
			for (View b : box.getWindow().getDecorView().getTouchables())
				if (b instanceof Button && ((Button) b).getText().toString().equals(label))
					b.performClick();
		});
	}

	/** Opens a picker (ContentBrowserDialog), waits for its rows and taps the one with the code. */
	private static void pick(Runnable open, String kode) {
		open.run();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		AppFixture.waitFor("picker rows", () -> list.getVisibility() == View.VISIBLE);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (kode.equals(((TextView) row.findViewById(R.id.noPengajuan)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		fail(kode + " not offered");
	}

	/** A row of the app's office database, or null. */
	private static Map<String, String> local(Context ctx, String table, String key, String value) {
		SQLiteDatabase db = new CRUDRegNasabah(ctx).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + table + " WHERE " + key + " = ?", new String[] { value });
		Map<String, String> row = null;
		if (c.moveToFirst()) {
			row = new LinkedHashMap<String, String>();
			for (int i = 0; i < c.getColumnCount(); i++)
				row.put(c.getColumnName(i), c.getString(i));
		}
		c.close();
		db.close();
		return row;
	}

	private static Map<String, Object> onServer(String table, String key, String value) {
		List<Map<String, Object>> rows = AppFixture.server().query("SELECT * FROM " + table + " WHERE " + key + " = ?", value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static double num(Object v) {
		return ((Number) v).doubleValue();
	}

	private static void fillCustomer(RegisterMasterNasabah form, String name, int idType) {
		type(form, R.id.text_namanas, name);
		type(form, R.id.text_aliasnas, "SITI");
		type(form, R.id.text_namaibunas, "MARYAM");
		type(form, R.id.text_alamatnas, "Jl. Braga No. 9, Bandung");
		type(form, R.id.text_tptlahirnas, "BANDUNG");
		type(form, R.id.text_tgllahirnas, "1990-03-15");
		((Spinner) form.findViewById(R.id.spinnasjid)).setSelection(idType);
		type(form, R.id.text_noidnas, "3273015503900009");
		((RadioButton) form.findViewById(R.id.radioB2)).setChecked(true);
		type(form, R.id.edtPhoneNumber, "081299990000");
	}

	private static void fillSavings(RegisterMasterTabungan form, String nasabahId) {
		pick(() -> form.but_showcomboidnas(null), nasabahId);
		pick(() -> form.but_showcombopemilik(null), "1");
		// An integration code is also the product code: it loads the product and its minimums.
		pick(() -> form.but_showcomboint(null), "T01");
		assertEquals("TABUNGAN UMUM", text(form, R.id.text_kdproduk_tab));
		assertEquals("10000.0", text(form, R.id.txtjmlsetormin));
		pick(() -> form.but_showcombogr1(null), "02");
	}

	private static void fillLoan(RegisterMasterKredit form, String nasabahId) {
		pick(() -> form.but_showcomboidnas(null), nasabahId);
		// the product picker as a user reaches it: the "..." shown beside the product field
		View picker = ((ViewGroup) form.findViewById(R.id.text_kdproduk_kre).getParent()).getChildAt(1);
		assertTrue("product picker shown", picker.isShown());
		pick(picker::performClick, "K01");
		pick(() -> form.but_showcombotype(null), "01");
		pick(() -> form.but_showcombostwaktu(null), "1");
		pick(() -> form.but_showcomboint(null), "01");
		type(form, R.id.text_jmlpinjam, "6000000");
		type(form, R.id.text_skbunga_kre, "18");
		type(form, R.id.text_periode_kre, "1");
		((Spinner) form.findViewById(R.id.spintgltagih)).setSelection(9);
	}

	/** The uploaded file in the server replacement's work dir (a temp dir named ledger...). */
	private static File uploaded(String path) {
		File[] dirs = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("ledger"));
		for (File d : dirs)
			if (new File(d, path).isFile())
				return new File(d, path);
		return null;
	}

	@Test
	public void photoTappedOffTheGridIsNotSent() {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		RegisterMasterNasabah nasForm = open(menu, 1001, RegisterMasterNasabah.class, false);
		String id = text(nasForm, R.id.text_idregnas);
		fillCustomer(nasForm, "DEWI LESTARI", 0);
		nasForm.image_foto_jaminan(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(nasForm).getNextStartedActivityForResult();
		shadowOf(nasForm).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		GridView grid = nasForm.findViewById(R.id.listfotojaminan);
		grid.performItemClick(null, 0, 0);
		assertEquals(0, grid.getAdapter().getCount());

		Dialog done = answer(() -> nasForm.findViewById(R.id.simpan_mnas).performClick());
		assertTrue(message(done), message(done).contains("Registrasi nasabah berhasil"));
		assertNull("no photo stored", uploaded("uploads/nasabah/" + id + ".jpg"));
	}

	@Test
	public void customerWithCameraPhotoThenSavingsAndLoanRegisteredOnline() {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		RegisterMasterNasabah nasForm = open(menu, 1001, RegisterMasterNasabah.class, false);
		String id = text(nasForm, R.id.text_idregnas);
		assertEquals(id, text(nasForm, R.id.text_noaltnas));
		fillCustomer(nasForm, "SITI RAHAYU", 0);

		nasForm.image_foto_jaminan(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(nasForm).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(nasForm).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		assertEquals(1, ((GridView) nasForm.findViewById(R.id.listfotojaminan)).getAdapter().getCount());

		Dialog done = answer(() -> nasForm.findViewById(R.id.simpan_mnas).performClick());
		assertTrue(message(done), message(done).contains("Registrasi nasabah berhasil"));
		assertTrue(message(done).contains("Simpan internal sukses"));
		Map<String, Object> nas = onServer("data_register_nasabah", "nasabah_id", id);
		assertEquals("SITI RAHAYU", nas.get("nama_nasabah"));
		assertEquals("W", nas.get("jenis_kelamin"));
		assertEquals("19900315", nas.get("tgl_lahir"));
		assertEquals(1, ((Number) nas.get("jenis_id")).intValue());
		assertEquals("K01", nas.get("kode_kantor"));
		assertNotNull("photo stored", uploaded("uploads/nasabah/" + id + ".jpg"));
		Map<String, String> row = local(nasForm, "data_register_nasabah", "nasabah_id", id);
		assertEquals("1", row.get("flag"));
		assertEquals("081299990000", row.get("hp"));
		// the form is cleared for the next customer
		assertEquals("", text(nasForm, R.id.text_namanas));

		// a savings account for the new customer, picked from the device's database
		RegisterMasterTabungan tabForm = open(menu, 1002, RegisterMasterTabungan.class, false);
		String noTab = text(tabForm, R.id.text_noalternatif);
		fillSavings(tabForm, id);
		Dialog offer = answer(() -> tabForm.but_SendClick(null));
		assertTrue(message(offer), message(offer).contains("Registrasi tabungan berhasil"));
		assertTrue(message(press(offer, "Lanjutkan")).contains("Simpan internal Sukses"));
		Map<String, Object> acc = onServer("data_master_rekening_tabung", "no_rekening", noTab);
		assertEquals(id, acc.get("nasabah_id"));
		assertEquals("T01", acc.get("kode_produk"));
		assertEquals("1", acc.get("kode_pemilik"));
		assertEquals("02", acc.get("kode_group1"));
		assertEquals(25000.0, num(acc.get("minimum")), 0.001);
		assertEquals(10000.0, num(acc.get("setoran_min")), 0.001);
		assertEquals(0.0, num(acc.get("saldo")), 0.001);
		assertEquals("1", local(tabForm, "data_master_rekening_tabung", "no_rekening", noTab).get("flag"));

		// and a loan with a typed instalment count
		RegisterMasterKredit kreForm = open(menu, 1003, RegisterMasterKredit.class, false);
		String noKre = text(kreForm, R.id.text_noalternatif);
		fillLoan(kreForm, id);
		((Spinner) kreForm.findViewById(R.id.spinNom)).setSelection(4);
		type(kreForm, R.id.txtjmlsetor, "18");
		done = answer(() -> kreForm.but_SendClick(null));
		assertTrue(message(done), message(done).contains("Registrasi kredit berhasil"));
		assertTrue(message(done).contains("Simpan internal sukses"));
		Map<String, Object> loan = onServer("data_master_rekening_kredit", "no_rekening", noKre);
		assertEquals(id, loan.get("nasabah_id"));
		assertEquals("K01", loan.get("kode_produk"));
		assertEquals(18, ((Number) loan.get("jml_angsuran")).intValue());
		assertEquals(6000000.0, num(loan.get("jml_pinjaman")), 0.001);
		assertEquals(333333.0, num(loan.get("nilai_pokok")), 0.001);
		assertEquals(10, ((Number) loan.get("tgl_tagihan")).intValue());
		// the disbursement is booked: loan account debited, cash credited
		assertEquals(2, AppFixture.server().query("SELECT 1 FROM gl WHERE ref = ? AND keterangan = 'REALISASI KREDIT'", noKre).size());
		row = local(kreForm, "data_master_rekening_kredit", "no_rekening", noKre);
		assertEquals("1", row.get("flag"));
		assertEquals("18", row.get("jml_angsuran"));
	}

	@Test
	public void offlineCustomerSavingsAndLoanStayOnTheDeviceWithFlag0() {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		RegisterMasterNasabah nasForm = open(menu, 1001, RegisterMasterNasabah.class, true);
		assertEquals(View.GONE, nasForm.findViewById(R.id.layoutphoto).getVisibility());
		String id = text(nasForm, R.id.text_idregnas);
		fillCustomer(nasForm, "DEDI KURNIAWAN", 1);
		((RadioButton) nasForm.findViewById(R.id.radioB1)).setChecked(true);
		assertTrue(message(answer(() -> nasForm.findViewById(R.id.simpan_mnas).performClick())).contains("Simpan internal sukses"));
		Map<String, String> nas = local(nasForm, "data_register_nasabah", "nasabah_id", id);
		assertEquals("0", nas.get("flag"));
		assertEquals("P", nas.get("jenis_kelamin"));
		assertEquals("2", nas.get("jenis_id"));
		assertEquals("19900315", nas.get("tgl_lahir"));

		// the pickers read the device's database, where the new customer already is
		RegisterMasterTabungan tabForm = open(menu, 1002, RegisterMasterTabungan.class, true);
		String noTab = text(tabForm, R.id.text_noalternatif);
		fillSavings(tabForm, id);
		assertEquals("DEDI KURNIAWAN", text(tabForm, R.id.text_idnas_tab));
		assertTrue(message(answer(() -> tabForm.but_SendClick(null))).contains("Simpan internal Sukses"));
		Map<String, String> tab = local(tabForm, "data_master_rekening_tabung", "no_rekening", noTab);
		assertEquals("0", tab.get("flag"));
		assertEquals(id, tab.get("nasabah_id"));
		assertEquals("T01", tab.get("kode_produk"));
		assertEquals(25000.0, Double.parseDouble(tab.get("minimum")), 0.001);

		RegisterMasterKredit kreForm = open(menu, 1003, RegisterMasterKredit.class, true);
		String noKre = text(kreForm, R.id.text_noalternatif);
		fillLoan(kreForm, id);
		assertTrue(message(answer(() -> kreForm.but_SendClick(null))).contains("Simpan internal sukses"));
		Map<String, String> kre = local(kreForm, "data_master_rekening_kredit", "no_rekening", noKre);
		assertEquals("0", kre.get("flag"));
		assertEquals("12", kre.get("jml_angsuran"));
		assertEquals("10", kre.get("tgl_tagihan"));

		assertNull(onServer("data_register_nasabah", "nasabah_id", id));
		assertNull(onServer("data_master_rekening_tabung", "no_rekening", noTab));
		assertNull(onServer("data_master_rekening_kredit", "no_rekening", noKre));
	}

	@Test
	public void refusedAccountsFollowEachFormsFallback() {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		// An account number already in use at the office is refused; the savings form offers to keep it on the device.
		RegisterMasterTabungan tabForm = open(menu, 1002, RegisterMasterTabungan.class, false);
		fillSavings(tabForm, "N0002");
		type(tabForm, R.id.text_noalternatif, "1010001");
		Dialog offer = answer(() -> tabForm.but_SendClick(null));
		assertTrue(message(offer), message(offer).contains("No rekening 1010001 sudah digunakan"));
		press(offer, "Lanjutkan");
		assertEquals("0", local(tabForm, "data_master_rekening_tabung", "no_alternatif", "1010001").get("flag"));
		assertEquals("N0001", onServer("data_master_rekening_tabung", "no_rekening", "1010001").get("nasabah_id"));

		// The loan form keeps it on the device straight away.
		RegisterMasterKredit kreForm = open(menu, 1003, RegisterMasterKredit.class, false);
		fillLoan(kreForm, "N0002");
		type(kreForm, R.id.text_noalternatif, "3010001");
		Dialog done = answer(() -> kreForm.but_SendClick(null));
		assertTrue(message(done), message(done).contains("No rekening 3010001 sudah digunakan"));
		assertEquals("0", local(kreForm, "data_master_rekening_kredit", "no_alternatif", "3010001").get("flag"));
		assertEquals("N0001", onServer("data_master_rekening_kredit", "no_rekening", "3010001").get("nasabah_id"));
	}

	@Test
	public void emptyRequiredFieldsAreRefusedWithTheFormsMessage() {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		RegisterMasterNasabah nasForm = open(menu, 1001, RegisterMasterNasabah.class, false);
		fillCustomer(nasForm, "", 0);
		nasForm.findViewById(R.id.simpan_mnas).performClick();
		assertTrue(FormTestSupport.messages(nasForm).contains("Nama nasabah kosong, request dibatalkan!"));

		RegisterMasterTabungan tabForm = open(menu, 1002, RegisterMasterTabungan.class, false);
		tabForm.but_SendClick(null);
		assertTrue(FormTestSupport.messages(tabForm).contains("Nasabah belum terisi, request dibatalkan!!!"));

		RegisterMasterKredit kreForm = open(menu, 1003, RegisterMasterKredit.class, false);
		fillLoan(kreForm, "N0002");
		type(kreForm, R.id.text_jmlpinjam, "");
		kreForm.but_SendClick(null);
		assertTrue(FormTestSupport.messages(kreForm).contains("Jml. Pinjaman belum terisi, request dibatalkan!"));

		// nothing was sent or stored
		assertFalse(ShadowDialog.getLatestDialog() instanceof com.app.dialog.ProgressDialog);
		assertNull(local(kreForm, "data_master_rekening_kredit", "no_rekening", text(kreForm, R.id.text_noalternatif)));
	}
}
