/*
 * Wraps one AnsiIso engine to score BMP fingerprint image quality, turn BMP images into ISO
 * templates, save templates to external storage and compare two templates into a match score.
 * Input comes as classpath resources read through readFileResource, as files under the external
 * storage root, or as byte arrays passed in by the caller. Each public get method only delegates
 * to a private overload. initLicense is the only place the engine's init is called, while every
 * matching overload and bmpToIso call terminate in a finally block, so a caller reusing this
 * object after those calls must account for the engine having been terminated.
 */
package com.app.mposlib.readktp;

import android.os.Environment;
import android.util.Log;

import com.bribetra.commons.img.RawGrayscaleImage;
import com.bribetra.iengine.ansiiso.AnsiIso;
import com.bribetra.iengine.ansiiso.AnsiIsoException;
import com.bribetra.iengine.ansiiso.TemplateParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FingerprintLib {
    /**
     * Single engine instance shared by every method here, so init in initLicense and terminate in
     * the matching methods act on the same object.
     */
    final AnsiIso ansiiso = new AnsiIso();
    private static final String FINGERPRINT_IMAGE1 = "res/raw/fingerprint.bmp";
    private static final String FINGERPRINT_IMAGE2 = "res/raw/fingerprint2.bmp";
    private static final String LICENSE_FILE = "res/raw/iengine.lic";
    private static String TAG = "AnsiIsoSample";

    int result = 0;
    private File currentDir = new File("/sdcard/");
    /**
     * Set just before each file read so the catch blocks can name the file that failed; it keeps
     * the last value between calls.
     */
    private String EXPECTED_FILE = null;
    private String hid;

    public int getCheckScoreIsoImage(String FILE_PATH){
        return checkScoreIsoImage(FILE_PATH);
    }

    public int getCheckScoreIsoImage(byte[] bmpImage){
        return checkScoreIsoImage(bmpImage);
    }

    /**
     * Reads the BMP from the classpath, converts it and asks the engine for its quality; every
     * exception, including a missing resource, is swallowed and leaves 0, so a failure looks the
     * same as a real score of 0.
     */
    private int checkScoreIsoImage(String FILE_PATH){
        int quality = 0;
        try {
            byte[] bmpImage = readFileResource(FILE_PATH);
            RawGrayscaleImage img2 = ansiiso.convertBMP(bmpImage);
            quality = ansiiso.getImageQuality(img2);
        } catch (Exception e) {

        }
        return quality;
    }

    /**
     * Unlike the path overload, engine errors reach the caller; AnsiIsoException must be
     * unchecked, since it is rethrown here without a throws clause.
     */
    private int checkScoreIsoImage(byte[] bmpImage){
        try {
            RawGrayscaleImage img2 = ansiiso.convertBMP(bmpImage);
            int quality = ansiiso.getImageQuality(img2);
            return quality;
        } catch (AnsiIsoException e) {
            throw e;
        }
    }

    public String getHardwareID(){
        return hardwareID();
    }

    /**
     * The result is built from whatever the engine reports for this device; engine errors are
     * passed straight to the caller.
     */
    public String hardwareID() {
        String hwid="";
        try {
            hwid = new String ( ansiiso.getHardwareId() );
            return hwid;
        } catch (AnsiIsoException e) {
            throw e;
        }
    }

    public void getinitLicense(String LCS_FILE){
        initLicense(LCS_FILE);
    }

    /**
     * Loads the license bytes from the classpath, hands them to the engine with their length, then
     * calls init. Only IOException is caught, so a missing license resource prints a stack trace
     * and init is skipped, while errors from the engine itself propagate.
     */
    private void initLicense(String LCS_FILE) {
        try {
            EXPECTED_FILE = LCS_FILE;
            byte[] license = readFileResource(LCS_FILE);
            ansiiso.setLicenseContent(license, license.length);
            ansiiso.init();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public void getSaveTemplateFp(String PATH_FP_IMAGE1,String PATH_FP_IMAGE2){
        SaveTemplateFp(PATH_FP_IMAGE1,PATH_FP_IMAGE2);
    }

    public void getSaveTemplateFp(byte[] bmpImage,String pathFile){
        SaveTemplateFP(bmpImage,pathFile);
    }

    public void getSaveTemplateFp(String PATH_FP_IMAGE){
        SaveTemplateFP(PATH_FP_IMAGE);
    }

    /**
     * Builds a template from each of two BMP resources, tags the first as right index and the
     * second as left index, and writes them as fingerprint.iso and fingerprint2.iso under the
     * external storage root. Only the ISO templates are written, and engine exceptions are not
     * caught here.
     */
    private void SaveTemplateFp(String PATH_FP_IMAGE1,String PATH_FP_IMAGE2){
        try {
            byte[] bmpImage = readFileResource(PATH_FP_IMAGE1);
            RawGrayscaleImage img = ansiiso.convertBMP(bmpImage);

            bmpImage = readFileResource(PATH_FP_IMAGE2);
            RawGrayscaleImage img2 = ansiiso.convertBMP(bmpImage);

            byte[] isoTemplate = ansiiso.isoCreateTemplate(img);
            ansiiso.isoConvertToANSI(isoTemplate);
            byte[] isoTemplate2 = ansiiso.isoCreateTemplate(img2);
            ansiiso.isoConvertToANSI(isoTemplate2);

            ansiiso.isoSetTemplateParameter(isoTemplate,
                    TemplateParameter.PARAM_FINGER_POSITION,
                    AnsiIso.FingerPosition.RIGHT_INDEX.ordinal());

            ansiiso.isoSetTemplateParameter(isoTemplate2,
                    TemplateParameter.PARAM_FINGER_POSITION,
                    AnsiIso.FingerPosition.LEFT_INDEX.ordinal());
            ansiiso.isoSaveTemplate(Environment.getExternalStorageDirectory().getPath() + "/fingerprint.iso", isoTemplate);
            ansiiso.isoSaveTemplate(Environment.getExternalStorageDirectory().getPath() + "/fingerprint2.iso", isoTemplate2);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * One-image form of the method above: the template is tagged as right index and written as
     * fingerprint.iso under the external storage root.
     */
    private void SaveTemplateFP(String PATH_FP_IMAGE){
        try {
            byte[] bmpImage = readFileResource(PATH_FP_IMAGE);
            RawGrayscaleImage img = ansiiso.convertBMP(bmpImage);

            byte[] isoTemplate = ansiiso.isoCreateTemplate(img);
            ansiiso.isoConvertToANSI(isoTemplate);

            ansiiso.isoSetTemplateParameter(isoTemplate,
                    TemplateParameter.PARAM_FINGER_POSITION,
                    AnsiIso.FingerPosition.RIGHT_INDEX.ordinal());
            ansiiso.isoSaveTemplate(Environment.getExternalStorageDirectory().getPath() + "/fingerprint.iso", isoTemplate);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * pathFile is appended to the external storage path with no separator, so it needs a leading
     * slash; for example "/fp.iso" gives "<root>/fp.iso" while "fp.iso" gives "<root>fp.iso". All
     * exceptions are caught, so a failure only prints a stack trace.
     */
    private void SaveTemplateFP(byte[] bmpImage,String pathFile){
        try {
            RawGrayscaleImage img = ansiiso.convertBMP(bmpImage);
            ansiiso.getImageQuality(img);

            byte[] isoTemplate = ansiiso.isoCreateTemplate(img);
            ansiiso.isoSetTemplateParameter(isoTemplate,
                    TemplateParameter.PARAM_FINGER_POSITION,
                    AnsiIso.FingerPosition.RIGHT_INDEX.ordinal());
            ansiiso.isoSaveTemplate(Environment.getExternalStorageDirectory().getPath() + pathFile, isoTemplate);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public int getMatchingFinger(String PATH_FP_IMAGE1,String PATH_FP_IMAGE2){
        return matchingFinger(PATH_FP_IMAGE1,PATH_FP_IMAGE2);
    }

    public int getMatchingFinger(byte[] isoTemplate_fp1, byte[] isoTemplate_fp2){
        return matchingFinger(isoTemplate_fp1,isoTemplate_fp2);
    }

    /**
     * The int argument only selects the overload that reads the first path as an ISO template
     * resource instead of a BMP image resource.
     */
    public int getMatchingFinger(String PATH_TEMPLATE,String PATH_FP_IMAGE,int status){
        return matchingFinger(PATH_TEMPLATE,PATH_FP_IMAGE,1);
    }



    public int getMatchingFinger(String PATH_TEMPLATE,byte[] bmpImage){
        return matchingFinger(PATH_TEMPLATE,bmpImage);
    }

    // Matches an ISO template resource against a BMP image resource
    private int matchingFinger(String PATH_FP_ISO,String PATH_FP_IMAGE2, int status){
        int score = 0;
        try {
            // Each path is stored before its read so that a FileNotFoundException or engine code
            // 1117 logs the file actually being read.
            EXPECTED_FILE = PATH_FP_ISO;
            byte[] isoTemplate = readFileResource(PATH_FP_ISO);

            EXPECTED_FILE = PATH_FP_IMAGE2;
            byte[] bmpImage = readFileResource(PATH_FP_IMAGE2);
            RawGrayscaleImage img2 = ansiiso.convertBMP(bmpImage);

            byte[] ansiTemplate = ansiiso.isoConvertToANSI(isoTemplate);
            byte[] isoTemplate2 = ansiiso.isoCreateTemplate(img2);
            byte[] ansiTemplate2 = ansiiso.isoConvertToANSI(isoTemplate2);

            // The returned score comes only from the ISO comparison with the fixed argument 180;
            // the result of the ANSI comparison on the next line is not kept.
            score = ansiiso.isoVerifyMatch(isoTemplate, isoTemplate2, 180);
            ansiiso.ansiVerifyMatch(ansiTemplate, ansiTemplate2, 180);
        } catch (AnsiIsoException e) {
            // On any caught error the method falls through and returns the initial score of 0;
            // code 1117 gets the current file appended, 1129 gets a fixed license message, and any
            // other code logs only the engine message.
            if (e.errorCode == 1117) {
                Log.e("AnsiIso ERROR: ", e.getMessage() + " " + EXPECTED_FILE + " \n");
            } else if (e.errorCode == 1129) {
                Log.e("ERROR 1129: ", "License file is not valid, or hwId could not be accessed.");
            } else {
                Log.e("AnsiIso ERROR: ", e.getMessage() + " \n");
            }
        } catch (FileNotFoundException e) {
            Log.e("ERROR: ", "Could not find file: " + EXPECTED_FILE);
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on every failure, so the engine is terminated after each call of
            // this method.
            ansiiso.terminate();
        }
        return score;

    }

    /**
     * Same flow as the overload above, but both inputs are BMP resources, so both templates are
     * created from images before comparing.
     */
    private int matchingFinger(String PATH_FP_IMAGE1,String PATH_FP_IMAGE2){
        int score = 0;
        try {
            EXPECTED_FILE = PATH_FP_IMAGE1;
            byte[] bmpImage = readFileResource(PATH_FP_IMAGE1);
            RawGrayscaleImage img = ansiiso.convertBMP(bmpImage);

            EXPECTED_FILE = PATH_FP_IMAGE2;
            bmpImage = readFileResource(PATH_FP_IMAGE2);
            RawGrayscaleImage img2 = ansiiso.convertBMP(bmpImage);

            byte[] isoTemplate = ansiiso.isoCreateTemplate(img);
            byte[] ansiTemplate = ansiiso.isoConvertToANSI(isoTemplate);
            byte[] isoTemplate2 = ansiiso.isoCreateTemplate(img2);
            byte[] ansiTemplate2 = ansiiso.isoConvertToANSI(isoTemplate2);

            score = ansiiso.isoVerifyMatch(isoTemplate, isoTemplate2, 180);
            ansiiso.ansiVerifyMatch(ansiTemplate, ansiTemplate2, 180);
        } catch (AnsiIsoException e) {
            if (e.errorCode == 1117) {
                Log.e("AnsiIso ERROR: ", e.getMessage() + " " + EXPECTED_FILE + " \n");
            } else if (e.errorCode == 1129) {
                Log.e("ERROR 1129: ", "License file is not valid, or hwId could not be accessed.");
            } else {
                Log.e("AnsiIso ERROR: ", e.getMessage() + " \n");
            }
        } catch (FileNotFoundException e) {
            Log.e("ERROR: ", "Could not find file: " + EXPECTED_FILE);
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ansiiso.terminate();
        }
        return score;

    }

    /**
     * Compares two ready-made templates without reading any file; because EXPECTED_FILE is not set
     * here, its log line shows whatever path an earlier call stored, or null if none did.
     */
    private int matchingFinger(byte[] isoTemplate_fp1, byte[] isoTemplate_fp2){
        int score = 0;
        try {
            score = ansiiso.isoVerifyMatch(isoTemplate_fp1, isoTemplate_fp2, 180);
        } catch (AnsiIsoException e) {
            if (e.errorCode == 1117) {
                Log.e("AnsiIso ERROR: ", e.getMessage() + " " + EXPECTED_FILE + " \n");
            } else if (e.errorCode == 1129) {
                Log.e("ERROR 1129: ", "License file is not valid, or hwId could not be accessed.");
            } else {
                Log.e("AnsiIso ERROR: ", e.getMessage() + " \n");
            }
        } catch (Exception e) {
            Log.e("ERROR: ", "Matching Error!" + EXPECTED_FILE);
            e.printStackTrace();
        } finally {
            ansiiso.terminate();
        }
        return score;

    }

    /**
     * The template is read from a file under the external storage root with a "/" inserted, for
     * example "fp.iso" becomes "<root>/fp.iso", rather than from the classpath; the inner finally
     * closes the stream even when reading fails.
     */
    private int matchingFinger(String PATH_FP_ISO,byte[] bmpImage){
        int score = 0;
        try {
            EXPECTED_FILE = PATH_FP_ISO;

            String path = Environment.getExternalStorageDirectory() + "/" +  PATH_FP_ISO;
            File file = new File(path);
            FileInputStream is = new FileInputStream (file);
            byte[] isoTemplate;
            try {
                isoTemplate = getBytesFromInputStream(is);
            } finally {
                is.close();
            }
            RawGrayscaleImage img2 = ansiiso.convertBMP(bmpImage);
            byte[] isoTemplate2 = ansiiso.isoCreateTemplate(img2);
            score = ansiiso.isoVerifyMatch(isoTemplate, isoTemplate2, 180);
        } catch (AnsiIsoException e) {
            if (e.errorCode == 1117) {
                Log.e("AnsiIso ERROR: ", e.getMessage() + " " + EXPECTED_FILE + " \n");
            } else if (e.errorCode == 1129) {
                Log.e("ERROR 1129: ", "License file is not valid, or hwId could not be accessed.");
            } else {
                Log.e("AnsiIso ERROR: ", e.getMessage() + " \n");
            }
        } catch (FileNotFoundException e) {
            Log.e("ERROR: ", "Could not find file: " + EXPECTED_FILE);
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ansiiso.terminate();
        }
        return score;

    }

    public int getFingerIndex(byte[] isoTemplate){
        return fingerIndex(isoTemplate);
    }

    /**
     * Reads the finger position stored in the template, the same parameter the save methods set,
     * and passes any exception on to the caller.
     */
    private int fingerIndex(byte[] isoTemplate){
        int fp_Index = 0;
        try {
            fp_Index = ansiiso.isoGetTemplateParameter(isoTemplate, TemplateParameter.PARAM_FINGER_POSITION);
            return fp_Index;
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Paths are resolved by the class loader, so they are classpath-relative such as
     * "res/raw/fingerprint.bmp"; a missing resource becomes an IOException naming the path, and
     * the stream is closed even if reading fails.
     */
    public byte[] readFileResource(String resourcePath) throws IOException {
        ClassLoader cl = getClass().getClassLoader();
        InputStream is = cl.getResourceAsStream(resourcePath);
        if (is == null)
            throw new IOException("cannot find resource: " + resourcePath);
        try {
            return getBytesFromInputStream(is);
        } finally {
            is.close();
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1; a 10000-byte stream, for
     * example, arrives as 4096, 4096 and 1808 bytes. The stream is not closed here, so the caller
     * keeps ownership of it.
     */
    public static byte[] getBytesFromInputStream(InputStream is)
            throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int len = is.read(buffer); len != -1; len = is.read(buffer)) {
            os.write(buffer, 0, len);
        }
        os.flush();
        return os.toByteArray();
    }

    /**
     * The buffer is sized from the file length cast to int and filled by a single read call. A
     * zero-length file gives a zero-length buffer, whose read returns 0 rather than -1, so an
     * empty array is returned without error. Errors while closing are ignored.
     */
    public static byte[] readFile(String filePath) throws FileNotFoundException, IOException {
        File file = new File(filePath);

        byte[] buffer = new byte[(int) file.length()];
        InputStream ios = null;
        try {
            ios = new FileInputStream(file);
            if (ios.read(buffer) == -1) {
                throw new IOException("EOF reached while trying to read the whole file");
            }
        } finally {
            try {
                if (ios != null)
                    ios.close();
            } catch (IOException e) {
            }
        }
        return buffer;

    }

    public byte[] getBmpToIso(byte[] bmpImage){
        return bmpToIso(bmpImage);
    }

    /**
     * Returns null if the engine rejects the image or cannot build a template, and terminates the
     * engine in every case.
     */
    private byte[] bmpToIso(byte[] bmpImage){
        byte[] isoTemplate = null;
        try {
            RawGrayscaleImage img = ansiiso.convertBMP(bmpImage);
            isoTemplate = ansiiso.isoCreateTemplate(img);
        } catch (AnsiIsoException e) {
            Log.e("AnsiIso ERROR: ", e.getMessage());
        } finally{
            ansiiso.terminate();
        }
        return isoTemplate;
    }
}
