package com.app.general;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.form.FormTestSupport;
import com.app.form.TransSetorTunai;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mobile.ussi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The barcode button of a transaction form scans the account number into its entry field. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {

	@Test
	public void scannedCodeFillsTheAccountField() {
		FormTestSupport.loggedIn();
		TransSetorTunai form = Robolectric.buildActivity(TransSetorTunai.class).setup().get();
		form.findViewById(R.id.btnbarcode).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(ScanCode.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(2, scan.requestCode);

		ScanCode scanner = Robolectric.buildActivity(ScanCode.class, scan.intent).setup().get();
		ZXingScannerView view = (ZXingScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(view.handleDecodedResult(new Result("0012345678", null, null, BarcodeFormat.QR_CODE)));
		assertTrue(scanner.isFinishing());
		assertEquals(2, shadowOf(scanner).getResultCode());
		Intent result = shadowOf(scanner).getResultIntent();
		assertEquals("0012345678", result.getStringExtra("SCANCODE"));

		shadowOf(form).receiveResult(scan.intent, 2, result);
		assertEquals("0012345678", ((EditText) form.findViewById(R.id.edtEntry)).getText().toString());
	}
}
