/*
 * Polls one sensor, chosen by index, in a loop until cancelled and passes each result to the
 * listener registered for that index. Each pass requests a template and, in capture mode 1, the
 * image of the last scan, then sleeps 100 ms before the next pass. cancel() raises a volatile flag
 * and waits up to 2 s on a one-shot latch that run() releases after the loop exits.
 */
package com.quanetia.android.biometric.module.fingerprint;

import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.module.fingerprint.exception.FingerprintSensorException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class FingerprintCaptureThread implements Runnable {
	
	private static final int IMAGE_WIDTH = 480;
	private static final int IMAGE_HEIGHT = 640;
	private static final int TEMPLATE_SIZE = 2048;
	private static final int RETRIEVE_INTERVAL = 50;
	private static final int CAPTURE_INTERVAL = 100;
	
	private FingerprintSensor fingerprintSensor = null;
	private int index = 0;
	private FingerprintCaptureListener fingerprintCaptureListener = null;
	private volatile boolean isCancel = false;
	// 1: capture image and template
	private int captureMode = 1;
	private CountDownLatch countdownLatch = new CountDownLatch(1);
	
	public FingerprintCaptureThread(FingerprintSensor fingerprintSensor, int index){
		this.fingerprintSensor = fingerprintSensor;
		this.index = index;
		// The listener is looked up once here by its index key, and the field is never reassigned,
		// so a listener registered later does not reach this instance.
		fingerprintCaptureListener = (FingerprintCaptureListener) fingerprintSensor.getFingerprintCaptureListenerList().get("key.capture.listener." + index);
	}

	@Override
	public void run() {
		byte[] imageBuffer = null;
		byte[] templateBuffer = null;
		int[] status = null;
		while(!isCancel)
		{
			try {
				templateBuffer = new byte[TEMPLATE_SIZE];
				imageBuffer = null;
				status = null;
				
				int ret = fingerprintSensor.acquireTemplate(index, templateBuffer);
				// In mode 1, ret is overwritten by the image call, so captureOK fires only when
				// both the template call and the image call return a positive value; in any other
				// mode imageBuffer and status stay null when passed on.
				if(ret > 0 && captureMode == 1)
				{
					// 480 * 640 = 307200 bytes.
					imageBuffer = new byte[IMAGE_WIDTH * IMAGE_HEIGHT];
					status = new int[2];
					ret = fingerprintSensor.retrieveLastImage(index, imageBuffer, status);
					try {
						Thread.sleep(RETRIEVE_INTERVAL);
					} catch (InterruptedException e) {
						LogHelper.e("Sleep interrupted exception in capture fingerprint thread");
					}
				}
				
				if(ret > 0)
				{
					fingerprintCaptureListener.captureOK(captureMode, imageBuffer, status, templateBuffer);
				}
				
			} catch (FingerprintSensorException e) {
				// When the sensor reports a broken connection, wait 3 s, then close and reopen
				// this index; failures of close or open are only printed, so captureError is still
				// called either way.
				if (fingerprintSensor.isConnectExcepted()) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e3) {
						e3.printStackTrace();
					}
					
					try {
						fingerprintSensor.close(index);
					} catch (FingerprintSensorException e1) {
						e1.printStackTrace();
					}
					
					try {
						fingerprintSensor.open(index);
					} catch (FingerprintSensorException e1) {
						e1.printStackTrace();
					}
					
				}
				
				fingerprintCaptureListener.captureError(e);
			}
			
			try {
				Thread.sleep(CAPTURE_INTERVAL);
			} catch (InterruptedException e) {
				LogHelper.e("Sleep interrupted exception in capture fingerprint thread");
			}
		}
		
		countdownLatch.countDown();

	}
	
	public void cancel(){
		isCancel = true;
		try {
			countdownLatch.await(2, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void setCaptureMode(int captureMode){
		this.captureMode = captureMode;
	}
	
	public boolean isCancel(){
		
		return isCancel;
	}

}
