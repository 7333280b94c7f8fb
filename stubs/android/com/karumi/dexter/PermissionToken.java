// Stand-in for Dexter's PermissionToken: a type this app's listeners only receive.
package com.karumi.dexter;

public interface PermissionToken {
}
