/*
 * Shows foods that can be swapped for a food in the user's planned meal, lets the user filter them
 * by name prefix, and returns the chosen food's local database record as the activity result.
 * onCreate reads the intent extras, builds the views and opens the database in initControls, then
 * sends a SOAP request; getExchangeItemsForFoodResponce parses the reply into mFoodsBeansArray and
 * fills data, the list of bean indices the adapter shows. A tapped food already in the database is
 * read and returned at once. Otherwise getMissingFood fetches it, and getGetFoodResponce stores it
 * and starts threadPost, which does the same read.
 */
package com.meldato;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.apicall.SOAPcallrequestUpsync;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.util.Databasehelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class FoodExchangeActivity extends ContainerActivity implements
		View.OnClickListener {

	private TextView titleExc;
	private ListView listViewFood;
	private EditText editTextSearch;
	private LinearLayout searchLayout;
	private TextView textViewNoResult;
	private Button buttonBack, buttonSearch, buttonSearchIcon;
	private RelativeLayout headerLayout;
	private String foodkey;
	private int CategoryID;
	private Context context;
	private AllFoodAdapter allFoodAdapter;
	/**
	 * Every food parsed from the service; nothing here clears it, so a second response would
	 * append rather than replace.
	 */
	private List<DownSyncUserFoodsBean> mFoodsBeansArray = new ArrayList<DownSyncUserFoodsBean>();
	Databasehelper db;
	/**
	 * Indices into mFoodsBeansArray for the rows currently shown; list position n displays
	 * mFoodsBeansArray.get(data.get(n)).
	 */
	public ArrayList<Integer> data = new ArrayList<Integer>();
	/**
	 * Starts as the intent's "mesureId" extra but is replaced by a database lookup when a food is
	 * tapped.
	 */
	String mesureId = "";
	/**
	 * Created by the tap handler for a food missing locally and started only by
	 * getGetFoodResponce, after that food has been stored.
	 */
	Thread threadPost;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_exercise, containerLayout);
		imageViewPlan.setImageResource(R.drawable.tab_my_plan_act);
		context = this;

		// getExtras() must be non-null; the "FoodPk" string is later sent as the FoodID request
		// parameter.
		foodkey = getIntent().getExtras().getString("FoodPk");
		CategoryID = getIntent().getExtras().getInt("CategoryID");
		mesureId = getIntent().getExtras().getString("mesureId");
		data.clear();
		initControls();
		
		// Must run after initControls, because the response handler calls
		// allFoodAdapter.notifyDataSetChanged().
		callGetExchangeItemsForFood();

	}
	
	
	private void callGetExchangeItemsForFood() {
		// When offline only a toast is shown and the list stays empty.
		if (isNetworkAvailable()) {

		// Credentials come from the "pref" preferences; a missing entry is sent as an empty
		// string.
		SharedPreferences pref = getSharedPreferences("pref", 0);
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("FoodID");
		mPropertyInfo2.setValue(foodkey + "");
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);
		
		PropertyInfo mPropertyInfo3 = new PropertyInfo();
		mPropertyInfo3.setName("MealTypeID");
		// Reads static PlanActivity state, so that list must be filled and PlanActivity.position
		// must be in range, or get() throws.
		mPropertyInfo3.setValue(PlanActivity.mUserPlannedMealBeansList.get(PlanActivity.position).getMealTypeID());		
		mPropertyInfo3.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo3);


		Log.e("log_tag", "params:  FoodID " + foodkey);
		new SOAPcallrequest(context, "Please wait...",
				"getExchangeItemsForFood", mPropertyInfosList,
				"GetExchangeItemsForFood");

	 } else {
		 Toast.makeText(context,getResources().getString(R.string.network_msg), Toast.LENGTH_LONG).show();
	 }

	}

	/**
	 * Expects a JSON object with a "Foods" array; getString throws if an entry lacks any listed
	 * key, which stops parsing at that entry while beans already added remain.
	 */
	public void getExchangeItemsForFoodResponce(String result) {
        Log.e("log_tag", "getExchangeItemsForFoodResponce:  " + result);
		
		JSONArray mJsonArray;
		try {
			JSONObject jObj 	= new JSONObject(result);
			mJsonArray = jObj.getJSONArray("Foods");
			// An empty "Foods" array shows a toast and leaves the list empty.
			if(mJsonArray.length()>0){
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject mObj 				= mJsonArray.getJSONObject(i);
					DownSyncUserFoodsBean mBean 	= new DownSyncUserFoodsBean();
					mBean.setFoodKey(mObj.getString("FoodKey"));
					mBean.setFoodID(mObj.getString("FoodID"));
					mBean.setCategoryID(mObj.getString("CategoryID"));
					mBean.setCompanyID(mObj.getString("CompanyID"));
					mBean.setUserID(mObj.getString("UserID"));
					mBean.setName(mObj.getString("Name"));
					mBean.setCalories(mObj.getString("Calories"));
					mBean.setFat(mObj.getString("Fat"));
					mBean.setSodium(mObj.getString("Sodium"));
					mBean.setCarbohydrates(mObj.getString("Carbohydrates"));
					mBean.setSaturatedFat(mObj.getString("SaturatedFat"));
					mBean.setCholesterol(mObj.getString("Cholesterol"));
					mBean.setProtein(mObj.getString("Protein"));
					mBean.setFiber(mObj.getString("Fiber"));
					mBean.setSugars(mObj.getString("Sugars"));
					mBean.setPot(mObj.getString("Pot"));
					mBean.setA(mObj.getString("A"));
					mBean.setThi(mObj.getString("Thi"));
					mBean.setRib(mObj.getString("Rib"));
					mBean.setNia(mObj.getString("Nia"));
					mBean.setB6(mObj.getString("B6"));
					mBean.setB12(mObj.getString("B12"));
					mBean.setFol(mObj.getString("Fol"));
					mBean.setC(mObj.getString("C"));
					mBean.setCalc(mObj.getString("Calc"));
					mBean.setIron(mObj.getString("Iron"));
					mBean.setMag(mObj.getString("Mag"));
					mBean.setZn(mObj.getString("Zn"));
					mBean.setServingSize(mObj.getString("ServingSize"));
					mBean.setFrequency(mObj.getString("Frequency"));
					mBean.setFolate(mObj.getString("Folate"));
					mBean.setTransfat(mObj.getString("Transfat"));
					mBean.setE(mObj.getString("E"));
					mBean.setD(mObj.getString("D"));
					mFoodsBeansArray.add(mBean);
				}
				
			}else{
				Toast.makeText(context, "No Food Found!", Toast.LENGTH_LONG)
						.show();
			}

		} catch (Exception e) {
			
			// Any parse failure is only logged; execution still continues to the index rebuild
			// below.
			e.printStackTrace();
		}
		// Shows every parsed food unfiltered; with three beans, data gains 0, 1 and 2.
		for(int i = 0;i<mFoodsBeansArray.size(); i++){
			data.add(i);
		}
		allFoodAdapter.notifyDataSetChanged();

	}

	/**
	 * Requests one food by its FoodKey so it can be stored locally before it is returned; the
	 * reply is handled by getGetFoodResponce.
	 */
	private void getMissingFood(String missingFoodKey){

		// Only adds a log line for this one key; the request is the same for every key.
		if (missingFoodKey.equals("372121")) {
            Log.e("exchange", "exchange:  " + missingFoodKey);
        }

		SharedPreferences pref = getSharedPreferences("pref", 0);
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("FoodKey");
		mPropertyInfo2.setValue(missingFoodKey);
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);
		
		new SOAPcallrequestUpsync(this,"Getting Foods....", "ExchangeMissingFood", mPropertyInfosList, "GetFoodNew");
	}
	
	/**
	 * Expects a JSON array of food objects, each written into the local missing-foods table before
	 * the pending selection thread starts; if parsing fails the thread is not started and the
	 * activity stays open.
	 */
	public void getGetFoodResponce(String result){

        Log.e("exchange", "exchange:  " + result);

		JSONArray mjJsonArray;
		DownSyncHelper mdownSync;
		try {
			mjJsonArray = new JSONArray(result);
			for(int i=0;i<mjJsonArray.length();i++){
				 mdownSync = new DownSyncHelper(context);
				 mdownSync.setMissingFoodsTable(context, mjJsonArray.getJSONObject(i));
			}
			// The missing food is now stored locally, so the pending selection can be finished
			threadPost.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in initControls.
		if (db != null)
			db.close();
	}

	private void initControls() {
		textViewNoResult = (TextView) findViewById(R.id.textViewNoResult);
		textViewNoResult.setVisibility(View.GONE);
		headerLayout = (RelativeLayout) findViewById(R.id.header);
		titleExc = (TextView) findViewById(R.id.titleExc);
		titleExc.setText("Equivalent Foods");
		// Opened once here; used by every tap and closed in onDestroy.
		db = new Databasehelper(context);
		db.openDataBase();
		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(this);

		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		buttonSearchIcon = (Button) findViewById(R.id.buttonSearchIcon);
		editTextSearch = (EditText) findViewById(R.id.editTextSearch);
		searchLayout.setVisibility(View.GONE);
		buttonSearch = (Button) findViewById(R.id.buttonSearch);
		buttonSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the header and the search bar, hiding the keyboard when the bar
				// closes and forcing it open when the bar opens.
				if (searchLayout.isShown()) {
					headerLayout.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							editTextSearch.getWindowToken(), 0);

				} else {
					headerLayout.setVisibility(View.GONE);
					searchLayout.setVisibility(View.VISIBLE);
					editTextSearch.requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInputFromWindow(editTextSearch.getApplicationWindowToken(),
						InputMethodManager.SHOW_FORCED,0);

				}
			}
		});
		editTextSearch.requestFocus();
		listViewFood = (ListView) findViewById(R.id.listViewExercise);
		listViewFood.setCacheColorHint(0);
		allFoodAdapter = new AllFoodAdapter();
		listViewFood.setAdapter(allFoodAdapter);
		// pos is the visible row, not the bean index; with a filter showing beans 4 and 7, tapping
		// row 1 selects mFoodsBeansArray.get(7).
		listViewFood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, final int pos,
							long arg3) {
				try {
                    // The exchange food must be in the local database before it can be read and
                    // returned.
                    if(!db.hasFoodKey(mFoodsBeansArray.get(data.get(pos)).getFoodKey())){
                        getMissingFood(mFoodsBeansArray.get(data.get(pos)).getFoodKey());
						// The thread only does the database read after getGetFoodResponce has
						// stored the food; until then it exists but is not started.
						threadPost = new Thread(new Runnable()
						   {
						       public void run()
						       {
                        // The measure ID for the exchange food is looked up locally and replaces
                        // the value passed in the intent.
                        mesureId = db.getMesureIDForExchnage(mFoodsBeansArray.get(data.get(pos)).getFoodKey());
		Log.e("log_tag", "Params FID MID: " + mFoodsBeansArray.get(data.get(pos)).getFoodKey() + "----" + mesureId );
		AllFoodsBean mfoodBean = new AllFoodsBean();
		Cursor cursor = db.GetMyFoodForExchange(
				mFoodsBeansArray.get(data.get(pos)).getFoodKey(), mesureId);
		// Zero rows still returns an empty bean with RESULT_OK.
		if (cursor.getCount() == 0) {
		} else {
			if (cursor.moveToFirst()) {
				// Each row overwrites the same bean, so with several rows the last one is
				// returned.
				do {
					mfoodBean.setServingSize(cursor.getString(cursor
							.getColumnIndex("ServingSize")));
					mfoodBean.setFoodID(cursor.getString(cursor
							.getColumnIndex("FoodID")));
					mfoodBean.setFoodName(cursor.getString(cursor
							.getColumnIndex("Name")));
					mfoodBean.setCalories(cursor.getString(cursor
							.getColumnIndex("Calories")));
					mfoodBean.setFat(cursor.getString(cursor
							.getColumnIndex("Fat")));
					mfoodBean.setCarbohydrates(cursor.getString(cursor
							.getColumnIndex("Carbohydrates")));
					mfoodBean.setProtein(cursor.getString(cursor
							.getColumnIndex("Protein")));
					mfoodBean.setFoodKey(cursor.getString(cursor
							.getColumnIndex("FoodKey")));
					mfoodBean.setUserID(cursor.getString(cursor
							.getColumnIndex("UserID")));
					mfoodBean.setFoodPK(cursor.getString(cursor
							.getColumnIndex("FoodPK")));
					mfoodBean.setMeasureID(cursor.getString(cursor
							.getColumnIndex("MeasureID")));
					mfoodBean.setGramWeight(cursor.getString(cursor
							.getColumnIndex("GramWeight")));
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		Intent intent = new Intent();
		intent.putExtra("data", mfoodBean);
		setResult(RESULT_OK, intent);
		// Set on every exit path of this screen: back button, selection and error.
		IS_NEW_ACTIVITY = true;
		FoodExchangeActivity.this.finish();

						           
						       }
						   });
                    }else{
                    	// Food already stored: the same read and result happen at once on this
                    	// thread.
                    	mesureId = db.getMesureIDForExchnage(mFoodsBeansArray.get(data.get(pos)).getFoodKey());
				        Log.e("log_tag", "Params FID MID: " + mFoodsBeansArray.get(data.get(pos)).getFoodKey() + "----" + mesureId );
						AllFoodsBean mfoodBean = new AllFoodsBean();
						Cursor cursor = db.GetMyFoodForExchange(
								mFoodsBeansArray.get(data.get(pos)).getFoodKey(), mesureId);
						if (cursor.getCount() == 0) {
						} else {
							if (cursor.moveToFirst()) {
								do {
									mfoodBean.setServingSize(cursor.getString(cursor
											.getColumnIndex("ServingSize")));
									mfoodBean.setFoodID(cursor.getString(cursor
											.getColumnIndex("FoodID")));
									mfoodBean.setFoodName(cursor.getString(cursor
											.getColumnIndex("Name")));
									mfoodBean.setCalories(cursor.getString(cursor
											.getColumnIndex("Calories")));
									mfoodBean.setFat(cursor.getString(cursor
											.getColumnIndex("Fat")));
									mfoodBean.setCarbohydrates(cursor.getString(cursor
											.getColumnIndex("Carbohydrates")));
									mfoodBean.setProtein(cursor.getString(cursor
											.getColumnIndex("Protein")));
									mfoodBean.setFoodKey(cursor.getString(cursor
											.getColumnIndex("FoodKey")));
									mfoodBean.setUserID(cursor.getString(cursor
											.getColumnIndex("UserID")));
									mfoodBean.setFoodPK(cursor.getString(cursor
											.getColumnIndex("FoodPK")));
									mfoodBean.setMeasureID(cursor.getString(cursor
											.getColumnIndex("MeasureID")));
									mfoodBean.setGramWeight(cursor.getString(cursor
											.getColumnIndex("GramWeight")));
								} while (cursor.moveToNext());
							}
						}
						cursor.close();
						Intent intent = new Intent();
						intent.putExtra("data", mfoodBean);
						setResult(RESULT_OK, intent);
						IS_NEW_ACTIVITY = true;
						FoodExchangeActivity.this.finish();
                    }
				} catch (Exception e) {
					// On any failure the activity finishes without calling setResult, so the
					// caller receives RESULT_CANCELED and no data.
					IS_NEW_ACTIVITY = true;
					FoodExchangeActivity.this.finish();
					e.printStackTrace();
				}

			}
		});
		buttonSearchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes the search bar without clearing the text, so the current filter stays
				// applied.
				searchLayout.setVisibility(View.GONE);
				headerLayout.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(),
						0);

			}
		});

		editTextSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only hides the keyboard for non-blank text; filtering is done by the
						// text watcher, and returning true consumes the action.
						if (editTextSearch.getText().toString().trim()
								.length() > 0) {

							InputMethodManager imm = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(editTextSearch
									.getWindowToken(), 0);
						}
						return true;
					}
				});

		editTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String ss = s.toString();
				int textlength = ss.length();

				// Rebuilds the shown indices as a case-insensitive prefix match: "ap" keeps
				// "Apple" because its first two characters are "Ap", drops "Grape", and skips
				// names shorter than the query; empty text keeps every food.
				data.clear();
				for (int i = 0; i < mFoodsBeansArray.size(); i++) {
					if (textlength <= mFoodsBeansArray.get(i).getName()
							.length()) {
						if (ss.equalsIgnoreCase((String) mFoodsBeansArray
								.get(i).getName().subSequence(0, textlength))) {
							data.add(i);
						}
					}
				}
				allFoodAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {

		if (v.equals(buttonBack)) {

			IS_NEW_ACTIVITY = true;
			FoodExchangeActivity.this.finish();

		}
	}

	/**
	 * Row count and content both come from data, so filtering changes the list without touching
	 * mFoodsBeansArray; getItem and getItemId return fixed values.
	 */
	public class AllFoodAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {

			return data.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) FoodExchangeActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a row only when no recycled view is given and keeps its TextView in a
			// ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.food_stub, null);
				holder = new ViewHolder();
				holder.textViewFoodName = (TextView) convertView
						.findViewById(R.id.textViewFoodName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// position is mapped through data to the bean index before reading the name.
			holder.textViewFoodName.setText(mFoodsBeansArray.get(data.get(position)).getName());

			return convertView;
		}

		private class ViewHolder {
			TextView textViewFoodName;
		}

	}
}
