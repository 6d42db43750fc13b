/*
 * Serializable holder for one exercise log entry: ids, duration, date and activity name kept as
 * strings, plus a numeric calories-per-hour rate, each read and written through a getter and
 * setter pair.
 */
package com.seldabex.go.log.bean;

import java.io.Serializable;

public class LogListExerciseBean implements Serializable{


	public String getExercise_Log_ID() {
		return Exercise_Log_ID;
	}
	public void setExercise_Log_ID(String exercise_Log_ID) {
		Exercise_Log_ID = exercise_Log_ID;
	}
	public String getExerciseID() {
		return ExerciseID;
	}
	public void setExerciseID(String exerciseID) {
		ExerciseID = exerciseID;
	}
	public String getExercise_Time_Minutes() {
		return Exercise_Time_Minutes;
	}
	public void setExercise_Time_Minutes(String exercise_Time_Minutes) {
		Exercise_Time_Minutes = exercise_Time_Minutes;
	}
	public String getLog_Date() {
		return Log_Date;
	}
	public void setLog_Date(String log_Date) {
		Log_Date = log_Date;
	}
	public String getActivityName() {
		return ActivityName;
	}
	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}
	private String Exercise_Log_ID;
	private String ExerciseID;
	/**
	 * Minutes are stored as text, so callers parse them before any arithmetic.
	 */
	private String Exercise_Time_Minutes;
	private String Log_Date;
	private String ActivityName;
	/**
	 * The only numeric field; it is 0.0 until setCaloriesPerHour is called.
	 */
	private double CaloriesPerHour;
	public double getCaloriesPerHour() {
		return CaloriesPerHour;
	}
	public void setCaloriesPerHour(double caloriesPerHour) {
		CaloriesPerHour = caloriesPerHour;
	}
	
}
