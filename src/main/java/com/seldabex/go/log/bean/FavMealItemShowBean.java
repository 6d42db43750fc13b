/*
 * Holds one item of a favourite meal as six String fields, each with a plain getter and setter
 * that store and return the value unchanged, with no parsing or checks. Servings stays text, so
 * any numeric conversion has to happen wherever it is read.
 */
package com.seldabex.go.log.bean;

public class FavMealItemShowBean {
	/**
	 * Every field starts as null until its setter runs.
	 */
	private String Favorite_Meal_Items_ID;
	private String FoodKey;
	private String FoodID;
	private String MeasureID;
	private String Servings;
	private String Name;
	public String getFavorite_Meal_Items_ID() {
		return Favorite_Meal_Items_ID;
	}
	public void setFavorite_Meal_Items_ID(String favorite_Meal_Items_ID) {
		Favorite_Meal_Items_ID = favorite_Meal_Items_ID;
	}
	public String getFoodKey() {
		return FoodKey;
	}
	public void setFoodKey(String foodKey) {
		FoodKey = foodKey;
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
	public String getServings() {
		return Servings;
	}
	public void setServings(String servings) {
		Servings = servings;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
}
