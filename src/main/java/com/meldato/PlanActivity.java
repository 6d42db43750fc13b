/*
 * Shows the signed-in user's planned meals in a pull-to-refresh list and lets the user pick meals
 * for a grocery list. SOAPCallRequest asks the server for the plans. getPlanNameResponce parses
 * the reply into the static mUserPlannedMealBeansList, which PlanAdapter reads directly. The
 * showCheckMark flag switches the screen between browsing and selection: it changes what a row tap
 * does, what the cart button does and what Back does. After each reload, food IDs that have no
 * local database row are collected and deduplicated, then requested one at a time: each
 * getGetFoodResponce stores the result and requests the next key.
 */
package com.meldato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.apicall.SOAPcallrequestUpsync;
import com.seldabex.go.bean.MealItemsBean;
import com.seldabex.go.bean.MealNoteBean;
import com.seldabex.go.bean.UserPlannedMealBean;
import com.seldabex.go.util.Databasehelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class PlanActivity extends ContainerActivity 
{
	private Button buttonCart;
	private ListView listPlan;
	/**
	 * Static, so it outlives this activity instance. getPlanNameResponce replaces the whole
	 * reference rather than editing it, and the adapter always reads the current one.
	 */
	public static List<UserPlannedMealBean> mUserPlannedMealBeansList = new ArrayList<UserPlannedMealBean>();
	private PlanAdapter adapter;
	private Context context;
	private PullToRefreshListView mPullRefreshListView;

	/**
	 * The order of the items matters, because the dialog handlers match on the clicked index: 0 is
	 * "New Grocery List" and the last item cancels.
	 */
	private String[] dialogArray = {"New Grocery List", "Cancel" };
	private String[] dialogArray1 = {"New Grocery List", "View Saved GroceryList", "Cancel" };
	/**
	 * Set to the tapped row's index just before PlanListActivity is started in browse mode.
	 */
	public static int position;
	public static int selectedPosition;
	/**
	 * Selection-mode flag. It is read by the adapter, the cart button, onBackPressed and
	 * getPlanNameResponce.
	 */
	public boolean showCheckMark = false;
	/**
	 * Holds indices into mUserPlannedMealBeansList, not meal IDs.
	 */
	ArrayList<Integer> selectedPlanIds = new ArrayList<Integer>();
	Databasehelper db = new Databasehelper(context);
	/**
	 * Food IDs with no local row. getMissingFood consumes them from the front, one per request.
	 */
	List<String> missingFoodKey = new ArrayList<String>();
	public static boolean exchangeFlage = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Inflates this screen into containerLayout, which the parent class provides, and
		// highlights the plan tab.
		getLayoutInflater().inflate(R.layout.activity_plan, containerLayout);
		imageViewPlan.setImageResource(R.drawable.tab_my_plan_act);
		// Must be assigned before initControls, because the listeners and SOAPCallRequest use
		// context.
		context = this;		
		initControls();
	}

	
	private void initControls() 
	{
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		// Pulling down reissues the same plan request. The list is redrawn only when
		// getPlanNameResponce receives the reply.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() 
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) 
			{				
				DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				SOAPCallRequest();		
			}
		});

		mPullRefreshListView.onRefreshComplete();
		adapter = new PlanAdapter();
		listPlan = mPullRefreshListView.getRefreshableView();
		listPlan.setAdapter(adapter);
		buttonCart = (Button)findViewById(R.id.buttonCart);
		
		buttonCart.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// In selection mode the button acts as "done": it collects the indices of the
				// checked meals and opens the grocery list with them.
				if (showCheckMark) 
				{
					selectedPlanIds.clear();
					for (UserPlannedMealBean mBean : mUserPlannedMealBeansList) 
					{
						if (mBean.isCheckFalg()) 
						{
							// indexOf returns the first element equal to the bean, which is its
							// own position as long as no earlier element equals it.
							selectedPlanIds.add(mUserPlannedMealBeansList.indexOf(mBean));
						}
					}					
					Intent intent = new Intent(context,GroceryListActivity.class);
					intent.putExtra("PlanIds", selectedPlanIds);
					startActivity(intent);
					IS_NEW_ACTIVITY = true;
				} 
				else 
				{
					
					// Whether GroceryListActivity already holds items decides the menu. With none,
					// only "New Grocery List" and "Cancel" are offered. Otherwise "View Saved
					// GroceryList" is added as item 1.
					if(GroceryListActivity.CategoryItemsBeanArray.isEmpty()) 
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(PlanActivity.this);
				    	builder.setTitle("Select Action");
				    	builder.setItems(dialogArray, new DialogInterface.OnClickListener() 
				    	{
				           public void onClick(DialogInterface dialog, int which) 
				           {
				               if(which==0)
				               {
				            	   // Starting a new list first empties the shared grocery items,
				            	   // then enters selection mode and switches the button to the
				            	   // done image.
				            	   GroceryListActivity.CategoryItemsBeanArray.clear();
				            	   showCheckMark = true;
				         		   selectedPlanIds.clear();
				         		   adapter.notifyDataSetChanged();
				         		   buttonCart.setBackgroundResource(R.drawable.done_btn);
				               }				           				               
				               else
				               {
				            	   dialog.dismiss();
				               }			           
				           }
				    	}).create().show();
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(PlanActivity.this);
				    	builder.setTitle("Select Action");
				    	builder.setItems(dialogArray1, new DialogInterface.OnClickListener() 
				    	{
				           public void onClick(DialogInterface dialog, int which) 
				           {
				               if(which==0)
				               {
				            	   GroceryListActivity.CategoryItemsBeanArray.clear();
				            	   showCheckMark = true;
				         		   selectedPlanIds.clear();
				         		   adapter.notifyDataSetChanged();
				         		   buttonCart.setBackgroundResource(R.drawable.done_btn);				           			            	           
				               }				           				               
				               else if(which==1)
				               {
				            	   // Opens the grocery screen with an empty PlanIds list, so
				            	   // nothing new is selected and the existing items are shown.
				            	   selectedPlanIds.clear();
								   Intent intent = new Intent(context,GroceryListActivity.class);
								   intent.putExtra("PlanIds", selectedPlanIds);
								   startActivity(intent);
								   IS_NEW_ACTIVITY = true;
				               }
				               else
				               {
				            	   dialog.dismiss();
				               }
				           }				           
				    	}).create().show();					
					}					
				}
			}
		});
		// Initial load when the screen is created.
		SOAPCallRequest();
	}

	
	/**
	 * The first Back only leaves selection mode and restores the cart image. Only in browse mode
	 * does Back call appClose and finish.
	 */
	public void onBackPressed() 
	{
		if (showCheckMark) 
		{
			showCheckMark = false;
			selectedPlanIds.clear();
			adapter.notifyDataSetChanged();
			buttonCart.setBackgroundResource(R.drawable.cart);
		} 
		else 
		{
			appClose();
			super.onBackPressed();
		}
	}
	
	
	/**
	 * Rows show each meal's name. The checkmark image is visible only while showCheckMark is true,
	 * and it reflects the bean's check flag.
	 */
	public class PlanAdapter extends BaseAdapter 
	{
		boolean isShown = false;
		boolean isShownAtCurr = false; 
		int positionStored;
		ViewHolder holder;

		@Override
		public int getCount() 
		{
			return mUserPlannedMealBeansList.size();  
		}

		
		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Reuses convertView and its ViewHolder when given one. Click listeners are rebound on
		 * every call because the row-tap action depends on the current mode.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.plan_list_item, null);
				holder = new ViewHolder();
				holder.txtMsg = (TextView) convertView.findViewById(R.id.textViewPlanItem);
				holder.btnCheck = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.planstubitem = (LinearLayout) convertView.findViewById(R.id.planstubitem);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}			
			if (showCheckMark) 
			{
				holder.btnCheck.setVisibility(View.VISIBLE);				
				// In selection mode a row tap toggles the bean's flag. notifyDataSetChanged then
				// redraws the row from that flag.
				holder.planstubitem.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{		
						if (mUserPlannedMealBeansList.get(position).isCheckFalg())
						{
							holder.btnCheck.setImageResource(R.drawable.checkmark_off);
							mUserPlannedMealBeansList.get(position).setCheckFalg(false);
							adapter.notifyDataSetChanged();
						} 
						else 
						{
							holder.btnCheck.setImageResource(R.drawable.checkmark_on);
							mUserPlannedMealBeansList.get(position).setCheckFalg(true);
							adapter.notifyDataSetChanged();
						}						
					}
				});
			}
			else
			{	holder.btnCheck.setVisibility(View.GONE);
				// In browse mode a row tap opens PlanListActivity with the tapped bean as the
				// "MealItems" extra.
				holder.planstubitem.setOnClickListener(new View.OnClickListener()
				{
					@SuppressLint("LongLogTag")
					@Override
					public void onClick(View v) 
					{						
						Log.e("log_tag", String.valueOf(position));
						PlanActivity.position = position;
						startActivity(new Intent(PlanActivity.this, PlanListActivity.class).putExtra("MealItems", mUserPlannedMealBeansList.get(position)));
						IS_NEW_ACTIVITY = true;
					}
				});
			}
			
			// The image is always set from the bean's flag, so a recycled view never keeps another
			// row's check state.
			if (mUserPlannedMealBeansList.get(position).isCheckFalg())
			{
				holder.btnCheck.setImageResource(R.drawable.checkmark_on);
			} 
			else 
			{
				holder.btnCheck.setImageResource(R.drawable.checkmark_off);
			}
			
			holder.txtMsg.setText(mUserPlannedMealBeansList.get(position).getMealName());
			// Tapping the checkmark itself toggles the same flag as a row tap in selection mode.
			holder.btnCheck.setOnClickListener(new View.OnClickListener()
			{
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) 
				{	
					if (mUserPlannedMealBeansList.get(position).isCheckFalg())
					{
						holder.btnCheck.setImageResource(R.drawable.checkmark_off);
						mUserPlannedMealBeansList.get(position).setCheckFalg(false);
						adapter.notifyDataSetChanged();
						
					} 
					else 
					{
						holder.btnCheck.setImageResource(R.drawable.checkmark_on);
						mUserPlannedMealBeansList.get(position).setCheckFalg(true);
						adapter.notifyDataSetChanged();
					}
				} 
		    });	
			return convertView;
		}

		private class ViewHolder
		{
			TextView txtMsg;
			ImageView btnCheck;
			LinearLayout planstubitem;
		}
			
	}

	
	
	@SuppressLint("LongLogTag")
	private void SOAPCallRequest()
	{
		// Without a network only a toast is shown, and no request is sent.
		if(isNetworkAvailable())
		{
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

			PropertyInfo mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("UserID");
			// Missing preference values are sent as empty strings.
			mPropertyInfo.setValue(pref.getString("UserID", ""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			mPropertyInfo = new PropertyInfo();
			mPropertyInfo.setName("AuthKey");
			mPropertyInfo.setValue(pref.getString("Token", ""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			// The request object is created here and not kept.
			new SOAPcallrequest(context,"We are retrieving your meal plans. This will take just a second.", 
					"Plan",mPropertyInfosList, "GetUserPlannedMealNames");
		}
		else
		{
			Toast.makeText(context,getResources().getString(R.string.network_msg), Toast.LENGTH_LONG).show();
		}
	}
	
	
	

	/**
	 * Parses a JSON array of meals. Each entry must have MealID, MealName, MealTypeID and
	 * MealItems, or the outer catch is reached. For example, if the second of two meals lacks
	 * MealItems, the list is not replaced, the refresh spinner is stopped and the old meals stay
	 * shown.
	 */
	@SuppressWarnings("unused")
	@SuppressLint("LongLogTag")
	public void getPlanNameResponce(String result)
	{
		Log.e("Api", result);
		try 
		{
			// Results go into a local list first, so a parse failure leaves the current list
			// intact.
			List<UserPlannedMealBean> mPlannedMealBeansList = new ArrayList<UserPlannedMealBean>();

			UserPlannedMealBean mPlannedMealBean ;
			JSONArray mJsonArray = new JSONArray(result);			
			for (int i = 0; i < mJsonArray.length(); i++)
			{
				mPlannedMealBean = new  UserPlannedMealBean();
				JSONObject mJsonObject = mJsonArray.getJSONObject(i);
				mPlannedMealBean.setMealID(mJsonObject.getString("MealID"));
				mPlannedMealBean.setMealName(mJsonObject.getString("MealName"));
				mPlannedMealBean.setMealTypeID(mJsonObject.getString("MealTypeID"));
				
				// Meal notes are optional; a missing or malformed list is skipped
				try
				{
					// A failure inside this block only skips the notes for this meal. The meal
					// itself is still added.
					JSONArray mSubNoteJArray = mJsonObject.getJSONArray("MealNotes");
					List<MealNoteBean> mMealNotesBeansArray = new ArrayList<MealNoteBean>();
					for (int j = 0; j < mSubNoteJArray.length(); j++)
					{
						Log.d("test", "Add notes position is"+j);
						JSONObject mSubJObject = mSubNoteJArray.getJSONObject(j);
						MealNoteBean mealNotesBean = new MealNoteBean(mSubJObject);
						// MealCode and MealNote are read explicitly and set on the bean after it
						// is built from the same object.
						int mealCode = mSubJObject.getInt("MealCode");
						String mealNote = mSubJObject.getString("MealNote");
						
						mealNotesBean.setMealCode(mealCode);
						mealNotesBean.setMealNote(mealNote);
						mMealNotesBeansArray.add(mealNotesBean);
					}
					mPlannedMealBean.setMealNoteArray(mMealNotesBeansArray);
					
				}
				catch ( Exception e)
				{
					e.printStackTrace();
				}
			
				JSONArray mSubJArray = mJsonObject.getJSONArray("MealItems");
				List<MealItemsBean> mMealItemsBeansArray = new ArrayList<MealItemsBean>();
				for (int j = 0; j < mSubJArray.length(); j++)
				{
					JSONObject mSubJObject = mSubJArray.getJSONObject(j);
					MealItemsBean mealItemsBean = new MealItemsBean(mSubJObject);
					mMealItemsBeansArray.add(mealItemsBean);
				}
				mPlannedMealBean.setMealIremArray(mMealItemsBeansArray);
				// Every reloaded meal starts unchecked, so a reload during selection mode clears
				// the user's picks while the mode stays on.
				mPlannedMealBean.setCheckFalg(false);
				
				mPlannedMealBeansList.add(mPlannedMealBean);
				
				
			}
			mUserPlannedMealBeansList = mPlannedMealBeansList;

			// Both branches end the refresh and redraw the list. Only the button image differs
			// between them.
			if(showCheckMark)
			{
				showCheckMark = true;				
				mPullRefreshListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				buttonCart.setBackgroundResource(R.drawable.done_btn);				
			}
			else
			{	
				mPullRefreshListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				buttonCart.setBackgroundResource(R.drawable.cart);
				
				
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			mPullRefreshListView.onRefreshComplete();
		}
		// Runs even after a parse failure, and then scans whichever list is current.
		getMissingFoodKeys();
	}
	
	
	/**
	 * Opens the database for the lookups, gathers the missing keys, deduplicates them and starts
	 * the first fetch, then closes the database.
	 */
	private void getMissingFoodKeys()
	{
		missingFoodKey.clear();
		db.openDataBase();
		for (int i = 0; i < mUserPlannedMealBeansList.size(); i++) 
		{
			
			setListItemMissing(mUserPlannedMealBeansList.get(i));			
		}		
		// Remove duplicate food keys
		HashSet<String> hs = new HashSet<String>();
		// A HashSet drops duplicates but not order. For example, ["12","7","12"] becomes two keys
		// in an unspecified order.
		hs.addAll(missingFoodKey);
		missingFoodKey.clear();
		missingFoodKey.addAll(hs);
		
		if(missingFoodKey.size()>0)
		{
			// Starts only the first request. The rest are chained from getGetFoodResponce.
			getMissingFood();
		}
		db.close();
	}
	
	/**
	 * Queries each meal item by food ID and measure ID, and adds the food ID when no row matches.
	 * The same food with two unmatched measures is added twice, which the deduplication step
	 * removes.
	 */
	private void setListItemMissing(UserPlannedMealBean userPlannedMealBean)
	{
		for (int k = 0; k < userPlannedMealBean.getMealIremArray().size(); k++)
		{
			Log.e("api", "ID: "+userPlannedMealBean.getMealIremArray().get(k).getFoodID());
			Cursor cursor = db.getPlanListData(userPlannedMealBean.getMealIremArray().get(k).getFoodID(),userPlannedMealBean.getMealIremArray().get(k).getMeasureID());
			if(cursor.getCount()==0)
			{
				missingFoodKey.add(userPlannedMealBean.getMealIremArray().get(k).getFoodID());
			}
			cursor.close();
		}	
	}	
	
	/**
	 * Requires a non-empty missingFoodKey, which both callers check first. Each call sends the
	 * head key with the user's credentials.
	 */
	private void getMissingFood()
	{
		if(missingFoodKey.get(0).equals("372121")){
			Log.e("exchange", "exchange:  "+missingFoodKey);	
		}
		
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("FoodKey");
		mPropertyInfo.setValue(missingFoodKey.get(0));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);
		
		new SOAPcallrequestUpsync(this,"Syncing....", "MissingFood",mPropertyInfosList, "GetFoodNew");
		// The key is removed once its request is issued, so the list holds only keys not yet
		// requested.
		missingFoodKey.remove(0);	
	}
	
	/**
	 * Each object in the reply is passed to a new DownSyncHelper for storage. A JSON error skips
	 * storing this reply, but the remaining keys are still requested.
	 */
	public void getGetFoodResponce(String result)
	{
		Log.e("exchange", "exchange:  "+result);	
		try 
		{	
			JSONArray mjJsonArray = new JSONArray(result);
			for (int i=0;i<mjJsonArray.length();i++)
			{	
				DownSyncHelper mdownSync = new DownSyncHelper(context);
				mdownSync.setMissingFoodsTable(context, mjJsonArray.getJSONObject(i));	
			}
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}  
		// Request the next missing food, one key per call
		if(missingFoodKey.size()>0)
		{
			getMissingFood();
		}
	}

}
