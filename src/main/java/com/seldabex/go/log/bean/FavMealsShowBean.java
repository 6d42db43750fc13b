/*
 * Groups a favourite meal's ID and name with a list of its item beans; the fields are
 * package-private.
 */
package com.seldabex.go.log.bean;

import java.util.ArrayList;
import java.util.List;

public class FavMealsShowBean {
	
	
	String MealFavoriteID;
	String MealFavoriteName;
	/**
	 * Starts as an empty list rather than null; the getter returns this same list, so changes to
	 * it alter the bean, and the setter replaces the reference.
	 */
	List<FavMealItemShowBean> mFavMealItemArray=new ArrayList<FavMealItemShowBean>();
	public List<FavMealItemShowBean> getmFavMealItemArray() {
		return mFavMealItemArray;
	}
	public void setmFavMealItemArray(List<FavMealItemShowBean> mFavMealItemArray) {
		this.mFavMealItemArray = mFavMealItemArray;
	}
	public String getMealFavoriteID() {
		return MealFavoriteID;
	}
	public void setMealFavoriteID(String mealFavoriteID) {
		MealFavoriteID = mealFavoriteID;
	}
	public String getMealFavoriteName() {
		return MealFavoriteName;
	}
	public void setMealFavoriteName(String mealFavoriteName) {
		MealFavoriteName = mealFavoriteName;
	}
	
	
}
