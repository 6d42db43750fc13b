/*
 * Holds one logged weight entry: a weight, a raw date string, a short display date derived from
 * it, a deleted flag, an entry type and a group id. Setting logtime also recomputes logtime2, so
 * the two stay in step.
 */
package com.seldabex.go.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class GraphBean implements Serializable {

	private double weight;
	private String logtime;
	private String logtime2;
	private int deleted;
	private int entry_type;
	private int grpId;

	public int getGrpId() {
		return grpId;
	}

	public void setGrpId(int grpId) {
		this.grpId = grpId;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public String getLogtime() {
		return logtime;
	}

	public void setLogtime(String logtime) {
		this.logtime = logtime;
		// Derives the display form from the same input; if parsing fails, logtime2 keeps whatever
		// it held before.
		setLogtime2(logtime);
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getEntry_type() {
		return entry_type;
	}

	public void setEntry_type(int entry_type) {
		this.entry_type = entry_type;
	}

	public String getLogtime2() {
		return logtime2;
	}

	// Stores the "yyyy-MM-dd" date in its short display form, e.g. "Jan 05".
	public void setLogtime2(String logtime2) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// MMM follows the default locale, so the month abbreviation changes with the device
		// language.
		SimpleDateFormat df2 = new SimpleDateFormat("MMM dd");
		try {
			// Parsing is lenient by default, so month 13 rolls into January of the next year
			// instead of failing.
			this.logtime2 = df2.format(df.parse(logtime2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

}
