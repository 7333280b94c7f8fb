/*
 * Splits a raw ID card reading into five hex-encoded parts (photo, info text, signature, two
 * fingerprints) and turns each into a usable form. analysisData must run first, because every
 * getter reads the fields it fills. The info part becomes a DataKTP by hex-to-text decoding, quote
 * stripping and a split on semicolons; the photo becomes a bitmap decoded by BitmapFactory; the
 * signature becomes a fixed-size grayscale bitmap; the fingerprints become packed byte arrays.
 */
package com.dorsatra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;

public class ParseKtp {
	private static final String TAG = "ParseKtp_Debug";
	private String raw_photo;
	private String raw_info ;
	private String raw_signature;
	private String raw_jari_index_right_hand;//右手食指
	private String raw_jari_index_left_hand;//左手食指

	/**
	 * Needs at least five semicolon-separated parts, or indexing throws
	 * ArrayIndexOutOfBoundsException; any parts after the fifth are ignored.
	 */
	public void analysisData(String raw_data){
		String [] result =  raw_data.split(";");
		raw_photo = result[0];
		raw_info = result[1];
		raw_signature = result[2];
		raw_jari_index_right_hand = result[3];//右手食指
		raw_jari_index_left_hand = result[4];//左手食指

		Log.d(TAG, "raw_photo ："+raw_photo);
		Log.d(TAG, "raw_info ："+raw_info);
		Log.d(TAG, "raw_signature ："+raw_signature);
		Log.d(TAG, "raw_jari_index_right_hand length ："+raw_jari_index_right_hand.length());
		Log.d(TAG, "raw_jari_index_left_hand length ："+raw_jari_index_left_hand.length());
	}

	/**
	 * Turns quoted fields into plain ones: "A","B" becomes *A*,*B*, then *A;B*, then A;B. The
	 * first two characters are cut off, and at least 20 fields are needed because index 19 is
	 * read.
	 */
	public DataKTP getPersonalInfo() {
		String raw_data = raw_info;
		raw_data = hexToString(raw_data);
		raw_data =  raw_data.replace( '"', '*');
		raw_data =  raw_data.replace( "*,*", ";");
		raw_data =  raw_data.replace( "*", "");
		String[] result =  raw_data.substring(2, raw_data.length()).split(";");

		DataKTP data = new DataKTP();
		data.setNik(result[0]);//nik
		data.setNama(result[13]);//nama
		data.setTempatLahir(result[4]);//tempat lahir
		data.setTglLahir(result[14]);//tgl lahir
		data.setJenisKelamin(result[8]);//jns kelamin
		data.setGolDarah(result[9]);//gol darah
		data.setAlamat(result[1]);//alamat
		data.setRt(result[2]);//rt
		data.setRw(result[3]);//rw
		data.setKelDesa(result[6]);//kel desa
		data.setKecamatan(result[5]);//kecamatan
		data.setKabKota(result[7]);//kab
		data.setStatus(result[11]);//status
		data.setPekerjaan(result[12]);//pekerjaan
		data.setKewarganegaraan(result[19]);//kewarganegaraan
		data.setAgama(result[10]);//agama
		data.setProvinsi(result[15]);//provinsi
		data.setMasaBerlaku(result[16]);//masa berlaku;

		return data;
	}

	/**
	 * BitmapFactory.decodeStream returns null when the bytes are not a decodable image.
	 */
	public Bitmap getPhoto() {
		String foto = raw_photo;
		byte[] bytes = hexStringToByteArray(foto);
		ByteArrayInputStream imageStream = new ByteArrayInputStream(bytes, 0,bytes.length);
		Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
		return bitmap;
	}

	public Bitmap getSignature() {
		String data = raw_signature;
		byte[] bytes = hexStringToByteArray(data);
		// Expects 168 x 44 = 7392 bytes, one per pixel.
		Bitmap bmp = rawByteArrayToBitmap(bytes, 168, 44);
		return bmp;
	}

	public byte[] getRightIndexFpData() {
		byte[] res = str2Bcd(raw_jari_index_right_hand);
		return res;
	}

	public byte[] getLeftIndexFpData() {
		byte[] res = str2Bcd(raw_jari_index_left_hand);
		return res;
	}

	/**
	 * Masks with 0xFF so negative bytes are not sign-extended, then left-pads with zeros to 8
	 * digits, for example 5 gives "00000101".
	 */
	private String toBinary( byte b )
	{
		return
				String.format("%8s", Integer.toBinaryString( b & 0xFF ) ).replace(' ', '0');
	}

	/**
	 * Each input byte becomes one opaque gray pixel with equal R, G and B values.
	 * copyPixelsFromBuffer throws when the buffer holds fewer bytes than width x height x 4.
	 */
	private Bitmap rawByteArrayToBitmap(byte[] bytes, int imageWidth,
										int imageHeight) {
		byte[] bits = new byte[bytes.length * 4];
		for (int i = 0; i < bytes.length; i++) {
			bits[i * 4] = bits[i * 4 + 1] = bits[i * 4 + 2] = bytes[i];
			bits[i * 4 + 3] = -1;// 0xff, that's the alpha.
		}
		Bitmap bmp = Bitmap.createBitmap(imageWidth, imageHeight,
				Bitmap.Config.ARGB_8888);
		bmp.copyPixelsFromBuffer(ByteBuffer.wrap(bits));
		return bmp;
	}

	/**
	 * Drops spaces, then parses each two-character pair as hex, for example "0A FF" gives {10,
	 * -1}. An odd trailing character is ignored, and a non-hex pair throws NumberFormatException.
	 */
	private byte[] hexStringToByteArray(String s) {
		s = s.replace(" ", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int v;
			int index = i * 2;
			v = Integer.parseInt(s.substring(index, index + 2), 16);
			b[i] = (byte) v;
		}
		return b;
	}

	/**
	 * Each hex pair becomes one char, for example "4F" gives 4*16+15 = 79. An odd trailing digit
	 * is ignored, and Character.digit returns -1 for a non-hex character, which skews the result.
	 */
	private String hexToString(String hex) {
		StringBuilder sb = new StringBuilder();
		char[] hexData = hex.toCharArray();
		for (int count = 0; count < hexData.length - 1; count += 2) {
			int firstDigit = Character.digit(hexData[count], 16);
			int lastDigit = Character.digit(hexData[count + 1], 16);
			int decimal = firstDigit * 16 + lastDigit;
			sb.append((char) decimal);
		}
		return sb.toString();
	}

	/**
	 * Packs two characters into one byte, padding an odd-length input with a leading "0": "abc"
	 * becomes "0abc", then {0x0a, 0xbc}. An empty string gives an empty array.
	 */
	public static byte[] str2Bcd(String asc) {

		byte[] bbt;
		byte[] bs;
		int len;
		len = asc.length();
		int mod = len % 2;
		if (mod != 0) {// 补0置换
			asc = "0" + asc;
			len = asc.length();
		}
		bs = new byte[len];
		if (len >= 2) {
			len = len / 2;
		}
		bbt = new byte[len];
		bs = asc.getBytes();
		for (int p = 0; p < asc.length() / 2; p++) {
			int j, k;
			// Digits and lowercase letters are mapped directly; any other character is treated as
			// an uppercase letter.
			if (bs[2 * p] >= '0' && bs[2 * p] <= '9')
				j = bs[2 * p] - '0';
			else if (bs[2 * p] >= 'a' && bs[2 * p] <= 'z')
				j = bs[2 * p] - 'a' + 0x0a;
			else
				j = bs[2 * p] - 'A' + 0x0a;
			if (bs[2 * p + 1] >= '0' && bs[2 * p + 1] <= '9')
				k = bs[2 * p + 1] - '0';
			else if (bs[2 * p + 1] >= 'a' && bs[2 * p + 1] <= 'z')
				k = bs[2 * p + 1] - 'a' + 0x0a;
			else
				k = bs[2 * p + 1] - 'A' + 0x0a;
			int a = (j << 4) + k;
			byte b = (byte) a;
			bbt[p] = b;
		}
		return bbt;
	}
	
}
