/*
 * Screen that records a weight entry for a chosen date, inflated into ContainerActivity's
 * container layout. The calendar field dateTime is the one date state: onCreate seeds it with the
 * current day, the date picker listener overwrites it, and each change refreshes both strDate (the
 * yyyy-MM-dd text sent to the database) and the on-screen label. Tapping the record area checks
 * the typed number, stores it through Databasehelper as a weight entry and finishes with
 * RESULT_OK. The goal button finishes with RESULT_OK without saving.
 */
package com.meldato;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecordWeightActivity extends ContainerActivity {
	private LinearLayout recordWeight;
	private Button buttonMyGoal, buttonDate;
	private EditText editTextEnterWeight;
	private TextView textRecordDate;
	private Context context;
	SharedPreferences prefUnit;
	TextView weightLable;
	Calendar dateTime = Calendar.getInstance();
	String strDate = "";

	/**
	 * Entry type codes passed to setWeightGoalUpdate; this screen passes WEIGHT_ENTRY.
	 */
	int WEIGHT_ENTRY = 0, BODY_FAT = 1;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.record_weight, containerLayout);
		imageViewGoal.setImageResource(R.drawable.tab_my_goal_act);

		context = this;
		// The "unit" preferences supply both the weight unit ("Weight") and the date style
		// ("Date"); absent keys fall back to lbs and mm/dd/yyyy.
		prefUnit = getSharedPreferences("unit", MODE_PRIVATE);
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// strDate must hold a value before any save, because saving without opening the picker
			// sends this current-day text.
			strDate = df.format(dateTime.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// initControls calls setDateDisply, which reads prefUnit and dateTime, so both must be
		// assigned first.
		initControls();
	}

	private void initControls() {
		weightLable = (TextView) findViewById(R.id.weightLable);
		recordWeight = (LinearLayout) findViewById(R.id.recordWeight);
		buttonMyGoal = (Button) findViewById(R.id.buttonMyGoal);
		buttonDate = (Button) findViewById(R.id.buttonDate);

		editTextEnterWeight = (EditText) findViewById(R.id.editTextEnterWeight);
		textRecordDate = (TextView) findViewById(R.id.textRecordDate);

		setDateDisply();

		recordWeight.setOnClickListener(clickListener);
		buttonMyGoal.setOnClickListener(clickListener);
		buttonDate.setOnClickListener(clickListener);

		// Only the label changes with the unit; the number saved is the text as typed.
		if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs"))) {
			weightLable.setText("lbs.");
		} else {
			weightLable.setText("kgs.");
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == recordWeight) {
				double weight;
				try {
					// Non-numeric text becomes 0.0, so it gets the same rejection as blank input
					// below; for example "abc" and "" both show the blank-or-zero toast.
					weight = Double.parseDouble(editTextEnterWeight.getText().toString().trim());
				} catch (NumberFormatException e) {
					weight = 0.0;
				}
				// Blank text or a parsed value of 0.0 (including "0" or "0.00") is rejected; any
				// other number, negative ones included, goes on to be saved.
				if (editTextEnterWeight.getText().toString().trim().length() != 0 && weight != 0.0) {
					
					try {
						Databasehelper db = new Databasehelper(context);
						db.openDataBase();
						double dbweight;
						// Both branches yield the typed value, e.g. "150.5" is stored as "150.5"
						// whichever unit is set.
						if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs"))) {
							dbweight = Double.parseDouble(editTextEnterWeight.getText().toString());
						} else {
							dbweight = Double.parseDouble(editTextEnterWeight.getText().toString()) * (1);
						}
						db.setWeightGoalUpdate(String.valueOf(dbweight), strDate, WEIGHT_ENTRY);
						db.close();
						Toast.makeText(context, "Weight goal saved", Toast.LENGTH_LONG).show();
						// Flag inherited from ContainerActivity, set on both the save exit and the
						// goal-button exit before finish.
						IS_NEW_ACTIVITY = true;
						setResult(Activity.RESULT_OK);
						finish();
					} catch (Exception e) {
						// A database failure leaves the screen open and shows no message.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "Weight can not be blank or zero.", Toast.LENGTH_LONG).show();
				}
			} else if (v == buttonMyGoal) {
				IS_NEW_ACTIVITY = true;
				setResult(Activity.RESULT_OK);
				finish();
			} else if (v == buttonDate) {
				chooseDate();
			}
		}
	};

	public void setDateDisply() {
		try {
			SimpleDateFormat df;
			// The "mm/dd/yyyy" preference puts the full month name first; any other value shows
			// the day first.
			if ("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString("Date", "mm/dd/yyyy"))) {
				df = new SimpleDateFormat("MMMM dd, yyyy");
			} else {
				df = new SimpleDateFormat("dd MMMM, yyyy");
			}
			textRecordDate.setText(df.format(dateTime.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void chooseDate() {
		DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
				dateTime.get(Calendar.DAY_OF_MONTH));
		// The picker opens on the currently chosen date and caps selection at the present moment,
		// so future dates can't be chosen.
		datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
		datePickerDialog.show();
	}

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			// The picker's month is zero-based like Calendar.MONTH, so it is stored without
			// adjustment; time-of-day fields keep their values from creation.
			dateTime.set(Calendar.YEAR, year);
			dateTime.set(Calendar.MONTH, monthOfYear);
			dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			updateLabel();
		}
	};

	private void updateLabel() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Keeps strDate in step with dateTime so the next save uses the picked date.
		strDate = sdf.format(dateTime.getTime());
		Log.e("Commit", strDate + "");
		setDateDisply();
	}
}
