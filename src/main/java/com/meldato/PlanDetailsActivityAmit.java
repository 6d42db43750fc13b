/*
 * Shows one food's calories, fat, carbs and protein for an amount picked on three wheels: whole
 * servings, a decimal or fraction part, and a measure. From the result the user can log, plan,
 * favorite, edit, remove or exchange the food. The launch extra FROM picks one of three modes: add
 * (a food bean), edit (a log entry bean) or plan item (a comma-separated FoodPk string).
 * setDataWheel loads the food values and its measure list from the local database before
 * initControls builds the wheels, and every wheel change calls setValue, which stores the chosen
 * amount and measure in fields. The action dialogs later send those fields to the local database
 * or to SOAP requests carrying the stored UserID and Token. An exchange opens
 * FoodExchangeActivity, sizes the returned food to the current calories, inserts it into the meal
 * and then deletes the original when the insert response allows.
 */
package com.meldato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.bean.ColumThree;
import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.log.bean.LogListBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

@SuppressLint("ShowToast")
public class PlanDetailsActivityAmit extends ContainerActivity {

	/**
	 * Decimal wheel values. Index i here matches the label at decimalArrayString[i], so the mins
	 * wheel index alone picks the part of a serving added to the whole number.
	 */
	private Double decimalArrya[] = { 0.0, 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7,
			0.8, 0.9 };
	/**
	 * Fraction wheel values, parallel to fractionlArryaString. Thirds are stored rounded, so "1/3"
	 * adds 0.333 and "2/3" adds 0.667.
	 */
	private Double fractionlArrya[] = { 0.0, 0.125, 0.25, 0.333, 0.375, 0.5,
			0.625, 0.667, 0.75, 0.875 };
	private String decimalArrayString[] = { "0.0", "0.1", "0.2", "0.3", "0.4",
			"0.5", "0.6", "0.7", "0.8", "0.9" };
	private String fractionlArryaString[] = { "0", "1/8", "1/4", "1/3", "3/8",
			"1/2", "5/8", "2/3", "3/4", "7/8" };

	/**
	 * Measure descriptions for the third wheel, filled by setDataWheel in the same order as
	 * columThreeList, so one wheel index addresses both.
	 */
	private String thirdColumArray[];
	/**
	 * Index into columThreeList of the measure last passed to setValue; saveChanges reads the
	 * measure ID through it.
	 */
	private int columThreeSelected = 0;
	/**
	 * True while the mins wheel shows fractions. setValue then reads fractionlArrya instead of
	 * decimalArrya at the same index, so index 2 means 0.25 instead of 0.2.
	 */
	private Boolean deciFragFalge = false;
	private ArrayWheelAdapter<String> minsAdapter;
	/**
	 * Distinct measures of the current food, each holding its ID, description, gram weight and
	 * favorite count.
	 */
	private ArrayList<ColumThree> columThreeList;
	private Button btnDecimal, btnFraction;
	private ImageView btnShare;
	private WheelView mins;// fraction decimal
	private TextView txtCalaries, txtCasrbs, txtFat, txtProtin, txtDate, txtname;
	private Databasehelper db;
	/**
	 * totalServingAmount is the whole wheel value plus the decimal or fraction part, and it is the
	 * amount that gets saved. sectionThree is the selected measure's gram weight. servingSize
	 * divides every nutrient value and is forced to 1 where it is zero.
	 */
	private double totalServingAmount, sectionThree, servingSize, gramWeight;
	private int sectionOne;
	private double sectionTwo;
	/**
	 * mesureId follows the selected measure and is rewritten on each setValue call. favCountString
	 * is the label shown as the second option in every action dialog.
	 */
	private String mealCode, mealId, foodPk, mesureId, name, foodId, favCountString;
	private double foodCalories, foodProtein, foodFat, foodCarbs;
	private Context context;
	/**
	 * Calories for the current selection, computed in setValue and reused as the target in the
	 * exchange calculation in onActivityResult.
	 */
	private double flt_totalCalories;
	int foodKey;
	int categoryId;
	TextView addTitle;
	/**
	 * Launch extra SEPARATE, read only in add mode. It chooses between the log and plan dialogs,
	 * and whether an exchange insert is followed by deleting the old food.
	 */
	int separate = 0;
	/**
	 * timeScrolled is set while a wheel is dragged, so the change listener skips recalculating at
	 * each step; onScrollingFinished then recomputes once.
	 */
	private boolean timeChanged = false;// Handling Wheel Event
	private boolean timeScrolled = false;
	/**
	 * Servings of the existing entry in edit and plan modes, used to preset the wheels; it stays 0
	 * in add mode.
	 */
	private double NumberOfServings = 0;
	/**
	 * Mode taken from extra FROM: SplashActivity.MY_LOG_ADD_FOOD, MY_LOG_EDIT_FOOD, or any other
	 * value for a plan item.
	 */
	int from = 0;

	/**
	 * Log day in epoch milliseconds from extra MyDateMilies; it defaults to 0 when the extra is
	 * absent.
	 */
	long timeMyLog = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_details);
		// Read before initControls runs. In edit and plan modes setDataWheel later overwrites it
		// with the entry's own meal code.
		mealCode = getIntent().getExtras().getString("MealCode");

		context = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Shared helper used by setDataWheel; most other methods open their own Databasehelper
		// instance.
		db = new Databasehelper(this);

		addTitle = (TextView) findViewById(R.id.addTitle);
		addTitle.setText("Add to Log");

		// Must run after db is created and addTitle is found, because setDataWheel queries db and
		// retitles the screen in plan mode.
		initControls();
	}

	/**
	 * mLogListBean comes from the intent in edit mode. mfoodBean comes from the intent in add mode
	 * and is replaced by the chosen food after an exchange. serving holds the original item's
	 * servings in onActivityResult.
	 */
	LogListBean mLogListBean;
	AllFoodsBean mfoodBean;
	double serving;
	/**
	 * setDataWheel must run first: the hour range, the measure wheel and the presets all depend on
	 * thirdColumArray and columThreeList.
	 */
	private void initControls() {

		btnDecimal = (Button) findViewById(R.id.button1);
		btnFraction = (Button) findViewById(R.id.button2);
		btnShare = (ImageView) findViewById(R.id.buttonCart);
		txtCalaries = (TextView) findViewById(R.id.TextView02);
		txtProtin = (TextView) findViewById(R.id.txt_protin);
		txtCasrbs = (TextView) findViewById(R.id.txt_carbs);
		txtFat = (TextView) findViewById(R.id.txt_fat);
		txtname = (TextView) findViewById(R.id.textView2);
		txtDate = (TextView) findViewById(R.id.textView1);

		/**
		 * ------- set plan details---------
		 */
		setDataWheel();

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMyLog);
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM d, yyyy");
		sdf1.format(cal.getTime());// MMMM d, yyyy
		SharedPreferences prefUnit = getSharedPreferences("unit",0);
		// The default "mm/dd/yyyy" gives a month-first label. Any other saved value gives a
		// day-first label.
		String cuurentDtae = prefUnit.getString("Date", "mm/dd/yyyy");

		SimpleDateFormat df;
		if("mm/dd/yyyy".equalsIgnoreCase(cuurentDtae))
			df = new SimpleDateFormat("MMM dd, yyyy");
		else	
			df = new SimpleDateFormat("dd MMM, yyyy");

		String nowAsString = df.format(cal.getTime());
		txtDate.setText("Log Date: " + nowAsString);
		
		

		/**
		 * ---------------- set Half Wheel ----------------
		 */

		WheelView hours = (WheelView) findViewById(R.id.hour);
		// The whole-servings wheel runs from 0 to 50, widened to 0 to 400 when any measure
		// description contains "gram", so gram-based measures get a longer range.
		int number = 50;
		for (int i = 0; i < thirdColumArray.length; i++) {
			if (thirdColumArray[i].contains("gram")) {
				number = 400;
				break;
			}
		}
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0,
				number);

		hourAdapter.setItemResource(R.layout.wheel_text_item);
		hourAdapter.setItemTextResource(R.id.text);
		hours.setViewAdapter(hourAdapter);

		mins = (WheelView) findViewById(R.id.mins);
		// The mins wheel starts in decimal mode, matching deciFragFalge being false.
		minsAdapter = new ArrayWheelAdapter<String>(this, decimalArrayString);
		minsAdapter.setItemResource(R.layout.wheel_text_item);
		minsAdapter.setItemTextResource(R.id.text);
		mins.setViewAdapter(minsAdapter);

		WheelView ampm = (WheelView) findViewById(R.id.ampm);
		ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(
				this, thirdColumArray);
		ampmAdapter.setItemResource(R.layout.wheel_text_item);
		ampmAdapter.setItemTextResource(R.id.text);
		ampm.setViewAdapter(ampmAdapter);

		// set change listener
		addChangingListener(mins, "min");
		addChangingListener(hours, "hour");
		addChangingListener(ampm, "ampm");

		/**
		 * 
		 * ---- while open from add food first red plan dtails
		 */
		if (from == SplashActivity.MY_LOG_ADD_FOOD) {
			// In add mode the wheels keep their starting items, and setValue computes the initial
			// totals for them.
			setValue(hours.getCurrentItem(), mins.getCurrentItem(),
					ampm.getCurrentItem());

		} else if (from == SplashActivity.MY_LOG_EDIT_FOOD) {
			/**
			 * -- Set the edit foods data
			 */
			String[] str = String.valueOf(NumberOfServings).trim().split("\\.");
			int picker1index = Integer.parseInt(str[0]);

			double secondValue = Double.parseDouble(str[1].substring(0, 1)) / 10;

			Log.e("log_tag","Index  : " +secondValue);

			int picker2index = 0;
			// Exact Double comparison matches here because a digit divided by 10 yields the same
			// double as the matching array literal.
			for (int i = 0; i < decimalArrya.length; i++) {
				if (decimalArrya[i].equals(secondValue)) {
					Log.e("log_tag","Index  : " + i);
					picker2index = i;
				}
			}

			int picker3index = 0;

			Databasehelper db = new Databasehelper(context);
			db.openDataBase();
			// Finds the stored measure's description and selects the wheel entry with the same
			// text, ignoring case. If nothing matches, index 0 remains.
			Cursor cur = db.getMeasureName(mesureId);
			String measereName = cur.getString(cur.getColumnIndex("Description"));

			cur.close();
			for (int i = 0; i < thirdColumArray.length; i++) {
				if (thirdColumArray[i].equalsIgnoreCase(measereName)) {
					Log.e("log_tag","Index picker 3 : " + i);
					picker3index = i;
					// Edit mode also resets mesureId to the matched list entry's ID, which
					// setValue below does again from picker3index.
					mesureId = String.valueOf(columThreeList.get(i).getMesureId());
				}
			}		
			db.close();

			hours.setCurrentItem(picker1index);
			mins.setCurrentItem(picker2index);
			ampm.setCurrentItem(picker3index);

			// Recomputes the nutrient text and serving amount for the preset indexes.
			setValue(picker1index, picker2index, picker3index);

		} else {
			/**
			 * ---- While calling for plan food
			 */

			String[] str = String.valueOf(NumberOfServings).trim().split("\\.");
			// Plan mode presets the wheels the same way from NumberOfServings parsed out of
			// FoodPk, but does not reassign mesureId inside the loop.
			int picker1index = Integer.parseInt(str[0]);

			double secondValue = Double.parseDouble(str[1].substring(0, 1)) / 10;

			Log.e("log_tag","Index  : " +secondValue);

			int picker2index = 0;
			for (int i = 0; i < decimalArrya.length; i++) {
				if (decimalArrya[i].equals(secondValue)) {
					Log.e("log_tag","Index  : " + i);
					picker2index = i;
				}
			}

			int picker3index = 0;

			Databasehelper db = new Databasehelper(context);
			db.openDataBase();
			Cursor cur = db.getMeasureName(mesureId);
			String measereName = cur.getString(cur.getColumnIndex("Description"));

			cur.close();
			for (int i = 0; i < thirdColumArray.length; i++) {
				if (thirdColumArray[i].equalsIgnoreCase(measereName)) {
					Log.e("log_tag","Index picker 3 : " + i);
					picker3index = i;
				}
			}		
			db.close();

			hours.setCurrentItem(picker1index);
			mins.setCurrentItem(picker2index);
			ampm.setCurrentItem(picker3index);

			setValue(picker1index, picker2index, picker3index);

		}

		/**
		 * --------- Scrolling listener-------------
		 */

		final WheelView mhours = hours;
		final WheelView mmins = mins;
		final WheelView mampm = ampm;

		// Recomputes from all three wheels on each change, except while a drag is in progress.
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;
					setValue(mhours.getCurrentItem(), mmins.getCurrentItem(),
							mampm.getCurrentItem());
					timeChanged = false;
				}
			}

		};
		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);
		ampm.addChangingListener(wheelListener);

		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// A tapped item is scrolled to the current position with animation.
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		hours.addClickingListener(click);
		mins.addClickingListener(click);
		ampm.addClickingListener(click);

		// The start of a drag blocks per-step recalculation; the end of the drag recomputes once
		// with the final positions.
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				setValue(mhours.getCurrentItem(), mmins.getCurrentItem(),
						mampm.getCurrentItem());
				timeChanged = false;
			}
		};
		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);
		ampm.addScrollingListener(scrollListener);

		btnDecimal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Switching to decimals swaps the adapter and recomputes. The wheel keeps its
				// index, so the value changes, e.g. index 3 goes from 1/3 to 0.3.
				minsAdapter = new ArrayWheelAdapter<String>(
						PlanDetailsActivityAmit.this, decimalArrayString);
				minsAdapter.setItemResource(R.layout.wheel_text_item);
				minsAdapter.setItemTextResource(R.id.text);
				mins.setViewAdapter(minsAdapter);
				deciFragFalge = false;

				setValue(mhours.getCurrentItem(), mmins.getCurrentItem(),
						mampm.getCurrentItem());

			}
		});

		btnFraction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The flag is set before the recompute, so setValue already reads fractionlArrya.
				deciFragFalge = true;
				minsAdapter = new ArrayWheelAdapter<String>(
						PlanDetailsActivityAmit.this, fractionlArryaString);
				minsAdapter.setItemResource(R.layout.wheel_text_item);
				minsAdapter.setItemTextResource(R.id.text);
				mins.setViewAdapter(minsAdapter);

				setValue(mhours.getCurrentItem(), mmins.getCurrentItem(),
						mampm.getCurrentItem());

			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picks the dialog by mode. Add mode uses separate to choose the log or plan
				// dialog, and no dialog opens for any other value. Edit mode gets the edit dialog;
				// plan mode gets the full plan dialog.
				if (from == SplashActivity.MY_LOG_ADD_FOOD) {
					
					if (separate == SplashActivity.CALL_LOG_SECTION) {
						addFoodToLogDialog();

					}else if (separate == SplashActivity.CALL_PLAN_SECTION) {
						addFoodToPlanDialog();

					}

				} else if (from == SplashActivity.MY_LOG_EDIT_FOOD) {
					editFoodLogDialog();
				} else {
					planLogDialog();
				}

			}
		});

	}

	/**
	 * Shows a message with one OK button that dismisses the dialog and also finishes the activity;
	 * setValue uses it when the food has no measures.
	 */
	private void alertWithOk(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.app_name));
		builder.setMessage(msg);

		builder.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}
	
	
	/**
	 * Option 0 adds the food to the plan. Option 1 toggles the favorite according to favCount (0
	 * saves, 1 removes), whose label favCountString was set to match.
	 */
	private void addFoodToPlanDialog() {
		String[] optionArray = { "Add to Plan", favCountString };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Action");
		builder.setItems(optionArray,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Click on first time

				if (which == 0) {

					AddFoodToPlan();
				}
				// click second time
				else if (which == 1) {
					if (favCount == 0)
						AddTofavorites();
					else if (favCount == 1)
						deleteFromFav();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Builds a one-element JSON array with meal, food, measure and amount in two decimals (1.5
	 * becomes "1.50"), then issues the InsertUserPlannedMealItems SOAP request with the stored
	 * UserID and Token. Only reachable in add mode, where mfoodBean was read from the intent.
	 */
	private void AddFoodToPlan() {

		SharedPreferences pref = getSharedPreferences("pref", 0);
		JSONObject json = null;
		try {
			json = new JSONObject();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("MealID", mealId));
			nameValuePairs.add(new BasicNameValuePair("MealCode", mealCode));
			nameValuePairs.add(new BasicNameValuePair("FoodID",	mfoodBean.getFoodKey()));
			nameValuePairs.add(new BasicNameValuePair("MeasureID", mesureId));
			nameValuePairs.add(new BasicNameValuePair("ServingSize", String.format("%.2f", totalServingAmount)));
			try {
				for (NameValuePair p : nameValuePairs) {
					json.put(p.getName(), p.getValue());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// ---------------- create property and upload using wedservice
		// ----------------------

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		JSONArray mJArray = new JSONArray();
		mJArray.put(json);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("strJSON");
		mPropertyInfo2.setValue(mJArray.toString());
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);
		// Uses the same "exchangeInsert" tag as insertFood.
		new SOAPcallrequest(context, "Please wait...", "exchangeInsert",mPropertyInfosList, "InsertUserPlannedMealItems");

	}

	/**
	 * --------------- add to plan, add to favorites-----------
	 */

	private void planLogDialog() {
		// The array order defines the which indexes below: 0 log, 1 favorite toggle, 2 exchange, 3
		// save, 4 remove. Reordering the array requires updating the branches.
		String[] optionArray = { "Add to Log", favCountString, "Exchange Food","Save Changes", "Remove from Plan" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Action");
		builder.setItems(optionArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					AddFoodToLog();

				} else if (which == 1) {
					if (favCount == 0)
						AddTofavorites();
					else if (favCount == 1)
						deleteFromFav();
				} else if (which == 2) {

					Intent exchangeIntent = new Intent(PlanDetailsActivityAmit.this,
							FoodExchangeActivity.class);
					exchangeIntent.putExtra("FoodPk", foodId);
					exchangeIntent.putExtra("CategoryID", categoryId);
					exchangeIntent.putExtra("mesureId", mesureId);
					// Request code 125 is what onActivityResult matches to run the exchange
					// calculation.
					startActivityForResult(exchangeIntent, 125);

					IS_NEW_ACTIVITY = true;

				} else if (which == 3) {
					saveChanges();
				} else if (which == 4) {

					removePlan();
				}

			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}
/**
 * ================= While Come From Add Food To Log================================
 */
	private void addFoodToLogDialog() {
		String[] optionArray = { "Add to Log", favCountString };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Action");
		builder.setItems(optionArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (which == 0) {

					AddFoodToLog();
				}
				else if (which == 1) {
					if (favCount == 0)
						AddTofavorites();
					else if (favCount == 1)
						deleteFromFav();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Finds the meal ID for the log day, or derives a new one, then writes a food log row and a
	 * food log item row locally and finishes with RESULT_OK.
	 */
	private void AddFoodToLog() {

		Databasehelper db = new Databasehelper(context);
		db.openDataBase();

		// ============== Get new Meal Id from the food meal table ============
		int minIDvalue = 0;
		int mealIDValue = 0;
		String statDate = "";
		String endDate = "";
		try {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(timeMyLog);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


			// Both ends of the day window come from timeMyLog: start at 00:00:00, end at 23:59:59.
			statDate = sdf.format(c.getTime())+" 00:00:00";
			endDate = sdf.format(c.getTime())+" 23:59:59";

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Keeps the MealID of the last row returned. Any exception, such as a non-numeric
			// value, leaves 0, which means no meal exists that day.
			Cursor cur =db.getMealQueary(statDate, endDate);
			if (cur.getCount() != 0) {
				if (cur.moveToFirst()) {
					do {
						mealIDValue = Integer.parseInt(cur.getString(cur.getColumnIndex("MealID")));
					} while (cur.moveToNext());
				}
			}

			cur.close();
		} catch (Exception e) {
			mealIDValue = 0;
			e.printStackTrace();
		}
		// With no meal that day, a new ID is derived from the last MealID M returned by
		// getMinMealQueary. The decrement steps give -1 whenever M is 0 or more (M=5 gives 4, then
		// five decrements down to -1), and M-1 otherwise (M=-3 gives -4).
		if (mealIDValue == 0) {
			try {
				Cursor curs = db.getMinMealQueary();

				if (curs.getCount() != 0) {
					if (curs.moveToFirst()) {
						do {
							minIDvalue = Integer.parseInt(curs.getString(curs.getColumnIndex("MealID")));
						} while (curs.moveToNext());
					}
				}
				curs.close();
				minIDvalue = minIDvalue - 1;
				int counter = minIDvalue;
				if (minIDvalue >= 0) {

					for (int i = 0; i <= counter; i++) {
						if (minIDvalue >= 0) {

							minIDvalue = minIDvalue - 1;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Both variables end equal, so the log row and the item row share one meal ID.
		if (mealIDValue == 0) {

			mealIDValue = minIDvalue;
		} else {
			minIDvalue = mealIDValue;
		}

		// ============== Get log date

		String date_string = "";
		try {

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(timeMyLog);
			// The log row is stamped with the chosen log day.
			SimpleDateFormat sdf = new SimpleDateFormat(	"yyyy-MM-dd HH:mm:ss");
			date_string = sdf.format(c.getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			db.insertIntoFoodLog(mealIDValue, date_string);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "insert food log   " + e);
		}

		try {
			// The item row is stamped with the current time, not the log day.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(	"yyyy-MM-dd HH:mm:ss");
			date_string = sdf.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Log.i("plan_change", "plan detail meal code"+mealCode);
			db.insertIntoFoodLogItems(minIDvalue, foodId, mealCode, mesureId,
					totalServingAmount, date_string);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "insert food log   " + e);
		}
		db.close();
		IS_NEW_ACTIVITY = true;
		setResult(RESULT_OK);
		finish();
	}
	@SuppressLint("SimpleDateFormat")
	private void updateFoodLog() {
		try {
			Databasehelper db = new Databasehelper(context);
			db.openDataBase();
			String date_string = "";
			

			try {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date_string = sdf.format(c.getTime());
			} catch (Exception e) {

				e.printStackTrace();

			}

			db.updateFoodLog(mLogListBean.getFood_Log_Items(), mesureId, totalServingAmount, date_string);

			db.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		IS_NEW_ACTIVITY = true;
		setResult(RESULT_OK);
		finish();
	}
/**
 * -----------------------Delete From Fev-------------------------
 */
	private void deleteFromFav() {

		// Removes the favorite locally and flips the state so the next dialog offers saving, then
		// issues the DeleteFavoriteFood SOAP request. Local state changes before any server reply
		// arrives.
		try {
			Databasehelper db = new Databasehelper(context);
			db.openDataBase();
			db.deleteFromFav(foodId);

			db.close();
		} catch (Exception e) {

			e.printStackTrace();

		}
		favCount = 0;
		favCountString = "Save as Favorites";

		/**
		 * -----------------Call Web Service For Delete from Favorites---------
		 */
		
		SharedPreferences pref = getSharedPreferences("pref", 0);

		// ---------------- create property and upload using wedservice
		// ----------------------

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("FoodID");
		mPropertyInfo2.setValue(foodId);
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		new SOAPcallrequest(context, "delete from favotites...", "DeleteFavoriteFood",
				mPropertyInfosList, "DeleteFavoriteFood");

	}

	private void RemoveFromLog() {

		// foodId must be an integer string. Only positive IDs trigger the server delete request
		// and then the local delete of the log item; DeleteMealItemResponce closes the screen.
		if (Integer.parseInt(foodId) > 0) {
			callWebserviceDeleteFromLog();
			DeleteFromLog();
		}

	}

	private void DeleteFromLog() {

		try {
			Databasehelper db = new Databasehelper(context);
			db.openDataBase();
			db.deleteFromLog(mLogListBean.getFood_Log_Items(), mealId);

			db.close();
		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * The server identifies the item by user, token, food ID, meal ID and meal code.
	 */
	private void callWebserviceDeleteFromLog() {
		SharedPreferences pref = getSharedPreferences("pref", 0);

		// =================== Make property Info-============================
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("FoodID");
		mPropertyInfo2.setValue(foodId);
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		PropertyInfo mPropertyInfo3 = new PropertyInfo();
		mPropertyInfo3.setName("MealID");
		mPropertyInfo3.setValue(mealId);
		mPropertyInfo3.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo3);

		PropertyInfo mPropertyInfo4 = new PropertyInfo();
		mPropertyInfo4.setName("MealCode");
		mPropertyInfo4.setValue(mealCode);
		mPropertyInfo4.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo4);

		// =================== Call Web Service Fro delete food log=================
		new SOAPcallrequest(context, "delete from Log...", "DeleteMealItem",
				mPropertyInfosList, "DeleteMealItem");
	}

	private void AddTofavorites() {
		// Takes Favorite_FoodID from the last row of getMiFavFoodID and derives a new ID with the
		// same steps as AddFoodToLog: -1 when that value is 0 or more, else the value minus one.
		// It stores the favorite through getFavFood with a log-day timestamp, then flips the state
		// to favorite.
		int minIDvalue = 0;
		try {

			Databasehelper db = new Databasehelper(context);
			db.openDataBase();

			Cursor cursor = db.getMiFavFoodID();
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						minIDvalue = cursor.getInt(cursor.getColumnIndex("Favorite_FoodID"));
					} while (cursor.moveToNext());
				}
			}

			cursor.close();
			db.close();
		} catch (Exception e) {

			e.printStackTrace();

		}
		minIDvalue = minIDvalue - 1;
		int counter = minIDvalue;
		if (minIDvalue >= 0) {

			for (int i = 0; i <= counter; i++) {
				if (minIDvalue >= 0) {

					minIDvalue = minIDvalue - 1;
				}
			}
		}

		// ============== Get log date

		String date_string = "";
		try {

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(timeMyLog);
			SimpleDateFormat sdf = new SimpleDateFormat(	"yyyy-MM-dd HH:mm:ss");
			date_string = sdf.format(c.getTime());

		} catch (Exception e) {

			e.printStackTrace();

		}
		try {
			Databasehelper db = new Databasehelper(context);
			db.openDataBase();
			db.getFavFood(minIDvalue, foodId, date_string, mesureId);

			db.close();
		} catch (Exception e) {

			e.printStackTrace();

		}
		favCount = 1;
		favCountString = "Remove from Favorites";

 
	}
	/**
	 * 0 means not a favorite, 1 means a favorite. setDataWheel loads it from the last measure row,
	 * and AddTofavorites and deleteFromFav toggle it. Any other value makes the favorite option do
	 * nothing.
	 */
	int favCount = 0;
//	=======================================Edit Funtinality here==============================	
//	=======================================Food Edit===================================	
	
	private void editFoodLogDialog() {
		// Index 0 updates the log item, 1 toggles the favorite and 2 removes the item from the
		// log.
		String[] optionArray = { "Save Changes", favCountString, "Remove from Log" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Action");
		builder.setItems(optionArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Click on first time

				if (which == 0) {

					updateFoodLog();
				}
				// click second time
				else if (which == 1) {
					if (favCount == 0)
						AddTofavorites();
					else if (favCount == 1)
						deleteFromFav();
				}

				// click Third time

				else if (which == 2) {
					RemoveFromLog();
				}

			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}
/**
 * Loads the food values, measure ID and meal fields for the current mode, then the measure list
 * for foodId. Everything later needs foodId set here. Exceptions in the add and edit branches are
 * logged and leave the fields at their defaults.
 */
private void setDataWheel() {
		
		try {
			from = getIntent().getExtras().getInt("FROM");
			timeMyLog = getIntent().getLongExtra("MyDateMilies", 0);
			Log.e("Commit","Time in milies  "+timeMyLog);
		} catch (Exception e) {
			e.printStackTrace();	
		} 
		
		if (from == SplashActivity.MY_LOG_ADD_FOOD) {
			

			separate = getIntent().getIntExtra("SEPARATE", 0);
			mealId=getIntent().getStringExtra("PlanMealID");
			
			Log.d("plan_change", "seperate "+separate+"  mealid "+mealId);
			
			mfoodBean = new AllFoodsBean();
			try {		
				mfoodBean = (AllFoodsBean) getIntent().getSerializableExtra("MyFoodBean");

				mesureId = mfoodBean.getMeasureID();
				// A zero serving size is replaced by 1 so it can divide the nutrient values.
				servingSize = Double.parseDouble(mfoodBean.getServingSize()) == 0 ? 1 : Double.parseDouble(mfoodBean.getServingSize());
				foodCalories = Double.parseDouble(mfoodBean.getCalories());
				foodProtein = Double.parseDouble(mfoodBean.getProtein());
				foodCarbs = Double.parseDouble(mfoodBean.getCarbohydrates());
				foodFat = Double.parseDouble(mfoodBean.getFat());
				name = mfoodBean.getFoodName();
				foodId = mfoodBean.getFoodKey();
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			
		} else if (from == SplashActivity.MY_LOG_EDIT_FOOD) {

			mLogListBean = new LogListBean();
			try {
				/**
				 * 
				 * Get the data Bean from Intent
				 */
				mLogListBean = (LogListBean) getIntent().getSerializableExtra("MyLogBean");

				NumberOfServings = mLogListBean.getNumberOfServings();
				mesureId = mLogListBean.getMeasureID();

				Log.e("log_tag","NumberOfServings : " +NumberOfServings +"  servingSize: "+servingSize);
				mealId = mLogListBean.getMealID();
				mealCode = String.valueOf(mLogListBean.getMealCode());
				servingSize = mLogListBean.getServingSize();
				foodCalories = mLogListBean.getCalories();
				foodProtein = mLogListBean.getProtein();
				foodCarbs = mLogListBean.getCarbohydrates();
				foodFat = mLogListBean.getFat();
				name = mLogListBean.getName();
				foodId = mLogListBean.getFoodKey();

			} catch (Exception e) {
				Log.e("Error", "Intent pass error   " + e);
				e.printStackTrace();
			}

		} else {

			addTitle.setText("Plan Item Detail");

			foodPk = getIntent().getExtras().getString("FoodPk");
			// FoodPk must hold at least five comma-separated parts: food ID, measure ID, meal ID,
			// meal code and servings, e.g. "12,3,7,B,1.5".
			String data[] = foodPk.split(",");
			foodId = data[0];

			mesureId = data[1];
			mealId = data[2];
			mealCode = data[3];
			NumberOfServings =  Double.parseDouble(data[4]);

			db.openDataBase();
			Cursor cursor = db.getPlanListData(foodId, mesureId);

			if (cursor.getCount() != 0) {

				if (cursor.moveToFirst()) {

					do {
						// Keeps the last row's values if the query returns several. gramWeight is
						// set only here and is used later by the exchange calculation.
						servingSize = cursor.getDouble(cursor.getColumnIndex("ServingSize"));
						foodCalories = cursor.getDouble(cursor.getColumnIndex("Calories"));
						foodProtein = cursor.getDouble(cursor.getColumnIndex("Protein"));
						foodCarbs = cursor.getDouble(cursor.getColumnIndex("Carbohydrates"));
						foodFat = cursor.getDouble(cursor.getColumnIndex("Fat"));
						name = cursor.getString(cursor.getColumnIndex("Name"));
						foodKey = cursor.getInt(cursor.getColumnIndex("FoodPK"));
						Log.e("log_tag","FoodPK: inside picker " + foodKey);
						categoryId = cursor.getInt(cursor.getColumnIndex("CategoryID"));
						gramWeight = cursor.getDouble(cursor.getColumnIndex("GramWeight"));

					} while (cursor.moveToNext());
				}

			}

			cursor.close();
			db.close();
		}
		
		
		db.openDataBase();
		// Builds the measure list from getWellColoum columns 0 to 3 (ID, description, gram weight,
		// favorite count). Duplicate descriptions, compared ignoring case, keep only the first
		// row, so "Cup" then "cup" keeps "Cup". favCount still takes column 3 of the last row,
		// skipped duplicates included.
		Cursor cursor = db.getWellColoum(foodId);
		columThreeList = new ArrayList<ColumThree>();
		if (cursor.getCount() != 0) {

			if (cursor.moveToFirst()) {

				do {
					ColumThree columThree = new ColumThree();
					columThree.setMesureId(cursor.getInt(0));
					columThree.setDescription(cursor.getString(1));
					columThree.setGramWeight(cursor.getDouble(2));
					columThree.setFavCount(cursor.getInt(3));
					favCount = cursor.getInt(3);
					boolean isDesc = false;
					 Log.e("Commit","favCount : " +favCount);
					for (int i = 0; i < columThreeList.size(); i++) {
						if (columThreeList.get(i).getDescription()
								.equalsIgnoreCase(cursor.getString(1))) {
							isDesc = true;
							break;
						}
					}
					if (!isDesc)
						columThreeList.add(columThree);

				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		db.close();
		
		
		// Any nonzero count gives the remove label.
		if (favCount == 0) {
			favCountString = "Save as Favorites";
		} else {
			favCountString = "Remove from Favorites";
		}
		
		
		// When neither the intent nor the plan data supplied a measure, the first listed measure
		// becomes the default.
		if (mesureId == null && columThreeList.size() != 0) {
			try {
				mesureId = String.valueOf(columThreeList.get(0).getMesureId());
			} catch (Exception ex) {
				
				Log.e("log_tag",ex.toString());
			}
		}
		
		
		txtname.setText(name);

		// Copied in list order so wheel indexes match columThreeList.
		thirdColumArray = new String[columThreeList.size()];

		for (int i = 0; i < columThreeList.size(); i++) {
			thirdColumArray[i] = columThreeList.get(i).getDescription();
		}
		
}

	/**
	 * Stores the selection and redraws the nutrients. Amount = whole + part; each nutrient = value
	 * × (gramWeight / 100) / servingSize × amount. Example: 200 calories, a 40 g measure, serving
	 * size 1, wheels at 1 and 0.5 give 200 × 0.4 × 1.5 = 120.00.
	 */
	protected void setValue(int sectionOneValue, int sectionTwoValue,
			int sectionThreeValue) {


		// With no measures the user gets an alert that closes the screen on OK.
		if (columThreeList.size() == 0) {
			alertWithOk("No data found for this item");// Alert the no data found
		} else {

			try {
				// An index past the end of the list throws here before any field changes. An
				// out-of-range mins index throws after sectionOne is set. Either exception is only
				// logged.
				mesureId = String.valueOf(columThreeList.get(sectionThreeValue).getMesureId());
				sectionOne = sectionOneValue;

				if (deciFragFalge)
					sectionTwo = fractionlArrya[sectionTwoValue];
				else
					sectionTwo = decimalArrya[sectionTwoValue];

				columThreeSelected = sectionThreeValue;
				sectionThree = columThreeList.get(sectionThreeValue)
						.getGramWeight();

				totalServingAmount = (sectionOne + sectionTwo);

				Log.e("Commit","totalServingAmount  : " + totalServingAmount);

				// Mutates the field, so later exchange math also sees 1.
				if (servingSize == 0)
					servingSize = 1;

				flt_totalCalories = (foodCalories * ((totalServingAmount	* sectionThree / 100) / servingSize));


				txtCalaries.setText(String.format("%.2f", flt_totalCalories));

				txtFat.setText("Fat (g)  " + String.format("%.2f", ((foodFat	* (sectionThree / 100)) / servingSize)	* totalServingAmount));
				txtCasrbs.setText( "Carbs (g)  "+ String.format("%.2f", ((foodCarbs	* (sectionThree / 100)) / servingSize)	* totalServingAmount));
				txtProtin.setText("Protein (g)  "+ String.format("%.2f", ((foodProtein * (sectionThree / 100))	/ servingSize)	* totalServingAmount));

			} catch (Exception e) {
				Log.e("log_tag",e.toString());
			}
			
		}

	}

	/**
	 * Adds a changing listener that does nothing
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			} 
		});
	}

	public void getAddPalnResponse(String result){
		Log.e("result", result);
	}
	
	
	public void DeleteFavoriteFoodResponce(String result){
		Log.e("log_tag", result);
	}
	

	/**
	 * Closes the screen with RESULT_OK whatever the result string says.
	 */
	public void DeleteMealItemResponce(String result){
		Log.e("log_tag", result);

		IS_NEW_ACTIVITY = true;
		setResult(RESULT_OK);
		finish();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Sets the inherited IS_NEW_ACTIVITY flag before every pause.
		IS_NEW_ACTIVITY = true;
		super.onPause();
	}

	private void saveChanges() {
		// Sends UpdateUserPlannedMealItems with the measure at columThreeSelected and the amount
		// unformatted (1.5 stays "1.5"), unlike the two-decimal format of the insert requests. The
		// screen stays open; saveChangesMealItemResponce only sets PlanActivity.exchangeFlage.
		int num_measureID = columThreeList.get(columThreeSelected).getMesureId();

		SharedPreferences pref = getSharedPreferences("pref", 0);
		JSONObject json = null;
		try {
			json = new JSONObject();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("MealID", mealId));
			nameValuePairs.add(new BasicNameValuePair("MealCode", mealCode));
			nameValuePairs.add(new BasicNameValuePair("FoodID", foodId));
			nameValuePairs.add(new BasicNameValuePair("MeasureID",
					String.valueOf(num_measureID)));
			nameValuePairs.add(new BasicNameValuePair("ServingSize",
					String.valueOf(totalServingAmount)));
			try {
				for (NameValuePair p : nameValuePairs) {
					json.put(p.getName(), p.getValue());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONArray mJArray = new JSONArray();
		mJArray.put(json);

		// ---------------- create property and upload using wedservice
		// ----------------------

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("strJSON");
		mPropertyInfo2.setValue(mJArray.toString());
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);
		new SOAPcallrequest(context, "Please wait...", "saveChanges", mPropertyInfosList, "UpdateUserPlannedMealItems");
	}

	public void saveChangesMealItemResponce(String result) {
		Log.e("log_tag", "Result : " + result);
		PlanActivity.exchangeFlage = true;
	}
	
	
	/*============== Remove Plan Item =====================*/
	private void removePlan() {
		// The plan item is identified by meal ID, meal code and food ID alone and sent as
		// DeleteUserPlannedMealItems under the tag "removePlan".
		SharedPreferences pref = getSharedPreferences("pref", 0);
		JSONObject json = null;
		try {
			json = new JSONObject();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("MealID", mealId));
			nameValuePairs.add(new BasicNameValuePair("MealCode", mealCode));
			nameValuePairs.add(new BasicNameValuePair("FoodID", foodId));
			try {
				for (NameValuePair p : nameValuePairs) {
					json.put(p.getName(), p.getValue());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONArray mJArray = new JSONArray();
		mJArray.put(json);

		// ---------------- create property and upload using wedservice
		// ----------------------

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("strJSON");
		mPropertyInfo2.setValue(mJArray.toString());
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);
		new SOAPcallrequest(context, "Please wait...", "removePlan", mPropertyInfosList, "DeleteUserPlannedMealItems");
	}
	
	public void removePlanMealItemResponce(String result) {
		Log.e("log_tag", "Result : " + result);
		// Closes without setting a result code, unlike the log handlers.
		PlanActivity.exchangeFlage = true;
		IS_NEW_ACTIVITY = true;
		finish();
	}
	
	
	
/*-------------------- Exchange Code Here ----------------------------------*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imgReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imgReturnIntent);
		try {
			// Runs only for request 125 with RESULT_OK. It needs a "data" extra holding an
			// AllFoodsBean, and PlanActivity's static list and positions must still point at the
			// original item. Any exception cancels the exchange and is only printed.
			if ((125) == requestCode) {
				if ((RESULT_OK) == resultCode) {

					/***
					 * Previous food calories  need to adjust
					 */
					serving = Double.parseDouble(PlanActivity.mUserPlannedMealBeansList.get(PlanActivity.position)
							.getMealIremArray().get(PlanActivity.selectedPosition).getNumberOfServings());
					
					if(servingSize == 0) servingSize =1;
					
					// total calories to exchange
					double totalCaloriesToExchange = serving  * ((foodCalories * gramWeight) / servingSize);
					
					
					// The returned bean replaces mfoodBean, which insertFood reads for the new
					// food key and measure.
					mfoodBean = (AllFoodsBean) imgReturnIntent.getSerializableExtra("data");

					double numberOfCalories = Double.parseDouble(mfoodBean.getCalories());
					// These locals shadow the fields, so the servingSize and gramWeight fields
					// still describe the original food.
					double gramWeight = Double.parseDouble(mfoodBean.getGramWeight())/100;
					double servingSize = Double.parseDouble(mfoodBean.getServingSize());
					if(servingSize == 0) servingSize =1;
					
					// number of servings for new food
					double servings = totalCaloriesToExchange/((numberOfCalories * gramWeight)/servingSize);
					servings = Math.round(servings);
					double newCalToExchange = servings * ((numberOfCalories * gramWeight) / servingSize);
					
					
					
					double dblNewFoodCaloriesPerServing = numberOfCalories / servingSize;
					// Servings of the new food that match the current calories: flt_totalCalories
					// × 100 / (new gram weight × calories per serving). Example: 120 calories and
					// a new food of 100 calories per serving size 1 at 50 g give 12000 / 5000 =
					// 2.4.
					double dblNewFoodNumberOfServings  = (flt_totalCalories*100)/(Double.parseDouble(mfoodBean.getGramWeight())*dblNewFoodCaloriesPerServing);
					
				    Log.e("log_tag","dblNewFoodNumberOfServings:"+dblNewFoodNumberOfServings);
				    Log.e("log_tag","servings size:"+(NumberOfServings * (foodCalories/Double.parseDouble(mfoodBean.getCalories()))));
					
				    totalServingAmount = dblNewFoodNumberOfServings;

					// Rounds to halves. A part under 0.25 is dropped (2.1 becomes 2), a part
					// between 0.25 and 0.75 becomes .5 (2.4 becomes 2.5), and a part over 0.75
					// rounds up (2.8 becomes 3). A part of exactly 0.25 or 0.75 matches no branch
					// and stays, so 2.25 stays 2.25.
					double fraction = totalServingAmount -(int)totalServingAmount ;
					if(0 < fraction && fraction < 0.25){
						totalServingAmount = (int)totalServingAmount;
					}else if(0.25 < fraction && fraction < 0.75){
						totalServingAmount = (int)totalServingAmount + 0.5;
					}else if(fraction > 0.75){
						
						totalServingAmount = (int)totalServingAmount + 1;
					}
					// A zero result becomes 0.5, so the new food is never inserted with no
					// servings.
					if(totalServingAmount == 0){
						  totalServingAmount = 0.5;
					}

					
					insertFood();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same request shape as AddFoodToPlan, but the food key and measure come from the exchanged
	 * food bean, while mealId and mealCode still belong to the original item.
	 */
	private void insertFood() {
		SharedPreferences pref = getSharedPreferences("pref", 0);
		JSONObject json = null;
		try {
			json = new JSONObject();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("MealID", mealId));
			nameValuePairs.add(new BasicNameValuePair("MealCode", mealCode));
			nameValuePairs.add(new BasicNameValuePair("FoodID",	mfoodBean.getFoodKey()));
			nameValuePairs.add(new BasicNameValuePair("MeasureID", mfoodBean.getMeasureID()));
			nameValuePairs.add(new BasicNameValuePair("ServingSize", String.format("%.2f", totalServingAmount)));
			try {
				for (NameValuePair p : nameValuePairs) {
					json.put(p.getName(), p.getValue());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// ---------------- create property and upload using wedservice
		// ----------------------

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		JSONArray mJArray = new JSONArray();
		mJArray.put(json);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("strJSON");
		mPropertyInfo2.setValue(mJArray.toString());
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		new SOAPcallrequest(context, "Please wait...", "exchangeInsert",mPropertyInfosList, "InsertUserPlannedMealItems");
	}

	/**
	 * Expects a JSON array whose first object has a Status. "Exists" shows a toast and closes with
	 * RESULT_OK, keeping the original. Otherwise a plan-section add just closes, and every other
	 * case deletes the original through deleteFood. A parse failure is printed and the screen
	 * stays open.
	 */
	public void getExchangeInsertResponse(String result) {

		Log.d("log_tag", result+ "");		
		try {
			JSONArray jsonRootArray = new JSONArray(result);
			if(jsonRootArray.getJSONObject(0).getString("Status").equalsIgnoreCase("Exists")){
				Toast.makeText(PlanDetailsActivityAmit.this, "You could not be exchanged because the meal already has the new food in it", Toast.LENGTH_LONG).show();
				PlanActivity.exchangeFlage = true;
				IS_NEW_ACTIVITY = true;
				setResult(RESULT_OK);
				finish();
			}
			else {
				if(separate == SplashActivity.CALL_PLAN_SECTION){
					PlanActivity.exchangeFlage = true;
					IS_NEW_ACTIVITY = true;
					setResult(RESULT_OK);
					finish();
				}else {
					deleteFood();// delete old Food
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		

	}

	/**
	 * Removes the original food (field foodId, not the new food) from the meal under the tag
	 * "exchangeDelete".
	 */
	private void deleteFood() {

		SharedPreferences pref = getSharedPreferences("pref", 0);
		JSONObject json = null;
		try {
			json = new JSONObject();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("MealID", mealId));
			nameValuePairs.add(new BasicNameValuePair("MealCode", mealCode));
			nameValuePairs.add(new BasicNameValuePair("FoodID", foodId));
			try {
				for (NameValuePair p : nameValuePairs) {
					json.put(p.getName(), p.getValue());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// ---------------- create property and upload using wedservice
		// ----------------------

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		JSONArray mJArray = new JSONArray();
		mJArray.put(json);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("strJSON");
		mPropertyInfo2.setValue(mJArray.toString());
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);
		new SOAPcallrequest(context, "Please wait...", "exchangeDelete",mPropertyInfosList, "DeleteUserPlannedMealItems");
	}

	/**
	 * Finishes the exchange by setting PlanActivity.exchangeFlage and closing without a result
	 * code.
	 */
	public void getExchangeDeleteResponse(String result) {
		PlanActivity.exchangeFlage = true;
		IS_NEW_ACTIVITY = true;
		finish();

	}

}
