/*
 * Static helpers for loading an asset typeface, reading the telephony device ID and checking
 * runtime permissions. The permission checks return true below API 23, where permissions are
 * granted at install, and otherwise test each permission and fire a request when any is missing.
 * getDeviceID uses checkPermission, so on its first call without READ_PHONE_STATE it starts the
 * request and returns null.
 */
package com.app.general;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

public class CallFun {

    public static Typeface setfont(Context context, String font){
        // The font name is resolved under the assets fonts folder; "a.ttf" loads "fonts/a.ttf".
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
        return tf;
    }

    /**
     * Returns null when the permission is still missing, when the request was just fired, or when
     * the telephony call throws SecurityException.
     */
    public static String getDeviceID(Context ctx, Activity act){
        String result=null;
        if ( Build.VERSION.SDK_INT >= 23) {
            String[] permission ={Manifest.permission.READ_PHONE_STATE};
            if(checkPermission(act,permission,ctx)){
                TelephonyManager mngr = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    result= mngr.getDeviceId();
                } catch (SecurityException e) {
                    result = null;
                }
            }
        }else{
            TelephonyManager mngr = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
            result= mngr.getDeviceId();
        }
        return result;

    }

    /**
     * Returns false right after requesting; the user's answer arrives later in the activity's
     * permission-result callback with request code 1, so callers must ask again afterwards.
     */
    public static Boolean checkPermission(Activity activity, String[] PERMISSIONS, Context ctx){
            if (Build.VERSION.SDK_INT >= 23)//Android Marshmallow
            {
                int PERMISSION_ALL = 1;
                if (!hasPermission(ctx, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_ALL);
                    return false;
                } else return true;
            } else return true;
    }

    /**
     * True only when every listed permission is granted; a null context, null list or API below 23
     * also yields true.
     */
    private static boolean hasPermission(Context ctx, String... permissions) {
        if ( Build.VERSION.SDK_INT >= 23 && ctx != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same flow as checkPermission, fixed to READ_PHONE_STATE with request code 1.
     */
    public static Boolean check_rps_permission(Context context,Activity activity){
    Boolean result = false;

            if (Build.VERSION.SDK_INT >= 23)//Android Marshmallow
            {
                int PERMISSION_ALL = 1;
                String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
                if(!has_permission(context, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_ALL);
                }else{
                    result = true;
                }
            } else {
                result = true;
            }
    return result;
    }

    /**
     * Public counterpart of hasPermission with the same rules, so other classes can test without
     * triggering a request.
     */
    public static boolean has_permission(Context context, String... permissions) {
        if ( Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


}
