/*
 * Describes one logged meal entry: its meal id and code, one food with its measure and servings,
 * and a list of food detail beans. Every value is set through the setters, and all start as null.
 */
package com.seldabex.go.downsync.bean;

import java.io.Serializable;
import java.util.List;

public class LogDataMealBean implements Serializable {
	
	
	private String MealID;
	/**
	 * The meal code is a string here, while the meal item and note beans store it as an int.
	 */
	private String MealCode;
	
	private String FoodID;
	private String MeasureID;
	private String NumberOfServings;
	
	/**
	 * Serializing this bean also serializes this list, so both the list and its elements must be
	 * serializable for that to succeed.
	 */
	private List<DownSyncUserFoodsBean> FoodDetailsArray;
	
	
	public String getMealID() {
		return MealID;
	}
	public void setMealID(String mealID) {
		MealID = mealID;
	}
	public String getMealCode() {
		return MealCode;
	}
	public void setMealCode(String mealCode) {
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
	public List<DownSyncUserFoodsBean> getFoodDetailsArray() {
		return FoodDetailsArray;
	}
	public void setFoodDetailsArray(List<DownSyncUserFoodsBean> foodDetailsArray) {
		FoodDetailsArray = foodDetailsArray;
	}

}
