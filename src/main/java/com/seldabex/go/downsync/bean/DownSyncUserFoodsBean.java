/*
 * Holds one food record with its identifiers, name, nutrient amounts, serving data and measure
 * details. Every field but ScannedFood is a string stored as given. The one getter with logic is
 * getServingSize, which replaces a zero or negative serving size with "1" and writes that back
 * into the field. Each other getter returns its field unchanged, and unset strings read as null.
 */
package com.seldabex.go.downsync.bean;

import java.io.Serializable;

public class DownSyncUserFoodsBean implements Serializable {

	/**
	 * The only boolean field; it is false until setScannedFood is called.
	 */
	private boolean ScannedFood;
	private String UPCA;
	private String FactualID;

	/**
	 * Keys and ids below are kept as text, so comparisons between them are string comparisons.
	 */
	private String FoodKey;
	private String FoodID;
	private String CategoryID;
	private String CompanyID;
	private String UserID;
	private String Name;
	/**
	 * Nutrient amounts from here down are strings; this class never converts or range-checks them,
	 * so callers parse each one they use.
	 */
	private String Calories;
	private String Fat;
	private String Sodium;
	private String Carbohydrates;
	private String SaturatedFat;
	private String Cholesterol;
	private String Protein;
	private String Fiber;
	private String Sugars;
	private String Pot;
	private String A;
	private String Thi;
	private String Rib;
	private String Nia;
	private String B6;
	private String B12;
	private String Fol;
	private String C;
	private String Calc;
	private String Iron;
	private String Mag;
	private String Zn;
	/**
	 * Written unchanged by setServingSize but may be rewritten by getServingSize.
	 */
	private String ServingSize;
	private String FoodTags;
	/**
	 * Stored like the other text fields, with no parsing.
	 */
	private String Frequency;

	private String Alcohol;
	private String Folate;

	private String Transfat;

	private String E;
	private String D;
	private String ParentGroupID;
	/**
	 * The measure fields below are plain text with no link enforced between them.
	 */
	private String MeasureDescription;
	private String GramWeight;
	private String MeasureID;

	public boolean isScannedFood() {
		return ScannedFood;
	}

	public void setScannedFood(boolean scannedFood) {
		ScannedFood = scannedFood;
	}

	public String getMeasureDescription() {
		return MeasureDescription;
	}

	public void setMeasureDescription(String measureDescription) {
		MeasureDescription = measureDescription;
	}

	public String getUPCA() {
		return UPCA;
	}

	public void setUPCA(String uPCA) {
		UPCA = uPCA;
	}

	public String getFactualID() {
		return FactualID;
	}

	public void setFactualID(String factualID) {
		FactualID = factualID;
	}

	public String getFoodKey() {
		return FoodKey;
	}

	public void setFoodKey(String foodKey) {
		FoodKey = foodKey;
	}

	public String getFoodID() {
		return FoodID;
	}

	public void setFoodID(String foodID) {
		FoodID = foodID;
	}

	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	public String getCompanyID() {
		return CompanyID;
	}

	public void setCompanyID(String companyID) {
		CompanyID = companyID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCalories() {
		return Calories;
	}

	public void setCalories(String calories) {
		Calories = calories;
	}

	public String getFat() {
		return Fat;
	}

	public void setFat(String fat) {
		Fat = fat;
	}

	public String getSodium() {
		return Sodium;
	}

	public void setSodium(String sodium) {
		Sodium = sodium;
	}

	public String getCarbohydrates() {
		return Carbohydrates;
	}

	public void setCarbohydrates(String carbohydrates) {
		Carbohydrates = carbohydrates;
	}

	public String getSaturatedFat() {
		return SaturatedFat;
	}

	public void setSaturatedFat(String saturatedFat) {
		SaturatedFat = saturatedFat;
	}

	public String getCholesterol() {
		return Cholesterol;
	}

	public void setCholesterol(String cholesterol) {
		Cholesterol = cholesterol;
	}

	public String getProtein() {
		return Protein;
	}

	public void setProtein(String protein) {
		Protein = protein;
	}

	public String getFiber() {
		return Fiber;
	}

	public void setFiber(String fiber) {
		Fiber = fiber;
	}

	public String getSugars() {
		return Sugars;
	}

	public void setSugars(String sugars) {
		Sugars = sugars;
	}

	public String getPot() {
		return Pot;
	}

	public void setPot(String pot) {
		Pot = pot;
	}

	public String getA() {
		return A;
	}

	public void setA(String a) {
		A = a;
	}

	public String getThi() {
		return Thi;
	}

	public void setThi(String thi) {
		Thi = thi;
	}

	public String getRib() {
		return Rib;
	}

	public void setRib(String rib) {
		Rib = rib;
	}

	public String getNia() {
		return Nia;
	}

	public void setNia(String nia) {
		Nia = nia;
	}

	public String getB6() {
		return B6;
	}

	public void setB6(String b6) {
		B6 = b6;
	}

	public String getB12() {
		return B12;
	}

	public void setB12(String b12) {
		B12 = b12;
	}

	public String getFol() {
		return Fol;
	}

	public void setFol(String fol) {
		Fol = fol;
	}

	public String getC() {
		return C;
	}

	public void setC(String c) {
		C = c;
	}

	public String getCalc() {
		return Calc;
	}

	public void setCalc(String calc) {
		Calc = calc;
	}

	public String getIron() {
		return Iron;
	}

	public void setIron(String iron) {
		Iron = iron;
	}

	public String getMag() {
		return Mag;
	}

	public void setMag(String mag) {
		Mag = mag;
	}

	public String getZn() {
		return Zn;
	}

	public void setZn(String zn) {
		Zn = zn;
	}

	/**
	 * Example: a stored "0" or "-2.5" parses to a value at or below zero, so the field becomes "1"
	 * and "1" is returned; "0.5" comes back unchanged.
	 */
	public String getServingSize() {
		// A non-positive serving size falls back to one serving
		if (ServingSize != null) {
			// Text that is not a number, such as "abc", makes parseDouble throw
			// NumberFormatException to the caller. "NaN" parses but fails the comparison, so it is
			// returned unchanged.
			if (Double.parseDouble(ServingSize) <= 0.00) {
				// The field itself is overwritten, so later reads and any serialized copy see "1",
				// not the original value.
				ServingSize = "1";
			}
		}
		return ServingSize;
	}

	/**
	 * Stores the value with no check; the fallback to one serving happens only on read.
	 */
	public void setServingSize(String servingSize) {
		ServingSize = servingSize;
	}

	public String getFoodTags() {
		return FoodTags;
	}

	public void setFoodTags(String foodTags) {
		FoodTags = foodTags;
	}

	public String getFrequency() {
		return Frequency;
	}

	public void setFrequency(String frequency) {
		Frequency = frequency;
	}

	public String getAlcohol() {
		return Alcohol;
	}

	public void setAlcohol(String alcohol) {
		Alcohol = alcohol;
	}

	public String getFolate() {
		return Folate;
	}

	public void setFolate(String folate) {
		Folate = folate;
	}

	public String getTransfat() {
		return Transfat;
	}

	public void setTransfat(String transfat) {
		Transfat = transfat;
	}

	public String getE() {
		return E;
	}

	public void setE(String e) {
		E = e;
	}

	public String getD() {
		return D;
	}

	public void setD(String d) {
		D = d;
	}

	/**
	 * The remaining getters return their fields exactly as stored, with none of the serving-size
	 * fallback.
	 */
	public String getParentGroupID() {
		return ParentGroupID;
	}

	public void setParentGroupID(String parentGroupID) {
		ParentGroupID = parentGroupID;
	}

	public String getMeasureID() {
		return MeasureID;
	}

	public void setMeasureID(String measureID) {
		MeasureID = measureID;
	}

	/**
	 * Gram weight stays a string; a caller doing arithmetic with it must parse it.
	 */
	public String getGramWeight() {
		return GramWeight;
	}

	public void setGramWeight(String gramWeight) {
		GramWeight = gramWeight;
	}

}
