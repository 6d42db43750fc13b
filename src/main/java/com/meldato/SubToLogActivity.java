/*
 * Shows a tabbed pager of food sources for one meal in the user's log. It reads the meal code,
 * title, log date in milliseconds, separate flag and plan meal id from the launching intent, and
 * hands them to the pager adapter. The selected tab's text is yellow and the others are gray. The
 * footer hides while the soft keyboard is showing. When any activity started from here returns
 * RESULT_OK, this screen returns RESULT_OK to its own caller and closes.
 */
package com.meldato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldabex.go.util.KeyboardStatusDetector;
import com.seldabex.go.util.MyPagerAdapter;
import com.seldabex.go.util.PagerSlidingTabStrip;

import java.util.Calendar;

/**
 * Implements OnPageChangeListener because it registers itself with the tab strip in initControls
 * and recolors the tabs when a page is selected.
 */
public class SubToLogActivity extends ContainerActivity implements ViewPager.OnPageChangeListener {
	private LinearLayout mTabsLinearLayout;

	/**
	 * These start as empty strings but are replaced by intent extras. getStringExtra returns null
	 * when an extra is absent, so either value can end up null.
	 */
	String mealCode = "", titleName = "";
	/**
	 * Log date in epoch milliseconds. It stays 0 when the launching intent omits MyDateMilies.
	 */
	long timeMyLog = 0;

	private PagerSlidingTabStrip tab;
	private MyPagerAdapter pagerAdapter;
	private ViewPager vpPager;
	private TextView subLogTitle;

	private TextView textViewAllFoods, textViewMyFood, textViewFavFood, textViewProgramFoods, textViewScan, textViewFavMeal;
	/**
	 * The "0" default is overwritten by the intent's PlanMealID, which is null when that extra is
	 * missing.
	 */
	private String PlanMealID = "0";
	int separate = 0;
	private KeyboardStatusDetector keyboardStatusDetector;
	private Context context;
	private Calendar dateTime = Calendar.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The detector's callback hides footerLayout, inherited from ContainerActivity, while the
		// keyboard is up and shows it again when the keyboard closes.
		keyboardStatusDetector = new KeyboardStatusDetector();
		keyboardStatusDetector.registerActivity(this);
		keyboardStatusDetector.setVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
			@Override
			public void onVisibilityChanged(boolean keyboardVisible) {
				if (keyboardVisible) {
					footerLayout.setVisibility(View.GONE);
				} else {
					footerLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// The layout must be inflated into the inherited containerLayout before initControls runs,
		// because initControls finds its views by id.
		getLayoutInflater().inflate(R.layout.activity_sub_to_log, containerLayout);
		context = this;
		initControls();
	}

	private void initControls() {
		imageViewLog.setImageResource(R.drawable.tab_my_log_act);
		// If reading the extras throws, any field not yet assigned keeps its default and setup
		// continues.
		try {
			separate = getIntent().getIntExtra("SEPARATE", 0);
			mealCode = getIntent().getStringExtra("MealCode");
			titleName = getIntent().getStringExtra("Title");
			timeMyLog = getIntent().getLongExtra("MyDateMilies", 0);

			PlanMealID = getIntent().getStringExtra("PlanMealID");
			Log.i("plan_change", "meal code" + mealCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		subLogTitle = (TextView) findViewById(R.id.subLogTitle);
		subLogTitle.setText(titleName);

		tab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		// The page argument is 1 here because position 0, the first tab, maps to page 1, matching
		// the position + 1 rule in onPageSelected.
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), this, titleName, separate, timeMyLog, PlanMealID, 1, mealCode);
		vpPager.setAdapter(pagerAdapter);

		tab.setDividerColor(getResources().getColor(R.color.yellow));
		tab.setIndicatorColor(getResources().getColor(R.color.yellow));

		// The tab strip builds one child view per adapter page, so getChildAt(0) below only has
		// tabs after this call.
		tab.setViewPager(vpPager);
		tab.setOnPageChangeListener(this);
		mTabsLinearLayout = (LinearLayout) tab.getChildAt(0);
		// Child 0 gets yellow to match the pager's initial page, and every other tab gets gray.
		for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
			TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
			if (i == 0) {
				tv.setTextColor(getResources().getColor(R.color.yellow));
			} else {
				tv.setTextColor(getResources().getColor(android.R.color.darker_gray));
			}
		}
		hideKeyboard();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Views are matched by reference. Each branch forwards the same log extras and uses
			// request code 206, so onActivityResult treats all of them alike. Identify values 1 to
			// 4 tell the four AllFoodActivity launches apart.
			if (v == textViewAllFoods) {
				Intent intent = new Intent(context, AllFoodActivity.class);
				intent.putExtra("MyDateMilies", timeMyLog);
				intent.putExtra("Identify", 1);
				intent.putExtra("MealCode", mealCode + "");
				intent.putExtra("SEPARATE", separate);
				intent.putExtra("PlanMealID", PlanMealID);
				startActivityForResult(intent, 206);
			} else if (v == textViewMyFood) {
				Intent intent = new Intent(context, AllFoodActivity.class);
				intent.putExtra("MyDateMilies", timeMyLog);
				intent.putExtra("Identify", 2);
				intent.putExtra("MealCode", mealCode + "");
				intent.putExtra("SEPARATE", separate);
				intent.putExtra("PlanMealID", PlanMealID);
				startActivityForResult(intent, 206);
			} else if (v == textViewFavFood) {
				Intent intent = new Intent(context, AllFoodActivity.class);
				intent.putExtra("MyDateMilies", timeMyLog);
				intent.putExtra("Identify", 3);
				intent.putExtra("MealCode", mealCode + "");
				intent.putExtra("SEPARATE", separate);
				intent.putExtra("PlanMealID", PlanMealID);
				startActivityForResult(intent, 206);
			} else if (v == textViewProgramFoods) {
				Intent intent = new Intent(context, AllFoodActivity.class);
				intent.putExtra("MyDateMilies", timeMyLog);
				intent.putExtra("Identify", 4);
				intent.putExtra("MealCode", mealCode + "");
				intent.putExtra("SEPARATE", separate);
				intent.putExtra("PlanMealID", PlanMealID);
				startActivityForResult(intent, 206);
			} else if (v == textViewScan) {
				Intent intent = new Intent(context, AddCustomFoodActivity.class);
				intent.putExtra("task_mode", "Add Food To Log");
				intent.putExtra("MyDateMilies", timeMyLog);
				intent.putExtra("MealCode", mealCode + "");
				intent.putExtra("SEPARATE", separate);
				intent.putExtra("PlanMealID", PlanMealID);
				startActivityForResult(intent, 206);
			} else if (v == textViewFavMeal) {
				Intent intent = new Intent(context, FavMealActivity.class);
				intent.putExtra("MyDateMilies", timeMyLog);
				intent.putExtra("Title", "Program Foods");
				intent.putExtra("Identify", 3);
				intent.putExtra("MealCode", mealCode + "");
				intent.putExtra("SEPARATE", separate);
				intent.putExtra("PlanMealID", PlanMealID);
				startActivityForResult(intent, 206);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked. Any child that reports RESULT_OK closes this screen,
		// and other result codes leave it open.
		if (resultCode == Activity.RESULT_OK) {
			try {
				setResult(Activity.RESULT_OK);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The page number is the tab position plus one; for example, selecting the third tab,
		// position 2, passes 3.
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), this, titleName, separate, timeMyLog, PlanMealID, position + 1, mealCode);
		pagerAdapter.notifyDataSetChanged();
		LinearLayout mTabsLinearLayout = (LinearLayout) tab.getChildAt(0);
		// Only the tab whose index equals the selected position turns yellow, and the rest turn
		// gray.
		for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
			TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
			if (i == position) {
				tv.setTextColor(getResources().getColor(R.color.yellow));
			} else {
				tv.setTextColor(getResources().getColor(android.R.color.darker_gray));
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onResume() {
		// The flag is set before super.onResume(), so any read of it in the inherited resume code
		// sees true.
		IS_NEW_ACTIVITY = true;
		super.onResume();
	}
}
