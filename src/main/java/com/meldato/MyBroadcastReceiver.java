/*
 * Fetches new messages from a SOAP service when a broadcast arrives and stores them in the local
 * database. onReceive keeps the context and creates a database helper. callApiToGetMessages then
 * reads the last stored message id, and getMessages builds the request properties and starts
 * GolferApiTask. The task sends the SOAP call off the main thread, then parses the JSON reply into
 * MessagesBean rows, inserts them and asks the helper for the message counter. The receiver's
 * fields are the shared state: the context, the helper, the property list and the SOAP_ACTION and
 * METHOD_NAME values that the task reads when it runs.
 */
package com.meldato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.seldabex.go.apicall.SOAPcallrequestUpsync;
import com.seldabex.go.util.Databasehelper;
import com.seldabex.go.util.MessagesBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MyBroadcastReceiver extends BroadcastReceiver {
	private String NAMESPACE = "http://soap-service.example/";
	private String URL = "https://soap-service.example/Service.asmx";
	/**
	 * These start as the Authenticate values; getMessages overwrites both before the task reads
	 * them.
	 */
	private String SOAP_ACTION = "http://soap-service.example/Authenticate";
	private String METHOD_NAME = "Authenticate";

	private Context mContext;
	/**
	 * Filled by getMessages in the order AuthKey, UserID, LastMessageID, then added to the SOAP
	 * request in that same order.
	 */
	List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
	private Databasehelper mDatabasehelper;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both fields must be set here because callApiToGetMessages and the task's onPostExecute
		// use them later.
		mContext = context;
		mDatabasehelper = new Databasehelper(mContext);
		callApiToGetMessages();
	}

	public void callApiToGetMessages() {
		mDatabasehelper.openDataBase();
		MessagesBean messagesBean = mDatabasehelper.getLastMessageId();
		// The database is open only around this read and is closed before any network work starts.
		mDatabasehelper.close();
		getMessages(messagesBean);
	}

	private void getMessages(MessagesBean messagesBean) {
		SharedPreferences pref = mContext.getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		// A missing Token is sent as an empty string, while a missing UserID is sent as null.
		mPropertyInfo.setValue(pref.getString("UserID", null));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("LastMessageID");
		mPropertyInfo.setValue(messagesBean.getId());
		mPropertyInfo.setType(Integer.class);
		mPropertyInfosList.add(mPropertyInfo);

		new SOAPcallrequestUpsync(mContext, "", "GetMessages",
				mPropertyInfosList, "GetMessages");

		// The task below sends the GetMessages request instead of Authenticate
		SOAP_ACTION = "http://soap-service.example/GetMessages";
		// These must be set before execute, because doInBackground reads METHOD_NAME and
		// SOAP_ACTION from the receiver's fields.
		METHOD_NAME = "GetMessages";

		GolferApiTask golferApiTask = new GolferApiTask();
		golferApiTask.execute();

	}

	public class GolferApiTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result;
			// Any failure, including a reply that is not a SoapPrimitive and so fails the cast,
			// makes the result the string "Error".
			try {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				for (int i = 0; i < mPropertyInfosList.size(); i++) {
					request.addProperty(mPropertyInfosList.get(i));
				}

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.address(URL));
				androidHttpTransport.call(SOAP_ACTION, envelope);
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				result = response.toString();

			} catch (Exception e) {
				e.printStackTrace();
				result = "Error";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("api", result);
			List<MessagesBean> mMessagesBeans = new ArrayList<MessagesBean>();
			try {
				// This runs on the main thread, and an "Error" or non-JSON result throws here, so
				// it is logged and nothing is inserted.
				JSONObject mJsonObject = new JSONObject(result);
				if (mJsonObject.has("Messages")) {
					JSONArray mJsonArray = mJsonObject.getJSONArray("Messages");
					for (int i = 0; i < mJsonArray.length(); i++) {
						JSONObject mMessageObj = mJsonArray.getJSONObject(i);
						MessagesBean messagesBean = new MessagesBean();
						// Null fields fall back to defaults; for example,
						// {"MessageID":null,"Sender":5} gives id 0 and sender 5, with null text
						// and date.
						messagesBean
								.setId(mMessageObj.isNull("MessageID") ? 0
										: mMessageObj.getInt("MessageID"));
						messagesBean
								.setSender(mMessageObj.isNull("Sender") ? 0
										: mMessageObj.getInt("Sender"));
						messagesBean
								.setText(mMessageObj.isNull("Text") ? null
										: mMessageObj.getString("Text"));
						messagesBean
								.setDate(mMessageObj.isNull("DsteTime") ? null
										: MailActivity
												.strDateToUnixTimestamp(mMessageObj
														.getString("DsteTime")));
						// Each fetched message is stored as unread.
						messagesBean.setReadflag(0);
						mMessagesBeans.add(messagesBean);
					}
					// The database is opened only if at least one message was parsed.
					if (mMessagesBeans.size() > 0) {
						mDatabasehelper.openDataBase();
						for (MessagesBean mBean : mMessagesBeans) {
							mDatabasehelper.insertMessage(mBean);
						}
						mDatabasehelper.close();
					}
				}
			} catch (JSONException e) {
				Log.e("TAG", "No result found " + e);
			}
			// This runs whether or not parsing succeeded, and its failures are only printed.
			try {
				mDatabasehelper.openDataBase();
				mDatabasehelper.getMessageCounter();
				mDatabasehelper.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
