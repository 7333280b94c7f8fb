// Stand-in for androidx.core's ActivityCompat: only the members this app calls.
package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/**
 * checkSelfPermission is inherited from ContextCompat.
 */
public class ActivityCompat extends ContextCompat {
    protected ActivityCompat() {
    }

    /**
     * Asks the framework for the permissions; the answer arrives in the activity's
     * onRequestPermissionsResult with the given request code.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
