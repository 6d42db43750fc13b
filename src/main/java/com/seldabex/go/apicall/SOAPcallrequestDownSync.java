/*
 * Runs one SOAP request for the settings screen's down-sync and routes the reply to a
 * SettingActivity callback chosen by identifier. Unlike the sibling classes, the constructor does
 * not start the task, so the caller must call execute(). "SyncFoodsNew" gets extra handling: a
 * reply containing "TotalCount" is stored through DownSyncExtras on the background thread and
 * swapped for the bare marker. onPostExecute then either continues with syncFoodLog or ends the
 * sync.
 */
package com.seldabex.go.apicall;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.meldato.Constant;
import com.meldato.DownSyncExtras;
import com.meldato.SettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SOAPcallrequestDownSync extends AsyncTask<Void, Void, String> {

	private String NAMESPACE = "http://webservice.example/";
	private String URL = "https://webservice.example/DMGoWS.asmx";
	private String SOAP_ACTION = NAMESPACE + "Authenticate";
	private String METHOD_NAME = "Authenticate";
	private String processMessage;
	private String identifire = null;
	List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
	private Context mContext;

	/**
	 * Leaves the context null, so onPostExecute's instanceof check fails and no callback runs.
	 */
	public SOAPcallrequestDownSync() {
		super();
	}

	public SOAPcallrequestDownSync(Context c, String proMessage, String identifire, List<PropertyInfo> Propertylist, String METHODName) {

		mPropertyInfosList = Propertylist;
		mContext = c;
		processMessage = proMessage;
		this.identifire = identifire;
		SOAP_ACTION = NAMESPACE + METHODName;
		METHOD_NAME = METHODName;

		// Throws at construction if Propertylist is null, before any request is made.
		Log.i("log_tag", Propertylist.toString());

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		System.gc();

	}

	@Override
	protected String doInBackground(Void... voids) {
		String responce = "";

		try {
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			// highest possible thread priority
			android.os.Process.setThreadPriority(-20);

			for (int i = 0; i < mPropertyInfosList.size(); i++) {
				request.addProperty(mPropertyInfosList.get(i));
			}

			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(request);

			// No timeout is passed, so the transport default applies.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.address(URL));

			androidHttpTransport.call(SOAP_ACTION, soapEnvelope);

			SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();

			responce = response.toString();

			// The full food reply is handled here, off the UI thread; only the marker "TotalCount"
			// goes on to onPostExecute.
			if (responce.contains("TotalCount") && identifire.equals("SyncFoodsNew")) {
				DownSyncExtras mExtras = new DownSyncExtras(mContext);
				mExtras.syncFoods(responce);
				responce = "TotalCount";

			}
		} catch (Exception e) {
			e.printStackTrace();

			// "Error" has no "TotalCount", so for "SyncFoodsNew" this failure ends the sync in
			// onPostExecute.
			return "Error";
		}
		return responce;
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);

		if (mContext instanceof SettingActivity) {
			if (identifire.equals("DownSync")) {
				((SettingActivity) mContext).getSettingResponce(result);
			} else if (identifire.equals("DownSyncFavFoods")) {
				((SettingActivity) mContext).getFavFoodsResponce(result);
			} else if (identifire.equals("DownSyncFavMeals")) {
				((SettingActivity) mContext).getFavMealsLogResponce(result);
			} else if (identifire.equals("DownSyncExercise")) {
				((SettingActivity) mContext).getExerciseLogResponce(result);
			} else if (identifire.equals("DownSyncFavMealItems")) {
				((SettingActivity) mContext).getFavMealItemsResponce(result);
			} else if (identifire.equals("SyncFoodsNew")) {

				// For example, "TotalCount" leads to syncFoodLog for the next step, while "Error"
				// or a reply without the marker clears isSyncRunning and hides the progress bar.
				if (!result.contains("TotalCount")) {
					Constant.isSyncRunning = false;
					((SettingActivity) mContext).hideProgressBar();
				} else {
					((SettingActivity) mContext).syncFoodLog();
				}

			} else if (identifire.equals("SyncFoods")) {
				((SettingActivity) mContext).getSyncFoodsResponce(result);
			}
		}
	}

}
