/*
 * Robolectric tests that walk the exercise flow from My Log through the exercise list to the
 * details screen, then check both the rows My Log redraws and the Exercise_Log rows written to the
 * database. Screens are chained by taking the intent a screen started for a result, building the
 * next activity from it, and feeding RESULT_OK back to each caller, innermost first. LogDay's
 * seeded day, with weight 172 and the walk logged on 2 and 3 Feb, is what the calorie figures rest
 * on.
 */
package com.meldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import kankan.wheel.widget.WheelView;

public class ExerciseTest extends LogDay {

	private WheelView wheel(Activity screen, int id) {
		return (WheelView) screen.findViewById(id);
	}

	@Test
	public void logAnExercise() throws Exception {
		// The row is dated 31 Jan with a positive id, so the later query on Exercise_Log_ID < 0
		// sees only the entry the screens add.
		sql("INSERT INTO Exercise_Log VALUES (260, '20150131-257', 257, 25, '2015-01-31 00:00:00', '')"); // synced, id 260
		MyLogActivity log = openLog();
		log.findViewById(R.id.buttonLeft).performClick(); // 1 Feb
		row(log, "Exercise", "row").performClick();
		Intent toList = started(log);
		ExerciseActivity list = open(ExerciseActivity.class, toList);
		list.findViewById(R.id.buttonSearch).performClick();
		((EditText) list.findViewById(R.id.editTextSearch)).setText("walk");
		ListView exercises = (ListView) list.findViewById(R.id.listViewExercise);
		assertEquals(1, exercises.getAdapter().getCount());
		View walk = exercises.getAdapter().getView(0, null, exercises);
		assertEquals("Calories Burned Per Hour: 273.48", text(walk, R.id.textViewExcSubName)); // per hour x weight 172
		exercises.performItemClick(walk, 0, 0);
		Intent toDetails = started(list);
		ExerciseDetailsActivity details = open(ExerciseDetailsActivity.class, toDetails);
		assertEquals("Log date: February 1, 2015", text(details, R.id.textView1));
		// One hour and ten minutes is the 70 that is stored: 273.48 × 70 / 60 = 319.06.
		wheel(details, R.id.hourSpin).setCurrentItem(1);
		wheel(details, R.id.minuteSpin).setCurrentItem(10);
		assertEquals("319.06  Calories", text(details, R.id.TextView02));
		cart(details, "Add to Log");
		// The list gets the result first and must finish with RESULT_OK before My Log gets its
		// result and redraws.
		shadowOf(list).receiveResult(toDetails, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());
		shadowOf(log).receiveResult(toList, Activity.RESULT_OK, null);
		// 1 Feb has no food, so indexes 0 to 5 are the six empty meal headers and the Exercise
		// header falls at 6.
		assertEquals(Arrays.asList("Exercise | - 319.1 Calories", "Walking, moderate pace (3 mph) | - 319.1 Calories"),
				rows(log).subList(6, 8));
		assertEquals(Arrays.asList("260|70|2015-02-01"), column("SELECT ExerciseID || '|' || Exercise_Time_Minutes || '|' ||"
				+ " substr(Log_Date, 1, 10) FROM Exercise_Log WHERE Exercise_Log_ID < 0"));
		assertEquals(Arrays.asList("25"), column("SELECT Exercise_Time_Minutes FROM Exercise_Log WHERE Exercise_Log_ID = 260"));

		// the special ids: one wheel of calories, steps or moves instead of hours and minutes
		list = open(ExerciseActivity.class, toList);
		exercises = (ListView) list.findViewById(R.id.listViewExercise);
		List<String> wheels = new ArrayList<String>();
		for (int i = 0; i < exercises.getAdapter().getCount(); i++) {
			View row = exercises.getAdapter().getView(i, null, exercises);
			// Only the special rows have an empty subtitle, so only they are opened here.
			if (text(row, R.id.textViewExcSubName).isEmpty()) {
				exercises.performItemClick(row, i, 0);
				ExerciseDetailsActivity one = open(ExerciseDetailsActivity.class, started(list));
				// Each single wheel shows its index as the value: item 300 reads as 300, and the
				// counts 2501 and 10001 are the values 0 to 2500 and 0 to 10000.
				wheel(one, R.id.hourSpin).setCurrentItem(300);
				wheels.add(text(row, R.id.textViewExcName) + ": " + wheel(one, R.id.hourSpin).getViewAdapter().getItemsCount() + " "
						+ text(one, R.id.TextView02)
						+ (one.findViewById(R.id.minuteSpin).getVisibility() == View.GONE ? "" : " and minutes"));
				// Only the row at list position 2 is logged; the final query shows it is exercise
				// 257 with the wheel value 300 stored as its minutes.
				if (i == 2) {
					cart(one, "Add to Log");
				}
			}
		}
		assertEquals(Arrays.asList("Calories burned (enter calories): 2501 300 Calories", "Fitbit calories burned: 2501 300 Calories",
				"Fitbit steps: 10001 300 Steps Taken", "Moves (activity tracker): 10001 300 Moves Taken",
				"Steps (pedometer): 10001 300 Steps Taken"), wheels);
		// The first entry must hold -1, since it alone matched < 0 earlier, so < -1 picks out only
		// this new one.
		assertEquals(Arrays.asList("257|300"), column("SELECT ExerciseID || '|' || Exercise_Time_Minutes FROM Exercise_Log"
				+ " WHERE Exercise_Log_ID < -1"));
	}

	@Test
	public void editOrRemoveALoggedExercise() throws Exception {
		MyLogActivity log = openLog();
		row(log, "Walking, moderate pace (3 mph)", "row").performClick();
		Intent edit = started(log);
		ExerciseDetailsActivity walk = open(ExerciseDetailsActivity.class, edit);
		assertEquals("Log date: February 2, 2015", text(walk, R.id.textView1));
		// The wheel opens on the logged 30 minutes; adding one hour gives the 90 checked below,
		// and 273.48 × 1.5 = 410.2.
		assertEquals(30, wheel(walk, R.id.minuteSpin).getCurrentItem());
		wheel(walk, R.id.hourSpin).setCurrentItem(1);
		cart(walk, "Save Changes");
		shadowOf(log).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals("Walking, moderate pace (3 mph) | - 410.2 Calories", rows(log).get(13));
		// only that entry: the walk of 3 Feb keeps its 45 minutes
		assertEquals(Arrays.asList("90", "45"), column("SELECT Exercise_Time_Minutes FROM Exercise_Log WHERE ExerciseID = 260 ORDER BY Log_Date"));

		row(log, "Walking, moderate pace (3 mph)", "row").performClick();
		edit = started(log);
		cart(open(ExerciseDetailsActivity.class, edit), "Remove From Log");
		shadowOf(log).receiveResult(edit, Activity.RESULT_OK, null);
		// After removal the Exercise header keeps only the 150.0 entered calories; the Fitbit
		// steps row adds none.
		assertEquals("Exercise | - 150.0 Calories", rows(log).get(10));
		assertEquals(Arrays.asList("45"), column("SELECT Exercise_Time_Minutes FROM Exercise_Log WHERE ExerciseID = 260"));
	}
}
