package com.meldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;

public class StartTest extends AppTest {

	@Test
	public void newUserReachesLogin() throws Exception {
		Activity splash = Robolectric.buildActivity(com.brametro.upperhand.athletics.SplashActivity.class).setup().get();
		assertTrue(new File(Constant.DB_PATH, "DMG.sqlite").length() > 0);
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = waitForStarted(splash);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		System.out.println("Start: the launcher reached " + next.getComponent().getShortClassName());
	}
}
