/*
 * Pairs a meal code with a note read from a JSON object, using the same defaults as the meal item
 * bean: 7 for a missing code and an empty string for a missing note.
 */
package com.seldabex.go.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MealNoteBean implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	private int MealCode;
	private String MealNote;
	
	
	/**
	 * Missing keys and JSON null values both fall back to the defaults. A MealCode that is not
	 * convertible to an int throws JSONException.
	 */
	public MealNoteBean(JSONObject mSubJObject) throws JSONException {

		MealCode = mSubJObject.isNull("MealCode") ? 7 : mSubJObject
				.getInt("MealCode");

		MealNote = mSubJObject.isNull("MealNote") ? "" : mSubJObject
				.getString("MealNote");

	}


	public int getMealCode() {
		return MealCode;
	}


	public void setMealCode(int mealCode) {
		MealCode = mealCode;
	}


	public String getMealNote() {
		return MealNote;
	}


	public void setMealNote(String mealNote) {
		MealNote = mealNote;
	}

}
