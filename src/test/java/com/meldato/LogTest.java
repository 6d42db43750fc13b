/*
 * Robolectric tests of the food side of My Log: day navigation and totals, searching the food
 * tabs, logging, editing and removing foods, and marking favourites and favourite meals. The
 * @Before method here runs after LogDay's seeding and adds a food of the user's own, a program
 * food and a favourite. The tests show the tab indexes: 0 searches the whole catalogue, 1 the
 * user's foods, 2 favourites, 3 program foods, and 4 lists favourite meals. tabs() stores in
 * toTabs the intent My Log started, and that intent is later needed to pass the result back to My
 * Log.
 */
package com.meldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import kankan.wheel.widget.WheelView;

public class LogTest extends LogDay {

	/** Besides the shipped catalogue: the user's own granola (my foods), the coach's turkey (program foods), a favourite yogurt. */
	@Before
	public void foods() {
		// The granola is tied to user 101, and the turkey to company -200 with tags that searches
		// can match. The favourite row points at food 1013, the yogurt found on tab 2.
		sql("INSERT INTO Food (FoodPK, FoodKey, FoodID, Name, CategoryID, Calories, Fat, Carbohydrates, Protein, ServingSize,"
				+ " Frequency, UserID, CompanyID, FoodTags) VALUES (3001, 3001, -100, 'Homemade granola', 1, 471, 20, 64, 10, 1, 50, 101, 0, ''),"
				+ " (2005, 2005, 2005, 'Turkey breast, roasted', 4, 147, 2.08, 0, 30.13, 1, 40, 0, -200, 'protein meat turkey')",
				"INSERT INTO FoodMeasure VALUES (3001, 4, 122), (3001, 20, 1), (2005, 2, 28), (2005, 5, 28.35), (2005, 20, 1)",
				"INSERT INTO Favorite_Food VALUES (1, 1013, 9, '2015-01-10 18:00:00')");
	}

	@Test
	public void dayAndTotals() throws Exception {
		MyLogActivity log = openLog();
		assertEquals("Feb 02, 2015", text(log, R.id.TextViewLogDate));
		// Breakfast 271 is 105.0 + 166.1 and Lunch 393 is 205.4 + 187.1 rounded. Exercise 286.7 is
		// 150.0 + 136.7, with the steps row adding nothing. Remaining is 1800 + 286.7 − 664 =
		// 1423. The targets are 1800 × 0.40 / 4 = 180 g carbs, 1800 × 0.30 / 4 = 135 g protein and
		// 1800 × 0.30 / 9 = 60 g fat.
		assertEquals(Arrays.asList("Breakfast | 271 Calories", "Banana, raw | 105.0 calories",
				"Oatmeal, cooked with water | 166.1 calories", "Snack 1 | 0 Calories", "Lunch | 393 Calories",
				"White rice, cooked | 205.4 calories", "Chicken breast, skinless, roasted | 187.1 calories",
				"Snack 2 | 0 Calories", "Dinner | 0 Calories", "Snack 3 | 0 Calories", "Exercise | - 286.7 Calories",
				"Fitbit steps | 5000.0 Steps", "Calories burned (enter calories) | - 150.0 Calories",
				"Walking, moderate pace (3 mph) | - 136.7 Calories"), rows(log));
		// recommended = BMR; remaining = BMR + burned - eaten; targets from the ratios, less what was eaten
		assertEquals(Arrays.asList("1800", "1423", "180.0g", "80.5g", "135.0g", "88.3g", "60.0g", "51.6g"),
				Arrays.asList(text(log, R.id.textViewRecomded), text(log, R.id.textViewActualDay),
						text(log, R.id.textViewCarbsl), text(log, R.id.textViewCarbsR), text(log, R.id.textViewproteinl),
						text(log, R.id.textViewProteinR), text(log, R.id.textViewFatCall), text(log, R.id.textViewFatR)));

		log.findViewById(R.id.buttonLeft).performClick();
		assertEquals("Feb 01, 2015", text(log, R.id.TextViewLogDate));
		// 1 Feb has nothing logged or burned, so the remaining value equals BMR.
		assertEquals("1800", text(log, R.id.textViewActualDay));
		// From 1 Feb: two taps right reach 3 Feb, the leftward fling 4 Feb, and the two rightward
		// flings bring it back to 2 Feb.
		log.findViewById(R.id.buttonRight).performClick();
		log.findViewById(R.id.buttonRight).performClick();
		fling(log.findViewById(R.id.layoutLogHeader), -300); // leftwards: the next day
		fling(log.findViewById(R.id.layoutLogHeader), 300);
		fling(log.findViewById(R.id.layoutLogHeader), 300);
		assertEquals("Feb 02, 2015", text(log, R.id.TextViewLogDate));
		log.findViewById(R.id.buttonRight).performClick();
		assertEquals("Banana, raw | 105.0 calories", rows(log).get(1));
		// 3 Feb has only the banana at breakfast, so Exercise is row 7; its 45-minute walk gives
		// 273.48 × 0.75 = 205.1.
		assertEquals("Exercise | - 205.1 Calories", rows(log).get(7));

		// A freshly built My Log comes back on the last day shown, not on the seeded 2 Feb.
		assertEquals("Feb 03, 2015", text(openLog(), R.id.TextViewLogDate));
		Locale.setDefault(Locale.FRANCE); // the date shown with French month names
		// The French default locale also changes the decimal separator to a comma.
		assertEquals("Banana, raw | 105,0 calories", rows(openLog()).get(1));
	}

	@Test
	public void searchFoodsOnTheTabsAndLogOne() throws Exception {
		MyLogActivity log = openLog();
		SubToLogActivity tabs = tabs(log, "Lunch");
		assertEquals("Lunch", text(tabs, R.id.subLogTitle));
		assertEquals(Arrays.asList("Turkey breast, roasted"), search(tabs, 0, "turkey"));
		// Both words must match, in name or tags, and the two hits come back in this order.
		assertEquals(Arrays.asList("White rice, cooked", "Oatmeal, cooked with water"), search(tabs, 0, "grain cooked"));
		assertEquals(Arrays.asList("Homemade granola"), search(tabs, 1, "gran"));
		assertEquals(Arrays.asList("Yogurt, plain, low fat"), search(tabs, 2, "yog"));
		// The favourites tab holds only the yogurt, so the turkey is absent there.
		assertEquals(Arrays.asList(), search(tabs, 2, "turkey"));
		// a name with an apostrophe, on each tab: the user's own, a favourite, the coach's
		sql("INSERT INTO Food (FoodKey, FoodID, Name, CategoryID, Calories, Fat, Carbohydrates, Protein, ServingSize, UserID, CompanyID, FoodTags)"
				+ " VALUES (3002, -100, 'Mom''s chili', 4, 120, 5, 10, 9, 1, 101, -200, '')", "INSERT INTO Favorite_Food VALUES (2, 3002, 20, '')");
		// The chili's user, company and favourite rows put it on all four food tabs, and the
		// search text carries the apostrophe unchanged.
		for (int tab = 0; tab < 4; tab++) {
			assertEquals(Arrays.asList("Mom's chili"), search(tabs, tab, "mom's"));
		}
		assertEquals(Arrays.asList("Turkey breast, roasted"), search(tabs, 3, "tur"));
		// The title comes only from the Title extra.
		Intent myFoods = new Intent(tabs, AllFoodActivity.class).putExtra("Title", "My Foods").putExtra("Identify", 2);
		assertEquals("My Foods", text(open(AllFoodActivity.class, myFoods), R.id.titleExc));

		// Tab 3 still holds the "tur" search, so position 0 is the turkey.
		pick(tabs, 3, 0);
		Intent toFood = started(tabs);
		PlanDetailsActivityAmit food = open(PlanDetailsActivityAmit.class, toFood);
		assertEquals("Log Date: Feb 02, 2015", text(food, R.id.textView1));
		((WheelView) food.findViewById(R.id.hour)).setCurrentItem(2);
		((WheelView) food.findViewById(R.id.mins)).setCurrentItem(5);
		((WheelView) food.findViewById(R.id.ampm)).setCurrentItem(1); // gram, oz, slice
		// Half-wheel 5 makes 2.5 servings of the 28.35 g ounce: 147 × 2.5 × 28.35 / 100 = 104.19.
		assertEquals("104.19", text(food, R.id.TextView02));
		cart(food, "Add to Log");
		assertEquals(Activity.RESULT_OK, shadowOf(food).getResultCode());
		shadowOf(tabs).receiveResult(toFood, Activity.RESULT_OK, null);
		assertTrue(tabs.isFinishing());
		// My Log gets the result through the intent that tabs() saved.
		shadowOf(log).receiveResult(toTabs, Activity.RESULT_OK, null);

		// MealID 9001 is the 2 Feb meal and MealCode 2 is lunch; measure 5 is the ounce chosen on
		// the third wheel.
		assertEquals(Arrays.asList("9001|2|5|2.5"), column("SELECT MealID || '|' || MealCode || '|' || MeasureID || '|' ||"
				+ " NumberOfServings FROM Food_Log_Items WHERE FoodID = 2005"));
		// Lunch rises from 393 to 393 + 104.2 = 497.
		assertEquals(Arrays.asList("Lunch | 497 Calories", "Turkey breast, roasted | 104.2 calories"), rows(log).subList(4, 6));
	}

	@Test
	public void editOrRemoveALoggedFood() throws Exception {
		MyLogActivity log = openLog();
		row(log, "Banana, raw", "row").performClick();
		Intent edit = started(log);
		PlanDetailsActivityAmit food = open(PlanDetailsActivityAmit.class, edit);
		WheelView whole = (WheelView) food.findViewById(R.id.hour);
		// The first wheel opens on the one logged serving; two servings double it to 210.0.
		assertEquals(1, whole.getCurrentItem());
		whole.setCurrentItem(2);
		cart(food, "Save Changes");
		shadowOf(log).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals("Banana, raw | 210.0 calories", rows(log).get(1));
		// only that entry: the banana of 3 Feb keeps its serving
		assertEquals(Arrays.asList("2.0", "1.0"), column("SELECT printf('%.1f', NumberOfServings) FROM Food_Log_Items WHERE FoodID = 1002 ORDER BY MealID"));

		// This second rice row sits under dinner, MealCode 4, of the same meal 9001.
		sql("INSERT INTO Food_Log_Items VALUES (6, 9001, 1004, 4, 4, 1, '')"); // rice at dinner too
		row(log, "White rice, cooked", "row").performClick();
		edit = started(log);
		final PlanDetailsActivityAmit rice = open(PlanDetailsActivityAmit.class, edit);
		cart(rice, "Remove from Log");
		// The result is passed back only after the rice screen is finishing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rice.isFinishing();
			}
		});
		shadowOf(log).receiveResult(edit, Activity.RESULT_OK, null);
		// Only the lunch rice is removed: Lunch falls to the chicken alone and Dinner keeps 205.
		assertEquals(Arrays.asList("Lunch | 187 Calories", "Chicken breast, skinless, roasted | 187.1 calories",
				"Snack 2 | 0 Calories", "Dinner | 205 Calories", "White rice, cooked | 205.4 calories"), rows(log).subList(4, 9));
		assertEquals(Arrays.asList("4"), column("SELECT MealCode FROM Food_Log_Items WHERE FoodID = 1004"));
		// The server's copy of the first meal no longer lists food 1004.
		assertFalse(server.user("101").getAsJsonArray("Meals").get(0).toString().contains("\"FoodID\":1004"));
	}

	@Test
	public void markAndUnmarkAFavourite() throws Exception {
		SubToLogActivity tabs = tabs(openLog(), "Snack 2");
		assertEquals(Arrays.asList("Almonds"), search(tabs, 0, "almond"));
		pick(tabs, 0, 0);
		PlanDetailsActivityAmit food = open(PlanDetailsActivityAmit.class, started(tabs));
		// The food is saved as a favourite without leaving the screen, so the favourites tab finds
		// it at once.
		cart(food, "Save as Favorites");
		assertEquals(Arrays.asList("Almonds"), search(tabs, 2, "alm"));

		cart(food, "Remove from Favorites");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowAlertDialog.getLatestAlertDialog().isShowing(); // the progress of DeleteFavoriteFood
			}
		});
		assertEquals(Arrays.asList(), search(tabs, 2, "alm"));
		// The row is gone locally, the server was called, and the details screen stays open.
		assertEquals(0, count("SELECT * FROM Favorite_Food WHERE FoodID = 1015"));
		assertTrue(server.calls().contains("DeleteFavoriteFood"));
		assertFalse(food.isFinishing());
	}

	@Test
	public void saveAMealAsAFavouriteMeal() throws Exception {
		MyLogActivity log = openLog();
		// Tapping a meal header's calories text, not its row, asks for a name for a favourite
		// meal.
		row(log, "Breakfast", "calories").performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("Mom's oats and banana");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper, so the saves below have completed before the
		// queries.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("0|Mom's oats and banana"), column("SELECT Favorite_MealID || '|' || Favorite_Meal_Name FROM Favorite_Meal"));
		// The items copy breakfast's two logged foods, with their measures and single servings,
		// under meal id 0.
		assertEquals(Arrays.asList("0|1006|4|1.0", "0|1002|1|1.0"), column("SELECT Favorite_Meal_ID || '|' || FoodKey || '|' ||"
				+ " MeasureID || '|' || printf('%.1f', Servings) FROM Favorite_Meal_Items ORDER BY Favorite_Meal_Items_ID"));
	}

	@Test
	public void logOrDeleteAFavouriteMeal() throws Exception {
		sql("INSERT INTO Favorite_Meal VALUES (7001, 'Oatmeal breakfast', '2015-01-12 07:30:00')",
				"INSERT INTO Favorite_Meal_Items (Favorite_Meal_ID, FoodKey, FoodID, MeasureID, Servings) VALUES"
						+ " (7001, 1006, 1006, 4, 1), (7001, 1002, 1002, 1, 1), (7001, 1012, 1012, 4, 1)");
		MyLogActivity log = openLog();
		SubToLogActivity tabs = tabs(log, "Snack 1");
		ListView meals = list(tabs, 4);
		View meal = meals.getAdapter().getView(0, null, meals);
		assertEquals("Oatmeal breakfast", text(meal, R.id.textViewExcName));
		assertEquals("+Oatmeal, cooked with water\n+Banana, raw\n+Milk, 2% reduced fat\n",
				text(meal, R.id.textViewExcSubName));
		meals.performItemClick(meal, 0, 0);
		choose("Add To Log");
		assertTrue(tabs.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tabs).getResultCode());
		shadowOf(log).receiveResult(toTabs, Activity.RESULT_OK, null);
		// The three foods are logged under Snack 1, MealCode 1, of the 2 Feb meal.
		assertEquals("Snack 1 | 393 Calories", rows(log).get(3));
		assertEquals(3, count("SELECT * FROM Food_Log_Items WHERE MealID = 9001 AND MealCode = 1"));

		tabs = tabs(log, "Snack 1");
		meals = list(tabs, 4);
		// A null view is enough for the click, since only the position is used.
		meals.performItemClick(null, 0, 0);
		choose("Remove Favorite Meal");
		assertEquals(0, meals.getAdapter().getCount());
		assertEquals(0, count("SELECT * FROM Favorite_Meal") + count("SELECT * FROM Favorite_Meal_Items"));
		assertFalse(tabs.isFinishing());
	}

	/**
	 * Written by each tabs() call and read when My Log receives the tabs' result.
	 */
	private Intent toTabs;

	/** Taps a meal's header in My Log and opens the food tabs it starts. */
	private SubToLogActivity tabs(MyLogActivity log, String meal) {
		row(log, meal, "row").performClick();
		toTabs = started(log);
		return open(SubToLogActivity.class, toTabs);
	}

	/**
	 * Switching without smooth scroll lets the fragment be found at once by the tag
	 * FragmentPagerAdapter gives a page.
	 */
	private ListView list(SubToLogActivity tabs, int tab) {
		((ViewPager) tabs.findViewById(R.id.vpPager)).setCurrentItem(tab, false);
		return (ListView) tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + tab)
				.getView().findViewById(R.id.listViewExercise);
	}

	/** Types in a food tab's search box; the names it lists. */
	private List<String> search(SubToLogActivity tabs, int tab, String words) {
		// The adapter is read right after setText, so the filter must already have been applied.
		ListView list = list(tabs, tab);
		((EditText) ((View) list.getParent()).findViewById(R.id.editTextSearch)).setText(words);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.textViewFoodName));
		}
		return names;
	}

	private void pick(SubToLogActivity tabs, int tab, int position) {
		ListView list = list(tabs, tab);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** A quick horizontal swipe across the view, dx pixels. */
	private void fling(View view, float dx) {
		// DOWN, a halfway MOVE and UP within 40 ms make the swipe fast; a negative dx moves
		// leftwards.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400 + dx / 2, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400 + dx, 50, 0));
	}
}
