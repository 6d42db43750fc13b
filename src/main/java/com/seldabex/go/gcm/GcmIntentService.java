/*
 * Handles one incoming GCM message on the IntentService worker thread. It reads the "message"
 * extra, then checks which activity tops the first running task. If MailActivity is on top it is
 * brought forward again; otherwise a system notification is posted, and UpdateMessageCounter is
 * constructed first when MainActivity is on top. Both checks build a ComponentInfo string from
 * Constant.PKG_NAME and compare it with the task's top activity.
 */
package com.seldabex.go.gcm;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.meldato.Constant;
import com.meldato.MailActivity;
import com.meldato.R;
import com.meldato.UpdateMessageCounter;

import java.util.List;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for
 * this service while the service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {

    public static int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder builder;
    private static final String TAG="GCMIntentService";
    private SharedPreferences pref;


    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GoogleCloudMessaging.getInstance(this);

        Log.i(TAG, "Received message");
        Bundle extras = intent.getExtras();
        Log.e("bundle" ,"" +extras);
        // Stays empty if reading the extras throws (for example when the intent has no extras);
        // getString returns null when the key is absent, so message can also be null.
        String message="";
        try{
            message = extras.getString("message");
        }
        catch(Exception e){
            e.printStackTrace();
        }

        if(isActivityRunning()){
            Log.e("log_tag","Activity is running");

            Intent intentConv = new Intent(this, MailActivity.class);
            // NEW_TASK is needed to start an activity from a Service context; CLEAR_TOP with
            // SINGLE_TOP reuses an existing MailActivity instance instead of stacking a new one.
            intentConv.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentConv);

        }
        else{
            Log.e("log_tag","Activity is not");
            if(isMainActivityRunning()){
                // Only the constructor's effects are used; the object is not kept.
                new UpdateMessageCounter(this);
            }
            generateNotification(this,message);
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    /**
     * True only when MailActivity is the top activity of the first task that ActivityManager
     * reports.
     */
    public boolean isActivityRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> activitys = activityManager.getRunningTasks(Integer.MAX_VALUE);
        boolean isActivityFound = false;

        // The bound of 1 means only index 0, the first task in the returned list, is examined.
        for (int i = 0; i < 1; i++) {
            // ComponentName.toString gives "ComponentInfo{package/class}", so the expected string
            // is built in that form and compared ignoring case.
            if (activitys.get(i).topActivity.toString().equalsIgnoreCase("ComponentInfo{" + Constant.PKG_NAME + "/com.meldato.MailActivity}")) {
                isActivityFound = true;
            }
        }

        return isActivityFound;
    }
    /**
     * Same check as isActivityRunning, but against MainActivity.
     */
    public boolean isMainActivityRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> activitys = activityManager.getRunningTasks(Integer.MAX_VALUE);
        boolean isActivityFound = false;

        for (int i = 0; i < 1; i++) {
            if (activitys.get(i).topActivity.toString().equalsIgnoreCase("ComponentInfo{" + Constant.PKG_NAME + "/com.meldato.MainActivity}")) {
                isActivityFound = true;
            }
        }

        return isActivityFound;
    }

    /**
     * Posts a notification whose title is the app name and whose text and ticker are the message.
     */
    private static void generateNotification(Context context, String message){
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.ic_launcher;
        NotificationCompat.Builder mNotifyBuilder;
        mNotifyBuilder = new NotificationCompat.Builder(context);
        {
            String title = context.getResources().getString(R.string.app_name);
            mNotifyBuilder.setContentTitle(title);
            mNotifyBuilder.setContentText(message);
            mNotifyBuilder.setSmallIcon(icon);
            mNotifyBuilder.setTicker(message);
            PendingIntent intent = null;

            SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            try{
                // With no stored UserID the PendingIntent stays null, so the notification carries
                // no tap action.
                if(pref.getString("UserID", "").length()>0)
                {
                    Intent notificationIntent = new Intent(context, MailActivity.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                    // PendingIntent to MailActivity.
                    intent = PendingIntent.getActivity(context,0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                }
                mNotifyBuilder.setAutoCancel(true);
                mNotifyBuilder.setContentIntent(intent);
                mNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);
                // The id is the current time cast to int (its low 32 bits), so notifications
                // posted at different milliseconds get different ids and accumulate rather than
                // replace each other.
                mNotificationManager.notify((int)System.currentTimeMillis(), mNotifyBuilder.build());
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
