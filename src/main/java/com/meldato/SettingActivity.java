/*
 * Runs the settings screen and its three network sync flows: up-sync, which pushes locally saved
 * records to the server; down-sync, which pulls the user's server data into the local database;
 * and a paged food update. Every step sends one SOAP request and stops, and the matching response
 * method starts the next step, so each flow is a chain of callbacks rather than a loop. The steps
 * pass work along through field queues that are consumed from index 0, one request per item. The
 * isDownSync, isUpSync and isFoodsync flags keep a tap from starting a flow that is already
 * running. The "pref" SharedPreferences file holds the UserID, Token and last-sync timestamps that
 * every request reads.
 */
package com.meldato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequestDownSync;
import com.seldabex.go.apicall.SOAPcallrequestUpsync;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.DownSyncWeightBean;
import com.seldabex.go.downsync.bean.FavMealsBean;
import com.seldabex.go.downsync.bean.LogDataBean;
import com.seldabex.go.downsync.bean.LogDataMealBean;
import com.seldabex.go.downsync.bean.UserBean;
import com.seldabex.go.upsync.bean.FavoritesMealItenSyncBean;
import com.seldabex.go.upsync.bean.SaveMealItemsBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Suppresses API-level lint warnings for the whole activity; syncFoodLog still checks SDK_INT
 * itself before it calls executeOnExecutor.
 */
@SuppressLint("NewApi")

public class SettingActivity extends ContainerActivity {
	static String mealID = "";
	/**
	 * Set to this activity in onCreate. Every Databasehelper, SOAP request and dialog in the class
	 * is built from it, and showSyncDoneAlertDialog tests it with instanceof before showing
	 * anything.
	 */
	private Context context;
	/**
	 * Created in initControls and used for logout. Most sync methods build their own local
	 * Databasehelper of the same name, open it, and close it before they send a request.
	 */
	Databasehelper db;
	/**
	 * Holds only the most recently started download request. Each down-sync step and syncFoodLog
	 * overwrite it, so logout can cancel only that last one.
	 */
	SOAPcallrequestDownSync mDownSyncTask;
	/**
	 * Clickable rows. The shared listener l tells them apart by reference equality, so these
	 * fields must be the exact View instances that were found in initControls.
	 */
	private LinearLayout layoutDownSync, layoutUpSync, layoutMyFood,
			layoutSendDB, layoutAddFood, layoutCheckFoodUpdate;
	/**
	 * Each bar is made visible when its flow starts and hidden when that flow finishes or fails.
	 */
	private ProgressBar progrssDown, progrssUp, progressBarFoodUpdate;
	private TextView lastSyncDate, textVersion;
	/**
	 * Run guards for the three flows. Each is set true when its flow starts and reset at the
	 * flow's end, or on the failures that catch it; while a flag is true, taps on that row start
	 * nothing.
	 */
	private boolean isDownSync, isUpSync, isFoodsync;
	/**
	 * The "pref" preferences file. UserID and Token authorize every request; SyncDate bounds the
	 * up-sync queries; LastSyncDatelong and LastSyncFoodDatelong record when the last sync
	 * finished.
	 */
	SharedPreferences pref;
	/**
	 * Set to today's date as yyyy-MM-dd in onCreate. The fallback branch of upsyncSaveMealItems
	 * overwrites it with a date followed by " 00:00:00".
	 */
	String syncDate = "";
	/**
	 * Queue shared by two up-sync stages. The SaveMeal stage fills it with local meal IDs, and the
	 * favourite-food stage fills it with food IDs. Each stage clears it before filling it, and the
	 * stages run one after another.
	 */
	List<String> FoodIDArray = new ArrayList<String>();
	/**
	 * Index-aligned with FoodIDArray, and both lists lose their head together. In the SaveMeal
	 * stage it holds each meal's MealDate; in the favourite-food stage it holds MeasureID.
	 */
	List<String> MeasureIDArray = new ArrayList<String>();
	/**
	 * Custom foods waiting for a SaveFoodNew request. callSaveFoodApi sends the head and removes
	 * it, and getSaveFoodResponce keeps going until the queue is empty.
	 */
	List<DownSyncUserFoodsBean> saveFoodBean = new ArrayList<DownSyncUserFoodsBean>();
	/**
	 * Favourite meals waiting for a SaveFavoriteMeal request. When favMealAgainCall finds this
	 * queue empty, the whole up-sync ends.
	 */
	List<FavMealsBean> FavMealsBeanArray = new ArrayList<FavMealsBean>();
	/**
	 * Items of the favourite meal whose save reply has just been processed. They are sent one
	 * SaveFavoriteMealItem request at a time before the next meal is sent.
	 */
	List<FavoritesMealItenSyncBean> FavMealsItemBeanArray = new ArrayList<FavoritesMealItenSyncBean>();
	List<SaveMealItemsBean> SaveMealItemsBeanArray = new ArrayList<SaveMealItemsBean>();
	/**
	 * IDs of favourite meals whose items still have to be downloaded. getFavoriteMealItem pops one
	 * per request.
	 */
	List<String> favMealIDArray = new ArrayList<String>();
	List<String> lastDateModifiedArray = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate comes first so that the inherited containerLayout and imageViewSetting
		// exist before the inflate and setImageResource below use them.
		super.onCreate(savedInstanceState);
		// Inflates this screen's layout into the inherited container. initControls depends on
		// this, because its findViewById calls would return null before the inflate.
		getLayoutInflater().inflate(R.layout.activity_setting, containerLayout);
		// Shows the settings tab icon in its active form in the shared tab bar.
		imageViewSetting.setImageResource(R.drawable.tab_settings_act);
		pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
		context = this;
		// Must run after context is assigned, because it builds the Databasehelper from context.
		initControls();
		try {
			// Reads this app's own version name for the label. The NameNotFoundException branch
			// only logs, which leaves the label as the layout defines it.
			String versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			textVersion.setText("Version: " + versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			Calendar c = Calendar.getInstance();
			// Pattern yyyy-MM-dd gives a four-digit year, two-digit month and two-digit day
			// separated by hyphens, in the device's default time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			syncDate = format.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		// Cleared on every resume; each handler that opens another screen sets it back to true
		// right after startActivity.
		IS_NEW_ACTIVITY = false;
		// Takes the food-update spinner state from the static Constant.isSyncRunning rather than
		// from isFoodsync, so the spinner follows a food sync that syncFoodLog marked as running
		// even when this activity instance is new.
		if (Constant.isSyncRunning)
			progressBarFoodUpdate.setVisibility(View.VISIBLE);
		else
			progressBarFoodUpdate.setVisibility(View.INVISIBLE);
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the inherited appClose runs.
		super.onBackPressed();
		appClose();
	}

	private void initControls() {
		db = new Databasehelper(context);
		textVersion = (TextView) findViewById(R.id.textVersion);
		layoutMyFood = (LinearLayout) findViewById(R.id.layoutMyFood);
		layoutAddFood = (LinearLayout) findViewById(R.id.layoutAddFood);
		layoutDownSync = (LinearLayout) findViewById(R.id.layoutDownSync);
		layoutUpSync = (LinearLayout) findViewById(R.id.layoutUpSync);
		layoutSendDB = (LinearLayout) findViewById(R.id.layoutSendDB);
		layoutCheckFoodUpdate = (LinearLayout) findViewById(R.id.layoutCheckFoodUpdate);
		lastSyncDate = (TextView) findViewById(R.id.lastSyncDate);

		// A local variable that shadows the pref field; it reads the same "pref" file.
		SharedPreferences pref = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		try {
			// When LastSyncDatelong is 0, which is the default before any sync, the calendar keeps
			// the current time, so the label shows "now" instead of an epoch date.
			Calendar cal = Calendar.getInstance();
			if (pref.getLong("LastSyncDatelong", 0) != 0)
				cal.setTimeInMillis(pref.getLong("LastSyncDatelong", 0));
			// hh with "a" gives a 12-hour clock with an AM/PM marker. The same pattern is used for
			// every "Last sync" label in this class.
			SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a");
			String date_string = format.format(cal.getTime());
			lastSyncDate.setText("Last sync: " + date_string);
		} catch (Exception e) {
			e.printStackTrace();
		}

		progrssDown = (ProgressBar) findViewById(R.id.progressBarDownSync);
		progrssUp = (ProgressBar) findViewById(R.id.progressBarUpSync);
		progressBarFoodUpdate = (ProgressBar) findViewById(R.id.progressBarFoodUpdate);
		// The down and up spinners start hidden. The food spinner is left for onResume to set from
		// Constant.isSyncRunning.
		progrssDown.setVisibility(View.INVISIBLE);
		progrssUp.setVisibility(View.INVISIBLE);

		// All six rows share one listener, which branches on the clicked view.
		layoutMyFood.setOnClickListener(l);
		layoutAddFood.setOnClickListener(l);
		layoutDownSync.setOnClickListener(l);
		layoutUpSync.setOnClickListener(l);
		layoutSendDB.setOnClickListener(l);
		layoutCheckFoodUpdate.setOnClickListener(l);
		// The options row has its own listener. It opens UnitSelectionActivity with the extra
		// "Unit" set to "Extra".
		LinearLayout layoutOption = (LinearLayout) findViewById(R.id.layoutOption);
		layoutOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						UnitSelectionActivity.class);
				intent.putExtra("Unit", "Extra");
				startActivity(intent);
				IS_NEW_ACTIVITY = true;

			}
		});
	}

	/**
	 * Dispatches each row tap by comparing the clicked view with the stored layout fields. A view
	 * that matches none of them does nothing.
	 */
	View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == layoutMyFood) {
				Intent intent = new Intent(context, FoodSearchActivity.class);
				startActivity(intent);
				IS_NEW_ACTIVITY = true;
			} else if (v == layoutAddFood) {
				Intent intent = new Intent(context, AddCustomFoodActivity.class);
				intent.putExtra("task_mode", "Add Food");
				startActivity(intent);
				IS_NEW_ACTIVITY = true;
			} else if (v == layoutDownSync) {
				// Starts the down-sync chain at syncGetUserData. The rest of the chain continues
				// from the response methods until getFavoriteMealItem finds no meals left.
				if (isNetworkAvailable() && !isDownSync) {
					if (!isDownSync) {
						/*start download sync*/  
						progrssDown.setVisibility(View.VISIBLE);
						// The flag is set before the request goes out, so a second tap during the
						// chain is refused until getFavoriteMealItem or getSettingResponce clears
						// it.
						isDownSync = true;
						syncGetUserData();
					}
				} else
					Toast.makeText(context,
							getResources().getString(R.string.network_msg),
							Toast.LENGTH_LONG).show();

			} else if (v == layoutUpSync) {
				// Up-sync first authenticates with the stored token under the name "Authenticate".
				// Every later up-sync step is started from getLoginResponce, never from here.
				if (isNetworkAvailable()) {
					if (!isUpSync) {
						List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
						PropertyInfo mPropertyInfo = new PropertyInfo();
						mPropertyInfo.setName("AuthKey");
						// The stored Token is sent as AuthKey; if no token is stored, an empty
						// string is sent.
						mPropertyInfo.setValue(pref.getString("Token", ""));
						mPropertyInfo.setType(String.class);
						mPropertyInfosList.add(mPropertyInfo);
						new SOAPcallrequestUpsync(context, "Authorizing.....",
								"login", mPropertyInfosList, "Authenticate");
						progrssUp.setVisibility(View.VISIBLE);
						// Stays true until favMealAgainCall finishes the chain, or until
						// getLoginResponce or getSaveFavoriteMealResponce fail to parse a reply.
						isUpSync = true;
					}
				} else
					Toast.makeText(context,
							getResources().getString(R.string.network_msg),
							Toast.LENGTH_LONG).show();
			} else if (v == layoutSendDB) {
				// This row asks for confirmation, and the positive button logs the user out. The
				// dialog cannot be cancelled by tapping outside it.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);
				alertDialogBuilder.setTitle(getResources().getString(
						R.string.app_name));
				alertDialogBuilder
						.setMessage("Are you sure you want to logout ?")
						.setCancelable(false)
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Wipes every preference, including UserID, Token and both
										// last-sync timestamps, so the next account starts with
										// LastSyncDatelong at 0.
										pref.edit().clear().commit();
										progrssDown.setVisibility(View.GONE);
										progrssUp.setVisibility(View.GONE);
										progressBarFoodUpdate.setVisibility(View.GONE);
										// Clears the static running flag, so that onResume of a
										// later settings screen does not show the food spinner.
										Constant.isSyncRunning = false;
										// Cancels only the download request held in mDownSyncTask;
										// an up-sync request already sent is not held anywhere
										// here.
										if (mDownSyncTask != null)
											mDownSyncTask.cancel(true);
										db.LogOut();
										Intent mIntent = new Intent(
												SettingActivity.this,
												LoginActivity.class);
										// FLAG_ACTIVITY_CLEAR_TOP, together with finish(), keeps
										// the user from returning to this screen with back.
										mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(mIntent);
										finish();
									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			} else if (v == layoutCheckFoodUpdate) {
				if (isNetworkAvailable()) {
					if (!isFoodsync) {
						// The request goes out first, and then the spinner and guard flag are set.
						// hideProgressBar is where the spinner is hidden and the flag cleared.
						syncFoodLog();
						progressBarFoodUpdate.setVisibility(View.VISIBLE);
						isFoodsync = true;
					}
				} else
					Toast.makeText(context,
							getResources().getString(R.string.network_msg),
							Toast.LENGTH_LONG).show();

			}

		}
	};
	/**
	 * Dates of meals sent by SaveMeal, in the order sent. The SaveMealItems stage pops one date
	 * per request, so N saved meals lead to N item requests.
	 */
	ArrayList<String> dateSavedMealArray = new ArrayList<String>();
	Handler handler = new Handler();

	/* - - - - - A P I  C A L L - - - - - - */
	@Override
	public void getLoginResponce(String result) {
		try {
			JSONObject mJsonObject = new JSONArray(result).getJSONObject(0);
			// Reading Message up front makes a reply without that key throw here, which jumps to
			// the catch below and releases the up-sync guard.
			mJsonObject.getString("Message");
			// The comparison ignores case, so any capitalization of this exact sentence shows the
			// termination dialog.
			if ("Service has been terminated. Contact your plan provider."
					.equalsIgnoreCase(mJsonObject.getString("Message"))) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				alertDialogBuilder.setTitle(getResources().getString(
						R.string.app_name));
				alertDialogBuilder
						.setMessage(
								"Your service has been terminated. Contact your plan provider.")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Pressing OK hides the up-sync spinner and closes the
										// screen; no further up-sync request is sent.
										progrssUp.setVisibility(View.INVISIBLE);
										IS_NEW_ACTIVITY = true;
										finish();
									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} else if (!mJsonObject.getBoolean("Status")) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				alertDialogBuilder.setTitle(getResources().getString(
						R.string.app_name));
				alertDialogBuilder
						.setMessage(
								"Your service has been terminated. Contact your plan provider.")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										progrssUp.setVisibility(View.INVISIBLE);
										IS_NEW_ACTIVITY = true;
										finish();
									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} else {
				// Only a successful authorization starts the upload chain, beginning with saved
				// meals. The requests built inside this call read UserID and Token as they were
				// stored before the writes below.
				upsyncSaveMeal();
			}
			// Runs for every branch above, so the returned fields are stored even when the
			// termination dialog is shown. Each value is committed in a separate edit.
			SharedPreferences pref = getSharedPreferences("pref",
					Context.MODE_PRIVATE);
			pref.edit().putString("UserID", mJsonObject.getString("UserID"))
					.commit();
			pref.edit()
					.putBoolean("Reserved",
							mJsonObject.getBoolean("Reserved")).commit();
			pref.edit()
					.putString("CompanyID",
							mJsonObject.getString("CompanyID")).commit();
			pref.edit().putString("Email1", mJsonObject.getString("Email1"))
					.commit();
			pref.edit().putString("Email2", mJsonObject.getString("Email2"))
					.commit();
			pref.edit().putBoolean("Status", mJsonObject.getBoolean("Status"))
					.commit();
			// The refreshed Token replaces the stored one, and every request built after this
			// point sends it as AuthKey.
			pref.edit().putString("Token", mJsonObject.getString("Token"))
					.commit();

		} catch (Exception e) {
			e.printStackTrace();
			// A reply that is not a JSON array, or that lacks any read key, ends up-sync here. The
			// flag and spinner are reset so that the row can be tapped again.
			isUpSync = false;
			progrssUp.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Loads every saved meal from getSaveMeal into the two queues: MealID into FoodIDArray and
	 * MealDate into MeasureIDArray. It then starts sending them. With no rows,
	 * callSaveMealUpsyncApi goes straight to the meal-items stage.
	 */
	private void upsyncSaveMeal() {
		FoodIDArray.clear();
		MeasureIDArray.clear();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveMeal();
		// Testing getCount and moveToFirst together skips the loop for an empty cursor, so
		// getString is never called on an invalid row.
		if (cur.getCount() != 0 && cur.moveToFirst()) {
			do {
				String foodID = cur.getString(cur.getColumnIndex("MealID"));
				String measureID = cur
						.getString(cur.getColumnIndex("MealDate"));
				FoodIDArray.add(foodID);

				MeasureIDArray.add(measureID);
			} while (cur.moveToNext());
		}
		// The cursor and database are closed before the network call, so nothing stays open while
		// the reply is awaited.
		cur.close();
		db.close();
		callSaveMealUpsyncApi();
	}

	/**
	 * Sends one SaveMeal request for the head of the meal queue and then drops that head.
	 * getSaveMealResponce calls back here, so three queued meals give three requests and then one
	 * call to upsyncSaveMealItems.
	 */
	private void callSaveMealUpsyncApi() {
		if (FoodIDArray.size() > 0) {
			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("UserID");
			// An absent UserID preference is sent as an empty string, as are all the other
			// pref-based properties in this class.
			mPropertyInfo.setValue(pref.getString("UserID", ""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			PropertyInfo mPropertyInfo1 = new PropertyInfo();
			mPropertyInfo1.setName("AuthKey");
			mPropertyInfo1.setValue(pref.getString("Token", ""));
			mPropertyInfo1.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo1);

			PropertyInfo mPropertyInfo2 = new PropertyInfo();
			mPropertyInfo2.setName("goMealID");
			mPropertyInfo2.setValue(FoodIDArray.get(0));
			mPropertyInfo2.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo2);
			String dateStr = "";
			try {
				// The meal's date is kept in dateSavedMealArray so that the item stage can later
				// send items for exactly the dates that were uploaded.
				dateStr = MeasureIDArray.get(0);
				dateSavedMealArray.add(MeasureIDArray.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			PropertyInfo mPropertyInfo3 = new PropertyInfo();
			mPropertyInfo3.setName("LogDate");
			mPropertyInfo3.setValue(dateStr);
			mPropertyInfo3.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo3);

			// The request is built from index 0 before the removal below, so the head must stay in
			// place until this line has run.
			new SOAPcallrequestUpsync(context, "Up sync SaveMeal", "SaveMeal",
					mPropertyInfosList, "SaveMeal");
			// Removing after sending keeps the queue size equal to the number of meals not yet
			// requested; the emptiness test at the top depends on this.
			FoodIDArray.remove(0);
			MeasureIDArray.remove(0);
		} else {
			upsyncSaveMealItems();
		}
	}

	@Override
	public void getSaveMealResponce(String result) {
		Log.e("log_tag", "SaveMealResponce  " + result);

		try {
			JSONObject mjObject = new JSONArray(result).getJSONObject(0);
			Databasehelper db = new Databasehelper(context);
			db.openDataBase();
			db.updateSaveMealResponce(mjObject.getString("MealID"),
					mjObject.getString("goMealID"));
			db.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// --------call again same API for next position-------
		callSaveMealUpsyncApi();
	}

	/**
	 * Chooses the date for the next SaveMealItems request. If meals were uploaded, it pops the
	 * first stored meal date. Otherwise it uses the last-sync day, or today when LastSyncDatelong
	 * is 0, written as yyyy-MM-dd followed by " 00:00:00".
	 */
	private void upsyncSaveMealItems() {
		String dateString = "";
		if (dateSavedMealArray.size() > 0) {
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				// If this formatting throws, the catch leaves dateString empty, and that empty
				// string is what the item query receives.
				dateString = "" + format.format(dateSavedMealArray.get(0))
						+ " 00:00:00";
			} catch (Exception e) {
				e.printStackTrace();

			}
			// The head is removed even when formatting failed, so getSaveMealItemsResponce still
			// counts down the dates and the stage ends.
			dateSavedMealArray.remove(0);
		} else {
			try {
				Calendar c = Calendar.getInstance();
				// With no stored timestamp, the calendar stays at the current time; a stored
				// timestamp moves it back to the last sync. Only the day part is kept.
				if (pref.getLong("LastSyncDatelong", 0) != 0)
					c.setTimeInMillis(pref.getLong("LastSyncDatelong", 0));
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				syncDate = "" + format.format(c.getTime()) + " 00:00:00";
				// This branch also overwrites the syncDate field with the same string.
				dateString = syncDate;
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		callSaveMealItemWithDate(dateString);
	}

	/**
	 * Collects every saved item for the given date into a JSON array, one object per row with
	 * FoodID, MealCode, MealID, MeasureID and ServingSize. The ServingSize value comes from the
	 * NumberOfServings column.
	 */
	private void callSaveMealItemWithDate(String dateString) {
		JSONArray jsonArray = new JSONArray();

		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveMealItems(dateString);
		if (cur.getCount() != 0 && cur.moveToFirst()) {
			do {
				JSONObject jObj = new JSONObject();
				try {
					jObj.put("FoodID", cur.getString(cur.getColumnIndex("FoodID")));
					jObj.put("MealCode",
							cur.getString(cur.getColumnIndex("MealCode")));
					jObj.put("MealID", cur.getString(cur.getColumnIndex("MealID")));
					jObj.put("MeasureID",
							cur.getString(cur.getColumnIndex("MeasureID")));
					jObj.put("ServingSize",
							cur.getString(cur.getColumnIndex("NumberOfServings")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(jObj);
			} while (cur.moveToNext());
		}
		cur.close();
		db.close();

		// The request is sent even when the query returned no rows; the strJSON property is then
		// the text "[]".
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
		// Concatenating with "" turns the array into its JSON text.
		mPropertyInfo2.setValue(jsonArray + "");
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		new SOAPcallrequestUpsync(context, "Up sync  SaveMealItems",
				"SaveMealItems", mPropertyInfosList, "SaveMealItems");
	}

	@Override
	public void getSaveMealItemsResponce(String result) {
		Log.e("log_tag", "SaveMealItemsResponce  " + result);
		if (dateSavedMealArray.size() > 0)
			upsyncSaveMealItems();
		else
			upsyncSaveExerciseLogs();
	}

	@SuppressLint("SimpleDateFormat")
	private void upsyncSaveExerciseLogs() {
		boolean isCallApi = false;
		JSONArray jsonArray = new JSONArray();

		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveExerciseLogs(pref.getString("SyncDate",
				"1970-01-01"));
		if (cur.getCount() != 0 && cur.moveToFirst()) {
			do {
				JSONObject jObj = new JSONObject();
				try {
					jObj.put("Duration", cur.getString(cur
							.getColumnIndex("Exercise_Time_Minutes")));
					jObj.put("ExerciseID",
							cur.getString(cur.getColumnIndex("ExerciseID")));
					// The flag is set only after Duration and ExerciseID have both been put, so a
					// batch is sent only if at least one row got that far.
					isCallApi = true;
					String logDateGet = cur.getString(cur
							.getColumnIndex("Log_Date"));
					String excLogDate = "";
					try {
						// Log_Date is expected as yyyy-MM-dd HH:mm:ss and is sent as M/dd/yyyy
						// plus a fixed midnight time. For month 3, day 5, this gives "3/05/", then
						// the year, then " 12:00:00 AM".
						Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.parse(logDateGet);
						String formattedDate = new SimpleDateFormat("M/dd/yyyy")
								.format(date);

						excLogDate = formattedDate + " 12:00:00 AM";
					} catch (Exception e) {
						e.printStackTrace();
					}
					jObj.put("LogDate", excLogDate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(jObj);
			} while (cur.moveToNext());
		}
		cur.close();
		db.close();
		if (isCallApi) {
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
			mPropertyInfo2.setValue(jsonArray.toString());
			mPropertyInfo2.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo2);

			new SOAPcallrequestUpsync(context, "Up sync  SaveExerciseLogs",
					"SaveExerciseLogs", mPropertyInfosList, "SaveExerciseLogs");
		} else {
			// With nothing to send, no request is made and the chain goes directly to the next
			// stage.
			upsyncSaveWeightLogs();
		}

	}

	@Override
	public void getSaveExerciseLogsResponce(String result) {
		Log.e("log_tag", "ExerciseLogsResponce  " + result);
		upsyncSaveWeightLogs();

	}

	/**
	 * Copies every custom food changed since SyncDate into saveFoodBean, each row as a bean, and
	 * then sends them one by one. With no rows, it moves on to favourite meals.
	 */
	private void upsyncSaveFood() {
		saveFoodBean.clear();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cursor = db.getSaveFood(pref
				.getString("SyncDate", "1970-01-01"));
		if (cursor.getCount() != 0 && cursor.moveToFirst()) {
			do {
				DownSyncUserFoodsBean downSyncUserFoodsBean = new DownSyncUserFoodsBean();
				downSyncUserFoodsBean.setFoodKey(cursor.getString(cursor
						.getColumnIndex("FoodKey")));
				downSyncUserFoodsBean.setFoodID(cursor.getString(cursor
						.getColumnIndex("FoodID")));
				downSyncUserFoodsBean.setName(cursor.getString(cursor
						.getColumnIndex("Name")));
				downSyncUserFoodsBean.setCategoryID(cursor.getString(cursor
						.getColumnIndex("CategoryID")));
				downSyncUserFoodsBean.setCalories(cursor.getString(cursor
						.getColumnIndex("Calories")));
				downSyncUserFoodsBean.setFat(cursor.getString(cursor
						.getColumnIndex("Fat")));
				downSyncUserFoodsBean.setSodium(cursor.getString(cursor
						.getColumnIndex("Sodium")));
				downSyncUserFoodsBean.setCarbohydrates(cursor.getString(cursor
						.getColumnIndex("Carbohydrates")));
				downSyncUserFoodsBean.setSaturatedFat(cursor.getString(cursor
						.getColumnIndex("SaturatedFat")));
				downSyncUserFoodsBean.setCholesterol(cursor.getString(cursor
						.getColumnIndex("Cholesterol")));
				downSyncUserFoodsBean.setProtein(cursor.getString(cursor
						.getColumnIndex("Protein")));
				downSyncUserFoodsBean.setFiber(cursor.getString(cursor
						.getColumnIndex("Fiber")));
				downSyncUserFoodsBean.setSugars(cursor.getString(cursor
						.getColumnIndex("Sugars")));
				downSyncUserFoodsBean.setPot(cursor.getString(cursor
						.getColumnIndex("Pot")));
				downSyncUserFoodsBean.setA(cursor.getString(cursor
						.getColumnIndex("A")));
				downSyncUserFoodsBean.setThi(cursor.getString(cursor
						.getColumnIndex("Thi")));
				downSyncUserFoodsBean.setRib(cursor.getString(cursor
						.getColumnIndex("Rib")));
				downSyncUserFoodsBean.setNia(cursor.getString(cursor
						.getColumnIndex("Nia")));
				downSyncUserFoodsBean.setB6(cursor.getString(cursor
						.getColumnIndex("B6")));
				downSyncUserFoodsBean.setB12(cursor.getString(cursor
						.getColumnIndex("B12")));
				downSyncUserFoodsBean.setFol(cursor.getString(cursor
						.getColumnIndex("Fol")));
				downSyncUserFoodsBean.setC(cursor.getString(cursor
						.getColumnIndex("C")));
				downSyncUserFoodsBean.setCalc(cursor.getString(cursor
						.getColumnIndex("Calc")));
				downSyncUserFoodsBean.setIron(cursor.getString(cursor
						.getColumnIndex("Iron")));
				downSyncUserFoodsBean.setMag(cursor.getString(cursor
						.getColumnIndex("Mag")));
				downSyncUserFoodsBean.setZn(cursor.getString(cursor
						.getColumnIndex("Zn")));
				downSyncUserFoodsBean.setServingSize(cursor.getString(cursor
						.getColumnIndex("ServingSize")));
				downSyncUserFoodsBean.setTransfat(cursor.getString(cursor
						.getColumnIndex("Transfat")));
				downSyncUserFoodsBean.setE(cursor.getString(cursor
						.getColumnIndex("E")));
				downSyncUserFoodsBean.setD(cursor.getString(cursor
						.getColumnIndex("D")));
				downSyncUserFoodsBean.setFolate(cursor.getString(cursor
						.getColumnIndex("Folate")));
				downSyncUserFoodsBean.setFrequency(cursor.getString(cursor
						.getColumnIndex("Frequency")));
				downSyncUserFoodsBean.setUserID(cursor.getString(cursor
						.getColumnIndex("UserID")));
				downSyncUserFoodsBean.setCompanyID(cursor.getString(cursor
						.getColumnIndex("CompanyID")));
				downSyncUserFoodsBean.setUPCA(cursor.getString(cursor
						.getColumnIndex("UPCA")));

				// These four setters repeat the ones just above with the same columns, so the bean
				// holds the same values either way.
				downSyncUserFoodsBean.setFolate(cursor.getString(cursor
						.getColumnIndex("Folate")));
				downSyncUserFoodsBean.setFrequency(cursor.getString(cursor
						.getColumnIndex("Frequency")));
				downSyncUserFoodsBean.setUserID(cursor.getString(cursor
						.getColumnIndex("UserID")));
				downSyncUserFoodsBean.setCompanyID(cursor.getString(cursor
						.getColumnIndex("CompanyID")));

				downSyncUserFoodsBean.setMeasureID(cursor.getString(cursor
						.getColumnIndex("MeasureID")));

				saveFoodBean.add(downSyncUserFoodsBean);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// Both branches continue the chain, so this stage cannot stall on an empty result.
		if (saveFoodBean.size() > 0)
			callSaveFoodApi();
		else
			upsyncSaveFavoriteMeal();

	}

	@Override
	public void callSaveFoodApi() {

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("CategoryID");
		mPropertyInfo.setValue(saveFoodBean.get(0).getCategoryID());
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("UserID");
		mPropertyInfo1.setValue(pref.getString("UserID", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("Name");
		mPropertyInfo2.setValue(saveFoodBean.get(0).getName());
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		PropertyInfo mPropertyInfo3 = new PropertyInfo();
		mPropertyInfo3.setName("Calories");
		mPropertyInfo3.setValue(saveFoodBean.get(0).getCalories());
		mPropertyInfo3.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo3);

		PropertyInfo mPropertyInfo4 = new PropertyInfo();
		mPropertyInfo4.setName("Fat");
		mPropertyInfo4.setValue(saveFoodBean.get(0).getFat());
		mPropertyInfo4.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo4);

		PropertyInfo mPropertyInfo5 = new PropertyInfo();
		mPropertyInfo5.setName("Sodium");
		mPropertyInfo5.setValue(saveFoodBean.get(0).getSodium());
		mPropertyInfo5.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo5);

		PropertyInfo mPropertyInfo6 = new PropertyInfo();
		mPropertyInfo6.setName("Carbohydrates");
		mPropertyInfo6.setValue(saveFoodBean.get(0).getCarbohydrates());
		mPropertyInfo6.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo6);

		PropertyInfo mPropertyInfo7 = new PropertyInfo();
		mPropertyInfo7.setName("SaturatedFat");
		mPropertyInfo7.setValue(saveFoodBean.get(0).getSaturatedFat());
		mPropertyInfo7.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo7);

		PropertyInfo mPropertyInfo8 = new PropertyInfo();
		mPropertyInfo8.setName("Cholesterol");
		mPropertyInfo8.setValue(saveFoodBean.get(0).getCholesterol());
		mPropertyInfo8.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo8);

		PropertyInfo mPropertyInfo9 = new PropertyInfo();
		mPropertyInfo9.setName("Protein");
		mPropertyInfo9.setValue(saveFoodBean.get(0).getProtein());
		mPropertyInfo9.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo9);

		PropertyInfo mPropertyInfo10 = new PropertyInfo();
		mPropertyInfo10.setName("Fiber");
		mPropertyInfo10.setValue(saveFoodBean.get(0).getFiber());
		mPropertyInfo10.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo10);

		PropertyInfo mPropertyInfo11 = new PropertyInfo();
		mPropertyInfo11.setName("Sugars");
		mPropertyInfo11.setValue(saveFoodBean.get(0).getSugars());
		mPropertyInfo11.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo11);

		PropertyInfo mPropertyInfo12 = new PropertyInfo();
		mPropertyInfo12.setName("Pot");
		mPropertyInfo12.setValue(saveFoodBean.get(0).getPot());
		mPropertyInfo12.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo12);

		PropertyInfo mPropertyInfo13 = new PropertyInfo();
		mPropertyInfo13.setName("A");
		mPropertyInfo13.setValue(saveFoodBean.get(0).getA());
		mPropertyInfo13.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo13);

		PropertyInfo mPropertyInfo14 = new PropertyInfo();
		mPropertyInfo14.setName("Thi");
		mPropertyInfo14.setValue(saveFoodBean.get(0).getThi());
		mPropertyInfo14.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo14);

		PropertyInfo mPropertyInfo15 = new PropertyInfo();
		mPropertyInfo15.setName("Rib");
		mPropertyInfo15.setValue(saveFoodBean.get(0).getRib());
		mPropertyInfo15.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo15);

		PropertyInfo mPropertyInfo16 = new PropertyInfo();
		mPropertyInfo16.setName("Nia");
		mPropertyInfo16.setValue(saveFoodBean.get(0).getNia());
		mPropertyInfo16.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo16);

		PropertyInfo mPropertyInfo17 = new PropertyInfo();
		mPropertyInfo17.setName("B6");
		mPropertyInfo17.setValue(saveFoodBean.get(0).getB6());
		mPropertyInfo17.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo17);

		PropertyInfo mPropertyInfo18 = new PropertyInfo();
		mPropertyInfo18.setName("B12");
		mPropertyInfo18.setValue(saveFoodBean.get(0).getB12());
		mPropertyInfo18.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo18);

		PropertyInfo mPropertyInfo19 = new PropertyInfo();
		mPropertyInfo19.setName("Fol");
		mPropertyInfo19.setValue(saveFoodBean.get(0).getFol());
		mPropertyInfo19.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo19);

		PropertyInfo mPropertyInfo20 = new PropertyInfo();
		mPropertyInfo20.setName("C");
		mPropertyInfo20.setValue(saveFoodBean.get(0).getC());
		mPropertyInfo20.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo20);

		PropertyInfo mPropertyInfo21 = new PropertyInfo();
		mPropertyInfo21.setName("Calc");
		mPropertyInfo21.setValue(saveFoodBean.get(0).getCalc());
		mPropertyInfo21.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo21);

		PropertyInfo mPropertyInfo22 = new PropertyInfo();
		mPropertyInfo22.setName("Iron");
		mPropertyInfo22.setValue(saveFoodBean.get(0).getIron());
		mPropertyInfo22.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo22);

		PropertyInfo mPropertyInfo23 = new PropertyInfo();
		mPropertyInfo23.setName("Mag");
		mPropertyInfo23.setValue(saveFoodBean.get(0).getMag());
		mPropertyInfo23.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo23);

		PropertyInfo mPropertyInfo24 = new PropertyInfo();
		mPropertyInfo24.setName("Zn");
		mPropertyInfo24.setValue(saveFoodBean.get(0).getZn());
		mPropertyInfo24.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo24);

		PropertyInfo mPropertyInfo25 = new PropertyInfo();
		mPropertyInfo25.setName("D");
		mPropertyInfo25.setValue(saveFoodBean.get(0).getD());
		mPropertyInfo25.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo25);

		PropertyInfo mPropertyInfo26 = new PropertyInfo();
		mPropertyInfo26.setName("E");
		mPropertyInfo26.setValue(saveFoodBean.get(0).getE());
		mPropertyInfo26.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo26);

		PropertyInfo mPropertyInfo27 = new PropertyInfo();
		mPropertyInfo27.setName("ServingSize");
		mPropertyInfo27.setValue(saveFoodBean.get(0).getServingSize());
		mPropertyInfo27.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo27);

		PropertyInfo mPropertyInfo28 = new PropertyInfo();
		mPropertyInfo28.setName("MeasureID");
		mPropertyInfo28.setValue(saveFoodBean.get(0).getMeasureID());
		mPropertyInfo28.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo28);

		PropertyInfo mPropertyInfo29 = new PropertyInfo();
		mPropertyInfo29.setName("GoID");
		// The local FoodKey is sent as GoID. getSaveFoodResponce uses the GoID in the reply to
		// find the local row to update.
		mPropertyInfo29.setValue(saveFoodBean.get(0).getFoodKey());
		mPropertyInfo29.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo29);

		PropertyInfo mPropertyInfo30 = new PropertyInfo();
		mPropertyInfo30.setName("AuthKey");
		mPropertyInfo30.setValue(pref.getString("Token", ""));
		mPropertyInfo30.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo30);
		new SOAPcallrequestUpsync(context, "Up sync  SaveFoodNew", "SaveFoodNew",
				mPropertyInfosList, "SaveFoodNew");

		// Removing after the request is built keeps saveFoodBean holding only foods not yet sent,
		// which the reply handler checks.
		saveFoodBean.remove(0);
	}

	@Override
	public void getSaveFoodResponce(String result) {
		Log.e("log_tag", "SaveFoodResponce  " + result);
		try {
			JSONObject mjObject = new JSONArray(result).getJSONObject(0);
			Databasehelper db = new Databasehelper(context);
			db.openDataBase();
			db.updateSaveFoodResponce(mjObject.getString("FoodID"),
					mjObject.getString("GoID"));
			db.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// --------call again same API for next position-------
		if (saveFoodBean.size() > 0)
			callSaveFoodApi();
		else
			upsyncSaveFavoriteMeal();
	}

	/**
	 * Loads favourite meals changed since SyncDate into FavMealsBeanArray and hands off to
	 * favMealAgainCall, which sends them or ends the up-sync.
	 */
	private void upsyncSaveFavoriteMeal() {
		FavMealsBeanArray.clear();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveFavoriteMeal(pref.getString("SyncDate",
				"1970-01-01"));
		if (cur.getCount() != 0 && cur.moveToFirst()) {
			do {
				String Favorite_MealID = cur.getString(cur
						.getColumnIndex("Favorite_MealID"));
				String Favorite_Meal_Name = cur.getString(cur
						.getColumnIndex("Favorite_Meal_Name"));
				FavMealsBean mBean = new FavMealsBean();
				mBean.setMealFavoriteID(Favorite_MealID);
				mBean.setMealFavoriteName(Favorite_Meal_Name);
				FavMealsBeanArray.add(mBean);
			} while (cur.moveToNext());
		}
		cur.close();
		db.close();
		favMealAgainCall();
	}

	@Override
	public void favMealAgainCall() {
		if (FavMealsBeanArray.size() > 0) {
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
			mPropertyInfo2.setName("goMealID");
			// String concatenation turns a null ID or name into the text "null" rather than
			// throwing.
			mPropertyInfo2.setValue(""
					+ FavMealsBeanArray.get(0).getMealFavoriteID());
			mPropertyInfo2.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo2);

			PropertyInfo mPropertyInfo3 = new PropertyInfo();
			mPropertyInfo3.setName("MealName");
			mPropertyInfo3.setValue(""
					+ FavMealsBeanArray.get(0).getMealFavoriteName());
			mPropertyInfo3.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo3);
			new SOAPcallrequestUpsync(context, "Up sync  SaveFavoriteMeal",
					"SaveFavoriteMeal", mPropertyInfosList, "SaveFavoriteMeal");
			FavMealsBeanArray.remove(0);
		} else {
			// The guard and spinner are reset before the try block, so the row is usable again
			// even if formatting or saving the timestamp fails.
			isUpSync = false;
			progrssUp.setVisibility(View.INVISIBLE);
			try {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat format = new SimpleDateFormat(
						"MM-dd-yyyy hh:mm:ss a");
				String date_string = format.format(c.getTime());
				lastSyncDate.setText("Last sync: " + date_string);
				SharedPreferences pref = getSharedPreferences("pref",
						Context.MODE_PRIVATE);
				// The stamped time becomes the base for the next down-sync's LastSync value and
				// for the fallback date in upsyncSaveMealItems.
				pref.edit().putLong("LastSyncDatelong", c.getTimeInMillis())
						.commit();

				showSyncDoneAlertDialog("Up sync successfully");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getSaveFavoriteMealResponce(String result) {
		Log.e("log_tag", "SaveFavoriteMealResponce  " + result);

		Databasehelper db = new Databasehelper(context);
		try {
			JSONObject mjObject = new JSONArray(result).getJSONObject(0);
			db.openDataBase();
			db.updateSaveFavMealResponce(mjObject.getString("MealID"),
					mjObject.getString("goMealID"));
			FavMealsItemBeanArray.clear();
			Cursor cur = db
					.getSaveFavoriteMealItem(mjObject.getString("MealID"));
			if (cur.getCount() != 0 && cur.moveToFirst()) {
				do {

					FavoritesMealItenSyncBean mBean = new FavoritesMealItenSyncBean();
					// MealID and GoMealID are both read from the same Favorite_Meal_ID column, and
					// FoodID is read from the FoodKey column.
					mBean.setMealID(cur.getString(cur
							.getColumnIndex("Favorite_Meal_ID")));
					mBean.setFoodID(cur.getString(cur
							.getColumnIndex("FoodKey")));
					mBean.setMeasureID(cur.getString(cur
							.getColumnIndex("MeasureID")));
					mBean.setServingSize(cur.getString(cur
							.getColumnIndex("Servings")));
					mBean.setGoMealID(cur.getString(cur
							.getColumnIndex("Favorite_Meal_ID")));
					FavMealsItemBeanArray.add(mBean);

				} while (cur.moveToNext());
			}
			cur.close();
			// The database is closed before any request is sent, on both branches.
			db.close();
			if (FavMealsItemBeanArray.size() > 0)
				upsyncSaveFavoriteMealItem();
			else
				favMealAgainCall();

		} catch (JSONException e) {
			e.printStackTrace();
			db.close();
			isUpSync = false;
			progrssUp.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Sends the head item of FavMealsItemBeanArray and drops it. It has no emptiness check, so
	 * callers must make sure that at least one item is queued.
	 */
	private void upsyncSaveFavoriteMealItem() {
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("MealID");
		mPropertyInfo1.setValue(""
				+ FavMealsItemBeanArray.get(0).getMealID());
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("goMealID");
		mPropertyInfo2.setValue(""
				+ FavMealsItemBeanArray.get(0).getGoMealID());
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		PropertyInfo mPropertyInfo3 = new PropertyInfo();
		mPropertyInfo3.setName("FoodID");
		mPropertyInfo3.setValue(""
				+ FavMealsItemBeanArray.get(0).getFoodID());
		mPropertyInfo3.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo3);

		PropertyInfo mPropertyInfo4 = new PropertyInfo();
		mPropertyInfo4.setName("MeasureID");
		mPropertyInfo4.setValue(""
				+ FavMealsItemBeanArray.get(0).getMeasureID());
		mPropertyInfo4.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo4);

		PropertyInfo mPropertyInfo5 = new PropertyInfo();
		mPropertyInfo5.setName("ServingSize");
		mPropertyInfo5.setValue(""
				+ FavMealsItemBeanArray.get(0).getServingSize());
		mPropertyInfo5.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo5);

		PropertyInfo mPropertyInfo6 = new PropertyInfo();
		mPropertyInfo6.setName("AuthKey");
		mPropertyInfo6.setValue(pref.getString("Token", ""));
		mPropertyInfo6.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo6);

		new SOAPcallrequestUpsync(context, "Up sync  SaveFavoriteMealItem",
				"SaveFavoriteMealItem", mPropertyInfosList,
				"SaveFavoriteMealItem");
		FavMealsItemBeanArray.remove(0);
	}

	@Override
	public void getSaveFavoriteMealItemResponce(String result) {
		Log.e("log_tag", "SaveFavoriteMealItemResponce  " + result);
		try {
			JSONObject mjObject = new JSONArray(result).getJSONObject(0);
			Log.e("api", mjObject.getString("Status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (FavMealsItemBeanArray.size() > 0)
			upsyncSaveFavoriteMealItem();
		else
			favMealAgainCall();
	}

	/**
	 * Refills the shared FoodIDArray and MeasureIDArray, which the SaveMeal stage has already
	 * emptied, with favourite foods changed since SyncDate, and sends them one by one. With no
	 * rows, it moves on to custom foods.
	 */
	private void upsyncSaveFavoriteFood() {
		FoodIDArray.clear();
		MeasureIDArray.clear();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveFavoriteFood(pref.getString("SyncDate",
				"1970-01-01"));
		if (cur.getCount() != 0 && cur.moveToFirst()) {
			do {
				String FoodID = cur.getString(cur.getColumnIndex("FoodID"));
				String MeasureID = cur.getString(cur
						.getColumnIndex("MeasureID"));
				FoodIDArray.add(FoodID);
				MeasureIDArray.add(MeasureID);
			} while (cur.moveToNext());
		}
		cur.close();
		db.close();
		if (FoodIDArray.size() > 0)
			callFavoritesFoodApi();
		else
			upsyncSaveFood();
	}

	@Override
	public void callFavoritesFoodApi() {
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
		mPropertyInfo2.setValue("" + FoodIDArray.get(0));
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		PropertyInfo mPropertyInfo3 = new PropertyInfo();
		mPropertyInfo3.setName("MeasureID");
		mPropertyInfo3.setValue("" + MeasureIDArray.get(0));
		mPropertyInfo3.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo3);

		new SOAPcallrequestUpsync(context, "Up sync  SaveFavoriteFood",
				"SaveFavoriteFood", mPropertyInfosList, "SaveFavoriteFood");

		FoodIDArray.remove(0);
		MeasureIDArray.remove(0);
	}

	@Override
	public void getSaveFavoriteFoodResponce(String result) {
		Log.e("log_tag", "SaveFavoriteFoodResponce  " + result);
		if (FoodIDArray.size() > 0)
			callFavoritesFoodApi();
		else
			upsyncSaveFood();
	}

	/**
	 * Uploads weight logs changed since SyncDate as one strJSON batch of Weight and LogDate
	 * objects. logtime is expected as yyyy-MM-dd and is sent as M/dd/yyyy with no time. With no
	 * rows, it moves on to favourite foods.
	 */
	private void upsyncSaveWeightLogs() {
		boolean isCallApi = false;
		JSONArray jsonArray = new JSONArray();

		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveWeightLogs(pref.getString("SyncDate",
				"1970-01-01"));
		if (cur.getCount() != 0 && cur.moveToFirst()) {
			do {
				JSONObject jObj = new JSONObject();
				// Set before the puts, so any row that exists causes the batch to be sent, even
				// one whose fields failed.
				isCallApi = true;
				try {

					jObj.put("Weight",
							cur.getString(cur.getColumnIndex("weight")));
					String logDateGet = cur.getString(cur
							.getColumnIndex("logtime"));
					String excLogDate = "";
					try {
						Date date = new SimpleDateFormat("yyyy-MM-dd")
								.parse(logDateGet);
						String formattedDate = new SimpleDateFormat("M/dd/yyyy")
								.format(date);

						excLogDate = formattedDate;
					} catch (Exception e) {
						e.printStackTrace();
					}
					jObj.put("LogDate", excLogDate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(jObj);
			} while (cur.moveToNext());
		}

		cur.close();
		db.close();

		// This wrapper object only goes into the log; the request below carries the bare array.
		JSONObject object = new JSONObject();
		try {
			object.put("MealItems", jsonArray);
			object.put("RequestType", "SaveWeightLogs");
			object.put("UserID",
					String.valueOf(pref.getString("UserID", "")));

		} catch (JSONException e) {
			Log.e("Error", "Creating Json Obj erro");
			e.printStackTrace();
		}
		Log.e("JSON", "SaveWeightLogs   " + object);
		if (isCallApi) {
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
			mPropertyInfo2.setValue(jsonArray.toString());
			mPropertyInfo2.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo2);

			new SOAPcallrequestUpsync(context, "Up sync  SaveWeightLogs",
					"SaveWeightLogs", mPropertyInfosList, "SaveWeightLogs");
		} else
			upsyncSaveFavoriteFood();
	}

	@Override
	public void getSaveWeightLogsResponce(String result) {
		Log.e("log_tag", "SaveWeightLogsResponce  " + result);
		upsyncSaveFavoriteFood();
	}

	// ---------------D O W N S Y N C ------------------
	private void syncGetUserData() {
		// First down-sync step. It sends UserID, AuthKey and a LastSync date and keeps the task in
		// mDownSyncTask so that logout can cancel it.
		SharedPreferences pref = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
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

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// LastSync is one day before the last completed sync. If the last sync was on day D,
		// LastSync is D minus one, so that whole earlier day is requested again. With no stored
		// sync, 0 gives the epoch start and a day earlier lies just before it.
		cal.setTime(new Date(pref.getLong("LastSyncDatelong", 0)));
		cal.add(Calendar.DATE, -1);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("LastSync");
		mPropertyInfo2.setValue(format.format(cal.getTime()) + "");
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);
		mDownSyncTask = new SOAPcallrequestDownSync(context, "Down sync...",
				"DownSync", mPropertyInfosList, "GetUserData");
		// Plain execute(), not the thread-pool call used by syncFoodLog.
		mDownSyncTask.execute();

	}

	@Override
	public void getSettingResponce(String result) {
		Log.e("log_tag", "Result : " + result);
		try {
			JSONObject mjJsonObject = new JSONObject(result);
			EntryTask mEntryTask = new EntryTask(mjJsonObject);
			mEntryTask.execute();
		} catch (Exception e) {

			e.printStackTrace();
			Log.e("api", "GetUserData--finished");
			isDownSync = false;
			progrssDown.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Next down-sync step after EntryTask finishes. Unlike the user-data and exercise requests, it
	 * sends only UserID and AuthKey, with no LastSync.
	 */
	private void syncFavoritesFood() {
		SharedPreferences pref = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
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
		mDownSyncTask = new SOAPcallrequestDownSync(context,
				"Favorites foods sync...", "DownSyncFavFoods",
				mPropertyInfosList, "SyncFavoriteFoods");
		mDownSyncTask.execute();
	}

	@Override
	public void getFavFoodsResponce(String result) {
		Log.e("log_tag", "SyncFavoriteFoods : " + result);
		try {
			DownSyncExtras mDownSyncExtras = new DownSyncExtras(context);
			mDownSyncExtras.syncFavFoods(result);
		} catch (Exception e) {

			e.printStackTrace();
			Log.e("api", "SyncFavoriteFoods--finished");
		}
		syncFavoritesMeals();
	}

	/**
	 * Requests favourite meals with UserID and AuthKey only; getFavMealsLogResponce continues the
	 * chain.
	 */
	private void syncFavoritesMeals() {
		SharedPreferences pref = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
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
		mDownSyncTask = new SOAPcallrequestDownSync(context,
				"Favorites Meals sync...", "DownSyncFavMeals",
				mPropertyInfosList, "SyncFavoriteMeals");
		mDownSyncTask.execute();
	}

	@Override
	public void getFavMealsLogResponce(String result) {
		Log.e("log_tag", "SyncFavoriteMeals : " + result);
		try {
			DownSyncExtras mDownSyncExtras = new DownSyncExtras(context);
			mDownSyncExtras.syncFavMeals(result);
		} catch (Exception e) {

			e.printStackTrace();
			Log.e("api", "SyncFavoriteMeals--finished");
		}
		syncExerciseLog();
	}

	/**
	 * Not an override: stores a food reply through syncFoodsOld, hides the food spinner, stamps
	 * LastSyncFoodDatelong and shows the success dialog. The stamp and dialog are skipped if
	 * syncFoodsOld throws.
	 */
	public void getSyncFoodsResponce(String result) {
		try {
			DownSyncExtras mDownSyncExtras = new DownSyncExtras(context);
			mDownSyncExtras.syncFoodsOld(result);
			Log.e("api", "SyncFoods--finished");
			progressBarFoodUpdate.setVisibility(View.INVISIBLE);
			try {
				Calendar cal1 = Calendar.getInstance();
				SimpleDateFormat format = new SimpleDateFormat(
						"MM-dd-yyyy hh:mm:ss a");
				String date_string = format.format(cal1.getTime());
				lastSyncDate.setText("Last sync: " + date_string);
				SharedPreferences pref = getSharedPreferences("pref",
						Context.MODE_PRIVATE);
				// LastSyncFoodDatelong is the base that syncFoodLog subtracts a day from for its
				// next LastSync value.
				pref.edit()
						.putLong("LastSyncFoodDatelong", cal1.getTimeInMillis())
						.commit();

				showSyncDoneAlertDialog("Foods update successfully.");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests exercise logs using the same LastSync rule as syncGetUserData: the last completed
	 * sync, or the epoch when none, moved back one day.
	 */
	private void syncExerciseLog() {
		SharedPreferences pref = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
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
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(pref.getLong("LastSyncDatelong", 0)));
		cal.add(Calendar.DATE, -1);
		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("LastSync");
		mPropertyInfo2.setValue(format.format(cal.getTime()));
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);
		Log.e("log_tag",
				"Container: date sync:---" + format.format(cal.getTime()));
		mDownSyncTask = new SOAPcallrequestDownSync(context,
				"Exercise log sync...", "DownSyncExercise", mPropertyInfosList,
				"SyncExerciseLog");
		mDownSyncTask.execute();

	}
	public void syncFoodLog() {
		// Marks a food update as running in the static flag, which onResume and logout read.
		Constant.isSyncRunning = true;
		SharedPreferences pref = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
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
		mPropertyInfo2.setName("PageSize");
		// Each page request asks for up to 2000 foods.
		mPropertyInfo2.setValue("2000");
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// Based on the last food update minus one day. When LastSyncFoodDatelong is not stored,
		// the fixed millisecond default written here is used instead.
		cal.setTime(new Date(pref.getLong("LastSyncFoodDatelong", 1420050600000l)));
		cal.add(Calendar.DATE, -1);
		Log.d("log_tag",
				"LastSync value for food sync " + format.format(cal.getTime()));

		PropertyInfo mPropertyInfo3 = new PropertyInfo();
		mPropertyInfo3.setName("LastSync");
		mPropertyInfo3.setValue(format.format(cal.getTime()));
		mPropertyInfo3.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo3);
		
		PropertyInfo mPropertyInfoPage = new PropertyInfo();
		mPropertyInfoPage.setName("PageNumber");
		// Sends the current page number and then, below, moves on to the next one. A first run
		// with PAGE_COUNT at 1 sends page 1 and leaves 2 for the following call; hideProgressBar
		// puts it back to 1.
		mPropertyInfoPage.setValue(Constant.PAGE_COUNT);
		mPropertyInfoPage.setType(String.class);
		mPropertyInfosList.add(mPropertyInfoPage);
		mDownSyncTask = new SOAPcallrequestDownSync(context,
				"SyncFoods log sync...", "SyncFoodsNew", mPropertyInfosList,
				"SyncFoodsNew");
		// From Honeycomb onward, plain execute() runs AsyncTasks one at a time on a serial
		// executor. The thread pool lets this food request run alongside other tasks; older
		// versions fall back to execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mDownSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mDownSyncTask.execute();
		}
		Constant.PAGE_COUNT++;
		Log.i("log_tag", "Page Count :" + Constant.PAGE_COUNT);

	}

	/**
	 * Public end step of the paged food update. It puts PAGE_COUNT back to 1 so that the next
	 * update starts at the first page, stamps LastSyncFoodDatelong, shows the success dialog and
	 * releases the isFoodsync guard.
	 */
	public void hideProgressBar() {
		Constant.PAGE_COUNT=1;
		Log.e("api", "SyncFoods--finished");
		try {
			Calendar cal1 = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat(
					"MM-dd-yyyy hh:mm:ss a");
			String date_string = format.format(cal1.getTime());
			lastSyncDate.setText("Last sync: " + date_string);
			SharedPreferences pref = getSharedPreferences("pref",
					Context.MODE_PRIVATE);
			pref.edit()
					.putLong("LastSyncFoodDatelong", cal1.getTimeInMillis())
					.commit();

			showSyncDoneAlertDialog("Foods update successfully.");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The spinner is hidden and the guard cleared outside the try block, so they are reset
		// even if stamping the time throws.
		progressBarFoodUpdate.setVisibility(View.INVISIBLE);
		isFoodsync = false;
	}

	@Override
	public void getExerciseLogResponce(String result) {
		Log.e("log_tag", "SyncExerciseLog : " + result);
		try {
			DownSyncExtras mDownSyncExtras = new DownSyncExtras(context);
			mDownSyncExtras.syncExerciseLog(result);
		} catch (Exception e) {

			e.printStackTrace();
			Log.e("api", "SyncExerciseLog--finished");
		}
		syncFavoriteMealItems();
	}

	/**
	 * Collects the IDs of all local favourite meals, read from column 0 of getFavoritesMeals. It
	 * then empties the favourite-meal-item table and downloads every meal's items again, one meal
	 * per request.
	 */
	private void syncFavoriteMealItems() {
		favMealIDArray.clear();
		lastDateModifiedArray.clear();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor c = db.getFavoritesMeals();
		if (c.getCount() != 0 && c.moveToFirst()) {
			do {

				favMealIDArray.add(c.getString(0));
				lastDateModifiedArray.add(c.getString(1));
			} while (c.moveToNext());
		}
		c.close();
		// The table is cleared before any download, so until the last reply arrives it holds items
		// only for meals already fetched.
		db.clearFavoritesMealItemTable();
		db.close();
		getFavoriteMealItem();
	}

	/**
	 * ID of the meal whose item request is in flight. getFavMealItemsResponce uses it to attribute
	 * the reply, which works only because one item request runs at a time.
	 */
	private String mealIDSaved = "0";

	/**
	 * Pops the next favourite meal ID and requests its items. When none remain, it ends down-sync:
	 * the guard is released, the spinner hidden, LastSyncDatelong stamped and the success dialog
	 * shown. This is the only place where down-sync completes normally.
	 */
	private void getFavoriteMealItem() {
		if (favMealIDArray.size() > 0) {
			SharedPreferences pref = getSharedPreferences("pref",
					Context.MODE_PRIVATE);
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
			mPropertyInfo2.setName("MealID");
			mPropertyInfo2.setValue(favMealIDArray.get(0));
			mPropertyInfo2.setType(Integer.class);
			mPropertyInfosList.add(mPropertyInfo2);
			// Saved before removal, because the reply handler needs the ID after it has left the
			// queue.
			mealIDSaved = favMealIDArray.get(0);
			favMealIDArray.remove(0);
			mDownSyncTask = new SOAPcallrequestDownSync(context,
					"Favorites Meal Item sync..." + mealIDSaved,
					"DownSyncFavMealItems", mPropertyInfosList,
					"GetFavoriteMealItems");
			mDownSyncTask.execute();
		} else {
			// Reset before the try block, so the row becomes tappable again even if saving the
			// timestamp throws.
			isDownSync = false;
			progrssDown.setVisibility(View.INVISIBLE);
			try {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat format = new SimpleDateFormat(
						"MM-dd-yyyy hh:mm:ss a");
				String date_string = format.format(c.getTime());
				lastSyncDate.setText("Last sync: " + date_string);
				SharedPreferences pref = getSharedPreferences("pref",
						Context.MODE_PRIVATE);
				pref.edit().putLong("LastSyncDatelong", c.getTimeInMillis())
						.commit();

				showSyncDoneAlertDialog("Down sync successfully.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getFavMealItemsResponce(String result) {
		Log.e("log_tag", "GetFavoriteMealItems : " + result
				+ "  mealIDSaved:  " + mealIDSaved);
		Log.e("api", "GetFavoriteMealItems : " + result
				+ "  mealIDSaved:  " + mealIDSaved);
		try {
			DownSyncExtras mDownSyncExtras = new DownSyncExtras(context);
			mDownSyncExtras.syncFavMealItems(result, mealIDSaved);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getFavoriteMealItem();
	}

	/* - - - - - - end A P I C A L L - - - - - - - */

	class EntryTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The parsed GetUserData reply, which this task reads entirely in the background.
		 */
		JSONObject mjJsonObject;
		/**
		 * Its own helper: opened in onPreExecute on the UI thread, used from the worker thread in
		 * doInBackground, and closed in onPostExecute.
		 */
		Databasehelper db;

		public EntryTask(JSONObject mjJsonObject) {
			this.mjJsonObject = mjJsonObject;
			db = new Databasehelper(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			db.openDataBase();

		}

		@Override
		protected Void doInBackground(Void... params) {

			JSONObject mUserJsonObj = null;
			try {
				mUserJsonObj = mjJsonObject.getJSONArray("User")
						.getJSONObject(0);
				try {
					UserBean mUserBean = new UserBean();

					// Any missing key throws before downSyncUser is called, so the user row is
					// either written with every field or not at all.
					mUserBean.setCompanyID(mUserJsonObj.getString("CompanyID"));
					mUserBean.setWeight(mUserJsonObj.getString("Weight"));
					mUserBean.setWeightGoal(mUserJsonObj
							.getString("WeightGoal"));
					mUserBean.setHeight(mUserJsonObj.getString("Height"));
					mUserBean.setGoals(mUserJsonObj.getString("Goals"));
					mUserBean.setBirthDate(mUserJsonObj.getString("BirthDate"));
					mUserBean.setProfession(mUserJsonObj
							.getString("Profession"));
					mUserBean.setBodyType(mUserJsonObj.getString("BodyType"));
					mUserBean.setGoalStartDate(mUserJsonObj
							.getString("GoalStartDate"));
					mUserBean.setProteinRequirements(mUserJsonObj
							.getString("ProteinRequirements"));
					mUserBean.setProteinRatio(mUserJsonObj
							.getString("ProteinRatio"));
					mUserBean.setCarbRatio(mUserJsonObj.getString("CarbRatio"));
					mUserBean.setFatRatio(mUserJsonObj.getString("FatRatio"));
					mUserBean.setGender(mUserJsonObj.getString("Gender"));
					// Lactation is read as a boolean; every other user field is read as a string.
					mUserBean.setLactation(mUserJsonObj
							.getBoolean("Lactation"));
					mUserBean.setGoalRate(mUserJsonObj.getString("GoalRate"));
					mUserBean.setBMR(mUserJsonObj.getString("BMR"));
					mUserBean
							.setGeneralUnits(mUserJsonObj
									.getString("GeneralUnits"));
					mUserBean.setEnergyUnit(mUserJsonObj
							.getString("EnergyUnit"));
					db.downSyncUser(mUserBean);
					Log.e("Commit", "User completed");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit", "User failed   " + e);
				}

				try {
					JSONArray mWeightJArray = mjJsonObject
							.getJSONArray("Weight");
					// One database call per weight entry; if an entry fails, the entries before it
					// stay written and the rest are skipped.
					for (int i = 0; i < mWeightJArray.length(); i++) {
						DownSyncWeightBean mDownSyncWeightBean = new DownSyncWeightBean();
						JSONObject mJsonObject = mWeightJArray
								.getJSONObject(i);
						mDownSyncWeightBean.setLogDate(mJsonObject
								.getString("LogDate"));
						mDownSyncWeightBean.setValue(mJsonObject
								.getString("Value"));
						db.downSyncWeight(mDownSyncWeightBean);
					}
					Log.e("Commit", "Weight completed");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit", "Weight failed   " + e);
				}

				try {
					JSONArray mBodyFatJsonObj = mjJsonObject
							.getJSONArray("BodyFat");
					// Body-fat entries reuse the weight bean, because they carry the same LogDate
					// and Value pair.
					for (int i = 0; i < mBodyFatJsonObj.length(); i++) {
						DownSyncWeightBean mDownSyncWeightBean = new DownSyncWeightBean();
						JSONObject mJsonObject = mBodyFatJsonObj
								.getJSONObject(i);
						mDownSyncWeightBean.setLogDate(mJsonObject
								.getString("LogDate"));
						mDownSyncWeightBean.setValue(mJsonObject
								.getString("Value"));
						db.downSyncBodyFat(mDownSyncWeightBean);
					}
					Log.e("Commit", "BodyFat completed");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit", "BodyFat failed   " + e);
				}

				try {
					// Each user food is read with all its nutrient fields plus measure data and
					// MeasureDescription, and is written by its own downSyncUserFood call.
					JSONArray mJarray = mjJsonObject.getJSONArray("UserFoods");
					for (int i = 0; i < mJarray.length(); i++) {
						DownSyncUserFoodsBean mDownSyncUserFoodsBean = new DownSyncUserFoodsBean();
						JSONObject mJsonObject = mJarray.getJSONObject(i);
						mDownSyncUserFoodsBean
								.setFoodKey(mJsonObject.getString("FoodKey"));
						mDownSyncUserFoodsBean
								.setFoodID(mJsonObject.getString("FoodID"));
						mDownSyncUserFoodsBean
								.setCategoryID(mJsonObject
										.getString("CategoryID"));
						mDownSyncUserFoodsBean
								.setCompanyID(mJsonObject
										.getString("CompanyID"));
						mDownSyncUserFoodsBean.setUserID(mJsonObject
								.getString("UserID"));
						mDownSyncUserFoodsBean
								.setName(mJsonObject.getString("Name"));
						mDownSyncUserFoodsBean.setCalories(mJsonObject
								.getString("Calories"));
						mDownSyncUserFoodsBean.setFat(mJsonObject
								.getString("Fat"));
						mDownSyncUserFoodsBean.setSodium(mJsonObject
								.getString("Sodium"));
						mDownSyncUserFoodsBean.setCarbohydrates(mJsonObject
								.getString("Carbohydrates"));
						mDownSyncUserFoodsBean.setSaturatedFat(mJsonObject
								.getString("SaturatedFat"));
						mDownSyncUserFoodsBean.setCholesterol(mJsonObject
								.getString("Cholesterol"));
						mDownSyncUserFoodsBean.setProtein(mJsonObject
								.getString("Protein"));
						mDownSyncUserFoodsBean.setFiber(mJsonObject
								.getString("Fiber"));
						mDownSyncUserFoodsBean.setSugars(mJsonObject
								.getString("Sugars"));
						mDownSyncUserFoodsBean.setPot(mJsonObject
								.getString("Pot"));
						mDownSyncUserFoodsBean.setA(mJsonObject.getString("A"));
						mDownSyncUserFoodsBean.setThi(mJsonObject
								.getString("Thi"));
						mDownSyncUserFoodsBean.setRib(mJsonObject
								.getString("Rib"));
						mDownSyncUserFoodsBean
								.setNia(mJsonObject.getString("Nia"));
						mDownSyncUserFoodsBean
								.setB6(mJsonObject.getString("B6"));
						mDownSyncUserFoodsBean.setB12(mJsonObject
								.getString("B12"));
						mDownSyncUserFoodsBean
								.setFol(mJsonObject.getString("Fol"));
						mDownSyncUserFoodsBean.setC(mJsonObject.getString("C"));
						mDownSyncUserFoodsBean.setCalc(mJsonObject
								.getString("Calc"));
						mDownSyncUserFoodsBean.setIron(mJsonObject
								.getString("Iron"));
						mDownSyncUserFoodsBean.setMag(mJsonObject
								.getString("Mag"));
						mDownSyncUserFoodsBean
								.setZn(mJsonObject.getString("Zn"));
						mDownSyncUserFoodsBean.setServingSize(mJsonObject
								.getString("ServingSize"));
						mDownSyncUserFoodsBean.setFoodTags(mJsonObject
								.getString("FoodTags"));
						mDownSyncUserFoodsBean.setFrequency(mJsonObject
								.getString("Frequency"));
						mDownSyncUserFoodsBean.setAlcohol(mJsonObject
								.getString("Alcohol"));
						mDownSyncUserFoodsBean.setFolate(mJsonObject
								.getString("Folate"));
						mDownSyncUserFoodsBean.setTransfat(mJsonObject
								.getString("Transfat"));
						mDownSyncUserFoodsBean
								.setE(mJsonObject.getString("E"));
						mDownSyncUserFoodsBean
								.setD(mJsonObject.getString("D"));
						mDownSyncUserFoodsBean.setParentGroupID(mJsonObject
								.getString("ParentGroupID"));
						mDownSyncUserFoodsBean.setMeasureID(mJsonObject
								.getString("MeasureID"));
						mDownSyncUserFoodsBean.setGramWeight(mJsonObject
								.getString("GramWeight"));
						mDownSyncUserFoodsBean
								.setMeasureDescription(mJsonObject
										.getString("MeasureDescription"));
						db.downSyncUserFood(mDownSyncUserFoodsBean);
					}
					Log.e("Commit", "User-Food completed");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit", "User-Food Failed :  " + e);
				}

				try {
					// Company foods carry the same fields as user foods except MeasureDescription,
					// and they go through downSyncCompanyFood.
					JSONArray mJarray = mjJsonObject
							.getJSONArray("CompanyFoods");
					for (int i = 0; i < mJarray.length(); i++) {
						DownSyncUserFoodsBean mDownSyncUserFoodsBean = new DownSyncUserFoodsBean();
						JSONObject mJsonObject = mJarray.getJSONObject(i);
						mDownSyncUserFoodsBean
								.setFoodKey(mJsonObject.getString("FoodKey"));
						mDownSyncUserFoodsBean
								.setFoodID(mJsonObject.getString("FoodID"));
						mDownSyncUserFoodsBean
								.setCategoryID(mJsonObject
										.getString("CategoryID"));
						mDownSyncUserFoodsBean
								.setCompanyID(mJsonObject
										.getString("CompanyID"));
						mDownSyncUserFoodsBean.setUserID(mJsonObject
								.getString("UserID"));
						mDownSyncUserFoodsBean
								.setName(mJsonObject.getString("Name"));
						mDownSyncUserFoodsBean.setCalories(mJsonObject
								.getString("Calories"));
						mDownSyncUserFoodsBean.setFat(mJsonObject
								.getString("Fat"));
						mDownSyncUserFoodsBean.setSodium(mJsonObject
								.getString("Sodium"));
						mDownSyncUserFoodsBean.setCarbohydrates(mJsonObject
								.getString("Carbohydrates"));
						mDownSyncUserFoodsBean.setSaturatedFat(mJsonObject
								.getString("SaturatedFat"));
						mDownSyncUserFoodsBean.setCholesterol(mJsonObject
								.getString("Cholesterol"));
						mDownSyncUserFoodsBean.setProtein(mJsonObject
								.getString("Protein"));
						mDownSyncUserFoodsBean.setFiber(mJsonObject
								.getString("Fiber"));
						mDownSyncUserFoodsBean.setSugars(mJsonObject
								.getString("Sugars"));
						mDownSyncUserFoodsBean.setPot(mJsonObject
								.getString("Pot"));
						mDownSyncUserFoodsBean.setA(mJsonObject.getString("A"));
						mDownSyncUserFoodsBean.setThi(mJsonObject
								.getString("Thi"));
						mDownSyncUserFoodsBean.setRib(mJsonObject
								.getString("Rib"));
						mDownSyncUserFoodsBean
								.setNia(mJsonObject.getString("Nia"));
						mDownSyncUserFoodsBean
								.setB6(mJsonObject.getString("B6"));
						mDownSyncUserFoodsBean.setB12(mJsonObject
								.getString("B12"));
						mDownSyncUserFoodsBean
								.setFol(mJsonObject.getString("Fol"));
						mDownSyncUserFoodsBean.setC(mJsonObject.getString("C"));
						mDownSyncUserFoodsBean.setCalc(mJsonObject
								.getString("Calc"));
						mDownSyncUserFoodsBean.setIron(mJsonObject
								.getString("Iron"));
						mDownSyncUserFoodsBean.setMag(mJsonObject
								.getString("Mag"));
						mDownSyncUserFoodsBean
								.setZn(mJsonObject.getString("Zn"));
						mDownSyncUserFoodsBean.setServingSize(mJsonObject
								.getString("ServingSize"));
						mDownSyncUserFoodsBean.setFoodTags(mJsonObject
								.getString("FoodTags"));
						mDownSyncUserFoodsBean.setFrequency(mJsonObject
								.getString("Frequency"));
						mDownSyncUserFoodsBean.setAlcohol(mJsonObject
								.getString("Alcohol"));
						mDownSyncUserFoodsBean.setFolate(mJsonObject
								.getString("Folate"));
						mDownSyncUserFoodsBean.setTransfat(mJsonObject
								.getString("Transfat"));
						mDownSyncUserFoodsBean
								.setE(mJsonObject.getString("E"));
						mDownSyncUserFoodsBean
								.setD(mJsonObject.getString("D"));
						mDownSyncUserFoodsBean.setParentGroupID(mJsonObject
								.getString("ParentGroupID"));
						mDownSyncUserFoodsBean.setMeasureID(mJsonObject
								.getString("MeasureID"));
						mDownSyncUserFoodsBean.setGramWeight(mJsonObject
								.getString("GramWeight"));

						db.downSyncCompanyFood(mDownSyncUserFoodsBean);
					}
					Log.e("Commit", "Company-Food completed");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit", "Company-Food failed   " + e);
				}
				try {
					// Logged meals are nested three levels deep: each meal has Foods, and each
					// food has FoodDetails. The whole tree of one meal is built before its single
					// LogDataSyncToDatabase call, and a missing key anywhere stops the remaining
					// meals.
					JSONArray mJarray = mjJsonObject.getJSONArray("LogData");
					for (int i = 0; i < mJarray.length(); i++) {
						LogDataBean mLogDataBean = new LogDataBean();
						JSONObject mJsonObject = mJarray.getJSONObject(i);
						mLogDataBean.setMealID(mJsonObject.getString("MealID"));
						mLogDataBean.setMealDate(mJsonObject
								.getString("MealDate"));
						JSONArray mMealArray = mJsonObject
								.getJSONArray("Foods");
						List<LogDataMealBean> mFoodBeanArray = new ArrayList<LogDataMealBean>();
						for (int j = 0; j < mMealArray.length(); j++) {
							JSONObject mMealObj = mMealArray.getJSONObject(j);
							LogDataMealBean mLogDataMealBean = new LogDataMealBean();
							mLogDataMealBean.setMealID(mMealObj
									.getString("MealID"));
							// Prefixing "" makes no difference to a value from getString; it is
							// already a String.
							mLogDataMealBean.setMealCode(""
									+ mMealObj.getString("MealCode"));
							mLogDataMealBean.setFoodID(mMealObj
									.getString("FoodID"));
							mLogDataMealBean.setMeasureID(mMealObj
									.getString("MeasureID"));
							mLogDataMealBean.setNumberOfServings(mMealObj
									.getString("NumberOfServings"));
							JSONArray mFoodArray = mMealObj
									.getJSONArray("FoodDetails");
							List<DownSyncUserFoodsBean> mFoodDetailsArray = new ArrayList<DownSyncUserFoodsBean>();
							for (int k = 0; k < mFoodArray.length(); k++) {
								JSONObject mFoodObj = mFoodArray
										.getJSONObject(k);
								DownSyncUserFoodsBean mFoodDetailsBean = new DownSyncUserFoodsBean();
								mFoodDetailsBean.setFoodKey(mFoodObj
										.getString("FoodKey"));
								mFoodDetailsBean.setFoodID(mFoodObj
										.getString("FoodID"));
								mFoodDetailsBean.setCategoryID(mFoodObj
										.getString("CategoryID"));
								mFoodDetailsBean.setCompanyID(mFoodObj
										.getString("CompanyID"));
								mFoodDetailsBean.setUserID(mFoodObj
										.getString("UserID"));
								mFoodDetailsBean.setName(mFoodObj
										.getString("Name"));
								mFoodDetailsBean.setCalories(mFoodObj
										.getString("Calories"));
								mFoodDetailsBean.setFat(mFoodObj
										.getString("Fat"));
								mFoodDetailsBean.setSodium(mFoodObj
										.getString("Sodium"));
								mFoodDetailsBean.setCarbohydrates(mFoodObj
										.getString("Carbohydrates"));
								mFoodDetailsBean.setSaturatedFat(mFoodObj
										.getString("SaturatedFat"));
								mFoodDetailsBean.setCholesterol(mFoodObj
										.getString("Cholesterol"));
								mFoodDetailsBean.setProtein(mFoodObj
										.getString("Protein"));
								mFoodDetailsBean.setFiber(mFoodObj
										.getString("Fiber"));
								mFoodDetailsBean.setSugars(mFoodObj
										.getString("Sugars"));
								mFoodDetailsBean.setPot(mFoodObj
										.getString("Pot"));
								mFoodDetailsBean.setA(mFoodObj
										.getString("A"));
								mFoodDetailsBean.setThi(mFoodObj
										.getString("Thi"));
								mFoodDetailsBean.setRib(mFoodObj
										.getString("Rib"));
								mFoodDetailsBean
										.setNia(mFoodObj.getString("Nia"));
								mFoodDetailsBean.setB6(mFoodObj
										.getString("B6"));
								mFoodDetailsBean.setB12(mFoodObj
										.getString("B12"));
								mFoodDetailsBean.setFol(mFoodObj
										.getString("Fol"));
								mFoodDetailsBean
										.setC(mFoodObj.getString("C"));
								mFoodDetailsBean.setCalc(mFoodObj
										.getString("Calc"));
								mFoodDetailsBean.setIron(mFoodObj
										.getString("Iron"));
								mFoodDetailsBean.setMag(mFoodObj
										.getString("Mag"));
								mFoodDetailsBean
										.setZn(mFoodObj.getString("Zn"));
								mFoodDetailsBean.setServingSize(mFoodObj
										.getString("ServingSize"));
								mFoodDetailsBean.setFoodTags(mFoodObj
										.getString("FoodTags"));
								mFoodDetailsBean.setFrequency(mFoodObj
										.getString("Frequency"));
								mFoodDetailsBean.setAlcohol(mFoodObj
										.getString("Alcohol"));
								mFoodDetailsBean.setFolate(mFoodObj
										.getString("Folate"));
								mFoodDetailsBean.setTransfat(mFoodObj
										.getString("Transfat"));
								mFoodDetailsBean.setE(mFoodObj
										.getString("E"));
								mFoodDetailsBean.setD(mFoodObj
										.getString("D"));
								mFoodDetailsBean.setParentGroupID(mFoodObj
										.getString("ParentGroupID"));
								mFoodDetailsBean.setMeasureID(mFoodObj
										.getString("MeasureID"));
								mFoodDetailsBean.setGramWeight(mFoodObj
										.getString("GramWeight"));

								mFoodDetailsArray.add(mFoodDetailsBean);
							}
							mLogDataMealBean.setFoodDetailsArray(mFoodDetailsArray);
							mFoodBeanArray.add(mLogDataMealBean);
						}
						mLogDataBean.setFoodsArray(mFoodBeanArray);
						db.LogDataSyncToDatabase(mLogDataBean);
					}
					Log.e("Commit", "LogData completed");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit", "LogData Failed  " + e);
				}

			} catch (JSONException e1) {
				// Only logs; onPostExecute still runs afterwards, so down-sync continues to
				// favourite foods even when the User section was missing.
				Log.e("Eror", "User :" + e1);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread once all sections are done. The helper is closed before the
			// next step, which opens its own.
			super.onPostExecute(result);
			db.close();
			// Continues the down-sync chain only after every database write above has finished.
			syncFavoritesFood();
		}
	}

	private void showSyncDoneAlertDialog(String msg) {

		// Passes once onCreate has stored this activity in context. The dialog has no cancel path
		// except its Ok button.
		if (context instanceof SettingActivity) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					context);
			alertDialogBuilder.setTitle("Success!");
			alertDialogBuilder
					.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

}
