/*
 * Shows a settings menu as a list of four rows and opens the matching settings screen when a row
 * is tapped. onCreate picks the screen orientation from the inflated layout, fills three parallel
 * arrays in initList, hands them to a GeneralListAdapter and attaches the click listener. initList
 * must run before the adapter is built, because the adapter reads the arrays. Tapping a row builds
 * an Intent for the general-info, Bluetooth printer or about screen, and the home arrow closes the
 * activity.
 */
package com.app.menu.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.app.general.BaseActivityIdle;
import com.app.general.GeneralListAdapter;
import com.mobile.ussi.R;

public class MainSetting extends BaseActivityIdle {

    /**
     * Set to this activity in onCreate and used as the Intent source in the click listener, which
     * only fires after onCreate has run.
     */
    private Context context;

    /**
     * Parallel arrays filled by initList: index i of each describes row i, so all three must keep
     * the same length and order.
     */
    String[] itemCaption;
    String[] itemTitle;
    int[] id;

    /**
     * Row codes placed in the id array; the click listener compares the clicked view's id against
     * these values.
     */
    private final int SETTING_GENERALSETTING = 6;
    private final int SETTING_GENERALINFO = 7;
    private final int SETTING_DEVICE = 8;
    private final int SETTING_ABOUT = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setting view
        setContentView(R.layout.menu_setting_main);
        // The layout holds llPhone in some configurations only; a null lookup locks landscape,
        // otherwise portrait.
        LinearLayout mPhone = (LinearLayout) findViewById(R.id.llPhone);
        if (mPhone == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //init var
        context = this;

        //init listview add new item
        ListView lv = (ListView) findViewById(R.id.item_listview);
        initList();

        GeneralListAdapter adapter = new GeneralListAdapter(this, itemCaption, itemTitle, id);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(listitemclick);

        //init action bar
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getString(R.string.ab_settings));
    }

    /* Set ListBar Item */
    private void initList() {

        itemCaption = new String[]{
                getString(R.string.divider_general_setting),
                getString(R.string.set_generalinfo_title),
                getString(R.string.set_device_title),
                getString(R.string.set_about_title)
        };

        itemTitle = new String[]{
                "_Setingan Umum",
                getString(R.string.set_generalinfo_desc),
                getString(R.string.set_device_desc),
                getString(R.string.set_about_desc) + " " + getString(R.string.app_name_short)

        };

        // Codes follow the caption order, e.g. index 2 pairs the device caption with
        // SETTING_DEVICE (8), which opens the Bluetooth printer screen.
        id = new int[]{
                SETTING_GENERALSETTING,
                SETTING_GENERALINFO,
                SETTING_DEVICE,
                SETTING_ABOUT

        };
    }

    /* Action on Close activity */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the action-bar up arrow enabled in onCreate; returning false for other
        // items leaves them to default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }

    /*ListView Items Click*/
    private AdapterView.OnItemClickListener listitemclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
            Intent dIntent = null;
            // Dispatch uses view.getId(), not the position argument, so a row opens a screen only
            // if its view id equals one of the SETTING_ constants.
            switch (view.getId()) {
                // This row leaves dIntent null, so tapping it starts nothing.
                case SETTING_GENERALSETTING:
                    break;
                case SETTING_GENERALINFO:
                    dIntent = new Intent(context, MenuSettingGeneralInfo.class);
                    break;
                case SETTING_DEVICE:
                    dIntent = new Intent(context, MenuSettingPrinterBluetooth.class);
                    break;
                case SETTING_ABOUT:
                    dIntent = new Intent(context, MenuSettingAboutApps.class);
                    break;
            }//end switch

            // Null when no case matched, which skips startActivity.
            if (dIntent != null) {
                startActivity(dIntent);
            }
        }
    };

}
