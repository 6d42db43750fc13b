/*
 * Shows a meal-picker screen inside the shared container layout and forwards the chosen meal or
 * exercise to a follow-up screen. The date, the section flag and the plan meal id arrive as intent
 * extras and are copied into fields, so every outgoing intent carries them on. Both follow-up
 * screens are started with request code 206. When either returns RESULT_OK, this screen also
 * finishes with RESULT_OK, so a completed entry closes the whole chain back to the caller.
 */
package com.meldato;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AddToLogActivity extends ContainerActivity {
	private Button buttonMyLog;
	private TextView textViewBreakFast, textViewSnack1, textViewLunch,
			textViewSnack2, textViewDinner, textViewSnack3, textViewExercise;
	/**
	 * Kept so the anonymous listeners can build intents without referring to the outer instance.
	 */
	private Context context;
	long timeMyLog = 0;
	private int separate = 0;
	/**
	 * Replaced by getStringExtra, which yields null if the caller did not send "PlanMealID", so
	 * the default "0" only lasts until initControls runs.
	 */
	private String PlanMealID="0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_add_to_log, containerLayout);
		context = this;
		initControls();
	}

	private void initControls() {
		// Any exception while reading extras leaves the remaining fields at their defaults, for
		// example separate stays 0.
		try {
			timeMyLog = getIntent().getLongExtra("MyDateMilies", 0);
			separate = getIntent().getIntExtra("SEPARATE", 0);
			PlanMealID=getIntent().getStringExtra("PlanMealID");
			Log.e("Commit", "Time in milies  " + timeMyLog);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Highlights the matching tab image inherited from ContainerActivity; any other flag value
		// leaves both tab images as they are.
		if (separate == SplashActivity.CALL_LOG_SECTION) {
			imageViewLog.setImageResource(R.drawable.tab_my_log_act);
		} else if (separate == SplashActivity.CALL_PLAN_SECTION) {
			imageViewPlan.setImageResource(R.drawable.tab_my_plan_act);
		}
		
		buttonMyLog = (Button) findViewById(R.id.buttonMyLog);

		textViewBreakFast = (TextView) findViewById(R.id.textViewBreakFast);
		textViewSnack1 = (TextView) findViewById(R.id.textViewSnack1);
		textViewLunch = (TextView) findViewById(R.id.textViewLunch);
		textViewSnack2 = (TextView) findViewById(R.id.textViewSnack2);
		textViewDinner = (TextView) findViewById(R.id.textViewDinner);
		textViewSnack3 = (TextView) findViewById(R.id.textViewSnack3);
		textViewExercise = (TextView) findViewById(R.id.textViewExercise);
		
		// The exercise row and the log button style are applied only in the log section and only
		// when Constant.PKG_NAME is not that one package name; otherwise, outside the plan
		// section, the layout defaults stay.
		if(separate == SplashActivity.CALL_LOG_SECTION && !Constant.PKG_NAME.equals("com.mobilefit.nourish"))
		{
			textViewExercise.setVisibility(View.VISIBLE);
			buttonMyLog.setBackgroundResource(R.drawable.my_log);
		}
		else if(separate == SplashActivity.CALL_PLAN_SECTION)
		{
			textViewExercise.setVisibility(View.GONE);
			buttonMyLog.setBackgroundResource(R.drawable.back);
		}
		
		buttonMyLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button finishes with RESULT_OK just as a completed entry does.
				IS_NEW_ACTIVITY = true;
				setResult(RESULT_OK);
				finish();
			}
		});

		textViewBreakFast.setOnClickListener(mealClickListener);
		textViewSnack1.setOnClickListener(mealClickListener);
		textViewLunch.setOnClickListener(mealClickListener);
		textViewSnack2.setOnClickListener(mealClickListener);
		textViewDinner.setOnClickListener(mealClickListener);
		textViewSnack3.setOnClickListener(mealClickListener);
		textViewExercise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ExerciseActivity.class);
				intent.putExtra("MyDateMilies", timeMyLog);
				// Shares request code 206 with the meal screen, so onActivityResult handles both
				// the same way.
				startActivityForResult(intent, 206);
				IS_NEW_ACTIVITY = true;
			}
		});
	}

	/**
	 * One listener serves all six meal rows and tells them apart by comparing the clicked view
	 * with each field.
	 */
	View.OnClickListener mealClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String titlePass = "";
			// A view that matches none of the six keeps code 0 and an empty title.
			int mealCode = 0;
			if (v == textViewBreakFast) {
				mealCode = 0;
				titlePass = "Breakfast";
			} else if (v == textViewSnack1) {
				mealCode = 1;
				titlePass = "Snack 1";
			} else if (v == textViewLunch) {
				mealCode = 2;
				titlePass = "Lunch";
			} else if (v == textViewSnack2) {
				mealCode = 3;
				titlePass = "Snack 2";
			} else if (v == textViewDinner) {
				mealCode = 4;
				titlePass = "Dinner";
			} else if (v == textViewSnack3) {
				mealCode = 5;
				titlePass = "Snack 3";
			}
			Intent intent = new Intent(context, SubToLogActivity.class);
			// The code is sent as a String, for example Lunch becomes "2".
			intent.putExtra("MealCode", "" + mealCode);
			intent.putExtra("Title", titlePass);
			intent.putExtra("MyDateMilies", timeMyLog);
			intent.putExtra("PlanMealID", PlanMealID);
			intent.putExtra("SEPARATE", separate);
			startActivityForResult(intent, 206);
			IS_NEW_ACTIVITY = true;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 206 && resultCode == RESULT_OK) {
			try {
				IS_NEW_ACTIVITY = true;
				setResult(RESULT_OK);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
