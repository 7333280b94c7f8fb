// Stand-in for the fingerprint SDK's BiometricInterface: the marker interface FingerprintInterface
// extends; it declares nothing of its own.
package com.quanetia.android.biometric.core.device;

public interface BiometricInterface {
}
