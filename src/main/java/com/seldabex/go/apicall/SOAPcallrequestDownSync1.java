/*
 * Sends one SOAP request and passes the string reply to LoginActivity's down-sync callbacks or to
 * PlanActivity's plan callback. The receiver is chosen first by the context's runtime type, then
 * by identifier. The constructor stores the parameters and starts the task itself, so constructing
 * it issues the call. Any failure comes back as "Error".
 */
package com.seldabex.go.apicall;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.meldato.LoginActivity;
import com.meldato.PlanActivity;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SOAPcallrequestDownSync1 extends AsyncTask<Void, Void, String>
{

	private String NAMESPACE = "http://webservice.example/";
	private String URL = "https://webservice.example/DMGoWS.asmx";
	private String SOAP_ACTION = NAMESPACE + "Authenticate";
	private String METHOD_NAME = "Authenticate";
	private String processMessage;
	private String identifire = null;
	List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
	private Context mContext;

	public SOAPcallrequestDownSync1(Context c, String proMessage, String identifire, List<PropertyInfo> Propertylist, String METHODName)
	{

		mPropertyInfosList = Propertylist;
		mContext = c;
		processMessage = proMessage;
		this.identifire = identifire;
		SOAP_ACTION = NAMESPACE + METHODName;
		METHOD_NAME = METHODName;

		// The fields above must be assigned before this start because doInBackground reads them;
		// the log lines below may run while the request is already in flight.
		this.execute();

		Log.i("log_tag", Propertylist.toArray().toString());
		Log.i("log_tag", Propertylist.toString());

	}

	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... voids)
	{
		String responce = "";

		try
		{

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			for (int i = 0; i < mPropertyInfosList.size(); i++)
			{
				request.addProperty(mPropertyInfosList.get(i));
			}

			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Uses ksoap2's .NET mode so the parameters are encoded the way an ASMX service reads
			// them.
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(com.meldato.Constant.address(URL));

			androidHttpTransport.call(SOAP_ACTION, soapEnvelope);

			// A non-primitive or null response throws here or at toString, and the catch returns
			// "Error".
			SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();

			responce = response.toString();
			Log.e("log_tag", identifire + " : " + responce);

		} catch (Exception e)
		{
			e.printStackTrace();
			return "Error";
		}
		return responce;
	}

	@Override
	protected void onPostExecute(String result)
	{

		super.onPostExecute(result);

		// Any other context type, an unlisted identifier, or a PlanActivity identifier other than
		// "Plan" gets no callback.
		if (mContext instanceof LoginActivity)
		{
			if (identifire.equals("DownSync"))
			{
				((LoginActivity) mContext).getSettingResponce(result);
			} else if (identifire.equals("DownSyncFavFoods"))
			{
				((LoginActivity) mContext).getFavFoodsResponce(result);
			} else if (identifire.equals("DownSyncFavMeals"))
			{
				((LoginActivity) mContext).getFavMealsLogResponce(result);
			} else if (identifire.equals("DownSyncExercise"))
			{
				((LoginActivity) mContext).getExerciseLogResponce(result);
			} else if (identifire.equals("DownSyncFavMealItems"))
			{
				((LoginActivity) mContext).getFavMealItemsResponce(result);
			}
		} else if (mContext instanceof PlanActivity)
		{

			if (identifire.equals("Plan"))
			{
				((PlanActivity) mContext).getPlanNameResponce(result);
			}
		}
	}

}
