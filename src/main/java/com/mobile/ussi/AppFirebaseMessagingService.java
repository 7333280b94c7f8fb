/*
 * Receives Firebase data messages and forwards them inside the app. Each message's data map goes
 * to processMessage, which stores a row in the request table when the action is
 * "OTORISATOR_ACTIVITY". It then broadcasts every key/value pair as string extras under one of two
 * intent actions. sendNotification builds a system notification from the same map, with sound,
 * lights, vibration, a tap target and a brief screen wake-up, and isInteractive and nextId support
 * it.
 */
package com.mobile.ussi;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.app.general.Session;
import com.app.sys.StringUtils;
import com.db.crud.RequestRecord;
import com.db.crud.TableRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppFirebaseMessagingService  extends FirebaseMessagingService{
    private final String TAG="IBSOTORISATOR";
    private final int notificationID=25031987;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getData().toString());
        Map<String, String> messageBody=remoteMessage.getData();
        processMessage(messageBody);
    }

    private void processMessage(Map<String, String> messageBody){

        Session session=new Session(this);
        String notifAction=messageBody.get("action");
        String intentAction="";
        // The literal is the receiver of equalsIgnoreCase, so a missing "action" key falls through
        // to USER_ACTION instead of throwing.
        if("OTORISATOR_ACTIVITY".equalsIgnoreCase(notifAction)){
            intentAction="ibsotorisator.ussi.com.ibsotorisator.OTORISATOR_ACTION";
            saveRequest(messageBody);
        }else {
            intentAction = "ibsotorisator.ussi.com.ibsotorisator.USER_ACTION";
        }
        Intent broadcastIntent=new Intent(intentAction);
        // Setting the package delivers the broadcast only to receivers in this app.
        broadcastIntent.setPackage(getPackageName());
        Iterator iter=messageBody.entrySet().iterator();
        // Every data pair is copied as a String extra, so receivers read them with getStringExtra
        // under the same keys.
        while(iter.hasNext()){
            Map.Entry mEntry=(Map.Entry)iter.next();
            broadcastIntent.putExtra((String)mEntry.getKey(),(String)mEntry.getValue());
        }
        sendBroadcast(broadcastIntent);
    }

    // A request sent to this device as otorisator is kept in the request log (TableRequest),
    // unread (Status 0) until it is answered by its request code and token.
    private void saveRequest(Map<String, String> messageBody){
        RequestRecord record = new RequestRecord();
        try {
            // Integer.parseInt throws NumberFormatException both for non-numeric text and for a
            // missing key; either way the user id is left unset while the rest of the record is
            // still saved.
            record.setUserId(Integer.parseInt(messageBody.get("sender_uid")));
        } catch (NumberFormatException e) {
        }
        record.setName(messageBody.get("full_name"));
        record.setRequestDate(StringUtils.getFormattedDate("yyyy-MM-dd HH:mm:ss"));
        record.setRequestCode(messageBody.get("request_code"));
        record.setRequestMessage(messageBody.get("request_message"));
        record.setToken(messageBody.get("token"));
        record.setStatus(0);
        new TableRequest(this).addRecord(record);
    }

    private void sendNotification(Map<String, String> messageBody){
        String notifTittle=messageBody.get("title");
        String notifText=messageBody.get("body");
        String action=messageBody.get("action");
        // Falls back from the notification sound to the ringtone and then to the alarm sound when
        // no default is configured.
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(defaultSoundUri==null){
            defaultSoundUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            if (defaultSoundUri==null){
                defaultSoundUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
        }
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this);
        nBuilder.setContentTitle(notifTittle);
        nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notifText));
        nBuilder.setTicker(notifTittle);
        nBuilder.setSmallIcon(R.mipmap.ic_launcher);
        nBuilder.setSound(defaultSoundUri);
        nBuilder.setAutoCancel(true);//notif clear when touch
        nBuilder.setLights(Color.BLUE, 500, 500);
        boolean withVibrate=true;
        if((Vibrator) getSystemService(VIBRATOR_SERVICE)==null)withVibrate=false;
        if(withVibrate) {
            if (Build.VERSION.SDK_INT > 11) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                try {
                    if (vibrator.hasVibrator()) {
                        // Durations in milliseconds alternate between wait and vibrate: start at
                        // once, buzz 100, pause 100, buzz 500, then 100/100 pulses and a final
                        // 500, for 1700 ms in all.
                        long[] pattern = {0, 100, 100, 500, 100, 100, 100, 100, 100, 500};
                        nBuilder.setVibrate(pattern);
                    }
                } catch (Exception fe) {

                }
            }
            Intent intentres=null;
            Class<?> pageClass=null;
            if(action.equalsIgnoreCase("OTORISATOR_ACTIVITY")){
                pageClass = login.class;
            }else {
                pageClass=login.class;
            }
            intentres = new Intent(this, pageClass);
            Iterator iter=messageBody.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry mEntry=(Map.Entry)iter.next();
                intentres.putExtra((String)mEntry.getKey(),(String)mEntry.getValue());
            }
            // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target activity is
            // brought forward and receives the extras through onNewIntent instead of a new
            // instance being stacked.
            intentres.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(pageClass);
            stackBuilder.addNextIntent(intentres);
            int rqc = 0;
            // Request code 0 with FLAG_UPDATE_CURRENT makes these notifications share one
            // PendingIntent, whose extras are replaced by those of the latest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, rqc, intentres, PendingIntent.FLAG_UPDATE_CURRENT);
            nBuilder.setContentIntent(pendingIntent);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A random id from nextId lets successive notifications stand side by side instead of
            // replacing one another, unless two ids happen to match.
            mNotificationManager.notify(nextId(), nBuilder.build());

            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = isInteractive(pm);
            if (!isScreenOn) {
                // This runs only when the screen is off: the full wake lock with
                // ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE keeps it lit
                // briefly after both locks, each capped at 10000 ms, are released right away.
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "IBSAUTHLOCK");
                wl.acquire(10000);
                PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "IBSAUTHCPULOCK");
                wl_cpu.acquire(10000);
                wl.release();
                wl_cpu.release();
            }
        }
    }

    /**
     * Check if the screen is on, supporting different methods for different Android version
     * @param pm PowerManager
     * @return true if the screen is on
     */
    public static boolean isInteractive(PowerManager pm) {
        // isInteractive exists from API level 20, and older devices use isScreenOn.
        return Build.VERSION.SDK_INT >= 20 ? pm.isInteractive() : pm.isScreenOn();
    }

    private int nextId(){
        final int min=1000;
        final int max=66000;
        final Random rng=new Random();
        // nextInt(65001) yields 0..65000, so ids range from 1000 to 66000 inclusive.
        final int next =rng.nextInt(max-min+1)+min;
        return next;
    }

    private boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From API level 21 the app counts as in the foreground when any process at
        // IMPORTANCE_FOREGROUND lists its package; earlier versions compare the package of the top
        // activity of the most recent task.
        if(Build.VERSION.SDK_INT > 20){
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses){
                if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    for(String activeProcess : processInfo.pkgList){
                        if(activeProcess.equals(context.getPackageName())){
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        else {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }
        return isInBackground;
    }
}
