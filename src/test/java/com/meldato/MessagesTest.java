/*
 * Robolectric tests of messaging with the coach: the Mail screen's bubble list, sending a message,
 * the unread badge on the main screen, and GCM pushes that either raise a notification or open
 * Mail. Both tests start from loggedIn and the test server. They check results in three places:
 * the views on screen, rows counted in the local Messages table, and the server's stored user JSON
 * and call log. The helpers bubbles, push and onTop cover the drawn conversation, an incoming push
 * broadcast, and which activity getRunningTasks reports as on top.
 */
package com.meldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.seldabex.go.gcm.GcmIntentService;
import com.readystatesoftware.viewbadger.BadgeView;

public class MessagesTest extends AppTest {

	/** The texts of the message bubbles on the Mail screen, in order, each marked "me:" or "coach:". */
	static List<String> bubbles(MailActivity mail) {
		// Each child of the container is one bubble. A child holding msg_sent is the user's and
		// one holding msg_recieved is the coach's. A child with neither is skipped, so the list
		// can be shorter than getChildCount.
		ViewGroup container = (ViewGroup) mail.findViewById(R.id.message_container);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < container.getChildCount(); i++) {
			View v = container.getChildAt(i);
			TextView sent = (TextView) v.findViewById(R.id.msg_sent);
			TextView received = (TextView) v.findViewById(R.id.msg_recieved);
			if (sent != null) {
				out.add("me:" + sent.getText());
			} else if (received != null) {
				out.add("coach:" + received.getText());
			}
		}
		return out;
	}

	@Test
	public void messagesWithTheCoach() throws Exception {
		loggedIn();
		// Static fields survive between tests in one JVM, so this flag is reset before the main
		// screen is built.
		ContainerActivity.flag = 0;
		ActivityController<MainActivity> today = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The account's three messages from the server must be stored locally before the
				// badge is read.
				return count("SELECT * FROM Messages") == 3;
			}
		});
		// Pausing and resuming redraws the badge now that the messages are stored. The expected 2
		// matches the two coach bubbles among the three stored messages; the third is the user's
		// own.
		today.pause().resume();
		BadgeView badge = MainActivity.badge5;
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());

		// This is added after the first download, so it only shows if opening Mail fetches again;
		// the wait for four bubbles proves that it does.
		server.addCoachMessage("DEMO-KEY", "Drink more water.");
		today.get().findViewById(R.id.buttonMail).performClick();
		// Robolectric records started activities instead of launching them, so the recorded intent
		// is fed into a fresh MailActivity.
		final MailActivity mail = Robolectric
				.buildActivity(MailActivity.class, shadowOf(today.get()).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bubbles(mail).size() == 4;
			}
		});
		assertEquals("[coach:Welcome to the program, Dana! Your first meal plans are ready., "
				+ "me:Thanks! Can I swap the salmon for chicken?, coach:Yes, use Exchange Food on the planned item., "
				+ "coach:Drink more water.]", bubbles(mail).toString());
		// Opening Mail marks every stored message read.
		assertEquals(0, count("SELECT * FROM Messages WHERE Read = 0"));

		mail.findViewById(R.id.buttonSend).performClick();
		// Empty text is refused with a toast and, as the later frequency check shows, makes no
		// SendMessage call.
		assertEquals("Message must not blank", ShadowToast.getTextOfLatestToast());
		((EditText) mail.findViewById(R.id.editTextSendMsg)).setText("  Chicken it is.  ");
		mail.findViewById(R.id.buttonSend).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bubbles(mail).size() == 5;
			}
		});
		// The surrounding spaces are trimmed in the bubble, the server copy and the local row, and
		// the input is cleared afterwards.
		assertEquals("me:Chicken it is.", bubbles(mail).get(4));
		assertTrue(server.user("101").getAsJsonArray("Messages").toString().contains("\"Chicken it is.\""));
		assertEquals(1, count("SELECT * FROM Messages WHERE Sender = 101 AND Text = 'Chicken it is.'"));
		assertEquals("", ((EditText) mail.findViewById(R.id.editTextSendMsg)).getText().toString());
		assertEquals(1, Collections.frequency(server.calls(), "SendMessage"));

		server.addCoachMessage("DEMO-KEY", "Great, see you Monday.");
		// An explicit broadcast to MyBroadcastReceiver triggers a fetch. The new coach message
		// (Sender 0, unlike the user's 101) is stored unread, because Mail only marked messages
		// read when it opened.
		mail.sendBroadcast(new Intent(mail, MyBroadcastReceiver.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count("SELECT * FROM Messages WHERE Sender = 0 AND Read = 0 AND Text = 'Great, see you Monday.'") == 1;
			}
		});
	}

	/** GCM delivers a push: an ordered broadcast to the app's receiver; the service it starts is run. */
	private void push(String message) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The RECEIVE action, the app's category and the message, from and collapse_key extras
		// mimic a GCM push.
		app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.meldato")
				.putExtra("message", message).putExtra("from", "YOUR_GCM_SENDER_ID")
				.putExtra("collapse_key", "do_not_collapse"), null);
		// Idling the main looper lets the receiver run. It must start GcmIntentService, and that
		// service is then created and run through startCommand by hand.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
	}

	/** What getRunningTasks reports: the app's task, with this screen on top. */
	private void onTop(Class<?> screen) {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, com.brametro.upperhand.athletics.SplashActivity.class);
		task.topActivity = new ComponentName(app, screen);
		// The list replaces whatever the shadow ActivityManager held before, so each call sets the
		// top screen seen by the next push.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	@Test
	public void pushFromTheCoach() throws Exception {
		loggedIn();
		final Application app = RuntimeEnvironment.getApplication();
		final SharedPreferences pref = app.getSharedPreferences("pref", 0);
		Activity splash = Robolectric.buildActivity(com.brametro.upperhand.athletics.SplashActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The splash screen stores a registration id under RegId, and later steps compare
				// the server's tokens against it.
				return pref.getString("RegId", "").length() > 0;
			}
		});
		final String regId = pref.getString("RegId", "");
		// Advancing the clock two seconds lets the splash screen's delayed work run, so it starts
		// its next screen.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Robolectric.buildActivity(MainActivity.class, waitForStarted(splash)).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.user("101").getAsJsonArray("DeviceTokens").contains(new JsonPrimitive(regId));
			}
		});

		server.addCoachMessage("DEMO-KEY", "Your new plan is ready.");
		// With Main on top, the push raises one notification and also stores the message unread.
		onTop(MainActivity.class);
		push("Your new plan is ready.");
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notifications.size() == 1
						&& count("SELECT * FROM Messages WHERE Text = 'Your new plan is ready.' AND Read = 0") == 1;
			}
		});
		Notification n = notifications.getAllNotifications().get(0);
		assertEquals("Your new plan is ready.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Sending the notification's content intent opens Mail.
		n.contentIntent.send();
		assertEquals(MailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// With Mail already on top, the second push opens Mail instead of posting a notification,
		// so the count stays at one.
		onTop(MailActivity.class);
		push("Still there?");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent opened = shadowOf(app).peekNextStartedActivity();
				return opened != null && opened.getComponent().getClassName().equals(MailActivity.class.getName());
			}
		});
		assertEquals(1, notifications.size());
	}
}
