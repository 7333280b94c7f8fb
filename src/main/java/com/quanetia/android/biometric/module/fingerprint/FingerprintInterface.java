/*
 * Declares the per-index operations of a fingerprint sensor: opening and closing it, setting the
 * capture mode and listener, starting and stopping capture, and reading a template or the last
 * image; the capture thread calls acquireTemplate before retrieveLastImage and treats a positive
 * return as success.
 */
package com.quanetia.android.biometric.module.fingerprint;

import com.quanetia.android.biometric.core.device.BiometricInterface;
import com.quanetia.android.biometric.module.fingerprint.exception.FingerprintSensorException;

interface FingerprintInterface extends BiometricInterface{

	public void open(int index) throws FingerprintSensorException;
	public void close(int index) throws FingerprintSensorException;
	public void setFingerprintCaptureMode(int index, int fingerprintCaptureMode);
	public void setFingerprintCaptureListener(int index, FingerprintCaptureListener fingerprintCaptureListener);
	public void destroy();
	public void startCapture(int index) throws FingerprintSensorException;
	public void stopCapture(int index) throws FingerprintSensorException;
	public int acquireTemplate(int index, byte[] template) throws FingerprintSensorException;
	public int retrieveLastImage(int index, byte[] image, int imageSize[]) throws FingerprintSensorException;
}
