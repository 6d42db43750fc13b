/*
 * Drives the main daily summary screen: food calories, exercise calories, remaining calories,
 * macro split, goal and current weight, BMI and body fat. onCreate caches a registration ID in the
 * "pref" preferences, then initControls fills the views from the static MainScreenEntity cache. If
 * the network is up it starts a SyncUser SOAP request, and SyncUserResponce stores the returned
 * profile and recalculates; if not, it recalculates from the local database at once. loadTodayData
 * does the calculation through Databasehelper and writes the results back into MainScreenEntity.
 * The "unit" preferences pick lbs or kgs labels, and a badge on the mail button shows the stored
 * message count.
 */
package com.meldato;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.apicall.SOAPcallrequestUpsync;
import com.seldabex.go.bean.SyncUserBean;
import com.seldabex.go.util.Databasehelper;
import com.seldabex.go.util.MainScreenEntity;
import com.readystatesoftware.viewbadger.BadgeView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class MainActivity extends  ContainerActivity {

	/**
	 * Set to 0 and never read in this class.
	 */
	int downSyncFlag = 0;
	/**
	 * Goal weight, height and current weight hold the last row read by loadTodayData and keep
	 * their old values when a query returns no rows; the exercise calculation uses currentWeight,
	 * so weight must load before exercise.
	 */
	double intGoalWeight = 0, currentHeight = 0, currentWeight = 0,
			num_totalCaloriesBurned = 0;
	/**
	 * One decimal with at least one integer digit, so 72.46 becomes "72.5" and 0 becomes "0.0".
	 */
	NumberFormat formatter = new DecimalFormat("#0.0");
	Button buttonMail;

	/**
	 * Static, so it is replaced each time initControls runs; updateBadgeMain writes to whichever
	 * badge was built last.
	 */
	static BadgeView badge5;
	private TextView textViewRecomdedCal, textViewRemainingCal, textViewGoal,
			textViewFood, textViewExercise, textViewNet, textViewFat,
			textViewProtein, textViewCarbs, textViewFat1, textViewProtein1,
			textViewCarbs1, textViewGoalWeight, textViewCurrentWeight,
			textViewCurrentBMI, textViewBodyFat;
	private Button buttonShare;
	SharedPreferences pref;
	private Context context;
	AlarmManager alarmManager;
	PendingIntent pendingIntent;
	/**
	 * Key for the versionCode stored next to the registration ID; getRegistrationId compares the
	 * two.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String PROPERTY_REG_ID = "registration_id";
	Timer tm;
	SharedPreferences prefUnit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated into the inherited container before initControls looks up any
		// view, so findViewById can find these ids.
		getLayoutInflater().inflate(R.layout.activity_main, containerLayout);
		
		imageViewToday.setImageResource(R.drawable.tab_today_act);
		imageViewToday.setBackgroundColor(getResources().getColor(R.color.tab_color));
		context = this;
		
		// Must be read before initControls, which checks the "Weight" unit to show or hide the BMI
		// and body fat views.
		prefUnit = getSharedPreferences("unit", 0); 
	
		UpdateMessageCounter updatemessagecounter = new UpdateMessageCounter(
				context);
		// Assigned before initControls because sendDeviceTocken, called from there, reads UserID
		// and Token through this field.
		pref = getSharedPreferences("pref", 0);

		
		
		// The registration ID is copied only when no "RegId" is stored yet; if getRegistrationId
		// gives "" the empty value is written and the copy is tried again on the next create.
		if (pref.getString("RegId", "").length() <= 0) {
			try {
				SharedPreferences.Editor edit = pref.edit();
				edit.putString("RegId", getRegistrationId(context));
				edit.commit();
				Log.i("Already Device ID", "Done to gettting");
				Log.i("RegId", "" + getRegistrationId(context));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		initControls();

	}
	public void startAlert() {
	}
	public static SharedPreferences getGCMPreferences(Context context) {
		// The registration ID is kept in shared preferences.
		return context.getSharedPreferences(
				SplashActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	@SuppressLint("NewApi")
	public static String getRegistrationId(Context context) {
		// The ID lives in a separate preferences file named after SplashActivity, not in the
		// "pref" file that onCreate writes to.
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// Checked against the stored version so that an ID saved under a different build is
			// treated as absent.
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	private void initControls() {

		textViewRecomdedCal = (TextView) findViewById(R.id.textViewRecomdedCal);
		textViewRemainingCal = (TextView) findViewById(R.id.textViewRemainingCal);
		textViewGoal = (TextView) findViewById(R.id.textViewGoal);
		textViewFood = (TextView) findViewById(R.id.textViewFood);
		textViewExercise = (TextView) findViewById(R.id.textViewExercise);
		textViewNet = (TextView) findViewById(R.id.textViewNet);
		textViewFat = (TextView) findViewById(R.id.textViewFat);
		textViewProtein = (TextView) findViewById(R.id.textViewProtein);
		textViewCarbs = (TextView) findViewById(R.id.textViewCarbs);
		textViewFat1 = (TextView) findViewById(R.id.textViewFat1);
		textViewProtein1 = (TextView) findViewById(R.id.textViewProtein1);
		textViewCarbs1 = (TextView) findViewById(R.id.textViewCarbs1);
		textViewGoalWeight = (TextView) findViewById(R.id.textViewGoalWeight);
		textViewCurrentWeight = (TextView) findViewById(R.id.textViewCurrentWeight);
		textViewCurrentBMI = (TextView) findViewById(R.id.textViewCurrentBMI);
		textViewBodyFat = (TextView) findViewById(R.id.textViewBodyFat);
	// The unit preference defaults to "lbs", so BMI and body fat are shown until a different unit
	// is stored.
	if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs"))) {
		textViewCurrentBMI.setVisibility(View.VISIBLE);
		textViewBodyFat.setVisibility(View.VISIBLE);
		}else
		   {
		    // BMI and body fat are only shown for lbs
			textViewCurrentBMI.setVisibility(View.GONE);
			textViewBodyFat.setVisibility(View.GONE);
		  }

		// Shows the values cached by the last loadTodayData run, so the screen has numbers before
		// the sync or the local recalculation finishes.
		textViewRecomdedCal.setText("" + MainScreenEntity.strRecomdedCal);
		textViewRemainingCal.setText("" + MainScreenEntity.strRemainingCal);
		textViewGoal.setText("" + MainScreenEntity.strGoal);
		textViewFood.setText("" + MainScreenEntity.strFood);
		textViewExercise.setText("" + MainScreenEntity.strExercise);
		textViewNet.setText("" + MainScreenEntity.strNet);
		textViewFat.setText("" + MainScreenEntity.strFat);
		textViewProtein.setText("" + MainScreenEntity.strProtein);
		textViewCarbs.setText("" + MainScreenEntity.strCarbs);
		textViewFat1.setText(Html.fromHtml("" + MainScreenEntity.strFat1));
		textViewProtein1.setText(Html
				.fromHtml("" + MainScreenEntity.strProtein1));
		textViewCarbs1.setText(Html.fromHtml("" + MainScreenEntity.strCarbs1));
		textViewGoalWeight.setText("" + MainScreenEntity.strGoalWeight);
		textViewCurrentWeight.setText("" + MainScreenEntity.strCurrentWeight);
		textViewCurrentBMI.setText("" + MainScreenEntity.strCurrentBMI);
		textViewBodyFat.setText("" + MainScreenEntity.strBodyFat);

		buttonMail = (Button) findViewById(R.id.buttonMail);
		buttonShare = (Button) findViewById(R.id.buttonShare);

		buttonMail.setOnClickListener(clickListener);
		buttonShare.setOnClickListener(clickListener);

		// A new badge is attached to the mail button each time, and updateBadgeMain sets its text
		// and visibility straight away.
		badge5 = new BadgeView(context, buttonMail);
		
		updateBadgeMain();
		// When online, the recalculation waits for SyncUserResponce; when offline, it runs at once
		// on local data and a toast reports the network state.
		if (isNetworkAvailable()) {
			SharedPreferences pref = getSharedPreferences("pref",
					Context.MODE_PRIVATE);

			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("UserID");
			// UserID and Token come from the "pref" file; missing values go out as empty strings.
			mPropertyInfo.setValue(pref.getString("UserID", ""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);
			
			mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("AuthKey");
			mPropertyInfo.setValue(pref.getString("Token", ""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);
			
			new SOAPcallrequest(context, "sync...", "SyncUser",
					mPropertyInfosList, "SyncUser");

		} else {
			loadTodayData();
			Toast.makeText(context, getResources().getString(R.string.network_msg),
					Toast.LENGTH_LONG).show();

		}
		
		// Runs whether or not the network is available.
		sendDeviceTocken();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == buttonMail) {
				
				// Raising the inherited flag above 0 makes updateBadgeMain hide the badge from now
				// on, so opening the mail screen clears the count shown.
				flag++;
				startActivity(new Intent(MainActivity.this, MailActivity.class));
				overridePendingTransition(0, 0);
				IS_NEW_ACTIVITY=true;
				
			} else if (v == buttonShare) {

				try {
					Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					// The recipient is the "Email1" preference, or an empty address if none is
					// stored; the chooser lets the user pick the mail app.
					emailIntent.setType("plain/text");
					String toEmail = context.getSharedPreferences("pref", 0)
							.getString("Email1", "");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { toEmail });
					emailIntent.putExtra(
							android.content.Intent.EXTRA_SUBJECT,
							getResources().getString(R.string.app_name)
									+ " App Help and Support");
					emailIntent.putExtra(
							android.content.Intent.EXTRA_TEXT,
							"\n\n\n\n\n Sent from my Android.");
					startActivity(Intent.createChooser(emailIntent,
							"Send mail..."));
					// Set only after the chooser starts; if building or starting the intent
					// throws, the exception is printed and the flag stays as it was.
					IS_NEW_ACTIVITY=true;

					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void updateBadgeMain() {

		// If the database read fails, counter stays "", which is not "0", so the badge is still
		// shown, with empty text.
		String counter = "";
		try {

			Databasehelper db = new Databasehelper(context);
			db.openDataBase();
			counter = db.getMessageCounter();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		badge5.setText(counter);
		// toggle runs before the visibility checks below, which then settle whether the badge
		// shows.
		badge5.toggle(true);

		if (flag > 0) {
			badge5.setVisibility(View.GONE);
			counter = "0";
		}
		if (counter.equals("0"))
			badge5.setVisibility(View.GONE);
		else
			badge5.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateBadgeMain();
		
		// The down-sync runs only when ForDownSync is set and the starting intent did not pass
		// LoadDownSync = 1.
		if(pref.getBoolean("ForDownSync", false) && getIntent().getIntExtra("LoadDownSync", 0) != 1)
		{
			// The flag is cleared before appStartOrResume, so each time it is set the down-sync
			// fires at most once.
			pref.edit().putBoolean("ForDownSync", false).commit();
			Log.e("log_tag", "Call DownSync on FirstCall");
			appStartOrResume();
		}
		
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer only if one was set; the null check keeps this safe when none was
		// started.
		if (tm != null)
			tm.cancel();
	}

	private void sendDeviceTocken() {
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		// This local variable hides the field from here on, but it reads the same "pref" file, so
		// RegId comes from the file onCreate wrote.
		SharedPreferences pref = context.getSharedPreferences("pref", 0);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("DeviceToken");
		mPropertyInfo.setValue(pref.getString("RegId", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		// The returned object is not kept; getSendDeviceTokenResponce only logs a result string.
		SOAPcallrequestUpsync mSOAPcallrequest = new SOAPcallrequestUpsync(
				context, "", "SendDeviceToken", mPropertyInfosList,
				"SendDeviceToken");
	}

	public void getSendDeviceTokenResponce(String result) {
		Log.e("api", "Responce of device tocken" + result);
	}

	// WebService Response
	public void SyncUserResponce(String result) {
		Log.e("log_tag", "Response  : " + result);

		SyncUserBean syncUserBean;
		try {
			// The response must be a JSON array whose first element holds the profile; any missing
			// key makes getString throw, which skips the database insert.
			JSONObject mjObject = new JSONArray(result).getJSONObject(0);

			syncUserBean = new SyncUserBean();

			syncUserBean.setWeight(mjObject.getString("Weight"));
			syncUserBean.setWeightGoal(mjObject.getString("WeightGoal"));
			syncUserBean.setHeight(mjObject.getString("Height"));
			syncUserBean.setGoals(mjObject.getString("Goals"));
			syncUserBean.setBirthDate(mjObject.getString("BirthDate"));
			syncUserBean.setProfession(mjObject.getString("Profession"));
			syncUserBean.setBodyType(mjObject.getString("BodyType"));
			syncUserBean.setGoalStartDate(mjObject.getString("GoalStartDate"));
			syncUserBean.setProteinRequirements(mjObject
					.getString("ProteinRequirements"));
			syncUserBean.setGender(mjObject.getString("Gender"));
			syncUserBean.setLactation(mjObject.getString("Lactation"));
			syncUserBean.setGoalRate(mjObject.getString("GoalRate"));
			syncUserBean.setBMR(mjObject.getString("BMR"));
			syncUserBean.setGeneralUnits(mjObject.getString("GeneralUnits"));
			syncUserBean.setEnergyUnit(mjObject.getString("EnergyUnit"));

			// Database errors get their own catch, so a failed insert still leads to the
			// recalculation below.
			try {

				Databasehelper db = new Databasehelper(context);
				db.openDataBase();
				db.insertSyncUser(syncUserBean);
				db.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even when parsing failed, so the screen is rebuilt from whatever the local database
		// already holds.
		loadTodayData();
	}

	// from database
	private void loadTodayData() {

		double num_totalCalories = 0, num_totalFat = 0, num_totalCarbs = 0, num_totalProtien = 0, num_BMR = 0, num_totalCaloriesBurned = 0;

		// One connection serves every query below and is closed only at the end; each section has
		// its own try, so a failing query leaves its totals at 0 and the rest still run.
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();

		// Load food
		try {

			double num_numberOfServings = 0.0;
			double num_rowCaloriesPerServing = 0.0;
			double num_rowCalories = 0.0;

			double num_rowFatPerServing = 0.0;
			double num_rowCarbsPerServing = 0.0;
			double num_rowProtienPerServing = 0.0;

			Cursor c = db.getTodaysData();
			if (c.getCount() == 0) {

			} else if (c.moveToFirst()) {
				do {
					num_numberOfServings = c.getDouble(c
							.getColumnIndex("NumberOfServings"));
					num_rowCaloriesPerServing = c.getDouble(c
							.getColumnIndex("Calories"));
					// a serving size of 0 counts as 1
					double num_servingSize = c.getDouble(c
							.getColumnIndex("ServingSize")) == 0 ? 1 : c.getDouble(c
							.getColumnIndex("ServingSize"));

					// Calories scale by gram weight per 100 g and divide by serving size; for
					// example GramWeight 200, Calories 50, ServingSize 1 and 2 servings give 2 ×
					// (2 × 50) / 1 = 200.
					num_rowCalories = num_numberOfServings
							* (((c.getDouble(c.getColumnIndex("GramWeight")) / 100) * num_rowCaloriesPerServing) / num_servingSize);

					num_totalCalories += num_rowCalories;

					// fat, carbs and protein are summed as calories (9, 4 and 4 per gram)
					num_rowFatPerServing = c.getDouble(c
							.getColumnIndex("Fat"));
					// Fat is kept as calories, not grams: Fat 10, GramWeight 200, ServingSize 1
					// gives 10 × (9 × 2) / 1 = 180, then times the number of servings.
					num_rowFatPerServing = num_rowFatPerServing
							* ((9 * (c.getDouble(c.getColumnIndex("GramWeight")) / 100)) / num_servingSize);

					num_rowFatPerServing = c.getDouble((c
							.getColumnIndex("NumberOfServings")))
							* num_rowFatPerServing;
					num_totalFat += num_rowFatPerServing;

					num_rowCarbsPerServing = (c.getDouble(c
							.getColumnIndex("Carbohydrates")));

							// Same scaling as fat but with 4 calories per gram; the grams are
							// recovered later by dividing by 4.
							num_rowCarbsPerServing = num_rowCarbsPerServing
							* ((4 * (c.getDouble(c.getColumnIndex("GramWeight")) / 100)) / num_servingSize);
							num_rowCarbsPerServing = (c.getDouble(c
									.getColumnIndex("NumberOfServings")))
									* num_rowCarbsPerServing;

					num_totalCarbs += num_rowCarbsPerServing;

					num_rowProtienPerServing = (c.getDouble(c
							.getColumnIndex("Protein")));

					num_rowProtienPerServing = num_rowProtienPerServing
							* ((4 * (c.getDouble(c.getColumnIndex("GramWeight")) / 100)) / num_servingSize);
					num_rowProtienPerServing = (c.getDouble(c
							.getColumnIndex("NumberOfServings")))
							* num_rowProtienPerServing;
					num_totalProtien += num_rowProtienPerServing;

					
				} while (c.moveToNext());
			}

			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Load goal weight and height

		try {
			Cursor c = db.getWeightHeightData();
			// With several rows, the last row read sets the goal weight and height.
			if (c.getCount() == 0) {
			} else if (c.moveToFirst()) {
				do {

					intGoalWeight = c.getDouble(c.getColumnIndex("weight_goal"));
					currentHeight = c.getDouble(c.getColumnIndex("Height"));
				} while (c.moveToNext());
			}

			c.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
		 
	    
	    // In lbs the raw double is printed, for example "150.0 lbs"; the kgs branch formats with
	    // one decimal.
	    if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs"))) {
	    	textViewGoalWeight.setText(intGoalWeight + " lbs");
	    }else
	     {
	    	double newintGoalWeight = 0;
	    	newintGoalWeight = intGoalWeight * 1;
	    	textViewGoalWeight.setText(formatter.format(newintGoalWeight)
					   + " kgs");
	     }
	  
	    
		// Load weight

		Calendar currDate = Calendar.getInstance();
		// Today's date is formatted as yyyy-MM-dd to match the getWeightData query; with no row
		// for today, currentWeight keeps its earlier value.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String Date = sdf.format(currDate.getTime());
		try {
			Cursor c = db.getWeightData(Date);
			if (c.getCount() == 0) {

			} else if (c.moveToFirst()) {
				do {
					currentWeight = c.getDouble(c.getColumnIndex("weight"));
				} while (c.moveToNext());
			}

			c.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
		if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs"))) {
		  textViewCurrentWeight.setText(currentWeight + " lbs");
		}else
		  {
			double newcurrentWeight = 0;
			newcurrentWeight = currentWeight * 1;
			textViewCurrentWeight.setText(formatter.format(newcurrentWeight)
					   + " kgs");
		 }
		
	
		try {

			// If this throws, num_BMR stays 0, and both the recommended and goal figures show 0.
			Cursor c = db.getGoalData();
			num_BMR = c.getDouble(c.getColumnIndex("BMR"));

			c.close();
		} catch (Exception e) {
			e.printStackTrace();

			Log.e("Error", "Goal on main screen  " + e);
		}

		textViewRecomdedCal.setText("" + Math.round(num_BMR));
		
		
		double num_bodyFat = 0;
		try {
			Cursor c = db.getBodyFatData();
			if (c.getCount() == 0) {

			} else if (c.moveToFirst()) {
				do {
					num_bodyFat = c.getDouble(c.getColumnIndex("bodyfat"));
				} while (c.moveToNext());
			}

			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Written even when no body fat row exists, showing "Body Fat: 0.0% ".
		textViewBodyFat.setText("Body Fat: "+formatter.format(num_bodyFat)
				   + "% ");


		// load exercise
		try {

			Cursor c = db.getExeciseData();
			if (c.getCount() == 0) {
			} else if (c.moveToFirst()) {
				do {

					int exerciseIDTemp = c.getInt(c
							.getColumnIndex("ExerciseID"));

					// Rows with these three IDs add nothing to the burned total.
					if (exerciseIDTemp == 259 || exerciseIDTemp == 269 || exerciseIDTemp == 268 ) {
						// these entries do not count as burned calories
					} else {

						if (exerciseIDTemp == 267) {
							// The unit preference checked here defaults to true, so these rows
							// count only when it has been stored as false; like ID 257, the value
							// in Exercise_Time_Minutes is added directly as calories.
							if (!prefUnit.getBoolean("ignoreFitbit", true)) {
								num_totalCaloriesBurned = num_totalCaloriesBurned
										+ c.getInt(c
												.getColumnIndex("Exercise_Time_Minutes"));
							}
						} else if (exerciseIDTemp == 257) {
							num_totalCaloriesBurned = num_totalCaloriesBurned
									+ c.getInt(c.getColumnIndex("Exercise_Time_Minutes"));
						} else {
							int num_minutesExercised = c.getInt(c
									.getColumnIndex("Exercise_Time_Minutes"));
							double num_totalCalories_session = 0;
							// Calories per hour are scaled by minutes and by current weight: 3 per
							// hour, 150 lbs and 30 minutes give (3 / 60) × 150 × 30 = 225.
							num_totalCalories_session = (c
									.getDouble(c
											.getColumnIndex("CaloriesPerHour")) / 60)
									* currentWeight * num_minutesExercised;
							num_totalCaloriesBurned = num_totalCaloriesBurned
									+ num_totalCalories_session;
						}
					}
				} while (c.moveToNext());
			}

			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		double num_BMR2 = 0;
		// Net is food minus exercise, for example 1500 − 300 = 1200.
		num_BMR2 = num_totalCalories - num_totalCaloriesBurned;


		double num_RemaininCal = 0;

		// Subtracting −1 × burned adds the burned calories: with BMR 2000, burned 300 and food
		// 1500 the result is 2000 + 300 − 1500 = 800.
		num_RemaininCal = num_BMR - -1 * num_totalCaloriesBurned - num_totalCalories;

		textViewRemainingCal.setText("" + Math.round(num_RemaininCal));
		textViewGoal.setText("" + Math.round(num_BMR));
		textViewFood.setText("+" + Math.round(num_totalCalories));
		textViewExercise.setText("-" + Math.round(num_totalCaloriesBurned));
		textViewNet.setText(""
				+ Math.round(num_BMR2));

		// current BMI

		double num_BMI = 0;
		// Weight is divided by height squared; a zero height gives a non-finite quotient.
		num_BMI = (currentWeight) / ((currentHeight) * (currentHeight));

		// 703 = conversion factor for weight in lbs and height in inches
		num_BMI = 703 * num_BMI;

		// For example 150 lbs and 65 inches give 150 / 4225 × 703 ≈ 24.96, shown as "25.0".
		textViewCurrentBMI.setText("Current BMI:" + formatter.format(num_BMI));

		double num_totalFatPer = 0.0;
		double num_totalCarbsPer = 0;
		double num_totalProtienPer = 0;

		// All three totals are in calories here, so the shares are calorie shares; 90, 40 and 70
		// give 45% fat, 20% carbs and 35% protein.
		double totalPerMacro = num_totalFat + num_totalProtien + num_totalCarbs;

		num_totalFatPer = (num_totalFat / totalPerMacro) * 100;

		num_totalCarbsPer = (num_totalCarbs / totalPerMacro) * 100;

		num_totalProtienPer = (num_totalProtien / totalPerMacro) * 100;

		// When nothing was eaten the total is 0 and each 0 / 0 share is NaN, which is reset to 0
		// so the labels show 0%.
		if (Double.isNaN(num_totalCarbsPer))
			num_totalCarbsPer = 0;

		if (Double.isNaN(num_totalFatPer))
			num_totalFatPer = 0;

		if (Double.isNaN(num_totalProtienPer))
			num_totalProtienPer = 0;

		textViewFat1.setText(Html.fromHtml("Fat: <B>" + Math.round(num_totalFatPer) + "%</B>"));
		textViewProtein1.setText(Html.fromHtml("Protein: <B>" + Math.round(num_totalProtienPer) + "%</B>"));
		textViewCarbs1.setText(Html.fromHtml("Carbs: <B>" + Math.round(num_totalCarbsPer) + "%</B>"));
		
		
		

		// Converts the calorie totals back to grams by reversing the 9 and 4 factors used when
		// summing, for example 180 fat calories give 20.0 g.
		num_totalFat = num_totalFat / 9;
		num_totalCarbs = num_totalCarbs / 4;
		num_totalProtien = num_totalProtien / 4;

		textViewFat.setText("" + formatter.format(num_totalFat) + "g");
		textViewProtein.setText("" + formatter.format(num_totalProtien) + "g");
		textViewCarbs.setText("" + formatter.format(num_totalCarbs) + "g");

		MainScreenEntity.strGoalWeight = textViewGoalWeight.getText()
				.toString();

		
		
		
		// Copies the shown strings into the static cache that initControls reads, so the next
		// screen opens with these numbers.
		MainScreenEntity.strRecomdedCal = textViewRecomdedCal.getText()
				.toString();
		MainScreenEntity.strRemainingCal = textViewRemainingCal.getText()
				.toString();
		MainScreenEntity.strGoal = textViewGoal.getText().toString();
		MainScreenEntity.strFood = textViewFood.getText().toString();
		MainScreenEntity.strExercise = textViewExercise.getText().toString();
		MainScreenEntity.strNet = textViewNet.getText().toString();
		MainScreenEntity.strFat = textViewFat.getText().toString();
		MainScreenEntity.strProtein = textViewProtein.getText().toString();
		MainScreenEntity.strCarbs = textViewCarbs.getText().toString();
		MainScreenEntity.strGoalWeight = textViewGoalWeight.getText()
				.toString();
		MainScreenEntity.strCurrentWeight = textViewCurrentWeight.getText()
				.toString();
		MainScreenEntity.strCurrentBMI = textViewCurrentBMI.getText()
				.toString();
		
		MainScreenEntity.strBodyFat = textViewBodyFat.getText()
				.toString();
		
		

		// Closed only after every section, including those that caught an exception.
		db.close();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after the default back handling, which finishes this activity.
		appClose();
	}
	
	
}
