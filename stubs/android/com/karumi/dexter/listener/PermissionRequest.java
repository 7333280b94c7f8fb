// Stand-in for Dexter's PermissionRequest: a type this app's listeners only receive.
package com.karumi.dexter.listener;

public final class PermissionRequest {
    private PermissionRequest() {
    }
}
