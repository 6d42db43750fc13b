/*
 * Lists foods read from the local database and lets the user filter them by a search keyword. The
 * "Identify" extra chooses which database query fills the list. onCreate reads the intent extras
 * and then initControls wires up the views, listeners and adapter. getDataForListView clears and
 * refills mFoodsBeansArray, toggles the no-result text and notifies the adapter. Tapping a row
 * opens a detail screen, and an OK result from that screen is passed back to this screen's caller
 * before this screen closes.
 */
package com.meldato;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.util.AllFoodAdapter;
import com.seldabex.go.util.Databasehelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllFoodActivity extends ContainerActivity {
	private Context context;
	private Button buttonBack, buttonSearch, buttonSearchIcon;
	private TextView titleExc;
	private ListView listViewExercise;
	private AllFoodAdapter adapter;
	private EditText editTextSearch;
	private LinearLayout searchLayout;
	private RelativeLayout headerLayout;
	private TextView textViewNoResult;
	/**
	 * Chooses the query in getDataForListView: getAllFoodData for 1, getMyFoodData for 2,
	 * getMyFavFoodData for 3 and getProgramFoodData for 4. It defaults to 1 when the extra is
	 * absent, and 1 also opens the screen in search mode.
	 */
	private int identifire = 0;
	private String titleName = "";
	String mealCode = "";
	long timeMyLog = 0;
	int separate = 0;
	private String PlanMealID = "0";

	/**
	 * getDataForListView clears and refills this same list object, and the adapter created in
	 * initControls is given this instance.
	 */
	private List<AllFoodsBean> mFoodsBeansArray = new ArrayList<AllFoodsBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_exercise, containerLayout);

		context = this;
		// getStringExtra returns null for a missing key, so mealCode and PlanMealID can become
		// null in place of their defaults; only Title is guarded to "".
		try {
			separate = getIntent().getIntExtra("SEPARATE", 0);
			titleName = getIntent().getStringExtra("Title") == null ? "" : getIntent().getStringExtra("Title");
			identifire = getIntent().getIntExtra("Identify", 1);
			mealCode = getIntent().getStringExtra("MealCode");
			timeMyLog = getIntent().getLongExtra("MyDateMilies", 0);
			PlanMealID = getIntent().getStringExtra("PlanMealID");
		} catch (Exception e) {
			e.printStackTrace();
		}

		initControls();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads the unfiltered list each time the screen resumes, so coming back to it drops an
		// earlier search result. On first start initControls has already loaded the list once, so
		// this is a second query.
		getDataForListView("");

	}

	private void initControls() {
		// Highlights the log tab or the plan tab of the container, depending on which section
		// launched this screen.
		if (separate == SplashActivity.CALL_LOG_SECTION) {
			imageViewLog.setImageResource(R.drawable.tab_my_log_act);
		} else if (separate == SplashActivity.CALL_PLAN_SECTION) {
			imageViewPlan.setImageResource(R.drawable.tab_my_plan_act);
		}

		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IS_NEW_ACTIVITY = true;
				finish();
			}
		});

		// This TextView is for no food found
		textViewNoResult = (TextView) findViewById(R.id.textViewNoResult);
		textViewNoResult.setVisibility(View.GONE);

		headerLayout = (RelativeLayout) findViewById(R.id.header);

		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		buttonSearchIcon = (Button) findViewById(R.id.buttonSearchIcon);
		editTextSearch = (EditText) findViewById(R.id.editTextSearch);
		searchLayout.setVisibility(View.GONE);
		// Search mode hides the header, shows the search bar and forces the soft keyboard open.
		if (identifire == 1) {
			headerLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			editTextSearch.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}

		buttonSearch = (Button) findViewById(R.id.buttonSearch);
		buttonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Switches between the header and the search bar, hiding or showing the keyboard
				// to match.
				if (searchLayout.isShown()) {
					headerLayout.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
				} else {
					headerLayout.setVisibility(View.GONE);
					searchLayout.setVisibility(View.VISIBLE);
					editTextSearch.requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInputFromWindow(editTextSearch.getApplicationWindowToken(),
							InputMethodManager.SHOW_FORCED, 0);
				}

			}
		});

		titleExc = (TextView) findViewById(R.id.titleExc);
		titleExc.setText(titleName + "");

		listViewExercise = (ListView) findViewById(R.id.listViewExercise);
		listViewExercise.setCacheColorHint(0);

		adapter = new AllFoodAdapter(AllFoodActivity.this, mFoodsBeansArray);
		listViewExercise.setAdapter(adapter);

		listViewExercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Sends the tapped bean along with the meal, date, section and plan values
				// received by this screen. The bean is looked up by the same position the adapter
				// shows, because both read mFoodsBeansArray.
				Intent intent = new Intent(context, PlanDetailsActivityAmit.class);
				intent.putExtra("MyFoodBean", (Serializable) mFoodsBeansArray.get(pos));
				intent.putExtra("MealCode", mealCode);
				Log.d("plan_change", "mealcode" + mealCode + "seperate" + separate);
				intent.putExtra("MyDateMilies", timeMyLog);
				intent.putExtra("FROM", SplashActivity.MY_LOG_ADD_FOOD);
				intent.putExtra("SEPARATE", separate);
				intent.putExtra("PlanMealID", PlanMealID);
				startActivityForResult(intent, 206);

				IS_NEW_ACTIVITY = true;
			}
		});

		getDataForListView("");

		// Clears any filter by reloading with an empty keyword and returns to the header view.
		buttonSearchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDataForListView("");
				searchLayout.setVisibility(View.GONE);
				headerLayout.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
			}
		});

		// A title of "All Foods" also opens the search bar, but it does not force the keyboard
		// open.
		if (titleName.equalsIgnoreCase("All Foods")) {
			headerLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			editTextSearch.requestFocus();
		}

		editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Text that is empty or only whitespace shows a toast and does not query.
				// Returning true consumes every editor action.
				if (editTextSearch.getText().toString().trim().length() > 0) {
					hideKeyboard();
					getDataForListView(editTextSearch.getText().toString().trim());
				} else {
					Toast.makeText(context, "Please Enter search keyword", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});

	}

	/**
	 * Every caller except the editor action passes an empty string, which gives the unfiltered
	 * load. The search string is passed unchanged to the chosen database query.
	 */
	private void getDataForListView(String searchString) {
		try {
			mFoodsBeansArray.clear();
			Databasehelper db = new Databasehelper(context);
			db.openDataBase();

			Cursor c = null;

			// For any other identifire value, c stays null and the getCount call below throws. The
			// catch then leaves the list empty, so the no-result text is shown.
			if (identifire == 1) {
				c = db.getAllFoodData(searchString);
			} else if (identifire == 2) {
				c = db.getMyFoodData(searchString);
			} else if (identifire == 3) {
				c = db.getMyFavFoodData(searchString);
			} else if (identifire == 4) {
				c = db.getProgramFoodData(searchString);
			}

			// Each row becomes one bean, and every field is read as a string by column name.
			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {
						AllFoodsBean mfoodBean = new AllFoodsBean();
						mfoodBean.setServingSize(c.getString(c.getColumnIndex("ServingSize")));
						mfoodBean.setFoodID(c.getString(c.getColumnIndex("FoodID")));
						mfoodBean.setFoodName(c.getString(c.getColumnIndex("Name")));
						mfoodBean.setCalories(c.getString(c.getColumnIndex("Calories")));
						mfoodBean.setFat(c.getString(c.getColumnIndex("Fat")));
						mfoodBean.setCarbohydrates(c.getString(c.getColumnIndex("Carbohydrates")));
						mfoodBean.setProtein(c.getString(c.getColumnIndex("Protein")));
						mfoodBean.setFoodKey(c.getString(c.getColumnIndex("FoodKey")));
						mfoodBean.setUserID(c.getString(c.getColumnIndex("UserID")));
						mfoodBean.setFoodPK(c.getString(c.getColumnIndex("FoodPK")));
						mFoodsBeansArray.add(mfoodBean);

					} while (c.moveToNext());
				}

			}
			c.close();
			db.close();
		} catch (Exception e) {
			Log.e("Error", "DataGetting Error" + e);
			e.printStackTrace();
		}
		// This check sits outside the try, so the no-result text matches the list even after a
		// failed load. For example, zero rows show the text and three rows hide it.
		if (mFoodsBeansArray.size() > 0) {
			textViewNoResult.setVisibility(View.GONE);
		} else {
			textViewNoResult.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 206 is ever started here, so an OK result means the detail screen finished
		// its work. This screen then reports OK to its own caller and closes.
		if (resultCode == RESULT_OK) {
			try {
				IS_NEW_ACTIVITY = true;
				setResult(RESULT_OK);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
