/*
 * Sends one SOAP 1.1 request to the web service on a background thread and hands the reply string
 * to the activity that started it. The constructor stores the context, the tag and the parameter
 * list, sets the SOAP action from the method name, and starts the task at once. The task builds
 * the request from the list, makes the HTTP call, and turns the reply into a string, or "Error" if
 * anything throws. Back on the main thread, the result goes to one callback, chosen by the tag and
 * the runtime type of the context.
 */
package com.seldabex.go.apicall;

import android.content.Context;
import android.os.AsyncTask;

import com.meldato.FoodExchangeActivity;
import com.meldato.LoginActivity;
import com.meldato.MainActivity;
import com.meldato.PlanActivity;
import com.meldato.SettingActivity;
import com.meldato.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SOAPcallrequestUpsync {

	private String NAMESPACE = "http://soap.service.example/";
	private String URL = "http://soap.service.example/ServiceWS.asmx";

	/**
	 * These are defaults only: the constructor always replaces both from the method name it is
	 * given.
	 */
	private String SOAP_ACTION = "http://soap.service.example/Authenticate";
	private String METHOD_NAME = "Authenticate";
	/**
	 * Picks the callback in onPostExecute and must be non-null then, since equals is called on it.
	 */
	private String identifire = null;
	List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
	private Context mContext;
	private String processMessage;

	public SOAPcallrequestUpsync(Context c, String proMessage,
			String identifire, List<PropertyInfo> PropertyInfosList,
			String methodName) {
		mPropertyInfosList = PropertyInfosList;
		mContext = c;
		processMessage = proMessage;
		this.identifire = identifire;
		// The action is the namespace with the method name appended. For example, "SaveMeal" gives
		// the namespace string followed by SaveMeal.
		SOAP_ACTION = NAMESPACE + methodName;
		METHOD_NAME = methodName;
		GolferApiTask golferApiTask = new GolferApiTask();
		// The request starts as soon as the object is built, and AsyncTask.execute must be called
		// on the main thread.
		golferApiTask.execute();
	}

	public class GolferApiTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}


		@Override
		protected String doInBackground(Void... params) {
			String res;
			try {

				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

				// Parameters are added in list order, and an empty list sends the method with no
				// parameters. The list is the caller's own, so changing it before this runs
				// changes the request.
				for (int i = 0; i < mPropertyInfosList.size(); i++) {
					request.addProperty(mPropertyInfosList.get(i));
				}

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// Makes ksoap2 serialise the parameters in the form .NET web services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(com.meldato.Constant.address(URL));

				androidHttpTransport.call(SOAP_ACTION, envelope);
				// The reply must be a simple value. A complex reply fails this cast, and the catch
				// below turns it into "Error".
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				res = response.toString();

			} catch (Exception e) {
				e.printStackTrace();
				// Network errors, SOAP faults and cast failures all end as this string, which
				// reaches the callback like any other result.
				res = "Error";
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// This check sits outside the chain below, so the chain still runs after it. For this
			// tag the context must be a FoodExchangeActivity.
			if (identifire.equals("ExchangeMissingFood")) {
				((FoodExchangeActivity) mContext).getGetFoodResponce(result);
			}
			// Matches the context type first and then the tag. Any pair not listed is dropped
			// without a callback, and "login" is handled for both LoginActivity and
			// SettingActivity.
			if (mContext instanceof LoginActivity) {
				if (identifire.equals("login")) {
					((LoginActivity) mContext).getLoginResponce(result);
				}
			} else if (mContext instanceof PlanActivity) {
				if (identifire.equals("Plan")) {
					((PlanActivity) mContext).getPlanNameResponce(result);
				} else if (identifire.equals("MissingFood")) {
					((PlanActivity) mContext).getGetFoodResponce(result);
				}
			} else if (mContext instanceof SettingActivity) {
				if (identifire.equals("SaveMealItems")) {
					((SettingActivity) mContext)
							.getSaveMealItemsResponce(result);
				} else if (identifire.equals("SaveExerciseLogs")) {
					((SettingActivity) mContext)
							.getSaveExerciseLogsResponce(result);
				} else if (identifire.equals("SaveWeightLogs")) {
					((SettingActivity) mContext)
							.getSaveWeightLogsResponce(result);
				} else if (identifire.equals("SaveFavoriteFood")) {
					((SettingActivity) mContext)
							.getSaveFavoriteFoodResponce(result);
				} else if (identifire.equals("SaveFavoriteMeal")) {
					((SettingActivity) mContext)
							.getSaveFavoriteMealResponce(result);
				} else if (identifire.equals("SaveFoodNew")) {
					((SettingActivity) mContext).getSaveFoodResponce(result);
				} else if (identifire.equals("SaveFavoriteMealItem")) {
					((SettingActivity) mContext)
							.getSaveFavoriteMealItemResponce(result);
				} else if (identifire.equals("SaveMeal")) {
					((SettingActivity) mContext).getSaveMealResponce(result);
				} else if (identifire.equals("login")) {
					((SettingActivity) mContext).getLoginResponce(result);
				}
			} else if (mContext instanceof MainActivity) {
				if (identifire.equals("SendDeviceToken")) {
					((MainActivity) mContext).getSendDeviceTokenResponce(result);
				}
			} else if (mContext instanceof SplashActivity) {
				if (identifire.equals("Authenticate")) {
					((SplashActivity) mContext).getAuthenticateResponce(result);
				}
			}

		}
	}
}
