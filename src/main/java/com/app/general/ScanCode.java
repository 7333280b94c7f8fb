package com.app.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Full-screen camera scanner that returns after the first code it reads.
 */
public class ScanCode  extends Activity implements ZXingScannerView.ResultHandler {
    private  ZXingScannerView mScannerView;
    private  Session session;
    Intent returnIntent;

    public static final String RAW_RESULT = "RAW_RESULT";
    public static final String BARCODE_FORMAT = "BARCODE_FORMAT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view

        returnIntent = new Intent();
        session = new Session(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set on every resume, before the camera starts, so results reach this
        // activity.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {

        String mRawResult = rawResult.getText();
        String mBarcodeFormat = rawResult.getBarcodeFormat().toString();

        Log.i("rawResultRek", "handleResult" + mRawResult);
        Log.v("TAG", mBarcodeFormat); // Prints the scan format

        // The Session copy carries a "SCANCODE-" prefix. The intent extra below holds the bare
        // text.
        session.put(RAW_RESULT, "SCANCODE" + "-" +mRawResult );
        session.put(BARCODE_FORMAT, mBarcodeFormat );

        // Resume the camera preview
        mScannerView.resumeCameraPreview(this);



        returnIntent.putExtra("SCANCODE", mRawResult);
        // Callers must test for result code 2, not RESULT_OK. The scanned text is under the extra
        // "SCANCODE".
        this.setResult(2, returnIntent);
        this.finish();

    }


}
