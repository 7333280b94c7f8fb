// Stand-in for Firebase's FirebaseInstanceId: only the members this app calls. No push service is
// behind it: the token is a random UUID made on this device once and kept in its preferences.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    /** The action FirebaseInstanceIdService answers with onTokenRefresh. */
    static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String PREFS = "com.google.firebase.iid.standin";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /**
     * The instance for this application.
     */
    public static synchronized FirebaseInstanceId getInstance() {
        Context app = currentApplication();
        if (instance == null || instance.context != app) {
            instance = new FirebaseInstanceId(app);
        }
        return instance;
    }

    /**
     * The application of this process. The real library gets it from a content provider it adds
     * to the manifest; this stand-in asks the process's ActivityThread for it.
     */
    private static Context currentApplication() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                return app;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FirebaseInstanceId needs the application context", e);
        }
        throw new IllegalStateException("FirebaseInstanceId needs the application context");
    }

    /**
     * The token of this device. The first call makes and stores it and tells the app's
     * FirebaseInstanceIdService (onTokenRefresh).
     */
    public String getToken() {
        boolean created = false;
        String token;
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).commit();
                created = true;
            }
        }
        if (created) {
            try {
                context.startService(new Intent(ACTION_TOKEN_REFRESH).setPackage(context.getPackageName()));
            } catch (RuntimeException e) {
                // no service declared for the action, or background starts not allowed
            }
        }
        return token;
    }
}
