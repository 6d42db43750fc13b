/*
 * Shows one saved meal plan as six meal groups with their foods and calorie totals, and lets the
 * user copy the whole plan, or one meal of it, into the food log for a chosen day. The plan comes
 * from PlanActivity.mUserPlannedMealBeansList at PlanActivity.position. setListItemMissing first
 * checks each item against the local food table, fetches absent foods one key at a time through
 * getMissingFood and getGetFoodResponce, and only then lets setListItem build the rows with
 * addItem. When PlanActivity.exchangeFlage is set, onResume reloads all plans from the server, and
 * getPlanNameResponce replaces the shared list and restarts the same path. The date dialogs keep
 * the chosen day in c, sDate and timeLog, which are passed to addToLog when log rows are written.
 */
package com.meldato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.bean.MealItemsBean;
import com.seldabex.go.bean.MealNoteBean;
import com.seldabex.go.bean.UserPlannedMealBean;
import com.seldabex.go.util.Databasehelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class PlanListActivity extends ContainerActivity{
		private ViewGroup middlelay;
		private Databasehelper db ;
		private int groupPostion=0;
		/**
		 * Counter appended as the last field of every row tag; it grows with each addItem call and
		 * is reset to zero only in onResume when a reload starts.
		 */
		private int itemPosition=0;
		/**
		 * Calories of the meal group being built; setListItem sets it back to zero before each of
		 * the six groups.
		 */
		private Double totalCalary=0.0;
		/**
		 * Sum of all group totals shown in txtPlanned; only onResume resets it, so it starts from
		 * zero on each reload.
		 */
		private Double PlannedCalaries=0.0;
		private TextView txtRecommanded,txtPlanned;
		SharedPreferences pref ;
		private TextView txtHeader;
		private ImageView btnShare;
		/**
		 * Group titles indexed by meal code, so an item or note with MealCode 2 belongs under
		 * "Lunch"; addItem also looks up a tapped title here to get its code back.
		 */
		private String groupArry[]={"Breakfast","Snack 1","Lunch","Snack 2","Dinner","Snack 3"};
		/**
		 * Note text per meal code 0 to 5, filled by setListItem; notes with codes outside that
		 * range are never stored.
		 */
		private String []mealnote;
		 private String sDate;
		 private Context context;
		 private UserPlannedMealBean userPlannedMealBean;
		 /**
		  * Order matters: callmethod treats choice 0 as logging the whole plan and any other
		  * choice as opening AddToLogActivity.
		  */
		 private String [] dialogArray= { "Add today's plan to MyLog", "Add New Food" };
		 /**
		  * Selected log day in milliseconds, written together with sDate by onPrepareDialog and
		  * updateTimeAfter and passed to addToLog.
		  */
		 long timeLog=0;
		 /**
		  * Calendar shared by both date dialogs and the date-change listener; it holds the day the
		  * user is choosing.
		  */
		 final Calendar c = Calendar.getInstance();
		 Calendar dateTime = Calendar.getInstance();
		 NumberFormat formatter=new DecimalFormat("#0.0");
		 /**
		  * Queue of FoodID values that have no local row; getMissingFood takes keys from the front
		  * until it is empty.
		  */
		 List<String>missingFoodKey=new ArrayList<String>();
			/**
			 * Reloads the plans from the server only when PlanActivity.exchangeFlage is set, and
			 * clears the flag first so the reload runs once. The counters are reset here because
			 * setListItem adds to PlannedCalaries and addItem adds to itemPosition without
			 * clearing them.
			 */
			@Override
		protected void onResume() {
			super.onResume();
			if(PlanActivity.exchangeFlage)
			{
				// flage true when new object seted in main array
			totalCalary=0.0;
			PlannedCalaries=0.0;
			itemPosition=0;
			PlanActivity.exchangeFlage=false;
			// UserID and Token come from the private "pref" store; an empty string is sent for
			// either one when it is absent.
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			List<PropertyInfo> mPropertyInfosList=new ArrayList<PropertyInfo>();
			PropertyInfo mPropertyInfo=new PropertyInfo();
			mPropertyInfo.setName("UserID");
			mPropertyInfo.setValue(pref.getString("UserID",""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);
			
			PropertyInfo mPropertyInfo1=new PropertyInfo();
			mPropertyInfo1.setName("AuthKey");
			mPropertyInfo1.setValue(pref.getString("Token", ""));
			mPropertyInfo1.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo1);
			
			new SOAPcallrequest(this,"We are retrieving your meal plans. This will take just a second.", "PlanList",mPropertyInfosList,"GetUserPlannedMealNames");
			}
		}
		/**
		 * Turns the plan list JSON into UserPlannedMealBean objects. Each entry needs MealID,
		 * MealName, MealTypeID and a MealItems array. If any of these is missing, the outer catch
		 * drops the whole response and leaves the shared list and the screen as they were.
		 * MealNotes is optional: a failure there is caught inside the loop, and that bean gets no
		 * note list.
		 */
		public void getPlanNameResponce(String result)
		{
			Log.d("test", "response string is=>"+result);
			try {
				List<UserPlannedMealBean> mPlannedMealBeansList =new ArrayList<UserPlannedMealBean>();
				JSONArray mJsonArray=new JSONArray(result);
				for (int i=0;i<mJsonArray.length();i++)
				{
					UserPlannedMealBean mPlannedMealBean=new UserPlannedMealBean();
					JSONObject mJsonObject=mJsonArray.getJSONObject(i);
					mPlannedMealBean.setMealID(mJsonObject.getString("MealID"));
					mPlannedMealBean.setMealName(mJsonObject.getString("MealName"));
					mPlannedMealBean.setMealTypeID(mJsonObject.getString("MealTypeID"));
					try {
						JSONArray mSubNoteJArray=mJsonObject.getJSONArray("MealNotes");
						List<MealNoteBean> mMealNotesBeansArray=new ArrayList<MealNoteBean>();
						for (int k = 0; k < mSubNoteJArray.length(); k++) {
							Log.d("test","Add notes position is"+k);
							JSONObject mSubJObject=mSubNoteJArray.getJSONObject(k);
							MealNoteBean mealNotesBean=new MealNoteBean(mSubJObject);
							
							// MealCode is read with getInt, so a non-numeric code throws and ends
							// note parsing for this plan only.
							int id=mSubJObject.getInt("MealCode");
							String note=mSubJObject.getString("MealNote");
							Log.i("log_tag", "MealNote : "+note);
							
							mealNotesBean.setMealCode(id);
							mealNotesBean.setMealNote(note);
							mMealNotesBeansArray.add(mealNotesBean);
							Log.d("log_tag", mMealNotesBeansArray.toString());
						}
						mPlannedMealBean.setMealNoteArray(mMealNotesBeansArray);
					} catch (Exception e) {
						e.printStackTrace();
					}
					JSONArray mSubJArray=mJsonObject.getJSONArray("MealItems");
					List<MealItemsBean> mMealItemsBeansArray=new ArrayList<MealItemsBean>();
					for (int k = 0; k < mSubJArray.length(); k++) {
						JSONObject mSubJObject=mSubJArray.getJSONObject(k);
						MealItemsBean mealItemsBean=new MealItemsBean(mSubJObject);
						mMealItemsBeansArray.add(mealItemsBean);
					}
					mPlannedMealBean.setMealIremArray(mMealItemsBeansArray);
					mPlannedMealBeansList.add(mPlannedMealBean);
				}
				// Old rows are removed before the new list is drawn, because addItem only ever
				// inserts.
				if (middlelay != null) {
					middlelay.removeAllViews();
				}
				PlanActivity.mUserPlannedMealBeansList =mPlannedMealBeansList;
				// Draws the plan at the same PlanActivity.position; if the new list is shorter,
				// get throws and the catch below handles it.
				setListItemMissing(PlanActivity.mUserPlannedMealBeansList.get(PlanActivity.position));
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Builds every row of the plan from the local food table and fills the calorie views. It
		 * walks meal codes from 5 down to 0 and, for each code, adds that code's foods and then
		 * its group title. Because addItem inserts every view at the top, Breakfast ends up first,
		 * with each title above its foods. An item whose food has no local row gets no food row
		 * and adds no calories.
		 */
		private void setListItem(UserPlannedMealBean userPlannedMealBean1) {
			userPlannedMealBean=userPlannedMealBean1;
			//Reverse the order of the meal items
			Collections.reverse(userPlannedMealBean.getMealIremArray());
			Log.d("test", "Size is=>"+userPlannedMealBean.getMealNoteArray().size());
			mealnote=new String[6];
			for(int i=5;i>=0;i--)
			{
				for (int k = 0; k < userPlannedMealBean.getMealNoteArray().size(); k++) {
					// When several notes share a code, the last one in the list wins.
					if (i==userPlannedMealBean.getMealNoteArray().get(k).getMealCode()) {
						mealnote[i]=userPlannedMealBean.getMealNoteArray().get(k).getMealNote();
					}
				}
				totalCalary=0.0;
				for(int j=0;j<userPlannedMealBean.getMealIremArray().size();j++)
				{
					if(i==userPlannedMealBean.getMealIremArray().get(j).getMealCode())
					{
				// The database is opened and closed around each matching item.
				db.openDataBase();
				Cursor cursor=db.getPlanListData(userPlannedMealBean.getMealIremArray().get(j).getFoodID(), userPlannedMealBean.getMealIremArray().get(j).getMeasureID());
				// Loop through our result set and build the list view.
					if (cursor.getCount() != 0 && cursor.moveToFirst()) {
						do {
							String Name = cursor.getString(cursor.getColumnIndex("Name"));
							String ServingSize = userPlannedMealBean.getMealIremArray().get(j).getNumberOfServings();
							String Description = cursor.getString(cursor.getColumnIndex("Description"));
							// Row key made of FoodID, MeasureID, MealID, MealCode, servings and j,
							// the index in the reversed item list; addItem appends the row
							// counter, and the food row's click handler reads the sixth field back
							// as the selected position.
							String foodPk =userPlannedMealBean.getMealIremArray().get(j).getFoodID()+","+userPlannedMealBean.getMealIremArray().get(j).getMeasureID()+","+userPlannedMealBean.getMealID()+","+userPlannedMealBean.getMealIremArray().get(j).getMealCode()+","+userPlannedMealBean.getMealIremArray().get(j).getNumberOfServings()+","+j;
							// The per-100 g Calories value is scaled by GramWeight, divided by
							// ServingSize and multiplied by the planned servings. For example, 2
							// servings with Calories 250, GramWeight 40 and ServingSize 1 give 2 ×
							// 250 × 0.4 / 1 = 200.
							double actCalories=Double.parseDouble(userPlannedMealBean.getMealIremArray().get(j).getNumberOfServings())*(cursor.getDouble(cursor.getColumnIndex("Calories"))*((cursor.getDouble(cursor.getColumnIndex("GramWeight"))/100D)/ cursor.getDouble(cursor.getColumnIndex("ServingSize"))));
							totalCalary+=actCalories;
							Log.e("log_tag", "Name:--" + Name);
							Log.e("log_tag", "MeasureID:--" + userPlannedMealBean.getMealIremArray().get(j).getMeasureID());
							Log.e("log_tag", "MeasureID FromDataBase:--onCreate" + cursor.getString(cursor.getColumnIndex("MeasureID")));
							addItem(Name,"Serving: "+ServingSize+"-"+Description,foodPk,middlelay,2,"");
						} while (cursor.moveToNext());
					}
					cursor.close();
					db.close();
					}
				}
				Log.d("test", "meal note data=>"+mealnote[i]);
					// The title shows the group's rounded calories, and the note is passed along
					// so addItem can show or hide the note field.
					addItem(groupArry[i],"Calories "+Math.round(totalCalary)+" ","",middlelay,1,mealnote[i]);
				PlannedCalaries=PlannedCalaries+totalCalary;
			}
			txtPlanned.setText(""+Math.round(PlannedCalaries));
			txtHeader.setText(userPlannedMealBean.getMealName());
			getRecommandedCalaries();
			
		}
		/**
		 * Checks every plan item against the local food table and queues the FoodID of each item
		 * that has no row for its FoodID and MeasureID. With nothing missing it draws the list at
		 * once. Otherwise drawing waits until getMissingFood and getGetFoodResponce have fetched
		 * every queued key. A food used by two items is queued twice.
		 */
		private void setListItemMissing(UserPlannedMealBean userPlannedMealBean1) {
			userPlannedMealBean=userPlannedMealBean1;
			db.openDataBase();
			// Cleared so that keys from an earlier plan are not fetched again.
			missingFoodKey.clear();
			for(int j=0;j<userPlannedMealBean.getMealIremArray().size();j++)
			{
				Cursor cursor=db.getPlanListData(userPlannedMealBean.getMealIremArray().get(j).getFoodID(), userPlannedMealBean.getMealIremArray().get(j).getMeasureID());
				if(cursor.getCount()==0)
				{
					missingFoodKey.add(userPlannedMealBean.getMealIremArray().get(j).getFoodID());
				}
				cursor.close();
			}
			db.close();
			if (missingFoodKey.size() > 0) {
				getMissingFood();
			} else {
				setListItem(userPlannedMealBean);
			}
		}
		
		/**
		 * retrieve the missing food from server
		 */
		private void getMissingFood()
		{
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			List<PropertyInfo> mPropertyInfosList=new ArrayList<PropertyInfo>();
			
			PropertyInfo mPropertyInfo=new PropertyInfo();
			mPropertyInfo.setName("UserID");
			mPropertyInfo.setValue(pref.getString("UserID",""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);
			
			PropertyInfo mPropertyInfo1=new PropertyInfo();
			mPropertyInfo1.setName("AuthKey");
			mPropertyInfo1.setValue(pref.getString("Token",""));
			mPropertyInfo1.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo1);
			
			PropertyInfo mPropertyInfo2=new PropertyInfo();
			mPropertyInfo2.setName("FoodKey");
			// Each request sends only the first queued key, which is removed right after the
			// request starts, so the queue holds only the keys still to be fetched.
			mPropertyInfo2.setValue(missingFoodKey.get(0));
			mPropertyInfo2.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo2);
			new SOAPcallrequest(this,"Syncing....","MissingFood",mPropertyInfosList,"GetFoodNew");
			missingFoodKey.remove(0);
		}
		
		/**
		 * Stores each food object of the response in the local tables through DownSyncHelper, then
		 * requests the next queued key or draws the list. A response that is not a JSON array is
		 * logged and skipped, but the chain still moves on, so one failed fetch does not stop the
		 * list from being drawn; that item simply shows no row.
		 */
		public void getGetFoodResponce(String foodData)
		{
			try {
				
				JSONArray mjJsonArray=new JSONArray(foodData);
					for (int i=0;i<mjJsonArray.length();i++)
				{
					// A new helper is created for each object in the array.
					DownSyncHelper mdownSync=new DownSyncHelper(context);
					mdownSync.setMissingFoodsTable(context,mjJsonArray.getJSONObject(i));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (missingFoodKey.size() > 0) {
				getMissingFood();
			} else {
				setListItem(userPlannedMealBean);
			}
		}
	/**
	 * The screen is inflated into containerLayout. db and pref must exist before initControls
	 * runs, because it draws the list straight away.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_plan_list, containerLayout);
		imageViewPlan.setImageResource(R.drawable.tab_my_plan_act);
		context=this;
		 db=new Databasehelper(this);
		 pref = getSharedPreferences("pref", MODE_PRIVATE);
		 initControls();
	}
	/**
	 * Binds the views and draws the current plan; the share button opens a chooser whose choice
	 * goes to callmethod.
	 */
	private void initControls() {
		middlelay=(ViewGroup)findViewById(R.id.container);
		 txtRecommanded=(TextView) findViewById(R.id.textViewRecomdedCal);
		 txtHeader=(TextView)findViewById(R.id.textView1);
		 txtPlanned=(TextView) findViewById(R.id.textViewRemainingCal);
		 btnShare=(ImageView)findViewById(R.id.buttonCart);
		 userPlannedMealBean=PlanActivity.mUserPlannedMealBeansList.get(PlanActivity.position);
		 setListItemMissing(PlanActivity.mUserPlannedMealBeansList.get(PlanActivity.position));
		 btnShare.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				 AlertDialog.Builder builder = new AlertDialog.Builder(
			                PlanListActivity.this);
			     
			            builder.setTitle("Select Action");
			     
			            builder.setItems(dialogArray, new DialogInterface.OnClickListener() {
			     
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                	callmethod(which);
			                }
			     
			            });
			     
			            AlertDialog dialog = builder.create();
			            
			            dialog.show();
			}
		});
	}
	
	/**
	 * Lets the user pick a day and, after confirming it, logs every item of the plan on that day.
	 * onPrepareDialog runs before the picker is shown, so sDate and timeLog hold today if the user
	 * presses done without changing the date; the listener passed to init keeps them in step with
	 * each change after that.
	 */
	private void getDate()
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.custome_dialog);
		dialog.setTitle("Select Log date");
		final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
		Button done = (Button) dialog.findViewById(R.id.button1);
		onPrepareDialog(dp);
		dp.init(c.get(Calendar.YEAR), 
		        c.get(Calendar.MONTH), 
		        c.get(Calendar.DAY_OF_MONTH),
		        mDateSetListener);
	    done.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				//Building our dialog (GUI)
				alertDialogBuilder.setTitle("Confirm Log Date");
					
				alertDialogBuilder
						.setMessage("You are about to add this meal to: "+sDate+"\n\n Is this correct?")
						.setCancelable(false)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {//If YES was clicked
								// Each item is written by its own addToLog call, all with the same
								// day.
								for(int j=0;j<userPlannedMealBean.getMealIremArray().size();j++)
								{
									addToLog(sDate,j,timeLog);
								}
								}
								})
						.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// if this button is clicked, just close
								// the dialog box and do nothing
								dialog.cancel();
							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});
	    dialog.show();
	}
	 /**
	  * Meal code of the most recently tapped group title, read when the user confirms the date.
	  */
	 int mealCodeDateSelected=0;
	    /**
	     * Works like getDate, but logs only the items whose MealCode equals the given code, so
	     * tapping the Lunch title with code 2 logs only the lunch foods.
	     */
	    private void getDateForMealPlan(int code)
	    {
	    	mealCodeDateSelected=code;
	    	   final Dialog dialog = new Dialog(this);
	    		dialog.setContentView(R.layout.custome_dialog);
	    		dialog.setTitle("Select Log date");
	    		final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
	    		Button done = (Button) dialog.findViewById(R.id.button1);
	    		onPrepareDialog(dp);
	    		dp.init(c.get(Calendar.YEAR), 
	    		        c.get(Calendar.MONTH), 
	    		        c.get(Calendar.DAY_OF_MONTH),
	    		        mDateSetListener);
	    	    done.setOnClickListener(new View.OnClickListener() {			
	    			@Override
	    			public void onClick(View v) {
	    				if(dialog.isShowing()){
	    					dialog.dismiss();
	    				}
	    				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
	    				//Building our dialog (GUI)
	    				alertDialogBuilder.setTitle("Confirm Log Date");
	    					
	    				alertDialogBuilder
	    						.setMessage("You are about to add this meal to: "+sDate+"\n\n Is this correct?")
	    						.setCancelable(false)
	    						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
	    							public void onClick(DialogInterface dialog,int id) {//If YES was clicked
	    								for(int j=0;j<userPlannedMealBean.getMealIremArray().size();j++)
	    								{
	    									if(userPlannedMealBean.getMealIremArray().get(j).getMealCode()==mealCodeDateSelected){
	    									addToLog(sDate,j,timeLog);
	    									}
	    								}
	    								}
	    								})
	    						.setNegativeButton("No",new DialogInterface.OnClickListener() {
	    							public void onClick(DialogInterface dialog,int id) {
	    								// if this button is clicked, just close
	    								// the dialog box and do nothing
	    								dialog.cancel();
	    							}
	    						});
	    				// create alert dialog
	    				AlertDialog alertDialog = alertDialogBuilder.create();

	    				// show it
	    				alertDialog.show();
	    			}
	    		});
	    	    dialog.show();
	    }
	 // the callback received when the user changes the date in the dialog
			  private DatePicker.OnDateChangedListener mDateSetListener =
			            new DatePicker.OnDateChangedListener() {

				// Copies the picked day into c and refreshes sDate and timeLog; the time of day
				// stays at the moment onPrepareDialog ran.
				@Override
				public void onDateChanged(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					c.set(Calendar.YEAR, year);
		            c.set(Calendar.MONTH, monthOfYear);
		            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		            updateTimeAfter();
				}
			  };

		    // resets the picker and the selected log date to today
		  protected void onPrepareDialog(DatePicker dp) {
				Calendar cal = Calendar.getInstance();
				// c is reused, so this also clears any day picked in an earlier dialog.
				c.setTimeInMillis(cal.getTimeInMillis());
		        dp.updateDate(c.get(Calendar.YEAR), 
                c.get(Calendar.MONTH), 
                c.get(Calendar.DAY_OF_MONTH));
			    SimpleDateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd");
			    sDate=fmtDateAndTime.format(c.getTime());
		        timeLog=c.getTimeInMillis();
		    }
		  
			// updates the time after set by the date-picker
			private void updateTimeAfter() {
				 SimpleDateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd");
				    sDate=fmtDateAndTime.format(c.getTime());
			        timeLog=c.getTimeInMillis();
	        }

	
	 /**
	  * Handles the share chooser. Choice 0 opens the date dialog to log the whole plan; any other
	  * choice opens AddToLogActivity for this plan's MealID with the current time and request code
	  * 206.
	  */
	 private void callmethod(int which) {
	            switch (which) {
	            case 0:
	                getDate();
	                break;
	            default:
	            	Calendar cal = Calendar.getInstance();
	            	Intent intent=new Intent(context,AddToLogActivity.class);
		    		intent.putExtra("MyDateMilies", cal.getTimeInMillis());
		    		intent.putExtra("PlanMealID",userPlannedMealBean.getMealID());
		    		intent.putExtra("SEPARATE", SplashActivity.CALL_PLAN_SECTION);
		    		startActivityForResult(intent,206);
					IS_NEW_ACTIVITY = true;
	                break;
	            }
	    }
	/**
	 * Shows the first column of the goal query as the recommended calories; any failure is logged
	 * and the text stays unchanged.
	 */
	private void getRecommandedCalaries() {
		try {
			db.openDataBase();
			Cursor c=db.getGoalData();	
			txtRecommanded.setText(c.getString(0));
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Inflates one row and inserts it at the top of the list. itemState 1 makes a group title row
	 * with an optional note field, and any other value makes a food row. Every row is tagged with
	 * foodPk plus the running itemPosition; a title's foodPk is empty, so its tag starts with a
	 * comma.
	 */
	private void addItem(String name, String callries, String foodPk, ViewGroup middlelay2, int itemState,String mealNote) {
		ViewGroup newView=null;
		if (itemState==1) {
			newView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.plan_group_listitem, middlelay, false);
		}else{
			newView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.plan_child_listitem, middlelay, false);
		}
		LinearLayout rawLay=(LinearLayout) newView.findViewById(R.id.rawLay);
		rawLay.setClickable(true);
		rawLay.setTag(foodPk+","+itemPosition);
		if (itemState==1) {
			EditText editMealNote=(EditText) newView.findViewById(R.id.editMealNote);
			// The note field appears only for a non-empty note; null and empty both hide it.
			if (mealNote!=null && !mealNote.equalsIgnoreCase("")) {
				editMealNote.setText(mealNote);
				editMealNote.setVisibility(View.VISIBLE);	
			}else{
				editMealNote.setVisibility(View.GONE);
			}
		}		
		TextView nameTxt = (TextView) newView.findViewById(R.id.textView1);
		// The texts are made non-clickable so that taps reach rawLay, except the title's calorie
		// text, which becomes clickable again when its listener is set below.
		nameTxt.setFocusable(false);
		nameTxt.setClickable(false);
		
		TextView servingTxt =(TextView) newView.findViewById(R.id.textViewSecond);
		servingTxt.setFocusable(false);
		servingTxt.setClickable(false);
		
		
		nameTxt.setText(name);
		servingTxt.setText(callries);
		
		rawLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only food rows react. The tag is split back into its fields, the sixth field
				// (the item index j) is stored in PlanActivity.selectedPosition, and the whole tag
				// is passed on as FoodPk.
				if(itemState !=1){
					String [] newArray =((String) v.getTag()).split(",");
					Log.e("Commit", newArray.toString());
					PlanActivity.selectedPosition=Integer.parseInt(newArray[5]);
					Intent i = new Intent(PlanListActivity.this,PlanDetailsActivityAmit.class);
					i.putExtra("FROM", SplashActivity.MY_LOG_EDIT_EXERCISE);
					i.putExtra("FoodPk", ""+v.getTag());//foodID, measureID, mealID, mealCode, servings, position
					i.putExtra("MyDateMilies", Calendar.getInstance().getTimeInMillis());
					startActivity(i);
					IS_NEW_ACTIVITY = true;
				}
			}
		});
		if (itemState==1) {
			servingTxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The title text is matched against groupArry to get the meal code back, so a
					// title must stay one of those six strings.
					for (int i = 0; i < groupArry.length; i++) {
						if (name.equalsIgnoreCase(groupArry[i])) {
							Log.e("Commit", "Index:  " + i);
							getDateForMealPlan(i);
						}
					}
				}
			});
		}
		itemPosition++;
		middlelay.addView(newView,0);
	}
	//Add food information in log table
	@SuppressLint("SimpleDateFormat")
	private void addToLog(String date,int z,long timelog){
		String FoofID,MealCode;
		int MesureID;
		Double servingNumber;
		String dateString = "";
		try {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(timelog);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// dateString keeps the full time, while statDate and endDate below cover the whole
			// calendar day.
			dateString = format.format(c.getTime());
		} catch (Exception e) {
		e.printStackTrace();
		}
		
		int mealIDValue = 0;
		FoofID= userPlannedMealBean.getMealIremArray().get(z).getFoodID();
		MealCode =String.valueOf((userPlannedMealBean.getMealIremArray().get(z).getMealCode()));
		// MeasureID must be an integer string; it is parsed here outside any try, so a non-numeric
		// value throws out of addToLog.
		MesureID= Integer.parseInt(userPlannedMealBean.getMealIremArray().get(z).getMeasureID());
		servingNumber=Double.parseDouble(userPlannedMealBean.getMealIremArray().get(z).getNumberOfServings());
		
		db.openDataBase();

		String statDate = "";
		String endDate = "";
		try {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(timelog);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			statDate = format.format(c.getTime()) + " 00:00:00";
			endDate = format.format(c.getTime()) + " 23:59:59";
		} catch (Exception e) {
		e.printStackTrace();
		}
		
		try {
			Cursor c = db.getMealQueary(statDate, endDate);
			if (c.getCount() != 0 && c.moveToFirst()) {
				do {
					// If several rows match, the last one read wins.
					mealIDValue=Integer.parseInt(c.getString(c.getColumnIndex("MealID")));
					
					} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			mealIDValue = 0;
			e.printStackTrace();
		}
		int minIDvalue=0;
		
		// no log for this day yet: use a new local id below the smallest one, always negative
		if(mealIDValue == 0)
		{
			try {
				Cursor c = db.getMinMealQueary();
				if (c.getCount() != 0 && c.moveToFirst()) {
					do {
						minIDvalue=Integer.parseInt(c.getString(c.getColumnIndex("MealID")));
					} while (c.moveToNext());
				}
				c.close();
				// Trace: a smallest MealID of -3 gives -4, which is kept; a smallest of 5 gives 4,
				// and the loop counts it down to -1; with no rows the value stays 0 and becomes
				// -1.
				minIDvalue=minIDvalue-1;
				if(minIDvalue >= 0){
					int maxValue=minIDvalue;
					for(int j=0;j<=maxValue && minIDvalue>=0;j++){
						minIDvalue--;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If the query fails, the new id falls back to -1.
				minIDvalue=-1;
			}

		}
		
		// A MealID found for the day replaces the new id, so items logged on the same day share
		// one MealID.
		if(mealIDValue > 0 || mealIDValue < 0){
			minIDvalue=mealIDValue;		
		}
		
		try {
			// The log header and the item are inserted in separate tries, so a failed header
			// insert does not stop the item from being written.
			db.insertIntoFoodLog(minIDvalue, dateString);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "insert food log   " + e);
		}
		
		try {
			db.insertIntoFoodLogItems(minIDvalue, FoofID, MealCode, String.valueOf(MesureID), servingNumber, dateString);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "insert food log   " + e);
		}
		db.close();
	}
	
}
