// Stand-in for androidx.appcompat's AppCompatActivity: only the members this app calls.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * A plain framework Activity. The app's theme is a framework theme with an action bar, so the
 * support action bar is a wrapper over {@link Activity#getActionBar()}.
 */
public class AppCompatActivity extends Activity {
    private ActionBar supportActionBar;

    /**
     * The window's action bar, or null when the activity's theme supplies none.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar frameworkBar = getActionBar();
        if (frameworkBar == null) {
            return null;
        }
        if (supportActionBar == null || supportActionBar.frameworkBar != frameworkBar) {
            supportActionBar = new ActionBar(frameworkBar);
        }
        return supportActionBar;
    }
}
