/*
 * Shows a searchable list of food rows read from a database cursor and opens other screens to add
 * a chosen food to a log. newInstance packs the arguments into a Bundle, onCreate reads them back
 * into fields, and onViewCreated wires the views and does the first load. Every keystroke or
 * search-key press reloads the shared list that the adapter displays. Both click paths forward the
 * same log time, meal code, separate value and plan meal ID with request code 206.
 */
package com.meldato;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.util.AllFoodAdapter;
import com.seldabex.go.util.Databasehelper;

import java.util.ArrayList;
import java.util.List;

public class MyLogFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher {

	private TextView textNoResult;
	private int identifire=0;
	private Button btnBarcode;
	private EditText editTextSearch;

	private ListView listViewExercise;

	private List<AllFoodsBean> mFoodsBeansArray;
	private AllFoodAdapter adapter;
	private int page ;
	
	private int separate;
	/**
	 * The Bundle keys written here must match the ones read in onCreate, including the capitalised
	 * "MealCode" key that fills the mealCode field.
	 */
	public static MyLogFragment newInstance(int page, String title,long timeMyLog,int identifire,String planMealID,int SEPARATE,String mealCode)
	{
		MyLogFragment fragmentFirst = new MyLogFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		args.putLong("timeMyLog", timeMyLog);
		args.putInt("identifire", identifire);
		args.putString("planMealID",planMealID);
		args.putInt("separate", SEPARATE);
		args.putString("MealCode", mealCode);
		
		fragmentFirst.setArguments(args);
		return fragmentFirst;

	}

	Bundle bundle;
	long timeMyLog;
	String planMealID;
	String mealCode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This assumes the fragment was built through newInstance. With no arguments the Bundle is
		// null and the reads below throw. Missing int keys such as "identifire" and "separate"
		// read back as 0.
		bundle = getArguments();
		
		timeMyLog=bundle.getLong("timeMyLog", 0);
		identifire=bundle.getInt("identifire");
		page = bundle.getInt("page", 0);
		separate=bundle.getInt("separate");
		planMealID=bundle.getString("planMealID");
		mealCode=bundle.getString("MealCode");
		hideKeyboard();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = View.inflate(getActivity(), R.layout.activity_all_log, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		initControl(view);
	}

	private void initControl(View view) {
		btnBarcode = (Button) view.findViewById(R.id.btnBarcode);
		btnBarcode.setOnClickListener(this);

		textNoResult = (TextView) view.findViewById(R.id.textNoResult);

		editTextSearch = (EditText) view.findViewById(R.id.editTextSearch);
		editTextSearch.setOnEditorActionListener(this);
		editTextSearch.addTextChangedListener(this);

		listViewExercise = (ListView) view.findViewById(R.id.listViewExercise);
		// The adapter is built around this list. getDataForListView clears and refills it and then
		// calls notifyDataSetChanged, so nothing replaces the list after this point.
		mFoodsBeansArray = new ArrayList<AllFoodsBean>();
		mFoodsBeansArray.clear();

		adapter = new AllFoodAdapter(getActivity(), mFoodsBeansArray);

		// The empty string here is the same search value onTextChanged passes when the field is
		// cleared.
		getDataForListView("");

		listViewExercise.setAdapter(adapter);

		listViewExercise.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBarcode)) {
			
			final Intent intent = new Intent(getActivity(), AddCustomFoodActivity.class);
			intent.putExtra("task_mode", "Add Food To Log");
			intent.putExtra("MyDateMilies", timeMyLog);
			// Appending "" turns a null mealCode into the text "null" rather than a null extra.
			intent.putExtra("MealCode", mealCode+"");
			intent.putExtra("SEPARATE", separate);
			intent.putExtra("PlanMealID", planMealID);
			// onItemClick starts its activity with the same request code 206.
			startActivityForResult(intent, 206);
		}
	}

	private void getDataForListView(String searchString) {
		try {

			// Clearing first means a failed query leaves the list empty instead of showing stale
			// rows.
			mFoodsBeansArray.clear();
			Cursor c = null;
			Databasehelper db = new Databasehelper(getActivity());
			db.openDataBase();

			// 1: all foods, 2: my foods, 3: favorites, 4: program foods
			if (identifire==1) {
				 c=db.getAllFoodData(searchString);	
			} else if (identifire==2) {
				 c=db.getMyFoodData(searchString);	
			} else if (identifire==3) {
				c=db.getMyFavFoodData(searchString);
			} else if (identifire==4) {
				c=db.getProgramFoodData(searchString);
			}

			// When identifire is not 1 to 4, c stays null and getCount throws. The catch below
			// logs the exception, leaves the list empty and leaves textNoResult's visibility as it
			// was.
			if (c.getCount() != 0 && c.moveToFirst()) {

				textNoResult.setVisibility(View.GONE);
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
			} else {
				textNoResult.setVisibility(View.VISIBLE);
			}

			// The cursor and database are closed only when no exception occurred above.
			c.close();
			db.close();
		} catch (Exception ex) {
			Log.e("Error", "DataGetting Error" + ex);
			ex.printStackTrace();
		}
		// This sits outside the try so the list view refreshes even after a failed query.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		final Intent intent = new Intent(getActivity(), PlanDetailsActivityAmit.class);
		// position indexes mFoodsBeansArray directly, which relies on the adapter showing rows in
		// list order.
		intent.putExtra("MyFoodBean", mFoodsBeansArray.get(position));

		intent.putExtra("MealCode",mealCode+"");
			intent.putExtra("MyDateMilies", timeMyLog);
		intent.putExtra("FROM", SplashActivity.MY_LOG_ADD_FOOD);
		intent.putExtra("SEPARATE", separate);
		intent.putExtra("PlanMealID", planMealID);
		startActivityForResult(intent, 206);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the search action is consumed. Returning false for other actions leaves them to the
		// default editor handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {

			hideKeyboard();
			getDataForListView(v.getText().toString());

			handled = true;
		}
		return handled;
	}
	
	void hideKeyboard() {
		// When no view in the activity has focus, there is no window token to use and nothing is
		// hidden.
		View view = getActivity().getCurrentFocus();
		if (view != null) {

			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each text change re-queries the database, so typing "egg" runs three queries for "e",
		// "eg" and "egg". Both branches pass the current text, and an empty field yields "".
		if (s.toString().length() == 0) {
			 getDataForListView("");	
		} else {
			getDataForListView(s.toString());
		}
		
	}

	

}
