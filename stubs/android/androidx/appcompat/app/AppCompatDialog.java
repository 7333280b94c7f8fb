// Stand-in for androidx.appcompat's AppCompatDialog: only the members this app calls.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;

/**
 * A framework Dialog; title, content view, window size, show and dismiss are the framework's.
 */
public class AppCompatDialog extends Dialog {
    public AppCompatDialog(Context context) {
        super(context);
    }
}
