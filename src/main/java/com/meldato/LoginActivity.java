/*
 * Logs a user in against a SOAP service and then downloads that user's data into the local
 * database before opening the unit-selection screen. A login click sends the typed password as
 * AuthKey. getLoginResponce stores the returned account fields in the "pref" preferences and
 * starts a chain of download requests. Each public get...Responce method takes a reply string,
 * saves its data, and then issues the next request, so the steps run one at a time in a fixed
 * order. The steps share the "pref" preferences, the progress dialog field and the favorite-meal
 * queue. The final step dismisses the dialog and leaves the activity.
 */
package com.meldato;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.apicall.SOAPcallrequestDownSync1;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.DownSyncWeightBean;
import com.seldabex.go.downsync.bean.LogDataBean;
import com.seldabex.go.downsync.bean.LogDataMealBean;
import com.seldabex.go.downsync.bean.UserBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Holds the login form plus the state of the download chain: the progress dialog, the queue of
 * favorite meal IDs still to fetch, and the ID of the meal whose items are being requested.
 */
public class LoginActivity extends Activity{
	
	/**
	 * Filled in initControls; the password field's trimmed text is what goes out as AuthKey, while
	 * the user-name field is only checked for being non-empty.
	 */
	private EditText editTextUserName,editTextPass;
	private LinearLayout buttonLogin,buttonEmail;
	/**
	 * Set to this activity in onCreate so anonymous listeners, the inner EntryTask and the request
	 * objects can all reach it.
	 */
	private Context context;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		context=this;
		
		// Must run after setContentView, because it looks the views up by ID in the inflated
		// layout.
		initControls();
	}
	
	/**
	 * method to initialize controls
	 */
	private void initControls() {
		
		// The two "buttons" are LinearLayouts with click listeners, not Button widgets.
		editTextUserName=(EditText)findViewById(R.id.editTextUserName);
		editTextPass=(EditText)findViewById(R.id.editTextPass);
		
		buttonLogin=(LinearLayout)findViewById(R.id.loginLayout);
		buttonEmail=(LinearLayout)findViewById(R.id.emailLayout);

			
		/**
		 * perform click of login
		 */
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				/**
				 * Perform action on click
				 */
				if(checkValidation()){
					
					// Validation runs first, so an empty field shows its inline error even when
					// offline; the network toast appears only when both fields are filled.
					if(isNetworkAvailable()){
						
						// The request carries a single property, AuthKey, holding the trimmed
						// password; the user name is not part of it.
						List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
						PropertyInfo mPropertyInfo= new PropertyInfo();
						mPropertyInfo.setName("AuthKey");
						mPropertyInfo.setValue(editTextPass.getText().toString().trim());
						mPropertyInfo.setType(String.class);
						mPropertyInfosList.add(mPropertyInfo);
						
						
						// The request object is created and not kept; this handler does nothing
						// more after creating it.
						new SOAPcallrequest(context, "Authorizing.....","login", mPropertyInfosList, "Authenticate");
					}
					else{
						Toast.makeText(context, getResources().getString(R.string.network_msg), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		// Opens a mail composer addressed to the support address from resources, but only when a
		// network is reported; offline it shows the same toast as login.
		buttonEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){

				if(isNetworkAvailable()){
					try {
						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						// Together with ACTION_SEND, this type controls which apps the chooser
						// lists.
						emailIntent.setType("plain/text"); 
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.support_mail)}); 
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" App Help and Support"); 
						emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n Sent from my Android."); 
						// Wrapping the intent in a chooser lets the user pick the mail app each
						// time; any failure to start it is printed and otherwise ignored.
						startActivity(Intent.createChooser(emailIntent, "Send mail..."));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{
					Toast.makeText(context, getResources().getString(R.string.network_msg), Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		
	}
	
	/**
	 * Returns true whenever the system reports an active network entry, without looking at that
	 * entry's state; with no active network, getActiveNetworkInfo gives null and the result is
	 * false.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	
	/**
	 * Check weather all fileds are filled or not
	 * @return boolean
	 */
	private boolean checkValidation(){
		
		// Both values are trimmed, so a field holding only spaces counts as empty.
		String getUserName=editTextUserName.getText().toString().trim();
		String getPassword=editTextPass.getText().toString().trim();
        boolean flag=true;
			
		// Only the first empty field is flagged. With both fields blank, the user-name field gets
		// focus and the error, and the password is not checked until the user name is filled.
		if(getUserName.length()==0){
			editTextUserName.requestFocus();
			editTextUserName.setError("Enter UserName");
			flag=false;
		}
		else if(getPassword.length()==0){
			editTextPass.requestFocus();
			editTextPass.setError("Enter Password");
			flag=false;
		}
		return flag;
	}
	
	//*******************response method,error....etc. parsing start*********************************//
	public void getLoginResponce(String result){//parsing => success,failure
		
		// The method expects a JSON array whose first element is an object with at least "Message"
		// and "Status"; anything else throws and is swallowed by the catch at the end.
		Log.e("log_tag", "Inside-Login");
		
		try {
			
			// For a reply such as an array with one object holding Status true, only element 0 is
			// read; any further elements are ignored.
			JSONArray mJsonArray=new JSONArray(result);
			JSONObject mJsonObject=mJsonArray.getJSONObject(0);
			
			String message=mJsonObject.getString("Message");
			
			
			// The termination text is matched case-insensitively against the whole Message, and
			// this check runs before Status, so a terminated account never reaches the sync even
			// if Status is true.
			if("Service has been terminated. Contact your plan provider.".equalsIgnoreCase(mJsonObject.getString("Message"))){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
				alertDialogBuilder.setMessage("Your service has been terminated. Contact your plan provider.").setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// Closing the dialog here also closes the login screen.
						finish();
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
			else{
				// getBoolean accepts a JSON boolean or the strings "true"/"false"; any other value
				// throws and ends the whole method through the catch.
				if(mJsonObject.getBoolean("Status")==false){
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
					// On a failed login the server's own Message is shown, and OK only closes the
					// dialog so the user can try again.
					alertDialogBuilder.setMessage(mJsonObject.getString("Message")).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							
						}
					});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}else{
					// Each key is written in its own editor and committed synchronously on the UI
					// thread; if any getString/getBoolean throws partway through, the keys already
					// committed stay saved and the sync does not start.
					SharedPreferences pref=getSharedPreferences("pref",0);
					pref.edit().putString("UserID", mJsonObject.getString("UserID")).commit();
					pref.edit().putBoolean("Reserved", mJsonObject.getBoolean("Reserved")).commit();
					pref.edit().putString("CompanyID", mJsonObject.getString("CompanyID")).commit();
					pref.edit().putString("Email1",mJsonObject.getString("Email1")).commit();
					pref.edit().putString("Email2",mJsonObject.getString("Email2")).commit();
					pref.edit().putBoolean("Status", mJsonObject.getBoolean("Status")).commit();
					pref.edit().putString("Token",mJsonObject.getString("Token")).commit();
					
					// The graphic name and the current time are stored only when the reply has
					// MobileGraphic; otherwise any earlier values are left as they were.
					if(mJsonObject.has("MobileGraphic")){
						pref.edit().putString("splashName", mJsonObject.getString("MobileGraphic")).commit();
						pref.edit().putLong("splashDate", System.currentTimeMillis()).commit();
					}
					
					// optString yields an empty string when MobileGraphic is missing, but the path
					// is used only under the has() check below, so an absent key never starts a
					// download.
					String splashName="http://www.mobilegraphics.example/CustomMobileGraphics/"+mJsonObject.optString("MobileGraphic");
					
					// The splash image is fetched only when external storage is mounted and a
					// network is present; an unmounted card shows a toast, yet login still
					// proceeds.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						
						if(isNetworkAvailable() && mJsonObject.has("MobileGraphic")){	
							
							// The task receives the path both in its constructor and as its
							// execute argument.
							MySplashAsyncTask myWebFetch = new MySplashAsyncTask(context,splashName);
							myWebFetch.execute(splashName);
						}
					} else {
						Toast.makeText(context, "External Memory card is not available for usage", Toast.LENGTH_LONG).show();
					}
					
					// Runs on every successful login, whether or not the splash download was
					// started.
					callDownSyncMethod();					
				}					
			}
		}catch (Exception e) {
			// Parse errors and missing keys end up here: nothing is shown to the user and no sync
			// begins, so the screen stays as it was.
			e.printStackTrace();
		}
	}
	
	/**
	 * method to show toast
	 * @param c
	 * @param Message
	 */
	public static void showToast(Context c,String Message){
		// Static helper for a long toast that takes any Context, so it works without an instance
		// of this activity.
		Toast.makeText(c, Message, Toast.LENGTH_LONG).show();
	}
	
	
	//******************** DOWN SYNC Code ********************************************//	
	AlertDialog alertDialog = null; 
	/**
	 * Shows a non-cancelable progress dialog and starts the first sync request. The dialog is kept
	 * in the alertDialog field so the last step can dismiss it; the user cannot back out of it
	 * while the chain runs.
	 */
	private void callDownSyncMethod() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));

		LayoutInflater inflaterObj = getLayoutInflater();
		View view = inflaterObj.inflate(R.layout.layout_progress_anim, null);

		ImageView imageView1=(ImageView)view.findViewById(R.id.imageView1);
		imageView1.setBackgroundResource(R.drawable.progress_anim);
		// The background must be set to the animation drawable before it can be cast and started;
		// the animation runs inside the dialog's custom view.
		AnimationDrawable logoAnimation=(AnimationDrawable) imageView1.getBackground();
		logoAnimation.start();

		alertDialogBuilder.setView(view);
		alertDialogBuilder.setCancelable(false);
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();

		// Starts the chain. Every later step is launched by the previous step's response handler,
		// not from here.
		syncGetUserData();
	}

	/**
	 * Requests the user profile and history in one call. It needs UserID and Token to have been
	 * saved by getLoginResponce; otherwise both go out as empty strings.
	 */
	private void syncGetUserData() {

		SharedPreferences pref=getSharedPreferences("pref",0);

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo= new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1= new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		PropertyInfo mPropertyInfo2= new PropertyInfo();
		mPropertyInfo2.setName("LastSync");
		// A fixed LastSync value is sent rather than a stored one, so the server is asked for the
		// full history.
		mPropertyInfo2.setValue("1950-01-01");
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		new SOAPcallrequestDownSync1(context, "Down sync...", "DownSync", mPropertyInfosList, "GetUserData");
	}

	/**
	 * Receives the GetUserData reply as a JSON object and hands it to EntryTask, which writes it
	 * to the database off the UI thread and continues the chain when done.
	 */
	public void getSettingResponce(String result) {
		try {
			JSONObject mjJsonObject=new JSONObject(result);
			
			EntryTask mEntryTask = new EntryTask(mjJsonObject);
			mEntryTask.execute();
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "GetUserData");
			// If the reply cannot be parsed, the user data is skipped entirely and the chain moves
			// straight on to favorite foods, so one bad reply does not stall the login.
			syncFavoritesFood();
		}
	}

	//** Favorites Foods DownSync Code *****//
	private void syncFavoritesFood() {

		// Second step: requests the favorite foods using the UserID and Token stored at login.
		SharedPreferences pref=getSharedPreferences("pref",0);

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo= new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1= new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		// The next step runs from getFavFoodsResponce, not from here.
		new SOAPcallrequestDownSync1(context, "Favorites foods sync...", "DownSyncFavFoods", mPropertyInfosList, "SyncFavoriteFoods");
		
	}

	/**
	 * Any failure while storing favorite foods is logged, and syncFavoritesMeals still runs
	 * afterwards, so the chain always advances.
	 */
	public void getFavFoodsResponce(String result) {
		try {
			DownSyncExtras mDownSyncExtras=new DownSyncExtras(context);
			mDownSyncExtras.syncFavFoods(result);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "SyncFavoriteFoods");
		}

		syncFavoritesMeals();
	}

	//****** Favorites Meals DownSync Code***********//	
	private void syncFavoritesMeals() {

		// Third step: requests the favorite meals, with the same two properties as the
		// favorite-food request.
		SharedPreferences pref=getSharedPreferences("pref",0);

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo= new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1= new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		new SOAPcallrequestDownSync1(context, "Favorites Meals sync...", "DownSyncFavMeals", mPropertyInfosList, "SyncFavoriteMeals");
	}

	/**
	 * Stores the favorite meals and then starts the exercise-log step, even when storing failed.
	 */
	public void getFavMealsLogResponce(String result) {

		try {
			DownSyncExtras mDownSyncExtras=new DownSyncExtras(context);
			// The stored favorite meals are what syncFavoriteMealItems later reads back to build
			// its queue of meal IDs.
			mDownSyncExtras.syncFavMeals(result);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "SyncFavoriteMeals");
		}
		syncExerciseLog();
	}

	//****** Exercise Log DownSync Code******* //
	private void syncExerciseLog() {

		// Fourth step: requests the exercise log using UserID, Token and a fixed LastSync value.
		SharedPreferences pref=getSharedPreferences("pref",0);

		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo= new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1= new PropertyInfo();
		mPropertyInfo1.setName("AuthKey");
		mPropertyInfo1.setValue(pref.getString("Token", ""));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		PropertyInfo mPropertyInfo2= new PropertyInfo();
		mPropertyInfo2.setName("LastSync");
		// This LastSync value differs from the one sent with GetUserData; each is a constant, not
		// a stored sync time.
		mPropertyInfo2.setValue("1970-01-01");
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		new SOAPcallrequestDownSync1(context, "Exercise log sync...", "DownSyncExercise", mPropertyInfosList, "SyncExerciseLog");
	}

	/**
	 * Stores the exercise log and then begins the favorite-meal-item loop, even when storing
	 * failed.
	 */
	public void getExerciseLogResponce(String result) {

		try {
			DownSyncExtras mDownSyncExtras=new DownSyncExtras(context);
			mDownSyncExtras.syncExerciseLog(result);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "SyncExerciseLog");
		}

		syncFavoriteMealItems();


	}
	//**** Favorite Meal Item DownSync Code *****//
	List <String> favMealIDArray = new ArrayList<String>();
	/**
	 * Filled together by syncFavoriteMealItems from one cursor row at a time. favMealIDArray works
	 * as a FIFO queue that getFavoriteMealItem empties from the front; lastDateModifiedArray keeps
	 * the second column of the same rows, in the same order.
	 */
	List <String> lastDateModifiedArray = new ArrayList<String>();

	/**
	 * Builds the queue of favorite meal IDs from the database rows saved by the previous step,
	 * then starts fetching their items one by one.
	 */
	private void syncFavoriteMealItems() {

		// Clearing first keeps IDs left over from an earlier run out of the queue.
		favMealIDArray.clear();
		lastDateModifiedArray.clear();

		Databasehelper db=new Databasehelper(context);
		db.openDataBase();
		Cursor c=db.getFavoritesMeals();

		// Column 0 is taken as the meal ID and column 1 as the second value. With no rows, the
		// queue stays empty and getFavoriteMealItem goes straight to the final step.
		if(c.getCount()!=0 && c.moveToFirst()){

			do{
				favMealIDArray.add(c.getString(0));
				lastDateModifiedArray.add(c.getString(1));

			}while(c.moveToNext());
		}
		c.close();

		// The item table is emptied before any items are downloaded, so each meal's items are
		// rebuilt from the server rather than merged with old rows.
		db.clearFavoritesMealItemTable();    	    

		db.close();

		getFavoriteMealItem();
	}

	/**
	 * Called once per queued meal and once more at the end. While IDs remain, it requests the
	 * items of the front ID; when the queue is empty, it records the sync time, sets default units
	 * and leaves. For example, with queue [12, 40]: request 12, leaving [40]; the reply calls back
	 * here and requests 40, leaving []; the next reply reaches the else branch.
	 */
	@SuppressLint("SimpleDateFormat")
	private void getFavoriteMealItem() {

		if(favMealIDArray.size()>0){

			SharedPreferences pref=getSharedPreferences("pref",0);

			List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
			PropertyInfo mPropertyInfo= new PropertyInfo();
			mPropertyInfo.setName("UserID");
			mPropertyInfo.setValue(pref.getString("UserID", ""));
			mPropertyInfo.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo);

			PropertyInfo mPropertyInfo1= new PropertyInfo();
			mPropertyInfo1.setName("AuthKey");
			mPropertyInfo1.setValue(pref.getString("Token", ""));
			mPropertyInfo1.setType(String.class);
			mPropertyInfosList.add(mPropertyInfo1);

			PropertyInfo mPropertyInfo2= new PropertyInfo();
			mPropertyInfo2.setName("MealID");
			mPropertyInfo2.setValue(favMealIDArray.get(0));
			// The ID is held as a string but declared as Integer for the SOAP property.
			mPropertyInfo2.setType(Integer.class);
			mPropertyInfosList.add(mPropertyInfo2);
			// The ID is saved before removal because getFavMealItemsResponce needs it to tag the
			// returned items, and the queue no longer holds it by then.
			mealIDSaved = favMealIDArray.get(0);

			favMealIDArray.remove(0);

			new SOAPcallrequestDownSync1(context, "Favorites Meal Item sync..."+mealIDSaved, "DownSyncFavMealItems", mPropertyInfosList, "GetFavoriteMealItems");
		}
		else{

			// Ends the chain. It also runs right away when there are no favorite meals at all.
			try {

				Calendar cal=Calendar.getInstance();
				SimpleDateFormat month_date = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss a");

				SharedPreferences pref=getSharedPreferences("pref",0);
				// Stores the time the chain ended, in milliseconds, under LastSyncDatelong.
				pref.edit().putLong("LastSyncDatelong", cal.getTimeInMillis()).commit();

				// Guarded because the field is null unless callDownSyncMethod has run.
				if(alertDialog!=null){
					alertDialog.dismiss();
				}

				// Default units are written into the separate "unit" preferences on every login,
				// replacing any earlier choice before the unit-selection screen opens.
				SharedPreferences prefUnit=getSharedPreferences("unit",0);
				prefUnit.edit().putString("Weight", "lbs").commit();
				prefUnit.edit().putString("Height", "inches").commit();
				prefUnit.edit().putString("Date", "mm/dd/yyyy").commit();

				// The extra tells the next screen it was opened from login; finish() removes this
				// screen from the back stack.
				Intent intent = new Intent(context,UnitSelectionActivity.class);
				intent.putExtra("Unit", "Login");
				startActivity(intent);
				finish();


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts as "0" and is overwritten each time a meal-item request is sent.
	 */
	private String mealIDSaved="0";

	/**
	 * Stores the items for the meal in mealIDSaved, then asks for the next queued meal; a storing
	 * failure is only printed, so the loop keeps going until the queue is empty.
	 */
	public void getFavMealItemsResponce(String result) {
		try {
			DownSyncExtras mDownSyncExtras=new DownSyncExtras(context);
			mDownSyncExtras.syncFavMealItems(result,mealIDSaved);
		}catch (Exception e) {
			e.printStackTrace();
		}

		getFavoriteMealItem();
	}
	//**************************** DOWN SYNC Code End ************************************//


	class EntryTask extends AsyncTask<Void,Void,Void>{

		/**
		 * EntryTask writes the GetUserData reply into the database on a background thread. It owns
		 * its own database helper: opened in onPreExecute, closed in onPostExecute. The next sync
		 * step starts only after the writes are done.
		 */
		JSONObject mjJsonObject;
		Databasehelper db;

		public EntryTask(JSONObject mjJsonObject){
			this.mjJsonObject=mjJsonObject;
			// The helper is created on the UI thread, where the task is constructed.
			db=new Databasehelper(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Opening here runs on the UI thread before doInBackground, so the database is ready
			// when the writes begin.
			db.openDataBase();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Everything below sits inside this outer try. If "User" is missing or empty, the
				// JSONException skips every section, including Weight, BodyFat, foods and LogData.
				JSONObject mUserJsonObj=mjJsonObject.getJSONArray("User").getJSONObject(0);
				try {

					UserBean mUserBean=new UserBean();

					mUserBean.setCompanyID(mUserJsonObj.getString("CompanyID"));
					mUserBean.setWeight(mUserJsonObj.getString("Weight"));
					Log.i("log_tag", "login response weight : "+mUserJsonObj.getString("Weight"));
					mUserBean.setWeightGoal(mUserJsonObj.getString("WeightGoal"));
					mUserBean.setHeight(mUserJsonObj.getString("Height"));
					mUserBean.setGoals(mUserJsonObj.getString("Goals"));
					mUserBean.setBirthDate(mUserJsonObj.getString("BirthDate"));
					mUserBean.setProfession(mUserJsonObj.getString("Profession"));
					mUserBean.setBodyType(mUserJsonObj.getString("BodyType"));
					mUserBean.setGoalStartDate(mUserJsonObj.getString("GoalStartDate"));
					mUserBean.setProteinRequirements(mUserJsonObj.getString("ProteinRequirements"));
					mUserBean.setProteinRatio(mUserJsonObj.getString("ProteinRatio"));
					mUserBean.setCarbRatio(mUserJsonObj.getString("CarbRatio"));
					mUserBean.setFatRatio(mUserJsonObj.getString("FatRatio"));
					mUserBean.setGender(mUserJsonObj.getString("Gender"));
					mUserBean.setLactation(mUserJsonObj.getBoolean("Lactation"));
					mUserBean.setGoalRate(mUserJsonObj.getString("GoalRate"));
					mUserBean.setBMR(mUserJsonObj.getString("BMR"));
					mUserBean.setGeneralUnits(mUserJsonObj.getString("GeneralUnits"));
					mUserBean.setEnergyUnit(mUserJsonObj.getString("EnergyUnit"));

					// The user row is written only if every profile field is present; any missing
					// key or a non-boolean Lactation skips this write, but the later sections
					// still run.
					db.downSyncUser(mUserBean);
					Log.e("Commit", "Login: User completed");

				}
				catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit", "Login: User failed   "+e);
				}

				// Logic to Save Weight data to DB
				try {
					// Each section has its own try, so a missing or malformed section is logged
					// and the next one still runs. Inside a section, a bad element at index i
					// stops that section there, after the elements before it have already been
					// written.
					JSONArray mWeightJArray=mjJsonObject.getJSONArray("Weight");

					for(int i=0;i<mWeightJArray.length();i++){

						DownSyncWeightBean mDownSyncWeightBean=new DownSyncWeightBean();

						JSONObject mJsonObject=mWeightJArray.getJSONObject(i);

						mDownSyncWeightBean.setLogDate(mJsonObject.getString("LogDate"));

						Log.i("log_tag", "login response LogDate : "+mJsonObject.getString("LogDate"));

						mDownSyncWeightBean.setValue(mJsonObject.getString("Value"));

						Log.i("log_tag", "login response Value : "+mJsonObject.getString("Value"));

						db.downSyncWeight(mDownSyncWeightBean);

					}

					Log.e("Commit", "Login: Weight completed");

				}catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit", "Login: Weight failed   "+e);
				}

				// Logic to Save Body fat data to DB
				try {

					// Body-fat entries reuse the weight bean, since both carry only LogDate and
					// Value; they go to a separate database method.
					JSONArray mBodyFatJsonObj=mjJsonObject.getJSONArray("BodyFat");

					for(int i=0;i<mBodyFatJsonObj.length();i++){

						DownSyncWeightBean mDownSyncWeightBean=new DownSyncWeightBean();

						JSONObject mJsonObject=mBodyFatJsonObj.getJSONObject(i);

						mDownSyncWeightBean.setLogDate(mJsonObject.getString("LogDate"));
						mDownSyncWeightBean.setValue(mJsonObject.getString("Value"));

						db.downSyncBodyFat(mDownSyncWeightBean);
					}

					Log.e("Commit", "Login: BodyFat completed");

				}catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit", "Login: BodyFat failed   "+e);
				}

				//Logic to Save User Foods data to DB
				try {

					// Every listed field is required; one missing key in an element stops the
					// user-food loop at that element.
					JSONArray mJarray=mjJsonObject.getJSONArray("UserFoods");

					for(int i=0;i<mJarray.length();i++){

						DownSyncUserFoodsBean mDownSyncUserFoodsBean=new DownSyncUserFoodsBean();
						JSONObject mJsonObject=mJarray.getJSONObject(i);

						mDownSyncUserFoodsBean.setFoodKey(mJsonObject.getString("FoodKey"));
						mDownSyncUserFoodsBean.setFoodID(mJsonObject.getString("FoodID"));
						mDownSyncUserFoodsBean.setCategoryID(mJsonObject.getString("CategoryID"));
						mDownSyncUserFoodsBean.setCompanyID(mJsonObject.getString("CompanyID"));
						mDownSyncUserFoodsBean.setUserID(mJsonObject.getString("UserID"));
						mDownSyncUserFoodsBean.setName(mJsonObject.getString("Name"));					
						mDownSyncUserFoodsBean.setCalories(mJsonObject.getString("Calories"));	
						mDownSyncUserFoodsBean.setFat(mJsonObject.getString("Fat"));
						mDownSyncUserFoodsBean.setSodium(mJsonObject.getString("Sodium"));				
						mDownSyncUserFoodsBean.setCarbohydrates(mJsonObject.getString("Carbohydrates"));
						mDownSyncUserFoodsBean.setSaturatedFat(mJsonObject.getString("SaturatedFat"));
						mDownSyncUserFoodsBean.setCholesterol(mJsonObject.getString("Cholesterol"));	
						mDownSyncUserFoodsBean.setProtein(mJsonObject.getString("Protein"));
						mDownSyncUserFoodsBean.setFiber(mJsonObject.getString("Fiber"));
						mDownSyncUserFoodsBean.setSugars(mJsonObject.getString("Sugars"));
						mDownSyncUserFoodsBean.setPot(mJsonObject.getString("Pot"));
						mDownSyncUserFoodsBean.setA(mJsonObject.getString("A"));
						mDownSyncUserFoodsBean.setThi(mJsonObject.getString("Thi"));
						mDownSyncUserFoodsBean.setRib(mJsonObject.getString("Rib"));
						mDownSyncUserFoodsBean.setNia(mJsonObject.getString("Nia"));
						mDownSyncUserFoodsBean.setB6(mJsonObject.getString("B6"));
						mDownSyncUserFoodsBean.setB12(mJsonObject.getString("B12"));
						mDownSyncUserFoodsBean.setFol(mJsonObject.getString("Fol"));
						mDownSyncUserFoodsBean.setC(mJsonObject.getString("C"));
						mDownSyncUserFoodsBean.setCalc(mJsonObject.getString("Calc"));
						mDownSyncUserFoodsBean.setIron(mJsonObject.getString("Iron"));		
						mDownSyncUserFoodsBean.setMag(mJsonObject.getString("Mag"));	
						mDownSyncUserFoodsBean.setZn(mJsonObject.getString("Zn"));
						mDownSyncUserFoodsBean.setServingSize(mJsonObject.getString("ServingSize"));
						mDownSyncUserFoodsBean.setFoodTags(mJsonObject.getString("FoodTags"));		
						mDownSyncUserFoodsBean.setFrequency(mJsonObject.getString("Frequency"));		
						mDownSyncUserFoodsBean.setAlcohol(mJsonObject.getString("Alcohol"));		
						mDownSyncUserFoodsBean.setFolate(mJsonObject.getString("Folate"));
						mDownSyncUserFoodsBean.setTransfat(mJsonObject.getString("Transfat"));
						mDownSyncUserFoodsBean.setE(mJsonObject.getString("E"));
						mDownSyncUserFoodsBean.setD(mJsonObject.getString("D"));
						mDownSyncUserFoodsBean.setParentGroupID(mJsonObject.getString("ParentGroupID"));		
						mDownSyncUserFoodsBean.setMeasureID(mJsonObject.getString("MeasureID"));		
						mDownSyncUserFoodsBean.setGramWeight(mJsonObject.getString("GramWeight"));
						mDownSyncUserFoodsBean.setMeasureDescription(mJsonObject.getString("MeasureDescription"));

						db.downSyncUserFood(mDownSyncUserFoodsBean);
					}

					Log.e("Commit","Login: User-Food completed");

				}
				catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit", "Login: User-Food Failed :  "+e);
				}

				//Logic to Save Company Foods data to DB
				try {

					// Same field mapping as user foods, except that MeasureDescription is not read
					// here; the bean goes to the company-food table.
					JSONArray mJarray=mjJsonObject.getJSONArray("CompanyFoods");

					for(int i=0;i<mJarray.length();i++){

						DownSyncUserFoodsBean mDownSyncUserFoodsBean=new DownSyncUserFoodsBean();
						JSONObject mJsonObject=mJarray.getJSONObject(i);

						mDownSyncUserFoodsBean.setFoodKey(mJsonObject.getString("FoodKey"));
						mDownSyncUserFoodsBean.setFoodID(mJsonObject.getString("FoodID"));
						mDownSyncUserFoodsBean.setCategoryID(mJsonObject.getString("CategoryID"));
						mDownSyncUserFoodsBean.setCompanyID(mJsonObject.getString("CompanyID"));
						mDownSyncUserFoodsBean.setUserID(mJsonObject.getString("UserID"));
						mDownSyncUserFoodsBean.setName(mJsonObject.getString("Name"));					
						mDownSyncUserFoodsBean.setCalories(mJsonObject.getString("Calories"));	
						mDownSyncUserFoodsBean.setFat(mJsonObject.getString("Fat"));
						mDownSyncUserFoodsBean.setSodium(mJsonObject.getString("Sodium"));				
						mDownSyncUserFoodsBean.setCarbohydrates(mJsonObject.getString("Carbohydrates"));
						mDownSyncUserFoodsBean.setSaturatedFat(mJsonObject.getString("SaturatedFat"));
						mDownSyncUserFoodsBean.setCholesterol(mJsonObject.getString("Cholesterol"));	
						mDownSyncUserFoodsBean.setProtein(mJsonObject.getString("Protein"));
						mDownSyncUserFoodsBean.setFiber(mJsonObject.getString("Fiber"));
						mDownSyncUserFoodsBean.setSugars(mJsonObject.getString("Sugars"));
						mDownSyncUserFoodsBean.setPot(mJsonObject.getString("Pot"));
						mDownSyncUserFoodsBean.setA(mJsonObject.getString("A"));
						mDownSyncUserFoodsBean.setThi(mJsonObject.getString("Thi"));
						mDownSyncUserFoodsBean.setRib(mJsonObject.getString("Rib"));
						mDownSyncUserFoodsBean.setNia(mJsonObject.getString("Nia"));
						mDownSyncUserFoodsBean.setB6(mJsonObject.getString("B6"));
						mDownSyncUserFoodsBean.setB12(mJsonObject.getString("B12"));
						mDownSyncUserFoodsBean.setFol(mJsonObject.getString("Fol"));
						mDownSyncUserFoodsBean.setC(mJsonObject.getString("C"));
						mDownSyncUserFoodsBean.setCalc(mJsonObject.getString("Calc"));
						mDownSyncUserFoodsBean.setIron(mJsonObject.getString("Iron"));		
						mDownSyncUserFoodsBean.setMag(mJsonObject.getString("Mag"));	
						mDownSyncUserFoodsBean.setZn(mJsonObject.getString("Zn"));
						mDownSyncUserFoodsBean.setServingSize(mJsonObject.getString("ServingSize"));
						mDownSyncUserFoodsBean.setFoodTags(mJsonObject.getString("FoodTags"));		
						mDownSyncUserFoodsBean.setFrequency(mJsonObject.getString("Frequency"));		
						mDownSyncUserFoodsBean.setAlcohol(mJsonObject.getString("Alcohol"));		
						mDownSyncUserFoodsBean.setFolate(mJsonObject.getString("Folate"));
						mDownSyncUserFoodsBean.setTransfat(mJsonObject.getString("Transfat"));
						mDownSyncUserFoodsBean.setE(mJsonObject.getString("E"));
						mDownSyncUserFoodsBean.setD(mJsonObject.getString("D"));
						mDownSyncUserFoodsBean.setParentGroupID(mJsonObject.getString("ParentGroupID"));		
						mDownSyncUserFoodsBean.setMeasureID(mJsonObject.getString("MeasureID"));		
						mDownSyncUserFoodsBean.setGramWeight(mJsonObject.getString("GramWeight"));

						db.downSyncCompanyFood(mDownSyncUserFoodsBean);
					}

					Log.e("Commit","Login: Company-Food completed");

				}
				catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit", "Login: Company-Food failed   "+e);
				}

				// Logic to Save Log data to DB

				try {

					// Each LogData entry is a three-level tree: the entry holds a Foods array, and
					// each food holds a FoodDetails array. The whole tree is built in memory and
					// written with one database call per entry.
					JSONArray mJarray=mjJsonObject.getJSONArray("LogData");

					for(int i=0;i<mJarray.length();i++){

						LogDataBean mLogDataBean=new LogDataBean();

						JSONObject mJsonObject=mJarray.getJSONObject(i);

						mLogDataBean.setMealID(mJsonObject.getString("MealID"));
						mLogDataBean.setMealDate(mJsonObject.getString("MealDate"));

						// A missing Foods or FoodDetails array anywhere throws, which ends the
						// whole LogData section at the current entry.
						JSONArray mMealArray=mJsonObject.getJSONArray("Foods");

						List<LogDataMealBean> mFoodBeanArray=new ArrayList<LogDataMealBean>();

						for(int j=0;j<mMealArray.length();j++){

							JSONObject mMealObj=mMealArray.getJSONObject(j);
							LogDataMealBean mLogDataMealBean=new LogDataMealBean();

							mLogDataMealBean.setMealID(mMealObj.getString("MealID"));
							mLogDataMealBean.setMealCode(String.valueOf(mMealObj.getString("MealCode")));
							mLogDataMealBean.setFoodID(mMealObj.getString("FoodID"));
							mLogDataMealBean.setMeasureID(mMealObj.getString("MeasureID"));
							mLogDataMealBean.setNumberOfServings(mMealObj.getString("NumberOfServings"));

							// Each logged food carries its full nutrition record, mapped the same
							// way as company foods.
							JSONArray mFoodArray=mMealObj.getJSONArray("FoodDetails");

							List<DownSyncUserFoodsBean> mFoodDetailsArray=new ArrayList<DownSyncUserFoodsBean>();
							for(int k=0;k<mFoodArray.length();k++){

								JSONObject mFoodObj=mFoodArray.getJSONObject(k);

								DownSyncUserFoodsBean mFoodDetailsBean=new DownSyncUserFoodsBean();

								mFoodDetailsBean.setFoodKey(mFoodObj.getString("FoodKey"));
								mFoodDetailsBean.setFoodID(mFoodObj.getString("FoodID"));
								mFoodDetailsBean.setCategoryID(mFoodObj.getString("CategoryID"));
								mFoodDetailsBean.setCompanyID(mFoodObj.getString("CompanyID"));
								mFoodDetailsBean.setUserID(mFoodObj.getString("UserID"));
								mFoodDetailsBean.setName(mFoodObj.getString("Name"));					
								mFoodDetailsBean.setCalories(mFoodObj.getString("Calories"));	
								mFoodDetailsBean.setFat(mFoodObj.getString("Fat"));
								mFoodDetailsBean.setSodium(mFoodObj.getString("Sodium"));				
								mFoodDetailsBean.setCarbohydrates(mFoodObj.getString("Carbohydrates"));
								mFoodDetailsBean.setSaturatedFat(mFoodObj.getString("SaturatedFat"));
								mFoodDetailsBean.setCholesterol(mFoodObj.getString("Cholesterol"));	
								mFoodDetailsBean.setProtein(mFoodObj.getString("Protein"));
								mFoodDetailsBean.setFiber(mFoodObj.getString("Fiber"));
								mFoodDetailsBean.setSugars(mFoodObj.getString("Sugars"));
								mFoodDetailsBean.setPot(mFoodObj.getString("Pot"));
								mFoodDetailsBean.setA(mFoodObj.getString("A"));
								mFoodDetailsBean.setThi(mFoodObj.getString("Thi"));
								mFoodDetailsBean.setRib(mFoodObj.getString("Rib"));
								mFoodDetailsBean.setNia(mFoodObj.getString("Nia"));
								mFoodDetailsBean.setB6(mFoodObj.getString("B6"));
								mFoodDetailsBean.setB12(mFoodObj.getString("B12"));
								mFoodDetailsBean.setFol(mFoodObj.getString("Fol"));
								mFoodDetailsBean.setC(mFoodObj.getString("C"));
								mFoodDetailsBean.setCalc(mFoodObj.getString("Calc"));
								mFoodDetailsBean.setIron(mFoodObj.getString("Iron"));		
								mFoodDetailsBean.setMag(mFoodObj.getString("Mag"));	
								mFoodDetailsBean.setZn(mFoodObj.getString("Zn"));
								mFoodDetailsBean.setServingSize(mFoodObj.getString("ServingSize"));
								mFoodDetailsBean.setFoodTags(mFoodObj.getString("FoodTags"));		
								mFoodDetailsBean.setFrequency(mFoodObj.getString("Frequency"));		
								mFoodDetailsBean.setAlcohol(mFoodObj.getString("Alcohol"));		
								mFoodDetailsBean.setFolate(mFoodObj.getString("Folate"));
								mFoodDetailsBean.setTransfat(mFoodObj.getString("Transfat"));
								mFoodDetailsBean.setE(mFoodObj.getString("E"));
								mFoodDetailsBean.setD(mFoodObj.getString("D"));
								mFoodDetailsBean.setParentGroupID(mFoodObj.getString("ParentGroupID"));		
								mFoodDetailsBean.setMeasureID(mFoodObj.getString("MeasureID"));		
								mFoodDetailsBean.setGramWeight(mFoodObj.getString("GramWeight"));

								mFoodDetailsArray.add(mFoodDetailsBean);

							}

							mLogDataMealBean.setFoodDetailsArray(mFoodDetailsArray);
							mFoodBeanArray.add(mLogDataMealBean);
						}

						mLogDataBean.setFoodsArray(mFoodBeanArray);

						// One call per log entry stores the entry together with its nested foods
						// and their details.
						db.LogDataSyncToDatabase(mLogDataBean);
					}

					Log.e("Commit","Login: LogData completed");

				}catch (Exception e) {
					e.printStackTrace();
					Log.e("Commit", "Login: LogData Failed  "+e);
				}


			} catch (JSONException e1) {
				// Reached only when the "User" array is missing or empty.
				Log.e("Error", "User :"+e1);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Closing the helper here, on the UI thread after every write has finished, keeps the
			// database open for the whole background run.
			db.close();
			// Continues the chain from the UI thread. This runs even when every section failed, so
			// the login still proceeds.
			syncFavoritesFood();

		}    
	}
}
