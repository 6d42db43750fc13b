package com.meldato;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shared setup of the log tests: user 101's device holding its log of 2 Feb 2015 (as the server has it: meal 9001)
 * and of 3 Feb, with My Log left on 2 Feb; and helpers that act on the screens.
 */
public abstract class LogDay extends AppTest {
	/**
	 * This is local noon, so the instant can shift by up to twelve hours either way and still fall
	 * on 2 Feb.
	 */
	static final long FEB_2 = noon(2015, 2, 2);

	@Before
	public void device() throws Exception {
		// The UPDATE below changes nothing unless user row 1 already exists, so this comes first.
		loggedIn();
		// The LogTest gram targets follow from these values: carbs 1800 × 40% / 4 = 180 g, protein
		// 1800 × 30% / 4 = 135 g, fat 1800 × 30% / 9 = 60 g. Weight 172 sets the exercise
		// calories. Items of meal 9001 belong to 2 Feb, and item 5, in 9002, to 3 Feb.
		sql("UPDATE user SET BMR = 1800, CarbRatio = 40, ProteinRatio = 30, FatRatio = 30 WHERE id = 1",
				"INSERT INTO weightlog VALUES (1, 172, '2015-02-02', 1, 0, 30.8)",
				"INSERT INTO Food_Log VALUES (9001, '2015-02-02 00:00:00'), (9002, '2015-02-03 00:00:00')",
				"INSERT INTO Food_Log_Items VALUES (1, 9001, 1006, 0, 4, 1, ''), (2, 9001, 1002, 0, 1, 1, ''),"
						+ " (3, 9001, 1009, 2, 5, 4, ''), (4, 9001, 1004, 2, 4, 1, ''), (5, 9002, 1002, 0, 1, 1, '')",
				"INSERT INTO Exercise_Log VALUES (1, '20150202-260', 260, 30, '2015-02-02 00:00:00', ''),"
						+ " (2, '20150202-257', 257, 150, '2015-02-02 00:00:00', ''),"
						+ " (3, '20150202-269', 269, 5000, '2015-02-02 00:00:00', ''),"
						+ " (4, '20150203-260', 260, 45, '2015-02-03 00:00:00', '')");
		// commit() writes synchronously, so the date is stored before any test opens My Log.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putLong("MyLogDate", FEB_2).commit();
	}

	/**
	 * The month runs 1–12 here. clear() zeroes seconds and milliseconds, so the same date always
	 * gives the same value.
	 */
	static long noon(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, 12, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Each call opens and closes its own connection. The statements run in order without a
	 * transaction, so one that throws leaves the earlier ones applied.
	 */
	protected void sql(String... statements) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.DB_PATH + "DMG.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		for (String s : statements) {
			db.execSQL(s);
		}
		db.close();
	}

	/** The first column of a query's rows, as text. */
	protected List<String> column(String query) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.DB_PATH + "DMG.sqlite", null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(query, null);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		db.close();
		return out;
	}

	protected MyLogActivity openLog() {
		// Each call builds a new My Log, which opens on the day stored under MyLogDate.
		return Robolectric.buildActivity(MyLogActivity.class).setup().get();
	}

	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The intent the screen started for a result. */
	protected Intent started(Activity screen) {
		// Each call takes the next started intent. If none is pending, it throws a
		// NullPointerException.
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	protected String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** My Log's rows, top to bottom: "name | calories". */
	protected List<String> rows(Activity log) {
		ViewGroup list = (ViewGroup) log.findViewById(R.id.container);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView[] texts = texts(list.getChildAt(i));
			out.add(texts[0].getText() + " | " + texts[1].getText().toString().trim());
		}
		return out;
	}

	/** The name and calories texts of a My Log row. */
	private TextView[] texts(View row) {
		// Item rows have textViewLogsubtitle. A row without it is read as a meal or exercise
		// header.
		TextView name = (TextView) row.findViewById(R.id.textViewLogsubtitle);
		if (name != null) {
			return new TextView[] { name, (TextView) row.findViewById(R.id.textViewsubCalories) };
		}
		return new TextView[] { (TextView) row.findViewById(R.id.textViewlogName), (TextView) row.findViewById(R.id.textViewlogCalories) };
	}

	/** The first My Log row of that name: its row (what="row") or its calories text. */
	protected View row(Activity log, String name, String what) {
		// Only the first match counts, so when one food sits in two meals, the upper one is
		// returned.
		ViewGroup list = (ViewGroup) log.findViewById(R.id.container);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView[] texts = texts(list.getChildAt(i));
			if (texts[0].getText().toString().equals(name)) {
				return what.equals("row") ? list.getChildAt(i).findViewById(R.id.rawLay) : texts[1];
			}
		}
		throw new AssertionError("no row " + name + " in " + rows(log));
	}

	/** Taps the cart of a details screen and chooses an action of its dialog. */
	protected void cart(Activity screen, String action) {
		screen.findViewById(R.id.buttonCart).performClick();
		choose(action);
	}

	/** Chooses an item of the dialog on screen. */
	protected void choose(String item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
		// Checking first makes a wrong label fail with the offered items, instead of clicking
		// index -1.
		assertTrue(item + " not in " + items, items.contains(item));
		shadowOf(dialog).clickOnItem(items.indexOf(item));
	}
}
