/*
 * Logs the user out after a long stretch without interaction. touch, called from
 * onUserInteraction, onCreate and onResume, stamps lastUsed; a ClientThread polls the gap every
 * second and, once it exceeds Period, sets stop and posts a message whose handler runs moveIntent
 * to clear the login state and open the login screen in a fresh task. Activities share one
 * broadcast action: each onCreate sends it, and every registered receiver sets its own stop flag,
 * ending that activity's watcher. The volatile stop flag and the watcher reference together decide
 * when a loop ends, and onResume starts a new watcher only when stop is true and no process is
 * flagged.
 */
package com.app.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.sys.GlobalVar;
import com.mobile.ussi.login;

public class BaseActivityIdle extends AppCompatActivity {

    int Period ; //milisecond
    private long lastUsed;
    Boolean onprocesing = false;
    volatile Boolean stop=true;
    /**
     * Holds the most recently started thread; an older thread sees watcher != this and leaves its
     * loop, so starting a new one retires the previous.
     */
    private volatile ClientThread watcher;
    public String Action ="com.app.general.StopThreed";
    private Context context;
    private String activityNm="";
    private View view;
    public BroadcastReceiver receiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this instance's flag changes; its watcher exits at its next loop check, within
            // about a second.
            stop = true;
            Log.i("baseactivity",activityNm+"Intent receiver");

        }
    };

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;

        activityNm = getIntent().getStringExtra("ACTIVITY_NAME");
        try{
            // 50000 times 1000 gives 50,000,000 ms, that is 50,000 seconds or roughly 13.9 hours
            // of idling before logout.
            Period = 50000;
            Period =Period*1000;
        }catch (Exception e){
        }
        stop = true;
        // the watcher onResume starts measures from lastUsed, so it must not start from 0
        touch();
        // tell the other idle watchers to stop before starting this one
        Intent Intent =  new Intent();
        Intent.setAction(Action);
        sendBroadcast(Intent);

        // Registered after the broadcast above, so a later activity's onCreate broadcast is what
        // stops this activity's watcher.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(Action);
        registerReceiver(receiver,intentFilter);
        Log.i("baseactivity",activityNm+">> on create"+stop);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        stop = true;
        unregisterReceiver(receiver);
    }

    /**
     * Registers ownReceiver for broadcasts of this app alone (from Android 13 no other app reaches
     * it), dropping an earlier registration of the same receiver first.
     */
    protected void registerOwnReceiver(BroadcastReceiver ownReceiver, IntentFilter filter) {
        // Unregistering first keeps a repeated call from registering the same receiver twice.
        releaseReceiver(ownReceiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(ownReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(ownReceiver, filter);
    }

    /** Unregisters ownReceiver when it is registered. */
    protected void releaseReceiver(BroadcastReceiver ownReceiver) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is ignored so this can be called unconditionally.
        try {
            unregisterReceiver(ownReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    public void setOnprocesing(Boolean onprocesing){
        this.onprocesing=onprocesing;
    }
    /**
     * Restarts idle timing from now and launches a fresh watcher, which replaces any running one
     * through the watcher field.
     */
    public void starReceiver(){
        lastUsed = System.currentTimeMillis();
        stop = false;
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(Action);
        registerReceiver(receiver,intentFilter);
        ClientThread cThread = new ClientThread();
        watcher = cThread;
        cThread.start();
    }

    /**
     * Setting stop ends the running watcher's loop, and it then posts a message with what 0, which
     * only logs.
     */
    public void stopReceiver(){
        stop = true;
        unregisterReceiver(receiver);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        touch();
    }


    /**
     * Call this on creating of activities and on important interactions
     */
    public void touch() {
        lastUsed = System.currentTimeMillis();
        Log.i("baseactivity","touch");
    }


    /**
     * NEW_TASK with CLEAR_TASK drops the existing back stack, leaving the login screen as the only
     * activity; st_login is set to "0" in the session alongside the GlobalVar flags.
     */
    public void moveIntent(){
        GlobalVar.isLogin = false;
        GlobalVar.isAdmin = false;
        Intent intentlogout = new Intent(context, login.class);
        GlobalVar.sess.put("st_login", "0");
        intentlogout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentlogout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentlogout.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        finish();
        startActivity(intentlogout);
        Log.i("baseactivity","keluar");
    }

    @Override
    protected void onResume(){
        super.onResume();
        Log.i("baseactivity",activityNm+">> on resume :"+stop);
        // While a process is flagged through setOnprocesing, no watcher is started and lastUsed is
        // not refreshed here.
        if(onprocesing==true){
            return;
        }
        // A watcher starts only when stop is true, so resuming while one already runs does not add
        // a second.
        if((stop==true)){
            stop = false;
            ClientThread cThread = new ClientThread();
            watcher = cThread;
            cThread.start();

        }
        touch();
    }

    // polls the idle time every second and logs out once it exceeds Period
    public class ClientThread extends Thread {
        public void run() {
            if(Period>0) {
                long idle ;
                Message msg;
                // One message is obtained up front; what stays 0 unless the idle limit is passed,
                // so only a timeout leads to logout.
                msg = Message.obtain();
                msg.what = 0;
                Log.i("baseactivity ",activityNm+" sebelum looping");
                while (!stop && watcher == this) {
                    // Idle time is measured before the one-second sleep, so logout follows up to
                    // about a second after the limit is crossed.
                    idle = System.currentTimeMillis() - lastUsed;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.d("cek","Waiter interrupted!");
                    }
                    Log.i("baseactivity",activityNm+">>logthreed " +idle+":"+Period);
                    if (idle > Period) {
                        msg.what = 1;
                        stop = true;
                        Log.i("baseactivity","Threed stop true");
                    }
                }
                Log.i("baseactivity ",activityNm+" sesudah looping");
                // Sent whenever the loop ends, whether by timeout, a stop request or being
                // replaced as watcher.
                handler.sendMessage(msg);
            }else{
                // A Period of zero or less disables the idle check entirely.
                stop = true;
            }
        }

        /**
         * A no-argument Handler binds to the Looper of the thread that creates it; the field is
         * set when ClientThread is constructed in onResume or starReceiver, so handleMessage runs
         * there rather than on the watcher thread.
         */
        public Handler handler = new Handler(){
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    moveIntent();
                }
                Log.i("baseactivity ",activityNm+" cek msg what");
            }
        };
    }


}
