/*
 * Holds one meal item to save as five String fields, with plain getters and setters that store
 * values unchanged.
 */
package com.seldabex.go.upsync.bean;

public class SaveMealItemsBean {

	
	private String MealID;
	public String getMealID() {
		return MealID;
	}
	public void setMealID(String mealID) {
		MealID = mealID;
	}
	private String FoodID;
	private String MealCode;
	public String getMealCode() {
		return MealCode;
	}
	public void setMealCode(String mealCode) {
		MealCode = mealCode;
	}
	private String MeasureID;
	/**
	 * Text here, unlike the double in LogListBean, so copying a count between them needs parsing
	 * or formatting.
	 */
	private String NumberOfServings;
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
