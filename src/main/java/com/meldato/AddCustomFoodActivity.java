package com.meldato;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.apicall.SaveUPCwebservice;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.util.Databasehelper;

import java.util.ArrayList;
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
 * the food entered, and hands it to PlanDetailsActivityAmit, which logs it (or
 * adds it to the planned meal) as it does for the foods of the tabs.
 *
 * A new food gets a new local key (getMinID, <= 0) and FoodID -100, as the up
 * sync expects of local custom foods. Online it is sent at once with
 * SaveFoodNew ("Add_SaveFood"), whose reply gives it the server key, and a new
 * or changed barcode then goes to the scanner service ("SaveUPC",
 * "SaveUPC_food"). Offline the food stays local and the next up sync sends it.
 */
public class AddCustomFoodActivity extends ContainerActivity implements
		View.OnClickListener {

	private static final String MODE_VIEW = "View";
	private static final String MODE_ADD_FOOD_TO_LOG = "Add Food To Log";

	// Nutrition is entered per ServingSize units of the measure: with a
	// GramWeight of 100 one unit of the measure counts Calories/ServingSize.
	private static final String GRAM_WEIGHT = "100";

	// The Food columns the form does not ask for, 0 in a new food
	private static final String[] OTHER_NUTRIENTS = { "Sodium", "SaturatedFat",
			"Cholesterol", "Fiber", "Sugars", "Pot", "A", "Thi", "Rib", "Nia",
			"B6", "B12", "Fol", "C", "Calc", "Iron", "Mag", "Zn", "Transfat",
			"E", "D", "Folate", "Frequency", "CompanyID" };

	// The parameters of SaveFoodNew, in its order
	private static final String[] SAVE_FOOD_NEW = { "CategoryID", "UserID",
			"Name", "Calories", "Fat", "Sodium", "Carbohydrates",
			"SaturatedFat", "Cholesterol", "Protein", "Fiber", "Sugars", "Pot",
			"A", "Thi", "Rib", "Nia", "B6", "B12", "Fol", "C", "Calc", "Iron",
			"Mag", "Zn", "D", "E", "ServingSize", "MeasureID", "GoID",
			"AuthKey" };

	private Databasehelper db;
	private String taskMode;
	private boolean toLog;
	private String foodKey = null;
	private String oldBarcode = "";

	private Button buttonBack, buttonSave;
	private EditText editTextBarcode, editTextName, editTextServingSize,
			editTextCalories, editTextProtein, editTextCarbs, editTextFat;
	private Spinner spinnerCategory, spinnerMeasure;
	private List<String> categoryIDs, measureIDs;

	// the local key sent with SaveFoodNew, until its reply comes
	private String pendingGoID = null;
	private boolean uploadBarcode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_add_custom_food,
				containerLayout);
		db = new Databasehelper(this);
		db.openDataBase();
		taskMode = getIntent().getStringExtra("task_mode");
		toLog = MODE_ADD_FOOD_TO_LOG.equals(taskMode);
		// The log tab is shown active when adding to the log, and the settings tab otherwise.
		if (toLog) {
			imageViewLog.setImageResource(R.drawable.tab_my_log_act);
		} else {
			imageViewSetting.setImageResource(R.drawable.tab_settings_act);
		}

		buttonBack = (Button) findViewById(R.id.buttonCustomFoodBack);
		buttonSave = (Button) findViewById(R.id.buttonSaveFood);
		editTextBarcode = (EditText) findViewById(R.id.editTextBarcode);
		editTextName = (EditText) findViewById(R.id.editTextFoodName);
		editTextServingSize = (EditText) findViewById(R.id.editTextServingSize);
		editTextCalories = (EditText) findViewById(R.id.editTextCalories);
		editTextProtein = (EditText) findViewById(R.id.editTextProtein);
		editTextCarbs = (EditText) findViewById(R.id.editTextCarbs);
		editTextFat = (EditText) findViewById(R.id.editTextFat);
		spinnerCategory = (Spinner) findViewById(R.id.spinnerCategory);
		spinnerMeasure = (Spinner) findViewById(R.id.spinnerMeasure);
		buttonBack.setOnClickListener(this);
		buttonSave.setOnClickListener(this);
		categoryIDs = fill(spinnerCategory, db.getSpinnerCategiries(),
				"CategoryID", "Name");
		measureIDs = fill(spinnerMeasure, db.getSpinnerMeasure(), "MeasureID",
				"Description");

		TextView textViewTitle = (TextView) findViewById(R.id.textViewCustomFoodTitle);
		if (toLog) {
			textViewTitle.setText("Add Food To Log");
			buttonSave.setText("Add to Log");
		} else if (MODE_VIEW.equals(taskMode)) {
			textViewTitle.setText("Custom Food");
			buttonSave.setText("Save Changes");
			foodKey = getIntent().getStringExtra("FoodKey");
			// A View without a key, or with a key that has no row, closes at once.
			if (foodKey == null || !showFood()) {
				toast("This food could not be found");
				IS_NEW_ACTIVITY = true;
				finish();
			}
		}
	}

	/** Fills the spinner with the names of the rows; returns their ids */
	private List<String> fill(Spinner spinner, Cursor c, String idColumn,
			String nameColumn) {
		// ids and the adapter are filled in step, so ids.get(position) is the id of the item at
		// that spinner position.
		List<String> ids = new ArrayList<String>();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// A null cursor leaves the spinner empty.
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					ids.add(c.getString(c.getColumnIndex(idColumn)));
					adapter.add(c.getString(c.getColumnIndex(nameColumn)));
				} while (c.moveToNext());
			}
			c.close();
		}
		spinner.setAdapter(adapter);
		return ids;
	}

	/** Selects the item of this id, added to the list if it lacks it */
	@SuppressWarnings("unchecked")
	private void select(Spinner spinner, List<String> ids, String id,
			String name) {
		// A null id leaves the current selection as it is.
		if (id == null) {
			return;
		}
		// An id the list lacks is appended to both lists, keeping them in step, so a stored
		// category or measure still shows.
		if (!ids.contains(id)) {
			ids.add(id);
			((ArrayAdapter<String>) spinner.getAdapter()).add(name);
		}
		spinner.setSelection(ids.indexOf(id));
	}

	/** Shows the food of foodKey in the form; false if there is none */
	private boolean showFood() {
		Cursor c = db.GetFoodDetails(foodKey);
		if (c == null || !c.moveToFirst()) {
			if (c != null) {
				c.close();
			}
			return false;
		}
		editTextName.setText(c.getString(c.getColumnIndex("Name")));
		editTextServingSize.setText(number(c, "ServingSize"));
		editTextCalories.setText(number(c, "Calories"));
		editTextProtein.setText(number(c, "Protein"));
		editTextCarbs.setText(number(c, "Carbohydrates"));
		editTextFat.setText(number(c, "Fat"));
		String barcode = c.getString(c.getColumnIndex("UPCA"));
		// A null barcode is kept as "", so any barcode typed later counts as a change.
		oldBarcode = barcode == null ? "" : barcode;
		editTextBarcode.setText(oldBarcode);
		String categoryID = c.getString(c.getColumnIndex("CategoryID"));
		select(spinnerCategory, categoryIDs, categoryID, "Category "
				+ categoryID);
		c.close();

		// Only the first measure row of the food is shown. Any other rows stay as stored, and
		// updateFood does not touch them.
		c = db.GetFoodMeasure(foodKey);
		if (c != null) {
			if (c.moveToFirst()) {
				select(spinnerMeasure, measureIDs,
						c.getString(c.getColumnIndex("MeasureID")),
						c.getString(c.getColumnIndex("Description")));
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
			return;
		}
		hideKeyboard();
		String barcode = editTextBarcode.getText().toString().trim();
		// The look-up runs in every mode, but an empty barcode is never looked up.
		String owner = barcode.length() == 0 ? null : findFoodByBarcode(barcode);
		if (toLog) {
			if (barcode.length() == 0) {
				toast("Please enter the barcode");
				return;
			}
			// A known barcode opens its food as stored. The typed name and numbers are ignored and
			// nothing is saved.
			if (owner != null) {
				foodKey = owner;
				openFood();
				return;
			}
			if (editTextName.getText().toString().trim().length() == 0) {
				toast("No food has this barcode yet: please enter the food");
				return;
			}
		} else if (owner != null && !owner.equals(foodKey)) {
			toast("This barcode already belongs to another food");
			return;
		}
		if (!isFormValid()) {
			return;
		}
		try {
			if (MODE_VIEW.equals(taskMode)) {
				updateFood(barcode);
			} else {
				foodKey = addFood(barcode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			toast("The food could not be saved");
			return;
		}
		// Computed after the save. In Add, oldBarcode is "", so any typed barcode is uploaded; in
		// View only a changed one is.
		uploadBarcode = barcode.length() > 0 && !barcode.equals(oldBarcode);
		// A local key goes through SaveFoodNew first when online. Its reply calls sendBarcode, so
		// the barcode goes out under the server key. A server key, or being offline, goes straight
		// to sendBarcode, which checks the network itself.
		if (isLocalKey(foodKey) && isNetworkAvailable()) {
			sendSaveFoodNew();
		} else {
			sendBarcode();
		}
	}

	private boolean isFormValid() {
		if (editTextName.getText().toString().trim().length() == 0) {
			toast("Please enter the food name");
			return false;
		}
		if (editTextCalories.getText().toString().trim().length() == 0) {
			toast("Please enter the calories");
			return false;
		}
		try {
			// An empty serving size counts as 1, and "0" or a negative size is refused. Empty
			// nutrient fields count as 0 and are only checked to parse.
			if (Double.parseDouble(value(editTextServingSize, "1")) <= 0) {
				toast("Please enter the serving size");
				return false;
			}
			for (EditText e : new EditText[] { editTextCalories,
					editTextProtein, editTextCarbs, editTextFat }) {
				Double.parseDouble(value(e, "0"));
			}
		} catch (NumberFormatException e) {
			toast("Please enter numbers only");
			return false;
		}
		return true;
	}

	/** Stores a new custom food with a new local key; returns the key */
	private String addFood(String barcode) throws Exception {
		// getMinID gives a key <= 0. isLocalKey relies on this to send the food with SaveFoodNew.
		String key = String.valueOf(db.getMinID());
		DownSyncUserFoodsBean mBean = new DownSyncUserFoodsBean();
		// Zeros go in first and the form values after, so only the columns the form does not ask
		// for stay 0.
		for (String column : OTHER_NUTRIENTS) {
			set(mBean, column, "0");
		}
		mBean.setFoodKey(key);
		mBean.setFoodID("-100");
		mBean.setUserID(pref.getString("UserID", "0"));
		mBean.setUPCA(barcode);
		mBean.setFactualID("");
		setFormValues(mBean);
		db.AddFood(mBean);
		db.AddFoodMeasure(key, selectedMeasureID(), GRAM_WEIGHT);
		return key;
	}

	/** Stores the changes of the shown food, its other columns kept */
	private void updateFood(String barcode) throws Exception {
		DownSyncUserFoodsBean mBean = new DownSyncUserFoodsBean();
		Cursor c = db.GetFoodDetails(foodKey);
		try {
			if (!c.moveToFirst()) {
				throw new IllegalStateException("no food " + foodKey);
			}
			// Every stored column is copied back through set(), so columns the form lacks, such as
			// Sodium, keep their values. A column without a matching setter throws, and onClick
			// then reports that the save failed.
			for (String column : c.getColumnNames()) {
				String value = c.getString(c.getColumnIndex(column));
				// Nulls become "" for the text columns UPCA and FactualID, and "0" for the rest.
				if (value == null) {
					value = column.equals("UPCA") || column.equals("FactualID") ? ""
							: "0";
				}
				set(mBean, column, value);
			}
		} finally {
			c.close();
		}
		mBean.setUPCA(barcode);
		setFormValues(mBean);
		db.UpdateFood(mBean);

		String shownMeasureID = null;
		String gramWeight = GRAM_WEIGHT;
		c = db.GetFoodMeasure(foodKey);
		if (c.moveToFirst()) {
			shownMeasureID = c.getString(c.getColumnIndex("MeasureID"));
			gramWeight = c.getString(c.getColumnIndex("GramWeight"));
		}
		c.close();
		// A food without a measure row gets one with GramWeight 100. A changed measure replaces
		// the first row and keeps its GramWeight, e.g. 122 stays 122.
		if (shownMeasureID == null) {
			db.AddFoodMeasure(foodKey, selectedMeasureID(), gramWeight);
		} else if (!shownMeasureID.equals(selectedMeasureID())) {
			db.UpdateFoodMeasure(foodKey, selectedMeasureID(), gramWeight,
					shownMeasureID);
		}
	}

	/** Sets a column of the bean: its setters are named as the columns */
	private void set(DownSyncUserFoodsBean mBean, String column, String value)
			throws Exception {
		// The column "Sodium" calls setSodium(String). A missing setter throws
		// NoSuchMethodException.
		DownSyncUserFoodsBean.class.getMethod("set" + column, String.class)
				.invoke(mBean, value);
	}

	private void setFormValues(DownSyncUserFoodsBean mBean) {
		// the statements of Databasehelper quote the name with '
		mBean.setName(editTextName.getText().toString().trim().replace("'", ""));
		// The position indexes categoryIDs, which fill and select keep in step with the adapter.
		mBean.setCategoryID(categoryIDs.get(spinnerCategory
				.getSelectedItemPosition()));
		mBean.setServingSize(value(editTextServingSize, "1"));
		mBean.setCalories(value(editTextCalories, "0"));
		mBean.setProtein(value(editTextProtein, "0"));
		mBean.setCarbohydrates(value(editTextCarbs, "0"));
		mBean.setFat(value(editTextFat, "0"));
	}

	/**
	 * The key of the food with this barcode (UPCA), the user's own foods
	 * first, or null. Databasehelper has no look-up by barcode alone
	 * (hasFoodFactualID also needs the Factual id and the name), so the file
	 * that it opens is read here.
	 */
	private String findFoodByBarcode(String barcode) {
		String key = null;
		SQLiteDatabase database = null;
		try {
			// A separate read-only handle, closed here, so db stays open for the screen.
			database = SQLiteDatabase.openDatabase(Constant.DB_PATH
					+ "DMG.sqlite", null, SQLiteDatabase.OPEN_READONLY);
			// (FoodID = -100) is 1 for the user's own foods, so DESC puts them first. Among those,
			// the lowest FoodKey wins, so local keys (<= 0) come before server keys.
			Cursor cursor = database.rawQuery(
					"SELECT FoodKey FROM Food WHERE UPCA = ? "
							+ "ORDER BY (FoodID = -100) DESC, FoodKey LIMIT 1",
					new String[] { barcode });
			if (cursor.moveToFirst()) {
				key = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			// Any failure counts as no match, and the barcode is then treated as new.
			Log.e("Error", "barcode look-up " + e);
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return key;
	}

	// ============== sending the food ==============

	private void sendSaveFoodNew() {
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		Cursor c = db.getUPCSaveFood(foodKey);
		c.moveToFirst();
		// Values go in SAVE_FOOD_NEW order. Four come from the preferences, the spinner and the
		// key; the rest come from the stored row by column name.
		for (String name : SAVE_FOOD_NEW) {
			String value;
			if (name.equals("UserID")) {
				value = pref.getString("UserID", "");
			} else if (name.equals("MeasureID")) {
				value = selectedMeasureID();
			} else if (name.equals("GoID")) {
				value = foodKey;
			} else if (name.equals("AuthKey")) {
				value = pref.getString("Token", "");
			} else {
				value = c.getString(c.getColumnIndex(name));
			}
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName(name);
			mPropertyInfo.setValue(value);
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);
		}
		c.close();
		// Set before the call, so the reply can be told apart from one of the background up sync.
		pendingGoID = foodKey;
		new SOAPcallrequest(this, "Saving food...", "Add_SaveFood",
				mPropertyInfosList, "SaveFoodNew");
	}

	/**
	 * The reply of SaveFoodNew: [{"FoodID": server key, "GoID": local key}].
	 * The background up sync of ContainerActivity ("SaveFood") lands here
	 * too; a reply that is not the one of this screen goes on to it.
	 */
	@Override
	public void getSaveFoodResponce(String result) {
		Log.e("log_tag", "SaveFoodResponce  " + result);
		try {
			// Only the first object of the reply is read.
			JSONObject mjObject = new JSONArray(result).getJSONObject(0);
			// A reply for another GoID, or one that comes while nothing is pending, belongs to
			// ContainerActivity's up sync.
			if (pendingGoID == null
					|| !pendingGoID.equals(mjObject.getString("GoID"))) {
				super.getSaveFoodResponce(result);
				return;
			}
			// The local key is replaced by the server key, first in the database and then in
			// foodKey, so the barcode and the log both use the server key.
			db.updateSaveFoodResponce(mjObject.getString("FoodID"), pendingGoID);
			foodKey = mjObject.getString("FoodID");
		} catch (JSONException e) {
			// "Error": the food keeps its local key for the next up sync
			e.printStackTrace();
			// A failed reply while pending still goes on. The barcode is sent under the local key,
			// and then the food is opened or the screen closes.
			if (pendingGoID == null) {
				super.getSaveFoodResponce(result);
				return;
			}
		}
		pendingGoID = null;
		sendBarcode();
	}

	/** The food of a new or changed barcode goes to the scanner service */
	private void sendBarcode() {
		// Offline, the barcode is not sent now, and the screen goes on as if it had been.
		if (!uploadBarcode || !isNetworkAvailable()) {
			onFoodSent();
			return;
		}
		// Cleared first, so each save uploads the barcode at most once.
		uploadBarcode = false;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UPCA", editTextBarcode
				.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("FoodKey", foodKey));
		nameValuePairs.add(new BasicNameValuePair("Name", editTextName
				.getText().toString().trim()));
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
		nameValuePairs.add(new BasicNameValuePair("MeasureID",
				selectedMeasureID()));
		nameValuePairs.add(new BasicNameValuePair("UserID", pref.getString(
				"UserID", "")));
		// The service name differs when adding to the log.
		new SaveUPCwebservice(this, toLog ? "SaveUPC_food" : "SaveUPC",
				nameValuePairs);
	}

	/** The reply of the scanner service ("error" when it failed) */
	public void getSaveUPCResponce(String result, int resCode, String resText) {
		Log.e("log_tag", "SaveUPCResponce " + resCode + " " + resText + " "
				+ result);
		// The screen goes on whether the upload succeeded or failed.
		onFoodSent();
	}

	private void onFoodSent() {
		// In log mode the screen stays open until the details screen returns RESULT_OK.
		if (toLog) {
			openFood();
			return;
		}
		toast("Food saved");
		IS_NEW_ACTIVITY = true;
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * "Add Food To Log": the food goes to PlanDetailsActivityAmit with the
	 * extras of the tabs (MyDateMilies, MealCode, SEPARATE, PlanMealID), as a
	 * food tapped on a tab does; it logs the food, or adds it to the plan.
	 */
	private void openFood() {
		AllFoodsBean mfoodBean = new AllFoodsBean();
		Cursor c = db.getUPCSaveFood(foodKey);
		// With no row, the bean goes on empty.
		if (c.moveToFirst()) {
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
		// A copy of this screen's intent, so MyDateMilies, MealCode, SEPARATE and PlanMealID pass
		// through; only task_mode is dropped.
		Intent intent = new Intent(getIntent());
		intent.setClass(this, PlanDetailsActivityAmit.class);
		intent.removeExtra("task_mode");
		intent.putExtra("MyFoodBean", mfoodBean);
		intent.putExtra("FROM", SplashActivity.MY_LOG_ADD_FOOD);
		IS_NEW_ACTIVITY = true;
		// 206 is matched in onActivityResult.
		startActivityForResult(intent, 206);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as going back from the details, leaves this form open.
		if (requestCode == 206 && resultCode == RESULT_OK) {
			IS_NEW_ACTIVITY = true;
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}

	// ============== helpers ==============

	private String selectedMeasureID() {
		// The position indexes measureIDs, which fill and select keep in step with the adapter.
		return measureIDs.get(spinnerMeasure.getSelectedItemPosition());
	}

	private boolean isLocalKey(String key) {
		try {
			// "0" and "-3" are local keys. A positive key, null or text is not.
			return Double.parseDouble(key) <= 0;
		} catch (Exception e) {
			return false;
		}
	}

	private String value(EditText editText, String defaultValue) {
		String text = editText.getText().toString().trim();
		return text.length() == 0 ? defaultValue : text;
	}

	/** A number column as it is typed: 250.0 shows as 250 */
	private String number(Cursor c, String column) {
		String value = c.getString(c.getColumnIndex(column));
		try {
			double d = Double.parseDouble(value);
			// "250.0" shows as 250, while "2.5" keeps its text. A null value shows as "".
			return d == Math.rint(d) ? String.valueOf((long) d) : value;
		} catch (Exception e) {
			return value == null ? "" : value;
		}
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

}
