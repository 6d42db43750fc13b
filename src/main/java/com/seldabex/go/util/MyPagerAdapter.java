/*
 * Supplies the pages of a fragment pager whose page count and tab titles come from the
 * my_log_food_list string array.
 */
package com.seldabex.go.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meldato.FavoriteMealFramgment;
import com.meldato.MyLogFragment;
import com.meldato.R;

public class MyPagerAdapter extends FragmentPagerAdapter {
	String[] title;
	String titleName;
	long timeMyLog;
	/**
	 * separate, timeMyLog, planMealID and mealCode are passed unchanged into every page built by
	 * getItem.
	 */
	int identifier = 0, separate;
	String planMealID;
	String mealCode;

	public MyPagerAdapter(FragmentManager fm, Context context,
			String titleName, int separate, long timeMyLog, String PlanMealID,
			int identifier, String mealCode) {
		super(fm);
		this.title = context.getResources().getStringArray(
				R.array.my_log_food_list);
		this.titleName = titleName;
		this.separate = separate;
		this.timeMyLog = timeMyLog;
		this.planMealID = PlanMealID;
		this.identifier = identifier;
		this.mealCode = mealCode;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions 0 to 3 build a MyLogFragment whose fourth argument is position + 1, giving 1
		// to 4. Position 4 builds a FavoriteMealFramgment with a fixed 3. Any other position
		// returns null, so the string array should not list more than five titles.
		return position == 0 ? MyLogFragment.newInstance(position, "",
				timeMyLog, position + 1, planMealID, separate, mealCode)
				: position == 1 ? MyLogFragment.newInstance(position, "",
						timeMyLog, position + 1, planMealID, separate, mealCode)
						: position == 2 ? MyLogFragment.newInstance(position,
								"", timeMyLog, position + 1, planMealID,
								separate, mealCode)
								: position == 3 ? MyLogFragment.newInstance(
										position, "", timeMyLog,
										position + 1, planMealID, separate,
										mealCode)
										: position == 4 ? FavoriteMealFramgment
												.newInstance(position, "",
														timeMyLog, 3,
														planMealID, separate,
														mealCode)
														: null;

	}

	@Override
	public int getCount() {
		// The page count follows the array length, so adding a title to the array adds a page.
		return this.title.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.title[position];

	}

}
