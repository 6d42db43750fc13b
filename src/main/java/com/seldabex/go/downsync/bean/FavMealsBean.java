/*
 * Holds the id and name of one favorite meal, both kept as strings.
 */
package com.seldabex.go.downsync.bean;

public class FavMealsBean {
	
	String MealFavoriteID;
	String MealFavoriteName;
	
	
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
