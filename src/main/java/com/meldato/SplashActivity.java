/*
 * Launch screen that prepares the local database, starts push registration, shows a cached splash
 * image from external storage, and after two seconds opens MainActivity when a UserID is stored or
 * LoginActivity otherwise. When a user is stored but no splash name is saved, or the saved one is
 * over 72 hours old, it starts an Authenticate SOAP call through SOAPcallrequestUpsync.
 * getAuthenticateResponce parses an authentication reply, stores the account fields and splash
 * name, and starts a download of the new image. The "pref" shared preferences carry the state
 * between these steps, including UserID, Token, RegId, splashName and splashDate.
 */
package com.meldato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequestUpsync;
import com.seldabex.go.util.Databasehelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class SplashActivity extends Activity {
	private static final int SPLASH_DISPLAY_TIME = 2000;

	public static int MY_LOG_ADD_FOOD = 1;
	public static int MY_LOG_EDIT_FOOD = 2;
	public static int MY_LOG_PLAN_FOOD = 3;
	public static int MY_LOG_EDIT_EXERCISE = 4;
	public static int MY_LOG_ADD_EXERCISE = 5;
	public static int MY_LOG_ADD_FROM_FAV_FOOD = 6;
	public static int CALL_LOG_SECTION = 2008;
	public static int CALL_PLAN_SECTION = 4008;

	private RelativeLayout splashLayout;
	private Context mContext;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private GoogleCloudMessaging gcm;
	private String regid;
	SharedPreferences pref;
	/**
	 * Hours since splashDate was saved; with no stored date the default 0 yields hours since the
	 * epoch, far above 72.
	 */
	long diffHours = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Log.i("package name", getPackageName());
		mContext = this;
		splashLayout = (RelativeLayout) findViewById(R.id.splashLayout);
		pref = getSharedPreferences("pref", MODE_PRIVATE);

		// Runs before anything else touches the database; an IOException is rethrown as an Error,
		// which ends the app.
		CreatDatabase();
		try {
			// Integer division truncates, e.g. 73.9 elapsed hours gives 73, which passes the > 72
			// test, while 72.5 gives 72 and does not.
			diffHours = (System.currentTimeMillis() - pref.getLong("splashDate",
					0)) / (60L * 60 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = MainActivity.getRegistrationId(mContext);
			// An empty stored registration ID starts registration on a background thread;
			// otherwise the stored one is kept.
			if (regid.isEmpty()) {
				registerInBackground();
			}
		}

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/.seldaBex");
				if (!file.exists()) {
					file.mkdirs();
				}

				File fileImage = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/.seldaBex/splash.jpg");
				// The file is shown only when a splash name is also stored; OutOfMemoryError gets
				// its own catch because it is not an Exception.
				if (fileImage.exists()
						&& pref.getString("splashName", "").length() > 0) {
					Bitmap bmp = BitmapFactory.decodeFile(fileImage
							.getAbsolutePath());
					BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);
					splashLayout.setBackgroundDrawable(bd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "External Memory card is not available for usage",
					Toast.LENGTH_LONG).show();
		}

		// Re-authenticate to refresh the splash graphic when none is stored or it is older than 72 hours
		if (pref.getString("UserID", "").length() > 0) {
			if (pref.getString("splashName", "").length() == 0
					|| (diffHours > 72)) {
				// Without an active network the call is skipped and the old image stays until a
				// later launch.
				if (isNetworkAvailable()) {
					List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
					PropertyInfo mPropertyInfo = new PropertyInfo();
					mPropertyInfo.setName("AuthKey");
					// The stored Token is sent as AuthKey, or an empty string when none is stored.
					mPropertyInfo.setValue(pref.getString("Token",
							""));
					mPropertyInfo.setType(String.class);
					mPropertyInfosList.add(mPropertyInfo);
					new SOAPcallrequestUpsync(SplashActivity.this, "",
							"Authenticate", mPropertyInfosList,
							"Authenticate");
				}
			}
		}

		// Navigation is scheduled whatever happens to the authentication call, so it does not wait
		// for a reply.
		new Handler().postDelayed(new Runnable() {
			Intent mainIntent;

			@Override
			public void run() {
				// Skips navigation when the activity is already finishing, e.g. after
				// checkPlayServices finished it on an unsupported device.
				if (isFinishing()) {
					return;
				}
				// UserID is read again when the timer fires, so a value written in the meantime by
				// getAuthenticateResponce still counts.
				if (pref.getString("UserID", "").length() > 0) {
					mainIntent = new Intent(SplashActivity.this,
							MainActivity.class);
					startActivity(mainIntent);
				} else {
					mainIntent = new Intent(SplashActivity.this,
							LoginActivity.class);
					startActivity(mainIntent);
				}
				finish();
			}
		}, SPLASH_DISPLAY_TIME);

	}

	private void registerInBackground() {
		new GCMRegistrationCall().start();
	}

	/**
	 * Returns false when Play Services is unavailable: a fixable problem shows the system dialog,
	 * otherwise the activity finishes; in both cases no registration is attempted.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i("GCM", "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Runs the blocking register call off the main thread and saves the ID under RegId in pref; an
	 * IOException leaves RegId as it was.
	 */
	class GCMRegistrationCall extends Thread {
		@Override
		public void run() {
			try {
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(mContext);
				}
				regid = gcm.register("YOUR_GCM_SENDER_ID");
				Log.v("GCM", "GCM Registration ID " + regid);

				SharedPreferences.Editor edit = pref.edit();
				edit.putString("RegId", regid);
				edit.commit();

			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Only checks that an active network exists; its connection state is not examined.
		return activeNetworkInfo != null;
	}

	private void CreatDatabase() {
		Databasehelper myDbHelper = new Databasehelper(this);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		myDbHelper.close();
	}

	public void getAuthenticateResponce(String result) {
		Log.e("log_tag", "Inside-Login");
		try {
			// Expects a JSON array whose first object holds the account fields; fields are
			// committed one at a time, so a missing field stops at that point with earlier ones
			// already written.
			JSONArray mJSONArray = new JSONArray(result);
			JSONObject mJsonObject = mJSONArray.getJSONObject(0);

			String message = mJsonObject.getString("Message");

			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

			pref.edit().putString("UserID", mJsonObject.getString("UserID")).commit();
			pref.edit().putBoolean("Reserved", mJsonObject.getBoolean("Reserved")).commit();
			pref.edit().putString("CompanyID", mJsonObject.getString("CompanyID")).commit();
			pref.edit().putString("Email1", mJsonObject.getString("Email1")).commit();
			pref.edit().putString("Email2", mJsonObject.getString("Email2")).commit();
			pref.edit().putBoolean("Status", mJsonObject.getBoolean("Status")).commit();
			pref.edit().putString("Token", mJsonObject.getString("Token")).commit();
			// splashDate is refreshed only when the reply carries MobileGraphic, which restarts
			// the 72-hour window.
			if (mJsonObject.has("MobileGraphic")) {
				pref.edit().putString("splashName", mJsonObject.getString("MobileGraphic")).commit();
				pref.edit().putLong("splashDate", System.currentTimeMillis()).commit();
			}

			// getString throws when MobileGraphic is absent, so the download below is reached only
			// when the field exists.
			String splashName = "http://www.graphics-host.example/CustomMobileGraphics/"
					+ mJsonObject.getString("MobileGraphic");

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				if (isNetworkAvailable()) {
					try {
						// The image fetch runs as MySplashAsyncTask only when external storage is
						// mounted and a network is available.
						MySplashAsyncTask myWebFetch = new MySplashAsyncTask(
								this, splashName);
						myWebFetch.execute(splashName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
