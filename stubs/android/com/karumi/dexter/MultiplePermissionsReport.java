// Stand-in for Dexter's MultiplePermissionsReport: which permissions were granted and which denied.
package com.karumi.dexter;

import java.util.Collections;
import java.util.List;

public final class MultiplePermissionsReport {
    private final List<String> granted;
    private final List<String> denied;

    MultiplePermissionsReport(List<String> granted, List<String> denied) {
        this.granted = Collections.unmodifiableList(granted);
        this.denied = Collections.unmodifiableList(denied);
    }

    public List<String> getGrantedPermissions() {
        return granted;
    }

    public List<String> getDeniedPermissions() {
        return denied;
    }

    public boolean areAllPermissionsGranted() {
        return denied.isEmpty();
    }
}
