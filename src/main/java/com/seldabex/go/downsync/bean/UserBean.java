/*
 * Carries a downloaded user profile, including company id, body measurements, goals, macronutrient
 * ratios, gender, lactation state, BMR and unit settings. Each setter stores its argument
 * unchanged and each getter returns it, with no parsing or validation. Every field but Lactation
 * is text and reads as null until set.
 */
package com.seldabex.go.downsync.bean;

import java.io.Serializable;

public class UserBean implements Serializable  {
	
	
	
	/**
	 * Company id appears here but not in SyncUserBean, so it is lost when a profile is copied into
	 * that type.
	 */
	private String CompanyID;
	/**
	 * Weight, height and the other measurements are strings, so callers parse them before doing
	 * arithmetic.
	 */
	private String Weight;
	private String WeightGoal;
	private String Height;
	private String Goals;
	private String BirthDate;
	private String Profession;
	private String BodyType;
	private String GoalStartDate;
	private String ProteinRequirements;
	/**
	 * The three ratios are separate strings; nothing here checks that they are numeric or that
	 * they add up to any total.
	 */
	private String ProteinRatio;
	private String CarbRatio;
	private String FatRatio;
	private String Gender;
	/**
	 * Primitive boolean, so an unset value reads as false, never null, unlike the String field of
	 * the same name in SyncUserBean.
	 */
	private boolean Lactation;
	private String GoalRate;
	/**
	 * BMR is stored as given; this class computes nothing from the other fields.
	 */
	private String BMR;
	private String GeneralUnits;
	private String EnergyUnit;
	
	
	
	public String getCompanyID() {
		return CompanyID;
	}
	public void setCompanyID(String companyID) {
		CompanyID = companyID;
	}
	public String getWeight() {
		return Weight;
	}
	public void setWeight(String weight) {
		Weight = weight;
	}
	public String getWeightGoal() {
		return WeightGoal;
	}
	public void setWeightGoal(String weightGoal) {
		WeightGoal = weightGoal;
	}
	public String getHeight() {
		return Height;
	}
	public void setHeight(String height) {
		Height = height;
	}
	public String getGoals() {
		return Goals;
	}
	public void setGoals(String goals) {
		Goals = goals;
	}
	public String getBirthDate() {
		return BirthDate;
	}
	public void setBirthDate(String birthDate) {
		BirthDate = birthDate;
	}
	public String getProfession() {
		return Profession;
	}
	public void setProfession(String profession) {
		Profession = profession;
	}
	public String getBodyType() {
		return BodyType;
	}
	public void setBodyType(String bodyType) {
		BodyType = bodyType;
	}
	public String getGoalStartDate() {
		return GoalStartDate;
	}
	public void setGoalStartDate(String goalStartDate) {
		GoalStartDate = goalStartDate;
	}
	public String getProteinRequirements() {
		return ProteinRequirements;
	}
	public void setProteinRequirements(String proteinRequirements) {
		ProteinRequirements = proteinRequirements;
	}
	public String getProteinRatio() {
		return ProteinRatio;
	}
	public void setProteinRatio(String proteinRatio) {
		ProteinRatio = proteinRatio;
	}
	public String getCarbRatio() {
		return CarbRatio;
	}
	public void setCarbRatio(String carbRatio) {
		CarbRatio = carbRatio;
	}
	public String getFatRatio() {
		return FatRatio;
	}
	public void setFatRatio(String fatRatio) {
		FatRatio = fatRatio;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	/**
	 * Boolean getters use the "is" prefix, so bean-style tools see the property as lactation.
	 */
	public boolean isLactation() {
		return Lactation;
	}
	public void setLactation(boolean lactation) {
		Lactation = lactation;
	}
	public String getGoalRate() {
		return GoalRate;
	}
	public void setGoalRate(String goalRate) {
		GoalRate = goalRate;
	}
	public String getBMR() {
		return BMR;
	}
	public void setBMR(String bMR) {
		BMR = bMR;
	}
	public String getGeneralUnits() {
		return GeneralUnits;
	}
	public void setGeneralUnits(String generalUnits) {
		GeneralUnits = generalUnits;
	}
	/**
	 * Unit settings are plain text stored as given; no conversion between units happens in this
	 * class.
	 */
	public String getEnergyUnit() {
		return EnergyUnit;
	}
	public void setEnergyUnit(String energyUnit) {
		EnergyUnit = energyUnit;
	}
	
	
	

}
