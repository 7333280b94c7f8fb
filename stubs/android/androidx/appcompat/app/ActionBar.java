// Stand-in for androidx.appcompat's ActionBar: only the members this app calls.
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;

/**
 * Passes every call on to the framework action bar of the activity's window.
 */
public class ActionBar {
    final android.app.ActionBar frameworkBar;

    ActionBar(android.app.ActionBar frameworkBar) {
        this.frameworkBar = frameworkBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        frameworkBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayUseLogoEnabled(boolean useLogo) {
        frameworkBar.setDisplayUseLogoEnabled(useLogo);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        frameworkBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setIcon(Drawable icon) {
        frameworkBar.setIcon(icon);
    }

    public void setTitle(CharSequence title) {
        frameworkBar.setTitle(title);
    }
}
