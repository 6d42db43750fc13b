/*
 * Robolectric tests of syncing between the local database and the test server: up and down sync
 * from settings, the paged catalogue food update, an ended account, and the sync run when the main
 * screen pauses or a broadcast arrives. madeOnDevice writes unsynced records with local ids
 * through Databasehelper. assertUploaded checks that the server got them and that the local rows
 * now carry the server's ids. Manual syncs are judged by the dialog they show, and background
 * syncs by the order of the server's recorded calls.
 */
package com.meldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.log.bean.LogListBean;
import com.seldabex.go.util.Databasehelper;

/** Jobs 8-11: sync up and down by hand, the food update, the background sync. */
public class SyncTest extends AppTest {
	private static final String NOW = "2015-03-10 09:00:00";

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Made on the device, with the Databasehelper calls the screens use: a meal of 2015-03-10 with an apple, a walk,
	 * a weight, orange as a favourite food, a custom food, a favourite meal with chicken.
	 */
	private void madeOnDevice() throws Exception {
		Databasehelper db = new Databasehelper(app);
		db.openDataBase();
		// MealID -1 is a local id the server does not know. The up sync must replace it, and
		// assertUploaded checks that no id at or below 0 is left.
		db.insertIntoFoodLog(-1, "2015-03-10 00:00:00");
		db.insertIntoFoodLogItems(-1, "1001", "0", "1", 2.0, NOW);
		db.replaceExerciseLog(-1, "20150310-260", "260", 45, "2015-03-10 00:00:00", "2015-03-10 00:00:00");
		db.setWeightGoalUpdate("170.0", "2015-03-10", 0).close();
		db.getFavFood(-1, "1003", NOW, "1");
		DownSyncUserFoodsBean food = new DownSyncUserFoodsBean();
		// Every setter that takes one String is filled with "0" by reflection, so no String field
		// is left unset. The fields the test relies on are set afterwards.
		for (Method m : DownSyncUserFoodsBean.class.getMethods()) {
			if (m.getName().startsWith("set") && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == String.class) {
				m.invoke(food, "0");
			}
		}
		// getMinID supplies the custom food's local key. The test only requires that the server's
		// key later replaces it.
		String key = String.valueOf(db.getMinID());
		food.setFoodKey(key);
		food.setFoodID("-100");
		food.setName("Protein shake");
		food.setCalories("120");
		food.setUserID("101");
		food.setUPCA("");
		db.AddFood(food);
		db.AddFoodMeasure(key, "4", "100");
		// Favourite meal -1 then gets one item: food 1009, measure 5, 4 servings.
		db.insertIntoFavMeal(-1, "Dad's chicken lunch", NOW);
		LogListBean item = new LogListBean();
		item.setFoodKey("1009");
		item.setFoodID("1009");
		item.setMeasureID("5");
		item.setNumberOfServings(4);
		db.insertFavoriteMealItem(item, -1, NOW);
		db.close();
	}

	private SettingActivity clickInSettings(int id) {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(id).performClick();
		return settings;
	}

	private void waitForDialog(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// String.valueOf turns a missing message into the text null instead of throwing,
				// so the wait simply goes on.
				return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		});
	}

	/**
	 * Clicks in settings with the service out of reach, waits until the sync has failed and hidden its spinner,
	 * then clicks again with the service back.
	 */
	private void clickInSettingsUnreachableFirst(int id, final int spinner) throws Exception {
		// Nothing listens at this address, so the first click's sync fails. The same settings
		// screen is clicked again after the real address is restored, which shows that a failed
		// sync leaves the row usable.
		Constant.SERVER_ADDRESS = "http://127.0.0.1:1";
		final SettingActivity settings = clickInSettings(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A hidden spinner marks that the failed sync has finished.
				return settings.findViewById(spinner).getVisibility() != View.VISIBLE;
			}
		});
		Constant.SERVER_ADDRESS = server.address();
		settings.findViewById(id).performClick();
	}

	private static JsonObject find(JsonObject user, String kind, String key, String value) {
		for (JsonElement e : user.getAsJsonArray(kind)) {
			JsonObject o = e.getAsJsonObject();
			// The first object whose value, read as a string, matches is returned, so numeric JSON
			// values match by their string form.
			if (o.has(key) && o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static boolean hasFood(JsonArray items, String foodId) {
		for (JsonElement e : items) {
			if (e.getAsJsonObject().get("FoodID").getAsString().equals(foodId)) {
				return true;
			}
		}
		return false;
	}

	/** What the server holds after the up sync, and the local ids replaced by the server's. */
	private void assertUploaded() {
		JsonObject user = server.user("101");
		JsonObject meal = find(user, "Meals", "MealDate", "2015-03-10 00:00:00");
		assertNotNull(meal);
		assertTrue(hasFood(meal.getAsJsonArray("Items"), "1001"));
		assertNotNull(find(user, "Exercises", "LogDate", "2015-03-10"));
		assertNotNull(find(user, "Weights", "LogDate", "2015-03-10"));
		assertNotNull(find(user, "FavoriteFoods", "FoodID", "1003"));
		JsonObject food = find(user, "CustomFoods", "Name", "Protein shake");
		JsonObject favMeal = find(user, "FavoriteMeals", "Name", "Dad's chicken lunch");
		assertTrue(hasFood(favMeal.getAsJsonArray("Items"), "1009"));

		// The ids the server assigned must now also be the local ids, in the log, food, measure
		// and favourite meal tables.
		String mealId = meal.get("MealID").getAsString();
		assertEquals(1, count("SELECT * FROM Food_Log WHERE MealID = " + mealId));
		assertEquals(1, count("SELECT * FROM Food_Log_Items WHERE FoodID = 1001 AND MealID = " + mealId));
		String foodKey = food.get("FoodKey").getAsString();
		assertEquals(1, count("SELECT * FROM Food WHERE Name = 'Protein shake' AND FoodKey = " + foodKey));
		assertEquals(1, count("SELECT * FROM FoodMeasure WHERE FoodID = " + foodKey));
		String favId = favMeal.get("MealID").getAsString();
		assertEquals(1, count("SELECT * FROM Favorite_Meal WHERE Favorite_MealID = " + favId));
		assertEquals(1, count("SELECT * FROM Favorite_Meal_Items WHERE FoodKey = 1009 AND Favorite_Meal_ID = " + favId));
		assertEquals(0, count("SELECT * FROM Food_Log WHERE MealID <= 0"));
		assertEquals(0, count("SELECT * FROM Food WHERE FoodKey <= 0"));
		assertEquals(0, count("SELECT * FROM Favorite_Meal WHERE Favorite_MealID <= 0"));
	}

	@Test
	public void syncUpByHand() throws Exception {
		loggedIn();
		madeOnDevice();
		clickInSettingsUnreachableFirst(R.id.layoutUpSync, R.id.progressBarUpSync);
		waitForDialog("Up sync successfully");
		assertUploaded();
		// A successful up sync records its time.
		assertTrue(app.getSharedPreferences("pref", 0).getLong("LastSyncDatelong", 0) > 0);
	}

	@Test
	public void upSyncStopsForAnEndedAccount() throws Exception {
		loggedIn();
		madeOnDevice();
		// The ended-account token replaces the logged-in one.
		app.getSharedPreferences("pref", 0).edit().putString("Token", "ENDED-TOKEN-102").commit();
		clickInSettings(R.id.layoutUpSync);
		// The up sync stops at authentication with this message. Pausing the main screen tries
		// again and shows the expiry message, hence two Authenticate calls, no Save call, and meal
		// -1 still local.
		waitForDialog("Your service has been terminated. Contact your plan provider.");
		ContainerActivity.IS_NEW_ACTIVITY = false;
		Robolectric.buildActivity(MainActivity.class).setup().pause();
		waitForDialog("Your nourish account has expired. Please email support for assistance.");
		assertEquals(2, Collections.frequency(server.calls(), "Authenticate"));
		for (String call : server.calls()) {
			assertFalse(call, call.startsWith("Save"));
		}
		assertEquals(1, count("SELECT * FROM Food_Log WHERE MealID = -1"));
	}

	@Test
	public void syncDownByHand() throws Exception {
		loggedIn();
		Calendar last = Calendar.getInstance();
		last.set(2015, Calendar.JANUARY, 20, 12, 0, 0);
		// The stored last sync time sets which server changes the down sync brings.
		app.getSharedPreferences("pref", 0).edit().putLong("LastSyncDatelong", last.getTimeInMillis()).commit();
		clickInSettingsUnreachableFirst(R.id.layoutDownSync, R.id.progressBarDownSync);
		waitForDialog("Down sync successfully.");
		assertEquals(1, count("SELECT * FROM user WHERE BMR = 1800 AND weight_goal = 160 AND GoalStartDate = '2015-01-05'"));
		// LastSync is a day before the last sync: 2015-01-19 comes, 2015-01-05 is older
		assertEquals(1, count("SELECT * FROM weightlog WHERE logtime = '2015-01-19' AND weight = 174"));
		assertEquals(1, count("SELECT * FROM weightlog WHERE logtime = '2015-02-02' AND bodyfat = 30.8"));
		assertEquals(0, count("SELECT * FROM weightlog WHERE logtime = '2015-01-05'"));
		assertEquals(1, count("SELECT * FROM Food WHERE FoodKey = 2005"));
		assertEquals(2, count("SELECT * FROM Food_Log WHERE MealID IN (9001, 9002)"));
		assertEquals(9, count("SELECT * FROM Food_Log_Items WHERE MealID IN (9001, 9002)"));
		assertEquals(2, count("SELECT * FROM Exercise_Log"));
		assertEquals(2, count("SELECT * FROM Favorite_Food WHERE FoodID IN (1001, 1013)"));
		assertEquals(1, count("SELECT * FROM Favorite_Meal WHERE Favorite_MealID = 7001"));
		assertEquals(3, count("SELECT * FROM Favorite_Meal_Items WHERE Favorite_Meal_ID = 7001"));
	}

	@Test
	public void checkFoodUpdate() throws Exception {
		loggedIn();
		server.maxPageSize(3); // the 7 new and changed catalogue foods come in pages of 3, 3 and 1
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.DB_PATH + "DMG.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO Food (FoodKey, FoodID, Name) VALUES (2006, 2006, 'Farmers cheese, low fat')"); // as an older update left it
		db.close();
		SettingActivity settings = clickInSettings(R.id.layoutCheckFoodUpdate);
		waitForDialog("Foods update successfully.");
		assertEquals(4, Collections.frequency(server.calls(), "SyncFoodsNew")); // three pages, then the empty one
		assertEquals(6, count("SELECT * FROM Food WHERE FoodKey IN (2001, 2002, 2003, 2004, 2006, 2007)"));
		assertEquals(1, count("SELECT * FROM FoodMeasure WHERE FoodID = 1002 AND MeasureID = 3"));
		// AND binds tighter than OR, so this counts 1002 with its new fiber plus 2007 with its
		// fiber, and 2 means both are stored.
		assertEquals(2, count("SELECT * FROM Food WHERE FoodKey = 1002 AND Fiber = 2.6 OR FoodKey = 2007 AND Fiber = 6.7"));
		// The doubled quote is SQL escaping. Row 2006, inserted above, now has the corrected name,
		// so an existing key is updated rather than duplicated.
		assertEquals(1, count("SELECT * FROM Food WHERE FoodKey = 2006 AND Name = 'Farmer''s cheese, low fat'"));
		assertEquals(0, count("SELECT * FROM Food WHERE FoodKey = 2005")); // a program food, not in the catalogue
		// The update leaves static state behind: PAGE_COUNT at 1 and isSyncRunning cleared.
		assertEquals(1, Constant.PAGE_COUNT);
		assertFalse(Constant.isSyncRunning);
		// The food sync time must be set past a fixed instant.
		assertTrue(settings.getSharedPreferences("pref", 0).getLong("LastSyncFoodDatelong", 0) > 1420050600000L);
	}

	/**
	 * The calls since the given one, once the down sync has stored the items of both favourite meals (the first
	 * one's three, then the uploaded one's) and the log.
	 */
	private List<String> syncedSince(int from) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// There are four favourite items in all: 7001's three plus the uploaded meal's
				// chicken. Meal 9002 holding four items marks the log as stored.
				return count("SELECT * FROM Favorite_Meal_Items WHERE Favorite_Meal_ID = 7001") == 3
						&& count("SELECT * FROM Favorite_Meal_Items") == 4
						&& count("SELECT * FROM Food_Log_Items WHERE MealID = 9002") == 4;
			}
		});
		// Only calls made since from are returned, so earlier syncs in the same test don't count.
		return server.calls().subList(from, server.calls().size());
	}

	/** One up sync (Authenticate, the Save calls), then the down sync, in that order. */
	private static void assertUpThenDown(List<String> calls) {
		// GetUserData marks where the down sync starts. Every Save call must come before it and
		// none after it.
		int down = calls.indexOf("GetUserData");
		assertEquals(1, Collections.frequency(calls, "Authenticate"));
		assertTrue(calls.indexOf("Authenticate") < calls.indexOf("SaveMealItems"));
		assertTrue(calls.lastIndexOf("SaveFavoriteFood") < down);
		for (String call : calls.subList(down, calls.size())) {
			assertFalse(call, call.startsWith("Save"));
		}
		assertTrue(calls.indexOf("SyncExerciseLog") < calls.indexOf("GetFavoriteMealItems"));
	}

	@Test
	public void backgroundSync() throws Exception {
		loggedIn();
		madeOnDevice();
		SharedPreferences pref = app.getSharedPreferences("pref", 0);
		ContainerActivity.IS_NEW_ACTIVITY = false;
		ActivityController<MainActivity> today = Robolectric.buildActivity(MainActivity.class).setup();

		// leaving the app: up sync, then down sync
		int from = server.calls().size();
		// Pausing the main screen, as when leaving the app, runs the up sync and then the down
		// sync.
		today.pause();
		List<String> calls = syncedSince(from);
		assertUpThenDown(calls);
		assertUploaded();
		assertEquals(1, count("SELECT * FROM Food_Log WHERE MealID = 9001"));
		assertEquals(1, count("SELECT * FROM user WHERE GoalStartDate = '2015-01-05' AND goalrate = 1"));
		assertEquals(1, count("SELECT * FROM Exercise_Log WHERE ExerciseID = 257")); // the server's, of 2015-02-03

		// Back on Today: up sync, then down sync, and a down sync due on the next start
		today.resume();
		Databasehelper db = new Databasehelper(app);
		db.openDataBase();
		// Favourite meal items are cleared so that syncedSince waits for the next down sync to
		// store them again; otherwise its counts would already hold.
		db.clearFavoritesMealItemTable();
		db.close();
		from = server.calls().size();
		// Back, then pause: again an up sync and then a down sync. ForDownSync is left true, so
		// the next start syncs down again.
		today.get().onBackPressed();
		today.pause();
		assertUpThenDown(syncedSince(from));
		assertTrue(pref.getBoolean("ForDownSync", false));

		// returning to Today: the down sync alone
		db.openDataBase();
		db.clearFavoritesMealItemTable();
		db.close();
		from = server.calls().size();
		// A fresh main screen runs the down sync without authenticating and then clears
		// ForDownSync.
		Robolectric.buildActivity(MainActivity.class).setup();
		calls = syncedSince(from);
		assertFalse(calls.contains("Authenticate"));
		assertTrue(calls.indexOf("GetUserData") < calls.indexOf("GetFavoriteMealItems"));
		assertFalse(pref.getBoolean("ForDownSync", true));
	}

	@Test
	public void backgroundSyncByBroadcast() throws Exception {
		loggedIn();
		madeOnDevice();
		// The broadcast to UpsyncBroadcastReceiver runs an up sync and no down sync after it.
		app.sendBroadcast(new Intent(app, UpsyncBroadcastReceiver.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getSharedPreferences("pref", 0).getLong("LastSyncDatelong", 0) > 0;
			}
		});
		assertUploaded();
		assertFalse(server.calls().contains("GetUserData"));
	}
}
