// Stand-in for the fingerprint SDK's NIDFPModuleListener: the callback FingerprintSensor.enrollByScan
// makes once per scan, with the scan's sequence number.
package com.quanetia.android.biometric.module.fingerprint;

public interface NIDFPModuleListener {
	void OnCapture(int seq);
}
