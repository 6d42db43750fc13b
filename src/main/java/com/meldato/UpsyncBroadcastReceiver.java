/*
 * Pushes locally stored meal, exercise, weight and food records to a SOAP web service as one
 * strictly sequential chain of calls started by a broadcast. onReceive authenticates with the
 * stored token. Each later request is sent only from the handler of the previous response, which
 * SOAPcallUpsyncInhoues picks by its identifier string, so within one chain only one request is in
 * flight at a time. Work queues such as FoodIDArray and FavMealsBeanArray are filled from
 * Databasehelper cursors, sent head first, and popped right after each request starts. The chain
 * runs login, saved meals, meal items, exercise logs, weight logs, favorite foods, custom foods,
 * then favorite meals with their items, and records LastSyncDatelong only when it reaches the end.
 */
package com.meldato;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.FavMealsBean;
import com.seldabex.go.upsync.bean.FavoritesMealItenSyncBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds the shared state for one upsync run: context and pref come from onReceive, and the list
 * fields further down act as queues between a request and its response handler.
 */
public class UpsyncBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Set in onReceive. Every database and preference access below depends on it, so nothing else
	 * here can run first.
	 */
	private Context context;
	/**
	 * Opened on the "pref" file, which every step reads for UserID, Token and SyncDate, and which
	 * the final step writes LastSyncDatelong to.
	 */
	SharedPreferences pref;
	/**
	 * Written by upsyncSaveMealItems when it falls back to the last sync day, and read only on the
	 * line right after.
	 */
	String syncDate = "";

	@Override
	public void onReceive(Context mContext, Intent intent) {
		// onReceive returns as soon as the login request is started. The rest of the chain runs
		// later, in AsyncTask callbacks on the main thread.
		context = mContext;
		pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		callUpSyncMethod();
	}

	/**
	 * Starts the chain with an Authenticate call whose only parameter is the stored token as
	 * AuthKey, or an empty string when none is stored. The identifier "login" sends the reply to
	 * getLoginResponce.
	 */
	private void callUpSyncMethod() {
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);
		// Building the helper sends the request at once, so the reference is not kept.
		SOAPcallUpsyncInhoues cToUpsyncInhoues = new SOAPcallUpsyncInhoues(context, "Authorizing.....", "login", mPropertyInfosList, "Authenticate");
		Log.e("log_tag", "Upsync started");
	}

	/**
	 * Wraps one SOAP call. The constructor stores the parameters and starts a GolferApiTask, whose
	 * result is handed by identifire to one of the receiver's response handlers. The identifier
	 * and the web method name are passed separately, so SaveFood, for example, calls the
	 * SaveFoodNew method yet is handled by getSaveFoodResponce.
	 */
	@SuppressLint("SimpleDateFormat")
	public class SOAPcallUpsyncInhoues {
		/**
		 * The constructor replaces the defaults of SOAP_ACTION and METHOD_NAME; NAMESPACE and URL
		 * stay as written.
		 */
		private String NAMESPACE = "http://webservice.mealsync.example/";
		private String URL = "https://webservice.mealsync.example/DMGoWS.asmx";
		private String SOAP_ACTION = "http://webservice.mealsync.example/Authenticate";
		private String METHOD_NAME = "Authenticate";
		private String identifire = null;
		/**
		 * Replaced by the caller's list in the constructor, so the caller's list is what gets
		 * serialized.
		 */
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		private Context mContext;
		private String processMessage;

		/**
		 * Because execute runs here, each construction sends a network request. All callers in
		 * this file run on the main thread, which is where AsyncTask requires execute to be
		 * called.
		 */
		public SOAPcallUpsyncInhoues(Context c, String proMessage, String identifire, List<PropertyInfo> infoList, String methodName) {
			this.mPropertyInfosList = infoList;
			this.mContext = c;
			this.processMessage = proMessage;
			this.identifire = identifire;
			// The action is the service prefix followed by the method name, so methodName
			// "SaveMeal" yields that prefix plus SaveMeal, and METHOD_NAME becomes the request
			// element name.
			SOAP_ACTION = "http://webservice.mealsync.example/" + methodName;
			METHOD_NAME = methodName;
			GolferApiTask golferApiTask = new GolferApiTask();
			golferApiTask.execute();
		}

		/**
		 * Runs one request off the main thread. It hands the raw response text, or the literal
		 * "Error", to onPostExecute.
		 */
		public class GolferApiTask extends AsyncTask<Void, Void, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					// Each PropertyInfo becomes one request parameter, added in list order, and
					// its name must match the service's parameter name.
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

					for (int i = 0; i < mPropertyInfosList.size(); i++) {
						request.addProperty(mPropertyInfosList.get(i));
					}

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					// dotNet mode makes ksoap2 namespace-qualify the parameters in the way ASP.NET
					// services expect.
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);

					// The endpoint URL goes through Constant.address before the transport is
					// built.
					HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.address(URL));

					androidHttpTransport.call(SOAP_ACTION, envelope);

					// The reply is expected to be a single text value holding the JSON the
					// handlers parse. A structured reply fails this cast and lands in the catch
					// below.
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

					return response.toString();
				} catch (Exception e) {
					e.printStackTrace();
					return "Error";
				}

			}

			@Override
			protected void onPostExecute(final String result) {
				super.onPostExecute(result);
				if (identifire.equals("SaveMealItems")) {
					getSaveMealItemsResponce(result);
				} else if (identifire.equals("SaveExerciseLogs")) {
					getSaveExerciseLogsResponce(result);
				} else if (identifire.equals("SaveWeightLogs")) {
					getSaveWeightLogsResponce(result);
				} else if (identifire.equals("SaveFavoriteFood")) {
					getSaveFavoriteFoodResponce(result);
				} else if (identifire.equals("SaveFavoriteMeal")) {
					getSaveFavoriteMealResponce(result);
				} else if (identifire.equals("SaveFood")) {
					getSaveFoodResponce(result);
				} else if (identifire.equals("SaveFavoriteMealItem")) {
					getSaveFavoriteMealItemResponce(result);
				} else if (identifire.equals("SaveMeal")) {
					getSaveMealResponce(result);
				} else if (identifire.equals("login")) {
					getLoginResponce(result);
				}
			}
		}
	}

	/**
	 * Parses the Authenticate reply, an array whose first object carries Message, Status and
	 * account fields, then starts the data upsync when allowed and stores the account fields. A
	 * parse error, or a missing Message or Status key, ends the run here with no upsync; a key
	 * missing further down only skips the preference writes after it.
	 */
	public void getLoginResponce(String result) {
		try {
			JSONObject mJsonObject = new JSONArray(result).getJSONObject(0);

			mJsonObject.getString("Message");

			// The upsync runs only when Status is true and Message, compared ignoring case, is not
			// the terminated-service text.
			if (!"Service has been terminated. Contact your plan provider.".equalsIgnoreCase(mJsonObject.getString("Message"))
					&& mJsonObject.getBoolean("Status")) {
				upsyncSaveMeal();
			}

			// These writes happen after upsyncSaveMeal has already built its first request
			// synchronously. That first request therefore carries the UserID and Token stored
			// before this login, while requests built in later callbacks read the new values.
			SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
			// Each value gets its own editor and a synchronous commit, so earlier values stay
			// saved if a later getString throws.
			pref.edit().putString("UserID", mJsonObject.getString("UserID")).commit();
			pref.edit().putBoolean("Reserved", mJsonObject.getBoolean("Reserved")).commit();
			pref.edit().putString("CompanyID", mJsonObject.getString("CompanyID")).commit();

			pref.edit().putString("Email1", mJsonObject.getString("Email1")).commit();
			pref.edit().putString("Email2", mJsonObject.getString("Email2")).commit();
			pref.edit().putBoolean("Status", mJsonObject.getBoolean("Status")).commit();
			pref.edit().putString("Token", mJsonObject.getString("Token")).commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * FoodIDArray and MeasureIDArray are parallel queues reused by two phases. Saved meals put
	 * MealID and MealDate here, and favorite foods put FoodID and MeasureID. Index 0 of each list
	 * belongs together, so both heads are removed at the same time.
	 */
	List<String> FoodIDArray = new ArrayList<String>();
	List<String> MeasureIDArray = new ArrayList<String>();
	/**
	 * Queue of custom-food rows for SaveFood, used from the head.
	 */
	List<DownSyncUserFoodsBean> saveFoodBean = new ArrayList<DownSyncUserFoodsBean>();
	/**
	 * Queue of favorite meals. Each meal is sent, and its items are queued in
	 * FavMealsItemBeanArray and sent before the next meal.
	 */
	List<FavMealsBean> FavMealsBeanArray = new ArrayList<FavMealsBean>();
	List<FavoritesMealItenSyncBean> FavMealsItemBeanArray = new ArrayList<FavoritesMealItenSyncBean>();
	/**
	 * Dates of meals sent in this run, appended by callSaveMealUpsyncApi and taken one per
	 * SaveMealItems request.
	 */
	ArrayList<String> dateSavedMealArray = new ArrayList<String>();

	/**
	 * Loads every row of the saved-meal query into the two parallel queues and starts sending
	 * them. With no rows, the chain moves straight on to meal items.
	 */
	private void upsyncSaveMeal() {
		FoodIDArray.clear();
		MeasureIDArray.clear();

		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveMeal();
		if (!(cur.getCount() == 0)) {
			if (cur.moveToFirst()) {
				do {
					String FoodID = cur.getString(cur.getColumnIndex("MealID"));
					String MeasureID = cur.getString(cur.getColumnIndex("MealDate"));

					FoodIDArray.add(FoodID);
					MeasureIDArray.add(MeasureID);

				} while (cur.moveToNext());
			}

		}
		// The cursor and helper are closed before the first request is built, so nothing stays
		// open during the asynchronous wait.
		cur.close();
		db.close();
		callSaveMealUpsyncApi();
	}

	/**
	 * Sends the head saved meal, or moves on to meal items when the queue is empty. It is called
	 * once from upsyncSaveMeal and again from each SaveMeal reply, so three meals mean three
	 * requests in sequence and then the switch.
	 */
	private void callSaveMealUpsyncApi() {
		if (FoodIDArray.size() > 0) {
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
			// goMealID carries the local MealID of the head meal.
			mPropertyInfo2.setValue(FoodIDArray.get(0));
			mPropertyInfo2.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo2);

			String dateStr = "";
			try {
				// The meal's date is sent as LogDate and also remembered, so this meal's items are
				// sent after all meals are done.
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

			SOAPcallUpsyncInhoues cToUpsyncInhoues = new SOAPcallUpsyncInhoues(context, "Up sync SaveMeal", "SaveMeal", mPropertyInfosList, "SaveMeal");

			// Popping here, before the reply arrives, works because the values are already in the
			// request list. The reply handler cannot run until this main-thread call returns.
			FoodIDArray.remove(0);
			MeasureIDArray.remove(0);
		} else {
			upsyncSaveMealItems();
		}

	}

	/**
	 * Passes the first reply object's MealID and goMealID to updateSaveMealResponce, then sends
	 * the next meal. A bad or "Error" reply skips the update but still continues.
	 */
	public void getSaveMealResponce(String result) {
		Log.e("log_tag", "SaveMealResponce  " + result);
		try {
			JSONArray mJsonArray = new JSONArray(result);

			JSONObject mjObject = mJsonArray.getJSONObject(0);
			Databasehelper db = new Databasehelper(context);
			db.openDataBase();
			db.updateSaveMealResponce(mjObject.getString("MealID"), mjObject.getString("goMealID"));
			db.close();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		callSaveMealUpsyncApi();
	}

	/**
	 * Picks the date whose meal items go next: the head of dateSavedMealArray when meals were sent
	 * in this run, otherwise the last sync day.
	 */
	private void upsyncSaveMealItems() {
		String dateString = "";
		// The head date is popped even if formatting fails, which leaves dateString empty, so the
		// loop in getSaveMealItemsResponce still ends.
		if (dateSavedMealArray.size() > 0) {
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				dateString = simpleDateFormat.format(dateSavedMealArray.get(0)) + " 00:00:00";
			} catch (Exception e) {
				e.printStackTrace();
			}
			dateSavedMealArray.remove(0);
		} else {

			try {
				Calendar c = Calendar.getInstance();
				// A stored value of 0 means no sync has finished yet, so the calendar keeps the
				// current time; otherwise it moves to the last sync moment. Only the yyyy-MM-dd
				// day is kept, followed by 00:00:00, so a sync that finished at 17:40 gives that
				// day's midnight.
				if (pref.getLong("LastSyncDatelong", 0) != 0) {
					c.setTimeInMillis(pref.getLong("LastSyncDatelong", 0));
				}
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				syncDate = simpleDateFormat.format(c.getTime()) + " 00:00:00";
				dateString = syncDate;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		callSaveMealItemWithDate(dateString);
	}

	/**
	 * Packs every meal-item row for the given date into one JSON array and sends it as strJSON in
	 * a single SaveMealItems call. The request goes out even when the cursor is empty, carrying
	 * the text "[]".
	 */
	private void callSaveMealItemWithDate(String dateString) {
		JSONArray jsonArray = new JSONArray();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		// The date string is the only filter given to getSaveMealItems.
		Cursor cur = db.getSaveMealItems(dateString);
		if (!(cur.getCount() == 0)) {
			if (cur.moveToFirst()) {
				do {

					JSONObject jObj = new JSONObject();

					try {
						jObj.put("FoodID", cur.getString(cur.getColumnIndex("FoodID")));
						jObj.put("MealCode", cur.getString(cur.getColumnIndex("MealCode")));
						jObj.put("MealID", cur.getString(cur.getColumnIndex("MealID")));
						jObj.put("MeasureID", cur.getString(cur.getColumnIndex("MeasureID")));
						// ServingSize in the JSON comes from the NumberOfServings column. If a put
						// fails, the partly filled object is still added.
						jObj.put("ServingSize", cur.getString(cur.getColumnIndex("NumberOfServings")));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					jsonArray.put(jObj);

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
		mPropertyInfo2.setValue(jsonArray + "");
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		SOAPcallUpsyncInhoues cToUpsyncInhoues = new SOAPcallUpsyncInhoues(context, "Up sync  SaveMealItems", "SaveMealItems", mPropertyInfosList, "SaveMealItems");
	}

	/**
	 * Keeps sending items for the next remembered meal date until none remain, then moves on to
	 * exercise logs. The reply body is only logged.
	 */
	public void getSaveMealItemsResponce(String result) {
		Log.e("log_tag", "SaveMealItemsResponce  " + result);
		if (dateSavedMealArray.size() > 0) {
			upsyncSaveMealItems();
		} else {
			upsyncSaveExerciseLogs();
		}
	}

	/**
	 * Sends every exercise log selected by the stored SyncDate as one SaveExerciseLogs batch,
	 * using "1970-01-01" when no SyncDate is stored. With no rows, it skips straight to weight
	 * logs.
	 */
	@SuppressLint("SimpleDateFormat")
	private void upsyncSaveExerciseLogs() {
		boolean isCallApi = false;

		JSONArray jsonArray = new JSONArray();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveExerciseLogs(pref.getString("SyncDate", "1970-01-01"));
		if (!(cur.getCount() == 0)) {
			if (cur.moveToFirst()) {
				do {

					JSONObject jObj = new JSONObject();

					try {
						jObj.put("Duration", cur.getString(cur.getColumnIndex("Exercise_Time_Minutes")));
						jObj.put("ExerciseID", cur.getString(cur.getColumnIndex("ExerciseID")));

						isCallApi = true;

						String logDateGet = cur.getString(cur.getColumnIndex("Log_Date"));
						String excLogDate = "";
						try {
							// Log_Date is parsed as yyyy-MM-dd HH:mm:ss and rewritten as an
							// unpadded month, a two-digit day and a four-digit year, then a fixed
							// 12:00:00 AM, so the time of day is dropped. Month 3, day 5 comes out
							// as 3/05/ followed by the year. If parsing fails, LogDate is sent as
							// an empty string.
							SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date date = originalFormat.parse(logDateGet);
							SimpleDateFormat targetFormat = new SimpleDateFormat("M/dd/yyyy");
							String formattedDate = targetFormat.format(date);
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

		}
		cur.close();
		db.close();
		// isCallApi becomes true once any row is read, so an empty result sends no request.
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

			SOAPcallUpsyncInhoues cToUpsyncInhoues = new SOAPcallUpsyncInhoues(context, "Up sync  SaveExerciseLogs", "SaveExerciseLogs", mPropertyInfosList, "SaveExerciseLogs");
		} else {
			upsyncSaveWeightLogs();
		}
	}

	/**
	 * The reply is only logged. Weight logs follow whatever it contains.
	 */
	public void getSaveExerciseLogsResponce(String result) {
		Log.e("log_tag", "ExerciseLogsResponce  " + result);
		upsyncSaveWeightLogs();
	}

	/**
	 * Batches weight logs the same way as exercise logs, but each entry holds only Weight and a
	 * LogDate built from the logtime column.
	 */
	private void upsyncSaveWeightLogs() {
		boolean isCallApi = false;

		JSONArray jsonArray = new JSONArray();
		Databasehelper db = new Databasehelper(context);
		db.openDataBase();

		Cursor cur = db.getSaveWeightLogs(pref.getString("SyncDate", "1970-01-01"));
		if (!(cur.getCount() == 0)) {
			if (cur.moveToFirst()) {
				do {

					JSONObject jObj = new JSONObject();
					isCallApi = true;

					try {
						jObj.put("Weight", cur.getString(cur.getColumnIndex("weight")));


						// logtime has no time part, so only the date pattern is parsed before the
						// same M/dd/yyyy 12:00:00 AM rewrite.
						String logDateGet = cur.getString(cur.getColumnIndex("logtime")); // yyyy-MM-dd
						String excLogDate = "";
						try {
							SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
							Date date = originalFormat.parse(logDateGet);
							SimpleDateFormat targetFormat = new SimpleDateFormat("M/dd/yyyy");
							String formattedDate = targetFormat.format(date);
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
		}
		cur.close();
		db.close();

		// Built only for logging, so the auth token is left out
		JSONObject object = new JSONObject();
		try {
			object.put("MealItems", jsonArray);
			object.put("RequestType", "SaveWeightLogs");
			object.put("UserID", pref.getString("UserID", "") + "");
		} catch (JSONException e) {
			Log.e("Error", "Creating Json Obj erro");
			e.printStackTrace();
		}

		Log.e("JSON", "SaveWeightLogs   " + object);

		// Only jsonArray is sent as strJSON; the logged wrapper object is not.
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
			SOAPcallUpsyncInhoues cToUpsyncInhoues = new SOAPcallUpsyncInhoues(context, "Up sync  SaveWeightLogs", "SaveWeightLogs", mPropertyInfosList, "SaveWeightLogs");
		} else {
			upsyncSaveFavoriteFood();
		}
	}

	/**
	 * The reply is only logged, and favorite foods follow.
	 */
	public void getSaveWeightLogsResponce(String result) {
		Log.e("log_tag", "SaveWeightLogsResponce  " + result);
		upsyncSaveFavoriteFood();
	}

	/**
	 * Clears what the meal phase left in the shared parallel queues, then reloads them with the
	 * FoodID and MeasureID of favorite foods selected by SyncDate.
	 */
	private void upsyncSaveFavoriteFood() {
		FoodIDArray.clear();
		MeasureIDArray.clear();

		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveFavoriteFood(pref.getString("SyncDate", "1970-01-01"));
		if (!(cur.getCount() == 0)) {
			if (cur.moveToFirst()) {
				do {
					String FoodID = cur.getString(cur.getColumnIndex("FoodID"));
					String MeasureID = cur.getString(cur.getColumnIndex("MeasureID"));

					FoodIDArray.add(FoodID);
					MeasureIDArray.add(MeasureID);

				} while (cur.moveToNext());
			}
		}
		cur.close();
		db.close();
		if (FoodIDArray.size() > 0) {
			callFavoritesFoodApi();
		} else {
			upsyncSaveFood();
		}

	}

	/**
	 * Sends the head favorite food and pops it. Callers check that the queue is non-empty first,
	 * because get(0) on an empty list throws. Appending "" turns a null column into the text
	 * "null".
	 */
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
		mPropertyInfo2.setValue(FoodIDArray.get(0) + "");
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		PropertyInfo mPropertyInfo3 = new PropertyInfo();
		mPropertyInfo3.setName("MeasureID");
		mPropertyInfo3.setValue(MeasureIDArray.get(0) + "");
		mPropertyInfo3.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo3);

		SOAPcallUpsyncInhoues cToUpsyncInhoues = new SOAPcallUpsyncInhoues(context, "Up sync  SaveFavoriteFood", "SaveFavoriteFood", mPropertyInfosList, "SaveFavoriteFood");

		FoodIDArray.remove(0);
		MeasureIDArray.remove(0);
	}

	/**
	 * One request is sent per favorite food. When the queue is empty, the chain moves on to custom
	 * foods.
	 */
	public void getSaveFavoriteFoodResponce(String result) {
		Log.e("log_tag", "SaveFavoriteFoodResponce  " + result);

		if (FoodIDArray.size() > 0) {
			callFavoritesFoodApi();
		} else {
			upsyncSaveFood();
		}
	}

	/**
	 * Copies every custom-food row selected by SyncDate into a DownSyncUserFoodsBean queue. Only
	 * the head bean is read by each callSaveFoodApi call.
	 */
	private void upsyncSaveFood() {
		saveFoodBean.clear();

		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cursor = db.getSaveFood(pref.getString("SyncDate", "1970-01-01"));
		if (!(cursor.getCount() == 0)) {

			if (cursor.moveToFirst()) {
				do {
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

					saveFoodBean.add(downSyncUserFoodsBean);

				} while (cursor.moveToNext());
			}

		}
		cursor.close();
		db.close();

		if (saveFoodBean.size() > 0) {
			callSaveFoodApi();
		} else {
			upsyncSaveFavoriteMeal();

		}
	}

	/**
	 * Sends the head food as a SaveFoodNew call with one string parameter per nutrient plus UserID
	 * and AuthKey from preferences, then pops it. Values go out exactly as the columns held them.
	 */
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
		// The local FoodKey goes out as GoID. getSaveFoodResponce passes the returned GoID,
		// together with FoodID, to updateSaveFoodResponce.
		mPropertyInfo29.setValue(saveFoodBean.get(0).getFoodKey());
		mPropertyInfo29.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo29);

		PropertyInfo mPropertyInfo30 = new PropertyInfo();
		mPropertyInfo30.setName("AuthKey");
		mPropertyInfo30.setValue(pref.getString("Token", ""));
		mPropertyInfo30.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo30);

		// Identifier SaveFood sends the reply to getSaveFoodResponce, while the web method called
		// is SaveFoodNew.
		SOAPcallUpsyncInhoues cToUpsyncInhoues = new SOAPcallUpsyncInhoues(context, "Up sync  SaveFood", "SaveFood", mPropertyInfosList, "SaveFoodNew");
		saveFoodBean.remove(0);
	}

	/**
	 * Records the first reply object's FoodID and GoID, then sends the next food or moves on to
	 * favorite meals. A bad reply skips only the database update.
	 */
	public void getSaveFoodResponce(String result) {
		Log.e("log_tag", "SaveFoodResponce  " + result);
		try {
			JSONArray mJsonArray = new JSONArray(result);
			JSONObject mjObject = mJsonArray.getJSONObject(0);
			Databasehelper db = new Databasehelper(context);
			db.openDataBase();
			db.updateSaveFoodResponce(mjObject.getString("FoodID"), mjObject.getString("GoID"));
			db.close();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (saveFoodBean.size() > 0) {
			callSaveFoodApi();
		} else {
			upsyncSaveFavoriteMeal();
		}

	}

	/**
	 * Loads the id and name of every favorite meal row selected by SyncDate into
	 * FavMealsBeanArray, then starts sending them.
	 */
	private void upsyncSaveFavoriteMeal() {
		FavMealsBeanArray.clear();

		Databasehelper db = new Databasehelper(context);
		db.openDataBase();
		Cursor cur = db.getSaveFavoriteMeal(pref.getString("SyncDate", "1970-01-01"));
		if (!(cur.getCount() == 0)) {
			if (cur.moveToFirst()) {
				do {
					String Favorite_MealID = cur.getString(cur.getColumnIndex("Favorite_MealID"));
					String Favorite_Meal_Name = cur.getString(cur.getColumnIndex("Favorite_Meal_Name"));
					FavMealsBean mBean = new FavMealsBean();
					mBean.setMealFavoriteID(Favorite_MealID);
					mBean.setMealFavoriteName(Favorite_Meal_Name);

					FavMealsBeanArray.add(mBean);

				} while (cur.moveToNext());
			}

		}
		cur.close();
		db.close();
		favMealAgainCall();
	}

	/**
	 * Main loop of the last phase: sends the head favorite meal, or finishes the run when none
	 * remain. It is re-entered after a meal's items are done, after a meal with no items, and
	 * after a failed meal reply.
	 */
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
			mPropertyInfo2.setValue(FavMealsBeanArray.get(0).getMealFavoriteID() + "");
			mPropertyInfo2.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo2);

			PropertyInfo mPropertyInfo3 = new PropertyInfo();
			mPropertyInfo3.setName("MealName");
			mPropertyInfo3.setValue(FavMealsBeanArray.get(0).getMealFavoriteName() + "");
			mPropertyInfo3.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo3);

			SOAPcallUpsyncInhoues cToUpsyncInhoues = new SOAPcallUpsyncInhoues(context, "Up sync  SaveFavoriteMeal", "SaveFavoriteMeal", mPropertyInfosList, "SaveFavoriteMeal");

			FavMealsBeanArray.remove(0);
		} else {

			// This is the only place in the file that marks a run as finished. The current time in
			// milliseconds is stored as LastSyncDatelong and becomes the fallback day for meal
			// items in the next run.
			Log.e("log_tag", "Upsync ended");

			try {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss a");
				simpleDateFormat.format(c.getTime());

				SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
				pref.edit().putLong("LastSyncDatelong", c.getTimeInMillis()).commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the ids from the reply for the favorite meal, then queues that meal's items and sends
	 * them one at a time before the next meal.
	 */
	public void getSaveFavoriteMealResponce(String result) {
		Log.e("log_tag", "SaveFavoriteMealResponce  " + result);

		Databasehelper db = new Databasehelper(context);
		try {
			JSONArray mJsonArray = new JSONArray(result);
			JSONObject mjObject = mJsonArray.getJSONObject(0);

			db.openDataBase();
			db.updateSaveFavMealResponce(mjObject.getString("MealID"), mjObject.getString("goMealID"));

			FavMealsItemBeanArray.clear();
			// Items are looked up by the MealID taken from the reply, not from the queue.
			Cursor cur = db.getSaveFavoriteMealItem(mjObject.getString("MealID"));
			if (!(cur.getCount() == 0)) {
				if (cur.moveToFirst()) {
					do {
						FavoritesMealItenSyncBean mBean = new FavoritesMealItenSyncBean();
						mBean.setMealID(cur.getString(cur.getColumnIndex("Favorite_Meal_ID")));
						// FoodID for each item comes from the FoodKey column, and ServingSize from
						// Servings.
						mBean.setFoodID(cur.getString(cur.getColumnIndex("FoodKey")));
						mBean.setMeasureID(cur.getString(cur.getColumnIndex("MeasureID")));
						mBean.setServingSize(cur.getString(cur.getColumnIndex("Servings")));
						mBean.setGoMealID(cur.getString(cur.getColumnIndex("Favorite_Meal_ID")));

						FavMealsItemBeanArray.add(mBean);

					} while (cur.moveToNext());
				}
			}

			cur.close();
			db.close();

			if (FavMealsItemBeanArray.size() > 0) {
				upsyncSaveFavoriteMealItem();
			} else {
				favMealAgainCall();
			}

		} catch (JSONException e1) {
			// Any parse error closes the helper and moves on to the next favorite meal, so one bad
			// reply does not stop the chain.
			e1.printStackTrace();
			db.close();
			favMealAgainCall();
		}

	}

	/**
	 * Sends the head queued item of the current favorite meal and pops it. The callers check that
	 * the queue is non-empty before calling.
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
		mPropertyInfo1.setValue(FavMealsItemBeanArray.get(0).getMealID() + "");
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("goMealID");
		mPropertyInfo2.setValue(FavMealsItemBeanArray.get(0).getGoMealID() + "");
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		PropertyInfo mPropertyInfo3 = new PropertyInfo();
		mPropertyInfo3.setName("FoodID");
		mPropertyInfo3.setValue(FavMealsItemBeanArray.get(0).getFoodID() + "");
		mPropertyInfo3.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo3);

		PropertyInfo mPropertyInfo4 = new PropertyInfo();
		mPropertyInfo4.setName("MeasureID");
		mPropertyInfo4.setValue(FavMealsItemBeanArray.get(0).getMeasureID() + "");
		mPropertyInfo4.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo4);

		PropertyInfo mPropertyInfo5 = new PropertyInfo();
		mPropertyInfo5.setName("ServingSize");
		mPropertyInfo5.setValue(FavMealsItemBeanArray.get(0).getServingSize() + "");
		mPropertyInfo5.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo5);

		PropertyInfo mPropertyInfo6 = new PropertyInfo();
		mPropertyInfo6.setName("AuthKey");
		mPropertyInfo6.setValue(pref.getString("Token", ""));
		mPropertyInfo6.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo6);

		SOAPcallUpsyncInhoues cToUpsyncInhoues = new SOAPcallUpsyncInhoues(context, "Up sync  SaveFavoriteMealItem", "SaveFavoriteMealItem", mPropertyInfosList, "SaveFavoriteMealItem");
		FavMealsItemBeanArray.remove(0);
	}

	/**
	 * Status is only logged. Whatever the reply, the next item is sent, or the next favorite meal
	 * once this meal's items are gone.
	 */
	public void getSaveFavoriteMealItemResponce(String result) {
		Log.e("log_tag", "SaveFavoriteMealItemResponce  " + result);

		try {
			JSONArray mJsonArray = new JSONArray(result);
			JSONObject mjObject = mJsonArray.getJSONObject(0);

			Log.e("api", mjObject.getString("Status"));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (FavMealsItemBeanArray.size() > 0) {
			upsyncSaveFavoriteMealItem();
		} else {
			favMealAgainCall();
		}

	}

}
