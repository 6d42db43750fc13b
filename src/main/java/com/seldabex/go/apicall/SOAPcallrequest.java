/*
 * Sends one SOAP request to a web service in the background and hands the text reply back to the
 * activity that asked for it. The constructor stores the caller's context, a progress message, a
 * routing key, the request parameters and the service method name, then starts the inner task at
 * once, so creating the object is what fires the call. The task shows a non-cancelable progress
 * dialog on the UI thread and performs the call off that thread. Back on the UI thread it
 * dismisses the dialog and picks a callback from the context's activity type and the routing key.
 * Any exception during the call reaches the callback as the string "Error".
 */
package com.seldabex.go.apicall;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.meldato.AddCustomFoodActivity;
import com.meldato.FoodExchangeActivity;
import com.meldato.GroceryListActivity;
import com.meldato.LoginActivity;
import com.meldato.MailActivity;
import com.meldato.MainActivity;
import com.meldato.PlanActivity;
import com.meldato.PlanDetailsActivityAmit;
import com.meldato.PlanListActivity;
import com.meldato.R;
import com.meldato.SettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SOAPcallrequest {

	private String NAMESPACE = "http://webservice.example/";
	private String URL = "https://webservice.example/DMGoWS.asmx";
	/**
	 * Holds only the default action; the constructor replaces it with NAMESPACE plus the given
	 * method name, so "GetGroceryList" yields NAMESPACE + "GetGroceryList".
	 */
	private String SOAP_ACTION = NAMESPACE + "Authenticate";
	private String METHOD_NAME = "Authenticate";
	private String processMessage;
	/**
	 * Routing key compared in onPostExecute; it must be non-null whenever the context is one of
	 * the listed activity types, because equals is called on it.
	 */
	private String identifire = null;
	List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
	private Context mContext;

	public SOAPcallrequest(Context c, String proMessage, String identifire,
			List<PropertyInfo> Propertylist, String METHODName) {
		// The caller's list is stored as given and read later on the background thread.
		mPropertyInfosList = Propertylist;
		mContext = c;
		processMessage = proMessage;
		this.identifire = identifire;
		// All fields are assigned before execute so the task reads the final method name, action
		// and parameters.
		SOAP_ACTION = NAMESPACE + METHODName;
		METHOD_NAME = METHODName;
		GolferApiTask getinfo = new GolferApiTask();
		getinfo.execute();
	}

	/**
	 * Inner, non-static class so it can read the outer request fields and context directly.
	 */
	public class GolferApiTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			// The app name is the dialog title and the caller's message is its body, so the
			// context must be able to host a dialog.
			progressDialog = ProgressDialog.show(mContext, mContext
					.getResources().getString(R.string.app_name),
					processMessage);
			progressDialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(Void... voids) {
			String responce = "";

			try {

				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

				// Parameters are added in list order; an empty list sends the method with no
				// parameters.
				for (int i = 0; i < mPropertyInfosList.size(); i++) {
					request.addProperty(mPropertyInfosList.get(i));
				}

				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// Sets ksoap2's flag for .NET-style encoding, matching an .asmx endpoint.
				soapEnvelope.dotNet = true;
				soapEnvelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(com.meldato.Constant.address(URL));

				androidHttpTransport.call(SOAP_ACTION, soapEnvelope);

				// The cast expects a single primitive reply; a complex reply throws, which the
				// catch turns into "Error".
				SoapPrimitive response = (SoapPrimitive) soapEnvelope
						.getResponse();

				responce = response.toString();

			} catch (Exception e) {
				e.printStackTrace();

				return "Error";
			}
			return responce;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.dismiss();

			// The first matching activity type wins; if no type or key matches, the result is
			// dropped with no callback. For example, a LoginActivity with key "login" gets
			// getLoginResponce(result).
			if (mContext instanceof LoginActivity) {

				if (identifire.equals("login")) {
					((LoginActivity) mContext).getLoginResponce(result);
				}

			} else if (mContext instanceof PlanActivity) {

				if (identifire.equals("Plan")) {
					((PlanActivity) mContext).getPlanNameResponce(result);
				}

			} else if (mContext instanceof SettingActivity) {
				// SettingActivity accepts six sync keys, each routed to its own handler.
				if (identifire.equals("DownSync")) {
					((SettingActivity) mContext).getSettingResponce(result);
				} else if (identifire.equals("DownSyncExercise")) {
					((SettingActivity) mContext).getExerciseLogResponce(result);
				} else if (identifire.equals("DownSyncFavMeals")) {
					((SettingActivity) mContext).getFavMealsLogResponce(result);
				} else if (identifire.equals("DownSyncFavFoods")) {
					((SettingActivity) mContext).getFavFoodsResponce(result);
				} else if (identifire.equals("DownSyncFavMealItems")) {
					((SettingActivity) mContext).getFavMealItemsResponce(result);
				} else if (identifire.equals("SyncFoods")) {
					((SettingActivity) mContext).getSyncFoodsResponce(result);
				}
			} else if (mContext instanceof MailActivity) {
				// Mail Responce

				if (identifire.equals("sendMessage")) {
					((MailActivity) mContext).sendMessageResult(result);
				} else if (identifire.equals("getMessage")) {
					((MailActivity) mContext).getMessageResult(result);
				}
			} else if (mContext instanceof PlanDetailsActivityAmit) {

				if (identifire.equals("DeleteFavoriteFood")) {
					((PlanDetailsActivityAmit) mContext).DeleteFavoriteFoodResponce(result);
				} else if (identifire.equals("DeleteMealItem")) {
					((PlanDetailsActivityAmit) mContext).DeleteMealItemResponce(result);
				} else if (identifire.equals("saveChanges")) {
					((PlanDetailsActivityAmit) mContext).saveChangesMealItemResponce(result);
				} else if (identifire.equals("removePlan")) {
					((PlanDetailsActivityAmit) mContext).removePlanMealItemResponce(result);
				}else if (identifire.equals("exchangeInsert")) {
					((PlanDetailsActivityAmit) mContext).getExchangeInsertResponse(result);
				}else if (identifire.equals("exchangeDelete")) {
					((PlanDetailsActivityAmit) mContext).getExchangeDeleteResponse(result);
				}
			} else if (mContext instanceof MainActivity) {
				if (identifire.equals("SyncUser")) {
					((MainActivity) mContext).SyncUserResponce(result);
				}
			} else if (mContext instanceof PlanListActivity) {

				// PlanListActivity accepts both a plan list reply and a missing-food reply.
				if (identifire.equals("PlanList")) {
					((PlanListActivity) mContext).getPlanNameResponce(result);
				} else if (identifire.equals("MissingFood")) {
					((PlanListActivity) mContext).getGetFoodResponce(result);
				}

			} else if (mContext instanceof AddCustomFoodActivity) {

				if (identifire.equals("Add_SaveFood")) {
					((AddCustomFoodActivity) mContext)
							.getSaveFoodResponce(result);
				}

			} else if (mContext instanceof GroceryListActivity) {
				if (identifire.equals("GetGroceryList")) {
					((GroceryListActivity) mContext).getGetGroceryListResponce(result);
				}
			} else if (mContext instanceof FoodExchangeActivity) {
				if (identifire.equals("getExchangeItemsForFood")) {
					((FoodExchangeActivity) mContext).getExchangeItemsForFoodResponce(result);
				}
			}
		}
	}

}
