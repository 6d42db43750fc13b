/*
 * Holds one downloaded weight value and its log date, keeping only the first ten characters of the
 * date.
 */
package com.seldabex.go.downsync.bean;

import android.util.Log;

public class DownSyncWeightBean {

	private String Value;
	private String LogDate;

	public String getLogDate() {
		return LogDate;
	}

	public void setLogDate(String logDate) {
		// A 19-character value keeps its first 10. Shorter input throws
		// StringIndexOutOfBoundsException, and null throws NullPointerException.
		String onlyDate = logDate.substring(0, 10);
		Log.d("log_tag","DownSyncWeightBean onlyDate : " + onlyDate);
		LogDate = onlyDate;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

}
