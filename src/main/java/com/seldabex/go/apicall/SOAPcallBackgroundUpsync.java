/*
 * Sends one SOAP 1.1 request to the web service on a background thread and passes the string reply
 * to a ContainerActivity callback chosen by an identifier. The constructor stores the parameter
 * list and method name, then starts the inner AsyncTask at once, so creating the object is the
 * whole call. doInBackground builds the request from the stored fields and returns either the
 * reply text or the literal "Error". onPostExecute then runs on the UI thread and dispatches that
 * string.
 */
package com.seldabex.go.apicall;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.meldato.ContainerActivity;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SOAPcallBackgroundUpsync {

	private String NAMESPACE = "http://webservice.example/";
	private String URL = "https://webservice.example/DMGoWS.asmx";
	/**
	 * Placeholder action and method; the constructor always overwrites both before the task
	 * starts.
	 */
	private String SOAP_ACTION = NAMESPACE + "Authenticate";
	private String METHOD_NAME = "Authenticate";
	private String processMessage;
	private String identifire = null;
	List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
	private Context mContext;

	public SOAPcallBackgroundUpsync(Context c, String proMessage,
			String identifire, List<PropertyInfo> Propertylist,
			String METHODName) {

		mPropertyInfosList = Propertylist;
		mContext = c;
		processMessage = proMessage;
		this.identifire = identifire;
		// The SOAP action is the namespace followed by the method name, so METHODName "SaveMeal"
		// sends action NAMESPACE + "SaveMeal" with a "SaveMeal" request element.
		SOAP_ACTION = NAMESPACE + METHODName;
		METHOD_NAME = METHODName;

		// The task reads the fields assigned above, so they must be set before this start;
		// AsyncTask expects execute() on the main thread, so this object should be built there.
		GolferApiTask getinfo = new GolferApiTask();
		getinfo.execute();

	}

	public class GolferApiTask extends AsyncTask<Void, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... voids) {
			String responce = "";

			try {

				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

				// Parameters go into the request in list order; the list is the caller's own
				// instance, not a copy.
				for (int i = 0; i < mPropertyInfosList.size(); i++) {
					request.addProperty(mPropertyInfosList.get(i));
				}

				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// Puts ksoap2 into .NET compatibility mode, which changes how parameter namespaces
				// are written for an ASMX service.
				soapEnvelope.dotNet = true;
				soapEnvelope.setOutputSoapObject(request);

				// The timeout is 60000 ms, 60 seconds; the other two request classes here use the
				// transport default.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(com.meldato.Constant.address(URL),
						60000);

				androidHttpTransport.call(SOAP_ACTION, soapEnvelope);

				// A complex reply or a null response makes this cast or the toString below throw,
				// and the catch turns that into "Error".
				SoapPrimitive response = (SoapPrimitive) soapEnvelope
						.getResponse();

				responce = response.toString();
				Log.e("log_tag", identifire + " : " + responce);

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error", identifire + " : " + e);
				// On failure the callback gets "Error", not null.
				return "Error";
			}
			return responce;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// The identifier, not the method name, picks the callback; another context type or an
			// unlisted identifier gets no callback and the result is dropped.
			if (mContext instanceof ContainerActivity) {

				if (identifire.equals("SaveMealItems")) {
					((ContainerActivity) mContext).getSaveMealItemsResponce(result);
				} else if (identifire.equals("SaveExerciseLogs")) {
					((ContainerActivity) mContext).getSaveExerciseLogsResponce(result);
				} else if (identifire.equals("SaveWeightLogs")) {
					((ContainerActivity) mContext).getSaveWeightLogsResponce(result);
				} else if (identifire.equals("SaveFavoriteFood")) {
					((ContainerActivity) mContext).getSaveFavoriteFoodResponce(result);
				} else if (identifire.equals("SaveFavoriteMeal")) {
					((ContainerActivity) mContext).getSaveFavoriteMealResponce(result);
				} else if (identifire.equals("SaveFood")) {
					((ContainerActivity) mContext).getSaveFoodResponce(result);
				} else if (identifire.equals("SaveFavoriteMealItem")) {
					((ContainerActivity) mContext).getSaveFavoriteMealItemResponce(result);
				} else if (identifire.equals("SaveMeal")) {
					((ContainerActivity) mContext).getSaveMealResponce(result);
				} else if (identifire.equals("login")) {
					((ContainerActivity) mContext).getLoginResponce(result);
				} else if (identifire.equals("DownSync")) {
					((ContainerActivity) mContext).getSettingResponce(result);
				} else if (identifire.equals("DownSyncFavFoods")) {
					((ContainerActivity) mContext).getFavFoodsResponce(result);
				} else if (identifire.equals("DownSyncFavMeals")) {
					((ContainerActivity) mContext).getFavMealsLogResponce(result);
				} else if (identifire.equals("DownSyncExercise")) {
					((ContainerActivity) mContext).getExerciseLogResponce(result);
				} else if (identifire.equals("DownSyncFavMealItems")) {
					((ContainerActivity) mContext).getFavMealItemsResponce(result);
				}
			}
		}
	}

}
