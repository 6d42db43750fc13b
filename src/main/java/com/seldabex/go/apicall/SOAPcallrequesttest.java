/*
 * Sends one fixed Authenticate SOAP request with a single parameter and shows a blocking progress
 * dialog while it runs. The constructor starts the task at once. onPreExecute shows the dialog on
 * the main thread, doInBackground makes the call and returns the reply or "Error", and
 * onPostExecute closes the dialog. The result is then passed on only when the context is a
 * LoginActivity and the tag is "login".
 */
package com.seldabex.go.apicall;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.meldato.LoginActivity;
import com.meldato.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SOAPcallrequesttest
{

    private final String NAMESPACE = "http://soap.service.example/";
    private final String URL = "http://soap.service.example/ServiceWS.asmx";

    /**
     * Fixed here, so every request goes to the same method whatever the caller wants.
     */
    private final String SOAP_ACTION = "http://soap.service.example/Authenticate";
    private final String METHOD_NAME = "Authenticate";
    private String identifire = null;
    PropertyInfo mPropertyInfo = new PropertyInfo();
    private Context mContext;
    private String processMessage;

    public SOAPcallrequesttest(Context c, String proMessage,
            String identifire, PropertyInfo PropertyInfos)
    {
        mPropertyInfo = PropertyInfos;
        mContext = c;
        this.processMessage = proMessage;
        this.identifire = identifire;
        GolferApiTask golferApiTask = new GolferApiTask();
        // Must run on the main thread, because execute and the dialog in onPreExecute both need
        // it.
        golferApiTask.execute();
    }

    public class GolferApiTask extends AsyncTask<Void, Void, String>
    {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog needs a context that can show windows. It uses the app name as its title
            // and the caller's message as its text.
            progressDialog = ProgressDialog.show(mContext, mContext
                    .getResources().getString(R.string.app_name),
                    processMessage);
            // The user cannot close the dialog, so it stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... params)
        {
            String responce = "";

            try
            {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                // Only this one parameter is sent.
                request.addProperty(mPropertyInfo);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(com.meldato.Constant.address(URL));

                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                responce = response.toString();

                // Logs the raw reply at error level under the tag "log_tag".
                Log.e("log_tag", responce + "---");

            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any failure, including a reply that is not a simple value, becomes this string.
                responce = "Error";
            }

            return responce;
        }

        @Override
        protected void onPostExecute(String result)
        {

            super.onPostExecute(result);
            // The dialog is closed before the callback, so the screen is free when the login
            // result arrives.
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            // Other contexts or tags still close the dialog, but their result is dropped.
            if (mContext instanceof LoginActivity)
            {

                if (identifire.equals("login"))
                {

                    ((LoginActivity) mContext).getLoginResponce(result);
                }

            }

        }
    }

}
