/*
 * Shows a searchable list of exercises loaded from the local database and opens a detail screen
 * for the one tapped. getExcersizeData fills mExerciseBeansArray and resets posArray to every
 * index. The search box's text watcher narrows posArray to matching names, and ExerciseAdapter
 * reads its rows through posArray, so both lists must be updated before notifyDataSetChanged is
 * called. Each row's subtitle multiplies the exercise's calories per hour by a weight read for
 * today's date. The date in milliseconds from the launch intent is passed on to the detail screen,
 * and a RESULT_OK from that screen closes this one with RESULT_OK as well.
 */
package com.meldato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.seldabex.go.log.bean.ExerciseBean;
import com.seldabex.go.util.Databasehelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExerciseActivity extends Activity {

	private Context context;

	private Button buttonSearch, buttonBack, buttonSearchIcon;
	private ListView listViewExercise;
	private TextView textViewNoResult, titleExc;
	private LinearLayout searchLayout;
	private RelativeLayout headerLayout;
	private EditText editTextSearch;

	/**
	 * Overwritten by getView for every row it draws, so it holds the ID of whichever row was drawn
	 * last.
	 */
	double exerciseID = 0;

	private List<ExerciseBean> mExerciseBeansArray = new ArrayList<ExerciseBean>();

	private ExerciseAdapter adapter;

	/**
	 * Date in milliseconds taken from the launch intent, or 0 when the extra is absent, and
	 * forwarded unchanged to the detail screen.
	 */
	long timeMyLog = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise);
		context = this;
		initControls();
	}

	/**
	 * The adapter and textViewNoResult are set up before getExcersizeData runs, because that
	 * method sets the label's visibility and calls adapter.notifyDataSetChanged.
	 */
	private void initControls() {

		try {
			timeMyLog = getIntent().getLongExtra("MyDateMilies",
					0);
			Log.e("Commit", "Time in milies  " + timeMyLog);
		} catch (Exception e) {
			e.printStackTrace();
		}

		buttonBack = (Button) findViewById(R.id.buttonBack);

		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
    titleExc=(TextView) findViewById(R.id.titleExc);
    titleExc.setText("Exercise");
		listViewExercise = (ListView) findViewById(R.id.listViewExercise);
		
	
			listViewExercise.setCacheColorHint(0);

		adapter = new ExerciseAdapter();
	
			listViewExercise.setAdapter(adapter);
		listViewExercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

				EditText myEditText = (EditText) findViewById(R.id.editTextSearch);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
				Intent mIntent = new Intent(context,
						ExerciseDetailsActivity.class);

				// pos is a position in the filtered list, so it is mapped through posArray to an
				// index in the full list; with posArray [3, 7], tapping pos 1 opens bean 7.
				mIntent.putExtra("MyExerciseBean",
						(Serializable) mExerciseBeansArray.get(posArray
								.get(pos)));
				mIntent.putExtra("FROM", SplashActivity.MY_LOG_ADD_EXERCISE);
				mIntent.putExtra("MyDateMilies", timeMyLog);
				// Request code 206 is the one onActivityResult checks before closing this screen.
				startActivityForResult(mIntent, 206);

			}
		});

		textViewNoResult = (TextView) findViewById(R.id.textViewNoResult);
		textViewNoResult.setVisibility(View.GONE);
		headerLayout = (RelativeLayout) findViewById(R.id.header);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		buttonSearchIcon = (Button) findViewById(R.id.buttonSearchIcon);

		editTextSearch = (EditText) findViewById(R.id.editTextSearch);
		searchLayout.setVisibility(View.GONE);
		buttonSearch = (Button) findViewById(R.id.buttonSearch);
		buttonSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping this button switches between the header and the search bar, and hides or
				// forces the soft keyboard to match.
				if (searchLayout.isShown()) {
					searchLayout.setVisibility(View.GONE);
					headerLayout.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(),
							0);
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
		
		 // An empty search string loads the full exercise list at startup.
		 getExcersizeData("");
		 
		buttonSearchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				
				imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);  
				// Reloading resets posArray to every index, which drops any name filter before the
				// search bar is hidden.
				getExcersizeData("");
				searchLayout.setVisibility(View.GONE);
				headerLayout.setVisibility(View.VISIBLE);
			}
		});

		editTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Filtering runs in memory over the loaded list with no database call; names and
				// text are lowercased, so "run" matches "Running", and empty text matches every
				// name because contains("") is true.
				String ss = s.toString().toLowerCase();

				posArray.clear();
				for (int i = 0; i < mExerciseBeansArray.size(); i++) {
					if (mExerciseBeansArray.get(i).getExcName().toLowerCase()
							.contains(ss)) {
						posArray.add(i);
					}
				}
				adapter.notifyDataSetChanged();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Filtering has already happened in onTextChanged, so the keyboard action only
				// hides the keyboard, or shows a toast when the box holds only spaces; returning
				// true consumes the action.
				if (editTextSearch.getText().toString().trim().length() >= 1) {

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(),
							0);

				} else {

					Toast.makeText(context, "Please Enter search keyword",
							Toast.LENGTH_SHORT).show();
				}

				return true;
			}
		});


	}
	/**
	 * Clears both lists and reads each cursor row as ID (column 0), name (column 1) and calories
	 * per hour (column 2), then fills posArray with 0 to n-1 so the list starts unfiltered. An
	 * exception is printed and the lists keep the rows read before it, but the no-result label and
	 * the adapter are still updated.
	 */
	private void getExcersizeData(String searchString){
		try {
			mExerciseBeansArray.clear();
			posArray.clear();
			Databasehelper db = new Databasehelper(context);
			db.openDataBase();
			Cursor c = db.getExerciseData(searchString);
			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {

						ExerciseBean mExerciseBean = new ExerciseBean();
						mExerciseBean.setExerciseID(c.getDouble(0));
						mExerciseBean.setExcName(c.getString(1));
						mExerciseBean.setCaloriesPerHour(c.getDouble(2));
					
						mExerciseBeansArray.add(mExerciseBean);
					} while (c.moveToNext());
				}
			}
			c.close();
			db.close();
			
			for (int i = 0; i < mExerciseBeansArray.size(); i++) {
				posArray.add(i);
			
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mExerciseBeansArray.size() > 0) {
			textViewNoResult.setVisibility(View.GONE);
		} else {
			textViewNoResult.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The row count comes from posArray rather than the full list, so only filtered rows are
	 * shown; the click handler looks beans up itself and does not go through getItem or getItemId.
	 */
	public class ExerciseAdapter extends BaseAdapter {

		private ViewHolder holder;

		@Override
		public int getCount() {
			return posArray.size();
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
			// A new row view is inflated only when none is recycled, and its ViewHolder is stored
			// as the tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.exercise_stub, null);
				holder = new ViewHolder();
				
				
				holder.textViewExcName = (TextView) convertView
						.findViewById(R.id.textViewExcName);

				holder.textViewExcSubName = (TextView) convertView
						.findViewById(R.id.textViewExcSubName);

	
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textViewExcName.setText(mExerciseBeansArray.get(
					posArray.get(position)).getExcName());

			exerciseID = mExerciseBeansArray.get(posArray.get(position))
					.getExerciseID();
			// These exercises show no calorie figure
			if (exerciseID == 257 || exerciseID == 267 || exerciseID == 259
					|| exerciseID == 268 || exerciseID == 269) {
				holder.textViewExcSubName.setText("");
			} else {

				// Stays 0 when no weight row matches today, so the subtitle then reads 0.00; when
				// several rows match, the last one read wins.
				double currentWeight = 0;

				Calendar currDate = Calendar.getInstance();

				// Today's date is formatted as year-month-day to look up the weight row for the
				// current day.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				String Date = sdf.format(currDate.getTime());

				try {
					// The database is opened and closed again for every visible row that shows a
					// calorie figure.
					Databasehelper db = new Databasehelper(context);
					db.openDataBase();
					Cursor c = db.getWeightData(Date);
					if (c.getCount() != 0) {
						if (c.moveToFirst()) {
							do {

								currentWeight = c.getDouble(0);

							} while (c.moveToNext());
						}
					}
					c.close();
					db.close();

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Calories per hour times weight, shown to two decimals; for example, 7.5 times a
				// weight of 70 gives 525.00.
				holder.textViewExcSubName.setText("Calories Burned Per Hour: "
						+ String.format("%.2f", (mExerciseBeansArray.get(
								posArray.get(position)).getCaloriesPerHour() * currentWeight)));
			}

			return convertView;
		}

		private class ViewHolder {
			TextView textViewExcName, textViewExcSubName;

		}

	}
	
	// Indices into mExerciseBeansArray of the rows currently listed
	public static ArrayList<Integer> posArray = new ArrayList<Integer>();
	
	/**
	 * Only a RESULT_OK for request 206 closes this screen, passing RESULT_OK back to its own
	 * caller; any other result leaves the list open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 206) {
			if (resultCode == RESULT_OK) {
				try {
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
