/*
 * Holds one favourite-meal item as four String fields, with plain getters and setters and no
 * validation.
 */
package com.seldabex.go.upsync.bean;

public class FavoritesMealItenSyncBean {
	

	private String MealID;
	public String getMealID() {
		return MealID;
	}
	public void setMealID(String mealID) {
		MealID = mealID;
	}
	public String getGoMealID() {
		return goMealID;
	}
	public void setGoMealID(String goMealID) {
		this.goMealID = goMealID;
	}
	/**
	 * A second meal identifier kept beside MealID; the two are set and read independently, and
	 * nothing here links or compares them.
	 */
	private String goMealID;
	private String FoodID;
	private String MeasureID;
	private String ServingSize;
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
	public String getServingSize() {
		return ServingSize;
	}
	public void setServingSize(String servingSize) {
		ServingSize = servingSize;
	}
}
