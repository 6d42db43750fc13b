/*
 * Holds one food entry of a meal read from a JSON object: the constructor copies four fields out
 * of the object once, and the setters may change them afterwards. It is Serializable, so it can be
 * passed whole wherever Java serialization is used.
 */
package com.seldabex.go.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MealItemsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int MealCode;
	private String FoodID;
	private String MeasureID;
	private String NumberOfServings;

	/**
	 * Each key that is missing or JSON null gets a default: 7 for MealCode and an empty string for
	 * the others. A present MealCode that cannot be read as an int makes getInt throw
	 * JSONException.
	 */
	public MealItemsBean(JSONObject mSubJObject) throws JSONException {

		MealCode = mSubJObject.isNull("MealCode") ? 7 : mSubJObject
				.getInt("MealCode");

		FoodID = mSubJObject.isNull("FoodID") ? "" : mSubJObject
				.getString("FoodID");

		MeasureID = mSubJObject.isNull("MeasureID") ? "" : mSubJObject
				.getString("MeasureID");
		// The serving count is kept as text exactly as read, not parsed to a number.
		NumberOfServings = mSubJObject.isNull("NumberOfServings") ? ""
				: mSubJObject.getString("NumberOfServings");

	}

	public int getMealCode() {
		return MealCode;
	}

	public void setMealCode(int mealCode) {
		MealCode = mealCode;
	}

	public String getFoodID() {
		return FoodID;
	}

	public void setFoodID(String foodID) {
		FoodID = foodID;
	}

	public String getMeasureID() {
		return MeasureID;
	}

	public void setMeasureID(String measureID) {
		MeasureID = measureID;
	}

	public String getNumberOfServings() {
		return NumberOfServings;
	}

	public void setNumberOfServings(String numberOfServings) {
		NumberOfServings = numberOfServings;
	}

}
