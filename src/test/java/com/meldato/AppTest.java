package com.meldato;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import coachserver.CoachServer;

import com.seldabex.go.util.Databasehelper;

/** Base of the job tests: a fresh database folder, and the replacement web service on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected CoachServer server;

	@Before
	public void startServer() throws Exception {
		new File(Constant.DB_PATH).mkdirs();
		// Removed so each test starts from a freshly created database.
		new File(Constant.DB_PATH, "DMG.sqlite").delete();
		// As on a device, SQLiteOpenHelper's own database folder is Constant.DB_PATH (Robolectric's is a temporary one).
		File folder = RuntimeEnvironment.getApplication().getDatabasePath("DMG.sqlite").getParentFile();
		folder.delete();
		// After the link, Databasehelper and the tests' direct openDatabase calls on
		// Constant.DB_PATH read the same file.
		Files.createSymbolicLink(folder.toPath(), new File(Constant.DB_PATH).toPath());
		// The app reaches this server through the static address.
		server = CoachServer.start(0);
		Constant.SERVER_ADDRESS = server.address();
	}

	@After
	public void stopServer() {
		// The address is static, so it is cleared before the next test.
		Constant.SERVER_ADDRESS = null;
		server.stop();
	}

	/** A logged-in device: its database created, the preferences login leaves (user 101 of the server's data), the account active. */
	protected void loggedIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The preferences below match user 101 of the server's data, so uploads land on that user.
		new Databasehelper(app).createDataBase();
		app.getSharedPreferences("pref", 0).edit().putString("UserID", "101").putString("Token", "DEMO-TOKEN-101")
				.putString("CompanyID", "7").putString("Email1", "coach@coach.example")
				.putString("Email2", "dana@client.example").putBoolean("Status", true).commit();
		app.getSharedPreferences("unit", 0).edit().putString("Weight", "lbs").putString("Height", "inches")
				.putString("Date", "mm/dd/yyyy").commit();
		server.activate("DEMO-KEY");
	}

	/** Counts the rows a query gives on the app's database. */
	protected int count(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.DB_PATH + "DMG.sqlite", null, SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor c = db.rawQuery(sql, null);
			int n = c.getCount();
			c.close();
			return n;
		} finally {
			db.close();
		}
	}

	/** Runs the main looper while background tasks work, until the condition holds (20 s at most). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// 1000 rounds of 20 ms give the 20 s limit. The looper is idled before each check, so
		// callbacks posted by background tasks have run.
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits until the activity starts another one, and returns its intent. */
	protected Intent waitForStarted(final Activity activity) throws Exception {
		// An array, because the anonymous Callable cannot assign a local variable, only write into
		// a final one's contents.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the intent off the queue, so it is kept here to be
				// returned.
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}
}
