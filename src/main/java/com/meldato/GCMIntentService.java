/*
 * Handles GCM push callbacks. On registration it stores the registration ID in the private "pref"
 * SharedPreferences. On each message it reads the "message" extra and checks whether MailActivity
 * is the top activity of the first running task. If so, it relaunches MailActivity with flags that
 * reuse the running instance; otherwise it constructs UpdateMessageCounter when MainActivity is on
 * top, then posts a notification that opens MailActivity only when a UserID is saved.
 */
package com.meldato;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";
	Context mContext = null;
 

	/**
	 * The string passed to the superclass is the sender ID this service registers with.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.e(TAG, "Device registered");
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// Saved under "RegId" in the same private "pref" file that generateNotification reads;
		// commit writes synchronously before returning.
		edit.putString("RegId", registrationId);
		edit.commit();

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		// Only logs; nothing stored locally is cleared on unregistration.
		if (!GCMRegistrar.isRegisteredOnServer(context)) {
			Log.e(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		mContext =context;
		String message = "";

		Bundle bundle = intent.getExtras();
		Log.e("bundle", bundle + "");
		try {

			// If the intent has no extras, bundle is null and the exception is caught, leaving
			// message as the empty string.
			message = bundle.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isActivityRunning()) {
			Log.e("log_tag", "Activity is running");
			Intent intentConv = new Intent(context,MailActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses a running MailActivity instead of stacking a new
			// one; NEW_TASK is needed to start an activity from a service context.
			intentConv.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentConv);
		} else {
			Log.e("log_tag", "Activity is not");
			if (isMainActivityRunning()) {
				// Constructed with the context and not kept; only its constructor's effects matter
				// here.
				new UpdateMessageCounter(context);
			}
			generateNotification(context, message);
		}

	}

	/**
	 * Converts the top activity of the first task from getRunningTasks to its ComponentName string
	 * and compares it with MailActivity's component string, ignoring case; the loop runs once,
	 * with i = 0.
	 */
	public boolean isActivityRunning() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> activitys = activityManager
				.getRunningTasks(Integer.MAX_VALUE);

		boolean isActivityFound = false;

		for (int i = 0; i < 1; i++) {

			if (activitys
					.get(i)
					.topActivity
					.toString()
					.equalsIgnoreCase(
							"ComponentInfo{com.seldabex.go/com.seldabex.go.MailActivity}")) {
				isActivityFound = true;
			}
		}

		return isActivityFound;
	}

	/**
	 * Same check as isActivityRunning, made against MainActivity's component string.
	 */
	public boolean isMainActivityRunning() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> activitys = activityManager
				.getRunningTasks(Integer.MAX_VALUE);

		boolean isActivityFound = false;

		for (int i = 0; i < 1; i++) {

			if (activitys
					.get(i)
					.topActivity
					.toString()
					.equalsIgnoreCase(
							"ComponentInfo{com.seldabex.go/com.seldabex.go.MainActivity}")) {
				isActivityFound = true;
			}
		}

		return isActivityFound;
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 * 
	 * @param context
	 */
	private static void generateNotification(Context context, String message) {
		int icon;

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		icon = R.drawable.ic_launcher;

		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
				context);

		String title = context.getResources().getString(R.string.app_name);

		mNotifyBuilder.setContentTitle(title);
		mNotifyBuilder.setContentText(message);
		mNotifyBuilder.setSmallIcon(icon);
		mNotifyBuilder.setTicker(message);

		PendingIntent intent = null;

		// Without a saved UserID the content intent stays null, so tapping the notification opens
		// no activity.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"pref", Context.MODE_PRIVATE);
		try {
			if (sharedPreferences.getString("UserID", "").length() > 0) {
				Intent notificationIntent = new Intent(context,
						MailActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request code 0 with FLAG_UPDATE_CURRENT makes each notification share one
				// PendingIntent, updated with the latest Intent.
				intent = PendingIntent.getActivity(context, 0,
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			}

			mNotifyBuilder.setAutoCancel(true);
			mNotifyBuilder.setContentIntent(intent);

			// Applies the default sound, vibration and lights.
			mNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);

			// The ID is the current time cast to int, so each message gets its own notification
			// instead of replacing the last; two messages in the same millisecond would share one.
			mNotificationManager.notify((int) System.currentTimeMillis(),
					mNotifyBuilder.build());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
