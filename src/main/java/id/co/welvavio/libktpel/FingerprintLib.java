/*
 * Wraps one shared AnsiIso engine to load a license, score BMP image quality, build and save ISO
 * templates, compare fingerprints 1:1 and read a template's finger position. Public get methods
 * delegate to private ones; BMP bytes come from the classpath via readFileResource or from the
 * caller, and convertBMP turns them into a RawGrayscaleImage for isoCreateTemplate. The engine's
 * init is called only from initLicense, while the four matchingFinger methods and bmpToIso call
 * terminate when they finish, so engine state depends on call order. EXPECTED_FILE holds the path
 * last being read so error logs can name it.
 */
package id.co.welvavio.libktpel;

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
	
	//proses checkscore dari binary ke int
	public int getCheckScoreIsoImage(String FILE_PATH)
	{
		return checkScoreIsoImage(FILE_PATH);
	}
	
	public int getCheckScoreIsoImage(byte[] bmpImage)
	{
		return checkScoreIsoImage(bmpImage);
	}
	
	private static final String LICENSE_FILE = "res/raw/iengine.lic";
    private static final String FINGERPRINT_IMAGE1 = "res/raw/fingerprint.bmp";
    private static final String FINGERPRINT_IMAGE2 = "res/raw/fingerprint2.bmp";

    private String EXPECTED_FILE = null;
    private String hid;
    final AnsiIso ansiiso = new AnsiIso();
    private File currentDir = new File("/sdcard/");
    
    /**
     * Returns the engine's quality value for a BMP classpath resource; because every exception is
     * caught, a missing resource or a bad image gives 0 rather than an error.
     */
    private int checkScoreIsoImage(String FILE_PATH)
    {
    	int result = 0;
    	 byte[] bmpImage;
         RawGrayscaleImage img2;
         
         try {
        	 
        	 bmpImage = readFileResource(FILE_PATH);
        	 img2 = ansiiso.convertBMP(bmpImage);
        	 result = ansiiso.getImageQuality( img2);
         }
         catch (Exception e) {
         } 
         return result;
    }
    
    /**
     * Same scoring for BMP bytes already in memory, but an AnsiIsoException, which is unchecked,
     * reaches the caller instead of becoming 0.
     */
    private int checkScoreIsoImage(byte[] bmpImage)
    {
    	RawGrayscaleImage img2;
    	
    	int result = 0;
         try {
        	 		 
        	 img2 = ansiiso.convertBMP(bmpImage);
        	 result = ansiiso.getImageQuality( img2);
         }
         catch (AnsiIsoException e) {
        	throw e;
         }
          
         return result;
    }
    
    //proses get hardware ID dari binary ke string
    public String getHardwareID()
    {
    	return hardwareID();
    }
    
 
    public String hardwareID()
    {
		try
		{
			 // Builds the String from the engine's hardware ID bytes using the platform default
			 // charset.
			 return new String(ansiiso.getHardwareId());
		}
		catch (AnsiIsoException e) {
			throw e;
		}
	}
    
   //proses set file LICENSE
    public void getinitLicense(String LCS_FILE)
    {
      initLicense(LCS_FILE);	
    }
    /**
     * Stores the path for error logs, reads the license from the classpath and hands its bytes and
     * length to the engine before init; if the resource is missing, the IOException is printed and
     * neither setLicenseContent nor init runs.
     */
    private void initLicense(String LCS_FILE) {
        try {
        	
        	EXPECTED_FILE = LCS_FILE;
            byte[] license = readFileResource(LCS_FILE);
            ansiiso.setLicenseContent(license, license.length);
            ansiiso.init();
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
   private static String TAG ="AnsiIsoSample";
   int result = 0;
   //proses save template fp from path
    public void getSaveTemplateFp(String PATH_FP_IMAGE1, String PATH_FP_IMAGE2)
    {
    	SaveTemplateFp(PATH_FP_IMAGE1, PATH_FP_IMAGE2);
    }
    
    public void getSaveTemplateFp(byte[] bmpImage, String pathFile)
    {
    	SaveTemplateFP( bmpImage, pathFile);
    }
    
    public void getSaveTemplateFp(String PATH_FP_IMAGE)
    {
    	SaveTemplateFP( PATH_FP_IMAGE);
    }
    
    /**
     * Builds an ISO template from each of two classpath BMPs, tags the first as right index and
     * the second as left index, and writes them to fingerprint.iso and fingerprint2.iso in the
     * external storage root, replacing earlier files of those names.
     */
    private void SaveTemplateFp(String PATH_FP_IMAGE1, String PATH_FP_IMAGE2){
    	
        try {
        	//fp 1
        	byte[] bmpImage = readFileResource(PATH_FP_IMAGE1);// fingerprint file
            RawGrayscaleImage img = ansiiso.convertBMP(bmpImage);// load the raw image from the bmp buffer
            
        	//fp 2
            bmpImage = readFileResource(PATH_FP_IMAGE2);// fingerprint file
            RawGrayscaleImage img2 = ansiiso.convertBMP(bmpImage);// load the raw image from the bmp buffer
            
        	byte[] isoTemplate = ansiiso.isoCreateTemplate(img);
            ansiiso.isoConvertToANSI(isoTemplate);
            
            byte[] isoTemplate2 = ansiiso.isoCreateTemplate(img2);
            ansiiso.isoConvertToANSI(isoTemplate2);
            
            // The finger position is stored as the enum's ordinal, which is the value fingerIndex
            // later reads back.
            ansiiso.isoSetTemplateParameter(isoTemplate, TemplateParameter.PARAM_FINGER_POSITION, AnsiIso.FingerPosition.RIGHT_INDEX.ordinal());
            ansiiso.isoSetTemplateParameter(isoTemplate2, TemplateParameter.PARAM_FINGER_POSITION, AnsiIso.FingerPosition.LEFT_INDEX.ordinal());
             
            ansiiso.isoSaveTemplate(Environment.getExternalStorageDirectory().getPath()+"/fingerprint.iso", isoTemplate);
            ansiiso.isoSaveTemplate(Environment.getExternalStorageDirectory().getPath()+"/fingerprint2.iso", isoTemplate2);
           
          
        } catch (IOException e) {
        }
    }
    
    /**
     * Single-image form: the template is tagged right index and written to fingerprint.iso, the
     * same file the two-image form uses for its first template.
     */
    private void SaveTemplateFP(String PATH_FP_IMAGE){
    	
        try {
        	byte[] bmpImage = readFileResource(PATH_FP_IMAGE);// fingerprint file
            RawGrayscaleImage img = ansiiso.convertBMP(bmpImage);// load the raw image from the bmp buffer

        	byte[] isoTemplate = ansiiso.isoCreateTemplate(img);
            ansiiso.isoConvertToANSI(isoTemplate);
             
            ansiiso.isoSetTemplateParameter(isoTemplate, TemplateParameter.PARAM_FINGER_POSITION, AnsiIso.FingerPosition.RIGHT_INDEX.ordinal());
           
            ansiiso.isoSaveTemplate(Environment.getExternalStorageDirectory().getPath()+"/fingerprint.iso", isoTemplate);
        } catch (IOException e) {
        }
    }
    
    /**
     * Here pathFile is appended straight to the storage path with no separator, so it must begin
     * with a slash; for example "/a.iso" gives <storage>/a.iso. Any exception is printed and
     * nothing is returned.
     */
    private void SaveTemplateFP(byte[] bmpImage, String pathFile){
    	
        try {
   
            RawGrayscaleImage img = ansiiso.convertBMP(bmpImage);// load the raw image from the bmp buffer
            ansiiso.getImageQuality( img);
            
        	byte[] isoTemplate = ansiiso.isoCreateTemplate(img);
             
            ansiiso.isoSetTemplateParameter(isoTemplate, TemplateParameter.PARAM_FINGER_POSITION, AnsiIso.FingerPosition.RIGHT_INDEX.ordinal());
           
            ansiiso.isoSaveTemplate(Environment.getExternalStorageDirectory().getPath()+pathFile, isoTemplate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   //keperluan hitung matching 1:1, parameter ketiga tidak dipakai
    public int getMatchingFinger(String PATH_TEMPLATE, String PATH_FP_IMAGE, int status) {
    	return matchingFinger(PATH_TEMPLATE, PATH_FP_IMAGE, 1);
    }
    
    public int getMatchingFinger(String PATH_TEMPLATE, byte[] bmpImage) {
    	return matchingFinger(PATH_TEMPLATE, bmpImage);
    }
    
    //keperluan hitung matching 1:1
    public int getMatchingFinger(String PATH_FP_IMAGE1, String PATH_FP_IMAGE2) {
    	return matchingFinger(PATH_FP_IMAGE1, PATH_FP_IMAGE2);
    }

    public int getMatchingFinger(byte[] isoTemplate_fp1, byte[] isoTemplate_fp2) {
    	return matchingFinger(isoTemplate_fp1, isoTemplate_fp2);
    }

   //proses matching dari ISO ke Img
    private int matchingFinger(String PATH_FP_ISO,String PATH_FP_IMAGE2, int status) {
  
    	int result = 0;
        try {
        		EXPECTED_FILE = PATH_FP_ISO;
        		byte[] isoTemplate = readFileResource(PATH_FP_ISO);// template file
        		EXPECTED_FILE = PATH_FP_IMAGE2;
        		byte[] bmpImage = readFileResource(PATH_FP_IMAGE2);// fingerprint file
        		RawGrayscaleImage img2 = ansiiso.convertBMP(bmpImage);// load the raw image from the bmp buffer
            	byte[] ansiTemplate = ansiiso.isoConvertToANSI(isoTemplate);

            	byte[] isoTemplate2 = ansiiso.isoCreateTemplate(img2);
            	byte[] ansiTemplate2 = ansiiso.isoConvertToANSI(isoTemplate2);

            	// Only the ISO score becomes the result; the third argument 180 is passed
            	// unchanged to both the ISO and ANSI comparisons.
            	result = ansiiso.isoVerifyMatch(isoTemplate, isoTemplate2, 180);
            	ansiiso.ansiVerifyMatch(ansiTemplate, ansiTemplate2, 180);
          
        } catch (AnsiIsoException e) {
        	// Code 1117 adds the path last stored in EXPECTED_FILE to the log and code 1129 gets a
        	// fixed license message, while other codes log only the engine message; in every error
        	// case the result stays 0.
        	if (e.errorCode == 1117) {
            	Log.e("AnsiIso ERROR: ", e.getMessage()+" "+EXPECTED_FILE +" \n");
            }
            else if (e.errorCode == 1129) {
            	Log.e("ERROR 1129: ", "License file is not valid, or hwId could not be accessed.");
            }
            else {
             Log.e("AnsiIso ERROR: ", e.getMessage()+" \n");
            }
        } catch (FileNotFoundException e) {
        	
        	Log.e("ERROR: ", "Could not find file: "+EXPECTED_FILE);
            e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
        	// Runs on success and failure alike, so after this method the engine has been
        	// terminated whatever happened.
        	ansiiso.terminate();
        }
        return result;
    }

   //proses matching dari Img ke Img
    private int matchingFinger(String PATH_FP_IMAGE1, String PATH_FP_IMAGE2) {
  
    	int result = 0;
        try {
        	//fp 1
        		EXPECTED_FILE = PATH_FP_IMAGE1;
        		byte[] bmpImage = readFileResource(PATH_FP_IMAGE1);// fingerprint file
        		RawGrayscaleImage img = ansiiso.convertBMP(bmpImage);// load the raw image from the bmp buffer

        	//fp 2
        		EXPECTED_FILE = PATH_FP_IMAGE2;
        		bmpImage = readFileResource(PATH_FP_IMAGE2);// fingerprint file
        		RawGrayscaleImage img2 = ansiiso.convertBMP(bmpImage);// load the raw image from the bmp buffer

        	byte[] isoTemplate = ansiiso.isoCreateTemplate(img);
            byte[] ansiTemplate = ansiiso.isoConvertToANSI(isoTemplate);

            byte[] isoTemplate2 = ansiiso.isoCreateTemplate(img2);
            byte[] ansiTemplate2 = ansiiso.isoConvertToANSI(isoTemplate2);

            result = ansiiso.isoVerifyMatch(isoTemplate, isoTemplate2, 180);
            ansiiso.ansiVerifyMatch(ansiTemplate, ansiTemplate2, 180);
          
        } catch (AnsiIsoException e) {
        	if (e.errorCode == 1117) {
            	Log.e("AnsiIso ERROR: ", e.getMessage()+" "+EXPECTED_FILE +" \n");
            }
            else if (e.errorCode == 1129) {
            	Log.e("ERROR 1129: ", "License file is not valid, or hwId could not be accessed.");
            }
            else {
                Log.e("AnsiIso ERROR: ", e.getMessage()+" \n");
            }
        } catch (FileNotFoundException e) {
        	
            Log.e("ERROR: ", "Could not find file: "+EXPECTED_FILE);
            e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
        	ansiiso.terminate();
        }
        return result;
    }
    
  //proses matching dari ISO Binary ke ISO Binary
    private int matchingFinger(byte[] isoTemplate_fp1, byte[] isoTemplate_fp2) {
  
    	int result = 0;
        try {
            result = ansiiso.isoVerifyMatch(isoTemplate_fp1, isoTemplate_fp2, 180);
          
        } catch (AnsiIsoException e) {
        	if (e.errorCode == 1117) {
            	Log.e("AnsiIso ERROR: ", e.getMessage()+" "+EXPECTED_FILE +" \n");
            }
            else if (e.errorCode == 1129) {
            	Log.e("ERROR 1129: ", "License file is not valid, or hwId could not be accessed.");
            }
            else {
                Log.e("AnsiIso ERROR: ", e.getMessage()+" \n");
            }
        } catch (Exception e) {
        	
            Log.e("ERROR: ", "Matching Error!"+EXPECTED_FILE);
            e.printStackTrace();
		} finally {
        	ansiiso.terminate();
        }
        return result;
    }
    
    //proses matching dari ISO ke Img Binary
    private int matchingFinger(String PATH_FP_ISO,byte[] bmpImage) {
  
    	int result = 0;

        try {
        		EXPECTED_FILE = PATH_FP_ISO;
        		
        		String path = Environment.getExternalStorageDirectory()+ "/"+PATH_FP_ISO;
                
            	File file = new File(path);
            	FileInputStream is = new FileInputStream(file);
            	byte[] isoTemplate = getBytesFromInputStream(is);  
        		RawGrayscaleImage img2 = ansiiso.convertBMP(bmpImage);// load the raw image from the bmp buffer

            	byte[] isoTemplate2 = ansiiso.isoCreateTemplate(img2);

            	result = ansiiso.isoVerifyMatch(isoTemplate, isoTemplate2, 180);
          
        } catch (AnsiIsoException e) {
        	if (e.errorCode == 1117) {
            	Log.e("AnsiIso ERROR: ", e.getMessage()+" "+EXPECTED_FILE +" \n");
            }
            else if (e.errorCode == 1129) {
            	Log.e("ERROR 1129: ", "License file is not valid, or hwId could not be accessed.");
            }
            else {
                Log.e("AnsiIso ERROR: ", e.getMessage()+" \n");
            }
        } catch (FileNotFoundException e) {
        	
            Log.e("ERROR: ", "Could not find file: "+EXPECTED_FILE);
            e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
        	ansiiso.terminate();
        }
        return result;
    }

    
    //proses pengecekan finger index
    public int getFingerIndex(byte[] isoTemplate)
    {
    	return fingerIndex(isoTemplate);
    }
    
    private int fingerIndex(byte[] isoTemplate)
    {
    	int fp_Index = 0;
    	try {
    		// Returns the stored finger-position value, which for templates saved by this class is
    		// a FingerPosition ordinal; exceptions propagate unchanged.
    		fp_Index = ansiiso.isoGetTemplateParameter(isoTemplate, TemplateParameter.PARAM_FINGER_POSITION);
             
        } catch (Exception e) {
        	throw e;
        }
        return fp_Index;
    }
    
    
    /**
     * Loads through this class's class loader, so paths such as the res/raw names here are
     * classpath resource names rather than file paths; a missing resource becomes an IOException.
     */
    public byte[] readFileResource(String resourcePath) throws IOException {
        InputStream is = this.getClass().getClassLoader().getResourceAsStream(resourcePath);
        if (is == null) {
            throw new IOException("cannot find resource: "+resourcePath);
        }

        return getBytesFromInputStream(is);
    }
    /**
     * Copies the stream in 4096-byte chunks until read returns -1, so streams of any length work
     * without knowing their size first.
     */
    public static byte[] getBytesFromInputStream(InputStream is) throws IOException
    {
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        os.flush();
    	return os.toByteArray();
    }

    /**
     * Sizes the buffer from the file length and reads into it with a single read call; -1 means
     * end of stream came at once, while a zero-length file gives an empty array because reading
     * into an empty buffer returns 0.
     */
    public static byte[] readFile(String file) throws FileNotFoundException, IOException
    {
        File f = new File(file);
        int len = (int) f.length();
        
        byte[] buf = new byte[len];
        
        InputStream is = null;
        
        try {
        	  is = new FileInputStream(f);
        	  int k = is.read(buf);
        	  if (k == -1) {
        	    throw new IOException("EOF reached while trying to read the whole file");
        	  }
        	} finally {
        	  try {
        	    if (is != null) is.close();        	
        	  } catch (IOException e) {}
        	}

        return buf;

    }
    
    public byte[] getBmpToIso(byte[] bmpImage) {
    	return bmpToIso(bmpImage);
    }
    
    /**
     * Converts BMP bytes to an ISO template; on an AnsiIsoException the message is logged and null
     * is returned, and the engine is terminated either way.
     */
    private byte[] bmpToIso(byte[] bmpImage){
    	
        RawGrayscaleImage img;
        byte[] isoTemplate = null;
        
		try
		{
			img = ansiiso.convertBMP(bmpImage);// load the raw image from the bmp buffer
			isoTemplate = ansiiso.isoCreateTemplate(img);
		}
		catch (AnsiIsoException e) {
			Log.e("AnsiIso ERROR: ", e.getMessage());
		}
		finally {
			ansiiso.terminate();
		}

    	return isoTemplate;
    }
    
}
