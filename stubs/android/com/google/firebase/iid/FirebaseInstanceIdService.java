// Stand-in for Firebase's FirebaseInstanceIdService: only the members this app calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs onTokenRefresh when started with the token-refresh action (FirebaseInstanceId does that
 * when it makes the token). The manifest declares the app's subclass with an intent filter for
 * "com.google.firebase.INSTANCE_ID_EVENT".
 */
public class FirebaseInstanceIdService extends Service {

    /**
     * Called when the token has been made or changed; read it with FirebaseInstanceId.getToken().
     */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && FirebaseInstanceId.ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
