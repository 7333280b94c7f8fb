/*
 * Turns hex-encoded identity card payloads into usable objects and writes them to external
 * storage. Demographic hex is decoded to text, its quoted comma separators are turned into
 * semicolons, and getDemo assigns the split fields to a DataKTP by fixed position. Photo hex is
 * decoded by BitmapFactory, while signature hex is treated as raw 8-bit grayscale pixels of a 168
 * by 44 image. saveKtpToFile combines these paths to write one text file and two JPEGs into
 * ReadKtp/Log, and the two log methods append to or replace plain text files.
 */
package id.co.welvavio.libktpel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ParseKtp {

    private String DEFAULT_PATH = Environment.getExternalStorageDirectory().getPath();
    private String FILE_PATH = "";

    public DataKTP getDemo(String demo) {
        String result[];
        // Quotes become '*', each "*,*" becomes ';' and any leftover '*' is removed, so
        // "A","B","C" yields A;B;C and splits into three fields; a comma inside a quoted field
        // survives. The indexes below need at least 20 fields, otherwise indexing throws
        // ArrayIndexOutOfBoundsException.
        result = hexToString(demo).replace('"', '*').replace("*,*", ";").replace("*","").split(";");
        DataKTP data = new DataKTP();
        data.setNik(result[0]);
        data.setNama(result[13]);
        data.setTempatLahir(result[4]);
        data.setTglLahir(result[14]);
        data.setJenisKelamin(result[8]);
        data.setGolDarah(result[9]);
        data.setAlamat(result[1]);
        data.setRt(result[2]);
        data.setRw(result[3]);
        data.setKelDesa(result[6]);
        data.setKecamatan(result[5]);
        data.setKabKota(result[7]);
        data.setStatus(result[11]);
        data.setPekerjaan(result[12]);
        data.setKewarganegaraan(result[19]);
        data.setAgama(result[10]);
        data.setProvinsi(result[15]);
        data.setMasaBerlaku(result[16]);
        // Fields 17 and 18 must be decimal integers or parseInt throws NumberFormatException;
        // values outside 1 to 10 become an empty string through getFingerName.
        data.setJariKanan(getFingerName(Integer.parseInt(result[17])));
        data.setJariKiri(getFingerName(Integer.parseInt(result[18])));
        return data;
    }

    public Bitmap getPhoto(String foto){
        byte[] bytes = hexStringToByteArray(foto);
        // The decoded bytes must be an image format BitmapFactory recognises; otherwise
        // decodeStream returns null, which saveKtpToFile checks before compressing.
        ByteArrayInputStream imageStream = new ByteArrayInputStream(bytes, 0, bytes.length);
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
        return bitmap;
    }

    public Bitmap getSignature(String sign){
        byte[] bytes = hexStringToByteArray(sign);
        // Signature bytes are read as one gray value per pixel, row by row, so a full image needs
        // 168 * 44 = 7392 bytes; a shorter buffer makes copyPixelsFromBuffer throw.
        Bitmap bmp = rawByteArrayToBitmap(bytes,168,44);
        return bmp;
    }

    /**
     * Masking with 0xFF makes negative bytes print as their unsigned pattern, and padding fills to
     * eight digits, so (byte)5 gives 00000101.
     */
    private String toBinary(byte data){
        return String.format("%8s", Integer.toBinaryString(data & 0xFF)).replace(' ', '0');
    }

    /**
     * Each source byte expands to four: the same value in the three colour channels and 0xFF as
     * the fourth, so gray 0x80 becomes 80 80 80 FF, an opaque mid gray. ARGB_8888 buffers hold
     * bytes in R, G, B, A memory order, which is why the constant lands in alpha.
     */
    private  Bitmap rawByteArrayToBitmap(byte[] bytes, int imageWidth,
                                         int imageHeight) {
        byte[] bits = new byte[bytes.length * 4];
        for (int i=0;i<bytes.length;i++){
            bits[i*4+2] = bits[i*4+1] = bits[i*4] = bytes[i];
            bits[i*4+3] = (byte)0xFF;
        }
        Bitmap bmp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(bits));
        return bmp;
    }

    public byte[] hexStringToByteArray(String s) {
        // Spaces are stripped first, so "0A 1B" and "0A1B" both give two bytes; an odd trailing
        // digit is dropped by the division, and a non-hex pair makes parseInt throw
        // NumberFormatException.
        s = s.replace(" ","");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int index = i * 2;
            int v = Integer.parseInt(s.substring(index, index + 2), 16);
            b[i] = (byte) v;
        }
        return b;
    }

    /**
     * Each pair of hex digits becomes one char with a code from 0 to 255, so bytes map straight to
     * characters rather than being decoded as UTF-8; the bound i < length - 1 skips an unpaired
     * last digit.
     */
    private String hexToString(String hex){
        StringBuilder sb = new StringBuilder();
        char[] hexData = hex.toCharArray();

        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for( int i=0; i<hexData.length-1; i+=2 ){

            //grab the hex digits in pairs
            int firstDigit = Character.digit(hexData[i], 16);
            int lastDigit = Character.digit(hexData[i + 1], 16);
            //convert hex to decimal
            int decimal = firstDigit * 16 + lastDigit;
            //convert the decimal to character
            sb.append((char)decimal);
        }
        return sb.toString();
    }

    /**
     * Indexes 1 to 10 map to fixed finger labels, five per hand in order; any other value,
     * including 0, yields an empty string.
     */
    public String getFingerName(int index){
        String str = "";
        switch (index){
            case 1:
                str = "Jempol Kanan";
                break;
            case 2:
                str = "Telunjuk Kanan";
                break;
            case 3:
                str = "Jari Tengah Kanan";
                break;
            case 4:
                str = "Jari Manis Kanan";
                break;
            case 5:
                str = "Kelingking Kanan";
                break;
            case 6:
                str = "Jempol Kiri";
                break;
            case 7:
                str = "Telunjuk Kiri";
                break;
            case 8:
                str = "Jari Tengah Kiri";
                break;
            case 9:
                str = "Jari Manis Kiri";
                break;
            case 10:
                str = "Kelingking Kiri";
                break;
            default:
                str = "";
                break;
        }

        return str;
    }

    /**
     * Writes into ReadKtp/Log: Demografik.txt gets the demographic text in the same
     * semicolon-joined form getDemo splits, Foto.jpg the re-encoded photo, and Ttd.jpg the
     * signature rendered by getSignature at JPEG quality 100. Each I/O failure is printed and the
     * method goes on to the next file.
     */
    public void saveKtpToFile(String demo, String foto, String ttd){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.format(new Date());
        String demo1 = hexToString(demo).replace('"', '*').replace("*,*", ";").replace("*","");
        String rootDir = (DEFAULT_PATH + "" + "/ReadKtp/Log" + "/");
        File createDir = new File(rootDir);
        if (!createDir.exists())
            createDir.mkdirs();
        File fileDemo = new File(rootDir + "/Demografik.txt");
        // An existing Demografik.txt is deleted and the FileWriter below recreates it, so each
        // call replaces the old text even though the writer opens in append mode.
        if (!fileDemo.exists()){
            try
            {
                fileDemo.createNewFile();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        else {
            fileDemo.delete();
        }

        try (BufferedWriter buf = new BufferedWriter(new FileWriter(fileDemo, true))) {
            //BufferedWriter for performance, true to set append to file flag
            buf.append(demo1);
            buf.flush();
            buf.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        File fileFoto = new File(rootDir + "/Foto.jpg");
        try {
            fileFoto.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bmpFoto = getPhoto(foto);
        ByteArrayOutputStream bosFoto = new ByteArrayOutputStream();
        // When the photo cannot be decoded nothing is compressed, and an empty Foto.jpg is
        // written.
        if (bmpFoto != null)
            bmpFoto.compress(Bitmap.CompressFormat.JPEG, 100, bosFoto);
        byte[] byteFoto = bosFoto.toByteArray();
        //write the bytes in file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileFoto);
            fos.write(byteFoto);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This close covers the path where write throws before the close inside the try; after
            // a successful close a second close on FileOutputStream has no effect.
            closeQuietly(fos);
        }

        File fileTtd = new File(rootDir + "/Ttd.jpg");
        try {
            fileTtd.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bmpTtd = getSignature(ttd);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmpTtd.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] byteTtd = bos.toByteArray();
        //write the bytes in file
        fos = null;
        try {
            fos = new FileOutputStream(fileTtd);
            fos.write(byteTtd);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }

    }

    /**
     * Appends one line of the form "yyyyMMdd_HHmmss text" to ReadKtp/Log/Transaksi.log, creating
     * directories and file when missing; earlier lines are kept because the writer opens in append
     * mode.
     */
    public void writeLog(String text){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        String pathReadKtp =  Environment.getExternalStorageDirectory().getPath()+"/ReadKtp/";
        File fileReadKtp = new File(pathReadKtp);
        if (!fileReadKtp.exists()){
            fileReadKtp.mkdirs();
        }

        String path =  pathReadKtp + "/Log/";
        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }

        File logFile = new File(path + "/Transaksi.log");
        if (!logFile.exists()){
            try
            {
                logFile.createNewFile();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
            //BufferedWriter for performance, true to set append to file flag

            buf.append(getCurrentTimeStamp() + " " + text);
            buf.newLine();
            buf.flush();
            buf.close();
        }catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes text as the whole content of fileName in a directory named after nik under external
     * storage, replacing any earlier file. Both names come from the caller, so the isInsideDir
     * checks run before anything is created; a nik or fileName containing ".." that resolves
     * outside its parent makes the method return without writing.
     */
    public void writeLogBiometrik(String nik,String text, String fileName){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        File baseDir = Environment.getExternalStorageDirectory();
        String path =  baseDir.getPath() + "/" + nik;
        File file = new File(path);
        File logFile = new File(path + "/" + fileName);
        if (!isInsideDir(baseDir, file) || !isInsideDir(file, logFile)){
            return;
        }
        if (!file.exists()){
            file.mkdirs();
        }

        // Deleting the file and then opening the FileWriter creates it empty, so old content is
        // dropped even in append mode.
        if (logFile.exists()){
            logFile.delete();
        }
        else{
            try
            {
                logFile.createNewFile();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
            //BufferedWriter for performance, true to set append to file flag

            buf.append(text);
            buf.newLine();
            buf.flush();
            buf.close();
        }catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void closeQuietly(FileOutputStream fos) {
        if (fos == null) return;
        try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and requires the target to
     * equal dir or begin with dir plus a separator; the separator stops /data/abc from counting as
     * inside /data/ab. If a canonical path cannot be computed the result is false, so the caller
     * skips writing.
     */
    private boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            String p = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return p.equals(base) || p.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Produces fourteen digits of local date and time split by an underscore after the date part;
     * writeLog prefixes every log line with it.
     */
    public static String getCurrentTimeStamp() {
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentDateTime = dateFormat.format(new Date());

            return currentDateTime;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }
}
