/*
 * Holds one item of a favorite meal: a food id, a measure id and a serving count, all as strings.
 * Unlike MealItemsBean it has no JSON constructor and no meal code.
 */
package com.seldabex.go.downsync.bean;

public class FavoriteMealItemBean {
	
	String FoodID;
	String MeasureID;
	String NumberOfServings;
	
	
	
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
