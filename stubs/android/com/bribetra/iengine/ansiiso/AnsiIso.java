// Stand-in for the ANSI/ISO fingerprint template engine (a licensed native engine in the device SDK):
// only the members this app calls.
// It always refuses: the licence (res/raw/iengine.lic, bound to the device's hardware id) has a format
// not known here, so no licence can be validated. init throws ERROR_LICENSE, and so does every engine
// operation, since the engine never becomes licensed.
package com.bribetra.iengine.ansiiso;

import com.bribetra.commons.img.RawGrayscaleImage;

public class AnsiIso {
	public static final int ERROR_LICENSE = 1129;

	/** Finger position codes of ISO/IEC 19794-2: the ordinal is the code. */
	public enum FingerPosition {
		UNKNOWN,
		RIGHT_THUMB,
		RIGHT_INDEX,
		RIGHT_MIDDLE,
		RIGHT_RING,
		RIGHT_LITTLE,
		LEFT_THUMB,
		LEFT_INDEX
	}

	public void setLicenseContent(byte[] content, int length) {
		// The content cannot be validated here; init refuses it.
	}

	public void init() {
		throw notLicensed();
	}

	public void terminate() {
		// Nothing is held.
	}

	public byte[] getHardwareId() {
		throw notLicensed();
	}

	public RawGrayscaleImage convertBMP(byte[] bmp) {
		throw notLicensed();
	}

	public int getImageQuality(RawGrayscaleImage image) {
		throw notLicensed();
	}

	public byte[] isoCreateTemplate(RawGrayscaleImage image) {
		throw notLicensed();
	}

	public byte[] isoConvertToANSI(byte[] iso) {
		throw notLicensed();
	}

	public void isoSetTemplateParameter(byte[] template, TemplateParameter parameter, int value) {
		throw notLicensed();
	}

	public int isoGetTemplateParameter(byte[] template, TemplateParameter parameter) {
		throw notLicensed();
	}

	public void isoSaveTemplate(String path, byte[] template) {
		throw notLicensed();
	}

	public int isoVerifyMatch(byte[] template1, byte[] template2, int maxRotation) {
		throw notLicensed();
	}

	public int ansiVerifyMatch(byte[] template1, byte[] template2, int maxRotation) {
		throw notLicensed();
	}

	private static AnsiIsoException notLicensed() {
		return new AnsiIsoException(ERROR_LICENSE, "License file is not valid, or hwId could not be accessed");
	}
}
