package com.app.menu.setting;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.general.ListViewAdapter;
import com.app.sys.GlobalBlueToothService;
import com.mobile.ussi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This Activity lists the paired Bluetooth devices. When a device is chosen
 * by the user, its address and name are stored in GlobalBlueToothService
 * and the Activity finishes with RESULT_OK.
 */
public class MenuSettingPrinterBluetoothDeviceList extends Activity {

    // Debugging
    private static final String TAG = "MSPBDL"; //  Bluetooth Device List
    private static final boolean D = true;

    // Return Intent extra
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String EXTRA_DEVICE_INFO = "info_device";

    private ListViewAdapter mPairedDevicesListViewAdapter;
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int position, long arg3) {
            mBtAdapter.cancelDiscovery();

            if(click_enable == false){
                return;
            }
            GlobalBlueToothService.RESULT_DEVICE_ADDRESS   = aDeviceAddr[position];
            GlobalBlueToothService.RESULT_DEVICE_NAME      = aDeviceName[position];

            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
       }
    };



    private BluetoothAdapter mBtAdapter;
    private String[] aDeviceName;
    private String[] aDeviceAddr;
    private int[] imgThumbs;
    private static boolean click_enable=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the window
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.device_list);

        // The phone layout contains llPhone; without it, use landscape
        LinearLayout llPhone = (LinearLayout) findViewById(R.id.llPhone);
        if (llPhone == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Set result CANCELED in case the user backs out
        setResult(Activity.RESULT_CANCELED);

        // Get the local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Get a set of currently paired devices
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        Log.d("oncreate", "load paired devices");
        Log.d("oncreate", "load paired count : " + String.valueOf(pairedDevices.size()));

        // If there are paired devices, collect the name and address of each one
        if (pairedDevices.size() > 0) {
            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
            List<String> alDeviceName = new ArrayList<String>();
            List<String> alDeviceAddr = new ArrayList<String>();
            for (BluetoothDevice device : pairedDevices) {
                alDeviceName.add(device.getName());
                alDeviceAddr.add(device.getAddress());
            }
            this.aDeviceName = alDeviceName.toArray(new String[alDeviceName.size()]);
            this.aDeviceAddr = alDeviceAddr.toArray(new String[alDeviceAddr.size()]);

            this.imgThumbs      = new int[alDeviceAddr.size()];;
            for(int i=0;i<alDeviceAddr.size();i++){
                imgThumbs[i] = R.drawable.ic_action_bluetooth;
            }
            click_enable=true;
        } else {
            String noDevices = getResources().getText(R.string.none_paired).toString();
            this.aDeviceName = new String[]{noDevices};
            this.aDeviceAddr = new String[]{""};
            this.click_enable=false;
        }

        Log.d("onCreate", "Set up listview");

        ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
        mPairedDevicesListViewAdapter = new ListViewAdapter(this, this.aDeviceName, this.aDeviceAddr);
        pairedListView.setAdapter(mPairedDevicesListViewAdapter);

        pairedListView.setOnItemClickListener(mDeviceClickListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
    }
    //Function to start search of bluetooth devices,
    //we have used the bluetooth adapter in the device to find the bluetooth devices
    private void doDiscovery() {
        if (D) Log.d(TAG, "doDiscovery()");
        // Indicate scanning in the title
        setProgressBarIndeterminateVisibility(true);
        setTitle(R.string.scanning);

        // Turn on sub-title for new devices
        findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);

        // If we're already discovering, stop it
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        // Request discover from BluetoothAdapter
        mBtAdapter.startDiscovery();
    }


}
