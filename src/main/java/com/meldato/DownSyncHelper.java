/*
 * Copies a server JSON snapshot into the local database through a Databasehelper. The two-argument
 * constructor starts a background thread that handles six sections in a fixed order: User, Weight,
 * BodyFat, UserFoods, CompanyFoods, LogData. For each section it turns each JSON entry into a bean
 * and passes that bean to the matching Databasehelper method, opening the database before the
 * writes and closing it afterwards. Each section is read inside its own try block, so a missing or
 * malformed section is logged and the sections after it still run. setMissingFoodsTable is a
 * separate call for one food object and runs on the caller's thread.
 */
package com.meldato;

import android.content.Context;
import android.util.Log;

import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.DownSyncWeightBean;
import com.seldabex.go.downsync.bean.LogDataBean;
import com.seldabex.go.downsync.bean.LogDataMealBean;
import com.seldabex.go.downsync.bean.UserBean;
import com.seldabex.go.util.Databasehelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownSyncHelper {
	
	/**
	 * Passed along to every section writer, and used to build the Databasehelper in both the
	 * two-argument constructor and setMissingFoodsTable.
	 */
	private Context context = null;
	/**
	 * Shared by all section writers on the background thread. It is assigned only in the
	 * two-argument constructor and in setMissingFoodsTable, so the one-argument constructor leaves
	 * it null until setMissingFoodsTable runs.
	 */
	Databasehelper db;
	
	/**
	 * Starts no sync and creates no database helper. That fits callers that only need
	 * setMissingFoodsTable, because that method builds its own Databasehelper before writing.
	 */
	public DownSyncHelper(Context mContext){
		this.context = mContext;
	}
	
	/**
	 * Returns as soon as the thread is started, so every database write happens later and the
	 * caller gets no completion signal apart from the log lines. The JSON parameter is final so
	 * the anonymous Runnable can capture it.
	 */
	public DownSyncHelper(Context mcontext,final JSONObject mjJsonObject){
		this.context = mcontext;
		
		db =  new Databasehelper(context);
		// All six sections run one after another on this single thread, so the writers never use
		// the shared db field at the same time as each other.
		new Thread(new Runnable() {
			public void run() {
					try {
						// The server sends User as an array, but only its first object is read.
						// For {"User":[u0,u1]}, only u0 reaches setUserTableBD; an empty array
						// makes getJSONObject(0) throw, and the exception is logged here.
						JSONObject mUserJsonObj = mjJsonObject.getJSONArray("User").getJSONObject(0);
						setUserTableBD(context,mUserJsonObj);
					} catch (JSONException e1) {
						Log.e("Eror","User :" + e1);
					}
					try {
						// getJSONArray throws JSONException when the key is absent or not an
						// array. The catch below logs it and skips only this section.
						JSONArray mWeightJArray = mjJsonObject.getJSONArray("Weight");
						setWeightTableBD(context,mWeightJArray);
					} catch (JSONException e1) {
						Log.e("Eror","Weight :" + e1);
					}
					
					try {
						// BodyFat entries have the same LogDate/Value shape as weight entries,
						// which is why they share a writer pattern and a bean type.
						JSONArray mBodyFatJsonObj = mjJsonObject.getJSONArray("BodyFat");
						setBodyFatTableBD(context,mBodyFatJsonObj);
							
					} catch (JSONException e1) {						
						Log.e("Eror","BodyFat :" + e1);
					}
					try {
						// User foods and company foods are both parsed into DownSyncUserFoodsBean
						// but go to different Databasehelper methods.
						JSONArray mJarray = mjJsonObject.getJSONArray("UserFoods");
						setUserFoodsTableBD(context,mJarray);
					} catch (JSONException e1) {						
						Log.e("Eror","UserFoods :" + e1);
					}
					
					try {
						JSONArray mJarray = mjJsonObject.getJSONArray("CompanyFoods");
						setCompanyFoodsTableBD(context,mJarray);
					} catch (JSONException e1) {						
						Log.e("Eror","CompanyFoods :" + e1);
					}
					
					try {
						// LogData is the only nested section. Its entries hold Foods arrays, which
						// in turn hold FoodDetails arrays.
						JSONArray mJarray = mjJsonObject.getJSONArray("LogData");
						setLogDataTableBD(context,mJarray);
					} catch (JSONException e1) {						
						Log.e("Eror","LogData :" + e1);
					}
			}
		}).start();
	}
	
	/**
	 * Reads nineteen keys from the single user object into a UserBean and writes it with one
	 * downSyncUser call. getString turns numeric JSON values into their text form, so every field
	 * except Lactation is stored as a string. getBoolean accepts true/false or the strings
	 * "true"/"false". All parsing happens before openDataBase, so a missing key throws before the
	 * database is touched and no user row is written.
	 */
	private void setUserTableBD(Context context,JSONObject mUserJsonObj){
		try{
			UserBean mUserBean = new UserBean();
			mUserBean.setCompanyID(mUserJsonObj.getString("CompanyID"));
			mUserBean.setWeight(mUserJsonObj.getString("Weight"));
			mUserBean.setWeightGoal(mUserJsonObj.getString("WeightGoal"));
			mUserBean.setHeight(mUserJsonObj.getString("Height"));
			mUserBean.setGoals(mUserJsonObj.getString("Goals"));
			mUserBean.setBirthDate(mUserJsonObj.getString("BirthDate"));
			mUserBean.setProfession(mUserJsonObj.getString("Profession"));
			mUserBean.setBodyType(mUserJsonObj.getString("BodyType"));
			mUserBean.setGoalStartDate(mUserJsonObj.getString("GoalStartDate"));
			mUserBean.setProteinRequirements(mUserJsonObj.getString("ProteinRequirements"));
			mUserBean.setProteinRatio(mUserJsonObj.getString("ProteinRatio"));
			mUserBean.setCarbRatio(mUserJsonObj.getString("CarbRatio"));
			mUserBean.setFatRatio(mUserJsonObj.getString("FatRatio"));
			mUserBean.setGender(mUserJsonObj.getString("Gender"));
			mUserBean.setLactation(mUserJsonObj.getBoolean("Lactation"));
			mUserBean.setGoalRate(mUserJsonObj.getString("GoalRate"));
			mUserBean.setBMR(mUserJsonObj.getString("BMR"));
			mUserBean.setGeneralUnits(mUserJsonObj.getString("GeneralUnits"));
			mUserBean.setEnergyUnit(mUserJsonObj.getString("EnergyUnit"));
			
			// Opened just for this single write and closed right after, leaving the database
			// closed before the Weight section opens it again.
			db.openDataBase();
			db.downSyncUser(mUserBean);
			db.close();
			
			Log.e("Commit", "User completed");
		}catch(Exception e){
			e.printStackTrace();
			Log.e("Commit", "User failed   " + e);
		}
	}
	
	/**
	 * Opens the database once for the whole array and writes each entry as soon as it is parsed. A
	 * bad entry stops the loop with earlier rows already written. For example, with five entries
	 * where index 2 lacks "Value", entries 0 and 1 are written and 2 to 4 are skipped. The catch
	 * closes the database so the next section can open it again.
	 */
	private void setWeightTableBD(Context context,JSONArray mWeightJArray){
		try{
			db.openDataBase();
			// An empty array skips the loop, so the database is only opened and closed.
			for(int i=0;i< mWeightJArray.length();i++){
				DownSyncWeightBean mDownSyncWeightBean = new DownSyncWeightBean();
				JSONObject mJsonObject = mWeightJArray.getJSONObject(i);
				mDownSyncWeightBean.setLogDate(mJsonObject.getString("LogDate"));
				mDownSyncWeightBean.setValue(mJsonObject.getString("Value"));
				
				db.downSyncWeight(mDownSyncWeightBean);
			}
			db.close();
			Log.e("Commit", "Weight completed");
		}catch(Exception e){
			e.printStackTrace();
			Log.e("Commit", "Weight failed   " + e);
			db.close();
		}
	}
	
	
	/**
	 * Reuses DownSyncWeightBean because body-fat entries carry the same two keys, LogDate and
	 * Value, but the rows go to downSyncBodyFat instead. The partial-write behaviour on a bad
	 * entry is the same as for weight.
	 */
	private void setBodyFatTableBD(Context context,JSONArray mBodyFatJsonObj){
		try{
			db.openDataBase();
			for(int i=0;i< mBodyFatJsonObj.length();i++){
				DownSyncWeightBean mDownSyncWeightBean = new DownSyncWeightBean();
				JSONObject mJsonObject = mBodyFatJsonObj.getJSONObject(i);
				mDownSyncWeightBean.setLogDate(mJsonObject.getString("LogDate"));
				mDownSyncWeightBean.setValue(mJsonObject.getString("Value"));
				
				db.downSyncBodyFat(mDownSyncWeightBean);
			}
			db.close();
			Log.e("Commit", "BodyFat completed");
		}catch(Exception e){
			e.printStackTrace();
			Log.e("Commit", "BodyFat failed   " + e);
			db.close();
		}
		
	}
	
	/**
	 * Maps forty keys from each user-food entry, ending with MeasureDescription, onto a
	 * DownSyncUserFoodsBean and writes it with downSyncUserFood. Any absent key throws, which
	 * stops the loop, so earlier foods stay written and the rest of the array is skipped.
	 */
	private void setUserFoodsTableBD(Context context,JSONArray mJarray){
		try{
			db.openDataBase();
			for(int i=0;i< mJarray.length();i++){
				DownSyncUserFoodsBean mDownSyncUserFoodsBean = new DownSyncUserFoodsBean();
				JSONObject mJsonObject = mJarray.getJSONObject(i);
				mDownSyncUserFoodsBean.setFoodKey(mJsonObject.getString("FoodKey"));
				mDownSyncUserFoodsBean.setFoodID(mJsonObject.getString("FoodID"));
				mDownSyncUserFoodsBean.setCategoryID(mJsonObject.getString("CategoryID"));
				mDownSyncUserFoodsBean.setCompanyID(mJsonObject.getString("CompanyID"));
				mDownSyncUserFoodsBean.setUserID(mJsonObject.getString("UserID"));
				mDownSyncUserFoodsBean.setName(mJsonObject.getString("Name"));
				mDownSyncUserFoodsBean.setCalories(mJsonObject.getString("Calories"));
				mDownSyncUserFoodsBean.setFat(mJsonObject.getString("Fat"));
				mDownSyncUserFoodsBean.setSodium(mJsonObject.getString("Sodium"));
				mDownSyncUserFoodsBean.setCarbohydrates(mJsonObject.getString("Carbohydrates"));
				mDownSyncUserFoodsBean.setSaturatedFat(mJsonObject.getString("SaturatedFat"));
				mDownSyncUserFoodsBean.setCholesterol(mJsonObject.getString("Cholesterol"));
				mDownSyncUserFoodsBean.setProtein(mJsonObject.getString("Protein"));
				mDownSyncUserFoodsBean.setFiber(mJsonObject.getString("Fiber"));
				mDownSyncUserFoodsBean.setSugars(mJsonObject.getString("Sugars"));
				mDownSyncUserFoodsBean.setPot(mJsonObject.getString("Pot"));
				mDownSyncUserFoodsBean.setA(mJsonObject.getString("A"));
				mDownSyncUserFoodsBean.setThi(mJsonObject.getString("Thi"));
				mDownSyncUserFoodsBean.setRib(mJsonObject.getString("Rib"));
				mDownSyncUserFoodsBean.setNia(mJsonObject.getString("Nia"));
				mDownSyncUserFoodsBean.setB6(mJsonObject.getString("B6"));
				mDownSyncUserFoodsBean.setB12(mJsonObject.getString("B12"));
				mDownSyncUserFoodsBean.setFol(mJsonObject.getString("Fol"));
				mDownSyncUserFoodsBean.setC(mJsonObject.getString("C"));
				mDownSyncUserFoodsBean.setCalc(mJsonObject.getString("Calc"));
				mDownSyncUserFoodsBean.setIron(mJsonObject.getString("Iron"));
				mDownSyncUserFoodsBean.setMag(mJsonObject.getString("Mag"));
				mDownSyncUserFoodsBean.setZn(mJsonObject.getString("Zn"));
				mDownSyncUserFoodsBean.setServingSize(mJsonObject.getString("ServingSize"));
				mDownSyncUserFoodsBean.setFoodTags(mJsonObject.getString("FoodTags"));
				mDownSyncUserFoodsBean.setFrequency(mJsonObject.getString("Frequency"));
				mDownSyncUserFoodsBean.setAlcohol(mJsonObject.getString("Alcohol"));
				mDownSyncUserFoodsBean.setFolate(mJsonObject.getString("Folate"));
				mDownSyncUserFoodsBean.setTransfat(mJsonObject.getString("Transfat"));
				mDownSyncUserFoodsBean.setE(mJsonObject.getString("E"));
				mDownSyncUserFoodsBean.setD(mJsonObject.getString("D"));
				mDownSyncUserFoodsBean.setParentGroupID(mJsonObject.getString("ParentGroupID"));
				mDownSyncUserFoodsBean.setMeasureID(mJsonObject.getString("MeasureID"));
				mDownSyncUserFoodsBean.setGramWeight(mJsonObject.getString("GramWeight"));
				mDownSyncUserFoodsBean.setMeasureDescription(mJsonObject.getString("MeasureDescription"));
				
				db.downSyncUserFood(mDownSyncUserFoodsBean);
			}
			db.close();
			Log.e("Commit", "User-Food completed");
			
		}catch(Exception e){
			e.printStackTrace();
			Log.e("Commit", "User-Food Failed :  " + e);
			db.close();
		}
	}
	
	/**
	 * Reads the same keys as user foods except MeasureDescription, and writes through
	 * downSyncCompanyFood. It opens the database once for the loop and closes it on both success
	 * and failure.
	 */
	private void setCompanyFoodsTableBD(Context context,JSONArray mJarray){
		try{
			db.openDataBase();
			for(int i=0;i< mJarray.length();i++){
				DownSyncUserFoodsBean mDownSyncUserFoodsBean = new DownSyncUserFoodsBean();
				JSONObject mJsonObject = mJarray.getJSONObject(i);
				mDownSyncUserFoodsBean.setFoodKey(mJsonObject.getString("FoodKey"));
				mDownSyncUserFoodsBean.setFoodID(mJsonObject.getString("FoodID"));
				mDownSyncUserFoodsBean.setCategoryID(mJsonObject.getString("CategoryID"));
				mDownSyncUserFoodsBean.setCompanyID(mJsonObject.getString("CompanyID"));
				mDownSyncUserFoodsBean.setUserID(mJsonObject.getString("UserID"));
				mDownSyncUserFoodsBean.setName(mJsonObject.getString("Name"));
				mDownSyncUserFoodsBean.setCalories(mJsonObject.getString("Calories"));
				mDownSyncUserFoodsBean.setFat(mJsonObject.getString("Fat"));
				mDownSyncUserFoodsBean.setSodium(mJsonObject.getString("Sodium"));
				mDownSyncUserFoodsBean.setCarbohydrates(mJsonObject.getString("Carbohydrates"));
				mDownSyncUserFoodsBean.setSaturatedFat(mJsonObject.getString("SaturatedFat"));
				mDownSyncUserFoodsBean.setCholesterol(mJsonObject.getString("Cholesterol"));
				mDownSyncUserFoodsBean.setProtein(mJsonObject.getString("Protein"));
				mDownSyncUserFoodsBean.setFiber(mJsonObject.getString("Fiber"));
				mDownSyncUserFoodsBean.setSugars(mJsonObject.getString("Sugars"));
				mDownSyncUserFoodsBean.setPot(mJsonObject.getString("Pot"));
				mDownSyncUserFoodsBean.setA(mJsonObject.getString("A"));
				mDownSyncUserFoodsBean.setThi(mJsonObject.getString("Thi"));
				mDownSyncUserFoodsBean.setRib(mJsonObject.getString("Rib"));
				mDownSyncUserFoodsBean.setNia(mJsonObject.getString("Nia"));
				mDownSyncUserFoodsBean.setB6(mJsonObject.getString("B6"));
				mDownSyncUserFoodsBean.setB12(mJsonObject.getString("B12"));
				mDownSyncUserFoodsBean.setFol(mJsonObject.getString("Fol"));
				mDownSyncUserFoodsBean.setC(mJsonObject.getString("C"));
				mDownSyncUserFoodsBean.setCalc(mJsonObject.getString("Calc"));
				mDownSyncUserFoodsBean.setIron(mJsonObject.getString("Iron"));
				mDownSyncUserFoodsBean.setMag(mJsonObject.getString("Mag"));
				mDownSyncUserFoodsBean.setZn(mJsonObject.getString("Zn"));
				mDownSyncUserFoodsBean.setServingSize(mJsonObject.getString("ServingSize"));
				mDownSyncUserFoodsBean.setFoodTags(mJsonObject.getString("FoodTags"));
				mDownSyncUserFoodsBean.setFrequency(mJsonObject.getString("Frequency"));
				mDownSyncUserFoodsBean.setAlcohol(mJsonObject.getString("Alcohol"));
				mDownSyncUserFoodsBean.setFolate(mJsonObject.getString("Folate"));
				mDownSyncUserFoodsBean.setTransfat(mJsonObject.getString("Transfat"));
				mDownSyncUserFoodsBean.setE(mJsonObject.getString("E"));
				mDownSyncUserFoodsBean.setD(mJsonObject.getString("D"));
				mDownSyncUserFoodsBean.setParentGroupID(mJsonObject.getString("ParentGroupID"));
				mDownSyncUserFoodsBean.setMeasureID(mJsonObject.getString("MeasureID"));
				mDownSyncUserFoodsBean.setGramWeight(mJsonObject.getString("GramWeight"));
				
				db.downSyncCompanyFood(mDownSyncUserFoodsBean);
			}
			db.close();
			Log.e("Commit", "Company-Food completed");
			
		}catch(Exception e){
			e.printStackTrace();
			Log.e("Commit", "Company-Food failed   " + e);
			db.close();
		}
	}
	
	/**
	 * Builds each log entry completely in memory, with its foods and each food's details, before
	 * one LogDataSyncToDatabase call. An entry is therefore written only if all of its nested
	 * parsing succeeds. For example, with two entries where the second has a food lacking
	 * "FoodDetails", the first is written, the second throws during parsing, and the loop ends.
	 */
	private void setLogDataTableBD(Context context,JSONArray mJarray){
		try{
			db.openDataBase();
			for(int i=0;i< mJarray.length();i++){
				LogDataBean mLogDataBean = new LogDataBean();
				JSONObject mJsonObject = mJarray.getJSONObject(i);
				mLogDataBean.setMealID(mJsonObject.getString("MealID"));
				mLogDataBean.setMealDate(mJsonObject.getString("MealDate"));
				// Foods is required: an entry without it throws here and stops the whole section.
				JSONArray mMealArray = mJsonObject.getJSONArray("Foods");
				
				// A fresh list is made per log entry, so meals from one entry never leak into the
				// next.
				List<LogDataMealBean> mFoodBeanArray = new ArrayList<LogDataMealBean>();
				for(int j=0;j<mMealArray.length();j++){
					JSONObject mMealObj = mMealArray.getJSONObject(j);
					LogDataMealBean mLogDataMealBean = new LogDataMealBean();
					mLogDataMealBean.setMealID(mMealObj.getString("MealID"));
					mLogDataMealBean.setMealCode(mMealObj.getString("MealCode")+"");
					mLogDataMealBean.setFoodID(mMealObj.getString("FoodID"));
					mLogDataMealBean.setMeasureID(mMealObj.getString("MeasureID"));
					mLogDataMealBean.setNumberOfServings(mMealObj.getString("NumberOfServings"));
					// Each food carries its own FoodDetails array, parsed with the same forty keys
					// as the UserFoods section apart from MeasureDescription.
					JSONArray mFoodArray = mMealObj.getJSONArray("FoodDetails");
					
					// Made per food, so every LogDataMealBean owns only its own details. An empty
					// FoodDetails array leaves it empty rather than null.
					List<DownSyncUserFoodsBean> mFoodDetailsArray = new ArrayList<DownSyncUserFoodsBean>();
					for(int k=0;k<mFoodArray.length();k++){
						JSONObject mFoodObj = mFoodArray.getJSONObject(k);
						DownSyncUserFoodsBean mFoodDetailsBean = new DownSyncUserFoodsBean();
						
						mFoodDetailsBean.setFoodKey(mFoodObj.getString("FoodKey"));
						mFoodDetailsBean.setFoodID(mFoodObj.getString("FoodID"));
						mFoodDetailsBean.setCategoryID(mFoodObj.getString("CategoryID"));
						mFoodDetailsBean.setCompanyID(mFoodObj.getString("CompanyID"));
						mFoodDetailsBean.setUserID(mFoodObj.getString("UserID"));
						mFoodDetailsBean.setName(mFoodObj.getString("Name"));
						mFoodDetailsBean.setCalories(mFoodObj.getString("Calories"));
						mFoodDetailsBean.setFat(mFoodObj.getString("Fat"));
						mFoodDetailsBean.setSodium(mFoodObj.getString("Sodium"));
						mFoodDetailsBean.setCarbohydrates(mFoodObj.getString("Carbohydrates"));
						mFoodDetailsBean.setSaturatedFat(mFoodObj.getString("SaturatedFat"));
						mFoodDetailsBean.setCholesterol(mFoodObj.getString("Cholesterol"));
						mFoodDetailsBean.setProtein(mFoodObj.getString("Protein"));
						mFoodDetailsBean.setFiber(mFoodObj.getString("Fiber"));
						mFoodDetailsBean.setSugars(mFoodObj.getString("Sugars"));
						mFoodDetailsBean.setPot(mFoodObj.getString("Pot"));
						mFoodDetailsBean.setA(mFoodObj.getString("A"));
						mFoodDetailsBean.setThi(mFoodObj.getString("Thi"));
						mFoodDetailsBean.setRib(mFoodObj.getString("Rib"));
						mFoodDetailsBean.setNia(mFoodObj.getString("Nia"));
						mFoodDetailsBean.setB6(mFoodObj.getString("B6"));
						mFoodDetailsBean.setB12(mFoodObj.getString("B12"));
						mFoodDetailsBean.setFol(mFoodObj.getString("Fol"));
						mFoodDetailsBean.setC(mFoodObj.getString("C"));
						mFoodDetailsBean.setCalc(mFoodObj.getString("Calc"));
						mFoodDetailsBean.setIron(mFoodObj.getString("Iron"));
						mFoodDetailsBean.setMag(mFoodObj.getString("Mag"));
						mFoodDetailsBean.setZn(mFoodObj.getString("Zn"));
						mFoodDetailsBean.setServingSize(mFoodObj.getString("ServingSize"));
						mFoodDetailsBean.setFoodTags(mFoodObj.getString("FoodTags"));
						mFoodDetailsBean.setFrequency(mFoodObj.getString("Frequency"));
						mFoodDetailsBean.setAlcohol(mFoodObj.getString("Alcohol"));
						mFoodDetailsBean.setFolate(mFoodObj.getString("Folate"));
						mFoodDetailsBean.setTransfat(mFoodObj.getString("Transfat"));
						mFoodDetailsBean.setE(mFoodObj.getString("E"));
						mFoodDetailsBean.setD(mFoodObj.getString("D"));
						mFoodDetailsBean.setParentGroupID(mFoodObj.getString("ParentGroupID"));
						mFoodDetailsBean.setMeasureID(mFoodObj.getString("MeasureID"));
						mFoodDetailsBean.setGramWeight(mFoodObj.getString("GramWeight"));
						
						mFoodDetailsArray.add(mFoodDetailsBean);
					}
					// Attached only after the inner loop finishes, so a food is added to its meal
					// list only when all of its details parsed.
					mLogDataMealBean.setFoodDetailsArray(mFoodDetailsArray);
					mFoodBeanArray.add(mLogDataMealBean);
				}
				mLogDataBean.setFoodsArray(mFoodBeanArray);
				
				// One database call per log entry, carrying the whole nested structure.
				db.LogDataSyncToDatabase(mLogDataBean);
			}
			db.close();
			Log.e("Commit", "LogData completed");
		}catch(Exception e){
			e.printStackTrace();
			Log.e("Commit", "LogData Failed  " + e);
			db.close();
		}
	}
	
	
	/**
	 * Runs synchronously on the caller's thread, unlike the constructor's sections. It parses one
	 * food object, including the plural keys MeasureIDs, GramWeights and MeasureDescriptions and
	 * the ScannedFood flag, then writes it with missingPlanFood. Every key is read before any
	 * database helper is created, so a missing key is logged and nothing is opened.
	 */
	public void setMissingFoodsTable(Context context,JSONObject mJsonObject){
		try{
				DownSyncUserFoodsBean mDownSyncUserFoodsBean = new DownSyncUserFoodsBean();
				mDownSyncUserFoodsBean.setFoodKey(mJsonObject.getString("FoodKey"));
				mDownSyncUserFoodsBean.setFoodID(mJsonObject.getString("FoodID"));
				mDownSyncUserFoodsBean.setCategoryID(mJsonObject.getString("CategoryID"));
				mDownSyncUserFoodsBean.setCompanyID(mJsonObject.getString("CompanyID"));
				mDownSyncUserFoodsBean.setUserID(mJsonObject.getString("UserID"));
				mDownSyncUserFoodsBean.setName(mJsonObject.getString("Name"));
				mDownSyncUserFoodsBean.setCalories(mJsonObject.getString("Calories"));
				mDownSyncUserFoodsBean.setFat(mJsonObject.getString("Fat"));
				mDownSyncUserFoodsBean.setSodium(mJsonObject.getString("Sodium"));
				mDownSyncUserFoodsBean.setCarbohydrates(mJsonObject.getString("Carbohydrates"));
				mDownSyncUserFoodsBean.setSaturatedFat(mJsonObject.getString("SaturatedFat"));
				mDownSyncUserFoodsBean.setCholesterol(mJsonObject.getString("Cholesterol"));
				mDownSyncUserFoodsBean.setProtein(mJsonObject.getString("Protein"));
				mDownSyncUserFoodsBean.setFiber(mJsonObject.getString("Fiber"));
				mDownSyncUserFoodsBean.setSugars(mJsonObject.getString("Sugars"));
				mDownSyncUserFoodsBean.setPot(mJsonObject.getString("Pot"));
				mDownSyncUserFoodsBean.setA(mJsonObject.getString("A"));
				mDownSyncUserFoodsBean.setThi(mJsonObject.getString("Thi"));
				mDownSyncUserFoodsBean.setRib(mJsonObject.getString("Rib"));
				mDownSyncUserFoodsBean.setNia(mJsonObject.getString("Nia"));
				mDownSyncUserFoodsBean.setB6(mJsonObject.getString("B6"));
				mDownSyncUserFoodsBean.setB12(mJsonObject.getString("B12"));
				mDownSyncUserFoodsBean.setFol(mJsonObject.getString("Fol"));
				mDownSyncUserFoodsBean.setC(mJsonObject.getString("C"));
				mDownSyncUserFoodsBean.setCalc(mJsonObject.getString("Calc"));
				mDownSyncUserFoodsBean.setIron(mJsonObject.getString("Iron"));
				mDownSyncUserFoodsBean.setMag(mJsonObject.getString("Mag"));
				mDownSyncUserFoodsBean.setZn(mJsonObject.getString("Zn"));
				mDownSyncUserFoodsBean.setServingSize(mJsonObject.getString("ServingSize"));
				mDownSyncUserFoodsBean.setFoodTags(mJsonObject.getString("FoodTags"));
				mDownSyncUserFoodsBean.setFrequency(mJsonObject.getString("Frequency"));
				mDownSyncUserFoodsBean.setAlcohol(mJsonObject.getString("Alcohol"));
				mDownSyncUserFoodsBean.setFolate(mJsonObject.getString("Folate"));
				mDownSyncUserFoodsBean.setTransfat(mJsonObject.getString("Transfat"));
				mDownSyncUserFoodsBean.setE(mJsonObject.getString("E"));
				mDownSyncUserFoodsBean.setD(mJsonObject.getString("D"));
				mDownSyncUserFoodsBean.setParentGroupID(mJsonObject.getString("ParentGroupID"));
				mDownSyncUserFoodsBean.setMeasureID(mJsonObject.getString("MeasureIDs"));
				mDownSyncUserFoodsBean.setGramWeight(mJsonObject.getString("GramWeights"));
				mDownSyncUserFoodsBean.setMeasureDescription(mJsonObject.getString("MeasureDescriptions"));
				// getBoolean accepts true/false or their string forms. Any other value throws and
				// lands in the catch below.
				mDownSyncUserFoodsBean.setScannedFood(mJsonObject.getBoolean("ScannedFood"));
			
				
			// Assigns the shared db field to a new Databasehelper, so this method also works after
			// the one-argument constructor left db null.
			db =  new Databasehelper(context);
			db.openDataBase();
			
			db.missingPlanFood(mDownSyncUserFoodsBean);
			
			db.close();
			Log.e("Commit", "Missing Food completed");
		}catch(Exception e){
			e.printStackTrace();
			Log.e("Commit", "Missing-Food Failed :  " + e);
		}
	}
	
}
