/*
 * Shows one exercise for a log day and lets the user add it to the log or edit or remove an
 * existing entry. setDataWheel reads the mode and the exercise or log record from the launching
 * Intent. initControls then builds one or two wheels whose item texts depend on the exercise ID.
 * Each wheel move calls setValue, which keeps the selected indices and refreshes the calorie, move
 * or step text. The save and remove actions read those kept indices, write to the database through
 * Databasehelper, flag ContainerActivity and finish with RESULT_OK.
 */
package com.meldato;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldabex.go.log.bean.ExerciseBean;
import com.seldabex.go.log.bean.LogListExerciseBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Screen for picking a duration or count for one exercise and saving it against the log date
 * passed in the Intent.
 */
@SuppressLint("ShowToast")
public class ExerciseDetailsActivity extends Activity {
	private ImageView btnShare;

	private TextView txtCalaries, txtname, txtDate;

	/**
	 * Wheel value at each hour-wheel index; every branch fills it with i at index i, so an index
	 * and its value are equal. Count-type exercises replace it with a 2501- or 10001-entry array.
	 */
	private int[] hourArray = new int[2501];

	private int[] minuteArray = new int[60];

	/**
	 * Labels for the hour wheel; the default branch fills exactly these 24 entries, while
	 * count-type exercises swap in a larger array.
	 */
	private String[] hourArrayString = new String[24];
	private String[] minutesArryaString = new String[60];
	private ArrayWheelAdapter<String> minsAdapter, hourAdapter;

	/**
	 * Action items for add mode; the dialog handler checks index 0 to save and index 1 to dismiss,
	 * so the order here matters.
	 */
	private String[] dialogArray = { "Add to Log", "Cancel", };
	/**
	 * Action items for edit mode: index 0 updates the entry, index 1 deletes it.
	 */
	private String[] dialogArray1 = { "Save Changes", "Remove From Log" };

	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	/**
	 * Compared as a double against fixed IDs: 257 and 267 use a calorie wheel, 268 a moves wheel,
	 * 259 and 269 a steps wheel, and all others use hours plus minutes.
	 */
	double exerciseID = 0;
	/**
	 * Wheel indices from the last setValue call; both save paths read these rather than the
	 * wheels.
	 */
	int firstStored = 0, secondStored = 0;
	String ExerciseName = "";
	double CaloriesPerHour = 0;
	/**
	 * In edit mode, hours and minutes preload the wheels; for count-type exercises hours holds the
	 * whole stored count, not hours. The from field selects add or edit mode.
	 */
	int hours = 0, minutes = 0, from = 0, exerciseLogID = 0;
	/**
	 * Epoch milliseconds of the log day; it formats both the date label and the timestamps written
	 * to the database.
	 */
	long timeMyLog = 0L;
	private Context context;
	int exerciseTime;
	private Databasehelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise_details);
		// context must be set before initControls, because setValue, which initControls calls,
		// opens Databasehelper with it.
		context = this;
		db = new Databasehelper(this);
		initControls();
	}

	private void initControls() {
		btnShare = (ImageView) findViewById(R.id.buttonCart);
		txtCalaries = (TextView) findViewById(R.id.TextView02);
		txtname = (TextView) findViewById(R.id.textView2);
		txtDate = (TextView) findViewById(R.id.textView1);

		// Without the extra, the date falls back to 0 milliseconds, the start of the Unix epoch.
		Date now = new Date(getIntent().getLongExtra("MyDateMilies", 0));
		java.text.SimpleDateFormat formatter = new SimpleDateFormat(
				"MMMM d, yyyy");
		String nowAsString = formatter.format(now);
		txtDate.setText("Log date: " + nowAsString);

		// Must run before the exerciseID branches below, because it fills exerciseID, from and the
		// preload values, and it writes into txtname, which is looked up just above.
		setDataWheel();

		final WheelView hours = (WheelView) findViewById(R.id.hourSpin);
		final WheelView mins = (WheelView) findViewById(R.id.minuteSpin);

		// Count-type exercises use a single wheel whose index is the count itself (0 to 2500
		// calories), so the minute wheel is hidden.
		if (exerciseID == 257 || exerciseID == 267) {
			hourArray = new int[2501];
			hourArrayString = new String[2501];

			for (int i = 0; i < 2501; i++) {
				hourArrayString[i] = String.valueOf(i) + " Calories";
				hourArray[i] = i;
			}
			mins.setVisibility(View.GONE);
			hourAdapter = new ArrayWheelAdapter<String>(this, hourArrayString);
			hourAdapter.setItemResource(R.layout.wheel_text_item);
			hourAdapter.setItemTextResource(R.id.text);
			hours.setViewAdapter(hourAdapter);

		} else if (exerciseID == 268) {

			// Moves and steps have no calorie label, and their wheel runs from 0 to 10000.
			findViewById(R.id.txtCaloriesLable).setVisibility(View.INVISIBLE);
			hourArray = new int[10001];
			hourArrayString = new String[10001];

			for (int i = 0; i < 10001; i++) {
				hourArrayString[i] = String.valueOf(i) + " Moves";
				hourArray[i] = i;
			}
			mins.setVisibility(View.GONE);
			hourAdapter = new ArrayWheelAdapter<String>(this, hourArrayString);
			hourAdapter.setItemResource(R.layout.wheel_text_item);
			hourAdapter.setItemTextResource(R.id.text);
			hours.setViewAdapter(hourAdapter);

		} else if (exerciseID == 259 || exerciseID == 269) {
			findViewById(R.id.txtCaloriesLable).setVisibility(View.INVISIBLE);
			hourArray = new int[10001];
			hourArrayString = new String[10001];

			for (int i = 0; i < 10001; i++) {
				hourArrayString[i] = String.valueOf(i) + " Steps";
				hourArray[i] = i;
			}
			mins.setVisibility(View.GONE);
			hourAdapter = new ArrayWheelAdapter<String>(this, hourArrayString);
			hourAdapter.setItemResource(R.layout.wheel_text_item);
			hourAdapter.setItemTextResource(R.id.text);
			hours.setViewAdapter(hourAdapter);
		} else {
			// Default timed exercises get 0 to 23 hours and 0 to 59 minutes; the hour array keeps
			// its 2501 length, but only the first 24 entries back wheel items.
			for (int i = 0; i < 24; i++) {
				hourArrayString[i] = String.valueOf(i) + " Hour";
				hourArray[i] = i;
			}

			for (int i = 0; i < 60; i++) {
				minutesArryaString[i] = String.valueOf(i) + " Minutes";
				minuteArray[i] = i;
			}

			hourAdapter = new ArrayWheelAdapter<String>(this, hourArrayString);
			hourAdapter.setItemResource(R.layout.wheel_text_item);
			hourAdapter.setItemTextResource(R.id.text);
			hours.setViewAdapter(hourAdapter);

			minsAdapter = new ArrayWheelAdapter<String>(this, minutesArryaString);
			minsAdapter.setItemResource(R.layout.wheel_text_item);
			minsAdapter.setItemTextResource(R.id.text);
			mins.setViewAdapter(minsAdapter);
		}

		addChangingListener(mins, "min");
		addChangingListener(hours, "hour");

		// In add mode both wheels start at index 0, so this shows the zero value at once.
		if (from == SplashActivity.MY_LOG_ADD_EXERCISE) {

			setValue(hours.getCurrentItem(), mins.getCurrentItem());

		} else if (from == SplashActivity.MY_LOG_EDIT_EXERCISE) {
			// In edit mode the stored count or hour value is used as an index, so it must be below
			// the wheel's array length, or hourArray throws. Because values equal indices,
			// hourArray[this.hours] is just this.hours.
			if (exerciseID == 257 || exerciseID == 267 || exerciseID == 268
					|| exerciseID == 269) {
				setValue(hourArray[this.hours], mins.getCurrentItem());
			} else if (exerciseID == 259) {
				setValue(hourArray[this.hours], mins.getCurrentItem());
			} else {
				setValue(hourArray[this.hours], minuteArray[minutes]);
			}

			// The wheels are positioned only after setValue. The recalculating listener is
			// attached further down, so these calls do not trigger a second refresh.
			mins.setCurrentItem(minutes);
			hours.setCurrentItem(this.hours);

		}
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While a fling is under way, per-step changes are ignored; onScrollingFinished
				// below does one refresh for the final position instead.
				if (!timeScrolled) {
					timeChanged = true;
					setValue(hours.getCurrentItem(), mins.getCurrentItem());
					timeChanged = false;
				}
			}
		};
		hours.addChangingListener(wheelListener);

		mins.addChangingListener(wheelListener);

		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Tapping an item animates the wheel to that index, and the change and scroll
				// listeners then refresh the value.
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		hours.addClickingListener(click);

		mins.addClickingListener(click);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				setValue(hours.getCurrentItem(), mins.getCurrentItem());
				timeChanged = false;
			}
		};
		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);

		btnShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (from == SplashActivity.MY_LOG_ADD_EXERCISE) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExerciseDetailsActivity.this);
					builder.setTitle("Select Action");
					builder.setItems(dialogArray,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {

										addExerciseToLog();

									} else if (which == 1) {
										dialog.dismiss();
									}

								}

							});
					builder.create().show();
				} else if (from == SplashActivity.MY_LOG_EDIT_EXERCISE) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExerciseDetailsActivity.this);
					builder.setTitle("Select Action");
					builder.setItems(dialogArray1,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {

										try {
											// If formatting fails, the update is written with an
											// empty date string.
											String statDate = "";
											try {
												Calendar c = Calendar
														.getInstance();
												c.setTimeInMillis(timeMyLog);
												SimpleDateFormat format = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss");
												statDate = format.format(c
														.getTime());
											} catch (Exception e) {

												e.printStackTrace();
											}
											// Count-type exercises store the raw count in the
											// minutes column. Timed ones convert, for example hour
											// index 1 and minute index 30 to 90 minutes.
											int minutesExercised = 0;
											if (exerciseID == 257
													|| exerciseID == 267
													|| exerciseID == 268
													|| exerciseID == 269) {
												minutesExercised = hourArray[firstStored];
											} else if (exerciseID == 259) {
												minutesExercised = hourArray[firstStored];
											} else {
												int hoursExercised = hourArray[firstStored];
												minutesExercised = minuteArray[secondStored];
												minutesExercised += hoursExercised * 60;
											}

											Databasehelper db = new Databasehelper(
													context);
											db.openDataBase();
											db.updateExcerciseFromLog(
													exerciseLogID,
													statDate, minutesExercised);
											db.close();

										} catch (Exception e) {
											Log.e("Error",
													"Excercise delete  " + e);
										}
										// These lines sit outside the try, so the screen closes
										// with RESULT_OK and the container is flagged even when
										// the update threw.
										ContainerActivity.IS_NEW_ACTIVITY = true;
										setResult(RESULT_OK);
										finish();
									} else if (which == 1) {

										try {
											Databasehelper db = new Databasehelper(
													context);
											db.openDataBase();
											db.removeExcerciseFromLog(exerciseLogID);
											db.close();
											// Unlike the update branch, a failed delete leaves the
											// screen open, and the error is only logged.
											ContainerActivity.IS_NEW_ACTIVITY = true;
											setResult(RESULT_OK);
											finish();
										} catch (Exception e) {
											Log.e("Error",
													"Excercise delete  " + e);
										}
									}

								}

							});
					builder.create().show();
				}

			}
		});

	}

	/**
	 * Computes the amount from the kept wheel indices, picks a record ID from the current minimum
	 * log ID, writes it with replaceExerciseLog and then UpdateExerciseLog, and closes with
	 * RESULT_OK. Database errors are printed and do not stop the finish.
	 */
	private void addExerciseToLog() {
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();

		int minutesExercised = 0;
		if (exerciseID == 257 || exerciseID == 267 || exerciseID == 268
				|| exerciseID == 269) {
			minutesExercised = hourArray[firstStored];
		} else if (exerciseID == 259) {
			minutesExercised = hourArray[firstStored];
		} else {
			int hoursExercised = hourArray[firstStored];
			minutesExercised = minuteArray[secondStored];
			minutesExercised += hoursExercised * 60;
		}

		String strDate = "";
		String logTimeString = "";
		try {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(timeMyLog);
			SimpleDateFormat dformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			strDate = dformat.format(c.getTime());

			// Compact day stamp used as the prefix of the string log ID.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			logTimeString = format.format(c.getTime());
		} catch (Exception e) {

			e.printStackTrace();
		}

		int minIDvalue = 0;

		try {
			// Every row overwrites minIDvalue, so the last row returned wins; an empty cursor
			// leaves it at 0.
			Cursor c = db.getExerciseMinIDQueary();
			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {
						minIDvalue = Integer.parseInt(c.getString(c
								.getColumnIndex("Exercise_Log_ID")));

					} while (c.moveToNext());
				}
			}

			c.close();
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Worked through: a stored minimum of 5 becomes 4. The loop below then runs five times (4,
		// 3, 2, 1, 0) and stops at -1, so any minimum of 1 or more, and an empty result, ends at
		// -1. A minimum of 0 or less skips the loop, giving that minimum minus one, for example -3
		// becomes -4.
		minIDvalue--;

		if (minIDvalue >= 0) {
			int maxValue = minIDvalue;
			for (int i = 0; i <= maxValue; i++) {
				if(minIDvalue < 0){
					break;
				}
				minIDvalue--;
			}

		}

		String selectedDate = strDate;

		try {
			// Because exerciseID is a double, String.valueOf renders 257 as "257.0", so the ID
			// ends in "-257.0".
			String exerciseLogStrID = logTimeString + "-" + exerciseID;
			String excID = String.valueOf(exerciseID);
			db.replaceExerciseLog(minIDvalue, exerciseLogStrID, excID,
					minutesExercised, strDate, selectedDate);
		} catch (Exception e) {

			e.printStackTrace();
		}

		try {
			String exerciseLogStrID = logTimeString + "-" + exerciseID;
			String excID = String.valueOf(minIDvalue);
			// Uses the same computed ID as the insert above, passed as text, for example "-1".
			db.UpdateExerciseLog(excID, minutesExercised, strDate);
		} catch (Exception e) {

			e.printStackTrace();
		}
		db.close();

		ContainerActivity.IS_NEW_ACTIVITY = true;
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Reads the launch extras into fields. A missing or unreadable extra is caught and logged,
	 * leaving from at 0 so neither mode branch runs.
	 */
	private void setDataWheel() {

		try {
			from = getIntent().getExtras().getInt("FROM");
			timeMyLog = getIntent().getLongExtra("MyDateMilies", 0);
			Log.e("Commit", "Time in milies  " + timeMyLog);
		} catch (Exception e) {
			Log.e("Error", "Intent pass error   " + e);
			e.printStackTrace();
		}

		if (from == SplashActivity.MY_LOG_ADD_EXERCISE) {
			ExerciseBean mExerciseBean = new ExerciseBean();
			try {
				mExerciseBean = (ExerciseBean) getIntent().getSerializableExtra(
						"MyExerciseBean");
				exerciseID = mExerciseBean.getExerciseID();
				ExerciseName = mExerciseBean.getExcName();
				CaloriesPerHour = mExerciseBean.getCaloriesPerHour();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (from == SplashActivity.MY_LOG_EDIT_EXERCISE) {
			LogListExerciseBean mExcBean = new LogListExerciseBean();

			try {
				mExcBean = (LogListExerciseBean) getIntent()
						.getSerializableExtra("MyExerciseLog");
				// Log records carry IDs and times as strings, so they are parsed here. A
				// non-numeric value throws into the catch below, and the remaining fields keep
				// their defaults.
				exerciseID = Double.parseDouble(mExcBean.getExerciseID());
				exerciseLogID = Integer.parseInt(mExcBean.getExercise_Log_ID());
				ExerciseName = mExcBean.getActivityName();
				CaloriesPerHour = mExcBean.getCaloriesPerHour();

				if (mExcBean != null) {
					if (exerciseID == 257) {

						exerciseTime = Integer.parseInt(mExcBean
								.getExercise_Time_Minutes());
						hours = Integer.parseInt(mExcBean
								.getExercise_Time_Minutes());

					} else if (exerciseID == 259) {

						exerciseTime = Integer.parseInt(mExcBean
								.getExercise_Time_Minutes());
						hours = Integer.parseInt(mExcBean
								.getExercise_Time_Minutes());

					} else if (exerciseID == 267 || exerciseID == 268
							|| exerciseID == 269) {
						exerciseTime = Integer.parseInt(mExcBean
								.getExercise_Time_Minutes());
						hours = Integer.parseInt(mExcBean
								.getExercise_Time_Minutes());

					} else {
						// Timed entries are split into wheel positions, for example 135 minutes
						// becomes hours 2 and minutes 15.
						exerciseTime = Integer.parseInt(mExcBean
								.getExercise_Time_Minutes());
						hours = exerciseTime / 60;
						minutes = exerciseTime % 60;
						System.out.printf("%d:%02d", hours, minutes);

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		txtname.setText(ExerciseName);

	}

	/**
	 * Keeps the indices for saving and refreshes the value label. For count-type exercises the
	 * label is just the count. For timed ones it is CaloriesPerHour / 60 * weight * minutes, for
	 * example 6 / 60 * 70 * 90 = 630.00, and a zero rate falls back to weight * minutes.
	 */
	protected void setValue(int wvalue, int mvalue) {

		firstStored = wvalue;
		secondStored = mvalue;

		if (exerciseID == 257 || exerciseID == 267) {
			int cal = hourArray[wvalue];
			txtCalaries.setText(cal + " Calories");

		} else if (exerciseID == 268) {

			int cal = hourArray[wvalue];
			txtCalaries.setText(cal + " Moves Taken");

		} else if (exerciseID == 259 || exerciseID == 269) {

			int cal = hourArray[wvalue];
			txtCalaries.setText(cal + " Steps Taken");
		} else {
			int hoursExercised = hourArray[wvalue];
			double minutesExercised = minuteArray[mvalue];
			minutesExercised += hoursExercised * 60;

			double curWeight = 0;
			// Getting current date of system.
			Calendar currDate = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The weight is looked up for today's system date, not the log date, so editing a past
			// day still uses today's weight.
			String Date = sdf.format(currDate.getTime());

			try {
				Databasehelper db = new Databasehelper(context);
				db.openDataBase();
				Cursor c = db.getWeightData(Date);

				// If several rows come back, the last one wins; with no row, or on a database
				// error, curWeight stays 0 and the label shows 0.00.
				if (c.getCount() != 0) {
					if (c.moveToFirst()) {
						do {

							curWeight = c.getDouble(0);
						} while (c.moveToNext());
					}
				}

				c.close();
				db.close();
			} catch (Exception es) {

				es.printStackTrace();
			}

			double burned = 0;

			if (CaloriesPerHour != 0) {
				burned = ((CaloriesPerHour / 60) * curWeight) * minutesExercised;
			} else {
				burned = (curWeight) * minutesExercised;
			}

			txtCalaries.setText(String.format("%.2f", burned) + "  Calories");
		}

	}

	private void addChangingListener(WheelView wheel, String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		});
	}

	public void getAddPalnResponse(String response) {
		Log.e("result", response);
	}
}
