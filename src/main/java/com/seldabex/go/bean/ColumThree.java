package com.seldabex.go.bean;

/**
 * One entry of the measure wheel (the third column of the serving picker):
 * a Measure with the GramWeight of the food in it.
 */
public class ColumThree {

	private int mesureId;
	private String description;
	private double gramWeight;
	private int favCount;

	public int getMesureId() {
		return mesureId;
	}

	public void setMesureId(int mesureId) {
		this.mesureId = mesureId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getGramWeight() {
		return gramWeight;
	}

	public void setGramWeight(double gramWeight) {
		this.gramWeight = gramWeight;
	}

	public void setFavCount(int favCount) {
		this.favCount = favCount;
	}

}
