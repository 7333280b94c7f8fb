/*
 * Turns the hex strings that an identity-card reader returns into usable data. The demographic hex
 * becomes a KTP object, the photo hex becomes a decoded image, and the signature hex becomes a
 * grey-scale bitmap built from raw pixel bytes. saveKtpToFile uses these same decoders to write
 * the latest card's text, photo and signature under one folder in external storage. writeLog and
 * writeLogBiometrik write plain-text logs under the same storage root. The class holds no state
 * between calls except the storage path captured at construction.
 */
package com.app.mposlib.readktp;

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
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class ParseKTP {
    /**
     * Read once when the instance is created. saveKtpToFile builds its folder from this value,
     * while writeLog and writeLogBiometrik look up the storage root again on each call.
     */
    private String DEFAULT_PATH = Environment.getExternalStorageDirectory().getPath();
    private String FILE_PATH = "";

    /**
     * Field positions are fixed. The split text must yield at least 20 entries, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public KTP getDemo(String demo){
        // Decodes the hex to text, then turns each quoted, comma-separated value into a
        // ';'-separated entry. For example, "A","B,C" becomes *A*,*B,C*, then *A;B,C*, then A;B,C,
        // which splits into [A, B,C]. A comma inside a value survives because only the *,*
        // sequence is split, but a ';' inside a value would split it.
        String[] hasil = hexToString(demo).replace('"','*').replace("*,*", ";").replace("*","").split(";");
        KTP ktp = new KTP();
        ktp.setNik(hasil[0]);
        ktp.setNama(hasil[13]);
        ktp.setTempatLahir(hasil[4]);
        ktp.setTglLahir(hasil[14]);
        ktp.setJenisKelamin(hasil[8]);
        ktp.setGolDarah(hasil[9]);
        ktp.setAlamat(hasil[1]);
        ktp.setRt(hasil[2]);
        ktp.setRw(hasil[3]);
        ktp.setKelDesa(hasil[6]);
        ktp.setKecamatan(hasil[5]);
        ktp.setKabKota(hasil[7]);
        ktp.setStatus(hasil[11]);
        ktp.setPekerjaan(hasil[12]);
        ktp.setKewarganegaraan(hasil[19]);
        ktp.setAgama(hasil[10]);
        ktp.setProvinsi(hasil[15]);
        ktp.setMasaBerlaku(hasil[16]);
        // Entries 17 and 18 must be decimal integers, or parseInt throws NumberFormatException.
        // Codes outside 1 to 10 give an empty finger name.
        ktp.setJariKanan(getFingerName(Integer.parseInt(hasil[17])));
        ktp.setJariKiri(getFingerName(Integer.parseInt(hasil[18])));
        return ktp;
    }

    /**
     * The hex must hold an encoded image that BitmapFactory can read. If it cannot, decodeStream
     * returns null rather than throwing.
     */
    public Bitmap getPhoto(String foto){
        Bitmap bmp;
        byte[] array = hexStringToByteArray(foto);
        InputStream inputStream = new ByteArrayInputStream(array, 0, array.length);
        bmp = BitmapFactory.decodeStream(inputStream);
        return bmp;
    }

    /**
     * The signature bytes are raw grey pixels, not an encoded image, so they are laid out directly
     * into a fixed 168 by 44 bitmap.
     */
    public Bitmap getSignature(String sign){
        Bitmap bmp;
        byte[] array = hexStringToByteArray(sign);
        bmp = rawByteArrayToBitmap(array, 168, 44);
        return bmp;
    }

    private String toBinary( byte bytes )
    {
        return String.format("%8s", Integer.toBinaryString( bytes & 0xFF) ).replace(' ', '0');
    }

    /**
     * Expands each input byte into one opaque grey ARGB_8888 pixel, with four output bytes per
     * input byte.
     */
    private Bitmap rawByteArrayToBitmap(byte[] bytes, int imageWidth, int imageHeight){
        byte[] bits = new byte[bytes.length*4];

        for(int i=0;i<bytes.length;i++) {
            // In memory an ARGB_8888 pixel is stored as R, G, B, A, so the same byte goes into the
            // three colour slots and 0xff goes into the alpha slot.
            bits[i * 4 + 2] = bytes[i];
            bits[i * 4 + 1] = bytes[i];
            bits[i * 4] = bytes[i];
            bits[i * 4 + 3] = (byte) 0xff;
        }
        Bitmap bmp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        // The buffer must hold at least width * height * 4 bytes. For the signature that is 168 *
        // 44 = 7392 input bytes, giving 29568 bytes; a shorter buffer makes copyPixelsFromBuffer
        // throw.
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(bits));
        return bmp;
    }

    /**
     * Each pair of hex digits becomes one byte, so "ff 01" becomes "ff01" and then {-1, 1}. With
     * an odd length the last digit is dropped. A non-hex pair throws NumberFormatException.
     */
    public byte[] hexStringToByteArray(String s) {
        // removing white spaces from the string if any
        s = s.replace(" ", "");
        // Strings must always have an even number of hex characters
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int index = i * 2;
            int v = Integer.parseInt(s.substring(index, index + 2), 16);
            // The cast keeps the low eight bits, so a value of 255 is stored as -1.
            b[i] = (byte) v;
        }
        return b;
    }

    /**
     * Maps each hex pair to one char with a code from 0 to 255. For example, "4142" gives "AB".
     */
    private String hexToString(String hex){
        StringBuilder sb = new StringBuilder();
        char[] hexData = hex.toCharArray();
        // Stopping at length - 1 skips a trailing unpaired digit, so "414" still gives "A".
        for (int count = 0; count < hexData.length - 1; count+=2) {
            int firstDigit = Character.digit(hexData[count], 16);
            int lastDigit = Character.digit(hexData[count + 1], 16);
            int decimal = firstDigit * 16 + lastDigit;
            sb.append((char)decimal);
        }
        return sb.toString();
    }

    /**
     * Codes 1 to 10 each map to a fixed finger label. Any other code, including 0, returns an
     * empty string rather than null.
     */
    public String getFingerName(int jari){
        String jariKTP;
        switch (jari){
            case 1:
                jariKTP = "Jempol Kanan";
                break;
            case 2:
                jariKTP = "Telunjuk Kanan";
                break;
            case 3:
                jariKTP = "Jari Tengah Kanan";
                break;
            case 4:
                jariKTP = "Jari Manis Kanan";
                break;
            case 5:
                jariKTP = "Kelingking Kanan";
                break;
            case 6:
                jariKTP = "Jempol Kiri";
                break;
            case 7:
                jariKTP = "Telunjuk Kiri";
                break;
            case 8:
                jariKTP = "Jari Tengah Kiri";
                break;
            case 9:
                jariKTP = "Jari Manis Kiri";
                break;
            case 10:
                jariKTP = "Kelingking Kiri";
                break;
            default:
                jariKTP = "";
                break;
        }
        return jariKTP;
    }

    /**
     * Writes the current card to ReadKtp/Log under the storage root as Demografik.txt, Foto.jpg
     * and Ttd.jpg. Each call replaces the previous set. The arguments are hex strings in the same
     * formats that getDemo, getPhoto and getSignature accept.
     */
    public void saveKtpToFile(String demo, String foto, String ttd){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String tgl = dateFormat.format(new Date());
        // Uses the same cleanup as getDemo, but keeps the ';'-joined text instead of splitting it.
        String demo1 = hexToString(demo).replace('"','*').replace("*,*", ";").replace("*","");
        String PATH = DEFAULT_PATH +"/ReadKtp/Log/";
        File dir = new File(PATH);
        if (!dir.exists()){
            dir.mkdirs();
        }

        File demografik = new File(dir+"/Demografik.txt");
        if(!demografik.exists()){
            try {
                demografik.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // After an existing file is deleted, the FileWriter below creates it again, so the
            // text file holds only this call's data.
            demografik.delete();
        }
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(demografik, true))) {
            buf.append(demo1);
            buf.flush();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File fileFoto = new File(dir+"/Foto.jpg");
        try {
            fileFoto.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bmpFoto = getPhoto(foto);
        ByteArrayOutputStream bosFoto = new ByteArrayOutputStream();
        // If the photo cannot be decoded, the stream stays empty and Foto.jpg is written with zero
        // bytes.
        if (bmpFoto != null) {
            bmpFoto.compress(Bitmap.CompressFormat.JPEG, 100, bosFoto);
        }
        byte[] byteFoto = bosFoto.toByteArray();
        // FileOutputStream opened without append truncates the file, so the photo from an earlier
        // call is replaced.
        try (FileOutputStream fos = new FileOutputStream(fileFoto)) {
            fos.write(byteFoto);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File fileTtd = new File(dir+"/Ttd.jpg");
        try {
            fileTtd.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bmpTtd = getSignature(ttd);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmpTtd.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] byteTtd = bos.toByteArray();
        try (FileOutputStream fos = new FileOutputStream(fileTtd)) {
            fos.write(byteTtd);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one line, made of a yyyyMMdd_HHmmss timestamp, a space and the text, to
     * ReadKtp/Log/Transaksi.log. It creates the folders and file on first use and keeps earlier
     * lines.
     */
    public void writeLog(String text){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String DEFAULT_PATH = Environment.getExternalStorageDirectory().getPath()+"/ReadKtp/";
        File readKtp = new File(DEFAULT_PATH);
        if(!readKtp.exists()){
            readKtp.mkdirs();
        }
        String PATH = DEFAULT_PATH+"/Log/";
        File dir = new File(PATH);
        if (!dir.exists()){
            dir.mkdirs();
        }
        File file = new File(PATH + "/Transaksi.log");
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(file, true))) {
            buf.append(getCurrentTimeStamp()+" "+text);
            buf.newLine();
            buf.flush();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the text as a single line to a file named fileName, in a folder named after nik under
     * the storage root. An existing file is deleted first, so only the latest text remains.
     */
    public void writeLogBiometrik(String nik, String text, String fileName){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String DEFAULT_PATH = Environment.getExternalStorageDirectory().getPath()+"/"+nik;
        File dir = new File(DEFAULT_PATH);
        if (!dir.exists()){
            dir.mkdirs();
        }
        File file = new File(DEFAULT_PATH + "/"+fileName);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file.delete();
        }
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(file, true))) {
            buf.append(text);
            buf.newLine();
            buf.flush();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the local time in yyyyMMdd_HHmmss form, or null if formatting throws.
     */
    public static String getCurrentTimeStamp() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentDateTime = dateFormat.format(new Date()); // Find todays date
            return currentDateTime;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
