/*
 * Drives the custom-food screens end to end under Robolectric against the local CoachServer
 * started by AppTest. The tests list and edit the user's foods from settings, add a food offline
 * and let the up sync send it, and add a food by barcode to a meal log, both with the server
 * running and with it stopped. Foods are inserted straight into the database file with SQL. Each
 * screen is built from the intent the previous screen started, and results are handed back by hand
 * with receiveResult. waitFor is used wherever the work goes through the web calls.
 */
package com.meldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldabex.go.log.bean.AllFoodsBean;

import kankan.wheel.widget.WheelView;

public class CustomFoodTest extends AppTest {

	/** A food of the user's own, as the down sync leaves it (FoodID -100, one unit). */
	private void customFood(int key, String name) {
		// Writes to the database file directly, outside Databasehelper, so the food exists before
		// any screen reads it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.DB_PATH + "DMG.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		// FoodID -100 marks a food of the user's own. Sodium 26 is a column the form does not
		// show, and myCustomFoods checks that it survives an edit.
		db.execSQL("INSERT INTO Food (FoodKey, FoodID, Name, CategoryID, Calories, Sodium, ServingSize, UserID)"
				+ " VALUES (?, -100, ?, 1, 471, 26, 1, 101)", new Object[] { key, name });
		// The FoodID of FoodMeasure holds the food's key. Measure 4 with GramWeight 122 is the
		// food's one unit.
		db.execSQL("INSERT INTO FoodMeasure (FoodID, MeasureID, GramWeight) VALUES (?, 4, 122)", new Object[] { key });
		db.close();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Reads the name from each row view, so it checks what the adapter shows, not its
			// data.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewFoodName)).getText().toString());
		}
		return names;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void waitForFinish(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** The user's own foods on a food tab (1 = my foods) of the screen that adds to a meal. */
	private static ListView tab(SubToLogActivity foods, int position) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so a
		// tab's fragment can be found by its position.
		Fragment tab = foods.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + position);
		return (ListView) tab.getView().findViewById(R.id.listViewExercise);
	}

	private SubToLogActivity lunchOf(long day) {
		// These are the extras that the barcode button forwards and that openFood passes on to the
		// serving screen.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SubToLogActivity.class).putExtra("MealCode", "2")
				.putExtra("Title", "Lunch").putExtra("MyDateMilies", day).putExtra("PlanMealID", "0")
				.putExtra("SEPARATE", SplashActivity.CALL_LOG_SECTION);
		// setup() takes the activity through create, start and resume, so its lists are filled
		// before the test reads them.
		return Robolectric.buildActivity(SubToLogActivity.class, i).setup().get();
	}

	private static JsonObject serverFood(JsonObject user, String name) {
		// Returns null when the server holds no food of that name, so an upload that did not
		// happen fails at the first use of the result.
		for (JsonElement f : user.getAsJsonArray("CustomFoods")) {
			if (name.equals(f.getAsJsonObject().get("Name").getAsString())) {
				return f.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void myCustomFoods() throws Exception {
		loggedIn();
		customFood(3001, "Homemade granola");
		customFood(3002, "Green smoothie");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.DB_PATH + "DMG.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		// A second unit for food 3001: the edit changes the first unit and must leave this row
		// alone.
		db.execSQL("INSERT INTO FoodMeasure VALUES (3001, 20, 1)"); // a second unit, gram; the form shows cup
		db.close();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.layoutMyFood).performClick();
		// The settings row started FoodSearchActivity. Its intent is taken from the shadow and
		// built into a real activity.
		FoodSearchActivity search = Robolectric.buildActivity(FoodSearchActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		ListView list = (ListView) search.findViewById(R.id.listViewExercise);
		// The list shows the names in order, although they were inserted the other way round.
		assertEquals(Arrays.asList("Green smoothie", "Homemade granola"), names(list));

		EditText box = (EditText) search.findViewById(R.id.editTextSearch);
		box.setText("granola");
		// The search runs on the keyboard's search action, not as the text is typed.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(Arrays.asList("Homemade granola"), names(list));

		shadowOf(list).performItemClick(0);
		// The tapped food opens AddCustomFoodActivity for a result. Its form then shows the food,
		// so the intent carries the View mode and the key.
		ShadowActivity.IntentForResult view = shadowOf(search).getNextStartedActivityForResult();
		AddCustomFoodActivity food = Robolectric.buildActivity(AddCustomFoodActivity.class, view.intent).setup().get();
		assertEquals("Homemade granola", ((EditText) food.findViewById(R.id.editTextFoodName)).getText().toString());
		// number() shows the stored calories without a decimal part.
		assertEquals("471", ((EditText) food.findViewById(R.id.editTextCalories)).getText().toString());
		type(food, R.id.editTextFoodName, "Nutty granola");
		type(food, R.id.editTextCalories, "480");
		((Spinner) food.findViewById(R.id.spinnerMeasure)).setSelection(1); // slice for cup, gram kept
		// In View mode this runs updateFood. The first unit it reads changes to the selected
		// measure and keeps its GramWeight of 122. Key 3001 is not a local key, so sendSaveFoodNew
		// is skipped, and with no barcode sendBarcode goes straight on to finish.
		food.findViewById(R.id.buttonSaveFood).performClick();
		waitForFinish(food);
		assertEquals(Activity.RESULT_OK, shadowOf(food).getResultCode());
		// Handing back RESULT_OK makes the search screen reload its list with the new name.
		shadowOf(search).receiveResult(view.intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("Green smoothie", "Nutty granola"), names(list));
		// Sodium stays 26 because updateFood copies every column of the row before setting the
		// form's values.
		assertEquals(1, count("SELECT * FROM Food WHERE FoodKey = 3001 AND Calories = 480 AND Sodium = 26"));
		// Two rows: measure 2 with the kept weight 122, and the untouched unit 20.
		assertEquals(2, count("SELECT * FROM FoodMeasure WHERE FoodID = 3001 AND (MeasureID = 2 AND GramWeight = 122 OR MeasureID = 20)"));

		// This food is inserted by SQL, so its apostrophe is kept, and the search must match a
		// typed quote.
		customFood(3003, "Mom's chili");
		box.setText("mom's");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(Arrays.asList("Mom's chili"), names(list));
	}

	@Test
	public void addCustomFood() throws Exception {
		loggedIn();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.layoutAddFood).performClick();
		ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// Clears the active network so that isNetworkAvailable is false. The old info is kept to
		// go back online later.
		shadowOf(cm).setActiveNetworkInfo(null);
		AddCustomFoodActivity food = Robolectric.buildActivity(AddCustomFoodActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		type(food, R.id.editTextFoodName, "Protein bar");
		type(food, R.id.editTextCalories, "380");
		type(food, R.id.editTextProtein, "30");
		((Spinner) food.findViewById(R.id.spinnerMeasure)).setSelection(3);
		// Offline, onClick skips SaveFoodNew, and sendBarcode, with no barcode and no network,
		// calls onFoodSent, which finishes the screen.
		food.findViewById(R.id.buttonSaveFood).performClick();
		waitForFinish(food);
		// A new food gets a local key of 0 or below from getMinID and FoodID -100. Spinner item 3
		// is measure 4.
		assertEquals(1, count("SELECT * FROM Food f JOIN FoodMeasure m ON m.FoodID = f.FoodKey"
				+ " WHERE f.FoodKey <= 0 AND f.FoodID = -100 AND f.Name = 'Protein bar' AND f.Protein = 30 AND m.MeasureID = 4"));

		ActivityController<FoodSearchActivity> search = Robolectric.buildActivity(FoodSearchActivity.class).setup();
		assertEquals(Arrays.asList("Protein bar"), names((ListView) search.get().findViewById(R.id.listViewExercise)));
		// Tab 1 of the meal screen lists the same local food.
		assertEquals(Arrays.asList("Protein bar"), names(tab(lunchOf(System.currentTimeMillis()), 1)));

		// back online, the up sync of a screen left by the Home key sends it
		shadowOf(cm).setActiveNetworkInfo(online);
		// With the flag false, the pause counts as leaving the app, which starts the background up
		// sync.
		ContainerActivity.IS_NEW_ACTIVITY = false;
		search.pause();
		// The up sync is done once the local key has been replaced by the server's.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count("SELECT * FROM Food WHERE FoodKey > 0 AND Name = 'Protein bar'") == 1;
			}
		});
		JsonObject sent = serverFood(server.user("101"), "Protein bar");
		// The server keeps the local key the food was sent with as GoID.
		assertTrue(sent.get("GoID").getAsInt() <= 0);
		assertEquals(30, sent.get("Protein").getAsInt());
		// The local row now holds the server's FoodKey.
		assertEquals(1, count("SELECT * FROM Food WHERE FoodKey = " + sent.get("FoodKey").getAsString()));
	}

	@Test
	public void barcodeFoodToLog() throws Exception {
		loggedIn();
		Calendar day = Calendar.getInstance();
		// A fixed day, so the log entry can be found by its date.
		day.set(2024, Calendar.MARCH, 5, 12, 0);
		SubToLogActivity lunch = lunchOf(day.getTimeInMillis());
		((View) tab(lunch, 0).getParent()).findViewById(R.id.btnBarcode).performClick();
		// The barcode button starts AddCustomFoodActivity in "Add Food To Log" mode with the lunch
		// extras.
		Intent scan = shadowOf(lunch).getNextStartedActivity();
		AddCustomFoodActivity food = Robolectric.buildActivity(AddCustomFoodActivity.class, scan).setup().get();
		type(food, R.id.editTextBarcode, "0123456789012");
		type(food, R.id.editTextFoodName, "Oat cookie");
		type(food, R.id.editTextCalories, "450");
		// No food has this barcode yet and a name is given, so the food is added and sent with
		// SaveFoodNew. The new barcode then goes to "SaveUPC_food", and only after that does
		// openFood start the serving screen.
		food.findViewById(R.id.buttonSaveFood).performClick();

		// created, sent, and handed to the serving screen of the tabs, which logs 2 servings
		Intent details = waitForStarted(food);
		PlanDetailsActivityAmit servings = Robolectric.buildActivity(PlanDetailsActivityAmit.class, details).setup().get();
		((WheelView) servings.findViewById(R.id.hour)).setCurrentItem(2, true);
		servings.findViewById(R.id.buttonCart).performClick();
		// Chooses the first item of the dialog that the cart button opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(Activity.RESULT_OK, shadowOf(servings).getResultCode());
		// RESULT_OK from the serving screen makes onActivityResult finish this screen with
		// RESULT_OK, which in turn finishes the lunch screen.
		shadowOf(food).receiveResult(details, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(food).getResultCode());
		shadowOf(lunch).receiveResult(scan, Activity.RESULT_OK, null);
		assertTrue(lunch.isFinishing());

		JsonObject sent = serverFood(server.user("101"), "Oat cookie");
		String key = sent.get("FoodKey").getAsString();
		assertEquals("0123456789012", sent.get("UPCA").getAsString());
		// The scan holds the server's key, so the barcode was sent after the reply of SaveFoodNew
		// had swapped the keys.
		assertEquals(key, server.data().getAsJsonArray("Scans").get(0).getAsJsonObject().getAsJsonObject("Fields").get("FoodKey").getAsString());
		// One log item: two servings, meal code 2, under the server key.
		assertEquals(1, count("SELECT * FROM Food_Log l JOIN Food_Log_Items i ON i.MealID = l.MealID WHERE date(l.MealDate) = '2024-03-05'"
				+ " AND i.MealCode = 2 AND i.NumberOfServings = 2 AND i.FoodID = " + key));

		// the same barcode again: the food is found
		food = Robolectric.buildActivity(AddCustomFoodActivity.class, scan).setup().get();
		type(food, R.id.editTextBarcode, "0123456789012");
		// findFoodByBarcode finds the saved food, and openFood runs at once without any web call,
		// so no wait is needed.
		food.findViewById(R.id.buttonSaveFood).performClick();
		details = shadowOf(food).getNextStartedActivity();
		assertEquals(key, ((AllFoodsBean) details.getSerializableExtra("MyFoodBean")).getFoodKey());
		// The meal code comes from the scan intent, which openFood copies.
		assertEquals("2", details.getStringExtra("MealCode"));
		// Neither a second food nor a second scan is created.
		assertEquals(1, count("SELECT * FROM Food WHERE Name = 'Oat cookie'"));
		assertEquals(1, server.data().getAsJsonArray("Scans").size());
	}

	@Test
	public void scannedFoodWithoutServer() throws Exception {
		loggedIn();
		// The network still counts as available, so both uploads are tried and both fail.
		server.stop();
		// Built with the same extras that the barcode button of a meal screen passes.
		Intent scan = new Intent(RuntimeEnvironment.getApplication(), AddCustomFoodActivity.class).putExtra("task_mode", "Add Food To Log")
				.putExtra("MyDateMilies", System.currentTimeMillis()).putExtra("MealCode", "0")
				.putExtra("SEPARATE", SplashActivity.CALL_LOG_SECTION).putExtra("PlanMealID", "0");
		AddCustomFoodActivity food = Robolectric.buildActivity(AddCustomFoodActivity.class, scan).setup().get();
		type(food, R.id.editTextBarcode, "0123456789012");
		type(food, R.id.editTextFoodName, "Oat cookie");
		type(food, R.id.editTextCalories, "450");
		food.findViewById(R.id.buttonSaveFood).performClick();
		// both uploads fail: the food keeps its local key for the next up sync, and goes on to be logged
		String key = ((AllFoodsBean) waitForStarted(food).getSerializableExtra("MyFoodBean")).getFoodKey();
		// The reply of SaveFoodNew was not a valid answer, so the food keeps its local key for the
		// next up sync.
		assertTrue(Integer.parseInt(key) <= 0);
		// The food is stored locally with its barcode and FoodID -100.
		assertEquals(1, count("SELECT * FROM Food WHERE FoodKey = " + key + " AND UPCA = '0123456789012' AND FoodID = -100"));
	}
}
