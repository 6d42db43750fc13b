/*
 * Groups the food entries logged for one meal under that meal's id and date, held as text.
 */
package com.seldabex.go.downsync.bean;

import java.io.Serializable;
import java.util.List;

public class LogDataBean implements Serializable{
	
	
	private String MealID;
	private String MealDate;
	/**
	 * The list is stored and returned by reference, so changes made through the getter show in
	 * this bean.
	 */
	private List<LogDataMealBean> FoodsArray;
	
	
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
	public List<LogDataMealBean> getFoodsArray() {
		return FoodsArray;
	}
	public void setFoodsArray(List<LogDataMealBean> foodsArray) {
		FoodsArray = foodsArray;
	}

}
