/*
 * Robolectric test of recording a weight and of the Goal screen's weight chart. It sets the goal
 * and weightlog rows with exec, drives RecordWeightActivity from the Goal screen's request, hands
 * the result back and reads the chart's dataset through chart after each range button. daysAgo
 * gives the same yyyy-MM-dd strings the app stores, so rows can be placed inside or outside the
 * 30, 60 and 90 day windows.
 */
package com.meldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Job 22: record a weight for a chosen day; the Goal screen's chart for 30, 60 and 90 days. */
public class WeightTest extends AppTest {

	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		// Counts back in local calendar days, so month and year ends are handled by Calendar; e.g.
		// 10 days before the 5th lands in the previous month.
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static void exec(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.DB_PATH + "DMG.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
	}

	/** The weights the chart plots (oldest first), or null when it shows "No data". */
	private static double[] chart(MyGoalActivity goal) {
		LinearLayout layout = (LinearLayout) goal.findViewById(R.id.layoutChart);
		// With no data the layout's first child is not a chart, and the "No data" text must then
		// be visible.
		if (!(layout.getChildAt(0) instanceof GraphicalView)) {
			assertEquals(View.VISIBLE, goal.findViewById(R.id.textNoData).getVisibility());
			return null;
		}
		XYMultipleSeriesDataset data = ((GraphicalView) layout.getChildAt(0)).getDataset();
		// Series 0 holds the weights and series 1 the goal line; every goal-line point must sit at
		// the 160 set by the test.
		XYSeries weights = data.getSeriesAt(0);
		XYSeries goalLine = data.getSeriesAt(1);
		double[] out = new double[weights.getItemCount()];
		for (int i = 0; i < out.length; i++) {
			out[i] = weights.getY(i);
		}
		for (int i = 0; i < goalLine.getItemCount(); i++) {
			assertEquals(160, goalLine.getY(i), 0);
		}
		return out;
	}

	@Test
	public void recordWeightAndSeeGraph() throws Exception {
		loggedIn();
		exec("UPDATE user SET weight_goal = 160");
		MyGoalActivity goal = Robolectric.buildActivity(MyGoalActivity.class).setup().get();
		// The goal is shown with two decimals.
		assertEquals("160.00", ((TextView) goal.findViewById(R.id.textViewGoalWeight)).getText().toString());
		assertEquals(null, chart(goal));

		goal.findViewById(R.id.layoutRecordWeight).performClick();
		ShadowActivity.IntentForResult started = shadowOf(goal).getNextStartedActivityForResult();
		// 205 is the request code the result is later returned with.
		assertEquals(205, started.requestCode);
		RecordWeightActivity record = Robolectric.buildActivity(RecordWeightActivity.class, started.intent).setup().get();
		assertEquals("lbs.", ((TextView) record.findViewById(R.id.weightLable)).getText().toString());
		record.findViewById(R.id.recordWeight).performClick();
		assertEquals("Weight can not be blank or zero.", ShadowToast.getTextOfLatestToast());
		assertFalse(record.isFinishing());
		assertEquals(0, count("SELECT * FROM weightlog"));
		((EditText) record.findViewById(R.id.editTextEnterWeight)).setText(".");
		record.findViewById(R.id.recordWeight).performClick();
		assertEquals("Weight can not be blank or zero.", ShadowToast.getTextOfLatestToast());
		assertFalse(record.isFinishing());

		record.findViewById(R.id.buttonDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -10);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the date picker's callback so the screen takes the date set ten days back.
		ShadowLooper.idleMainLooper();
		((EditText) record.findViewById(R.id.editTextEnterWeight)).setText("171.5");
		record.findViewById(R.id.recordWeight).performClick();
		assertEquals("Weight goal saved", ShadowToast.getTextOfLatestToast());
		assertTrue(record.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
		// The row is stored with the picked day as logtime, not today.
		assertEquals(1, count("SELECT * FROM weightlog WHERE weight = 171.5 AND deleted = 1 AND logtime = '" + daysAgo(10) + "'"));

		// Returning RESULT_OK makes the Goal screen redraw, so the new weight is the first point.
		shadowOf(goal).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(171.5, chart(goal)[0], 0);
		exec("INSERT INTO weightlog (weight, logtime, deleted, entry_type) VALUES (175, '" + daysAgo(45) + "', 1, 0), (178, '"
				+ daysAgo(80) + "', 1, 0)");
		goal.findViewById(R.id.button60Days).performClick();
		assertEquals(2, chart(goal).length);
		goal.findViewById(R.id.button90Days).performClick();
		double[] ninety = chart(goal);
		assertEquals(178, ninety[0], 0);
		assertEquals(171.5, ninety[2], 0);
		// The axis starts at 150, below both the 160 goal and the lowest weight 171.5.
		assertEquals(150, ((GraphicalView) ((LinearLayout) goal.findViewById(R.id.layoutChart)).getChildAt(0)).getRenderer().getYAxisMin(), 0);
		goal.findViewById(R.id.button30Days).performClick();
		assertEquals(1, chart(goal).length);

		exec("DELETE FROM weightlog");
		// The button reads the table again, so the empty table brings back "No data".
		goal.findViewById(R.id.button30Days).performClick();
		assertEquals(null, chart(goal));
	}
}
