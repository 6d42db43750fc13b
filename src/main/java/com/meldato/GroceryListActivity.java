/*
 * Builds and shows a grocery list for the meals the user picked, grouped under a header per
 * category. When the starting intent carries plan ids, their meal ids and the stored user
 * credentials go to the GetGroceryList SOAP call, and getGetGroceryListResponce parses the JSON
 * reply into the shared static CategoryItemsBeanArray and renders it. Otherwise the list already
 * held in that static field is rendered. setListData inflates one container per category, and
 * addItem wires each row for checking and for deletion by long press. Deleting clears every view
 * and rebuilds from the list, with the index counter reset first.
 */
package com.meldato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.grocery.bean.CategoryItemsBean;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class GroceryListActivity extends ContainerActivity {

	Button buttonEdit;
	SharedPreferences pref;

	/**
	 * Each entry is a position in PlanActivity.mUserPlannedMealBeansList, taken from the "PlanIds"
	 * intent extra.
	 */
	List<Integer> selectedPlanIds = new ArrayList<Integer>();
	/**
	 * Scratch list of every item's category name, refilled on each setListData call.
	 */
	List<String> catNameArray = new ArrayList<String>();
	/**
	 * Always one decimal digit, with a leading zero: "2" shows as "2.0" and ".5" as "0.5".
	 */
	NumberFormat formatter = new DecimalFormat("#0.0");

	/**
	 * Static, so it outlives this activity: a new server reply replaces it, and a confirmed delete
	 * removes an entry from it.
	 */
	public static List<CategoryItemsBean> CategoryItemsBeanArray = new ArrayList<CategoryItemsBean>();
	private ViewGroup middlelay;
	private Context context;
	private ActionMode mActionMode;
	
	/**
	 * Running row counter across all categories, handed to addItem as the row's pos; only the
	 * delete handler resets it to 0.
	 */
	private int index;
	private int position = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_plan_grocery_list,
				containerLayout);
		imageViewPlan.setImageResource(R.drawable.tab_my_plan_act);
		context = this;
		// Mode 0 is private mode; "UserID" and "Token" are read from this file.
		pref = getSharedPreferences("pref", 0);
		initControls();

	}

	private void initControls() {
		buttonEdit = (Button) findViewById(R.id.buttonEdit);

		buttonEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		middlelay = (ViewGroup) findViewById(R.id.container);
		try {
			// Yields null when the extra is absent, which the check below treats like an empty
			// selection.
			selectedPlanIds = getIntent().getIntegerArrayListExtra("PlanIds");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (selectedPlanIds != null && !(selectedPlanIds.isEmpty())) {
			SharedPreferences pref = getSharedPreferences("pref", 0);
			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("UserID");
			// A missing credential is sent as an empty string rather than omitted.
			mPropertyInfo.setValue(pref.getString("UserID", ""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			PropertyInfo mPropertyInfo1 = new PropertyInfo();
			mPropertyInfo1.setName("AuthKey");
			mPropertyInfo1.setValue(pref.getString("Token", ""));
			mPropertyInfo1.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo1);
			JSONArray mjArray = new JSONArray();
			for (int i = 0; i < selectedPlanIds.size(); i++) {
				JSONObject mjObject;
				try {
					mjObject = new JSONObject();

					// An id outside the plan list's range throws IndexOutOfBoundsException, which
					// the JSONException handler does not catch. For ids [0, 2] the array holds two
					// {"MealID": ...} objects in that order.
					mjObject.put("MealID",
							PlanActivity.mUserPlannedMealBeansList.get(
									selectedPlanIds.get(i)).getMealID());
					mjArray.put(mjObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			PropertyInfo mPropertyInfo2 = new PropertyInfo();
			mPropertyInfo2.setName("strJSON");
			mPropertyInfo2.setValue(mjArray.toString());
			mPropertyInfo2.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo2);

			PropertyInfo mPropertyInfo3 = new PropertyInfo();
			mPropertyInfo3.setName("Planned");
			// Sent as the text "false", not as a boolean.
			mPropertyInfo3.setValue("false");
			mPropertyInfo3.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo3);

			// The result is delivered to getGetGroceryListResponce
			new SOAPcallrequest(context, "getting grocerylist.",
					"GetGroceryList", mPropertyInfosList, "GetGroceryList");
		} else {
			setListData();
		}

	}

	public void getGetGroceryListResponce(String result) {
		// Replaced before parsing, so nothing from an earlier reply survives.
		CategoryItemsBeanArray = new ArrayList<CategoryItemsBean>();
		Log.e("log_tag", "getGroceryList  " + result);
		JSONObject mJsonObject;
		try {
			// Expects an array of {CategoryName, CategoryItems:[{NumberOfServings, Description,
			// FoodName}]}; a missing key throws JSONException.
			JSONArray mainJarray = new JSONArray(result);

			for (int i = 0; i < mainJarray.length(); i++) {

				mJsonObject = mainJarray.getJSONObject(i);
				JSONArray mAray = mJsonObject
						.getJSONArray("CategoryItems");
				String categoryName = mJsonObject
						.getString("CategoryName");
				for (int j = 0; j < mAray.length(); j++) {

					JSONObject mObj = mAray.getJSONObject(j);

					CategoryItemsBean mItemBean = new CategoryItemsBean();

					mItemBean.setNumberOfServings(mObj.getString("NumberOfServings"));
					mItemBean.setDescription(mObj.getString("Description"));
					mItemBean.setFoodName(mObj.getString("FoodName"));
					// Items from the server always start unchecked.
					mItemBean.setCheck(false);
					mItemBean.setCategoryName(categoryName);

					CategoryItemsBeanArray.add(mItemBean);
				}
			}
		
			
			// Collections.sort is stable, so items keep their server order within a category;
			// names compare case-sensitively.
			Collections.sort(CategoryItemsBeanArray, new Comparator<CategoryItemsBean>() {
				  public int compare(CategoryItemsBean s1, CategoryItemsBean s2) {
				    return s1.getCategoryName().compareTo(s2.getCategoryName());
				  }
				});
			setListData();
		} catch (JSONException e1) {
			// On a parse failure nothing is rendered, but the static list keeps the items added
			// before the failure.
			e1.printStackTrace();
		}
	}

	/**
	 * Only appends views to middlelay; a caller that rebuilds must clear middlelay and reset index
	 * first, as the delete handler does.
	 */
	private void setListData() {
		catNameArray.clear();
		ViewGroup planItemContainer;
		for (int i = 0; i < CategoryItemsBeanArray.size(); i++) {
			catNameArray.add(CategoryItemsBeanArray.get(i).getCategoryName());
		}

		// Removes duplicate names, then sorts them: ["Dairy", "Bakery", "Dairy"] gives headers
		// Bakery, then Dairy.
		Set<String> list = new HashSet<String>(catNameArray);
		List<String> uniqueCategories = new ArrayList<String>(list);
		Collections.sort(uniqueCategories);
		for (String value : uniqueCategories) {
			planItemContainer = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.custom_plan_child_item, middlelay, false);
			addHeader(planItemContainer, value);
			for (int i = 0; i < CategoryItemsBeanArray.size(); i++) {
				// Items are matched to a header ignoring case, although the set above compares
				// names case-sensitively.
				if (value.equalsIgnoreCase(CategoryItemsBeanArray.get(i)
						.getCategoryName())) {
					addItem(planItemContainer, index, CategoryItemsBeanArray.get(i));
					index++;
				}
			}
			middlelay.addView(planItemContainer);
		}
	}

	private void addHeader(ViewGroup mViewGroup, String value) {
		final ViewGroup headerView = (ViewGroup) LayoutInflater.from(this)
				.inflate(R.layout.plan_group_listitem, mViewGroup, false);
		((TextView) headerView.findViewById(R.id.textView1)).setText("" + value);
		((TextView) headerView.findViewById(R.id.textViewSecond))
				.setVisibility(View.GONE);
		mViewGroup.addView(headerView);
	}

	private void addItem(final ViewGroup viewGroup, final int pos,
			final CategoryItemsBean mBean) {
		Log.i("log_tag", "Position inside addItem :" + pos);

		final ViewGroup newView = (ViewGroup) LayoutInflater.from(this)
				.inflate(R.layout.plan_child_listitem_grocery, viewGroup, false);

		((TextView) newView.findViewById(R.id.textView1)).setText(mBean
				.getFoodName());
		((TextView) newView.findViewById(R.id.textViewSecond))
				.setText(formatter.format(Double.parseDouble(mBean.getNumberOfServings()))
						+ " - " + mBean.getDescription());
		ImageView image = (ImageView) newView.findViewById(R.id.imageViewCheck);
		RelativeLayout rowLayout = (RelativeLayout) newView
				.findViewById(R.id.rawLay);
		// Shows the bean's stored state, so after a rebuild checked items still show as checked.
		if (!mBean.isCheck()) {
			image.setBackgroundResource(R.drawable.checkmark_off);
		} else {
			image.setBackgroundResource(R.drawable.checkmark_on);
		}

		image.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (mBean.isCheck()) {
					mBean.setCheck(false);

					v.setBackgroundResource(R.drawable.checkmark_off);
				} else {
					// Checking moves the row to the end of its category container: header, A, B, C
					// becomes header, B, C, A when A is checked. Unchecking leaves the row where
					// it is.
					mBean.setCheck(true);
					// A checked row is moved to the end of its category
					for (int i = 0; i < viewGroup.getChildCount(); i++) {
						// The match only works if the image is a direct child of the inflated row
						// root.
						ViewGroup views = (ViewGroup) v.getParent();
						View views1 = viewGroup.getChildAt(i);

						if (views == views1) {

							viewGroup.removeViewAt(i);
							viewGroup.addView(views, viewGroup.getChildCount());
							v.setBackgroundResource(R.drawable.checkmark_on);
						}
					}
				}

			}
		});
		rowLayout.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Same toggle and move as the image listener, but for a tap on the row body, which
				// reaches the image through findViewById.
				if (mBean.isCheck()) {
					mBean.setCheck(false);
					v.findViewById(R.id.imageViewCheck).setBackgroundResource(
							R.drawable.checkmark_off);
				} else {
					mBean.setCheck(true);

					for (int i = 0; i < viewGroup.getChildCount(); i++) {
						ViewGroup views = (ViewGroup) v.findViewById(
								R.id.imageViewCheck).getParent();
						View views1 = viewGroup.getChildAt(i);

						if (views == views1) {
							viewGroup.removeViewAt(i);
							viewGroup.addView(views, viewGroup.getChildCount());
							v.findViewById(R.id.imageViewCheck)
									.setBackgroundResource(R.drawable.checkmark_on);
						}
					}
				}
			}
		});
		rowLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);
				alertDialogBuilder.setTitle("SeldaBex Go");
				alertDialogBuilder
						.setMessage("Are you sure to delete this food?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// All views are dropped and the counter is reset, so the
										// rebuild gives every remaining row a fresh pos from 0.
										index =0;
										middlelay.removeAllViews();
										// pos is the row's display counter, used here as the index
										// into the list.
										CategoryItemsBeanArray.remove(pos);
										setListData();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				return true;
			}
		});
		viewGroup.addView(newView);
	}

	/**
	 * Contextual action mode whose title shows nr, the selection count; nr is reset when the mode
	 * is created and when delete is chosen.
	 */
	@SuppressLint("NewApi")
	class ActionBarCallBack implements ActionMode.Callback {

		private int nr = 0;

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			int itemId = item.getItemId();

			if (itemId == R.id.item_delete) {
				
				nr = 0;
				
				// Sets a flag inherited from ContainerActivity before closing the mode.
				IS_NEW_ACTIVITY = true;
				mode.finish();

			}
			// Reports the click as not handled, even for delete.
			return false;

		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {

			nr = 0;

			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.contextual_menu, menu);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {

		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

			mode.setTitle(nr + " selected");
			// Returning false tells the framework the menu was not changed.
			return false;

		}

	}

}
