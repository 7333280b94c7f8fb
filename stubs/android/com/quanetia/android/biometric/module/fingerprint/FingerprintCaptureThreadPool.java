// Stand-in for the fingerprint SDK's capture thread pool: keeps one FingerprintCaptureThread per
// (sensor, index), runs it on its own thread, and forwards capture mode changes and cancels to it.
package com.quanetia.android.biometric.module.fingerprint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FingerprintCaptureThreadPool {
	private static final Map<FingerprintSensor, Map<Integer, FingerprintCaptureThread>> threads =
			new HashMap<FingerprintSensor, Map<Integer, FingerprintCaptureThread>>();

	private FingerprintCaptureThreadPool() {
	}

	/** Starts capturing on the index; a capture already running there is kept. */
	static synchronized void start(FingerprintSensor sensor, int index) {
		Map<Integer, FingerprintCaptureThread> sensorThreads = threads.get(sensor);
		if (sensorThreads == null) {
			sensorThreads = new HashMap<Integer, FingerprintCaptureThread>();
			threads.put(sensor, sensorThreads);
		}
		FingerprintCaptureThread running = sensorThreads.get(index);
		if (running != null && !running.isCancel()) {
			return;
		}
		FingerprintCaptureThread captureThread = new FingerprintCaptureThread(sensor, index);
		sensorThreads.put(index, captureThread);
		Thread thread = new Thread(captureThread, "FingerprintCapture-" + index);
		thread.setDaemon(true);
		thread.start();
	}

	static synchronized void setCaptureMode(FingerprintSensor sensor, int index, int mode) {
		Map<Integer, FingerprintCaptureThread> sensorThreads = threads.get(sensor);
		if (sensorThreads != null && sensorThreads.get(index) != null) {
			sensorThreads.get(index).setCaptureMode(mode);
		}
	}

	/** Stops the capture on the index; waits (at most 2 s) for its loop to end. */
	static void cancel(FingerprintSensor sensor, int index) {
		FingerprintCaptureThread captureThread = null;
		synchronized (FingerprintCaptureThreadPool.class) {
			Map<Integer, FingerprintCaptureThread> sensorThreads = threads.get(sensor);
			if (sensorThreads != null) {
				captureThread = sensorThreads.remove(index);
				if (sensorThreads.isEmpty()) {
					threads.remove(sensor);
				}
			}
		}
		if (captureThread != null) {
			captureThread.cancel();
		}
	}

	/** Stops every capture of every sensor. */
	static void destroy() {
		List<FingerprintCaptureThread> all = new ArrayList<FingerprintCaptureThread>();
		synchronized (FingerprintCaptureThreadPool.class) {
			for (Map<Integer, FingerprintCaptureThread> sensorThreads : threads.values()) {
				all.addAll(sensorThreads.values());
			}
			threads.clear();
		}
		for (FingerprintCaptureThread captureThread : all) {
			captureThread.cancel();
		}
	}
}
