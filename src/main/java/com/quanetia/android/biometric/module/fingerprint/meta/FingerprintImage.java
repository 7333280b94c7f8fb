/*
 * Holds the header of a fingerprint image as seven integers decoded from a little-endian byte
 * buffer. A caller fills the object with unpacket, then checks isDataValid before using the
 * getters; until unpacket succeeds every field keeps its default of 0, so isDataValid is false.
 * The buffer order is width, height, compressed, encrypted, binary, imageLength, templateLength,
 * four bytes each.
 */
package com.quanetia.android.biometric.module.fingerprint.meta;

import com.quanetia.android.biometric.core.utils.LogHelper;

public class FingerprintImage {
	private int compressed;
	private int encrypted;
	private int binary;
	private int templateLength;	
	private int width;
	private int height;
	private int imageLength;
	
	public int getCompressed() {
		return this.compressed;
	}
	
	public int getEncrypted() {
		return this.encrypted;
	}
	
	public int getBinary() {
		return this.binary;
	}
	
	public int getTemplateLength() {
		return this.templateLength;
	}
	
	public int getWidth() {
		return this.width;
	}
	
	public int getHeight() {
		return this.height;
	}
	
	public int getImageLength() {
		return this.imageLength;
	}
	
	/**
	 * Requires all three sizes to be positive; a field whose top byte is 0x80 or higher decodes to
	 * a negative int and so fails here.
	 */
	public boolean isDataValid() {
		return (width > 0) && (height > 0) && (imageLength > 0);
	}
	
	/**
	 * Unpacket Fingerprint image structure from byte buffer.
	 * 
	 * @param inBuffer little-endian buffer of seven 32-bit values
	 */
	public void unpacket(byte[] inBuffer) {		
		// Needs 28 bytes, four per field; a null or shorter buffer leaves every field as it was,
		// and bytes past the 28th are ignored.
		if (inBuffer != null && inBuffer.length >= 24+4) {			
			int i = 0;
			width = (inBuffer[i] & 0xFF); i++;
			// Shifting a Java byte sign-extends it, so the mask keeps only its eight bits; for
			// example bytes 0x40, 0x01, 0x00, 0x00 give 0x40 + 0x100 = 320.
			width += ((inBuffer[i] << 8) & 0xFF00); i++;
			width += ((inBuffer[i] << 16) & 0xFF0000);i++;
			width += ((inBuffer[i] << 24) & 0xFF000000);i++;
			LogHelper.d("Fingerprint image unpacket, width=" + width);
			
			height = (inBuffer[i] & 0xFF); i++;
			height += ((inBuffer[i] << 8) & 0xFF00); i++;
			height += ((inBuffer[i] << 16) & 0xFF0000); i++;
			height += ((inBuffer[i] << 24) & 0xFF000000); i++;
			LogHelper.d("Fingerprint image unpacket, height=" + height);
			
			compressed = (inBuffer[i] & 0xFF); i++;
			compressed += ((inBuffer[i] << 8) & 0xFF00); i++;
			compressed += ((inBuffer[i] << 16) & 0xFF0000);i++;
			compressed += ((inBuffer[i] << 24) & 0xFF000000); i++;
					
			encrypted = (inBuffer[i] & 0xFF);i++;
			encrypted += ((inBuffer[i] << 8) & 0xFF00); i++;;
			encrypted += ((inBuffer[i] << 16) & 0xFF0000);i++;
			encrypted += ((inBuffer[i] << 24) & 0xFF000000); i++;
			
			binary = (inBuffer[i] & 0xFF);i++;
			binary += ((inBuffer[i] << 8) & 0xFF00); i++;;
			binary += ((inBuffer[i] << 16) & 0xFF0000);i++;
			binary += ((inBuffer[i] << 24) & 0xFF000000); i++;
			
			imageLength = (inBuffer[i] & 0xFF); i++;
			imageLength += ((inBuffer[i] << 8) & 0xFF00);i++;
			imageLength += ((inBuffer[i] << 16) & 0xFF0000);i++;
			imageLength += ((inBuffer[i] << 24) & 0xFF000000); i++;
			LogHelper.d("Fingerprint image unpacket, imageLength=" + imageLength);
			
			// templateLength comes last, at offset 24 after imageLength at offset 20, which
			// differs from the order the fields are declared in.
			templateLength = (inBuffer[i] & 0xFF);i++;
			templateLength += ((inBuffer[i] << 8) & 0xFF00); i++;
			templateLength += ((inBuffer[i] << 16) & 0xFF0000); i++;
			templateLength += ((inBuffer[i] << 24) & 0xFF000000); i++;
		} else {
			LogHelper.e("Fingerprint image unpacket, invalid buffer");			
		}
	}
}
