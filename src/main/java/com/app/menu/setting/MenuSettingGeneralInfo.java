/*
 * Lets the user view device identity and edit institution details kept in the shared
 * GlobalVar.sess store. onCreate inflates the layout and picks orientation, and initWidget then
 * styles the fields and fills them from session keys. The device id and number fields are
 * disabled, so only name, address and contact person can change. Pressing save writes those three
 * fields back under the same keys they were read from and closes the screen; leaving by the home
 * arrow discards edits.
 */
package com.app.menu.setting;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.general.BaseActivityIdle;
import com.app.sys.FontStyler;
import com.app.sys.GlobalVar;
import com.mobile.ussi.R;

public class MenuSettingGeneralInfo extends BaseActivityIdle {

    /**
     * Set in onCreate before initWidget, which passes it to FontStyler.getFont, so the assignment
     * must stay first.
     */
    private Context context;

    /**
     * Bound in initWidget; the save listener reads three of them, so initWidget must run before
     * any click.
     */
    EditText edtDeviceID, edtDeviceNo, edtInstitutionName, edtInstitutionAddr, edtInstitutionCont, edtUserName;
    Button btnSave;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setting view
        setContentView(R.layout.menu_setting_general_info);
        LinearLayout mPhone = (LinearLayout) findViewById(R.id.llPhone);
        if (mPhone == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //init var
        context = this;

        //init wiget
        initWidget();

        //init action bar
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getString(R.string.set_generalinfo_title));

    }//end oncreate


    /* Action on Close activity */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }

    /**
     * Keys here match those read at the end of initWidget, so a saved value shows the next time
     * the screen opens; the device id and number are not written back.
     */
    private View.OnClickListener btnSaveClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            GlobalVar.sess.put("name", edtInstitutionName.getText().toString());
            GlobalVar.sess.put("address", edtInstitutionAddr.getText().toString());
            GlobalVar.sess.put("contact_person", edtInstitutionCont.getText().toString());
            // Closing right after the puts returns to the previous screen with the session already
            // updated.
            finish();

        }//end onClick
    };

    //init component
    private void initWidget() {

        TextView lbldevice = (TextView) findViewById(R.id.lbldeviceid);
        TextView lbldeviceno = (TextView) findViewById(R.id.lbldeviceno);

        lbldevice.setTypeface(FontStyler.getFont(context, 8));
        lbldeviceno.setTypeface(FontStyler.getFont(context, 8));


        btnSave = (Button) findViewById(R.id.btnSave);
        // The listener field is initialised when the activity is constructed, so it is non-null by
        // the time initWidget attaches it.
        btnSave.setOnClickListener(btnSaveClick);
        btnSave.setTypeface(FontStyler.getFont(context, 8));

        edtDeviceID = (EditText) findViewById(R.id.edtDeviceID);
        edtDeviceID.setTypeface(FontStyler.getFont(context, 8));

        edtDeviceNo = (EditText) findViewById(R.id.edtDeviceNo);
        edtDeviceNo.setTypeface(FontStyler.getFont(context, 8));

        edtInstitutionName = (EditText) findViewById(R.id.edtInstitutionName);
        edtInstitutionName.setTypeface(FontStyler.getFont(context, 8));

        edtInstitutionAddr = (EditText) findViewById(R.id.edtInstitutionAddr);
        edtInstitutionAddr.setTypeface(FontStyler.getFont(context, 8));

        edtInstitutionCont = (EditText) findViewById(R.id.edtInstitutionCont);
        edtInstitutionCont.setTypeface(FontStyler.getFont(context, 8));

        // Read-only values: shown from the session and disabled so they cannot be edited.
        edtDeviceID.setText(GlobalVar.sess.get("id_device"));
        edtDeviceNo.setText(GlobalVar.sess.get("no_device"));
        edtDeviceID.setEnabled(false);
        edtDeviceNo.setEnabled(false);

        // Prefills the editable fields; saving unchanged text writes the same values back.
        edtInstitutionName.setText(GlobalVar.sess.get("name"));
        edtInstitutionAddr.setText(GlobalVar.sess.get("address"));
        edtInstitutionCont.setText(GlobalVar.sess.get("contact_person"));

    }


    //Action on Destroy Page
    @Override
    public void onDestroy() {
        // Adds nothing beyond the base class teardown.
        super.onDestroy();
    }
}
