/*
 * Shows one day's food and exercise log with calorie and macronutrient totals, and lets the user
 * move between days and open entries for editing. The viewed day lives in dateTime. Its millis are
 * stored under "MyLogDate" in pref, and its display form is kept in strDate. Every day change,
 * resume or RESULT_OK return for request code 206 calls getSliderData. That method reads the day's
 * rows from Databasehelper, fills the header TextViews and rebuilds the list through addItem. The
 * favorite-meal dialog opened from a meal header copies that meal's entries from
 * mLogListBeansArray, so it relies on the last refresh.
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
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.seldabex.go.log.bean.LogListBean;
import com.seldabex.go.log.bean.LogListExerciseBean;
import com.seldabex.go.util.Databasehelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyLogActivity extends ContainerActivity{

	private ImageView buttonLeft,buttonRight;
	/**
	 * The day being viewed; buttons and swipes shift it by one calendar day and each change is
	 * written back to the "MyLogDate" preference.
	 */
	Calendar dateTime=Calendar.getInstance();
	/**
	 * Display form of dateTime; getSliderData parses it back, so it must be built with the pattern
	 * the current "Date" preference selects.
	 */
	private String strDate="";
	private TextView TextViewLogDate;
	/**
	 * One decimal place with at least one integer digit, so 12.34 is shown as "12.3" and 0.5 as
	 * "0.5".
	 */
	NumberFormat formatter = new DecimalFormat("#0.0");
	SharedPreferences pref,prefUnit;
	String numBmr="";
	/**
	 * Indexes 0 to 5 match the meal codes stored with food entries and index 6 is the exercise
	 * group; the strings are used as row titles and as the "Title" extra.
	 */
	private String[] groupArry ={"Breakfast","Snack 1","Lunch","Snack 2","Dinner","Snack 3","Exercise"};
	private ViewGroup middlelay;
	private SlidingDrawer mSlidingDrawer;
	private ImageView imageArrow;
	private LinearLayout llHint;
	private Context context;
	/**
	 * Refilled by every getSliderData call; callInsertFavoritesMeal later copies entries from this
	 * list.
	 */
	List<LogListBean> mLogListBeansArray=new ArrayList<LogListBean>();
	List<LogListExerciseBean> mListExerciseBeansArray=new ArrayList<LogListExerciseBean>();
	/**
	 * Per-meal running total, reset for each meal code while the rows are built.
	 */
	double totalCalary=0.0;
	private ScrollView scrollSwipe;
	private GestureDetector gestureDetector;
	/**
	 * Sum of the burn values shown on exercise rows, displayed on the Exercise group row.
	 */
	double totalCalaryLossMain=0.0;
	private boolean isOnClick=true;
	boolean headerDiasplyFlag=false;
	/**
	 * Millis of the viewed day, passed as "MyDateMilies" to every activity opened from a row.
	 */
	long timeMyLog=0;
	private TextView textViewRecomded,textViewActualDay,textViewCarbsl,textViewproteinl,textViewFatCall;
	private TextView textViewCarbsR,textViewProteinR,textViewFatR;
	private RelativeLayout layoutLogHeader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Places this screen's layout inside containerLayout, which is inherited from
		// ContainerActivity.
		getLayoutInflater().inflate(R.layout.activity_mylog, containerLayout);
		imageViewLog.setImageResource(R.drawable.tab_my_log_act);
		context=this;
		// pref holds "hintShown" and "MyLogDate"; prefUnit holds the "Date" display choice and the
		// boolean that decides whether entries 267 to 269 count as burned calories.
		pref = getSharedPreferences("pref", MODE_PRIVATE);
		prefUnit = getSharedPreferences("unit", MODE_PRIVATE);

		/** Gesture detection **/
		gestureDetector = new GestureDetector(this, new SwipeGestureDetector());
		
		initControls();

	}

	@Override
	protected void onResume() {

		IS_NEW_ACTIVITY = true;
		// Rebuilds on every resume so changes made in other screens appear; removeAllViews inside
		// getSliderData keeps the onCreate build and this one from stacking rows.
		getSliderData(strDate);

		super.onResume();
	}

	private void initControls() {
		llHint = (LinearLayout) findViewById(R.id.llHint);
		// Once the hint is dismissed, it stays hidden on later launches.
		if(pref.getBoolean("hintShown", false)){
			llHint.setVisibility(View.GONE);
		}

		llHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is stored before the hint disappears.
				pref.edit().putBoolean("hintShown", true).commit();
				llHint.setVisibility(View.GONE);
			}
		});
		scrollSwipe=(ScrollView) findViewById(R.id.scrollSwipe);
		middlelay=(ViewGroup) findViewById(R.id.container);
		textViewRecomded=(TextView) findViewById(R.id.textViewRecomded);
		textViewActualDay=(TextView) findViewById(R.id.textViewActualDay);
		textViewCarbsl=(TextView) findViewById(R.id.textViewCarbsl);
		textViewproteinl=(TextView) findViewById(R.id.textViewproteinl);
		textViewFatCall=(TextView) findViewById(R.id.textViewFatCall);
		textViewCarbsR=(TextView) findViewById(R.id.textViewCarbsR);	
		textViewProteinR=(TextView) findViewById(R.id.textViewProteinR);
		textViewFatR=(TextView) findViewById(R.id.textViewFatR);
		imageArrow=(ImageView) findViewById(R.id.imageArrow);
		imageArrow.setImageResource(R.drawable.log_down_arrow);
		mSlidingDrawer=(SlidingDrawer) findViewById(R.id.bottom);

		TextViewLogDate=(TextView) findViewById(R.id.TextViewLogDate);
		buttonLeft=(ImageView) findViewById(R.id.buttonLeft);
		buttonRight=(ImageView) findViewById(R.id.buttonRight);
		layoutLogHeader=(RelativeLayout) findViewById(R.id.layoutLogHeader);
		try {
			SimpleDateFormat df;
			// A stored value of 0 means no saved day, so the Calendar keeps the current time;
			// otherwise the last viewed day is restored.
			if(pref.getLong("MyLogDate", 0)!=0){
				dateTime.setTimeInMillis(pref.getLong("MyLogDate", 0));	
			}
			// The default "mm/dd/yyyy" selects a month-first pattern; any other stored choice
			// gives day-first.
			if("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString("Date", "mm/dd/yyyy")))
				df = new SimpleDateFormat("MMM dd, yyyy");
			else
				df = new SimpleDateFormat("dd MMM, yyyy");
			strDate = df.format(dateTime.getTime());
			timeMyLog=dateTime.getTimeInMillis();
			// Stores the day even when it was not restored, so later screens and launches see a
			// value.
			pref.edit().putLong("MyLogDate", timeMyLog).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextViewLogDate.setText(strDate+"");
		buttonLeft.setOnClickListener(buttonClickListener);
		buttonRight.setOnClickListener(buttonClickListener);

		// First build of the list and totals for the restored day.
		getSliderData(strDate);

		// Touches on the header go to the shared gesture detector, so a horizontal fling there
		// changes the day.
		layoutLogHeader.setOnTouchListener(listnerSwipe);


		// Returning false leaves every touch to the ScrollView's own handling.
		scrollSwipe.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

	}



	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Touches that no child view consumed reach the detector, so flings over empty areas also
		// change the day.
		if(gestureDetector.onTouchEvent(event))
			return true;
		else
			return super.onTouchEvent(event);
	}

	/**
	 * Moves one day forward, then formats, stores and refreshes in the same order as the arrow
	 * buttons.
	 */
	private void onLeftSwipe() { 
		try {

			dateTime.add(Calendar.DATE, 1);
			SimpleDateFormat df;
			if("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString("Date", "mm/dd/yyyy")))
				df = new SimpleDateFormat("MMM dd, yyyy");
			else
				df = new SimpleDateFormat("dd MMM, yyyy");
			strDate = df.format(dateTime.getTime());
			timeMyLog=dateTime.getTimeInMillis();
			pref.edit().putLong("MyLogDate", timeMyLog).commit();
			getSliderData(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set outside the try, so after a failure the label still shows the last successfully
		// formatted strDate.
		TextViewLogDate.setText(strDate+"");
	} 

	/**
	 * Moves one day back, mirroring onLeftSwipe.
	 */
	private void onRightSwipe() {
		try {

			dateTime.add(Calendar.DATE, -1);
			SimpleDateFormat df;
			if("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString("Date", "mm/dd/yyyy")))
				df = new SimpleDateFormat("MMM dd, yyyy");
			else
				df = new SimpleDateFormat("dd MMM, yyyy");
			strDate = df.format(dateTime.getTime());
			timeMyLog=dateTime.getTimeInMillis();
			pref.edit().putLong("MyLogDate", timeMyLog).commit();
			getSliderData(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextViewLogDate.setText(strDate+"");
	} 


	/**
	 * Turns horizontal flings into day changes; the other callbacks neither act nor consume.
	 */
	private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Minimum horizontal travel in pixels for a fling to count.
		 */
		private static final int SWIPE_THRESHOLD = 50;
		/**
		 * Minimum horizontal speed in pixels per second.
		 */
		private static final int MIN_SWIPE_VELOCITY_THRESHOLD = 100;
		private boolean isScrolling;
		public SwipeGestureDetector() {
			super();
		}

		@Override
		public void onLongPress(MotionEvent e) {
			//There is usually no handling here
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			Log.d("log_tag", "velocityX : " + Math.abs(velocityX));

			if (isScrolling){
				return true;
			}

			try {

				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();

				Log.d("log_tag", "diffY : " + Math.abs(diffY));
				// Only mostly-horizontal flings qualify. Example: a move from x=100,y=200 to
				// x=300,y=240 gives diffX 200 and diffY 40; at velocityX 800 it passes both
				// limits, and because diffX is positive it calls onRightSwipe, the previous day.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > MIN_SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							onRightSwipe();
						} else {
							onLeftSwipe();
						}
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			// Consumes the fling whether or not it changed the day.
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			//Nothing
			return;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			//Nothing
			return false;
		}

	}


	/**
	 * Forwards a view's touch events to the activity's gesture detector; the detector's result
	 * decides whether the view consumes them.
	 */
	public class OnSwipeTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent ev) {

			return gestureDetector.onTouchEvent(ev);
		}


	}


	OnSwipeTouchListener listnerSwipe=new OnSwipeTouchListener() {
	};


	/**
	 * The left arrow steps back a day and the right arrow steps forward; each branch formats,
	 * stores, refreshes and then relabels.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		@SuppressLint("SimpleDateFormat") public void onClick(View v) {
			if (v == buttonLeft) {
				try {

					dateTime.add(Calendar.DATE, -1);
					SimpleDateFormat df;
					if("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString("Date", "mm/dd/yyyy")))
						df = new SimpleDateFormat("MMM dd, yyyy");
					else
						df = new SimpleDateFormat("dd MMM, yyyy");
					strDate = df.format(dateTime.getTime());
					timeMyLog=dateTime.getTimeInMillis();
					pref.edit().putLong("MyLogDate", timeMyLog).commit();
					getSliderData(strDate);

				} catch (Exception e) {
					e.printStackTrace();
				}
				TextViewLogDate.setText(strDate+"");
			} else if(v == buttonRight) {
				try {

					dateTime.add(Calendar.DATE, 1);
					SimpleDateFormat df;
					if("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString("Date", "mm/dd/yyyy")))
						df = new SimpleDateFormat("MMM dd, yyyy");
					else
						df = new SimpleDateFormat("dd MMM, yyyy");
					strDate = df.format(dateTime.getTime());
					timeMyLog=dateTime.getTimeInMillis();
					pref.edit().putLong("MyLogDate", timeMyLog).commit();
					getSliderData(strDate);

				} catch (Exception e) {
					e.printStackTrace();
				}
				TextViewLogDate.setText(strDate+"");				
			}

		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 206 is the request code used by every startActivityForResult in addItem; only a
		// RESULT_OK return triggers an extra refresh here.
		if(requestCode==206){
			if (resultCode == RESULT_OK) { 
				try {
					getSliderData(strDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Rebuilds all day figures and rows from the database for the given display date.
	 */
	@SuppressLint("SimpleDateFormat") private void getSliderData(String strDate){

		double num_totalCalories = 0.0;
		double actualCarbCalories = 0.0;
		double actualFatCalories = 0.0;
		double actualProteinCalories = 0.0;
		double num_totalCaloriesBurned = 0.0;
		double currentWeight=0.0;
		double dobBMR=0.0,dobCarbsRatio=0.0,dobProteinRatio=0.0,dobFatRatio=0.0;
		// Resets totals and lists so that repeated calls start from zero and do not append to the
		// previous day.
		totalCalary=0;
		totalCalaryLossMain=0;
		mLogListBeansArray.clear();
		mListExerciseBeansArray.clear();
		// Opens a helper for this call only; it is closed once all queries are done and before the
		// rows are built.
		Databasehelper db=new Databasehelper(context);
		db.openDataBase();
		String statDate="";
		String endDate="";
		try{
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat shown=new SimpleDateFormat("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString("Date", "mm/dd/yyyy"))?"MMM dd, yyyy":"dd MMM, yyyy");
			// Turns the display date into inclusive bounds from "yyyy-MM-dd 00:00:00" to
			// "yyyy-MM-dd 23:59:59"; if parsing throws, both bounds stay as empty strings.
			statDate=format.format(shown.parse(strDate))+" 00:00:00";
			endDate=format.format(shown.parse(strDate))+" 23:59:59";
		}catch(Exception e){
			e.printStackTrace();
		}

		try{

			Cursor c =db.getDatesData(statDate,endDate);
			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {
						LogListBean mListBean=new LogListBean();
						mListBean.setMealID(c.getString(c.getColumnIndex("MealID")));
						mListBean.setMealDate(c.getString(c.getColumnIndex("MealDate")));
						mListBean.setFood_Log_Items(c.getString(c.getColumnIndex("Food_Log_Items_ID")));
						mListBean.setMealCode(c.getInt(c.getColumnIndex("MealCode")));;
						mListBean.setFoodID(c.getString(c.getColumnIndex("FoodID")));
						mListBean.setMeasureID(c.getString(c.getColumnIndex("MeasureID")));
						mListBean.setNumberOfServings(c.getDouble(c.getColumnIndex("NumberOfServings")));
						mListBean.setFoodKey(c.getString(c.getColumnIndex("FoodKey")));
						mListBean.setCalories(c.getDouble(c.getColumnIndex("Calories")));
						mListBean.setFat(c.getDouble(c.getColumnIndex("Fat")));
						mListBean.setCarbohydrates(c.getDouble(c.getColumnIndex("Carbohydrates")));
						mListBean.setProtein(c.getDouble(c.getColumnIndex("Protein")));
						mListBean.setGramWeight(c.getDouble(c.getColumnIndex("GramWeight")));
						// A stored ServingSize of 0 is replaced by 1.0 so the later divisions by
						// serving size cannot divide by zero.
						mListBean.setServingSize(c.getDouble(c.getColumnIndex("ServingSize")) == 0 ? 1.0 : c.getDouble(c.getColumnIndex("ServingSize")) == 0 ? 1.0 : c.getDouble(c.getColumnIndex("ServingSize")));
						mListBean.setName(c.getString(c.getColumnIndex("Name")));
						mLogListBeansArray.add(mListBean);

						double NumberOfServings=c.getDouble(c.getColumnIndex("NumberOfServings"));
						double totalCalories=c.getDouble(c.getColumnIndex("Calories"));
						double PercentWeight=c.getDouble(c.getColumnIndex("GramWeight"))/100	;
						double ServingSize=c.getDouble(c.getColumnIndex("ServingSize")) == 0 ? 1.0 : c.getDouble(c.getColumnIndex("ServingSize"));
						// Calories eaten = servings × Calories × (GramWeight/100) / ServingSize.
						// Example: 200 calories, GramWeight 50, ServingSize 1 and 2 servings gives
						// 2 × (200 × 0.5 / 1) = 200.
						double gainedCalories=NumberOfServings*(totalCalories*PercentWeight/ServingSize);
						num_totalCalories=num_totalCalories+gainedCalories;



						double fatGrams=c.getDouble(c.getColumnIndex("Fat"));
						double fatNumberOfServings=c.getDouble(c.getColumnIndex("NumberOfServings"));
						double fatPercentWeight=c.getDouble(c.getColumnIndex("GramWeight"))/100 ;
						double ServingfatSize=c.getDouble(c.getColumnIndex("ServingSize")) == 0 ? 1.0 : c.getDouble(c.getColumnIndex("ServingSize"));
						// Fat grams are turned into calories at 9 per gram with the same weight
						// and serving scaling. Example: 10 g, GramWeight 100, ServingSize 1 and 1
						// serving gives 90.
						double gainedFatCalories=fatPercentWeight* ((fatGrams * 9)/ServingfatSize)*fatNumberOfServings;
						actualFatCalories=actualFatCalories+gainedFatCalories;

						double carbGrams=c.getDouble(c.getColumnIndex("Carbohydrates"));
						double carbNumberOfServings=c.getDouble(c.getColumnIndex("NumberOfServings"));
						double carbPercentWeight=c.getDouble(c.getColumnIndex("GramWeight"))/100;
						double ServingcarbSize=c.getDouble(c.getColumnIndex("ServingSize")) == 0 ? 1.0 : c.getDouble(c.getColumnIndex("ServingSize"));
						// Carbohydrate and protein grams use 4 calories per gram.
						double gainedCarbCalories=carbPercentWeight*((carbGrams * 4)/ServingcarbSize)*carbNumberOfServings;
						actualCarbCalories=actualCarbCalories+gainedCarbCalories;

						double proteinGrams=c.getDouble(c.getColumnIndex("Protein"));
						double proteinNumberOfServings=c.getDouble(c.getColumnIndex("NumberOfServings"));
						double proteinPercentWeight=c.getDouble(c.getColumnIndex("GramWeight"))/100 ;
						double ServingproteinSize=c.getDouble(c.getColumnIndex("ServingSize")) == 0 ? 1.0 : c.getDouble(c.getColumnIndex("ServingSize"));
						double gainedProteinCalories=(proteinPercentWeight*((proteinGrams *4)/ServingproteinSize))*proteinNumberOfServings ;
						actualProteinCalories=actualProteinCalories+gainedProteinCalories;
					} while (c.moveToNext());
				}
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}



		Calendar currDate = Calendar.getInstance();
		SimpleDateFormat sdf = null;
		sdf = new SimpleDateFormat("yyyy-MM-dd");

		String Date1 = "";
		// The weight query uses today's date, not the viewed day.
		Date1 = sdf.format(currDate.getTime());
		try{

			Cursor c =db.getWeightData(Date1);
			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {
						// Keeps the first column of the last row returned; with no rows the weight
						// stays 0, which makes every per-hour burn below 0.
						currentWeight=c.getDouble(0);

					} while (c.moveToNext());
				}
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}

		try{

			Cursor c =db.getExcerciseAtMyLog(statDate,endDate);
			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {
						LogListExerciseBean mListExerciseBean=new LogListExerciseBean();

						mListExerciseBean.setExercise_Log_ID(c.getString(c.getColumnIndex("Exercise_Log_ID")));;
						mListExerciseBean.setExerciseID(c.getString(c.getColumnIndex("ExerciseID")));
						mListExerciseBean.setExercise_Time_Minutes(c.getString(c.getColumnIndex("Exercise_Time_Minutes")));
						mListExerciseBean.setLog_Date(c.getString(c.getColumnIndex("Log_Date")));
						mListExerciseBean.setActivityName(c.getString(c.getColumnIndex("ActivityName")));
						mListExerciseBean.setCaloriesPerHour(c.getDouble(c.getColumnIndex("CaloriesPerHour")));
						mListExerciseBeansArray.add(mListExerciseBean);

						// Burn rules by ExerciseID: 257 adds the stored Exercise_Time_Minutes
						// value as calories directly, 259 adds nothing, and 260 and other IDs use
						// the per-hour formula.
						int exerciseIDTemp=c.getInt(c.getColumnIndex("ExerciseID"));
						switch(exerciseIDTemp){
						case 257:{int caloriesBurned = c.getInt(c.getColumnIndex("Exercise_Time_Minutes"));
						num_totalCaloriesBurned +=caloriesBurned;
						}break;
						case 259:break;
						// Burn = CaloriesPerHour / 60 × weight × minutes. Example: a rate of 6,
						// weight 70 and 30 minutes gives 6 / 60 × 70 × 30 = 210.
						case 260:{double minutesExercised = c.getInt(c.getColumnIndex("Exercise_Time_Minutes"));double totalCaloriesBurned =  c.getDouble(c.getColumnIndex("CaloriesPerHour"))/60*currentWeight*minutesExercised;num_totalCaloriesBurned +=totalCaloriesBurned;}
						break;	

						case 267:
						case 268:
						case 269:{
							Log.d("log_tag" , "Ignore Fitbit : " + prefUnit.getBoolean("ignoreFitbit", true));
							// 268 and 269 never add to the burn; 267 adds its stored value only
							// when the preference is false, and the preference defaults to true.
							if(prefUnit.getBoolean("ignoreFitbit", true) || exerciseIDTemp == 268 || exerciseIDTemp == 269){
								//these entries are not counted as burned calories
							}
							else {
								double minutesExercised = c.getInt(c.getColumnIndex("Exercise_Time_Minutes"));
								double totalCaloriesBurned = minutesExercised;
								num_totalCaloriesBurned +=totalCaloriesBurned;
							}
						}
						break;

						default: {
							double minutesExercised = c.getInt(c.getColumnIndex("Exercise_Time_Minutes"));
							double totalCaloriesBurned =  c.getDouble(c.getColumnIndex("CaloriesPerHour"))/60*currentWeight*minutesExercised;
							num_totalCaloriesBurned +=totalCaloriesBurned;
						}
						break;
						}
					} while (c.moveToNext());
				}
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}


		double netCalories=num_totalCalories-num_totalCaloriesBurned;
		Double.parseDouble(textViewRecomded.getText().toString());
		double carbRatioActual=actualCarbCalories/4;
		// These actual gram figures are shown only briefly; the same views are set below to
		// recommended minus actual.
		textViewCarbsR.setText(formatter.format(carbRatioActual)+"g");

		double proteinRatioActual=actualProteinCalories/4;
		textViewProteinR.setText(formatter.format(proteinRatioActual)+"g");

		double fatRatioActual=actualFatCalories/9;

		textViewFatR.setText(formatter.format(fatRatioActual)+"g");



		try {
			Cursor c =db.getGoalData();
			// Column 0 of the goal cursor is the day's calorie goal; if reading fails, the goal
			// stays 0 and the error is logged.
			dobBMR=c.getDouble(0);
			c.close();	
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "Goal on main screen  "+ e);
		}


		// The double negation makes this goal + burned − eaten. Example: goal 2000, burned 300 and
		// eaten 1500 gives 800, rounded to a whole number for display.
		double caloriesREmaining=dobBMR- (-1*num_totalCaloriesBurned)-num_totalCalories;
		textViewActualDay.setText(Math.round(caloriesREmaining)+"");


		//To caculate all  otherdetails
		try {
			Cursor c =db.getRatioLog();
			// Three percentages of the calorie goal for carbohydrate, protein and fat, read from
			// columns 0, 1 and 2.
			dobCarbsRatio=c.getDouble(0);
			dobProteinRatio=c.getDouble(1);
			dobFatRatio=c.getDouble(2);
			c.close();	
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "Ratio for recommanded "+e);
		}


		textViewRecomded.setText(Math.round(dobBMR)+"");
		//caluclate Carbsl

		double carbRatioRecommended=(dobCarbsRatio/100)*(dobBMR/4);
		textViewCarbsl.setText(formatter.format(carbRatioRecommended)+"g");

		//caluclate Protein

		double proteinRatioRecommended=(dobProteinRatio/100)*(dobBMR/4);
		textViewproteinl.setText(formatter.format(proteinRatioRecommended)+"g");


		//caluclate fat
		double fatRatioRecommended=(dobFatRatio/100)*(dobBMR/9);
		textViewFatCall.setText(formatter.format(fatRatioRecommended)+"g");

		// Shows the grams still left for the day; the value goes negative once intake passes the
		// recommendation.
		textViewCarbsR.setText(formatter.format(carbRatioRecommended-carbRatioActual)+"g");
		textViewProteinR.setText(formatter.format(proteinRatioRecommended-proteinRatioActual)+"g");
		textViewFatR.setText(formatter.format(fatRatioRecommended-fatRatioActual)+"g");




		// Clears the old rows before the rebuild.
		middlelay.removeAllViews();
		db.close();

		if(mListExerciseBeansArray.size()>0){

			for(int i=0;i<mListExerciseBeansArray.size();i++){				
				double totalCalaryLoss=0.0;
				// For 257 and 267 to 269 the stored Exercise_Time_Minutes value is shown as is:
				// 269 as steps, 268 as moves, and 257 and 267 as calories.
				if(mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("257") || mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("267") || mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("268") || mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("269") ){
					totalCalaryLoss=Double.parseDouble(mListExerciseBeansArray.get(i).getExercise_Time_Minutes());	
					if(mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("269")){
						addItem(mListExerciseBeansArray.get(i).getActivityName(), " "+formatter.format(totalCalaryLoss)+ " Steps",null,mListExerciseBeansArray.get(i),middlelay, 2, 2,6);	
					}
					else if(mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("268")){
						// Move
						addItem(mListExerciseBeansArray.get(i).getActivityName(), " "+formatter.format(totalCalaryLoss)+ " Moves",null,mListExerciseBeansArray.get(i),middlelay, 2, 2,6);	
					}
					else{
						addItem(mListExerciseBeansArray.get(i).getActivityName(), "- "+formatter.format(totalCalaryLoss)+ " Calories",null,mListExerciseBeansArray.get(i),middlelay, 2, 2,6);
					}

					// Zeroes the row's share of the group total under the same rules the switch
					// above uses, so the Exercise group figure matches what was subtracted from
					// the goal.
					if( (mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("267") || mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("268") || mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("269")) &&
							(prefUnit.getBoolean("ignoreFitbit", true) || mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("268") || mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("269") ) ){
						totalCalaryLoss = 0.0;
					}

				}else if(mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("259")){
					//for steps
					addItem(mListExerciseBeansArray.get(i).getActivityName(), " "+formatter.format(Double.parseDouble(mListExerciseBeansArray.get(i).getExercise_Time_Minutes()))+ " Steps",null,mListExerciseBeansArray.get(i),middlelay, 2, 2,6);	

				}else{
					double minutesExercised = Double.parseDouble(mListExerciseBeansArray.get(i).getExercise_Time_Minutes());
					// Same per-hour formula as the switch above, recomputed from the bean.
					double totalCaloriesBurned = mListExerciseBeansArray.get(i).getCaloriesPerHour()/60*currentWeight*minutesExercised;
					totalCalaryLoss=totalCalaryLoss+totalCaloriesBurned;
					addItem(mListExerciseBeansArray.get(i).getActivityName(), "- "+formatter.format(totalCalaryLoss)+ " Calories",null,mListExerciseBeansArray.get(i),middlelay, 2, 2,6);	
				}
				totalCalaryLossMain=totalCalaryLossMain+totalCalaryLoss;
			}

		}

		// addItem inserts at index 0, so this header added after its children ends up above them.
		addItem(groupArry[6], "- "+formatter.format(totalCalaryLossMain)+ " Calories",null,null,middlelay, 1, 2,6);	

		// Runs from meal code 5 down to 0, adding each meal's items before its header; because of
		// top insertion the final order is Breakfast first and Exercise last, with items in each
		// group in reverse query order. Entries with a meal code outside 0 to 5 get no row.
		for(int i=5;i>=0;i--){	
			totalCalary=0.0;
			headerDiasplyFlag=false;
			for(int j=0;j<mLogListBeansArray.size();j++){

				if(i==mLogListBeansArray.get(j).getMealCode()){
					headerDiasplyFlag=true;
					double NumberOfServings=mLogListBeansArray.get(j).getNumberOfServings();
					double totalCalories=mLogListBeansArray.get(j).getCalories();
					double PercentWeight=mLogListBeansArray.get(j).getGramWeight()/100;
					double ServingfatSize=mLogListBeansArray.get(j).getServingSize();
					// Same calorie formula as the totals, using the serving size already guarded
					// against 0.
					double actCalories=NumberOfServings*(totalCalories *PercentWeight/ServingfatSize);
					totalCalary=totalCalary+actCalories;
					addItem(mLogListBeansArray.get(j).getName(), formatter.format(actCalories)+ " calories",mLogListBeansArray.get(j),null,middlelay, 2, 1,i);	
				}
			}

			// The group row shows the meal total rounded to a whole number.
			addItem(groupArry[i], Math.round(totalCalary)+ " Calories   " ,null,null,middlelay, 1, 1,i);	



		}

	}






	/** 
	 * Inflates a group row or a child row and adds it at the top of the log list.
	 * @param name text shown as the row name
	 * @param calroies text shown after the name
	 * @param logListBean food log entry attached to the row, if any
	 * @param mExerciseBean exercise log entry attached to the row, if any
	 * @param middlelay2 container passed by the caller
	 * @param itemState 1 for a group row, otherwise a child row
	 * @param ItemPass 2 for exercise rows, otherwise food rows
	 * @param mealcode meal code of the row; 6 is the exercise group
	 */
	private void addItem(String name, String calroies, LogListBean logListBean,LogListExerciseBean mExerciseBean, ViewGroup middlelay2,int itemState, int ItemPass,int mealcode) {
		// Builds a row and inserts it above all existing rows. Group rows (itemState 1) open the
		// meal or exercise screen, child rows open their entry for editing, and a food group's
		// calorie text offers to save the meal as a favorite.
		ViewGroup newView;
		TextView nameTxt;
		TextView calTxt;
		if (itemState == 1) {
			newView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.my_log_group_listitem, middlelay, false);
			nameTxt = (TextView)newView.findViewById(R.id.textViewLogsubtitle);
			calTxt = (TextView)newView.findViewById(R.id.textViewsubCalories);
		} else {
			newView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.my_log_child_listitem, middlelay, false);
			nameTxt = (TextView)newView.findViewById(R.id.textViewlogName);
			calTxt = (TextView)newView.findViewById(R.id.textViewlogCalories);
		}
		// The row's bean is stored as the tag on rawLay, and the click handler casts it back
		// according to ItemPass.
		LinearLayout rawLay=(LinearLayout)newView.findViewById(R.id.rawLay);
		if(ItemPass==2){
			if(mExerciseBean!=null){
				rawLay.setTag(mExerciseBean);
			}
		}else{
			if(logListBean!=null){
				rawLay.setTag(logListBean);
			}
		}
		// Copies into finals so the listeners below can read them after this call returns.
		final int Item=ItemPass;
		final int ItemStateSaved=itemState;
		final int mealCode1=mealcode;
		rawLay.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				isOnClick=true;
				if(isOnClick){
					if(ItemStateSaved==1){
						if(mealCode1==6){
							Intent iDashBord = new Intent(MyLogActivity.this.context, ExerciseActivity.class);
							iDashBord.putExtra("MyDateMilies", timeMyLog);
							startActivityForResult(iDashBord, 206);
							IS_NEW_ACTIVITY = true;
						}else{
							String titlePass="";
							// Meal codes 0 to 5 pick the matching groupArry title; any other code
							// leaves the title empty.
							if(mealCode1==0){
								titlePass=groupArry[0];
							}else if(mealCode1==1){
								titlePass=groupArry[1];
							}else if(mealCode1==2){
								titlePass=groupArry[2];
							}else if(mealCode1==3){
								titlePass=groupArry[3];
							}else if(mealCode1==4){
								titlePass=groupArry[4];
							}else if(mealCode1==5){
								titlePass=groupArry[5];
							}
							Intent iDashBord = new Intent(MyLogActivity.this.context, SubToLogActivity.class);
							iDashBord.putExtra("MealCode", mealCode1+"");
							iDashBord.putExtra("Title", titlePass);
							iDashBord.putExtra("MyDateMilies", timeMyLog);
							iDashBord.putExtra("PlanMealID", "0");
							// Every launch uses request code 206, so a RESULT_OK return refreshes
							// this screen through onActivityResult.
							iDashBord.putExtra("SEPARATE", SplashActivity.CALL_LOG_SECTION);
							startActivityForResult(iDashBord, 206);
						}
					}else{
						try{
							if(Item==2){
								//Exercise Flow
								LogListExerciseBean mBean1=(LogListExerciseBean) v.getTag();
								Intent iDashBord = new Intent(MyLogActivity.this.context, ExerciseDetailsActivity.class);
								iDashBord.putExtra("MyExerciseLog", mBean1);	
								iDashBord.putExtra("FROM",SplashActivity.MY_LOG_EDIT_EXERCISE);
								iDashBord.putExtra("MyDateMilies", timeMyLog);
								startActivityForResult(iDashBord, 206);
								IS_NEW_ACTIVITY = true;
							}else{

								// A food child row carries a LogListBean tag, passed on so the
								// entry can be edited.
								LogListBean mBean=(LogListBean) v.getTag();

								Intent iDashBord = new Intent(MyLogActivity.this.context, PlanDetailsActivityAmit.class);
								iDashBord.putExtra("MyDateMilies", timeMyLog);
								iDashBord.putExtra("MyLogBean", mBean);
								iDashBord.putExtra("FROM",SplashActivity.MY_LOG_EDIT_FOOD);
								startActivityForResult(iDashBord, 206);
								IS_NEW_ACTIVITY = true;
							}
						}catch(Exception e){
							// A failed cast or launch is only logged, and the click does nothing.
							Log.e("Error",  "Casting exp  "+e);

						}

					}}
			}
		});

		if (ItemStateSaved == 1) {

			calTxt.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					if(isOnClick){


						try{
							// Only food groups offer the favorite dialog; the Exercise group is
							// built with ItemPass 2, so its calorie text shows nothing.
							if(Item!=2){

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyLogActivity.this.context);
						alertDialogBuilder.setTitle("Save Favorite Meal");
						alertDialogBuilder.setMessage("Sort Name or Description");
						final EditText userInput = new EditText(MyLogActivity.this.context);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						userInput.setLayoutParams(lp);
						userInput.setHint("Enter Favorite Meal name");
						alertDialogBuilder.setView(userInput);
						alertDialogBuilder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {		
									@Override
									public void onClick(DialogInterface dialog, int id) {
										// The name is trimmed, and only a non-empty name saves the
										// meal; otherwise an error is set on the input field.
										if(userInput.getText().toString().trim().length()>0){
										callInsertFavoritesMeal(userInput.getText().toString().trim(),mealCode1);
									}else{
										userInput.setError("FavoriteMeal Reqired");
									}
									
									}
								}).setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();

							}

						}catch(Exception e){
							Log.e("Error",  "Casting exp  "+e);

						}

					}
				}
			});
		}
		// The Exercise row's calorie text has its compound drawables removed; the match ignores
		// case.
		if(name.equalsIgnoreCase("Exercise")){
			calTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		nameTxt.setText(name);
		calTxt.setText(calroies);
		// Adds to the middlelay field; the middlelay2 argument is not used.
		middlelay.addView(newView, 0);
	}

	//Call Insert into fav meal
	
	private void callInsertFavoritesMeal(String favoriteMealName, int MealCode) {

		// Saves the entries of one meal code as a favorite meal under a newly derived ID.
		int FavmealID=0;
		Databasehelper db=new Databasehelper(context);
		db.openDataBase();
		int minIDvalue = 0;
		try {
			Cursor c = db.getFavMealQueary();		
			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {
						// After the loop this holds the Favorite_MealID of the last row returned,
						// or 0 when there are no rows.
						minIDvalue=Integer.parseInt(c.getString(c.getColumnIndex("Favorite_MealID")));
					} while (c.moveToNext());
				}
			}
			c.close();

			// Derive the new favorite meal ID from the last stored one
			try{
				// Worked cases: a last ID of 0 or 5 counts down to -1; a last ID of -3 skips the
				// loop and gives -4.
				int maxValue=minIDvalue;
				minIDvalue--;
				for(int i=0 ; i <=maxValue;i++){
					if(minIDvalue>=0)
						minIDvalue--;
					else
						break;

				}
			}catch(Exception e){
				e.printStackTrace();
			}



		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String date_string = "";
		Calendar c = Calendar.getInstance(); 

		try{
			// The creation timestamp is stored for both the header row and each item row.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date_string = format.format(c.getTime());
		

		}catch (Exception e) {
			e.printStackTrace();
		}
		try{
						
			// A failed header insert is only logged; the items below are still inserted with the
			// same ID.
			db.insertIntoFavMeal(minIDvalue, favoriteMealName, date_string);
			
		}catch(Exception e){
			e.printStackTrace();
			Log.e("Error", "insert food log   "+e);
		}
		FavmealID = minIDvalue;

		// Copies every entry from the last refresh whose meal code matches the chosen group.
		for(int j=0;j<mLogListBeansArray.size();j++){
			if(MealCode==mLogListBeansArray.get(j).getMealCode()){
				db.insertFavoriteMealItem(mLogListBeansArray.get(j),  FavmealID, date_string);

			}
		}

		db.close();
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then appClose from the parent class.
		super.onBackPressed();
		appClose();
	}



}
