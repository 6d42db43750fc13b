/*
 * Holds one grocery list row as four text fields and a check flag, with plain getters and setters
 * that neither convert nor validate anything.
 */
package com.seldabex.go.grocery.bean;

/**
 * One item of the grocery list, with the name of its category.
 */
public class CategoryItemsBean {

	private String CategoryName;
	/**
	 * The number of servings is kept as text, so a reader has to parse it, and nothing here checks
	 * that it is numeric.
	 */
	private String NumberOfServings;
	private String Description;
	private String FoodName;
	/**
	 * This is false until setCheck is called, because a new object's boolean fields start false.
	 */
	private boolean check;

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getNumberOfServings() {
		return NumberOfServings;
	}

	public void setNumberOfServings(String numberOfServings) {
		NumberOfServings = numberOfServings;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getFoodName() {
		return FoodName;
	}

	public void setFoodName(String foodName) {
		FoodName = foodName;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
