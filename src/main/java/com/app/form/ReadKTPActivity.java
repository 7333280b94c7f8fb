/*
 * Reads an identity card record through a card-reader command, then confirms the holder by
 * matching a live fingerprint against the two finger templates stored in that record. initialize
 * powers the reader on and starts a worker thread that waits five seconds, runs the read command
 * and posts the outcome to a handler on the main thread. On a good read the handler splits the
 * semicolon-separated record into fields, starts a 30-second timer and opens the USB fingerprint
 * sensor, and each captured image is scored against both templates. Each outcome goes back through
 * setResult with code 10: "1" with the parsed data on a match, or "4" on a read error, a timeout
 * or a third failed match.
 */
package com.app.form;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.mposlib.readktp.DetailKTP;
import com.app.mposlib.readktp.FingerprintLib;
import com.app.mposlib.readktp.KTP;
import com.app.mposlib.readktp.ParseKTP;
import com.app.mposlib.readktp.ReadKTPTask;
import com.mobile.ussi.R;
import com.calviro.EktpReader;
import com.calviro.PowerControl;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.module.fingerprint.FingerprintCaptureListener;
import com.quanetia.android.biometric.module.fingerprint.FingerprintFactory;
import com.quanetia.android.biometric.module.fingerprint.FingerprintSensor;
import com.quanetia.android.biometric.module.fingerprint.exception.FingerprintSensorException;
import com.quanetia.util.ZKImageTool;
import com.quanetia.zkfinger.FingerprintService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ReadKTPActivity extends AppCompatActivity {

    private static final String TAG = "READ_KTP_TASK";
    private static final String LICENSE_FILE = "res/raw/iengine.lic";
    /**
     * Record fields after the split on semicolons: 0 is the photo, 1 the demographic text, 2 the
     * value passed to setTtd, 3 and 4 the hex templates, and 5 the value parsed into aktif; null
     * until a read succeeds.
     */
    String[] dataKtp = null;
    private TextView tv_time, tv_info;
    private ProgressBar pb_readktp;
    /**
     * Stays null until handlerinquiry handles a successful read, so onDestroy can reach it still
     * null.
     */
    private CountDownTimer countDownTimer;
    ReadKTPTask readKTPTask;
    private static final String READ_SUCCESS = "read success";
    private static final String READ_ERROR = "read error";
    String[] strResult;
    ParseKTP parseKtp;
    KTP ktpDemo;
    /**
     * Decoded from record fields 3 and 4; every image captured is matched against both.
     */
    byte[] bytePrimer, byteSekunder;
    /**
     * True when record field 5 parses above zero; when false, a successful match also runs the
     * activation command.
     */
    boolean aktif = false;
    private FingerprintSensor fingerprintSensor = null;
    private byte[] bmpBuffer = null;
    /**
     * Failed matches so far; the third one ends the activity with result "4".
     */
    private int fp_error_time = 0;
    /**
     * Last runnable posted from captureOK, kept so that onDestroy can pass it to
     * handler.removeCallbacks.
     */
    private Runnable uiRunnable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readktp);
        initialize();
    }

    private void initialize() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_info = (TextView) findViewById(R.id.tv_info);
        pb_readktp = (ProgressBar) findViewById(R.id.pb_readktp);

        // Power the reader and sensor on before the worker thread issues the read command five
        // seconds later.
        PowerControl.setEKTP_Reader_Fp_Power(true);

        parseKtp = new ParseKTP();
        ktpDemo = new KTP();

        // The thread is constructed here on the main thread, so its handlerinquiry field binds to
        // the main looper and its messages can touch views.
        ClientThread cThread = new ClientThread();
        cThread.start();


    }

    private void readDataKtp(DetailKTP detailKTP) {

        KTP KTP = detailKTP.getDemografi();

        // Result code "1" marks success; the signature bitmap passed on is always null here.
        resultReadKTPSucces("1", KTP, detailKTP.getFoto(), null);

    }

    private void resultReadKTPSucces(String resultCode, KTP ktp, String bmp, Bitmap signBmp) {

        PowerControl.setEKTP_Reader_Fp_Power(false);

        Intent intent = new Intent();
        intent.putExtra("result", resultCode);
        intent.putExtra("ktp", ktp);
        intent.putExtra("photoKtp", bmp);
        intent.putExtra("signBmp", signBmp);
        // Success and failure both report under result code 10, so callers tell them apart by the
        // "result" extra.
        setResult(10, intent);
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    /**
     * Same power-off-and-finish path as a failed read, but with a code chosen by the caller and no
     * record extras.
     */
    private void callMainError(String resultCode) {
        PowerControl.setEKTP_Reader_Fp_Power(false);
        Intent intent = new Intent();
        intent.putExtra("result", resultCode);
        setResult(10, intent);
        finish();
    }


    /**
     * Runs the reader's read command and returns its standard output one line per slot, in a
     * 10-slot array whose unused slots stay null; if the command cannot start, every slot is null.
     */
    private String[] getKTP() {
        Process process;
        String cmd[] = {"readktp", "-f", "-a", "-d"}; //ini tanpa full activate
        String hasil[] = new String[10];
        int i = 0;
        try {
            process = EktpReader.exec(cmd);
            BufferedReader bis = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String ln = "";
            try {
                while ((ln = bis.readLine()) != null) {
                    Log.d("Data", ln);
                    // An eleventh line overflows the array; the catch below then closes the reader
                    // and returns the first ten lines without waiting for the process.
                    hasil[i] = ln;
                    i++;
                }
            } catch (Exception ex1) {
                try {
                    bis.close();
                } catch (Exception ex) {
                }

                ex1.printStackTrace();
                return hasil;
            }
            try {
                bis.close();
                // The process is awaited only after its output has been drained, so it cannot
                // stall on a full output pipe.
                process.waitFor();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hasil;
    }


    /**
     * Collects output the same way as getKTP but runs the activation command; its one caller, in
     * captureOK, ignores the returned lines.
     */
    private String[] activateKTP() {
        Process process;
        String cmd[] = {"activatektp", "-f", "-a", "-d"}; //ini full activate
        String hasil[] = new String[10];
        int i = 0;
        try {
            process = EktpReader.exec(cmd);
            BufferedReader bis = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String ln = "";
            try {
                while ((ln = bis.readLine()) != null) {
                    Log.d("Data", ln);
                    hasil[i] = ln;
                    i++;
                }
            } catch (Exception ex1) {
                try {
                    bis.close();
                } catch (Exception ex) {
                }

                ex1.printStackTrace();
                return hasil;
            }
            try {
                bis.close();
                process.waitFor();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hasil;
    }


    /**
     * Creates the USB sensor object for the vendor and product IDs below and returns 0, or -1 when
     * the factory yields null; it does not open the device, which startFpCapture does.
     */
    private int initFpModule() {
        // Define output log level
        LogHelper.setLevel(Log.ASSERT);
        // Start fingerprint sensor
        Map<String, Object> fingerprintParams = new HashMap<>();
        // Set vid of usb device
        fingerprintParams.put("param.key.vid", 6997);
        // set pid of usb device
        fingerprintParams.put("param.key.pid", 289);
        fingerprintSensor = FingerprintFactory.createFingerprintSensor(this, TransportType.USB, fingerprintParams);
        if (fingerprintSensor == null) {
            return -1;
        }
        return 0;
    }

    /**
     * Opens sensor channel 0, registers the listener and starts capture. Mode 0 asks for raw
     * images, which drive the matching path in captureOK; any other mode asks for templates in
     * format 51, which captureOK only logs. Failures of the service init or of open are only
     * logged, and capture goes on.
     */
    public void startFpCapture(int mode) {
        try {
            int[] val = new int[1];
            int ret = 0;
            ret = FingerprintService.init(val);
            if (ret != 0) {
                Log.d("Info", "FingerprintService init error");
            }

            try {
                fingerprintSensor.open(0);
            } catch (FingerprintSensorException e) {
                e.printStackTrace();
            }

            FingerprintCaptureListener listener = new FingerprintCaptureListener() {

                @Override
                public void captureOK(final int captureMode, byte[] imgBuffer, final int[] piImgLen, byte[] isoTemplateBuffer) {
                    // The template length is read on the callback's thread, before the work is
                    // handed to the UI thread.
                    final int tempLen = fingerprintSensor.getLastTempLen();
                    final byte[] imageBuffer = imgBuffer;
                    final byte[] templateBuffer = isoTemplateBuffer;
                    Log.d("Info", "template real Len :" + fingerprintSensor.getLastTempLen());
                    runOnUiThread(uiRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Capture mode 0 delivers a template of which only the first tempLen
                            // bytes are valid, so those are copied out and logged as hex.
                            if (captureMode == 0) {
                                byte[] isoTemplateBuffer_real = new byte[tempLen];
                                System.arraycopy(templateBuffer, 0, isoTemplateBuffer_real, 0, tempLen);
                                Log.d("Info", "imgBuffer :" + changeByteGroupToString(isoTemplateBuffer_real));
                            }
                            if (captureMode == 1) {
                                Log.d("Info", "testing");
                                // A 1 MiB output buffer; piBmpSize carries its capacity in and, as
                                // the copy below relies on, the written length back out.
                                bmpBuffer = new byte[1048576];
                                int[] piBmpSize = new int[1];
                                piBmpSize[0] = 1048576;
                                // The raw frame is converted as 300 by 400 pixels; a nonzero
                                // return skips matching and leaves the failure count unchanged.
                                int ret = ZKImageTool.rawImage2BmpBuffer(imageBuffer, 300, 400, bmpBuffer, piBmpSize);
                                Log.d("Info", "bmpBuffer size is " + piBmpSize[0]);
                                if (ret == 0) {
                                    Log.d("Info", "save bmp");
                                    byte[] bmpBuffer_real = new byte[piBmpSize[0]];
                                    System.arraycopy(bmpBuffer, 0, bmpBuffer_real, 0, piBmpSize[0]);

                                    FingerprintLib fp = new FingerprintLib();
                                    fp.getinitLicense(LICENSE_FILE);

                                    // Both templates are scored against the same capture, which is
                                    // converted once for each call.
                                    int scorePrimer = fp.getMatchingFinger(bytePrimer, fp.getBmpToIso(bmpBuffer_real));
                                    int scoreSekunder = fp.getMatchingFinger(byteSekunder, fp.getBmpToIso(bmpBuffer_real));
                                    Log.d("Info", "Score Primer : " + scorePrimer + ", Score Sekunder : " + scoreSekunder);

                                    // A score above 40 on either finger passes: scores 35 and 52
                                    // pass, while 40 and 40 do not.
                                    if (scorePrimer > 40 || scoreSekunder > 40) {
                                        // The sensor is released and the timer cancelled first, so
                                        // neither a further capture nor the timer's timeout finish
                                        // follows the success result.
                                        FingerprintFactory.destroy(fingerprintSensor);
                                        countDownTimer.cancel();
                                        // Saved with record fields 1, 0 and 2, in that order.
                                        parseKtp.saveKtpToFile(dataKtp[1], dataKtp[0], dataKtp[2]);

                                        if (!aktif) {
                                            try {
                                                // Runs synchronously on the UI thread until the
                                                // command's output ends; any exception is ignored
                                                // and the success result is still returned.
                                                activateKTP();
                                            } catch (Exception e) {
                                            }
                                        }


                                        DetailKTP detailKTP = new DetailKTP();
                                        detailKTP.setFoto(dataKtp[0]);
                                        detailKTP.setDemografi(ktpDemo);
                                        detailKTP.setTtd(dataKtp[2]);

                                        readDataKtp(detailKTP);
                                    } else {
                                        ++fp_error_time;
                                        Toast.makeText(ReadKTPActivity.this, "Verifikasi Gagal " + fp_error_time + " kali", Toast.LENGTH_SHORT).show();
                                        Log.d("Info", "Error time : " + fp_error_time);
                                    }

                                    // The count grows only in the failure branch, so this fires on
                                    // the third failed match and reports "4", the same code used
                                    // for read errors and timeouts.
                                    if (fp_error_time == 3) {
                                        Intent intent = new Intent();
                                        intent.putExtra("result", "4");
                                        setResult(10, intent);

                                        finish();
                                        FingerprintFactory.destroy(fingerprintSensor);
                                        countDownTimer.cancel();
                                        Toast.makeText(ReadKTPActivity.this, "Verifikasi Gagal 3 kali", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }
                    });

                }

                @Override
                public void captureError(FingerprintSensorException e) {
                    final FingerprintSensorException exp = e;
                    // Capture errors are only logged; they neither count as failed matches nor
                    // stop the timer.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Info", "captureError  " + "errno=" + exp.getErrorCode() +
                                    ",Internal error code: " + exp.getInternalErrorCode() +
                                    ",message=" + exp.getMessage());
                        }
                    });
                }
            };
            // Listener, capture start and mode all target channel 0; mode 0 of this method maps to
            // sensor capture mode 1, the image path in captureOK.
            fingerprintSensor.setFingerprintCaptureListener(0, listener);
            fingerprintSensor.startCapture(0);


            //set fingerprint capture mode image
            if (mode == 0) {
                fingerprintSensor.setFingerprintCaptureMode(0, 1);
            } else {
                //set fingerprint capture mode template
                fingerprintSensor.setFingerprintCaptureMode(0, 0);
                fingerprintSensor.setTemplateFmt(0, 51);
            }


        } catch (FingerprintSensorException e) {
            LogHelper.e(e.getMessage());
            Log.d("Info", "begin capture fail " + "errno=" + e.getErrorCode() +
                    ",Internal error code: " + e.getInternalErrorCode() +
                    ",message=" + e.getMessage());
        }
    }

    /**
     * Each byte is masked to 0 through 255, written as hex, padded to two digits and upper-cased:
     * the bytes 10 and -1 give "0AFF".
     */
    public static String changeByteGroupToString(byte[] bs) {
        String StringArray = "";
        for (int i = 0; i < bs.length; i++) {
            String temp = Integer.toHexString(bs[i] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            temp = temp.toUpperCase();
            StringArray = StringArray + temp;
        }
        return StringArray;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Power goes off here as well, which covers the exit after the third failed match, where
        // the handler never switched it off.
        PowerControl.setEKTP_Reader_Fp_Power(false);
        // The timer is still null if no read succeeded; an exception from any step skips the
        // remaining steps and is ignored.
        try {
            handler.removeCallbacks(uiRunnable);
            FingerprintFactory.destroy(fingerprintSensor);
            countDownTimer.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Used only to remove uiRunnable in onDestroy; the worker's messages go through handlerinquiry
     * instead.
     */
    final Handler handler = new Handler();

    /**
     * Runs the blocking read command off the main thread and reports through handlerinquiry:
     * message 3 for a good read, message 2 otherwise.
     */
    public class ClientThread extends Thread {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            try {
                Thread.sleep(5000);
                strResult = getKTP();
                try {
                    // The first output line is the status, and on success the third line holds the
                    // semicolon-separated record. A read error, any other status, or no output at
                    // all (a null first slot, caught below) sends message 2, which finishes with
                    // result "4".
                    if (strResult[0].equals(READ_SUCCESS)) {
                        result = strResult[2];
                        msg.what = 3;
                        handlerinquiry.sendMessage(msg);
                    } else if (strResult[0].equals(READ_ERROR)) {

                        result = strResult[1];
                        msg.what = 2;
                        handlerinquiry.sendMessage(msg);
                    } else {
                        result = null;
                        msg.what = 2;
                        handlerinquiry.sendMessage(msg);
                    }
                } catch (Exception e) {
                    result = null;

                    msg.what = 2;
                    handlerinquiry.sendMessage(msg);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        String table_id = "";
        /**
         * Set by the worker thread before the message is sent and read by handlerinquiry on the
         * main thread.
         */
        String result = null;

        private Handler handlerinquiry = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A read that ends after the screen was left starts no timer or sensor.
                if (isDestroyed())
                    return;
                Log.d(TAG, "handleMessage" + strResult.toString());
                switch (msg.what) {
                    case 2:
                        PowerControl.setEKTP_Reader_Fp_Power(false);
                        Intent intent = new Intent();
                        intent.putExtra("result", "4");
                        setResult(10, intent);

                        finish();
                        break;

                    case 3:
                        // For example, a record "P;D;S;A1;B2;1" gives photo P, demographic text D,
                        // setTtd value S, templates decoded from A1 and B2, and aktif set to true.
                        dataKtp = result.split(";");

                        ktpDemo = parseKtp.getDemo(dataKtp[1]);

                        FingerprintLib fp = new FingerprintLib();
                        fp.getinitLicense(LICENSE_FILE);

                        bytePrimer = parseKtp.hexStringToByteArray(dataKtp[3]);
                        byteSekunder = parseKtp.hexStringToByteArray(dataKtp[4]);

                        // Each template's finger index becomes the finger name stored on the
                        // record and shown in the prompt below.
                        int indexJariPrimer = fp.getFingerIndex(bytePrimer);
                        int indexJariSekunder = fp.getFingerIndex(byteSekunder);

                        ktpDemo.setJariKanan(parseKtp.getFingerName(indexJariPrimer));
                        ktpDemo.setJariKiri(parseKtp.getFingerName(indexJariSekunder));

                        // A field of "0" leaves aktif false, so a later successful match also runs
                        // the activation command.
                        aktif = Integer.parseInt(dataKtp[5]) > 0 ? true : false;
                        Log.d("Info", "Status Aktivasi : " + aktif);

                        tv_info.setText("Tempelkan jari " + ktpDemo.getJariKanan() + "/" + ktpDemo.getJariKiri());

                        // Lasts 30 seconds and ticks once a second; the label shows whole seconds,
                        // so 29500 ms left shows 29. On expiry it finishes with "4" unless a match
                        // has cancelled it.
                        countDownTimer = new CountDownTimer(30000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                tv_time.setText("Waktu tersisa : " + millisUntilFinished / 1000 + " detik");
                            }

                            @Override
                            public void onFinish() {
                                Toast.makeText(ReadKTPActivity.this, "Waktu tunggu habis", Toast.LENGTH_SHORT).show();
                                PowerControl.setEKTP_Reader_Fp_Power(false);
                                Intent intent = new Intent();
                                intent.putExtra("result","4");
                                setResult(10,intent);

                                finish();
                            }
                        };

                        countDownTimer.start();

                        // Without a sensor nothing is captured, and the timer ends the read.
                        if (initFpModule() == 0)
                            startFpCapture(0);
                        break;

                }
            }
        };
    }

}
