// Stand-in for the fingerprint algorithm service (a native library in the device SDK): only the
// member this app calls. Nothing native is loaded here, so there is nothing to fail: init reports 0.
package com.quanetia.zkfinger;

public class FingerprintService {

	public static int init(int[] value) {
		return 0;
	}
}
