/*
 * Copies down-sync responses, given as JSON text, into the local database through Databasehelper.
 * Every method follows the same sequence: parse the text, build a new helper on the stored
 * Context, open it, turn each array element into a bean or raw values for one helper write call,
 * then close it. A JSONException is caught and only logged, and the methods return nothing, so
 * callers get no success or failure signal. syncFavMeals alone clears its table first, and
 * syncFoods alone also writes shared state in Constant.
 */
package com.meldato;

import android.content.Context;
import android.util.Log;

import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.ExerciseLogBean;
import com.seldabex.go.downsync.bean.FavMealsBean;
import com.seldabex.go.downsync.bean.FavoriteMealItemBean;
import com.seldabex.go.util.Databasehelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownSyncExtras {

	private Context context = null;
	/**
	 * Each sync call replaces this with a newly opened helper, so it holds only the most recent
	 * one.
	 */
	Databasehelper db;

	/**
	 * The context is kept and used each time a method builds its Databasehelper.
	 */
	public DownSyncExtras(Context context) {
		this.context = context;
	}

	/**
	 * Expects a JSON array of objects that each carry MealFavoriteID and MealFavoriteName; the
	 * local favorites-meal table is emptied and then refilled from them.
	 */
	public void syncFavMeals(String result) {
		try {
			JSONArray mjArray = new JSONArray(result);
			db = new Databasehelper(context);
			db.openDataBase();
			// The clear runs only after the whole text has parsed as an array, so malformed text
			// leaves the existing rows alone; a missing key in a later element stops the loop
			// after earlier rows are already written.
			db.clearFavoritesMealTable();
			for (int i = 0; i < mjArray.length(); i++) {
				FavMealsBean mFavMealsBean = new FavMealsBean();

				JSONObject mJsonObject = mjArray.getJSONObject(i);
				mFavMealsBean.setMealFavoriteID(mJsonObject.getString("MealFavoriteID"));
				mFavMealsBean.setMealFavoriteName(mJsonObject.getString("MealFavoriteName"));

				db.downSyncFavoritesMeals(mFavMealsBean);
			}
			db.close();
			Log.e("Commit", "Favorites Meals completed");

		} catch (JSONException e1) {
			Log.e("Eror", "FavMeal :" + e1);
		}
	}

	/**
	 * Nothing is cleared here, so each entry is passed to downSyncExerciseLog on top of whatever
	 * rows already exist.
	 */
	public void syncExerciseLog(String result) {
		try {
			JSONArray mjArray = new JSONArray(result);
			db = new Databasehelper(context);
			db.openDataBase();
			for (int i = 0; i < mjArray.length(); i++) {
				ExerciseLogBean mELogBean = new ExerciseLogBean();

				JSONObject mJsonObject = mjArray.getJSONObject(i);

				// getDouble also accepts numeric strings but throws JSONException on a missing or
				// non-numeric value, which ends the whole batch.
				mELogBean.setExerciseID(mJsonObject.getDouble("ExerciseID"));
				mELogBean.setExerciseDate(mJsonObject.getString("ExerciseDate"));

				mELogBean.setDuration(mJsonObject.getDouble("Duration"));

				db.downSyncExerciseLog(mELogBean);

			}
			db.close();
			Log.e("Commit", "Exercise Log completed");

		} catch (JSONException e1) {
			Log.e("Eror", "Exercise :" + e1);
		}
	}

	/**
	 * Element values go straight to the helper as two doubles, with no bean in between.
	 */
	public void syncFavFoods(String result) {
		try {

			JSONArray mjArray = new JSONArray(result);
			db = new Databasehelper(context);
			db.openDataBase();
			for (int i = 0; i < mjArray.length(); i++) {

				JSONObject mJsonObject = mjArray.getJSONObject(i);

				// The key is read as "FoodId" here, unlike "FoodID" in the other methods; it must
				// match the response exactly or the lookup throws.
				db.downSyncFavoritesFoods(mJsonObject.getDouble("FoodId"), mJsonObject.getDouble("MeasureID"));

			}
			db.close();
			Log.e("Commit", "Favorites Foods completed");

		} catch (JSONException e1) {
			Log.e("Error", "syncFavFoods :" + e1);

		}
	}

	/**
	 * The caller supplies mealID, and it is attached to every item in the array; all three item
	 * fields are kept as strings.
	 */
	public void syncFavMealItems(String result, String mealID) {
		try {

			JSONArray mjArray = new JSONArray(result);
			db = new Databasehelper(context);
			db.openDataBase();
			for (int i = 0; i < mjArray.length(); i++) {
				FavoriteMealItemBean mFavoriteMealItemBean = new FavoriteMealItemBean();

				JSONObject mJsonObject = mjArray.getJSONObject(i);
				mFavoriteMealItemBean.setFoodID(mJsonObject.getString("FoodID"));
				mFavoriteMealItemBean.setMeasureID(mJsonObject.getString("MeasureID"));
				mFavoriteMealItemBean.setNumberOfServings(mJsonObject.getString("NumberOfServings"));

				db.downSyncFavoritesMealItems(mFavoriteMealItemBean, mealID);

			}
			db.close();
			Log.e("Commit", "Favorites MealItem completed");

		} catch (JSONException e1) {
			Log.e("Eror", "FavFoods :" + e1);
		}
	}

	/**
	 * Handles one page of a paged food response: a JSON array whose first element holds TotalCount
	 * and a Foods array. result must be non-null, because contains is called on it directly.
	 */
	public void syncFoods(String result) {

		// This is a plain substring test on the raw text; a response without TotalCount is treated
		// as the end of the sync and only logged, with no database access.
		if (result.contains("TotalCount")) {
			try {
				// Only element 0 is read; any further array elements are ignored.
				JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
				// Stored in shared static state, where other code can read the server's total
				// after this call.
				Constant.RESPONSE_TOTAL_COUNT = jsonObject.getInt("TotalCount");

				// An empty Foods array still opens and closes the helper but writes nothing.
				JSONArray mjArray = jsonObject.getJSONArray("Foods");
				db = new Databasehelper(context);
				db.openDataBase();
				for (int i = 0; i < mjArray.length(); i++) {
					DownSyncUserFoodsBean mFoodsBean = new DownSyncUserFoodsBean();

					JSONObject mJsonObject = mjArray.getJSONObject(i);

					// Every field is read with getString, which throws on a missing key, so one
					// incomplete food aborts the rest of the page.
					mFoodsBean.setFoodKey(mJsonObject.getString("FoodKey"));
					mFoodsBean.setFoodID(mJsonObject.getString("FoodID"));
					mFoodsBean.setCategoryID(mJsonObject.getString("CategoryID"));
					mFoodsBean.setCompanyID(mJsonObject.getString("CompanyID"));
					mFoodsBean.setUserID(mJsonObject.getString("UserID"));
					mFoodsBean.setName(mJsonObject.getString("Name"));
					mFoodsBean.setCalories(mJsonObject.getString("Calories"));
					mFoodsBean.setFat(mJsonObject.getString("Fat"));
					mFoodsBean.setSodium(mJsonObject.getString("Sodium"));
					mFoodsBean.setCarbohydrates(mJsonObject.getString("Carbohydrates"));
					mFoodsBean.setSaturatedFat(mJsonObject.getString("SaturatedFat"));
					mFoodsBean.setCholesterol(mJsonObject.getString("Cholesterol"));
					mFoodsBean.setProtein(mJsonObject.getString("Protein"));
					mFoodsBean.setFiber(mJsonObject.getString("Fiber"));
					mFoodsBean.setSugars(mJsonObject.getString("Sugars"));
					mFoodsBean.setPot(mJsonObject.getString("Pot"));
					mFoodsBean.setA(mJsonObject.getString("A"));
					mFoodsBean.setThi(mJsonObject.getString("Thi"));
					mFoodsBean.setRib(mJsonObject.getString("Rib"));
					mFoodsBean.setNia(mJsonObject.getString("Nia"));
					mFoodsBean.setB6(mJsonObject.getString("B6"));
					mFoodsBean.setB12(mJsonObject.getString("B12"));
					mFoodsBean.setFol(mJsonObject.getString("Fol"));
					mFoodsBean.setC(mJsonObject.getString("C"));
					mFoodsBean.setCalc(mJsonObject.getString("Calc"));
					mFoodsBean.setIron(mJsonObject.getString("Iron"));
					mFoodsBean.setMag(mJsonObject.getString("Mag"));
					mFoodsBean.setZn(mJsonObject.getString("Zn"));
					mFoodsBean.setServingSize(mJsonObject.getString("ServingSize"));
					mFoodsBean.setFoodTags(mJsonObject.getString("FoodTags"));
					mFoodsBean.setFrequency(mJsonObject.getString("Frequency"));
					mFoodsBean.setAlcohol(mJsonObject.getString("Alcohol"));
					mFoodsBean.setFolate(mJsonObject.getString("Folate"));
					mFoodsBean.setTransfat(mJsonObject.getString("Transfat"));
					mFoodsBean.setE(mJsonObject.getString("E"));
					mFoodsBean.setD(mJsonObject.getString("D"));
					mFoodsBean.setParentGroupID(mJsonObject.getString("ParentGroupID"));
					// This response format uses the plural keys MeasureIDs, GramWeights and
					// MeasureDescriptions, unlike the singular keys read by syncFoodsOld.
					mFoodsBean.setMeasureID(mJsonObject.getString("MeasureIDs"));
					mFoodsBean.setGramWeight(mJsonObject.getString("GramWeights"));
					mFoodsBean.setMeasureDescription(mJsonObject.getString("MeasureDescriptions"));
					// Each food is written as soon as its bean is filled, so a failure partway
					// through the page leaves the earlier foods already stored.
					db.AddOrUpdateFood(mFoodsBean);

				}
				db.close();
			} catch (JSONException e1) {
				Log.e("Eror", "Sync Food :" + e1);
			}
		} else {
			Log.i("log_tag", "Sync Foods completed");
		}

	}

	/**
	 * Reads a bare array of food objects with no TotalCount wrapper, uses singular MeasureID and
	 * GramWeight keys, sets no measure description, and leaves Constant.RESPONSE_TOTAL_COUNT
	 * unchanged.
	 */
	public void syncFoodsOld(String result) {

		try {

			JSONArray mjArray = new JSONArray(result);
			db = new Databasehelper(context);
			db.openDataBase();
			for (int i = 0; i < mjArray.length(); i++) {
				DownSyncUserFoodsBean mFoodsBean = new DownSyncUserFoodsBean();

				JSONObject mJsonObject = mjArray.getJSONObject(i);

				mFoodsBean.setFoodKey(mJsonObject.getString("FoodKey"));
				mFoodsBean.setFoodID(mJsonObject.getString("FoodID"));
				mFoodsBean.setCategoryID(mJsonObject.getString("CategoryID"));
				mFoodsBean.setCompanyID(mJsonObject.getString("CompanyID"));
				mFoodsBean.setUserID(mJsonObject.getString("UserID"));
				mFoodsBean.setName(mJsonObject.getString("Name"));
				mFoodsBean.setCalories(mJsonObject.getString("Calories"));
				mFoodsBean.setFat(mJsonObject.getString("Fat"));
				mFoodsBean.setSodium(mJsonObject.getString("Sodium"));
				mFoodsBean.setCarbohydrates(mJsonObject.getString("Carbohydrates"));
				mFoodsBean.setSaturatedFat(mJsonObject.getString("SaturatedFat"));
				mFoodsBean.setCholesterol(mJsonObject.getString("Cholesterol"));
				mFoodsBean.setProtein(mJsonObject.getString("Protein"));
				mFoodsBean.setFiber(mJsonObject.getString("Fiber"));
				mFoodsBean.setSugars(mJsonObject.getString("Sugars"));
				mFoodsBean.setPot(mJsonObject.getString("Pot"));
				mFoodsBean.setA(mJsonObject.getString("A"));
				mFoodsBean.setThi(mJsonObject.getString("Thi"));
				mFoodsBean.setRib(mJsonObject.getString("Rib"));
				mFoodsBean.setNia(mJsonObject.getString("Nia"));
				mFoodsBean.setB6(mJsonObject.getString("B6"));
				mFoodsBean.setB12(mJsonObject.getString("B12"));
				mFoodsBean.setFol(mJsonObject.getString("Fol"));
				mFoodsBean.setC(mJsonObject.getString("C"));
				mFoodsBean.setCalc(mJsonObject.getString("Calc"));
				mFoodsBean.setIron(mJsonObject.getString("Iron"));
				mFoodsBean.setMag(mJsonObject.getString("Mag"));
				mFoodsBean.setZn(mJsonObject.getString("Zn"));
				mFoodsBean.setServingSize(mJsonObject.getString("ServingSize"));
				mFoodsBean.setFoodTags(mJsonObject.getString("FoodTags"));
				mFoodsBean.setFrequency(mJsonObject.getString("Frequency"));
				mFoodsBean.setAlcohol(mJsonObject.getString("Alcohol"));
				mFoodsBean.setFolate(mJsonObject.getString("Folate"));
				mFoodsBean.setTransfat(mJsonObject.getString("Transfat"));
				mFoodsBean.setE(mJsonObject.getString("E"));
				mFoodsBean.setD(mJsonObject.getString("D"));
				mFoodsBean.setParentGroupID(mJsonObject.getString("ParentGroupID"));
				mFoodsBean.setMeasureID(mJsonObject.getString("MeasureID"));
				mFoodsBean.setGramWeight(mJsonObject.getString("GramWeight"));
				db.AddOrUpdateFood(mFoodsBean);

			}
			db.close();
			Log.e("Commit", "Sync Foods completed");

		} catch (JSONException e1) {
			Log.e("Eror", "Sync Food :" + e1);
		}
	}
}
