/*
 * Robolectric tests that drive the app's screens end to end. Each test calls loggedIn first, seeds
 * the SQLite database through sql with rows dated today, builds activities, clicks their views and
 * then checks the resulting text, intents, toasts, preferences and row counts. openToday builds
 * MainActivity and blocks until its dialog closes, so the dashboard fields are filled before they
 * are read. Intents a screen starts are read from its shadow and passed to the next buildActivity,
 * which chains screens the way the app would.
 */
package com.meldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/** Jobs 3-7: units and the Fitbit option, e-mail, the Today dashboard, the footer, log out. */
public class TodayTest extends AppTest {
	/**
	 * Local date as yyyy-MM-dd, the form weightlog.logtime is stored in; the food and exercise
	 * inserts add a time of day to it. JUnit makes a new instance per test, so each test takes the
	 * date when it starts.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** Runs statements on the app's database. */
	private void sql(String... statements) {
		// Opened read-write on the app's own file, so the rows are seen by the screens built
		// afterwards; statements run in the order given and the handle is closed before any
		// activity reads the file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.DB_PATH + "DMG.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		for (String s : statements) {
			db.execSQL(s);
		}
		db.close();
	}

	/** Opens Today and waits until its SyncUser reply has filled the screen. */
	private MainActivity openToday() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The dialog shown while MainActivity syncs counts as done once it is no longer
				// showing; this needs an alert dialog to have been shown by setup.
				return !ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		return main;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent chosen(Activity a) {
		// Takes the next started intent off the queue, so a second call sees the next one; the
		// mail intent must come wrapped in a chooser, and the real one is its EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void chooseUnits() throws Exception {
		loggedIn();
		// The 170 weight makes the kgs check below show that the stored number is only relabelled,
		// not converted. With the default options, the 300-minute ExerciseID 267 entry adds
		// nothing, hence "-0".
		sql("INSERT INTO weightlog (weight, logtime, deleted, entry_type) VALUES (170, '" + today + "', 1, 1)",
				"INSERT INTO Exercise_Log (ExerciseID, Exercise_Time_Minutes, Log_Date) VALUES (267, 300, '" + today + " 09:00:00')");
		assertEquals("-0", text(openToday(), R.id.textViewExercise));

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// layoutOption starts the unit screen; its intent is built into UnitSelectionActivity so
		// the screen gets the same extras as in the app.
		settings.findViewById(R.id.layoutOption).performClick();
		Intent option = shadowOf(settings).getNextStartedActivity();
		UnitSelectionActivity units = Robolectric.buildActivity(UnitSelectionActivity.class, option).setup().get();
		units.findViewById(R.id.radioKgs).performClick();
		units.findViewById(R.id.radioCm).performClick();
		units.findViewById(R.id.radioDate2).performClick();
		((CheckBox) units.findViewById(R.id.ignoreFitbit)).performClick();
		units.findViewById(R.id.buttonDone).performClick();
		assertTrue(units.isFinishing());
		// Done only finishes the screen and starts nothing, so control falls back to the settings
		// screen.
		assertNull(shadowOf(units).getNextStartedActivity());
		assertEquals("cm", settings.getSharedPreferences("unit", 0).getString("Height", ""));

		MainActivity main = openToday();
		assertEquals("170.0 kgs", text(main, R.id.textViewCurrentWeight));
		// With kg and cm chosen, the BMI line is hidden rather than shown with a value.
		assertEquals(View.GONE, main.findViewById(R.id.textViewCurrentBMI).getVisibility());
		assertEquals("-300", text(main, R.id.textViewExercise));
		MyLogActivity log = Robolectric.buildActivity(MyLogActivity.class).setup().get();
		// radioDate2 makes the log screen use the "dd MMM, yyyy" pattern for today's date.
		assertEquals(new SimpleDateFormat("dd MMM, yyyy").format(new Date()), text(log, R.id.TextViewLogDate));
	}

	@Test
	public void emailSupportAndCoach() throws Exception {
		loggedIn();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.emailLayout).performClick();
		// The login screen's mail row is checked while logged in; chosen asserts the chooser
		// wrapping.
		Intent mail = chosen(login);
		assertEquals("support@meldato.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("SeldaBex Go App Help and Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		MainActivity main = openToday();
		main.findViewById(R.id.buttonShare).performClick();
		mail = chosen(main);
		assertEquals("coach@coach.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("SeldaBex Go App Help and Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// With no active network, the same click must start nothing and show the network_msg toast
		// instead.
		shadowOf((ConnectivityManager) login.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login.findViewById(R.id.emailLayout).performClick();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(login.getString(R.string.network_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void todayDashboard() throws Exception {
		loggedIn();
		// Meal -1 links the log to its two items; servings 2 and 1 give the food total in the
		// comment below: 2 × 182 g × 0.52 = 189.28 plus 50 g × 1.55 = 77.5.
		sql("INSERT INTO Food_Log (MealID, MealDate) VALUES (-1, '" + today + " 08:00:00')",
				"INSERT INTO Food_Log_Items (MealID, FoodID, MealCode, MeasureID, NumberOfServings) VALUES (-1, 1001, 0, 1, 2)",
				"INSERT INTO Food_Log_Items (MealID, FoodID, MealCode, MeasureID, NumberOfServings) VALUES (-1, 1010, 0, 3, 1)",
				"UPDATE Food SET ServingSize = 0 WHERE FoodKey = 1010", // counted as a serving of 1
				"INSERT INTO weightlog (weight, logtime, deleted, entry_type, bodyfat) VALUES (170, '" + today + "', 1, 1, 30.5)",
				"INSERT INTO Exercise_Log (ExerciseID, Exercise_Time_Minutes, Log_Date) VALUES (260, 30, '" + today + " 09:00:00')",
				"INSERT INTO Exercise_Log (ExerciseID, Exercise_Time_Minutes, Log_Date) VALUES (257, 100, '" + today + " 10:00:00')",
				"INSERT INTO Exercise_Log (ExerciseID, Exercise_Time_Minutes, Log_Date) VALUES (259, 5000, '" + today + " 11:00:00')",
				"INSERT INTO Exercise_Log (ExerciseID, Exercise_Time_Minutes, Log_Date) VALUES (267, 300, '" + today + " 12:00:00')");
		// Walking: 1.59 × 170 × 30/60 = 135.15, plus the 100 entered, gives 235.15; the
		// 5000-minute and 300-minute entries add nothing.
		MainActivity main = openToday();
		// food: 2 medium apples (182 g, 52 kcal/100 g) + 1 large egg (50 g, 155 kcal/100 g) = 266.78
		assertEquals("+267", text(main, R.id.textViewFood));
		// exercise: walking 1.59 kcal/h/lb x 170 lb x 30 min + 100 kcal entered; steps and Fitbit left out = 235.15
		assertEquals("-235", text(main, R.id.textViewExercise));
		assertEquals("1800", text(main, R.id.textViewGoal));
		// Net is food minus exercise on the rounded figures: 267 − 235 = 32; remaining is the goal
		// minus net: 1800 − 32 = 1768.
		assertEquals("32", text(main, R.id.textViewNet));
		assertEquals("1768", text(main, R.id.textViewRemainingCal));
		assertEquals("5.9g", text(main, R.id.textViewFat));
		assertEquals("50.8g", text(main, R.id.textViewCarbs));
		assertEquals("7.2g", text(main, R.id.textViewProtein));
		// The shares match 9 kcal/g for fat and 4 for carbs and protein: 53.1, 203.2 and 28.8 of
		// 285.1 kcal give 19%, 71% and 10%.
		assertEquals("Fat: 19%", text(main, R.id.textViewFat1));
		assertEquals("Carbs: 71%", text(main, R.id.textViewCarbs1));
		assertEquals("Protein: 10%", text(main, R.id.textViewProtein1));
		assertEquals("160.0 lbs", text(main, R.id.textViewGoalWeight));
		assertEquals("170.0 lbs", text(main, R.id.textViewCurrentWeight));
		// The default units stay in pounds, so the BMI line is shown here, unlike after switching
		// to kg and cm.
		assertEquals("Current BMI:27.4", text(main, R.id.textViewCurrentBMI));
		// The trailing space is part of the expected text.
		assertEquals("Body Fat: 30.5% ", text(main, R.id.textViewBodyFat));
	}

	@Test
	public void footerOpensEachSection() throws Exception {
		loggedIn();
		// tabs[i] opens screens[i]; the walk starts on Settings, so the last step goes from Plan
		// back to Settings.
		int[] tabs = { R.id.imageViewToday, R.id.imageViewGoal, R.id.imageViewLog, R.id.imageViewPlan, R.id.imageViewSetting };
		Class<?>[] screens = { MainActivity.class, MyGoalActivity.class, MyLogActivity.class, PlanActivity.class,
				SettingActivity.class };
		Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		for (int i = 0; i < tabs.length; i++) {
			screen.findViewById(tabs[i]).performClick();
			// Each tab finishes the current screen before the next starts, so screens do not pile
			// up.
			assertTrue(screen.isFinishing());
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// asSubclass is needed because the array is Class<?>; the next screen is built from
			// the started intent so the chain continues from it.
			screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
		}
	}

	@Test
	public void logOut() throws Exception {
		loggedIn();
		sql("INSERT INTO weightlog (weight, logtime, deleted, entry_type) VALUES (170, '" + today + "', 1, 1)",
				"INSERT INTO Food_Log (MealID, MealDate) VALUES (-1, '" + today + " 08:00:00')",
				"INSERT INTO Food_Log_Items (MealID, FoodID, MealCode, MeasureID, NumberOfServings) VALUES (-1, 1001, 0, 1, 2)",
				"INSERT INTO Exercise_Log (ExerciseID, Exercise_Time_Minutes, Log_Date) VALUES (257, 100, '" + today + " 10:00:00')",
				"INSERT INTO Favorite_Food (FoodID, MeasureID) VALUES (1001, 1)",
				"INSERT INTO Messages (Id, Text, Sender, Date, Read) VALUES (1, 'Hello', 0, '0', 0)");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// layoutSendDB is the row that asks to log out.
		settings.findViewById(R.id.layoutSendDB).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to logout ?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the button posted before its effects are checked.
		ShadowLooper.idleMainLooper();
		assertFalse(ask.isShowing());
		// Declining keeps the user id, the data and the current screen.
		assertEquals("101", settings.getSharedPreferences("pref", 0).getString("UserID", ""));
		assertEquals(1, count("SELECT * FROM Food_Log_Items"));
		assertNull(shadowOf(settings).getNextStartedActivity());

		settings.findViewById(R.id.layoutSendDB).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("", settings.getSharedPreferences("pref", 0).getString("UserID", ""));
		// The value comes back as "lbs" and not the "" default, so logout writes the weight unit
		// back rather than just clearing the file.
		assertEquals("lbs", settings.getSharedPreferences("unit", 0).getString("Weight", ""));
		for (String table : new String[] { "weightlog", "Food_Log", "Food_Log_Items", "Exercise_Log", "Favorite_Food", "Messages" }) {
			assertEquals(table, 0, count("SELECT * FROM " + table));
		}
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// CLEAR_TOP makes the login screen replace the screens stacked above it.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(settings.isFinishing());
	}
}
