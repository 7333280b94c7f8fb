/*
 * Displays a static about screen. onCreate inflates the layout, chooses orientation by whether
 * llPhone exists, sets the action-bar title and up arrow, then applies the same FontStyler
 * typeface to four text views. The only interaction is the home arrow, which finishes the
 * activity.
 */
package com.app.menu.setting;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.general.BaseActivityIdle;
import com.app.sys.FontStyler;
import com.mobile.ussi.R;

public class MenuSettingAboutApps extends BaseActivityIdle {

    /**
     * Assigned before the typeface calls, which pass it to FontStyler.getFont.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setting view
        setContentView(R.layout.menu_setting_about);
        LinearLayout mPhone = (LinearLayout) findViewById(R.id.llPhone);
        if (mPhone == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //init var
        context = this;

        //init action bar
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getString(R.string.ab_about));

        // These views exist only after setContentView, so the lookups must stay after it.
        TextView t1 = (TextView) findViewById(R.id.t1);
        t1.setTypeface(FontStyler.getFont(context, 3));

        TextView t2 = (TextView) findViewById(R.id.t2);
        t2.setTypeface(FontStyler.getFont(context, 3));

        TextView t3 = (TextView) findViewById(R.id.t3);
        t3.setTypeface(FontStyler.getFont(context, 3));

        TextView t4 = (TextView) findViewById(R.id.t4);
        t4.setTypeface(FontStyler.getFont(context, 3));

    }//end oncreate

    /* Action on Close activity */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than home returns false so default handling applies.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }
}
