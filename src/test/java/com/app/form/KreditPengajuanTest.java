package com.app.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.ussi.AppFixture;
import com.mobile.ussi.MainMenu;
import com.mobile.ussi.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.mobile.ussi.AppFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Credit analysis, its status, the loan application with photos and the SPK (menus 5001-5004). */
@RunWith(RobolectricTestRunner.class)
public class KreditPengajuanTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** The button with that text in the view tree, or null. */
	private static Button button(View v, String label) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(label))
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), label);
				if (b != null)
					return b;
			}
		return null;
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Waits for the app's message dialog (com.app.dialog.Dialog) showing text and returns it. */
	private static Dialog dialogWith(String text) {
		Dialog[] got = new Dialog[1];
		waitFor("dialog " + text, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d instanceof com.app.dialog.Dialog && d.isShowing() && shows(d.getWindow().getDecorView(), text))
				got[0] = d;
			return got[0] != null;
		});
		return got[0];
	}

	private static int row(ListAdapter adapter, String key, String value) {
		for (int i = 0; i < adapter.getCount(); i++)
			if (((JSONObject) adapter.getItem(i)).optString(key).equals(value))
				return i;
		throw new AssertionError(key + " " + value + " not listed");
	}

	/** A photo: the camera returns its bitmap in extra "data", the gallery a content Uri the resolver can open. */
	private static void photo(PengajuanKredit a, String label, boolean camera) {
		button(a.findViewById(android.R.id.content), label).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(camera ? 1 : 0);
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
		} else {
			assertEquals(Intent.ACTION_PICK, asked.getAction());
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
			Uri uri = Uri.parse("content://media/external/images/media/77");
			shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpg.toByteArray()));
			shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
		}
	}

	@Test
	public void analysisIsComputedByTheServerAndSent() throws Exception {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		AnalisaKredit a = AppFixture.openMenu(menu, 5001, AnalisaKredit.class);
		a.findViewById(R.id.btn_analisaKredit).performClick();
		assertTrue(FormTestSupport.messages(a).contains("Nasabah Id kosong, request dibatalkan!"));

		button(a.findViewById(android.R.id.content), "...").performClick();
		ListView customers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		waitFor("customers listed", () -> customers.getAdapter() != null && customers.getAdapter().getCount() > 0);
		int pos = 0;
		while (!((TextView) customers.getAdapter().getView(pos, null, customers).findViewById(R.id.noPengajuan)).getText().toString().equals("N0001"))
			pos++;
		customers.performItemClick(null, pos, 0);
		type(a, R.id.gaji_pokok, "4000000");
		type(a, R.id.tunj_jabatan, "500000");
		type(a, R.id.rate, "1.5");
		type(a, R.id.total_pinjaman, "6000000");
		type(a, R.id.total_angs_lama, "300000");
		a.findViewById(R.id.btn_analisaKredit).performClick();
		waitFor("analysis shown", () -> a.findViewById(R.id.btn_kirimAnalisaKredit).getVisibility() == View.VISIBLE);
		// 6.000.000 over 12 months at 1,5% a month; 35% of 4.500.000 less the old and the new instalment
		assertEquals("Rp. 4.500.000", text(a, R.id.TextTotGajih));
		assertEquals("Rp. 590.000", text(a, R.id.TextAngBaru));
		assertEquals("Rp. 1.575.000", text(a, R.id.Text35TotGajih));
		assertEquals("Rp. 685.000", text(a, R.id.textSisaAngs));
		assertEquals("19.78%", text(a, R.id.textCashRasio));

		String id = text(a, R.id.edt_id_analisa);
		a.findViewById(R.id.btn_kirimAnalisaKredit).performClick();
		button(dialogWith("Analisa kredit berhasil dikirim\n").getWindow().getDecorView(), "OK").performClick();
		assertTrue(a.isFinishing());
		Map<String, Object> row = AppFixture.server().query("SELECT * FROM analisa WHERE id_analisa = ?", id).get(0);
		assertEquals("N0001", row.get("nasabah_id"));
		assertEquals("0", row.get("status"));
		assertEquals("590000", new JSONObject((String) row.get("data")).getString("angsuran_baru"));
	}

	@Test
	public void approvedAnalysisOpensApplicationWithItsData() {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		StatusAnalisa status = AppFixture.openMenu(menu, 5002, StatusAnalisa.class);
		ListView list = (ListView) status.findViewById(R.id.lvStatusAnalisa);
		waitFor("analyses listed", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);

		View pending = list.getAdapter().getView(row(list.getAdapter(), "id_analisa", "AN0002"), null, list);
		assertFalse(pending.findViewById(R.id.imageStatus).isEnabled());
		View approved = list.getAdapter().getView(row(list.getAdapter(), "id_analisa", "AN0001"), null, list);
		approved.findViewById(R.id.imageStatus).performClick();

		Intent intent = AppFixture.nextStarted(status, PengajuanKredit.class);
		PengajuanKredit form = Robolectric.buildActivity(PengajuanKredit.class, intent).setup().get();
		assertEquals("N0002", text(form, R.id.text_idnas_tab));
		assertEquals("SRI WAHYUNI", text(form, R.id.edtNamaNasabah));
		assertEquals("3273016002850002", text(form, R.id.edtNoKtp));
		assertEquals("5.000.000", text(form, R.id.text_kdproduk_tab));
		assertEquals("12", text(form, R.id.edtjangkawktu));
		assertFalse(form.findViewById(R.id.edtNamaNasabah).isEnabled());
	}

	@Test
	public void newCustomerApplicationWithPhotosIsSent() throws Exception {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		PengajuanKredit a = AppFixture.openMenu(menu, 5003, PengajuanKredit.class);
		String no = text(a, R.id.text_no_pengjuan);
		type(a, R.id.edtNamaNasabah, "DEWI LESTARI");
		type(a, R.id.edtAlamatNasabah, "Jl. Dago No. 9, Bandung");
		type(a, R.id.edtNoHp, "081299990001");
		type(a, R.id.edtNoKtp, "3273015505920009");
		type(a, R.id.edtNmIbuKandung, "KARTINI");
		type(a, R.id.text_kdproduk_tab, "7500000");
		((Spinner) a.findViewById(R.id.spinNominal)).setSelection(4); // Lainnya
		ShadowLooper.idleMainLooper();
		type(a, R.id.edtjangkawktu, "18");
		type(a, R.id.text_jaminan, "BPKB MOBIL");
		type(a, R.id.text_jenis_usaha, "WARUNG");
		type(a, R.id.text_alamat_usaha, "Jl. Dago No. 9");

		a.findViewById(R.id.simpan_peng_kre).performClick();
		assertTrue(FormTestSupport.messages(a).contains("Photo Jaminan kosong, request dibatalkan!"));

		// a photo tapped off the grid leaves the application too
		photo(a, "Ambil Foto Jaminan", true);
		((GridView) a.findViewById(R.id.listfotojaminan)).performItemClick(null, 0, 0);
		int asked = Collections.frequency(FormTestSupport.messages(a), "Photo Jaminan kosong, request dibatalkan!");
		a.findViewById(R.id.simpan_peng_kre).performClick();
		assertEquals(asked + 1, Collections.frequency(FormTestSupport.messages(a), "Photo Jaminan kosong, request dibatalkan!"));

		photo(a, "Ambil Foto Jaminan", true);
		photo(a, "Ambil Foto Usaha", false);
		a.findViewById(R.id.simpan_peng_kre).performClick();
		dialogWith("Pengajuan kredit " + no + " berhasil dikirim\n");

		List<Map<String, Object>> rows = AppFixture.server().query("SELECT * FROM pengajuan WHERE no_pengajuan = ?", no);
		assertEquals("K01", rows.get(0).get("kode_kantor"));
		assertEquals("0", rows.get(0).get("status"));
		JSONObject data = new JSONObject((String) rows.get(0).get("data"));
		assertEquals("DEWI LESTARI", data.getString("nama_ktp"));
		assertEquals("7500000", data.getString("jumlah_pinjaman"));
		assertEquals("18", data.getString("jkw_pinjaman"));
		assertEquals("FJ" + no + "0.jpg", new JSONArray(data.getString("foto_jaminan")).getJSONObject(0).getString("filename"));
		assertTrue(new JSONArray(data.getString("foto_usaha")).getJSONObject(0).getString("filename").startsWith("FU"));
	}

	@Test
	public void spkIsDownloadedAndTheSignedOneUploaded() throws Exception {
		MainMenu menu = AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1");
		LaporanStatusPengajuan status = AppFixture.openMenu(menu, 5004, LaporanStatusPengajuan.class);
		ListView list = (ListView) status.findViewById(R.id.lvStatusPengajuan);
		waitFor("applications listed", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);

		int refused = row(list.getAdapter(), "no_pengajuan", "PJ0002");
		list.performItemClick(list.getAdapter().getView(refused, null, list), refused, 0);
		assertNull(shadowOf(status).getNextStartedActivity());

		int ready = row(list.getAdapter(), "no_pengajuan", "PJ0001");
		list.performItemClick(list.getAdapter().getView(ready, null, list), ready, 0);
		DownloadSpk spk = Robolectric.buildActivity(DownloadSpk.class, AppFixture.nextStarted(status, DownloadSpk.class)).setup().get();
		File pdf = new File(Environment.getExternalStorageDirectory(), "PDF DOWNLOAD/SPK_PJ0001.pdf");
		Intent[] view = new Intent[1];
		waitFor("PDF opened", () -> (view[0] = shadowOf(spk).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals("content", view[0].getData().getScheme());
		assertEquals(pdf.getCanonicalPath(), view[0].getData().getPath().substring("/root".length()));
		assertTrue(pdf.length() > 0);

		button(dialogWith("Upload").getWindow().getDecorView(), "OK").performClick();
		Dialog done = dialogWith("SPK berhasil dikirim\n");
		assertEquals("5", AppFixture.server().query("SELECT status FROM pengajuan WHERE no_pengajuan = 'PJ0001'").get(0).get("status"));
		button(done.getWindow().getDecorView(), "OK").performClick();
		assertTrue(spk.isFinishing());
	}
}
