/*
 * Carries one exercise log entry: an exercise id, a date kept as a string, and a duration.
 */
package com.seldabex.go.downsync.bean;

public class ExerciseLogBean {
	
	
	/**
	 * These fields have no access modifier, so other classes in this package can read and write
	 * them directly.
	 */
	double ExerciseID;
	String ExerciseDate;
	double Duration;
	
	
	
	public double getExerciseID() {
		return ExerciseID;
	}
	public void setExerciseID(double exerciseID) {
		ExerciseID = exerciseID;
	}
	public String getExerciseDate() {
		return ExerciseDate;
	}
	public void setExerciseDate(String exerciseDate) {
		ExerciseDate = exerciseDate;
	}
	public double getDuration() {
		return Duration;
	}
	public void setDuration(double duration) {
		Duration = duration;
	}
	
	
	
	

}
