/*
 * Lets the user choose weight, height and date-format units and an ignore-Fitbit flag, all kept in
 * the private "unit" SharedPreferences. initControls loads the saved choices into three radio
 * groups and the checkbox. The checkbox saves its flag as soon as it is toggled. The Done button
 * and the back key both save the checked buttons' labels. When the launching Intent's "Unit" extra
 * is "Login", either way out also starts MainActivity with LoadDownSync set to 1.
 */
package com.meldato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class UnitSelectionActivity extends Activity {

	RadioButton radioKgs, radioLbs, radioInches, radioCm, radioDate1, radioDate2;

	Button buttonDone;
	SharedPreferences prefUnit;
	RadioGroup radioGroupWeight, radioGroupHeight, radioGroupDate;
	CheckBox ignoreFitbit;

	/**
	 * initControls replaces this default with the "Unit" extra, which is null when the extra is
	 * absent. Comparisons call equalsIgnoreCase on the literal, so a null value simply fails to
	 * match.
	 */
	String fromWhere = "Extra";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unit_selection);
		// Must be opened before initControls, which reads the saved units from it.
		prefUnit = getSharedPreferences("unit", Context.MODE_PRIVATE);
		initControls();
	}

	private void initControls() {

		try {
			fromWhere = getIntent().getStringExtra("Unit");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// checkbox
		ignoreFitbit = (CheckBox) findViewById(R.id.ignoreFitbit);

		// radio button
		radioKgs = (RadioButton) findViewById(R.id.radioKgs);
		radioLbs = (RadioButton) findViewById(R.id.radioLbs);
		radioInches = (RadioButton) findViewById(R.id.radioInches);
		radioCm = (RadioButton) findViewById(R.id.radioCm);
		radioDate1 = (RadioButton) findViewById(R.id.radioDate1); // mm/dd/yyyy
		radioDate2 = (RadioButton) findViewById(R.id.radioDate2);
		// button
		buttonDone = (Button) findViewById(R.id.buttonDone);

		// radio group
		radioGroupWeight = (RadioGroup) findViewById(R.id.radioGroupWeight);
		radioGroupHeight = (RadioGroup) findViewById(R.id.radioGroupHeight);
		radioGroupDate = (RadioGroup) findViewById(R.id.radioGroupDate);

		// The saved value is the checked button's label text (see the Done handler), so this only
		// matches if that label reads "lbs". Any other stored value, or a label such as "Lbs."
		// written earlier, selects kgs. With nothing saved, the "lbs" default selects lbs.
		if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs")))
			radioGroupWeight.check(R.id.radioLbs);
		else
			radioGroupWeight.check(R.id.radioKgs);

		if ("inches".equalsIgnoreCase(prefUnit.getString("Height", "inches")))
			radioGroupHeight.check(R.id.radioInches);
		else
			radioGroupHeight.check(R.id.radioCm);

		// A stored value other than "mm/dd/yyyy" selects the second date button. A first run with
		// nothing stored selects the first.
		if ("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString("Date",
				"mm/dd/yyyy")))
			radioGroupDate.check(R.id.radioDate1);
		else
			radioGroupDate.check(R.id.radioDate2);

		// checkbox set checked
		if (prefUnit.getBoolean("ignoreFitbit", true))
			ignoreFitbit.setChecked(true);
		else
			ignoreFitbit.setChecked(false);

		// click listener
		ignoreFitbit
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each toggle commits at once, so the flag is kept even if the user leaves
						// without pressing Done.
						if (isChecked) {
							prefUnit.edit()
									.putBoolean("ignoreFitbit", true)
									.commit();
						} else {
							prefUnit.edit()
									.putBoolean("ignoreFitbit", false)
									.commit();
							Log.d("log_tag", "Ignore Fitbit : "
									+ prefUnit.getBoolean("ignoreFitbit", true));
						}

					}
				});

		buttonDone.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {

				// initControls checks one button in every group, so each group has a selection
				// here and findViewById gets a real button.
				RadioButton radioWeight = (RadioButton) findViewById(radioGroupWeight
						.getCheckedRadioButtonId());
				RadioButton radioHeight = (RadioButton) findViewById(radioGroupHeight
						.getCheckedRadioButtonId());
				RadioButton radioDate = (RadioButton) findViewById(radioGroupDate
						.getCheckedRadioButtonId());

				// The label text is what initControls later compares against "lbs", "inches" and
				// "mm/dd/yyyy".
				prefUnit.edit().putString("Weight",
						radioWeight.getText().toString()).commit();

				prefUnit.edit().putString("Height",
						radioHeight.getText().toString()).commit();

				prefUnit.edit().putString("Date",
						radioDate.getText().toString()).commit();
				if ("Login".equalsIgnoreCase(fromWhere)) {
					Intent mainIntent = new Intent(UnitSelectionActivity.this,
							MainActivity.class);
					mainIntent.putExtra("LoadDownSync", 1);
					startActivity(mainIntent);
				}
				// Only the Done path sets this flag; leaving with the back key does not.
				ContainerActivity.IS_NEW_ACTIVITY = true;
				UnitSelectionActivity.this.finish();

			}

		});

	}

	/**
	 * Saves the same three choices as Done, so pressing back also keeps the user's selections.
	 */
	@Override
	public void onBackPressed() {

		RadioButton radioWeight = (RadioButton) findViewById(radioGroupWeight
				.getCheckedRadioButtonId());
		RadioButton radioHeight = (RadioButton) findViewById(radioGroupHeight
				.getCheckedRadioButtonId());
		RadioButton radioDate = (RadioButton) findViewById(radioGroupDate
				.getCheckedRadioButtonId());

		prefUnit.edit().putString("Weight",
				radioWeight.getText().toString()).commit();

		prefUnit.edit().putString("Height",
				radioHeight.getText().toString()).commit();

		prefUnit.edit().putString("Date",
				radioDate.getText().toString()).commit();
		if ("Login".equalsIgnoreCase(fromWhere)) {
			Intent mainIntent = new Intent(UnitSelectionActivity.this,
					MainActivity.class);
			mainIntent.putExtra("LoadDownSync", 1);
			startActivity(mainIntent);
		}
		// Runs after the optional MainActivity start, so the new screen is launched before this
		// one closes.
		super.onBackPressed();

	}

}
