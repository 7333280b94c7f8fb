/*
 * Reads an identity card by running the external readktp command off the UI thread, then checks
 * the holder's fingerprint against the two templates stored on the card. On the UI thread, a
 * success status hands the card line to parsingDataKTP. That method stores the card fields,
 * template bytes and activation flag that the capture callback later reads, starts a 30-second
 * countdown and opens the USB fingerprint sensor. Each image capture is scored against both
 * templates. A score above 40 saves the card files, runs activatektp when the card is not yet
 * active, and reports success. Three failed matches, a capture error or the countdown ending each
 * stop the sensor and report through CallbackKTP.
 */
package com.app.mposlib.readktp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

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

public class ReadKTPTask extends AsyncTask<String, String, String[]> {
    private static final String TAG                       = "READ_KTP_TASK";
    private Activity activity;
    /**
     * These hold the card's two fingerprint templates, decoded from entries 3 and 4 of the card
     * line. They are set in parsingDataKTP before capture starts and compared in the capture
     * callback.
     */
    private byte[] bytePrimer;private byte[] byteSekunder = null;
    private static final String LICENSE_FILE = "res/raw/iengine.lic";
    private ParseKTP parseKTP;
    private KTP ktp;
    private TextView tv_time;
    private TextView tv_info;
    private CallbackKTP callbackKTP;
    private CountDownTimer countDownTimer;
    /**
     * True when entry 5 of the card line is above zero. When it is false, a successful match also
     * runs activateKTP.
     */
    private boolean aktif = false;

    private FingerprintSensor fingerprintSensor = null;
    private Runnable          captureAction     = null;
    private byte[]            bmpBuffer         = null;
    /**
     * The ';'-split card line: 0 is photo hex, 1 is demographic hex, 2 is signature hex, 3 and 4
     * are the templates, and 5 is the activation count.
     */
    private String[] dataKTP = null;
    /**
     * Counts failed matches over the life of this task. It is never reset, and reaching 3 ends
     * verification.
     */
    private int fp_error_time = 0;

    public ReadKTPTask(Activity activity, TextView tv_time, TextView tv_info, CallbackKTP callbackKTP) {
        parseKTP = new ParseKTP();
        this.callbackKTP = callbackKTP;
        ktp = new KTP();
        this.activity = activity;
        this.tv_time = tv_time;
        this.tv_info = tv_info;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * A null first line means the command produced no output or failed to start. Cancelling routes
     * the result to onCancelled, which reports the failure, instead of onPostExecute.
     */
    @Override
    protected String[] doInBackground(String... params) {
        String[] result = readKTP();
        if(result[0]==null){
            cancel(true);
        }
        return result;
    }

    @Override
    protected void onCancelled(String[] strings) {
        callbackKTP.onFailed("Gagal Baca E-KTP", "null");
        Log.d(TAG, "Read KTP Result : onCancelled");
        super.onCancelled(strings);
    }

    @Override
    protected void onProgressUpdate(String... values) {
    }

    /**
     * result[0] is the command's status line, result[1] its detail message and result[2] the card
     * data. Any status other than "read success" powers the reader off and passes result[1] to
     * onFailed.
     */
    @Override
    protected void onPostExecute(String[] result) {
        String KTP_ERROR = "read error";
        String KTP_SUCCESS = "read success";
        try {
            if(result[0] != null){
                Log.d(TAG, "Read KTP Result : "+result[0]);
                if(result[0].equals(KTP_ERROR)){
                    cancel(true);
                    PowerControl.setEKTP_Reader_Fp_Power(false);
                    callbackKTP.onFailed("Gagal Baca E-KTP", result[1]);
                } else if(result[0].equals(KTP_SUCCESS)){
                    // Only this path keeps the reader powered and goes on to fingerprint capture.
                    parsingDataKTP(result[2]);
                } else {
                    cancel(true);
                    PowerControl.setEKTP_Reader_Fp_Power(false);
                    callbackKTP.onFailed("Gagal Baca E-KTP", result[1]);
                }

            } else {
                PowerControl.setEKTP_Reader_Fp_Power(false);
                Log.d(TAG, "Read KTP Result : "+result);
                callbackKTP.onFailed("onPostExecute Gagal Baca E-KTP", "null");
            }
        } catch (Exception e){
            cancel(true);
            PowerControl.setEKTP_Reader_Fp_Power(false);
            callbackKTP.onError("Gagal Baca E-KTP", e.getMessage());
        }
    }

    private Process proc = null;
    /**
     * Collects up to ten stdout lines of readktp in order. Any exception, including an eleventh
     * line overflowing the array, is only logged, and the lines read so far are returned with the
     * remaining slots null.
     */
    private String[] readKTP(){
        String[] cmd = new String[]{"readktp", "-f", "-a", "-d"};
        String[] hasil = new String[10];
        int i = 0;
        try {
            proc = Runtime.getRuntime().exec(cmd);
            try(BufferedReader bis = new BufferedReader(new InputStreamReader(proc.getInputStream()))){
                String line;
                while ((line = bis.readLine()) != null) {
                    Log.d(TAG, line);
                    hasil[i] = line;
                    i++;
                }
            }
            proc.waitFor();
        }catch (Exception e){
            Log.e(TAG, "PROC Exception " + e.getMessage());
        }
        return hasil;
    }

    private void parsingDataKTP(String data){
        cancel(true);
        // Must run before capture starts, because the capture callback reads dataKTP, bytePrimer,
        // byteSekunder and aktif.
        dataKTP = data.split(";");
        ktp = parseKTP.getDemo(dataKTP[1]);
        FingerprintLib lib = new FingerprintLib();
        lib.getinitLicense(LICENSE_FILE);
        bytePrimer = parseKTP.hexStringToByteArray(dataKTP[3]);
        byteSekunder = parseKTP.hexStringToByteArray(dataKTP[4]);
        // The finger names read from the templates replace the ones getDemo took from the
        // demographic text.
        int indexJariPrimer = lib.getFingerIndex(bytePrimer);
        int indexJariSekunder = lib.getFingerIndex(byteSekunder);
        ktp.setJariKanan(parseKTP.getFingerName(indexJariPrimer));
        ktp.setJariKiri(parseKTP.getFingerName(indexJariSekunder));
        aktif = Integer.parseInt(dataKTP[5]) > 0 ? true : false;
        Log.d(TAG, "Status Aktivasi : "+aktif);
        tv_info.setText("Tempelkan jari " + ktp.getJariKanan() + "/" + ktp.getJariKiri());
        // Counts down from 30000 ms in 1000 ms ticks. Every path that ends verification cancels
        // this timer, so onFinish runs only when no match or error has occurred in time.
        millisInFuture = 30000;
        countDownInterval = 1000;
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so a tick at 29500 ms shows 29.
                tv_time.setText("Waktu tersisa : " + (l / 1000) + " detik");
            }

            @Override
            public void onFinish() {
                // On timeout the sensor is destroyed and the reader powered off before onTimeOut
                // is reported. The two fields are then set back to their starting values.
                FingerprintFactory.destroy(fingerprintSensor);
                PowerControl.setEKTP_Reader_Fp_Power(false);
                countDownTimer.cancel();
                cancel();
                callbackKTP.onTimeOut("Waktu tunggu habis");
                millisInFuture = 30000;
                countDownInterval = 1000;
                Log.d(TAG, "onFinish "+millisInFuture);
                Log.d(TAG, "onFinish "+countDownInterval);
            }
        }.start();
        Log.d(TAG, "countDownTimer "+countDownTimer);
        // Without a sensor nothing is captured, and the timer ends the read.
        if (initFpModule() == 0)
            startFpCapture(0);
    }
    int millisInFuture = 0;
    int countDownInterval = 0;

    /**
     * Returns 0 when the factory creates a USB sensor for the given vid and pid, and -1 when it
     * returns null. On -1 no capture is started.
     */
    private int initFpModule() {
        LogHelper.setLevel(7);
        Map<String, Object> fingerprintParams = new HashMap<>();
        //vid and pid
        fingerprintParams.put("param.key.vid", 6997);
        fingerprintParams.put("param.key.pid", 289);
        fingerprintSensor = FingerprintFactory.createFingerprintSensor(activity, TransportType.USB, fingerprintParams);
        if (fingerprintSensor == null) {
            return -1;
        }
        return 0;
    }

    /**
     * Opens the sensor, registers the listener and starts capture. parsingDataKTP always passes 0,
     * which selects capture mode 1; the other branch selects mode 0 with template format 51.
     */
    private void   startFpCapture(int fpImageType) {
        try{
            int[] ret = {0};
            // A failed service init is only logged, and capture still proceeds.
            if(FingerprintService.init(ret)!=0){
                Log.d("Info", "FingerprintService init error");
            }
            //open the sensor and begin to capture fingerprint image
            fingerprintSensor.open(0);

            FingerprintCaptureListener listener = new FingerprintCaptureListener() {
                @Override
                public void captureOK(int captureType,byte[] fpImage, int[] fpImageDim, final byte[] isoTemplate){
                    // The template length is read on the callback thread before the work is posted
                    // to the UI thread.
                    int tempLen = fingerprintSensor.getLastTempLen();
                    Log.d("Info", "template real Len :" + fingerprintSensor.getLastTempLen());
                    activity.runOnUiThread(captureAction = () -> {
                        if (captureType == 0) {
                            // Trims the template to its real length before it is logged as hex.
                            byte[] isoTemplate_real = new byte[tempLen];
                            System.arraycopy(isoTemplate, 0, isoTemplate_real, 0, tempLen);
                            Log.d("Info", "imgBuffer :" + changeByteGroupToString(isoTemplate_real));
                        }
                        if (captureType == 1) {

                            Log.d("Info","testing");
                            // 1048576 bytes (1024 * 1024) is the capacity passed in through
                            // retLen. On return retLen[0] holds the size actually written.
                            bmpBuffer= new byte[1048576];

                            int[]            retLen = {1048576};
                            // Converts the raw 300 by 400 image to BMP bytes; a return of 0 means
                            // success, and only then is matching done.
                            int ret = ZKImageTool.rawImage2BmpBuffer(fpImage, 300, 400, bmpBuffer, retLen);
                            Log.d("Info", "bmpBuffer size is " + retLen[0]);
                            if (ret == 0) {
                                Log.d("Info", "save bmp");
                                byte[] bmpBuffer_real = new byte[retLen[0]];
                                System.arraycopy(bmpBuffer, 0, bmpBuffer_real, 0, retLen[0]);
                                FingerprintLib lib = new FingerprintLib();
                                lib.getinitLicense(LICENSE_FILE);
                                // The captured BMP is converted to an ISO template and scored
                                // against each card template separately.
                                int scorePrimer = lib.getMatchingFinger(bytePrimer, lib.getBmpToIso(bmpBuffer_real));
                                int scoreSekunder = lib.getMatchingFinger(byteSekunder, lib.getBmpToIso(bmpBuffer_real));
                                Log.d("Info", "Score Primer : "+scorePrimer+", Score Sekunder : "+ scoreSekunder);

                                // Either template scoring above 40 is enough. A score of exactly
                                // 40 counts as a failure.
                                if(scorePrimer > 40 || scoreSekunder > 40){
                                    FingerprintFactory.destroy(fingerprintSensor);
                                    countDownTimer.cancel();
                                    parseKTP.saveKtpToFile(dataKTP[1], dataKTP[0], dataKTP[2]);
                                    if (!aktif){
                                        activateKTP();
                                    }
                                    DetailKTP detailKTP = new DetailKTP();
                                    detailKTP.setFoto(dataKTP[0]);
                                    detailKTP.setDemografi(ktp);
                                    detailKTP.setTtd(dataKTP[2]);
                                    callbackKTP.onSuccess("Sukses Baca E-KTP", detailKTP);
                                } else {
                                    // On the first and second failures the sensor is left open and
                                    // only a warning is reported, so another capture can follow.
                                    fp_error_time = fp_error_time +1;
                                    Log.d(TAG, "Error time : "+fp_error_time);
                                    if (fp_error_time < 3) {
                                        callbackKTP.onFailed("Verifikasi Gagal "+ fp_error_time+" kali", "-");
                                    }
                                }

                                // The third failure stops the sensor and timer and sends the final
                                // failure report.
                                if(fp_error_time == 3){
                                    FingerprintFactory.destroy(fingerprintSensor);
                                    countDownTimer.cancel();
                                    callbackKTP.onFailed("Verifikasi Gagal 3 kali", "-");
                                }
                            }
                        }

                    });

                }
                @Override
                public void captureError(FingerprintSensorException e){
                    // The sensor and timer are stopped on the callback thread, and only the report
                    // is posted to the UI thread.
                    FingerprintFactory.destroy(fingerprintSensor);
                    countDownTimer.cancel();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "captureError: ");
                            Log.d("Info", "captureError  errno=" + e.getErrorCode() +
                                    ",Internal error code: " + e.getInternalErrorCode() +
                                    ",message=" + e.getMessage());
                            callbackKTP.onFailed("Gagal Baca E-KTP", e.getMessage());
                        }
                    });
                }
            };
            fingerprintSensor.setFingerprintCaptureListener(0, listener);
            fingerprintSensor.startCapture(0);
            if (fpImageType == 0) {
                fingerprintSensor.setFingerprintCaptureMode(0, 1);
            } else {
                fingerprintSensor.setFingerprintCaptureMode(0, 0);
                fingerprintSensor.setTemplateFmt(0, 51);
            }

        } catch (FingerprintSensorException e) {
            LogHelper.e(e.getMessage());
            Log.d("Info", "begin capture fail errno=" + e.getErrorCode()+",Internal error code: "+
                    e.getInternalErrorCode()+",message="+e.getMessage());
            Log.d(TAG, "FingerprintSensorException: ");
        }
    }

    /**
     * Each byte becomes two uppercase hex digits, so {0x0A, -1} gives "0AFF".
     */
    private static String changeByteGroupToString(byte[] b) {
        String byteGroupString = "";
        for (int i = 0; i < b.length; i ++) {
            String hexStr = Integer.toHexString(b[i] & 0xFF);
            if (hexStr.length() == 1) {
                hexStr = "0" + hexStr;
            }
            byteGroupString += hexStr.toUpperCase();
        }
        return byteGroupString;
    }

    /**
     * Runs activatektp and collects up to ten output lines, as readKTP does. The caller ignores
     * the returned lines, and the method waits for the command to exit before success is reported.
     */
    private String[] activateKTP(){
        String[] cmd = new String []{"activatektp", "-f", "-a", "-d"};
        String[] hasil = new String[10];
        int i = 0;
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            try ( BufferedReader bis = new BufferedReader(new InputStreamReader(proc.getInputStream()))){
                String line;
                while ((line = bis.readLine()) != null) {
                    Log.d(TAG, line);
                    hasil[i] = line;
                    i++;
                }
            }
            proc.waitFor();
        }catch (Exception e){
            e.printStackTrace();
        }
        return hasil;
    }

}
