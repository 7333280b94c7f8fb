/*
 * Configures and connects the Bluetooth receipt printer. initWidget fills the device name and
 * address from GlobalVar.sess, presets three spinners (font type, copies, mode) and calls init,
 * which sets the connect label and test-print button from BluetoothPrinterService.isConnected().
 * Action-bar items pick a paired device, whose choice returns through onActivityResult, or open
 * system Bluetooth settings. Connect and disconnect run on a ConnectingThread that reports to
 * pHandler, which retitles and finally dismisses the progress dialog and calls init again. Save
 * stores the fields and spinner positions back into the session.
 */
package com.app.menu.setting;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.dialog.Dialog;
import com.app.dialog.ProgressDialog;
import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.sys.FontStyler;
import com.app.sys.GlobalBlueToothService;
import com.app.sys.GlobalVar;
import com.norvaza.services.bluetooth.BluetoothPrinterService;
import com.norvaza.services.bluetooth.BluetoothServiceClass;
import com.norvaza.services.util.FontDefine;
import com.norvaza.services.util.PocketPos;
import com.norvaza.services.util.Printer;
import com.mobile.ussi.R;

import java.util.ArrayList;
import java.util.List;

public class MenuSettingPrinterBluetooth extends BaseActivityIdle {

    /**
     * Set in onCreate before initWidget; also the context for the Bluetooth-off dialog.
     */
    private Context context;

    private TextView txtdevicename;
    private TextView txtdeviceaddr;

    private Button btnsave;
    private Button btnconnect;
    private Button btntestprint;

    /**
     * The connect button's label doubles as the connection state: init writes one of these and the
     * connect click compares against them to choose connect or disconnect.
     */
    private static final String TITLE_CONNECT = "Connect";
    private static final String TITLE_DISCONNECT = "Disconnect";

    /**
     * Created by the connect click; pHandler only receives messages from a ConnectingThread, which
     * starts after this is assigned.
     */
    private ProgressDialog pdialog;

    private Spinner spinnerFontType;
    private Spinner spinnerPrintCopies;
    private Spinner spinnerMode;

    /**
     * selected tracks the font-type spinner live through spinner_selected; pcselected and
     * mdselected only hold the saved positions used to preset their spinners, since save reads
     * those spinners directly.
     */
    private int selected = 0;
    private int pcselected = 0;
    private int mdselected = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setting view
        setContentView(R.layout.menu_setting_bluetooth);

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
        ab.setTitle(getString(R.string.set_device_title));

    }//end oncreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add the device select and bluetooth settings items to the action bar.
        menu.add(0, 9, 0, getString(R.string.ab_bluetooth_select)).setIcon(R.drawable.ic_action_bluetooth_connected).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 8, 0, getString(R.string.ab_bluetooth_setting)).setIcon(R.drawable.ic_action_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    public AdapterView.OnItemSelectedListener spinner_selected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Position 0 is "Type 1" and 1 is "Type 2"; the value is what save stores as dType and
            // decides how the test print encodes text.
            selected = arg2;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    //init component
    private void initWidget() {
        // btnproses acts as the save button.
        btnsave = (Button) findViewById(R.id.btnproses);
        btnconnect = (Button) findViewById(R.id.btnConnect);
        btntestprint = (Button) findViewById(R.id.btnTestPrint);
        btnsave.setTypeface(FontStyler.getFont(context, 7));
        btnconnect.setTypeface(FontStyler.getFont(context, 7));
        btntestprint.setTypeface(FontStyler.getFont(context, 7));

        btnsave.setOnClickListener(btnsave_click);
        btnconnect.setOnClickListener(btnconnect_click);
        btntestprint.setOnClickListener(btntestprint_click);

        txtdevicename = (TextView) findViewById(R.id.txtdevicename);
        txtdeviceaddr = (TextView) findViewById(R.id.txtdeviceaddr);
        txtdevicename.setText(GlobalVar.sess.get("dName"));
        txtdeviceaddr.setText(GlobalVar.sess.get("dAddr"));
        // Disabled so name and address change only through the device list result.
        txtdevicename.setEnabled(false);
        txtdeviceaddr.setEnabled(false);

		/* Type Font Spinner */
        spinnerFontType = (Spinner) findViewById(R.id.spinnerType);
        List<String> list = new ArrayList<String>();
        list.add("Type 1");
        list.add("Type 2");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinnerFontType.setAdapter(dataAdapter);

        // dType, dPrint and dMode store spinner positions, not labels, so each must be 0 or 1 to
        // match the two entries.
        selected = GlobalVar.sess.getInt("dType");
        spinnerFontType.setSelection(selected);
        spinnerFontType.setOnItemSelectedListener(spinner_selected);
		/* Type Font Spinner End */

        /* Spinner Print Copies */
        spinnerPrintCopies = (Spinner) findViewById(R.id.sprintcopies);
        List<String> listpc = new ArrayList<String>();
        listpc.add("1");
        listpc.add("2");
        ArrayAdapter<String> pcAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listpc);
        pcAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPrintCopies.setAdapter(pcAdapter);
        // Example: a stored dPrint of 1 selects "2" copies, and 0 selects "1".
        pcselected = GlobalVar.sess.getInt("dPrint");
        spinnerPrintCopies.setSelection(pcselected);

        /* Spinner Print Mode */
        spinnerMode = (Spinner) findViewById(R.id.SpinnerMode);
        List<String> listmd = new ArrayList<String>();
        listmd.add("Mode 1");
        listmd.add("Mode 2");
        ArrayAdapter<String> mdAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listmd);
        mdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMode.setAdapter(mdAdapter);
        mdselected = GlobalVar.sess.getInt("dMode");
        spinnerMode.setSelection(mdselected);

        // Runs last, once the buttons are bound, to set their state from the current connection.
        init();

    }

    private void init() {
        // Called at setup and after every ConnectingThread finishes, keeping the label and
        // test-print button in step with isConnected().
        if (BluetoothPrinterService.isConnected()) {
            btnconnect.setText(TITLE_DISCONNECT);
            btntestprint.setEnabled(true);
        } else {
            btnconnect.setText(TITLE_CONNECT);
            btntestprint.setEnabled(false);
        }
    }

    private View.OnClickListener btnsave_click = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // These text views hold either the saved values or a device picked during this visit.
            String dName = txtdevicename.getText().toString();
            String dAddr = txtdeviceaddr.getText().toString();
            // Copies and mode are read from their spinners here, while dType uses the
            // listener-maintained selected.
            int pc = spinnerPrintCopies.getSelectedItemPosition();
            int md = spinnerMode.getSelectedItemPosition();

            GlobalVar.sess.put("dName", dName);
            GlobalVar.sess.put("dAddr", dAddr);
            GlobalVar.sess.putInt("dType", selected);
            GlobalVar.sess.putInt("dPrint", pc);
            GlobalVar.sess.putInt("dMode", md);

            finish();

        }
    };

    private View.OnClickListener btnconnect_click = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            String addr = txtdeviceaddr.getText().toString();
            // An empty address means no device was chosen; it returns before any dialog or thread
            // is created.
            if (addr.equalsIgnoreCase("")) {
                SnackBar sb = new SnackBar(
                        MenuSettingPrinterBluetooth.this,
                        "Device Addres kosong!",
                        "OK",
                        true
                );
                sb.show();
                return;
            }
            // Shown before the thread starts so it exists when pHandler receives messages.
            pdialog = ProgressDialog.show(MenuSettingPrinterBluetooth.this, "Connecting to device, please wait...");  // create dialog

            String state;
            // Reads the button label to decide direction: "Connect" (any case) means connect,
            // anything else disconnect.
            if (btnconnect.getText().toString().equalsIgnoreCase(MenuSettingPrinterBluetooth.TITLE_CONNECT)) {
                state = MenuSettingPrinterBluetooth.TITLE_CONNECT;
            } else {
                state = MenuSettingPrinterBluetooth.TITLE_DISCONNECT;
            }

            Log.d("Thread", "Threading process");
            // Connecting can block, so it runs off the UI thread; results come back only through
            // pHandler messages.
            ConnectingThread cThread = new ConnectingThread(state, addr);
            cThread.start();

        }//end onclick
    };

    private View.OnClickListener btntestprint_click = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // For selected 0 the plain text bytes are sent as they are; other types wrap the text
            // with Printer.printfont in the chosen FontDefine type and frame it with
            // PocketPos.FramePack.
            String text = "           USSI MOBILE          \r\n" + "\r\n\r\n";
            byte[] line1 = Printer.printfont(text, FontDefine.FontTypes[selected],
                    (byte) 49, (byte) 26, (byte) 0x00);
            byte[] senddata = PocketPos.FramePack((byte) 68, line1, 0x00, line1.length);
            // getBytes uses the platform default charset.
            byte[] bytes = text.getBytes();
            // font type 1 sends raw text, other types send a framed packet
            if (selected == 0) {
                BluetoothPrinterService.print(bytes);
            } else {
                BluetoothPrinterService.print(senddata);
            }

        }
    };

    private View.OnClickListener onPositiveButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts the system request to turn Bluetooth on; the user then picks the device item
            // again, as the dialog prompt asks.
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            MenuSettingPrinterBluetooth.this.startActivity(discoverableIntent);
        }
    };

    private DialogInterface.OnClickListener onNegativeButtonClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only dismisses the dialog; no state changes.
            dialog.dismiss();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case 9:
                // Status 0 shows an unavailable snackbar, 2 asks to enable Bluetooth, and any
                // other value opens the device list with request code 1, which onActivityResult
                // handles.
                int device_status = GlobalBlueToothService.RequestCheckDevice();
                if (device_status == 0) {
                    SnackBar sb = new SnackBar(MenuSettingPrinterBluetooth.this, "Bluetooth tidak tersedia!", "OK", true);
                    sb.show();
                } else if (device_status == 2) {
                    String prompt = "Perangkat bluetooth tidak aktif. Perangkat bluetooth akan di aktifkan," +
                            " silahkan pilih kembali. " +
                            "Aktifkan perangkat?";
                    Dialog dialog = new Dialog(context, "Informasi", prompt);
                    dialog.setPositiveButtonText("Aktifkan");
                    dialog.setNegativeButtontext("Batal");
                    dialog.setOnAcceptButtonClickListener(onPositiveButtonClick);
                    dialog.show();
                } else {
                    Intent serverIntent = new Intent(MenuSettingPrinterBluetooth.this, MenuSettingPrinterBluetoothDeviceList.class);
                    startActivityForResult(serverIntent, 1);
                }
                return true;
            case 8:
                // Only status 0 blocks this item; otherwise the system Bluetooth settings screen
                // opens even when Bluetooth is off.
                if (GlobalBlueToothService.RequestCheckDevice() == 0) {
                    SnackBar sb = new SnackBar(MenuSettingPrinterBluetooth.this, "Bluetooth tidak tersedia!", "OK", true);
                    sb.show();
                } else {
                    Intent intentBluetooth = new Intent();
                    intentBluetooth.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivity(intentBluetooth);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onActivityResult(int originid, int statusid, Intent result) {
        switch (originid) {
            // Request code 1 is the one used when opening the device list.
            case 1: {
                if (statusid == Activity.RESULT_OK) {
                    Log.d("Device info", GlobalBlueToothService.RESULT_DEVICE_INFO);
                    Log.d("Device Name", GlobalBlueToothService.RESULT_DEVICE_NAME);
                    Log.d("Device Addr", GlobalBlueToothService.RESULT_DEVICE_ADDRESS);
                    // Name and address come from GlobalBlueToothService static fields, not the
                    // result Intent, and stay unsaved until save is pressed.
                    txtdevicename.setText(GlobalBlueToothService.RESULT_DEVICE_NAME);
                    txtdeviceaddr.setText(GlobalBlueToothService.RESULT_DEVICE_ADDRESS);
                }
                return;
            }
        } //end switch
    }

    /**
     * Each instance performs one connect or disconnect and ends by sending message 9 to pHandler.
     */
    public class ConnectingThread extends Thread {
        String state;
        String addr;
        /**
         * Replaced on each attempt; success is checked through the static isConnected, not this
         * instance.
         */
        BluetoothPrinterService bps = null;

        public ConnectingThread(String _state, String _addr) {
            Log.d("Connecting task", "init parameter");
            this.state = _state;
            this.addr = _addr;
        }

        public void run() {
            // Gives this worker thread its own Looper, which any code here that builds a Handler
            // on the current thread needs.
            Looper.prepare();

            if (this.state.equalsIgnoreCase(MenuSettingPrinterBluetooth.TITLE_CONNECT)) {
                Log.d("Connect Thread", "Connect to bluetooth device");
                // Device mode 0 tries up to three times, each with a fresh service and connect(i).
                // Example: attempts 1 and 2 fail and 3 succeeds, giving two 5-second sleeps,
                // messages 1 and 2, then 9. If all three fail: messages 1, 2, 3, then 9.
                if (GlobalVar.getDeviceMode() == 0) {
                    for (int i = 1; i < 4; i++) {
                        bps = new BluetoothPrinterService(BluetoothServiceClass.SERIAL_PORT_UUID, this.addr);
                        bps.connect(i);
                        if (BluetoothPrinterService.isConnected()) {
                            break;
                        }
                        // No pause after the third attempt, since no retry follows.
                        if (i < 3) {
                            try {
                                Thread.sleep(5000);
                            } catch (Exception e) {
                            }
                        }
                        Message msg = new Message();
                        msg.what = i;
                        pHandler.sendMessage(msg);
                    }
                } else {
                    // Other device modes make a single connect2 call with no retries or attempt
                    // messages.
                    bps = new BluetoothPrinterService(BluetoothServiceClass.SERIAL_PORT_UUID, this.addr);
                    bps.connect2();
                }
            } else {
                Log.d("Connect Thread", "Disconnecting");
                // disconnect is static, so no service instance is created on this path.
                BluetoothPrinterService.disconnect();
            }

            //beritahu ke progress
            Log.d("Connect Thread", "Progress complete");
            // Sent whether or not the connection succeeded; the handler then reads the actual
            // state through init.
            Message msg = new Message();
            msg.what = 9;
            pHandler.sendMessage(msg);

        }
    }

    /**
     * Created while the activity is constructed, so the no-argument Handler binds to that thread's
     * Looper and handleMessage runs there, where the dialog and buttons may be touched.
     */
    private Handler pHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                case 3:
                    // msg.what is the number of the attempt that has just failed.
                    pdialog.setTitle("Connecting (attempt " + msg.what + ")");
                    break;
                case 9:
                    // Closes the dialog and refreshes the button label and test-print state from
                    // the actual connection.
                    pdialog.dismiss();
                    init();
                    break;
            }
        }
    };

    //Action on Destroy Page
    @Override
    public void onDestroy() {
        // Adds nothing beyond the base teardown; the printer connection is not closed here.
        super.onDestroy();
    }
}
