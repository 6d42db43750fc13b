/*
 * Groups one planned meal: its id, name and type, a check flag, and two lists holding MealNoteBean
 * and MealItemsBean objects. It has no parsing of its own, so callers build it empty and fill it
 * through the setters.
 */
package com.seldabex.go.bean;

import java.io.Serializable;
import java.util.List;

public class UserPlannedMealBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String MealID;
	private String MealName;
	private String MealTypeID;
	private boolean checkFalg;
	/**
	 * This list is reached through getMealNoteArray and setMealNoteArray, not through accessors
	 * named after the field.
	 */
	private List<MealNoteBean> MealNote;

	private List<MealItemsBean> mealIremArray;

	public List<MealNoteBean> getMealNoteArray() {
		return MealNote;
	}

	/**
	 * The given list is stored as is, so later changes the caller makes to it show through this
	 * bean.
	 */
	public void setMealNoteArray(List<MealNoteBean> mealNote) {
		MealNote = mealNote;
	}

	/**
	 * Every field starts as null, or false for the flag, until its setter is called, so callers
	 * must check the lists for null before looping over them.
	 */
	public UserPlannedMealBean() {

	}

	public boolean isCheckFalg() {
		return checkFalg;
	}

	public void setCheckFalg(boolean checkFalg) {
		this.checkFalg = checkFalg;
	}

	public List<MealItemsBean> getMealIremArray() {
		return mealIremArray;
	}

	public void setMealIremArray(List<MealItemsBean> mealIremArray) {
		this.mealIremArray = mealIremArray;
	}

	public String getMealID() {
		return MealID;
	}

	public void setMealID(String mealID) {
		MealID = mealID;
	}

	public String getMealName() {
		return MealName;
	}

	public void setMealName(String mealName) {
		MealName = mealName;
	}

	public String getMealTypeID() {
		return MealTypeID;
	}

	public void setMealTypeID(String mealTypeID) {
		MealTypeID = mealTypeID;
	}

}
