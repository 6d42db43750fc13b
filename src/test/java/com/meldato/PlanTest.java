/*
 * Robolectric tests of the coach's meal plans as the app shows and edits them. They cover the plan
 * list, one plan's day of meals and foods, copying a day or a meal into the food log, logging,
 * changing and removing a planned food, exchanging it, adding a new food, and grocery lists.
 * device resets static lists and flags on the plan and grocery screens, logs in and fixes the
 * user's BMR. The helpers open each screen by clicking and feeding the recorded started intent to
 * a new activity, and serverPlan reads back what the test server holds.
 */
package com.meldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import kankan.wheel.widget.WheelView;

/** Jobs 23-28: the coach's plans, a plan's day, copying and changing planned foods, exchanges, grocery lists. */
public class PlanTest extends AppTest {

	@Before
	public void device() throws Exception {
		PlanActivity.mUserPlannedMealBeansList = new ArrayList<com.seldabex.go.bean.UserPlannedMealBean>();
		PlanActivity.exchangeFlage = false;
		GroceryListActivity.CategoryItemsBeanArray = new ArrayList<com.seldabex.go.grocery.bean.CategoryItemsBean>();
		ContainerActivity.IS_NEW_ACTIVITY = false;
		loggedIn();
		// BMR is written straight into the database file so the plan day shows a recommendation of
		// 1800, which the calorie assertions rely on.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.DB_PATH + "DMG.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE user SET BMR = 1800");
		db.close();
	}

	// ------------------------------------------------------------------ helpers

	/** The Plan tab, once the plans and their missing foods have arrived. */
	private PlanActivity openPlans() throws Exception {
		final PlanActivity plans = Robolectric.buildActivity(PlanActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Loading plans also fetches the foods they use that the device lacks. All six of
				// these keys being stored marks the load as done.
				return count("SELECT * FROM Food WHERE FoodKey IN (2001, 2002, 2003, 2004, 2006, 2007)") == 6;
			}
		});
		return plans;
	}

	/** A row of the plan list, as its adapter draws it. */
	private View planRow(PlanActivity plans, int position) {
		ListView list = ((PullToRefreshListView) plans.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		// PullToRefreshListView adds header views, so the adapter is unwrapped to index plan rows
		// from zero.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// Each test here expects exactly three plans, which guards the positions 0 to 2 used
		// below.
		assertEquals(3, adapter.getCount());
		// With a null convertView the adapter builds a fresh row instead of taking one from the
		// list on screen. Clicks on it run whatever listeners getView attached.
		return adapter.getView(position, null, list);
	}

	private ActivityController<PlanListActivity> openPlan(PlanActivity plans, int position) {
		planRow(plans, position).findViewById(R.id.planstubitem).performClick();
		return Robolectric.buildActivity(PlanListActivity.class, shadowOf(plans).getNextStartedActivity()).setup();
	}

	/** The row of a plan's day (a meal or a food) by its name, or null. */
	private static View row(Activity day, String name) {
		// Meal header rows and food rows share the container and the textView1 id, so one search
		// finds either; the first match wins.
		ViewGroup rows = (ViewGroup) day.findViewById(R.id.container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (name.equals(text(rows.getChildAt(i), R.id.textView1))) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private PlanDetailsActivityAmit openFood(Activity day, String name) {
		row(day, name).performClick();
		return Robolectric.buildActivity(PlanDetailsActivityAmit.class, shadowOf(day).getNextStartedActivity()).setup().get();
	}

	/** Taps the screen's cart button and picks an action. */
	private static void choose(Activity screen, int action) {
		screen.findViewById(R.id.buttonCart).performClick();
		// The cart button opens a list dialog, and action is the item's position in it. Its
		// meaning depends on the screen: on a planned food 0 logs it, 2 exchanges, 3 saves a
		// change and 4 removes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
	}

	/** Picks the log date in the plan's date dialog and confirms it. */
	private static String pickLogDate(int daysAgo) {
		// The date is today minus daysAgo, with Calendar handling month and year boundaries. The
		// same day feeds the picker, the expected confirmation text and the returned yyyy-MM-dd
		// string, so all three agree.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.button1).performClick();
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You are about to add this meal to: " + date + "\n\n Is this correct?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the confirm click posted before the caller counts
		// log rows.
		ShadowLooper.idleMainLooper();
		return date;
	}

	/** The server's items of a plan, as "MealCode/FoodID/MeasureID/servings". */
	private List<String> serverPlan(int mealId) {
		List<String> items = new ArrayList<String>();
		for (JsonElement p : server.user("101").getAsJsonArray("Plans")) {
			// Only the plan with this MealID is read. Each item becomes one string with servings
			// as a double, so 2 servings reads 2.0.
			if (p.getAsJsonObject().get("MealID").getAsInt() == mealId) {
				for (JsonElement e : p.getAsJsonObject().getAsJsonArray("MealItems")) {
					JsonObject i = e.getAsJsonObject();
					items.add(i.get("MealCode").getAsInt() + "/" + i.get("FoodID").getAsInt() + "/" + i.get("MeasureID").getAsInt() + "/"
							+ i.get("NumberOfServings").getAsDouble());
				}
			}
		}
		return items;
	}

	private void waitForServerPlan(final int mealId, final String item, final boolean present) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// With present false, this waits until the item is gone.
				return serverPlan(mealId).contains(item) == present;
			}
		});
	}

	private void waitForFinish(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// isFinishing turns true once the screen calls finish, which can come after
				// background work, hence the wait.
				return activity.isFinishing();
			}
		});
	}

	/** Day 3's chicken: Exchange Food, the server's exchanges listed, the search narrowed to one, which is picked. */
	private void exchangeChickenFor(String search, String foodName) throws Exception {
		// Position 2 is the third plan, Day 3 - Light.
		PlanListActivity day = openPlan(openPlans(), 2).get();
		final PlanDetailsActivityAmit chicken = openFood(day, "Chicken breast, skinless, roasted");
		// Action 2 is Exchange Food, started for a result with request code 125.
		choose(chicken, 2);
		IntentForResult started = shadowOf(chicken).getNextStartedActivityForResult();
		assertEquals(125, started.requestCode);
		final FoodExchangeActivity exchange = Robolectric.buildActivity(FoodExchangeActivity.class, started.intent).setup().get();
		final ListView list = (ListView) exchange.findViewById(R.id.listViewExercise);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The exchange candidates come from the server: three of them, with the egg first.
				return list.getAdapter().getCount() == 3;
			}
		});
		assertEquals("Egg, whole, hard-boiled", text(list.getAdapter().getView(0, null, list), R.id.textViewFoodName));
		((EditText) exchange.findViewById(R.id.editTextSearch)).setText(search);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(foodName, text(list.getAdapter().getView(0, null, list), R.id.textViewFoodName));
		list.performItemClick(null, 0, 0);
		waitForFinish(exchange);
		assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
		// Robolectric does not pass results between activities, so the exchange's result intent is
		// handed to the food screen by hand, after which that screen finishes.
		shadowOf(chicken).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(exchange).getResultIntent());
		waitForFinish(chicken);
		// The static flag that device cleared is set by the exchange.
		assertTrue(PlanActivity.exchangeFlage);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void plansAndPlanDay() throws Exception {
		PlanActivity plans = openPlans();
		assertEquals("Day 1 - Balanced", text(planRow(plans, 0), R.id.textViewPlanItem));
		assertEquals("Day 3 - Light", text(planRow(plans, 2), R.id.textViewPlanItem));
		// Foods fetched with the plans arrive with their measures. Food 2003 has measure 4, which
		// the copy test logs at 0.5 servings.
		assertEquals(1, count("SELECT * FROM Food JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey WHERE FoodKey = 2003 AND MeasureID = 4"));

		PlanListActivity day = openPlan(plans, 0).get();
		assertEquals("Day 1 - Balanced", text(day, R.id.textView1));
		// The 19 rows of Day 1 are its meal headers and foods together.
		assertEquals(19, ((ViewGroup) day.findViewById(R.id.container)).getChildCount());
		View breakfast = ((ViewGroup) day.findViewById(R.id.container)).getChildAt(0);
		assertEquals("Breakfast", text(breakfast, R.id.textView1));
		// The trailing space is part of the drawn text.
		assertEquals("Calories 330 ", text(breakfast, R.id.textViewSecond));
		assertEquals("Eat within an hour of waking up.", text(breakfast, R.id.editMealNote));
		assertEquals("Serving: 0.5-cup", text(row(day, "Blueberries, raw"), R.id.textViewSecond));
		assertEquals(View.GONE, row(day, "Snack 1").findViewById(R.id.editMealNote).getVisibility());
		assertEquals("1666", text(day, R.id.textViewRemainingCal));
		// The recommendation shown is the BMR set in device.
		assertEquals("1800", text(day, R.id.textViewRecomdedCal));

		// pulled down to refresh with the server out of reach: the refresh ends, the plans stay
		server.stop();
		final PullToRefreshListView pull = (PullToRefreshListView) plans.findViewById(R.id.pull_refresh_list);
		long t = SystemClock.uptimeMillis();
		// A press that moves down to y 420 before release is a pull far past the list top, so
		// letting go starts a refresh. Steps of 20 ms make the events read as one drag.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 60, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 100, 420, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, 420, 0));
		// The refresh has begun before the failing request returns. The wait shows that it ends
		// anyway, and the list still has its three plans.
		assertTrue(pull.isRefreshing());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !pull.isRefreshing();
			}
		});
		assertEquals("Day 3 - Light", text(planRow(plans, 2), R.id.textViewPlanItem));
	}

	@Test
	public void copyPlannedDayAndMealIntoLog() throws Exception {
		PlanListActivity day = openPlan(openPlans(), 0).get();
		// Action 0 on a day copies the whole day into the log once a date is picked.
		choose(day, 0);
		String date = pickLogDate(3);
		// Thirteen items land on that date. The planned half serving of food 2003 keeps MealCode
		// 0, measure 4 and 0.5 servings.
		assertEquals(13, count("SELECT * FROM Food_Log_Items i JOIN Food_Log l ON l.MealID = i.MealID WHERE l.MealDate LIKE '" + date + "%'"));
		assertEquals(1, count("SELECT * FROM Food_Log_Items WHERE FoodID = 2003 AND MealCode = 0 AND MeasureID = 4 AND NumberOfServings = 0.5"));

		// Tapping a meal header's second text copies only that meal. Lunch's three foods land with
		// MealCode 2.
		row(day, "Lunch").findViewById(R.id.textViewSecond).performClick();
		date = pickLogDate(1);
		assertEquals(3, count("SELECT * FROM Food_Log_Items i JOIN Food_Log l ON l.MealID = i.MealID WHERE l.MealDate LIKE '" + date
				+ "%' AND i.MealCode = 2"));
		// 13 + 3 = 16, so the log held nothing before these two copies.
		assertEquals(16, count("SELECT * FROM Food_Log_Items"));
	}

	@Test
	public void plannedFoodLogChangeRemove() throws Exception {
		ActivityController<PlanListActivity> controller = openPlan(openPlans(), 0);
		final PlanListActivity day = controller.get();
		PlanDetailsActivityAmit oatmeal = openFood(day, "Oatmeal, cooked with water");
		// Action 0 on a food logs it for today, one serving, and closes the screen at once.
		choose(oatmeal, 0);
		assertTrue(oatmeal.isFinishing());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		assertEquals(1, count("SELECT * FROM Food_Log_Items i JOIN Food_Log l ON l.MealID = i.MealID WHERE l.MealDate LIKE '" + today
				+ "%' AND FoodID = 1006 AND MealCode = 0 AND MeasureID = 4 AND NumberOfServings = 1"));

		oatmeal = openFood(day, "Oatmeal, cooked with water");
		((WheelView) oatmeal.findViewById(R.id.hour)).setCurrentItem(2);
		// Action 3 saves the changed serving to plan 501 on the server.
		choose(oatmeal, 3);
		waitForServerPlan(501, "0/1006/4/2.0", true);
		// Action 4 removes the food from the plan. The screen then finishes, and no item of plan
		// 501 holds food 1006 any more.
		choose(oatmeal, 4);
		waitForFinish(oatmeal);
		assertTrue(serverPlan(501).toString(), !serverPlan(501).toString().contains("/1006/"));

		// With IS_NEW_ACTIVITY set, the pause and resume must reload the day: its 19 rows become
		// 18 without the oatmeal.
		ContainerActivity.IS_NEW_ACTIVITY = true;
		controller.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) day.findViewById(R.id.container)).getChildCount() == 18;
			}
		});
		assertNull(row(day, "Oatmeal, cooked with water"));
	}

	@Test
	public void exchangePlannedFood() throws Exception {
		exchangeChickenFor("tur", "Turkey breast, roasted");
		// This is one call more than the salmon case, for turkey 2005, which the device lacked and
		// now stores.
		assertEquals(7, Collections.frequency(server.calls(), "GetFoodNew"));
		assertEquals(1, count("SELECT * FROM Food WHERE FoodKey = 2005"));
		// Chicken's MealCode 4 item becomes turkey 2005 with measure 2 and 4.5 servings, and the
		// breakfast item is untouched.
		assertEquals("[0/1010/3/2.0, 4/2005/2/4.5]", serverPlan(503).toString());
	}

	@Test
	public void exchangeForAFoodTheDeviceHolds() throws Exception {
		exchangeChickenFor("SAL", "Salmon, Atlantic, cooked");
		assertEquals(6, Collections.frequency(server.calls(), "GetFoodNew"));
		assertEquals(1, count("SELECT * FROM Food WHERE FoodKey = 1011 AND FoodTags LIKE '%salmon%'"));
		// Salmon 1011 is already stored, so no extra fetch is made. It replaces chicken with
		// measure 5 and 3 servings.
		assertEquals("[0/1010/3/2.0, 4/1011/5/3.0]", serverPlan(503).toString());
	}

	@Test
	public void addNewFoodToPlannedMeal() throws Exception {
		PlanListActivity day = openPlan(openPlans(), 0).get();
		// Action 1 on a day adds a new food and first asks for a meal, with request code 206.
		choose(day, 1);
		IntentForResult started = shadowOf(day).getNextStartedActivityForResult();
		assertEquals(206, started.requestCode);
		AddToLogActivity meals = Robolectric.buildActivity(AddToLogActivity.class, started.intent).setup().get();
		// The exercise choice is hidden on this path.
		assertEquals(View.GONE, meals.findViewById(R.id.textViewExercise).getVisibility());
		meals.findViewById(R.id.textViewDinner).performClick();
		SubToLogActivity foods = Robolectric.buildActivity(SubToLogActivity.class,
				shadowOf(meals).getNextStartedActivityForResult().intent).setup().get();
		View allFoods = null;
		// The food picker is a pager of fragments, and the one whose page argument is 0 is the
		// all-foods list. Null entries in the fragment list are skipped.
		for (Fragment f : foods.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getArguments().getInt("page") == 0) {
				allFoods = f.getView();
			}
		}
		((EditText) allFoods.findViewById(R.id.editTextSearch)).setText("Carrot");
		((ListView) allFoods.findViewById(R.id.listViewExercise)).performItemClick(null, 0, 0);
		PlanDetailsActivityAmit carrot = Robolectric.buildActivity(PlanDetailsActivityAmit.class,
				shadowOf(foods).getNextStartedActivityForResult().intent).setup().get();
		((WheelView) carrot.findViewById(R.id.hour)).setCurrentItem(1);
		choose(carrot, 0);
		waitForFinish(carrot);
		assertEquals(Activity.RESULT_OK, shadowOf(carrot).getResultCode());
		assertTrue(serverPlan(501).contains("4/1008/4/1.0"));
		assertTrue(PlanActivity.exchangeFlage);
	}

	@Test
	public void groceryList() throws Exception {
		PlanActivity plans = openPlans();
		// After action 0 the same row views select plans rather than open them. The first two
		// plans are chosen this way, and the cart button then builds the list from them.
		choose(plans, 0);
		planRow(plans, 0).findViewById(R.id.planstubitem).performClick();
		planRow(plans, 1).findViewById(R.id.imageView1).performClick();
		plans.findViewById(R.id.buttonCart).performClick();
		Intent chosen = shadowOf(plans).getNextStartedActivity();
		final GroceryListActivity list = Robolectric.buildActivity(GroceryListActivity.class, chosen).setup().get();
		final ViewGroup groups = (ViewGroup) list.findViewById(R.id.container);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The five groups are categories. The first child of each group is its header and
				// the rest are foods.
				return groups.getChildCount() == 5;
			}
		});
		assertEquals("[Dairy & Eggs, Grains & Bakery, Meat & Seafood, Oils & Nuts, Produce]", headers(groups).toString());
		ViewGroup meat = (ViewGroup) groups.getChildAt(2);
		assertEquals("[Meat & Seafood, Chicken breast, skinless, roasted, Salmon, Atlantic, cooked]", names(meat).toString());
		// Each food row shows its amount and measure as amount - measure.
		assertEquals("4.0 - oz", text(meat.getChildAt(1), R.id.textViewSecond));
		assertEquals("3.0 - cup", text(groupRow(groups.getChildAt(4), "Spinach, raw"), R.id.textViewSecond));

		// Tapping a row ticks it and moves it to the end of its group, so chicken now follows
		// salmon.
		meat.getChildAt(1).performClick();
		assertEquals("[Meat & Seafood, Salmon, Atlantic, cooked, Chicken breast, skinless, roasted]", names(meat).toString());
		// A long press asks to delete the row instead.
		longPress(groupRow(groups.getChildAt(1), "White rice, cooked"));
		// the long press does not also tick the row (which would move it to the end)
		assertEquals("[Grains & Bakery, Oatmeal, cooked with water, Quinoa, cooked, White rice, cooked, Whole wheat bread]",
				names((ViewGroup) groups.getChildAt(1)).toString());
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to delete this food?", shadowOf(sure).getMessage().toString());
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(groupRow(groups.getChildAt(1), "White rice, cooked"));
		// One is subtracted for the header, so three of the four grains are left.
		assertEquals(3, ((ViewGroup) groups.getChildAt(1)).getChildCount() - 1);

		// Back, then action 1, opens the saved list. It keeps the rice deleted but shows meat in
		// its first order, and opening it makes no second GetGroceryList call.
		plans.onBackPressed();
		choose(plans, 1);
		GroceryListActivity saved = Robolectric.buildActivity(GroceryListActivity.class, shadowOf(plans).getNextStartedActivity()).setup().get();
		ViewGroup savedGroups = (ViewGroup) saved.findViewById(R.id.container);
		assertNull(groupRow(savedGroups.getChildAt(1), "White rice, cooked"));
		assertEquals("[Meat & Seafood, Chicken breast, skinless, roasted, Salmon, Atlantic, cooked]", names((ViewGroup) savedGroups.getChildAt(2)).toString());
		assertEquals(1, Collections.frequency(server.calls(), "GetGroceryList"));
	}

	/** A finger held on the view until it is a long press, then lifted. */
	private static void longPress(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Idling for twice the long-press timeout lets the long-press check fire while the finger
		// is still down.
		ShadowLooper.idleMainLooper(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		ShadowLooper.idleMainLooper();
	}

	private static List<String> headers(ViewGroup groups) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < groups.getChildCount(); i++) {
			out.add(text(((ViewGroup) groups.getChildAt(i)).getChildAt(0), R.id.textView1));
		}
		return out;
	}

	private static List<String> names(ViewGroup group) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			out.add(text(group.getChildAt(i), R.id.textView1));
		}
		return out;
	}

	private static View groupRow(View group, String name) {
		ViewGroup rows = (ViewGroup) group;
		// The loop starts at 1 to skip the group's header row.
		for (int i = 1; i < rows.getChildCount(); i++) {
			if (name.equals(text(rows.getChildAt(i), R.id.textView1))) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}
}
