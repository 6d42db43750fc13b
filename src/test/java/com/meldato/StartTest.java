/*
 * Robolectric start-up tests through the splash screen: a new user reaches login and a returning
 * user reaches the main screen. Each test sets up the splash screen, advances the clock two
 * seconds and checks the next started activity. For the returning user the main screen is then run
 * to confirm that the registration id reached the server and the profile was synced.
 */
package com.meldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

public class StartTest extends AppTest {

	@Test
	public void newUserReachesLogin() throws Exception {
		Activity splash = Robolectric.buildActivity(com.brametro.upperhand.athletics.SplashActivity.class).setup().get();
		// The database file exists and is non-empty as soon as the splash screen is set up.
		assertTrue(new File(Constant.DB_PATH, "DMG.sqlite").length() > 0);
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = waitForStarted(splash);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		System.out.println("Start: the launcher reached " + next.getComponent().getShortClassName());
	}

	@Test
	public void returningUserReachesToday() throws Exception {
		loggedIn();
		final Activity splash = Robolectric.buildActivity(com.brametro.upperhand.athletics.SplashActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.getSharedPreferences("pref", 0).getString("RegId", "").length() > 0;
			}
		});
		final String regId = splash.getSharedPreferences("pref", 0).getString("RegId", "");
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = waitForStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		final MainActivity today = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both the device token on the server and the goal of 1800 on screen must appear.
				// SyncUser stored BMR 1800 and a weight goal of 160 locally.
				return server.user("101").getAsJsonArray("DeviceTokens").toString().contains(regId)
						&& "1800".equals(((TextView) today.findViewById(R.id.textViewGoal)).getText().toString());
			}
		});
		assertTrue(server.calls().contains("SyncUser"));
		assertEquals(1, count("SELECT * FROM user WHERE BMR = 1800 AND weight_goal = 160"));
		System.out.println("Start: a returning user reached " + next.getComponent().getShortClassName());
	}
}
