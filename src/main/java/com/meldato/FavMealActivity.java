/*
 * Lists the user's saved favorite meals and lets the user log one or delete it. initControls reads
 * the log section, meal code and date from the launching intent, then fills mFBeansArray from the
 * database through getFavoritesMeal. FavMealAdapter draws one row per bean. A tap opens
 * onShowDialog: removing deletes the favorite and reloads the list, while adding copies every item
 * of the meal into the food log for the intent's date through AddToLogFavMeal, then finishes the
 * activity with RESULT_OK.
 */
package com.meldato;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class FavMealActivity extends ContainerActivity {
	
	private Button buttonBack, buttonSearch;
	private TextView titleExc, textViewNoResult;
	private ListView listViewExercise;
	private Context context;
	/**
	 * Meal code from the intent; AddToLogFavMeal parses it as an int for each logged item, so it
	 * must hold a number by then.
	 */
	private String mealCodePass = "";
	/**
	 * Backing list shared by the adapter, the click handler and the dialog; list positions index
	 * straight into it.
	 */
	private List<FavMealsShowBean> mFBeansArray = new ArrayList<FavMealsShowBean>();
	private FavMealAdapter adapter;
	private LinearLayout searchLayout;
	/**
	 * Millisecond time of the day being logged; when the extra is absent it stays 0, so dates are
	 * formatted from the epoch in the local time zone.
	 */
	long timeMyLog = 0;
	int separate = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_exercise,
				containerLayout);
		context = this;
		initControls();
	}
	
	private void initControls() {
		
		try {
			// Any failure reading the extras is only printed, so fields keep the values they
			// already hold.
			separate = getIntent().getIntExtra("SEPARATE", 0);
			mealCodePass = getIntent().getStringExtra("MealCode");
			timeMyLog = getIntent().getLongExtra("MyDateMilies", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Highlights the tab of the section that opened this screen; other values leave both tab
		// images unchanged.
		if (separate == SplashActivity.CALL_LOG_SECTION) {
			imageViewLog.setImageResource(R.drawable.tab_my_log_act);
		} else if (separate == SplashActivity.CALL_PLAN_SECTION) {
			imageViewPlan.setImageResource(R.drawable.tab_my_plan_act);
		}
		textViewNoResult = (TextView) findViewById(R.id.textViewNoResult);
		textViewNoResult.setVisibility(View.GONE); // Set visibility of text view
		
		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IS_NEW_ACTIVITY=true;
				FavMealActivity.this.finish();
			}
		});

		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		searchLayout.setVisibility(View.GONE);
		
		buttonSearch = (Button) findViewById(R.id.buttonSearch);
		buttonSearch.setVisibility(View.GONE);
		
		titleExc = (TextView) findViewById(R.id.titleExc);
		titleExc.setText("Favorites Meal");

		listViewExercise = (ListView) findViewById(R.id.listViewExercise);
		listViewExercise.setCacheColorHint(0);
		// The adapter must exist before getFavoritesMeal runs, because that method calls
		// notifyDataSetChanged on it.
		adapter = new FavMealAdapter();
		listViewExercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				onShowDialog(pos);
			}
		});
		
		// The list is loaded before the adapter is attached, so the first draw already shows the
		// favorites.
		getFavoritesMeal(); // fetch favorites meals from data base
		listViewExercise.setAdapter(adapter);
 	}
	
	public void onShowDialog(final int pos) {
		
		String arr[] = { "Add To Log",
				"Remove Favorite Meal" };

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getResources().getString(R.string.select_action))
				.setItems(arr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Option 0 logs the meal and option 1 deletes it; both use pos as an index
						// into mFBeansArray.
						if (which == 0) {
							System.out.println("Add to fav");
							// add to log
							AddToLogFavMeal(mFBeansArray.get(pos));
						} else if (which == 1) {
							Databasehelper db = new Databasehelper(context);
							db.openDataBase();
							db.removeFavoriteMealToLog(mFBeansArray.get(pos).getMealFavoriteID());
							db.close();
							// Reloading rebuilds mFBeansArray and refreshes the adapter, so the
							// deleted meal drops out of the list.
							getFavoritesMeal(); // fetch favorites from data base
						}
					}
				});
		builder.create();
		builder.show();
	}
	
	
	private void AddToLogFavMeal(FavMealsShowBean favMealsShowBean) {
		
		int num_measureID=0;
		double servingAmount=0;
		int foodID =0;		
		int mealCode=0; 
		int mealIDValue =0;
		Databasehelper db;
		Cursor c;
		db = new Databasehelper(context);
		db.openDataBase();
	
		// Per item: parse its numbers, find or make a meal ID for the day, format the timestamp,
		// then write a food log row and a food log item row. The measure, servings, food key and
		// meal code are parsed outside any try, so a value that is not numeric stops the whole
		// method.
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
		
			try{
				Calendar cal3 = Calendar.getInstance();
				cal3.setTimeInMillis(timeMyLog);

				SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd");
				// The day window runs from midnight to 23:59:59, e.g. a timeMyLog on 2 March gives
				// "…-03-02 00:00:00" to "…-03-02 23:59:59".
				statDate=local.format(cal3.getTime())+" 00:00:00";
				endDate=local.format(cal3.getTime())+" 23:59:59";
				   }
		     catch (Exception e) {
				e.printStackTrace();
		}
			
				
		try{
			c = db.getMealQueary(statDate,endDate);

			// When several rows match, the last row's MealID wins, because each pass overwrites
			// mealIDValue.
			if (c.getCount() != 0) {
				if (c.moveToFirst()) {

					do {

						mealIDValue = Integer.parseInt(c.getString(c.getColumnIndex("MealID")));

					} while (c.moveToNext());

				}
			}
			c.close();}catch(Exception e){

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
				// Worked cases: a lowest ID of -3 becomes -4 and the loop is skipped; no rows
				// leaves 0, which becomes -1; a lowest ID of 5 becomes 4, then the loop runs five
				// times and ends at -1. The result is therefore at most -1.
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
			// Unlike the day window, this timestamp keeps the hour, minute and second of
			// timeMyLog.
			SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date_string=local.format(cal3.getTime());
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		int mealID =mealIDValue;

		try{
			// The two inserts have separate try blocks, so a failed log row still lets the item
			// row be attempted.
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
			Log.e("Error", "insert food log   "+e);
		}

		}
		// Closed only after the loop, so one open connection serves every item of the meal.
		db.close();
		IS_NEW_ACTIVITY=true;
		setResult(RESULT_OK);
		// Leaving right after logging returns RESULT_OK to the caller that started this screen.
		finish();
		
	}

	/*
	 * get favorites meal details from the database.
	 */
	private void getFavoritesMeal() {

		// Cleared first so that a reload after a delete does not append duplicates.
		mFBeansArray.clear();
		Databasehelper db;
		Cursor c;
		db = new Databasehelper(context);
		db.openDataBase();
		try {
		
			c = db.getFavMealData();
		
			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {
						FavMealsShowBean mealsBean = new FavMealsShowBean();
						mealsBean.setMealFavoriteID(c.getString(c.getColumnIndex("Favorite_MealID")));
						mealsBean.setMealFavoriteName(c.getString(c.getColumnIndex("Favorite_Meal_Name")));
						// The inner try means a failure while loading one meal's items still adds
						// that meal's bean, only without its item list set.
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
							Log.e("Error", "DataGetting Error" + e);
							e.printStackTrace();
						}
						mFBeansArray.add(mealsBean);
					} while (c.moveToNext());

				}
			}
			// An exception in the outer block leaves the list holding whatever meals were read
			// before it.
			c.close();
		} catch (Exception e) {
			Log.e("Error", "DataGetting Error" + e);
			e.printStackTrace();
		}
		db.close();

		 // The refresh runs even after a load error, so the list shows the partial or empty
		 // result.
		 adapter.notifyDataSetChanged(); // Refresh list view here
	}
	
	/**
	 * Rows are addressed only by position in mFBeansArray; getItem and getItemId return fixed
	 * placeholder values.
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
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// New rows inflate the stub and store their holder in the view tag; recycled rows
			// reuse that tag and skip the view lookups.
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
			try {
				String foodArray = "";
				// Each item name gets a leading "+" and a trailing newline, e.g. items Egg and
				// Toast give "+Egg\n+Toast\n". An empty item list gives "".
				if (mFBeansArray.get(position).getmFavMealItemArray().size() > 0) {
					for (int i = 0; i < mFBeansArray.get(position).getmFavMealItemArray().size(); i++) {
						foodArray += "+"
								+ mFBeansArray.get(position).getmFavMealItemArray().get(i).getName()
								+ "\n";
					}
				}
				holder.textViewExcSubName.setText(foodArray);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		private class ViewHolder {
			TextView textViewExcName;
			TextView textViewExcSubName;
		}
	}
}
