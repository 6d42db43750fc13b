/*
 * Runs a tabbed main screen whose footer icons switch between the app's top-level screens. It also
 * runs a two-phase sync with a SOAP server: an upsync pushes locally stored meals, meal items,
 * exercise logs, weight logs, favorite foods, custom foods, favorite meals and their items, and a
 * downsync pulls user data, favorite foods and meals, exercise logs and favorite meal items. Each
 * step builds PropertyInfo parameters, usually UserID and AuthKey from the "pref" preferences, and
 * constructs a SOAPcallBackgroundUpsync. The chain only moves on when the matching public
 * get...Responce method is called, and it starts the next request, so requests go out one at a
 * time. List fields act as queues consumed one head per request. Two static flags decide in
 * onPause whether a pause is tab navigation or leaving the app, and whether a downsync follows the
 * upsync.
 */
package com.meldato;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldabex.go.apicall.SOAPcallBackgroundUpsync;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.FavMealsBean;
import com.seldabex.go.upsync.bean.FavoritesMealItenSyncBean;
import com.seldabex.go.util.Databasehelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class ContainerActivity extends FragmentActivity
{
	static int flag = 0;

	/**
	 * Static, so it is shared by every instance; it is set true just before this screen hands over
	 * to another screen of the app (footer tap or back press), so the following onPause treats the
	 * pause as navigation and starts no sync, and onPause resets it to false.
	 */
	public static boolean IS_NEW_ACTIVITY = false;
	/**
	 * Set true before an upsync started from onPause or appClose; favMealAgainCall reads and
	 * clears it when the upsync chain reaches its end, and then starts the downsync instead of
	 * stamping LastSyncDatelong itself.
	 */
	public static boolean CALL_DOWNSYNC_AFTER_UPSYNC = false;

	/**
	 * The view fields are bound in initialControls from activity_container and stay null until
	 * onCreate has run.
	 */
	public LinearLayout containerLayout;

	public LinearLayout footerLayout;
	public ImageView imageViewGoal;
	public ImageView imageViewLog;
	public ImageView imageViewPlan;
	public ImageView imageViewSetting;
	public ImageView imageViewToday;

	/**
	 * The "pref" file opened in onCreate; it supplies Token, UserID, SyncDate and LastSyncDatelong
	 * to every request, so any sync method called before onCreate would fail on a null field.
	 * Several methods open a local pref with the same name and mode, which reads and writes the
	 * same stored values.
	 */
	SharedPreferences pref;

	/**
	 * One listener serves all five footer icons and tells them apart by reference comparison with
	 * the bound fields, so a view not among them does nothing. Each branch starts its screen with
	 * FLAG_ACTIVITY_CLEAR_TOP, which reuses an existing copy of that activity in the task by
	 * removing the activities above it, then sets IS_NEW_ACTIVITY and finishes this one.
	 */
	View.OnClickListener lstnr = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v == imageViewToday)
			{
				// context is assigned in onCreate, before initialControls attaches this listener,
				// so it is never null when a tap arrives.
				Intent intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Must be set before the pause that startActivity and finish cause; if it were
				// false there, onPause would take the "home button" branch and start a full upsync
				// and downsync on every tab switch.
				IS_NEW_ACTIVITY = true;
				finish();
			} else if (v == imageViewGoal)
			{
				Intent intent = new Intent(context, MyGoalActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				IS_NEW_ACTIVITY = true;
				finish();
			} else if (v == imageViewLog)
			{
				Intent intent = new Intent(context, MyLogActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				IS_NEW_ACTIVITY = true;
				finish();
			} else if (v == imageViewPlan)
			{
				Intent intent = new Intent(context, PlanActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				IS_NEW_ACTIVITY = true;
				finish();
			} else if (v == imageViewSetting)
			{
				Intent intent = new Intent(context, SettingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				IS_NEW_ACTIVITY = true;
				finish();
			}
		}
	};

	/**
	 * Set to this activity in onCreate and passed to every Databasehelper, DownSyncExtras and
	 * SOAPcallBackgroundUpsync created here.
	 */
	private Context context;
	/**
	 * Holds the last "yyyy-MM-dd 00:00:00" string built by the fallback branch of
	 * upsyncSaveMealItems; it keeps its previous value when the pending-date branch is taken.
	 */
	String syncDate = "";
	/**
	 * FoodIDArray and MeasureIDArray are parallel queues reused by two stages: in the meal stage
	 * they hold MealID and MealDate, in the favorite food stage FoodID and MeasureID. Index 0 of
	 * both always belongs to the same row because both are filled and trimmed together; each stage
	 * clears them before loading.
	 */
	List<String> FoodIDArray = new ArrayList<String>();
	List<String> MeasureIDArray = new ArrayList<String>();
	/**
	 * Queue of local custom-food rows; callSaveFoodApi sends and removes the head, and
	 * getSaveFoodResponce repeats until it is empty.
	 */
	List<DownSyncUserFoodsBean> saveFoodBean = new ArrayList<DownSyncUserFoodsBean>();
	/**
	 * Queue of favorite meals (ID and name) waiting to be sent with SaveFavoriteMeal, consumed by
	 * favMealAgainCall.
	 */
	List<FavMealsBean> FavMealsBeanArray = new ArrayList<FavMealsBean>();
	/**
	 * Items of the one favorite meal whose SaveFavoriteMeal reply was last handled; it is cleared
	 * and refilled per meal, so items of different meals never mix.
	 */
	List<FavoritesMealItenSyncBean> FavMealsItemBeanArray = new ArrayList<FavoritesMealItenSyncBean>();
	/**
	 * Gets one entry per SaveMeal request (that meal's date) and is drained by
	 * upsyncSaveMealItems, one SaveMealItems request per entry; it is never cleared, only emptied
	 * by those removals.
	 */
	ArrayList<String> dateSavedMealArray = new ArrayList<String>();
	/**
	 * favMealIDArray and lastDateModifiedArray are filled in parallel from the first two columns
	 * of getFavoritesMeals during the downsync; favMealIDArray drives one GetFavoriteMealItems
	 * request per entry.
	 */
	List<String> favMealIDArray = new ArrayList<String>();
	List<String> lastDateModifiedArray = new ArrayList<String>();

	/**
	 * Meal ID of the GetFavoriteMealItems request in flight; getFavMealItemsResponce passes it on
	 * because the reply is stored against that meal. A single field is enough since the next
	 * request starts only from the previous reply.
	 */
	private String mealIDSaved = "0";

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed finishes the activity, but its onPause runs after this method
		// returns, so the flag set below is already true there and the back press is treated as
		// navigation, not as leaving the app.
		super.onBackPressed();
		ContainerActivity.IS_NEW_ACTIVITY = true;
	}

	/**
	 * Does nothing when no view has focus; HIDE_IMPLICIT_ONLY hides the keyboard only if it was
	 * not shown explicitly by the user.
	 */
	public void hideKeyboard()
	{
		// Check if no view has focus:
		View view = this.getCurrentFocus();
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/**
	 * Reports true exactly when the connectivity service returns an active network, and false when
	 * getActiveNetworkInfo returns null, as it does with no network at all.
	 */
	public boolean isNetworkAvailable()
	{
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Splits pauses into two cases: navigation inside the app (flag true) only logs, while any
	 * other pause, such as the home button, requests a downsync after the upsync and starts the
	 * upsync with the Authenticate call.
	 */
	@Override
	protected void onPause()
	{
		if (IS_NEW_ACTIVITY)
		{
			Log.v("TAG", "activity switch");
		} else
		{
			Log.v("TAG", "home button");
			ContainerActivity.CALL_DOWNSYNC_AFTER_UPSYNC = true;
			callUpSyncMethod();
		}
		// The flag is static, so it must be reset here; otherwise a later home press would still
		// look like navigation and no sync would run.
		ContainerActivity.IS_NEW_ACTIVITY = false;
		super.onPause();
	}

	/**
	 * Asks for the single top task and returns true only when its top activity belongs to a
	 * package other than the given context's; an empty task list gives false.
	 */
	public boolean isApplicationSentToBackground(final Context mContext)
	{
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty())
		{
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(mContext.getPackageName()))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initialControls, since findViewById returns views
		// only from the content already set.
		setContentView(R.layout.activity_container);

		// context and pref are set before initialControls so that listeners and any sync call
		// started later find both non-null.
		context = this;
		pref = getSharedPreferences("pref", MODE_PRIVATE);

		initialControls();
	}

	/**
	 * Binds the container, footer and five icons by ID and gives every icon the same listener; a
	 * missing ID in the layout would make the setOnClickListener calls throw.
	 */
	private void initialControls()
	{
		containerLayout = (LinearLayout) findViewById(R.id.containerLayout);

		footerLayout = (LinearLayout) findViewById(R.id.footerLayout);
		imageViewToday = (ImageView) findViewById(R.id.imageViewToday);
		imageViewGoal = (ImageView) findViewById(R.id.imageViewGoal);
		imageViewLog = (ImageView) findViewById(R.id.imageViewLog);
		imageViewPlan = (ImageView) findViewById(R.id.imageViewPlan);
		imageViewSetting = (ImageView) findViewById(R.id.imageViewSetting);

		imageViewToday.setOnClickListener(lstnr);
		imageViewGoal.setOnClickListener(lstnr);
		imageViewLog.setOnClickListener(lstnr);
		imageViewPlan.setOnClickListener(lstnr);
		imageViewSetting.setOnClickListener(lstnr);
	}

	public void appClose()
	{
		// Runs the full upsync with downsync chained after it; the ForDownSync flag is written
		// right after the chain is started, not when it ends.
		ContainerActivity.CALL_DOWNSYNC_AFTER_UPSYNC = true;
		callUpSyncMethod();
		pref.edit().putBoolean("ForDownSync", true).commit();
	}

	/**
	 * Starts only the downsync chain; no upsync runs first, so locally changed rows are not sent
	 * by this call.
	 */
	public void appStartOrResume()
	{
		callDownSyncMethod();
	}

	/**
	 * Authorize
	 */
	private void callUpSyncMethod()
	{
		// First step of the upsync: sends the stored Token as AuthKey (empty string when none is
		// stored) to the Authenticate method; the chain goes on only when getLoginResponce is
		// called with the reply.
		Log.e("log_tag", "Upsync started");
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		@SuppressWarnings("unused")
		SOAPcallBackgroundUpsync mSOAPcallBackgroundDownsync = new SOAPcallBackgroundUpsync(context, "Authorizing.....", "login", mPropertyInfosList, "Authenticate");
	}

	/**
	 * Parses the first object of a JSON array reply. A termination message (compared
	 * case-insensitively) or a false Status shows a non-cancelable dialog whose OK closes the
	 * screen and starts no upload; otherwise the meal stage starts. After that the seven account
	 * fields are written, so requests built before these writes carry the values stored earlier.
	 * Any parse error or missing key jumps to the catch, skips the remaining writes (a missing
	 * "Reserved" leaves UserID written but the rest unchanged) and ends the chain, so no downsync
	 * follows.
	 */
	public void getLoginResponce(String result)
	{
		try
		{
			JSONObject mJsonObject = new JSONArray(result).getJSONObject(0);

			String message = mJsonObject.getString("Message");

			if ("Service has been terminated. Contact your plan provider.".equalsIgnoreCase(mJsonObject.getString("Message")))
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ContainerActivity.this);
				alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
				alertDialogBuilder.setMessage("Your nourish account has expired. Please email support for assistance.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						finish();
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} else if (!mJsonObject.getBoolean("Status"))
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ContainerActivity.this);
				alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
				alertDialogBuilder.setMessage("Your nourish account has expired. Please email support for assistance.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						finish();
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} else
			{
				upsyncSaveMeal();
			}

			// This local pref shadows the field but opens the same file, so the values written
			// here are what later steps read through the field.
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			// Each line opens its own editor and commits synchronously, so values are saved one by
			// one and a throw part way leaves the earlier ones stored.
			pref.edit().putString("UserID", mJsonObject.getString("UserID")).commit();
			pref.edit().putBoolean("Reserved", mJsonObject.getBoolean("Reserved")).commit();
			pref.edit().putString("CompanyID", mJsonObject.getString("CompanyID")).commit();
			pref.edit().putString("Email1", mJsonObject.getString("Email1")).commit();
			pref.edit().putString("Email2", mJsonObject.getString("Email2")).commit();
			pref.edit().putBoolean("Status", mJsonObject.getBoolean("Status")).commit();
			pref.edit().putString("Token", mJsonObject.getString("Token")).commit();

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * UpSync Save Meal
	 */

	private void upsyncSaveMeal()
	{
		// Loads every row from getSaveMeal into the parallel queues, MealID at the front list and
		// MealDate at the back, then hands over to callSaveMealUpsyncApi; an empty cursor leaves
		// the queues empty and the meal-items step runs at once.
		FoodIDArray.clear();
		MeasureIDArray.clear();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveMeal();
		if (cur.getCount() != 0)
		{
			if (cur.moveToFirst())
			{
				do
				{
					String FoodID = cur.getString(cur.getColumnIndex("MealID"));
					String MeasureID = cur.getString(cur.getColumnIndex("MealDate"));
					FoodIDArray.add(FoodID);
					MeasureIDArray.add(MeasureID);

				} while (cur.moveToNext());
			}
		}

		// Cursor and database are closed before any request is built, so no database handle stays
		// open while the chain waits for replies.
		cur.close();
		db.close();
		callSaveMealUpsyncApi();
	}

	/**
	 * Sends one SaveMeal per queued meal: the head goes out as goMealID and LogDate, its date is
	 * recorded for the meal-items stage and the head is removed; getSaveMealResponce calls back
	 * here for the next one. Example with meals A (date d1) and B (d2): the first call sends A
	 * leaving [B] and dates [d1], the reply sends B giving dates [d1, d2], the next reply finds
	 * the queue empty and moves on to meal items.
	 */
	private void callSaveMealUpsyncApi()
	{
		if (FoodIDArray.size() > 0)
		{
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

			// goMealID
			PropertyInfo mPropertyInfo2 = new PropertyInfo();
			mPropertyInfo2.setName("goMealID");
			mPropertyInfo2.setValue(FoodIDArray.get(0));
			mPropertyInfo2.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo2);

			String dateStr = "";
			try
			{
				// Both queues are the same size, so this read succeeds whenever the size check
				// passed; if it ever threw, LogDate would go out as "" and no date would be
				// recorded for that meal.
				dateStr = MeasureIDArray.get(0);

				dateSavedMealArray.add(MeasureIDArray.get(0));
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			PropertyInfo mPropertyInfo3 = new PropertyInfo();
			mPropertyInfo3.setName("LogDate");
			mPropertyInfo3.setValue(dateStr);
			mPropertyInfo3.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo3);

			@SuppressWarnings("unused")
			SOAPcallBackgroundUpsync mSOAPcallBackgroundDownsync = new SOAPcallBackgroundUpsync(context, "Up sync SaveMeal", "SaveMeal", mPropertyInfosList, "SaveMeal");

			// The head is removed after the request is built, so the reply handler sees only the
			// meals still to send.
			FoodIDArray.remove(0);
			MeasureIDArray.remove(0);
		} else
		{
			upsyncSaveMealItems();
		}
	}

	/**
	 * Passes the reply's MealID and goMealID to updateSaveMealResponce; a JSON error is only
	 * logged, and the next meal is sent in every case so one bad reply does not stop the chain.
	 */
	public void getSaveMealResponce(String result)
	{

		try
		{
			JSONObject mjObject = new JSONArray(result).getJSONObject(0);
			Databasehelper db = new Databasehelper(context);
			db.openDataBase();
			db.updateSaveMealResponce(mjObject.getString("MealID"), mjObject.getString("goMealID"));
			db.close();
		} catch (JSONException e)
		{
			e.printStackTrace();
			Log.e("Error", "SaveMeal  " + e);
		}
		callSaveMealUpsyncApi();
	}

	@SuppressLint("SimpleDateFormat")
	private void upsyncSaveMealItems()
	{
		String dateString = "";

		if (dateSavedMealArray.size() > 0)
		{
			try
			{
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				dateString = df.format(dateSavedMealArray.get(0)) + " 00:00:00";
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// The head is removed even when formatting failed, so each call shrinks the queue and
			// the loop over dates always ends.
			dateSavedMealArray.remove(0);
		} else
		{
			try
			{
				Calendar c = Calendar.getInstance();

				// Zero is the default for "never synced", so the Calendar keeps the current time
				// and the request covers today.
				if (pref.getLong("LastSyncDatelong", 0) != 0)
				{

					c.setTimeInMillis(pref.getLong("LastSyncDatelong", 0));
				}
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				// For example a stored time of 18:30 on some day formats as that day's
				// "yyyy-MM-dd" in the device time zone followed by " 00:00:00".
				syncDate = df.format(c.getTime()) + " 00:00:00";

				dateString = syncDate;

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		callSaveMealItemWithDate(dateString);
	}

	/**
	 * Collects the local meal items for the given date into a JSON array of objects with FoodID,
	 * MealCode, MealID, MeasureID and ServingSize (read from the NumberOfServings column). Unlike
	 * the later stages, the SaveMealItems request is sent even with no rows, with strJSON then
	 * "[]".
	 */
	private void callSaveMealItemWithDate(String dateString)
	{

		JSONArray mJsonArray = new JSONArray();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveMealItems(dateString);
		if (cur.getCount() != 0)
		{
			if (cur.moveToFirst())
			{
				do
				{
					JSONObject mJsonObject = new JSONObject();
					try
					{
						mJsonObject.put("FoodID", cur.getString(cur.getColumnIndex("FoodID")));
						mJsonObject.put("MealCode", cur.getString(cur.getColumnIndex("MealCode")));
						mJsonObject.put("MealID", cur.getString(cur.getColumnIndex("MealID")));
						mJsonObject.put("MeasureID", cur.getString(cur.getColumnIndex("MeasureID")));
						mJsonObject.put("ServingSize", cur.getString(cur.getColumnIndex("NumberOfServings")));

					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					// The object is added even when one of the puts failed, so it may carry only
					// the keys set before the failure.
					mJsonArray.put(mJsonObject);
				} while (cur.moveToNext());
			}
		}
		cur.close();
		db.close();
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
		// Concatenation calls JSONArray.toString, giving compact JSON text.
		mPropertyInfo2.setValue("" + mJsonArray);
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		@SuppressWarnings("unused")
		SOAPcallBackgroundUpsync mSOAPcallBackgroundDownsync = new SOAPcallBackgroundUpsync(context, "Up sync  SaveMealItems", "SaveMealItems", mPropertyInfosList, "SaveMealItems");
	}

	/**
	 * The reply text is ignored; each reply either sends items for the next pending date or moves
	 * on to exercise logs. With dates [d1, d2] the first request used d1 leaving [d2], this reply
	 * sends d2 leaving [], and the next reply starts the exercise stage, so there is one request
	 * per date.
	 */
	public void getSaveMealItemsResponce(String result)
	{
		try
		{
			if (dateSavedMealArray.size() > 0)
			{
				upsyncSaveMealItems();
			} else
			{
				upsyncSaveExerciseLogs();
			}
		} catch (Exception e)
		{
			Log.e("Error", "SaveMealItems  " + e);
		}
	}

	/**
	 * UpSync Save Exercise Logs
	 */

	@SuppressLint("SimpleDateFormat")
	private void upsyncSaveExerciseLogs()
	{
		// Collects exercise logs newer than the SyncDate preference (default "1970-01-01") into
		// Duration, ExerciseID and LogDate objects; with no rows no request is sent and the
		// weight-log stage runs directly.
		boolean isCallApi = false;
		JSONArray mJsonArray = new JSONArray();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveExerciseLogs(pref.getString("SyncDate", "1970-01-01"));
		if (cur.getCount() != 0)
		{
			if (cur.moveToFirst())
			{
				do
				{
					JSONObject mJsonObject = new JSONObject();
					try
					{
						mJsonObject.put("Duration", cur.getString(cur.getColumnIndex("Exercise_Time_Minutes")));
						mJsonObject.put("ExerciseID", cur.getString(cur.getColumnIndex("ExerciseID")));
						// Set only after both puts succeed, so rows whose puts all failed do not
						// by themselves trigger a request.
						isCallApi = true;
						String logDateGet = cur.getString(cur.getColumnIndex("Log_Date"));

						String excLogDate = "";
						try
						{
							// Turns "yyyy-MM-dd HH:mm:ss" into a month without leading zero, a
							// two-digit day and the year, and replaces the time with midnight: a
							// log from month 1, day 5 at 18:30 becomes "1/05/yyyy 12:00:00 AM"
							// with its year. A parse failure leaves LogDate empty.
							DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date date = formatter.parse(logDateGet);
							formatter = new SimpleDateFormat("M/dd/yyyy");
							String googleExerciseLogDate = formatter.format(date);
							excLogDate = googleExerciseLogDate + " " + "12:00:00 AM";
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						mJsonObject.put("LogDate", excLogDate);// e.g. 1/1/2014 12:00:00 AM
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					mJsonArray.put(mJsonObject);
				} while (cur.moveToNext());
			}
		}
		cur.close();
		db.close();

		if (isCallApi)
		{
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
			mPropertyInfo2.setValue(mJsonArray.toString()); // exercise log
			mPropertyInfo2.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo2);

			@SuppressWarnings("unused")
			SOAPcallBackgroundUpsync mSOAPcallBackgroundDownsync = new SOAPcallBackgroundUpsync(context, "Up sync  SaveExerciseLogs", "SaveExerciseLogs", mPropertyInfosList, "SaveExerciseLogs");
		} else
		{
			upsyncSaveWeightLogs();
		}
	}

	/**
	 * The reply is not inspected; the chain always goes on to weight logs.
	 */
	public void getSaveExerciseLogsResponce(String result)
	{
		upsyncSaveWeightLogs();
	}

	/**
	 * UpSync Save Weight Logs
	 */

	@SuppressLint("SimpleDateFormat")
	private void upsyncSaveWeightLogs()
	{
		// Collects weight logs newer than SyncDate as Weight and LogDate objects and sends them as
		// strJSON to SaveWeightLogs; with no rows the favorite food stage runs directly. isCallApi
		// is set before the puts, so any row at all makes the request go out.
		boolean isCallApi = false;
		JSONArray mJsonArray = new JSONArray();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveWeightLogs(pref.getString("SyncDate", "1970-01-01"));
		if (cur.getCount() != 0)
		{
			if (cur.moveToFirst())
			{
				do
				{
					JSONObject mJsonObject = new JSONObject();
					isCallApi = true;
					try
					{
						mJsonObject.put("Weight", cur.getString(cur.getColumnIndex("weight")));

						String logDateGet = cur.getString(cur.getColumnIndex("logtime"));

						String excLogDate = "";
						try
						{
							// Only the leading "yyyy-MM-dd" part is parsed, since DateFormat.parse
							// ignores text after the date; month 3, day 7 becomes "3/07/yyyy" with
							// no time part.
							DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
							Date date = formatter.parse(logDateGet);
							formatter = new SimpleDateFormat("M/dd/yyyy");
							String googleExerciseLogDate = formatter.format(date);
							excLogDate = googleExerciseLogDate;
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						mJsonObject.put("LogDate", excLogDate);// e.g. 1/1/2014
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					mJsonArray.put(mJsonObject);
				} while (cur.moveToNext());
			}
		}
		cur.close();
		db.close();
		JSONObject mJsonObject1 = new JSONObject();
		try
		{
			mJsonObject1.put("AuthKey", pref.getString("Token", ""));
			mJsonObject1.put("MealItems", mJsonArray);
			mJsonObject1.put("RequestType", "SaveWeightLogs");
			mJsonObject1.put("UserID", "" + pref.getString("UserID", ""));
		} catch (JSONException e1)
		{
			Log.e("Error", "Creating Json Obj erro");
			e1.printStackTrace();
		}

		if (isCallApi)
		{
			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

			// UserID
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
			mPropertyInfo2.setValue(mJsonArray.toString()); // weight log
			mPropertyInfo2.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo2);

			@SuppressWarnings("unused")
			SOAPcallBackgroundUpsync mSOAPcallBackgroundDownsync = new SOAPcallBackgroundUpsync(context, "Up sync  SaveWeightLogs", "SaveWeightLogs", mPropertyInfosList, "SaveWeightLogs");
		} else
		{
			upsyncSaveFavoriteFood();
		}
	}

	/**
	 * The reply is not inspected; the chain always goes on to favorite foods.
	 */
	public void getSaveWeightLogsResponce(String result)
	{
		upsyncSaveFavoriteFood();
	}

	// Favorite food

	private void upsyncSaveFavoriteFood()
	{
		// Reuses the two parallel queues for favorite foods; clearing first keeps any leftover
		// meal IDs from being sent as food IDs. Rows newer than SyncDate are loaded, and an empty
		// result skips straight to custom foods.
		FoodIDArray.clear();
		MeasureIDArray.clear();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveFavoriteFood(pref.getString("SyncDate", "1970-01-01"));
		if (cur.getCount() != 0)
		{
			if (cur.moveToFirst())
			{
				do
				{
					String FoodID = cur.getString(cur.getColumnIndex("FoodID"));
					String MeasureID = cur.getString(cur.getColumnIndex("MeasureID"));
					FoodIDArray.add(FoodID);
					MeasureIDArray.add(MeasureID);

				} while (cur.moveToNext());
			}
		}
		cur.close();
		db.close();

		if (FoodIDArray.size() > 0)
		{
			callFavoritesFoodApi();
		} else
		{
			upsyncSaveFood();
		}

	}

	/**
	 * Requires both queues to be non-empty, since get(0) on an empty list throws
	 * IndexOutOfBoundsException. Sends the head pair to SaveFavoriteFood and removes it; the
	 * concatenation turns a null column into the text "null".
	 */
	public void callFavoritesFoodApi()
	{
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		// 1.UserID
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		// 2.AuthKey
		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		// 3.FoodID
		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("FoodID");
		mPropertyInfo2.setValue("" + FoodIDArray.get(0));
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		// 4. MeasureID
		PropertyInfo mPropertyInfo3 = new PropertyInfo();
		mPropertyInfo3.setName("MeasureID");
		mPropertyInfo3.setValue("" + MeasureIDArray.get(0));
		mPropertyInfo3.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo3);

		@SuppressWarnings("unused")
		SOAPcallBackgroundUpsync mSOAPcallBackgroundDownsync = new SOAPcallBackgroundUpsync(context, "Up sync  SaveFavoriteFood", "SaveFavoriteFood", mPropertyInfosList, "SaveFavoriteFood");
		FoodIDArray.remove(0);
		MeasureIDArray.remove(0);
	}

	/**
	 * Loops one request per queued favorite food, then starts the custom-food stage once the queue
	 * is empty.
	 */
	public void getSaveFavoriteFoodResponce(String result)
	{
		if (FoodIDArray.size() > 0)
		{
			callFavoritesFoodApi();
		} else
		{
			upsyncSaveFood();
		}
	}

	// Save food

	private void upsyncSaveFood()
	{
		// Loads every local custom food newer than SyncDate into a bean with all nutrient columns,
		// MeasureID and FoodKey; an empty result skips to the favorite meal stage.
		saveFoodBean.clear();

		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cursor = db.getSaveFood(pref.getString("SyncDate", "1970-01-01"));
		if (cursor.getCount() != 0)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					DownSyncUserFoodsBean downSyncUserFoodsBean = new DownSyncUserFoodsBean();
					downSyncUserFoodsBean.setFoodKey(cursor.getString(cursor.getColumnIndex("FoodKey")));
					downSyncUserFoodsBean.setFoodID(cursor.getString(cursor.getColumnIndex("FoodID")));
					downSyncUserFoodsBean.setName(cursor.getString(cursor.getColumnIndex("Name")));
					downSyncUserFoodsBean.setCategoryID(cursor.getString(cursor.getColumnIndex("CategoryID")));
					downSyncUserFoodsBean.setCalories(cursor.getString(cursor.getColumnIndex("Calories")));
					downSyncUserFoodsBean.setFat(cursor.getString(cursor.getColumnIndex("Fat")));
					downSyncUserFoodsBean.setSodium(cursor.getString(cursor.getColumnIndex("Sodium")));
					downSyncUserFoodsBean.setCarbohydrates(cursor.getString(cursor.getColumnIndex("Carbohydrates")));
					downSyncUserFoodsBean.setSaturatedFat(cursor.getString(cursor.getColumnIndex("SaturatedFat")));
					downSyncUserFoodsBean.setCholesterol(cursor.getString(cursor.getColumnIndex("Cholesterol")));
					downSyncUserFoodsBean.setProtein(cursor.getString(cursor.getColumnIndex("Protein")));
					downSyncUserFoodsBean.setFiber(cursor.getString(cursor.getColumnIndex("Fiber")));
					downSyncUserFoodsBean.setSugars(cursor.getString(cursor.getColumnIndex("Sugars")));
					downSyncUserFoodsBean.setPot(cursor.getString(cursor.getColumnIndex("Pot")));
					downSyncUserFoodsBean.setA(cursor.getString(cursor.getColumnIndex("A")));
					downSyncUserFoodsBean.setThi(cursor.getString(cursor.getColumnIndex("Thi")));
					downSyncUserFoodsBean.setRib(cursor.getString(cursor.getColumnIndex("Rib")));
					downSyncUserFoodsBean.setNia(cursor.getString(cursor.getColumnIndex("Nia")));
					downSyncUserFoodsBean.setB6(cursor.getString(cursor.getColumnIndex("B6")));
					downSyncUserFoodsBean.setB12(cursor.getString(cursor.getColumnIndex("B12")));
					downSyncUserFoodsBean.setFol(cursor.getString(cursor.getColumnIndex("Fol")));
					downSyncUserFoodsBean.setC(cursor.getString(cursor.getColumnIndex("C")));
					downSyncUserFoodsBean.setCalc(cursor.getString(cursor.getColumnIndex("Calc")));
					downSyncUserFoodsBean.setIron(cursor.getString(cursor.getColumnIndex("Iron")));
					downSyncUserFoodsBean.setMag(cursor.getString(cursor.getColumnIndex("Mag")));
					downSyncUserFoodsBean.setZn(cursor.getString(cursor.getColumnIndex("Zn")));
					downSyncUserFoodsBean.setServingSize(cursor.getString(cursor.getColumnIndex("ServingSize")));
					downSyncUserFoodsBean.setTransfat(cursor.getString(cursor.getColumnIndex("Transfat")));
					downSyncUserFoodsBean.setE(cursor.getString(cursor.getColumnIndex("E")));
					downSyncUserFoodsBean.setD(cursor.getString(cursor.getColumnIndex("D")));
					downSyncUserFoodsBean.setFolate(cursor.getString(cursor.getColumnIndex("Folate")));
					downSyncUserFoodsBean.setFrequency(cursor.getString(cursor.getColumnIndex("Frequency")));
					downSyncUserFoodsBean.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
					downSyncUserFoodsBean.setCompanyID(cursor.getString(cursor.getColumnIndex("CompanyID")));

					downSyncUserFoodsBean.setUPCA(cursor.getString(cursor.getColumnIndex("UPCA")));
					downSyncUserFoodsBean.setFolate(cursor.getString(cursor.getColumnIndex("Folate")));
					downSyncUserFoodsBean.setFrequency(cursor.getString(cursor.getColumnIndex("Frequency")));
					downSyncUserFoodsBean.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
					downSyncUserFoodsBean.setCompanyID(cursor.getString(cursor.getColumnIndex("CompanyID")));

					downSyncUserFoodsBean.setMeasureID(cursor.getString(cursor.getColumnIndex("MeasureID")));

					// One bean per row, in cursor order, so callSaveFoodApi sends foods in the
					// order getSaveFood returned them.
					saveFoodBean.add(downSyncUserFoodsBean);

				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		db.close();
		if (saveFoodBean.size() > 0)
		{
			callSaveFoodApi();
		} else
		{
			upsyncSaveFavoriteMeal();
		}
	}

	/**
	 * Requires saveFoodBean to be non-empty. Builds the 31 SaveFoodNew parameters from the head
	 * bean, with UserID and AuthKey from preferences rather than from the row, sends them and
	 * removes the head.
	 */
	public void callSaveFoodApi()
	{
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		// 1.CategoryID
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("CategoryID");
		mPropertyInfo.setValue(saveFoodBean.get(0).getCategoryID());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		// 2.UserID
		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("UserID");
		mPropertyInfo1.setValue(pref.getString("UserID", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		// 3.Name
		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("Name");
		mPropertyInfo2.setValue(saveFoodBean.get(0).getName());
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		// 4.Calories
		PropertyInfo mPropertyInfo3 = new PropertyInfo();
		mPropertyInfo3.setName("Calories");
		mPropertyInfo3.setValue(saveFoodBean.get(0).getCalories());
		mPropertyInfo3.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo3);

		// 5.Fat
		PropertyInfo mPropertyInfo4 = new PropertyInfo();
		mPropertyInfo4.setName("Fat");
		mPropertyInfo4.setValue(saveFoodBean.get(0).getFat());
		mPropertyInfo4.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo4);

		// 6.Sodium
		PropertyInfo mPropertyInfo5 = new PropertyInfo();
		mPropertyInfo5.setName("Sodium");
		mPropertyInfo5.setValue(saveFoodBean.get(0).getSodium());
		mPropertyInfo5.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo5);

		// 7.Carbohydrates
		PropertyInfo mPropertyInfo6 = new PropertyInfo();
		mPropertyInfo6.setName("Carbohydrates");
		mPropertyInfo6.setValue(saveFoodBean.get(0).getCarbohydrates());
		mPropertyInfo6.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo6);

		// 8.SaturatedFat
		PropertyInfo mPropertyInfo7 = new PropertyInfo();
		mPropertyInfo7.setName("SaturatedFat");
		mPropertyInfo7.setValue(saveFoodBean.get(0).getSaturatedFat());
		mPropertyInfo7.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo7);

		// 9.Cholesterol
		PropertyInfo mPropertyInfo8 = new PropertyInfo();
		mPropertyInfo8.setName("Cholesterol");
		mPropertyInfo8.setValue(saveFoodBean.get(0).getCholesterol());
		mPropertyInfo8.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo8);

		// 10.Protein
		PropertyInfo mPropertyInfo9 = new PropertyInfo();
		mPropertyInfo9.setName("Protein");
		mPropertyInfo9.setValue(saveFoodBean.get(0).getProtein());
		mPropertyInfo9.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo9);

		// 11.Fiber
		PropertyInfo mPropertyInfo10 = new PropertyInfo();
		mPropertyInfo10.setName("Fiber");
		mPropertyInfo10.setValue(saveFoodBean.get(0).getFiber());
		mPropertyInfo10.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo10);

		// 12.Sugars
		PropertyInfo mPropertyInfo11 = new PropertyInfo();
		mPropertyInfo11.setName("Sugars");
		mPropertyInfo11.setValue(saveFoodBean.get(0).getSugars());
		mPropertyInfo11.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo11);

		// 13.Pot
		PropertyInfo mPropertyInfo12 = new PropertyInfo();
		mPropertyInfo12.setName("Pot");
		mPropertyInfo12.setValue(saveFoodBean.get(0).getPot());
		mPropertyInfo12.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo12);

		// 14.A
		PropertyInfo mPropertyInfo13 = new PropertyInfo();
		mPropertyInfo13.setName("A");
		mPropertyInfo13.setValue(saveFoodBean.get(0).getA());
		mPropertyInfo13.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo13);

		// 15.Thi
		PropertyInfo mPropertyInfo14 = new PropertyInfo();
		mPropertyInfo14.setName("Thi");
		mPropertyInfo14.setValue(saveFoodBean.get(0).getThi());
		mPropertyInfo14.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo14);

		// 16.Rib
		PropertyInfo mPropertyInfo15 = new PropertyInfo();
		mPropertyInfo15.setName("Rib");
		mPropertyInfo15.setValue(saveFoodBean.get(0).getRib());
		mPropertyInfo15.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo15);

		// 17.Nia
		PropertyInfo mPropertyInfo16 = new PropertyInfo();
		mPropertyInfo16.setName("Nia");
		mPropertyInfo16.setValue(saveFoodBean.get(0).getNia());
		mPropertyInfo16.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo16);

		// 18.B6
		PropertyInfo mPropertyInfo17 = new PropertyInfo();
		mPropertyInfo17.setName("B6");
		mPropertyInfo17.setValue(saveFoodBean.get(0).getB6());
		mPropertyInfo17.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo17);

		// 19.B12
		PropertyInfo mPropertyInfo18 = new PropertyInfo();
		mPropertyInfo18.setName("B12");
		mPropertyInfo18.setValue(saveFoodBean.get(0).getB12());
		mPropertyInfo18.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo18);

		// 20.Fol
		PropertyInfo mPropertyInfo19 = new PropertyInfo();
		mPropertyInfo19.setName("Fol");
		mPropertyInfo19.setValue(saveFoodBean.get(0).getFol());
		mPropertyInfo19.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo19);

		// 21.C
		PropertyInfo mPropertyInfo20 = new PropertyInfo();
		mPropertyInfo20.setName("C");
		mPropertyInfo20.setValue(saveFoodBean.get(0).getC());
		mPropertyInfo20.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo20);

		// 22.Calc
		PropertyInfo mPropertyInfo21 = new PropertyInfo();
		mPropertyInfo21.setName("Calc");
		mPropertyInfo21.setValue(saveFoodBean.get(0).getCalc());
		mPropertyInfo21.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo21);

		// 23.Iron
		PropertyInfo mPropertyInfo22 = new PropertyInfo();
		mPropertyInfo22.setName("Iron");
		mPropertyInfo22.setValue(saveFoodBean.get(0).getIron());
		mPropertyInfo22.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo22);

		// 24.Mag
		PropertyInfo mPropertyInfo23 = new PropertyInfo();
		mPropertyInfo23.setName("Mag");
		mPropertyInfo23.setValue(saveFoodBean.get(0).getMag());
		mPropertyInfo23.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo23);

		// 25.Zn
		PropertyInfo mPropertyInfo24 = new PropertyInfo();
		mPropertyInfo24.setName("Zn");
		mPropertyInfo24.setValue(saveFoodBean.get(0).getZn());
		mPropertyInfo24.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo24);

		// 26.D
		PropertyInfo mPropertyInfo25 = new PropertyInfo();
		mPropertyInfo25.setName("D");
		mPropertyInfo25.setValue(saveFoodBean.get(0).getD());
		mPropertyInfo25.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo25);

		// 27.E
		PropertyInfo mPropertyInfo26 = new PropertyInfo();
		mPropertyInfo26.setName("E");
		mPropertyInfo26.setValue(saveFoodBean.get(0).getE());
		mPropertyInfo26.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo26);

		// 28.ServingSize
		PropertyInfo mPropertyInfo27 = new PropertyInfo();
		mPropertyInfo27.setName("ServingSize");
		mPropertyInfo27.setValue(saveFoodBean.get(0).getServingSize());
		mPropertyInfo27.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo27);

		// 29.MeasureID
		PropertyInfo mPropertyInfo28 = new PropertyInfo();
		mPropertyInfo28.setName("MeasureID");
		mPropertyInfo28.setValue(saveFoodBean.get(0).getMeasureID());
		mPropertyInfo28.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo28);

		// 30.FoodKey
		PropertyInfo mPropertyInfo29 = new PropertyInfo();
		// The parameter is named GoID but carries the row's FoodKey; getSaveFoodResponce reads
		// FoodID and GoID from the reply.
		mPropertyInfo29.setName("GoID");
		mPropertyInfo29.setValue(saveFoodBean.get(0).getFoodKey());
		mPropertyInfo29.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo29);

		// 31.AuthKey
		PropertyInfo mPropertyInfo30 = new PropertyInfo();
		mPropertyInfo30.setName("AuthKey");
		mPropertyInfo30.setValue(pref.getString("Token", ""));
		mPropertyInfo30.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo30);
		@SuppressWarnings("unused")
		SOAPcallBackgroundUpsync mSOAPcallBackgroundDownsync = new SOAPcallBackgroundUpsync(context, "Up sync  SaveFood", "SaveFood", mPropertyInfosList, "SaveFoodNew");

		// Removing after the request is built lets getSaveFoodResponce decide from the remaining
		// size whether another food must be sent.
		saveFoodBean.remove(0);
	}

	/**
	 * Passes the reply's FoodID and GoID to updateSaveFoodResponce; a JSON error is only logged,
	 * and the chain still sends the next food or moves on to favorite meals.
	 */
	public void getSaveFoodResponce(String result)
	{
		try
		{
			JSONObject mjObject = new JSONArray(result).getJSONObject(0);
			Databasehelper db = new Databasehelper(context);
			db.openDataBase();
			db.updateSaveFoodResponce(mjObject.getString("FoodID"), mjObject.getString("GoID"));
			db.close();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		if (saveFoodBean.size() > 0)
		{
			callSaveFoodApi();
		} else
		{
			upsyncSaveFavoriteMeal();
		}
	}

	// Favorite Meal

	private void upsyncSaveFavoriteMeal()
	{
		// Loads favorite meals newer than SyncDate; the locals named FoodID and MeasureID here
		// hold the meal ID and meal name. favMealAgainCall is called even with none, because it
		// also ends the upsync.
		FavMealsBeanArray.clear();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveFavoriteMeal(pref.getString("SyncDate", "1970-01-01"));
		if (cur.getCount() != 0)
		{
			if (cur.moveToFirst())
			{
				do
				{
					String FoodID = cur.getString(cur.getColumnIndex("Favorite_MealID"));
					String MeasureID = cur.getString(cur.getColumnIndex("Favorite_Meal_Name"));
					FavMealsBean mBean = new FavMealsBean();
					mBean.setMealFavoriteID(FoodID);
					mBean.setMealFavoriteName(MeasureID);
					FavMealsBeanArray.add(mBean);

				} while (cur.moveToNext());
			}
		}
		cur.close();
		db.close();
		favMealAgainCall();
	}

	@SuppressLint("SimpleDateFormat")
	public void favMealAgainCall()
	{
		// Either sends the next favorite meal or, with none left, ends the upsync. Each meal goes
		// through SaveFavoriteMeal, then its items one by one, then back here. At the end, if a
		// downsync was requested, the flag is cleared and the downsync starts without stamping
		// LastSyncDatelong, because the downsync computes its LastSync window from the old value
		// and stamps the time itself when it ends; otherwise the current time is stored now.
		if (FavMealsBeanArray.size() > 0)
		{

			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

			// 1.UserID
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("UserID");
			mPropertyInfo.setValue(pref.getString("UserID", ""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			// 2.AuthKey
			PropertyInfo mPropertyInfo1 = new PropertyInfo();
			mPropertyInfo1.setName("AuthKey");
			mPropertyInfo1.setValue(pref.getString("Token", ""));
			mPropertyInfo1.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo1);

			// 3.goMealID
			PropertyInfo mPropertyInfo2 = new PropertyInfo();
			mPropertyInfo2.setName("goMealID");
			mPropertyInfo2.setValue("" + FavMealsBeanArray.get(0).getMealFavoriteID());
			mPropertyInfo2.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo2);

			// 4. MealName
			PropertyInfo mPropertyInfo3 = new PropertyInfo();
			mPropertyInfo3.setName("MealName");
			mPropertyInfo3.setValue("" + FavMealsBeanArray.get(0).getMealFavoriteName());
			mPropertyInfo3.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo3);

			@SuppressWarnings("unused")
			SOAPcallBackgroundUpsync mSOAPcallBackgroundDownsync = new SOAPcallBackgroundUpsync(context, "Up sync  SaveFavoriteMeal", "SaveFavoriteMeal", mPropertyInfosList, "SaveFavoriteMeal");
			// Removed after sending, so the reply handler and the next call here see only meals
			// still to send.
			FavMealsBeanArray.remove(0);
		} else
		{
			Log.e("log_tag", "Upsync ended");

			if (ContainerActivity.CALL_DOWNSYNC_AFTER_UPSYNC)
			{
				// Cleared before the downsync starts, so a later upsync without the flag stamps
				// the sync time itself.
				ContainerActivity.CALL_DOWNSYNC_AFTER_UPSYNC = false;
				callDownSyncMethod();
				return; // the down sync still needs the last sync time, and saves it when it ends
			}
			try
			{
				Calendar c = Calendar.getInstance();

				SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss a");
				SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
				// Stored as milliseconds since the epoch; syncGetUserData and syncExerciseLog turn
				// it back into a date.
				pref.edit().putLong("LastSyncDatelong", c.getTimeInMillis()).commit();

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Passes the reply's MealID and goMealID to updateSaveFavMealResponce, then loads the items of
	 * the meal with the returned MealID into the item queue. With items it starts sending them;
	 * without items, or on a JSON error (which also closes the database), it goes straight back to
	 * favMealAgainCall for the next meal.
	 */
	public void getSaveFavoriteMealResponce(String result)
	{
		Log.e("log_tag", "SaveFavoriteMealResponce  " + result);
		Databasehelper db = new Databasehelper(context);
		try
		{
			JSONObject mjObject = new JSONArray(result).getJSONObject(0);
			// The database is opened only after the reply parsed, so a malformed reply never opens
			// it.
			db.openDataBase();
			// MealID
			db.updateSaveFavMealResponce(mjObject.getString("MealID"), mjObject.getString("goMealID"));

			FavMealsItemBeanArray.clear();
			Cursor cur = db.getSaveFavoriteMealItem(mjObject.getString("MealID"));
			if (cur.getCount() != 0)
			{
				if (cur.moveToFirst())
				{
					do
					{
						FavoritesMealItenSyncBean mBean = new FavoritesMealItenSyncBean();
						mBean.setMealID(cur.getString(cur.getColumnIndex("Favorite_Meal_ID"))); // mealid
						mBean.setFoodID(cur.getString(cur.getColumnIndex("FoodKey")));// foodkey
						mBean.setMeasureID(cur.getString(cur.getColumnIndex("MeasureID")));// measureid
						mBean.setServingSize(cur.getString(cur.getColumnIndex("Servings")));// servings
						mBean.setGoMealID(cur.getString(cur.getColumnIndex("Favorite_Meal_ID")));// gomealid
						FavMealsItemBeanArray.add(mBean);

					} while (cur.moveToNext());
				}
			}
			// Closed before any item request is built, matching the other stages.
			cur.close();
			db.close();

			if (FavMealsItemBeanArray.size() > 0)
			{
				upsyncSaveFavoriteMealItem();
			} else
			{
				favMealAgainCall();
			}
		} catch (JSONException e1)
		{
			e1.printStackTrace();
			db.close();
			favMealAgainCall();
		}

	}

	/**
	 * Requires the item queue to be non-empty; sends the head item's IDs, FoodKey as FoodID,
	 * MeasureID and servings to SaveFavoriteMealItem and removes it.
	 */
	private void upsyncSaveFavoriteMealItem()
	{

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		// 1.UserID
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		// 2.MealID
		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("MealID");
		mPropertyInfo1.setValue("" + FavMealsItemBeanArray.get(0).getMealID());
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		// 3.goMealID
		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("goMealID");
		mPropertyInfo2.setValue("" + FavMealsItemBeanArray.get(0).getGoMealID());
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		// 4.FoodID
		PropertyInfo mPropertyInfo3 = new PropertyInfo();
		mPropertyInfo3.setName("FoodID");
		mPropertyInfo3.setValue("" + FavMealsItemBeanArray.get(0).getFoodID());
		mPropertyInfo3.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo3);

		// 5.MeasureID
		PropertyInfo mPropertyInfo4 = new PropertyInfo();
		mPropertyInfo4.setName("MeasureID");
		mPropertyInfo4.setValue("" + FavMealsItemBeanArray.get(0).getMeasureID());
		mPropertyInfo4.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo4);

		// 6.ServingSize
		PropertyInfo mPropertyInfo5 = new PropertyInfo();
		mPropertyInfo5.setName("ServingSize");
		mPropertyInfo5.setValue("" + FavMealsItemBeanArray.get(0).getServingSize());
		mPropertyInfo5.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo5);

		// 7.AuthKey
		PropertyInfo mPropertyInfo6 = new PropertyInfo();
		mPropertyInfo6.setName("AuthKey");
		mPropertyInfo6.setValue(pref.getString("Token", ""));
		mPropertyInfo6.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo6);

		@SuppressWarnings("unused")
		SOAPcallBackgroundUpsync mSOAPcallBackgroundDownsync = new SOAPcallBackgroundUpsync(context, "Up sync  SaveFavoriteMealItem", "SaveFavoriteMealItem", mPropertyInfosList, "SaveFavoriteMealItem");
		FavMealsItemBeanArray.remove(0);
	}

	/**
	 * Logs the Status field only; the reply never changes the flow. The loop sends every item of
	 * the current meal, then returns to favMealAgainCall for the next meal.
	 */
	public void getSaveFavoriteMealItemResponce(String result)
	{
		Log.e("log_tag", "SaveFavoriteMealItemResponce  " + result);
		try
		{
			JSONObject mjObject = new JSONArray(result).getJSONObject(0);
			Log.e("api", "" + mjObject.getString("Status"));
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		if (FavMealsItemBeanArray.size() > 0)
		{
			upsyncSaveFavoriteMealItem();
		} else
		{
			favMealAgainCall();
		}
	}

	// call Downsync
	private void callDownSyncMethod()
	{
		// The downsync runs five stages in a fixed order: GetUserData, SyncFavoriteFoods,
		// SyncFavoriteMeals, SyncExerciseLog and then favorite meal items per meal. Every reply
		// handler logs errors and still starts the next stage.
		Log.e("log_tag", "Downsync started");
		syncGetUserData();
	}

	/**
	 * Down Sync 1 get user data
	 */
	private void syncGetUserData()
	{
		// LastSync is the calendar day before the stored LastSyncDatelong, so the window begins a
		// whole day before the last sync and includes that last sync's day. A never-synced user
		// has 0, which gives the day before the epoch date in the device time zone.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		// UserID
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		// AuthKey
		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cal = Calendar.getInstance();

		Date date = new Date(pref.getLong("LastSyncDatelong", 0));
		cal.setTime(date);
		cal.add(Calendar.DATE, -1);

		// LastSync
		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("LastSync");
		mPropertyInfo2.setValue(simpleDateFormat.format(cal.getTime()));
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		@SuppressWarnings("unused")
		SOAPcallBackgroundUpsync mSOAPcallBackgroundDownsync = new SOAPcallBackgroundUpsync(context, "Down sync...", "DownSync", mPropertyInfosList, "GetUserData");
	}

	/**
	 * Unlike the upsync replies, this reply is parsed as a single JSON object and handed to the
	 * DownSyncHelper constructor; a parse or helper failure is logged and the favorite food stage
	 * still starts.
	 */
	public void getSettingResponce(String result)
	{
		try
		{
			JSONObject mjJsonObject = new JSONObject(result);

			@SuppressWarnings("unused")
			DownSyncHelper mDownSyncHelper = new DownSyncHelper(context, mjJsonObject);
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e("Error", "GetUserData");
		}
		syncFavoritesFood();
	}

	/**
	 * Down Sync 2 Favorites food
	 */
	private void syncFavoritesFood()
	{
		// Sends only UserID and AuthKey, with no date window, unlike GetUserData and
		// SyncExerciseLog.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		// UserID
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		// AuthKey
		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);
		@SuppressWarnings("unused")
		SOAPcallBackgroundUpsync mSOAPcallBackgroundDownsync = new SOAPcallBackgroundUpsync(context, "Favorites foods sync...", "DownSyncFavFoods", mPropertyInfosList, "SyncFavoriteFoods");
	}

	/**
	 * Hands the reply to DownSyncExtras.syncFavFoods; any failure is logged and the favorite meal
	 * stage still runs.
	 */
	public void getFavFoodsResponce(String result)
	{
		try
		{
			DownSyncExtras mDownSyncExtras = new DownSyncExtras(context);
			mDownSyncExtras.syncFavFoods(result);
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e("Error", "SyncFavoriteFoods");
		}
		syncFavoritesMeals();
	}

	/**
	 * Down Sync 3 Favorites meals
	 */

	private void syncFavoritesMeals()
	{
		// Sends only UserID and AuthKey, with no LastSync date.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		// UserID
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		// AuthKey
		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		@SuppressWarnings("unused")
		SOAPcallBackgroundUpsync mSOAPcallBackgroundDownsync = new SOAPcallBackgroundUpsync(context, "Favorites Meals sync...", "DownSyncFavMeals", mPropertyInfosList, "SyncFavoriteMeals");

	}

	/**
	 * Hands the reply to DownSyncExtras.syncFavMeals before the exercise stage, so
	 * syncFavoriteMealItems later reads the favorite meals as stored by this reply.
	 */
	public void getFavMealsLogResponce(String result)
	{
		try
		{
			DownSyncExtras mDownSyncExtras = new DownSyncExtras(context);
			mDownSyncExtras.syncFavMeals(result);
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e("Error", "SyncFavoriteMeals");
		}
		syncExerciseLog();
	}

	/**
	 * Down Sync 4 Exercise log
	 */
	private void syncExerciseLog()
	{
		// Computes the same LastSync as syncGetUserData; LastSyncDatelong is not changed during
		// the downsync, so both requests carry the same date.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		// UserID
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		// AuthKey
		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cal = Calendar.getInstance();
		Date date = new Date(pref.getLong("LastSyncDatelong", 0));

		cal.setTime(date);
		cal.add(Calendar.DATE, -1);

		// LastSync
		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("LastSync");
		mPropertyInfo2.setValue(simpleDateFormat.format(cal.getTime()));
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		@SuppressWarnings("unused")
		SOAPcallBackgroundUpsync mSOAPcallBackgroundDownsync = new SOAPcallBackgroundUpsync(context, "Exercise log sync...", "DownSyncExercise", mPropertyInfosList, "SyncExerciseLog");
	}

	/**
	 * Hands the reply to DownSyncExtras.syncExerciseLog; any failure is logged and the favorite
	 * meal item step still runs.
	 */
	public void getExerciseLogResponce(String result)
	{
		try
		{
			DownSyncExtras mDownSyncExtras = new DownSyncExtras(context);
			mDownSyncExtras.syncExerciseLog(result);
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e("Error", "SyncExerciseLog");
		}
		syncFavoriteMealItems();
	}

	/**
	 * Queues the ID (column 0) and last-modified value (column 1) of every local favorite meal,
	 * then empties the favorite meal item table before any item request goes out, so that table
	 * holds only what the per-meal replies write back.
	 */
	private void syncFavoriteMealItems()
	{
		favMealIDArray.clear();
		lastDateModifiedArray.clear();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor c = db.getFavoritesMeals();
		// moveToFirst is false on an empty cursor, leaving the queue empty, so getFavoriteMealItem
		// ends the downsync at once.
		if (c.moveToFirst()) do
		{
			favMealIDArray.add(c.getString(0));
			lastDateModifiedArray.add(c.getString(1));
		} while (c.moveToNext());
		c.close();
		db.clearFavoritesMealItemTable();
		db.close();
		getFavoriteMealItem();
	}

	/**
	 * Down Sync 5 Favorites meal items
	 */

	@SuppressLint("SimpleDateFormat")
	private void getFavoriteMealItem()
	{
		// Pops one meal ID per call, remembers it in mealIDSaved and requests that meal's items;
		// getFavMealItemsResponce calls back here. With the queue empty the downsync ends and the
		// current time is stored as LastSyncDatelong, which sets the next LastSync window.
		if (favMealIDArray.size() > 0)
		{
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
			// UserID
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("UserID");
			mPropertyInfo.setValue(pref.getString("UserID", ""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);
			// AuthKey
			PropertyInfo mPropertyInfo1 = new PropertyInfo();
			mPropertyInfo1.setName("AuthKey");
			mPropertyInfo1.setValue(pref.getString("Token", ""));
			mPropertyInfo1.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo1);
			// 3.MealID
			PropertyInfo mPropertyInfo2 = new PropertyInfo();
			mPropertyInfo2.setName("MealID");
			mPropertyInfo2.setValue(favMealIDArray.get(0));
			mPropertyInfo2.setType(Integer.class);
			mPropertyInfosList.add(mPropertyInfo2);
			// Recorded before the request and before the head is removed, so the reply handler
			// still knows which meal the items belong to.
			mealIDSaved = favMealIDArray.get(0);
			favMealIDArray.remove(0);
			@SuppressWarnings("unused")
			SOAPcallBackgroundUpsync mSOAPcallBackgroundDownsync = new SOAPcallBackgroundUpsync(context, "Favorites Meal Item sync..." + mealIDSaved, "DownSyncFavMealItems", mPropertyInfosList, "GetFavoriteMealItems");
		} else
		{
			Log.e("log_tag", "Downsync ended");
			try
			{
				Calendar c = Calendar.getInstance();

				SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss a");
				SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
				// Stamping here, at the end of the downsync, means the next sync's LastSync is the
				// day before this moment.
				pref.edit().putLong("LastSyncDatelong", c.getTimeInMillis()).commit();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Stores the items against mealIDSaved; a failure is logged and the next meal is still
	 * requested, so one bad reply leaves only that meal without items.
	 */
	public void getFavMealItemsResponce(String result)
	{
		try
		{
			DownSyncExtras mDownSyncExtras = new DownSyncExtras(context);

			mDownSyncExtras.syncFavMealItems(result, mealIDSaved);
		} catch (Exception e)
		{
			Log.e("Error", "GetFavoriteMealItems  " + e);
			e.printStackTrace();
		}
		getFavoriteMealItem();
	}
}
