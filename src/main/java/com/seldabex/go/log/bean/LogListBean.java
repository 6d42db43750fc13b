/*
 * Carries one logged food entry: meal and food identifiers, the meal date, a serving count,
 * weights and four nutrient values, each behind a plain getter and setter with no checks.
 * Implementing Serializable lets the whole entry be written with Java serialization, and every
 * field is a String or a primitive, which serialization handles directly.
 */
package com.seldabex.go.log.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a field changes it and stops older serialized copies from reading back.
 */
public class LogListBean implements Serializable{

	private String MealID;
	private String MealDate;
	private String Food_Log_Items;
	/**
	 * An int, unlike the String meal code in SaveMealItemsBean, so an unset code reads as 0.
	 */
	private int MealCode;
	private String FoodKey;
	private String FoodID;
	private String MeasureID;
	/**
	 * Unset numeric fields read as 0.0, which cannot be told apart from a real zero.
	 */
	private double NumberOfServings;

	private double Calories;
	private double Carbohydrates;
	private double Protein;
	private double Fat;
	
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	private String Name;

	public double getFat() {
		return Fat;
	}
	public void setFat(double fat) {
		Fat = fat;
	}
	
	public String getMealID() {
		return MealID;
	}
	public void setMealID(String mealID) {
		MealID = mealID;
	}
	public String getMealDate() {
		return MealDate;
	}
	public void setMealDate(String mealDate) {
		MealDate = mealDate;
	}
	public String getFood_Log_Items() {
		return Food_Log_Items;
	}
	public void setFood_Log_Items(String food_Log_Items) {
		Food_Log_Items = food_Log_Items;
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
	public double getNumberOfServings() {
		return NumberOfServings;
	}
	public void setNumberOfServings(double numberOfServings) {
		NumberOfServings = numberOfServings;
	}
	public String getFoodKey() {
		return FoodKey;
	}
	public void setFoodKey(String foodKey) {
		FoodKey = foodKey;
	}
	public double getCalories() {
		return Calories;
	}
	public void setCalories(double calories) {
		Calories = calories;
	}
	public double getCarbohydrates() {
		return Carbohydrates;
	}
	public void setCarbohydrates(double carbohydrates) {
		Carbohydrates = carbohydrates;
	}
	public double getProtein() {
		return Protein;
	}
	public void setProtein(double protein) {
		Protein = protein;
	}
	public double getGramWeight() {
		return GramWeight;
	}
	public void setGramWeight(double gramWeight) {
		GramWeight = gramWeight;
	}
	private double GramWeight;

	public double getServingSize() {
		return ServingSize;
	}

	public void setServingSize(double servingSize) {
		ServingSize = servingSize;
	}

	private double ServingSize;
	
}
