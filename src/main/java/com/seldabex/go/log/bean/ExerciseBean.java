/*
 * Holds one exercise's id, name and hourly calorie rate, with plain getters and setters.
 */
package com.seldabex.go.log.bean;

import java.io.Serializable;

/**
 * One exercise of the Exercises table (ExerciseID, ActivityName,
 * CaloriesPerHour).
 */
public class ExerciseBean implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private double ExerciseID;
	private String ExcName;
	private double CaloriesPerHour;

	public double getExerciseID() {
		return ExerciseID;
	}

	public void setExerciseID(double exerciseID) {
		ExerciseID = exerciseID;
	}

	public String getExcName() {
		return ExcName;
	}

	public void setExcName(String excName) {
		ExcName = excName;
	}

	public double getCaloriesPerHour() {
		return CaloriesPerHour;
	}

	public void setCaloriesPerHour(double caloriesPerHour) {
		CaloriesPerHour = caloriesPerHour;
	}

}
