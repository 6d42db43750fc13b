package com.meldato;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.apicall.SaveUPCwebservice;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * A custom food of the user: task_mode "Add Food" adds one, "View" (with
 * FoodKey) shows and edits one, "Add Food To Log" (with MyDateMilies,
 * MealCode, SEPARATE, PlanMealID) finds the food of a typed barcode, or adds
 * it, and logs it into that meal of that day.
 *
 * A new food is stored with a new local key (getMinID, <= 0) and FoodID -100,
 * as the up sync expects of local custom foods; it is then sent with
 * SaveFoodNew ("Add_SaveFood"), which gives it the server key, and a food with
 * a barcode is sent to the scanner web service ("SaveUPC", "SaveUPC_food").
 * Without a network the food stays local and the next up sync sends it.
 */
public class AddCustomFoodActivity extends ContainerActivity implements
		View.OnClickListener {

	private static final String MODE_ADD_FOOD = "Add Food";
	private static final String MODE_VIEW = "View";
	private static final String MODE_ADD_FOOD_TO_LOG = "Add Food To Log";

	// Nutrition is entered per ServingSize units of the measure; with a
	// GramWeight of 100 a serving of the measure counts Calories/ServingSize.
	private static final String CUSTOM_GRAM_WEIGHT = "100";

	private Context context;
	private Databasehelper db;

	private String taskMode = MODE_ADD_FOOD;
	private String foodKey = null;
	private String oldBarcode = "";
	private long timeMyLog = 0;
	private String mealCode = "0";
	private int separate = 0;
	private String planMealID = "0";

	private TextView textViewTitle;
	private Button buttonBack, buttonFind, buttonSave, buttonAddToLog;
	private EditText editTextBarcode, editTextName, editTextServingSize,
			editTextCalories, editTextProtein, editTextCarbs, editTextFat,
			editTextServings;
	private Spinner spinnerCategory, spinnerMeasure;
	private LinearLayout layoutServings;

	private List<String> categoryIDs = new ArrayList<String>();
	private List<String> categoryNames = new ArrayList<String>();
	private List<String> measureIDs = new ArrayList<String>();
	private List<String> measureNames = new ArrayList<String>();
	private ArrayAdapter<String> measureAdapter;

	// the local key sent with SaveFoodNew, until its reply comes
	private String pendingGoID = null;
	private boolean uploadBarcode = false;
	private double servingsToLog = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_add_custom_food,
				containerLayout);
		context = this;

		db = new Databasehelper(context);
		db.openDataBase();

		try {
			if (getIntent().getStringExtra("task_mode") != null) {
				taskMode = getIntent().getStringExtra("task_mode");
			}
			foodKey = getIntent().getStringExtra("FoodKey");
			timeMyLog = getIntent().getLongExtra("MyDateMilies", 0);
			if (getIntent().getStringExtra("MealCode") != null) {
				mealCode = getIntent().getStringExtra("MealCode");
			}
			separate = getIntent().getIntExtra("SEPARATE", 0);
			if (getIntent().getStringExtra("PlanMealID") != null) {
				planMealID = getIntent().getStringExtra("PlanMealID");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (MODE_ADD_FOOD_TO_LOG.equals(taskMode)) {
			imageViewLog.setImageResource(R.drawable.tab_my_log_act);
		} else {
			imageViewSetting.setImageResource(R.drawable.tab_settings_act);
		}
		initControls();
	}

	private void initControls() {
		textViewTitle = (TextView) findViewById(R.id.textViewCustomFoodTitle);
		buttonBack = (Button) findViewById(R.id.buttonCustomFoodBack);
		buttonFind = (Button) findViewById(R.id.buttonFindBarcode);
		buttonSave = (Button) findViewById(R.id.buttonSaveFood);
		buttonAddToLog = (Button) findViewById(R.id.buttonAddToLog);
		editTextBarcode = (EditText) findViewById(R.id.editTextBarcode);
		editTextName = (EditText) findViewById(R.id.editTextFoodName);
		editTextServingSize = (EditText) findViewById(R.id.editTextServingSize);
		editTextCalories = (EditText) findViewById(R.id.editTextCalories);
		editTextProtein = (EditText) findViewById(R.id.editTextProtein);
		editTextCarbs = (EditText) findViewById(R.id.editTextCarbs);
		editTextFat = (EditText) findViewById(R.id.editTextFat);
		editTextServings = (EditText) findViewById(R.id.editTextServings);
		spinnerCategory = (Spinner) findViewById(R.id.spinnerCategory);
		spinnerMeasure = (Spinner) findViewById(R.id.spinnerMeasure);
		layoutServings = (LinearLayout) findViewById(R.id.layoutServings);

		buttonBack.setOnClickListener(this);
		buttonFind.setOnClickListener(this);
		buttonSave.setOnClickListener(this);
		buttonAddToLog.setOnClickListener(this);

		fillSpinners();

		if (MODE_ADD_FOOD_TO_LOG.equals(taskMode)) {
			textViewTitle.setText("Add Food To Log");
			buttonSave.setVisibility(View.GONE);
		} else {
			buttonFind.setVisibility(View.GONE);
			layoutServings.setVisibility(View.GONE);
			buttonAddToLog.setVisibility(View.GONE);
			if (MODE_VIEW.equals(taskMode)) {
				textViewTitle.setText("Custom Food");
				buttonSave.setText("Save Changes");
				if (foodKey == null || !showFood(foodKey)) {
					Toast.makeText(context, "This food could not be found",
							Toast.LENGTH_SHORT).show();
					IS_NEW_ACTIVITY = true;
					finish();
				}
			} else {
				textViewTitle.setText("Add Custom Food");
			}
		}
	}

	private void fillSpinners() {
		Cursor c = db.getSpinnerCategiries();
		if (c != null) {
			if (c.getCount() != 0 && c.moveToFirst()) {
				do {
					categoryIDs.add(c.getString(c.getColumnIndex("CategoryID")));
					categoryNames.add(c.getString(c.getColumnIndex("Name")));
				} while (c.moveToNext());
			}
			c.close();
		}
		ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(
				context, android.R.layout.simple_spinner_item, categoryNames);
		categoryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCategory.setAdapter(categoryAdapter);

		c = db.getSpinnerMeasure();
		if (c != null) {
			if (c.getCount() != 0 && c.moveToFirst()) {
				do {
					measureIDs.add(c.getString(c.getColumnIndex("MeasureID")));
					measureNames.add(c.getString(c.getColumnIndex("Description")));
				} while (c.moveToNext());
			}
			c.close();
		}
		measureAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, measureNames);
		measureAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMeasure.setAdapter(measureAdapter);
	}

	/** Shows the food of this key in the form; false if there is none */
	private boolean showFood(String key) {
		Cursor c = null;
		try {
			c = db.GetFoodDetails(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c == null) {
			return false;
		}
		if (c.getCount() == 0 || !c.moveToFirst()) {
			c.close();
			return false;
		}
		foodKey = c.getString(c.getColumnIndex("FoodKey"));
		editTextName.setText(text(c.getString(c.getColumnIndex("Name"))));
		editTextServingSize.setText(number(c.getString(c
				.getColumnIndex("ServingSize"))));
		editTextCalories.setText(number(c.getString(c.getColumnIndex("Calories"))));
		editTextProtein.setText(number(c.getString(c.getColumnIndex("Protein"))));
		editTextCarbs.setText(number(c.getString(c
				.getColumnIndex("Carbohydrates"))));
		editTextFat.setText(number(c.getString(c.getColumnIndex("Fat"))));
		oldBarcode = text(c.getString(c.getColumnIndex("UPCA")));
		editTextBarcode.setText(oldBarcode);
		// a category the list lacks is kept as it is
		String categoryID = c.getString(c.getColumnIndex("CategoryID"));
		if (categoryID != null && indexOf(categoryIDs, categoryID) < 0) {
			categoryIDs.add(categoryID);
			categoryNames.add("Category " + number(categoryID));
			((ArrayAdapter<?>) spinnerCategory.getAdapter())
					.notifyDataSetChanged();
		}
		select(spinnerCategory, categoryIDs, categoryID);
		c.close();

		c = db.GetFoodMeasure(foodKey);
		if (c != null) {
			if (c.getCount() != 0 && c.moveToFirst()) {
				String measureID = c.getString(c.getColumnIndex("MeasureID"));
				if (indexOf(measureIDs, measureID) < 0) {
					measureIDs.add(measureID);
					measureNames.add(c.getString(c.getColumnIndex("Description")));
					measureAdapter.notifyDataSetChanged();
				}
				select(spinnerMeasure, measureIDs, measureID);
			}
			c.close();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == buttonBack) {
			IS_NEW_ACTIVITY = true;
			finish();
		} else if (v == buttonFind) {
			hideKeyboard();
			String barcode = editTextBarcode.getText().toString().trim();
			if (barcode.length() == 0) {
				Toast.makeText(context, "Please enter the barcode",
						Toast.LENGTH_SHORT).show();
				return;
			}
			String key = findFoodByBarcode(barcode);
			if (key != null) {
				showFood(key);
			} else {
				foodKey = null;
				Toast.makeText(context,
						"No food has this barcode yet: enter the food and add it to the log",
						Toast.LENGTH_LONG).show();
			}
		} else if (v == buttonSave) {
			hideKeyboard();
			saveFood();
		} else if (v == buttonAddToLog) {
			hideKeyboard();
			addFoodToLog();
		}
	}

	/** "Add Food" and "View": stores the food, then sends it */
	private void saveFood() {
		if (!isFormValid()) {
			return;
		}
		String barcode = editTextBarcode.getText().toString().trim();
		if (barcode.length() > 0) {
			String owner = findFoodByBarcode(barcode);
			if (owner != null && !number(owner).equals(number(foodKey))) {
				Toast.makeText(context,
						"This barcode already belongs to another food",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		try {
			if (MODE_VIEW.equals(taskMode)) {
				updateFood(barcode);
				uploadBarcode = barcode.length() > 0
						&& !barcode.equals(oldBarcode);
			} else {
				foodKey = addFood(barcode);
				uploadBarcode = barcode.length() > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "The food could not be saved",
					Toast.LENGTH_SHORT).show();
			return;
		}
		sendFood();
	}

	/**
	 * "Add Food To Log": logs the food of the barcode, or first adds (and
	 * sends) the food entered in the form.
	 */
	private void addFoodToLog() {
		String barcode = editTextBarcode.getText().toString().trim();
		if (barcode.length() == 0) {
			Toast.makeText(context, "Please enter the barcode",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Double servings = readNumber(editTextServings, "1", "servings");
		if (servings == null) {
			return;
		}
		if (servings <= 0) {
			Toast.makeText(context, "Please enter the servings",
					Toast.LENGTH_SHORT).show();
			return;
		}
		servingsToLog = servings;

		String key = findFoodByBarcode(barcode);
		if (key != null) {
			foodKey = key;
			uploadBarcode = false;
			onFoodSent();
			return;
		}
		if (!isFormValid()) {
			return;
		}
		try {
			foodKey = addFood(barcode);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "The food could not be saved",
					Toast.LENGTH_SHORT).show();
			return;
		}
		uploadBarcode = true;
		sendFood();
	}

	private boolean isFormValid() {
		if (editTextName.getText().toString().trim().length() == 0) {
			Toast.makeText(context, "Please enter the food name",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (editTextCalories.getText().toString().trim().length() == 0) {
			Toast.makeText(context, "Please enter the calories",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (measureIDs.isEmpty()) {
			Toast.makeText(context, "No measure to choose",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		Double servingSize = readNumber(editTextServingSize, "1", "serving size");
		if (servingSize == null) {
			return false;
		}
		if (servingSize <= 0) {
			Toast.makeText(context, "Please enter the serving size",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return readNumber(editTextCalories, "0", "calories") != null
				&& readNumber(editTextProtein, "0", "protein") != null
				&& readNumber(editTextCarbs, "0", "carbohydrates") != null
				&& readNumber(editTextFat, "0", "fat") != null;
	}

	/** Stores a new custom food with a new local key; returns the key */
	private String addFood(String barcode) {
		String key = String.valueOf(db.getMinID());

		DownSyncUserFoodsBean mBean = new DownSyncUserFoodsBean();
		mBean.setFoodKey(key);
		mBean.setFoodID("-100");
		mBean.setUserID(pref.getString("UserID", "0"));
		mBean.setCompanyID("100");
		mBean.setFrequency("1");
		mBean.setUPCA(barcode);
		mBean.setFactualID("");
		mBean.setSodium("0");
		mBean.setSaturatedFat("0");
		mBean.setCholesterol("0");
		mBean.setFiber("0");
		mBean.setSugars("0");
		mBean.setPot("0");
		mBean.setA("0");
		mBean.setThi("0");
		mBean.setRib("0");
		mBean.setNia("0");
		mBean.setB6("0");
		mBean.setB12("0");
		mBean.setFol("0");
		mBean.setC("0");
		mBean.setCalc("0");
		mBean.setIron("0");
		mBean.setMag("0");
		mBean.setZn("0");
		mBean.setTransfat("0");
		mBean.setE("0");
		mBean.setD("0");
		mBean.setFolate("0");
		setFormValues(mBean);

		db.AddFood(mBean);
		db.AddFoodMeasure(key, selectedMeasureID(), CUSTOM_GRAM_WEIGHT);
		Log.i("log_tag", "custom food added, FoodKey = " + key);
		return key;
	}

	/** Stores the changes of the shown food */
	private void updateFood(String barcode) {
		Cursor c = db.GetFoodDetails(foodKey);
		DownSyncUserFoodsBean mBean = null;
		if (c != null) {
			if (c.getCount() != 0 && c.moveToFirst()) {
				mBean = foodFromCursor(c);
			}
			c.close();
		}
		if (mBean == null) {
			throw new IllegalStateException("no food " + foodKey);
		}
		mBean.setUPCA(barcode);
		setFormValues(mBean);
		db.UpdateFood(mBean);

		String measureID = selectedMeasureID();
		String oldMeasureID = null;
		String gramWeight = CUSTOM_GRAM_WEIGHT;
		c = db.GetFoodMeasure(foodKey);
		if (c != null) {
			if (c.getCount() != 0 && c.moveToFirst()) {
				oldMeasureID = c.getString(c.getColumnIndex("MeasureID"));
				gramWeight = c.getString(c.getColumnIndex("GramWeight"));
			}
			c.close();
		}
		if (oldMeasureID == null) {
			db.AddFoodMeasure(foodKey, measureID, gramWeight);
		} else if (!number(oldMeasureID).equals(number(measureID))) {
			db.UpdateFoodMeasure(foodKey, measureID, gramWeight);
		}
	}

	private void setFormValues(DownSyncUserFoodsBean mBean) {
		// the statements of Databasehelper quote the name with '
		mBean.setName(editTextName.getText().toString().trim().replace("'", ""));
		mBean.setCategoryID(categoryIDs.isEmpty() ? "0" : categoryIDs
				.get(spinnerCategory.getSelectedItemPosition()));
		mBean.setServingSize(value(editTextServingSize, "1"));
		mBean.setCalories(value(editTextCalories, "0"));
		mBean.setProtein(value(editTextProtein, "0"));
		mBean.setCarbohydrates(value(editTextCarbs, "0"));
		mBean.setFat(value(editTextFat, "0"));
	}

	private DownSyncUserFoodsBean foodFromCursor(Cursor c) {
		DownSyncUserFoodsBean mBean = new DownSyncUserFoodsBean();
		mBean.setFoodKey(column(c, "FoodKey"));
		mBean.setFoodID(column(c, "FoodID"));
		mBean.setName(text(c.getString(c.getColumnIndex("Name"))));
		mBean.setCategoryID(column(c, "CategoryID"));
		mBean.setCalories(column(c, "Calories"));
		mBean.setFat(column(c, "Fat"));
		mBean.setSodium(column(c, "Sodium"));
		mBean.setCarbohydrates(column(c, "Carbohydrates"));
		mBean.setSaturatedFat(column(c, "SaturatedFat"));
		mBean.setCholesterol(column(c, "Cholesterol"));
		mBean.setProtein(column(c, "Protein"));
		mBean.setFiber(column(c, "Fiber"));
		mBean.setSugars(column(c, "Sugars"));
		mBean.setPot(column(c, "Pot"));
		mBean.setA(column(c, "A"));
		mBean.setThi(column(c, "Thi"));
		mBean.setRib(column(c, "Rib"));
		mBean.setNia(column(c, "Nia"));
		mBean.setB6(column(c, "B6"));
		mBean.setB12(column(c, "B12"));
		mBean.setFol(column(c, "Fol"));
		mBean.setC(column(c, "C"));
		mBean.setCalc(column(c, "Calc"));
		mBean.setIron(column(c, "Iron"));
		mBean.setMag(column(c, "Mag"));
		mBean.setZn(column(c, "Zn"));
		mBean.setServingSize(column(c, "ServingSize"));
		mBean.setTransfat(column(c, "Transfat"));
		mBean.setE(column(c, "E"));
		mBean.setD(column(c, "D"));
		mBean.setFolate(column(c, "Folate"));
		mBean.setFrequency(column(c, "Frequency"));
		mBean.setUserID(column(c, "UserID"));
		mBean.setCompanyID(column(c, "CompanyID"));
		mBean.setUPCA(text(c.getString(c.getColumnIndex("UPCA"))));
		mBean.setFactualID(text(c.getString(c.getColumnIndex("FactualID"))));
		return mBean;
	}

	/** A number column as text, 0 when empty (the statements write text) */
	private String column(Cursor c, String name) {
		String value = c.getString(c.getColumnIndex(name));
		return value == null || value.length() == 0 || value.equals("null") ? "0"
				: value;
	}

	/**
	 * The key of the food with this barcode (UPCA), the user's own foods
	 * first, or null. Databasehelper has no look-up by barcode alone, and
	 * hasFoodFactualID also needs the Factual id and the name, so the file
	 * that Databasehelper opens is read here.
	 */
	private String findFoodByBarcode(String barcode) {
		String key = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = SQLiteDatabase.openDatabase(Constant.DB_PATH
					+ "DMG.sqlite", null, SQLiteDatabase.OPEN_READONLY);
			cursor = database.rawQuery(
					"SELECT FoodKey FROM Food WHERE UPCA = ? "
							+ "ORDER BY (FoodID = -100) DESC, FoodKey LIMIT 1",
					new String[] { barcode });
			if (cursor.moveToFirst()) {
				key = cursor.getString(0);
			}
		} catch (Exception e) {
			Log.e("Error", "barcode look-up " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return key;
	}

	// ============== sending the food ==============

	/** SaveFoodNew for a food that has only a local key, then the barcode */
	private void sendFood() {
		if (isLocalKey(foodKey) && isNetworkAvailable()) {
			sendSaveFoodNew();
		} else {
			sendBarcode();
		}
	}

	private void sendSaveFoodNew() {
		DownSyncUserFoodsBean mBean = null;
		Cursor c = db.getUPCSaveFood(foodKey);
		if (c != null) {
			if (c.getCount() != 0 && c.moveToFirst()) {
				mBean = foodFromCursor(c);
			}
			c.close();
		}
		if (mBean == null) {
			sendBarcode();
			return;
		}

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		addProperty(mPropertyInfosList, "CategoryID", mBean.getCategoryID());
		addProperty(mPropertyInfosList, "UserID", pref.getString("UserID", ""));
		addProperty(mPropertyInfosList, "Name", mBean.getName());
		addProperty(mPropertyInfosList, "Calories", mBean.getCalories());
		addProperty(mPropertyInfosList, "Fat", mBean.getFat());
		addProperty(mPropertyInfosList, "Sodium", mBean.getSodium());
		addProperty(mPropertyInfosList, "Carbohydrates", mBean.getCarbohydrates());
		addProperty(mPropertyInfosList, "SaturatedFat", mBean.getSaturatedFat());
		addProperty(mPropertyInfosList, "Cholesterol", mBean.getCholesterol());
		addProperty(mPropertyInfosList, "Protein", mBean.getProtein());
		addProperty(mPropertyInfosList, "Fiber", mBean.getFiber());
		addProperty(mPropertyInfosList, "Sugars", mBean.getSugars());
		addProperty(mPropertyInfosList, "Pot", mBean.getPot());
		addProperty(mPropertyInfosList, "A", mBean.getA());
		addProperty(mPropertyInfosList, "Thi", mBean.getThi());
		addProperty(mPropertyInfosList, "Rib", mBean.getRib());
		addProperty(mPropertyInfosList, "Nia", mBean.getNia());
		addProperty(mPropertyInfosList, "B6", mBean.getB6());
		addProperty(mPropertyInfosList, "B12", mBean.getB12());
		addProperty(mPropertyInfosList, "Fol", mBean.getFol());
		addProperty(mPropertyInfosList, "C", mBean.getC());
		addProperty(mPropertyInfosList, "Calc", mBean.getCalc());
		addProperty(mPropertyInfosList, "Iron", mBean.getIron());
		addProperty(mPropertyInfosList, "Mag", mBean.getMag());
		addProperty(mPropertyInfosList, "Zn", mBean.getZn());
		addProperty(mPropertyInfosList, "D", mBean.getD());
		addProperty(mPropertyInfosList, "E", mBean.getE());
		addProperty(mPropertyInfosList, "ServingSize", mBean.getServingSize());
		addProperty(mPropertyInfosList, "MeasureID", foodMeasureID());
		addProperty(mPropertyInfosList, "GoID", mBean.getFoodKey());
		addProperty(mPropertyInfosList, "AuthKey", pref.getString("Token", ""));

		pendingGoID = mBean.getFoodKey();
		new SOAPcallrequest(context, "Saving food...", "Add_SaveFood",
				mPropertyInfosList, "SaveFoodNew");
	}

	private void addProperty(List<PropertyInfo> mPropertyInfosList,
			String name, String value) {
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName(name);
		mPropertyInfo.setValue(value);
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);
	}

	/**
	 * The reply of SaveFoodNew: [{"FoodID": server key, "GoID": local key}].
	 * The background up sync of ContainerActivity ("SaveFood") lands here
	 * too; a reply that is not the one of this screen goes on to it.
	 */
	@Override
	public void getSaveFoodResponce(String result) {
		Log.e("log_tag", "SaveFoodResponce  " + result);
		String serverKey = null;
		String goID = null;
		try {
			JSONObject mjObject = new JSONArray(result).getJSONObject(0);
			serverKey = mjObject.getString("FoodID");
			goID = mjObject.getString("GoID");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (pendingGoID == null
				|| (goID != null && !number(goID).equals(number(pendingGoID)))) {
			super.getSaveFoodResponce(result);
			return;
		}
		pendingGoID = null;

		if (serverKey != null && goID != null) {
			db.updateSaveFoodResponce(serverKey, goID);
			foodKey = serverKey;
		}
		sendBarcode();
	}

	/** The food of a new or changed barcode goes to the scanner service */
	private void sendBarcode() {
		if (!uploadBarcode || !isNetworkAvailable()) {
			onFoodSent();
			return;
		}
		uploadBarcode = false;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UPCA", editTextBarcode
				.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("FoodKey", foodKey));
		nameValuePairs.add(new BasicNameValuePair("Name", editTextName.getText()
				.toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("Calories", value(
				editTextCalories, "0")));
		nameValuePairs.add(new BasicNameValuePair("Protein", value(
				editTextProtein, "0")));
		nameValuePairs.add(new BasicNameValuePair("Carbohydrates", value(
				editTextCarbs, "0")));
		nameValuePairs.add(new BasicNameValuePair("Fat", value(editTextFat,
				"0")));
		nameValuePairs.add(new BasicNameValuePair("ServingSize", value(
				editTextServingSize, "1")));
		nameValuePairs.add(new BasicNameValuePair("MeasureID", foodMeasureID()));
		nameValuePairs.add(new BasicNameValuePair("UserID", pref.getString(
				"UserID", "")));

		new SaveUPCwebservice(this,
				MODE_ADD_FOOD_TO_LOG.equals(taskMode) ? "SaveUPC_food"
						: "SaveUPC", nameValuePairs);
	}

	/** The reply of the scanner service ("error" when it failed) */
	public void getSaveUPCResponce(String result, int resCode, String resText) {
		Log.e("log_tag", "SaveUPCResponce " + resCode + " " + resText + " "
				+ result);
		if (resCode != 200) {
			Log.e("log_tag", "the barcode was not sent; the food is kept");
		}
		onFoodSent();
	}

	private void onFoodSent() {
		if (MODE_ADD_FOOD_TO_LOG.equals(taskMode)) {
			if (separate == SplashActivity.CALL_PLAN_SECTION) {
				addFoodToPlan();
			} else {
				logFood();
			}
		} else {
			Toast.makeText(context, "Food saved", Toast.LENGTH_SHORT).show();
			IS_NEW_ACTIVITY = true;
			setResult(RESULT_OK);
			finish();
		}
	}

	// ============== logging the food ==============

	/** Logs the food into the meal MealCode of the day MyDateMilies */
	@SuppressLint("SimpleDateFormat")
	private void logFood() {
		Calendar day = Calendar.getInstance();
		if (timeMyLog != 0) {
			day.setTimeInMillis(timeMyLog);
		}
		SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String statDate = sdfDay.format(day.getTime()) + " 00:00:00";
		String endDate = sdfDay.format(day.getTime()) + " 23:59:59";

		try {
			// the day's meal, or a new local MealID below every other
			Integer mealID = null;
			Cursor cur = db.getMealQueary(statDate, endDate);
			if (cur != null) {
				if (cur.getCount() != 0 && cur.moveToFirst()) {
					mealID = cur.getInt(cur.getColumnIndex("MealID"));
				}
				cur.close();
			}
			if (mealID == null) {
				int newMealID = -1;
				Cursor curs = db.getMinMealQueary();
				if (curs != null) {
					if (curs.getCount() != 0 && curs.moveToFirst()
							&& !curs.isNull(curs.getColumnIndex("MealID"))) {
						int minMealID = curs.getInt(curs.getColumnIndex("MealID"));
						if (minMealID <= 0) {
							newMealID = minMealID - 1;
						}
					}
					curs.close();
				}
				mealID = newMealID;
				db.insertIntoFoodLog(mealID, sdf.format(day.getTime()));
			}

			db.insertIntoFoodLogItems(mealID, foodKey, mealCode,
					foodMeasureID(), servingsToLog,
					sdf.format(Calendar.getInstance().getTime()));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "The food could not be logged",
					Toast.LENGTH_SHORT).show();
			return;
		}

		Toast.makeText(context, "Food added to log", Toast.LENGTH_SHORT).show();
		IS_NEW_ACTIVITY = true;
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * In the plan (SEPARATE = CALL_PLAN_SECTION) the food goes to the planned
	 * meal as the other foods of the tabs do: through PlanDetailsActivityAmit.
	 */
	private void addFoodToPlan() {
		AllFoodsBean mfoodBean = new AllFoodsBean();
		Cursor c = db.getUPCSaveFood(foodKey);
		if (c != null) {
			if (c.getCount() != 0 && c.moveToFirst()) {
				mfoodBean.setServingSize(c.getString(c.getColumnIndex("ServingSize")));
				mfoodBean.setFoodID(c.getString(c.getColumnIndex("FoodID")));
				mfoodBean.setFoodName(c.getString(c.getColumnIndex("Name")));
				mfoodBean.setCalories(c.getString(c.getColumnIndex("Calories")));
				mfoodBean.setFat(c.getString(c.getColumnIndex("Fat")));
				mfoodBean.setCarbohydrates(c.getString(c.getColumnIndex("Carbohydrates")));
				mfoodBean.setProtein(c.getString(c.getColumnIndex("Protein")));
				mfoodBean.setFoodKey(c.getString(c.getColumnIndex("FoodKey")));
				mfoodBean.setUserID(c.getString(c.getColumnIndex("UserID")));
			}
			c.close();
		}
		mfoodBean.setMeasureID(foodMeasureID());

		Intent intent = new Intent(context, PlanDetailsActivityAmit.class);
		intent.putExtra("MyFoodBean", mfoodBean);
		intent.putExtra("MealCode", mealCode);
		intent.putExtra("MyDateMilies", timeMyLog);
		intent.putExtra("FROM", SplashActivity.MY_LOG_ADD_FOOD);
		intent.putExtra("SEPARATE", separate);
		intent.putExtra("PlanMealID", planMealID);
		IS_NEW_ACTIVITY = true;
		startActivityForResult(intent, 206);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 206 && resultCode == Activity.RESULT_OK) {
			IS_NEW_ACTIVITY = true;
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}

	// ============== helpers ==============

	/**
	 * The measure the food is logged and sent with: the chosen one when the
	 * food has it, else the food's first measure.
	 */
	private String foodMeasureID() {
		String measureID = selectedMeasureID();
		if (foodKey != null && measureID != null
				&& db.hasFoodMeasure(foodKey, measureID)) {
			return measureID;
		}
		Cursor c = db.GetFoodMeasure(foodKey);
		if (c != null) {
			if (c.getCount() != 0 && c.moveToFirst()) {
				measureID = c.getString(c.getColumnIndex("MeasureID"));
			}
			c.close();
		}
		return measureID;
	}

	private String selectedMeasureID() {
		if (measureIDs.isEmpty()) {
			return null;
		}
		int position = spinnerMeasure.getSelectedItemPosition();
		return measureIDs.get(position < 0 ? 0 : position);
	}

	private boolean isLocalKey(String key) {
		try {
			return Double.parseDouble(key) <= 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** The number typed in the field, its default when empty, or null */
	private Double readNumber(EditText editText, String defaultValue,
			String what) {
		try {
			return Double.valueOf(value(editText, defaultValue));
		} catch (NumberFormatException e) {
			Toast.makeText(context, "Please enter a number for the " + what,
					Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	private String value(EditText editText, String defaultValue) {
		String text = editText.getText().toString().trim();
		return text.length() == 0 ? defaultValue : text;
	}

	private void select(Spinner spinner, List<String> ids, String id) {
		int position = indexOf(ids, id);
		if (position >= 0) {
			spinner.setSelection(position);
		}
	}

	private int indexOf(List<String> ids, String id) {
		for (int i = 0; i < ids.size(); i++) {
			if (number(ids.get(i)).equals(number(id))) {
				return i;
			}
		}
		return -1;
	}

	private String text(String value) {
		return value == null || value.equals("null") ? "" : value;
	}

	/** 250.0 shows as 250 */
	private String number(String value) {
		if (value == null || value.equals("null")) {
			return "";
		}
		try {
			double d = Double.parseDouble(value);
			if (d == Math.rint(d) && !Double.isInfinite(d)) {
				return String.valueOf((long) d);
			}
			return String.valueOf(d);
		} catch (NumberFormatException e) {
			return value;
		}
	}

}
