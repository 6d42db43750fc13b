/*
 * Shows the user's custom foods from the local database in a list, with a search bar that can be
 * toggled to filter it. initControls opens the database, wires the header, search and list views,
 * and loads the full list. getDataForListView refills the shared mFoodsBeansArray from a query and
 * tells AllFoodAdapter to redraw. Tapping a row opens AddCustomFoodActivity in view mode for that
 * food's key. A RESULT_OK reply reloads the list and passes RESULT_OK back to this activity's
 * caller.
 */
package com.meldato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.util.Databasehelper;

import java.util.ArrayList;
import java.util.List;

public class FoodSearchActivity extends ContainerActivity implements View.OnClickListener {

	private Context context;
	private TextView textViewNoResult,titleExc;
	private Button buttonSearchIcon, buttonSearch,buttonBack;
	private EditText editTextSearch;
	private RelativeLayout headerLayout;
	private LinearLayout searchLayout;
	private ListView listViewFood;
	private AllFoodAdapter allFoodAdapter;

	/**
	 * Backing list shared by the adapter and the row click handler; list positions index straight
	 * into it, so it is refilled and then notifyDataSetChanged is called before the list redraws.
	 */
	private List<AllFoodsBean> mFoodsBeansArray = new ArrayList<AllFoodsBean>();
	Databasehelper db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// containerLayout and imageViewSetting are inherited from ContainerActivity; this screen's
		// layout is added inside that container rather than set as the whole content view.
		getLayoutInflater().inflate(R.layout.activity_exercise, containerLayout);
		imageViewSetting.setImageResource(R.drawable.tab_settings_act);
		context = this;
		initControls();
	}

	private void initControls() {
		titleExc=(TextView) findViewById(R.id.titleExc);
		titleExc.setText("My Custom Foods");
		// The database stays open for the activity's whole life; every later query goes through
		// db, and onDestroy closes it.
		db = new Databasehelper(context);
		db.openDataBase();
		buttonBack=(Button) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(this);
		
		
		textViewNoResult = (TextView) findViewById(R.id.textViewNoResult);
		textViewNoResult.setVisibility(View.GONE);

		headerLayout =(RelativeLayout)findViewById(R.id.header);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		buttonSearchIcon = (Button) findViewById(R.id.buttonSearchIcon);
		editTextSearch = (EditText) findViewById(R.id.editTextSearch);
		searchLayout.setVisibility(View.GONE);
		buttonSearch = (Button) findViewById(R.id.buttonSearch);

		// Toggles between the title header and the search bar: hiding the bar also hides the
		// keyboard, while showing it focuses the field and forces the keyboard up.
		buttonSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (searchLayout.isShown()) {
					headerLayout.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);

				} else {
					headerLayout.setVisibility(View.GONE);
					searchLayout.setVisibility(View.VISIBLE);
					editTextSearch.requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInputFromWindow(
							editTextSearch.getApplicationWindowToken(),
							InputMethodManager.SHOW_FORCED, 0);
				}
			}
		});

		listViewFood = (ListView) findViewById(R.id.listViewExercise);
		// A cache colour hint of 0 (transparent) keeps the list background from being painted over
		// in a solid colour while scrolling.
		listViewFood.setCacheColorHint(0);
		allFoodAdapter = new AllFoodAdapter();
		listViewFood.setAdapter(allFoodAdapter);
		listViewFood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Intent intent = new Intent(context,AddCustomFoodActivity.class);
				intent.putExtra("task_mode", "View");
				// pos indexes mFoodsBeansArray directly, which holds because the adapter draws its
				// rows from the same list in the same order.
				intent.putExtra("FoodKey",mFoodsBeansArray.get(pos).getFoodKey());
				// Request code 125 is matched in onActivityResult, which reloads the list when the
				// viewed food returns RESULT_OK.
				startActivityForResult(intent,125);
				IS_NEW_ACTIVITY = true;
			}
		});
		//Get all food list from database
		getDataForListView("");

		// Cancels the search: it hides the keyboard and the bar, restores the header and reloads
		// with an empty string, the same query used for the full list at startup.
		buttonSearchIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
				searchLayout.setVisibility(View.GONE);
				headerLayout.setVisibility(View.VISIBLE);
				getDataForListView("");
			}
		});

		editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Runs on any editor action. A blank or whitespace-only entry only shows a toast;
				// otherwise the trimmed text is the query. Returning true consumes the action in
				// both cases.
				if (editTextSearch.getText().toString().trim().length() > 0) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
					getDataForListView(editTextSearch.getText().toString().trim());
				} else {
					Toast.makeText(context, "Please Enter search keyword",Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});

	}

	/**
	 * Rebuilds mFoodsBeansArray from db.GetMyFood(searchString), copying each row's named columns
	 * into an AllFoodsBean. The list is cleared first, so after an exception it may be empty or
	 * partly filled, and the visibility and redraw steps below still run.
	 */
	private void getDataForListView(String searchString) {
		Cursor cursor = null;
		try {
			mFoodsBeansArray.clear();
			cursor = db.GetMyFood(searchString);
			// Zero rows skip the loop, so the list stays empty and the no-result label is shown
			// below.
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						AllFoodsBean mfoodBean = new AllFoodsBean();
						mfoodBean.setServingSize(cursor.getString(cursor.getColumnIndex("ServingSize")));
						mfoodBean.setFoodID(cursor.getString(cursor.getColumnIndex("FoodID")));
						mfoodBean.setFoodName(cursor.getString(cursor.getColumnIndex("Name")));
						mfoodBean.setCalories(cursor.getString(cursor.getColumnIndex("Calories")));
						mfoodBean.setFat(cursor.getString(cursor.getColumnIndex("Fat")));
						mfoodBean.setCarbohydrates(cursor.getString(cursor.getColumnIndex("Carbohydrates")));
						mfoodBean.setProtein(cursor.getString(cursor.getColumnIndex("Protein")));
						mfoodBean.setFoodKey(cursor.getString(cursor.getColumnIndex("FoodKey")));
						mfoodBean.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
						mfoodBean.setFoodPK(cursor.getString(cursor.getColumnIndex("FoodPK")));
						mFoodsBeansArray.add(mfoodBean);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("Error", "DataGetting Error" + e);
			e.printStackTrace();
		}

		// The label follows the list size; for example, a search that matches nothing leaves size
		// 0 and makes the label visible.
		if (mFoodsBeansArray.size() > 0) {
			textViewNoResult.setVisibility(View.GONE);
		} else {
			textViewNoResult.setVisibility(View.VISIBLE);
		}
		allFoodAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards RESULT_OK to whoever started this activity, then reloads the full list,
		// dropping any active search filter.
		if (requestCode == 125 && resultCode == Activity.RESULT_OK) {
			try {
				setResult(Activity.RESULT_OK);
				getDataForListView("");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws one row per entry of mFoodsBeansArray, showing only the food name; the click handler
	 * reads beans by position rather than through getItem.
	 */
	public class AllFoodAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFoodsBeansArray.size();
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
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.food_stub, null);
				holder = new ViewHolder();
				holder.textViewFoodName = (TextView) convertView.findViewById(R.id.textViewFoodName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textViewFoodName.setText(mFoodsBeansArray.get(position).getFoodName());
			return convertView;
		}

		private class ViewHolder {
			TextView textViewFoodName;
		}
	}

	@Override
	public void onClick(View v) {
		// Only buttonBack is registered with this listener in initControls, so no other view
		// reaches this method.
		if (v.equals(buttonBack)) {
			IS_NEW_ACTIVITY = true;
			finish();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection opened in initControls.
		db.close();
	}
}
