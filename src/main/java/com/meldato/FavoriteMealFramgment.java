/*
 * Shows the saved favorite meals inside a fragment and lets the user log one or delete it.
 * newInstance packs the log time, plan meal ID, section and meal code into arguments, and onCreate
 * unpacks them into fields. onViewCreated fills mFBeansArray through getFavoritesMeal and attaches
 * FavMealAdapter. A tap opens onShowDialog: deleting removes the favorite and reloads the list,
 * while logging copies each item of the meal into the food log for timeMyLog, then finishes the
 * host activity with RESULT_OK.
 */
package com.meldato;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldabex.go.log.bean.FavMealItemShowBean;
import com.seldabex.go.log.bean.FavMealsShowBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FavoriteMealFramgment extends Fragment {

	Bundle bundle;
	private int page, separate;
	long timeMyLog = 0;
	private String mealCodePass = "";
	private ListView listViewExercise;
	private LinearLayout searchLayout;
	private List<FavMealsShowBean> mFBeansArray;
	FavMealAdapter adapter;
	private TextView textViewNoResult;
	String planMealID;
	/**
	 * Puts milis, identifire, planMealID, separate and mealCode into the argument bundle; page and
	 * title are not stored, so onCreate reads page as 0.
	 */
	public static FavoriteMealFramgment newInstance(int page, String title,long milis,int identifire,String planMealID,int separate,String mealCode) {
		FavoriteMealFramgment fragmentFirst = new FavoriteMealFramgment();
		Bundle args = new Bundle();
		args.putLong("timeMyLog", milis);
		args.putInt("identifire", identifire);
		args.putString("planMealID", planMealID);
		args.putInt("separate", separate);
		args.putString("mealCode", mealCode);
		fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = this.getArguments();
        // Every later use of these fields depends on this bundle, so the fragment must be built
        // with arguments, as newInstance does.
        timeMyLog = bundle.getLong("timeMyLog", 0);
        page = bundle.getInt("page");
        separate =bundle.getInt("separate");
        planMealID=bundle.getString("planMealID");
        mealCodePass=bundle.getString("mealCode");
		// Created here, not at the field, so the list exists before onViewCreated calls
		// getFavoritesMeal.
		mFBeansArray = new ArrayList<FavMealsShowBean>();
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The container argument is not used, so the returned view has no parent yet.
        View view = View.inflate(getActivity(), R.layout.activity_all_log, null);
        return view;
    }
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls(view);
    }

	private void initControls(View view) {

		searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
		searchLayout.setVisibility(View.GONE);

		listViewExercise = (ListView) view.findViewById(R.id.listViewExercise);
		adapter = new FavMealAdapter();
		listViewExercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				onShowDialog(pos);
			}
		});
		
		// getFavoritesMeal does not refresh the adapter, so the data is loaded before setAdapter
		// to make the first draw complete.
		getFavoritesMeal(); // fetch favorites meals from data base

		listViewExercise.setAdapter(adapter);

	}

	public void onShowDialog(final int pos) {
		
		String arr[] = { "Add To Log",
				"Remove Favorite Meal" };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.select_action))
				.setItems(arr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Option 0 logs the meal and option 1 deletes it; pos indexes mFBeansArray
						// directly.
						if (which == 0) {
							System.out.println("Add to fav");
							// add to log
							AddToLogFavMeal(mFBeansArray.get(pos));
						} else if (which == 1) {
							System.out.println("Remove From fav");
							// remove meal
							Databasehelper db = new Databasehelper(getActivity());
							db.openDataBase();
							db.removeFavoriteMealToLog(mFBeansArray.get(pos).getMealFavoriteID());
							db.close();
							getFavoritesMeal(); // fetch favorites from data base
							// Needed here because getFavoritesMeal in this class leaves the
							// adapter refresh to its caller.
							adapter.notifyDataSetChanged(); // Refresh ListView here
						}
					}
				});
		builder.create();
		builder.show();
	}

	/*
	 * Add the items of a favorite meal to the food log
	 */
	private void AddToLogFavMeal(FavMealsShowBean favMealsShowBean) {
		
		int num_measureID=0;
		double servingAmount=0;
		int foodID =0;
		int mealCode=0; 
		int mealIDValue =0;
		Databasehelper db;
		Cursor c;
		db = new Databasehelper(getActivity());
		db.openDataBase();
	
		// Per item: parse its numbers, get a meal ID for the day, format the timestamp, then
		// insert a food log row and an item row. The parses sit outside the try blocks, so a value
		// that is not numeric, including a missing mealCode argument, stops the method.
		for(int i=0;i<favMealsShowBean.getmFavMealItemArray().size();i++)
		{
			FavMealItemShowBean mBean = favMealsShowBean.getmFavMealItemArray().get(i);
			num_measureID = Integer.parseInt(mBean.getMeasureID());
			servingAmount = Double.parseDouble(mBean.getServings());
			
			foodID =Integer.parseInt(mBean.getFoodKey());
			
			mealCode=Integer.parseInt(mealCodePass);
			mealIDValue=0;
			String statDate = "";
			String endDate ="";
		
			try {
				Calendar cal3 = Calendar.getInstance();
				cal3.setTimeInMillis(timeMyLog);

				SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd");
				// The day window spans midnight to 23:59:59 of timeMyLog's local date; a 0 time
				// gives the epoch date.
				statDate=local.format(cal3.getTime())+" 00:00:00";
				endDate=local.format(cal3.getTime())+" 23:59:59";
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			try{
				c = db.getMealQueary(statDate, endDate);

				// When several meals match, the last row's MealID is kept, since each pass
				// overwrites mealIDValue.
				if (c.getCount() != 0) {
					if (c.moveToFirst()) {

						do {

							mealIDValue = Integer.parseInt(c.getString(c
									.getColumnIndex("MealID")));

						} while (c.moveToNext());

					}
				}
				c.close();
			}catch(Exception e){

				mealIDValue=0;
				e.printStackTrace();
			}
			// no meal logged for this day: use a new negative meal ID below the lowest one
			if(mealIDValue==0)
			{
				int maxIDvalue=0;

				try{
					c = db.getMinMealQueary();
					if (c.getCount() != 0) {
						if (c.moveToFirst()) {
							do {
								maxIDvalue = Integer.parseInt(c.getString(c.getColumnIndex("MealID")));
							} while (c.moveToNext());
						}
					}
					c.close();
					// Traced cases: a lowest ID of -2 becomes -3 with the loop skipped; an empty
					// result gives 0, then -1; a lowest ID of 3 becomes 2, then three decrements
					// end at -1. The ID used is thus never above -1.
					if(--maxIDvalue>=0)
					{
						int val = maxIDvalue;
						for(int j=0; j<=val && maxIDvalue>=0; j++) {
							maxIDvalue--;
						}
							
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}

				mealIDValue=maxIDvalue;
			}
			String date_string="";
			try{
				
				Calendar cal3 = Calendar.getInstance();
				cal3.setTimeInMillis(timeMyLog);
				SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// This timestamp keeps the time of day, unlike the date-only range used for the
				// lookup.
				date_string=local.format(cal3.getTime());

			}catch(Exception e){
				e.printStackTrace();
			}


			int mealID =mealIDValue;

			try{
				// Each insert has its own try, so a failed food log row does not stop the attempt
				// to insert the item row.
				db.insertIntoFoodLog (mealID, date_string);
			}
			catch(Exception e){
				e.printStackTrace();
				Log.e("Error", "insert food log   "+e);
			}

			try{
				Log.e("nilay_log", "insert food log bean values " + "mealID "
						+ mealID + " foodID " + foodID + " mealCode " + mealCode
						+ " num_measureID " + num_measureID + " servingAmount "
						+ servingAmount + " date_string " + date_string);
				db.insertIntoFoodLogItems(mealID, String.valueOf(foodID), String.valueOf(mealCode),
						String.valueOf(num_measureID), servingAmount, date_string);
			}
			catch(Exception e){
				e.printStackTrace();
				
			}

		}
		// One database connection serves all items and is closed once the loop ends.
		db.close();
		// The result and finish go to the host activity, which closes the whole screen that
		// contains this fragment.
		getActivity().setResult(android.app.Activity.RESULT_OK);
		getActivity().finish();
		
	}

	/*
	 * get favorites meal details from the database.
	 */
	private void getFavoritesMeal() {

		// Clearing first keeps a reload after a delete from duplicating rows.
		mFBeansArray.clear();
		Databasehelper db;
		Cursor c;
		db = new Databasehelper(getActivity());
		db.openDataBase();
		try {
		
			c = db.getFavMealData();
		
			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {
						FavMealsShowBean mealsBean = new FavMealsShowBean();
						mealsBean.setMealFavoriteID(c.getString(c.getColumnIndex("Favorite_MealID")));
						mealsBean.setMealFavoriteName(c.getString(c.getColumnIndex("Favorite_Meal_Name")));
						// A failure while reading one meal's items is only printed; the meal is
						// still added below, without an item list.
						try {
							List<FavMealItemShowBean> mFMItemArray = new ArrayList<FavMealItemShowBean>();
							Cursor cur = db.getFavMealItemsData(c.getString(c.getColumnIndex("Favorite_MealID")));

							if (cur.getCount() != 0) {
								if (cur.moveToFirst()) {
									do {
										FavMealItemShowBean mFavItemBean = new FavMealItemShowBean();
										mFavItemBean.setFavorite_Meal_Items_ID(cur.getString(cur.getColumnIndex("Favorite_Meal_Items_ID")));
										mFavItemBean.setFoodKey(cur.getString(cur.getColumnIndex("FoodKey")));
										mFavItemBean.setFoodID(cur.getString(cur.getColumnIndex("FoodID")));
										mFavItemBean.setMeasureID(cur.getString(cur.getColumnIndex("MeasureID")));
										mFavItemBean.setServings(cur.getString(cur.getColumnIndex("Servings")));
										mFavItemBean.setName(cur.getString(cur.getColumnIndex("Name")));
										mFMItemArray.add(mFavItemBean);
									} while (cur.moveToNext());

								}
							}

							cur.close();
							mealsBean.setmFavMealItemArray(mFMItemArray);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mFBeansArray.add(mealsBean);
					} while (c.moveToNext());

				}
			}
			// If the outer query fails, the list holds only the meals read before the exception.
			c.close();
		} catch (Exception e) {
			Log.e("Error", "DataGetting Error" + e);
			e.printStackTrace();
		}
		db.close();
	}


	/**
	 * Rows map only by position to mFBeansArray; getItem returns null and getItemId returns 0 for
	 * every row.
	 */
	public class FavMealAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			return mFBeansArray.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Recycled rows take their holder from the view tag; new rows inflate the stub and
			// store a holder there.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.exercise_stub, null);

				holder = new ViewHolder();
				holder.textViewExcName = (TextView) convertView.findViewById(R.id.textViewExcName);
				holder.textViewExcSubName = (TextView) convertView.findViewById(R.id.textViewExcSubName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textViewExcName.setText(mFBeansArray.get(position).getMealFavoriteName());
			String foodArray = "";
			// Builds one line per item, each "+" plus the name plus a newline; unlike the
			// activity's adapter there is no try here, so an error building this text is not
			// caught.
			if (mFBeansArray.get(position).getmFavMealItemArray().size() > 0) {
				for (int i = 0; i < mFBeansArray.get(position).getmFavMealItemArray().size(); i++) {
					foodArray += "+"+ mFBeansArray.get(position).getmFavMealItemArray().get(i).getName()+ "\n";
				}
			}
			holder.textViewExcSubName.setText(foodArray);
			return convertView;
		}

		private class ViewHolder {
			TextView textViewExcName;
			TextView textViewExcSubName;
		}
	}
}
