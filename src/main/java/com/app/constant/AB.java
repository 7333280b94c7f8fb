/*
 * Holds numeric ids for action-bar menu items and two static helpers that keep
 * GlobalVar.ConnectionMode in step with the network mode kept in the GlobalVar.sess map. getIcon
 * reads the numeric "network_mode" entry, writes the matching text under "NetworkMode", sets
 * ConnectionMode and returns a drawable id. setConnectionMode reads that text back, sets
 * ConnectionMode and, in hybrid mode, sets the menu item's icon. Both read and write the same
 * shared fields, so each one's outcome depends on which ran last.
 */
package com.app.constant;

import android.content.Context;
import android.view.MenuItem;

import com.app.sys.GlobalVar;
import com.mobile.ussi.R;

public class AB {
    /**
     * Fifteen consecutive ids, from 0 to 14.
     */
    public static final class id_2 {
        public static final int HOME = 0;
        public static final int SWITCH = 1;
        public static final int OVERFLOW = 2;
        public static final int TEST_KONEKSI = 3;
        public static final int SETTING = 4;
        public static final int LOGOUT = 5;
        public static final int ADD_TMS = 6;
        public static final int NETWORK_SETTING = 7;
        public static final int BLUETOOTH_SETTING = 8;
        public static final int BLUETOOTH_SELECT = 9;
        public static final int SEARCH = 10;
        public static final int REFRESH = 11;
        public static final int PRINT = 12;
        public static final int PRINT_SETTING = 13;
        public static final int RESET_ALL = 14;
    }

    public static class ConnectionMode {

        /**
         * offline maps to 0, online and hybrid map to 1, and any other text leaves 0. In hybrid
         * mode the prior ConnectionMode decides the outcome: 1 gives the offline icon and 0, and
         * any other value gives the online icon and 1.
         */
        public static void setConnectionMode(Context context, MenuItem item) {
            int networkModeValue = 0;
            String NetworkMode = GlobalVar.sess.get("NetworkMode");

            if (NetworkMode.equalsIgnoreCase("offline")) {
                networkModeValue = 0;
            } else if (NetworkMode.equalsIgnoreCase("online")) {
                networkModeValue = 1;
            } else if (NetworkMode.equalsIgnoreCase("hybrid")) {
                networkModeValue = 1;
                if (GlobalVar.ConnectionMode != 1) {
                    item.setIcon(R.drawable.cloud_online);
                } else {
                    item.setIcon(R.drawable.cloud_offline);
                    networkModeValue = 0;
                }
            }
            // Written on every call, so unmatched mode text sets ConnectionMode to 0.
            GlobalVar.ConnectionMode = networkModeValue;
        }


        public static int getIcon() {
            // This reads "network_mode", while setConnectionMode reads "NetworkMode", which this
            // method writes.
            String networkModeValue = GlobalVar.sess.get("network_mode");
            int res = 1;
            if (!"".equals(networkModeValue)) {
                // "0" gives offline, "1" gives online, and "2" gives hybrid with the online icon
                // and ConnectionMode 1. Other numbers leave res at its starting value and the
                // session unchanged.
                int n = Integer.parseInt(networkModeValue);
                System.out.print(networkModeValue);
                if (n == 0) {
                    res = R.drawable.cloud_offline;
                    GlobalVar.sess.put("NetworkMode", "offline");
                    GlobalVar.ConnectionMode = 0;
                } else if (n == 1) {
                    GlobalVar.sess.put("NetworkMode", "online");
                    res = R.drawable.cloud_online;
                    GlobalVar.ConnectionMode = 1;
                } else if (n == 2) {
                    res = R.drawable.cloud_online;
                    GlobalVar.ConnectionMode = 1;
                    if (GlobalVar.ConnectionMode == 0) {
                        res = R.drawable.cloud_offline;
                        GlobalVar.ConnectionMode = 0;
                    }
                    GlobalVar.sess.put("NetworkMode", "hybrid");
                }
            } else {
                // With an empty stored value, the icon follows the current ConnectionMode: 0 gives
                // offline and any other value gives online. The mode is then recorded as hybrid.
                res = R.drawable.cloud_online;
                if (GlobalVar.ConnectionMode == 0) {
                    res = R.drawable.cloud_offline;
                }
                GlobalVar.sess.put("NetworkMode", "hybrid");
            }
            return res;
        }
    }
}
