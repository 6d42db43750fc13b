/*
 * Holds one food as a set of String fields with getters and setters. Numbers such as calories,
 * grams and ids are kept as text, so callers parse them, and nothing here validates them.
 */
package com.seldabex.go.log.bean;

import java.io.Serializable;

/**
 * One food of the food lists (a row of the Food table, plus the FoodMeasure
 * MeasureID and GramWeight of the exchange foods).
 */
public class AllFoodsBean implements Serializable {

	/**
	 * A fixed id keeps Java serialization of this bean compatible across builds as long as its
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is null until it is set, since none has a default.
	 */
	private String ServingSize;
	private String FoodID;
	private String FoodName;
	/**
	 * Calories, Fat, Carbohydrates and Protein are plain text, so a value such as "12.5" must be
	 * parsed by whoever reads it.
	 */
	private String Calories;
	private String Fat;
	private String Carbohydrates;
	private String Protein;
	private String FoodKey;
	private String UserID;
	private String FoodPK;
	private String MeasureID;
	private String GramWeight;

	public String getServingSize() {
		return ServingSize;
	}

	public void setServingSize(String servingSize) {
		ServingSize = servingSize;
	}

	public void setFoodID(String foodID) {
		FoodID = foodID;
	}

	public String getFoodName() {
		return FoodName;
	}

	public void setFoodName(String foodName) {
		FoodName = foodName;
	}

	public String getCalories() {
		return Calories;
	}

	public void setCalories(String calories) {
		Calories = calories;
	}

	public String getFat() {
		return Fat;
	}

	public void setFat(String fat) {
		Fat = fat;
	}

	public String getCarbohydrates() {
		return Carbohydrates;
	}

	public void setCarbohydrates(String carbohydrates) {
		Carbohydrates = carbohydrates;
	}

	public String getProtein() {
		return Protein;
	}

	public void setProtein(String protein) {
		Protein = protein;
	}

	public String getFoodKey() {
		return FoodKey;
	}

	public void setFoodKey(String foodKey) {
		FoodKey = foodKey;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public void setFoodPK(String foodPK) {
		FoodPK = foodPK;
	}

	public String getMeasureID() {
		return MeasureID;
	}

	public void setMeasureID(String measureID) {
		MeasureID = measureID;
	}

	public String getGramWeight() {
		return GramWeight;
	}

	public void setGramWeight(String gramWeight) {
		GramWeight = gramWeight;
	}

}
