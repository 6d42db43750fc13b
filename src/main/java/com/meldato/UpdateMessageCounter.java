/*
 * Downloads the user's new messages from a SOAP web service and stores them in the local database.
 * Constructing an instance starts the whole process at once. It reads the id of the last stored
 * message, then builds AuthKey, UserID and LastMessageID parameters into a shared list.
 * GolferApiTask then sends those parameters to the GetMessages operation off the UI thread. The
 * JSON reply is turned into MessagesBean rows, inserted as unread, and the database's message
 * counter is queried afterwards. The helper created in callApiToGetMessages is kept in a field and
 * reopened by the task when the reply arrives.
 */
package com.meldato;

import android.content.Context;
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

public class UpdateMessageCounter {
    Context mContext = null;
    private Databasehelper mDatabasehelper;
   private String NAMESPACE = "http://webservice.example/";
  private String URL = "http://webservice.example/DMGoWS.asmx";
   /**
    * Starts as the Authenticate action. getMessages switches this and METHOD_NAME to GetMessages
    * before the task that reads them is started.
    */
   private String SOAP_ACTION = "http://webservice.example/Authenticate";
    private String METHOD_NAME = "Authenticate";
    /**
     * Shared between getMessages, which fills it, and doInBackground, which copies every entry
     * into the request.
     */
    List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
    public UpdateMessageCounter(Context context) {
        mContext = context;
        // The network request is started from the constructor itself, so creating the object is
        // enough to sync messages.
        callApiToGetMessages();
    }

    public void callApiToGetMessages() {
        mDatabasehelper = new Databasehelper(mContext);
        mDatabasehelper.openDataBase();
        // The database is opened only for this read and closed again; the task reopens the same
        // helper later.
        MessagesBean messagesBean= mDatabasehelper.getLastMessageId();
        mDatabasehelper.close();
        getMessages(messagesBean);

    }

    private void getMessages(MessagesBean messagesBean) {
        SharedPreferences pref = mContext.getSharedPreferences("pref", 0);
        PropertyInfo mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("AuthKey");
        // A missing token is sent as an empty string, while a missing UserID is sent as null.
        mPropertyInfo.setValue(pref.getString("Token",""));
        mPropertyInfo.setType(String.class);
        mPropertyInfosList.add(mPropertyInfo);

        PropertyInfo mPropertyInfo1 = new PropertyInfo();
        mPropertyInfo1.setName("UserID");
        mPropertyInfo1.setValue(pref.getString("UserID",null));
        mPropertyInfo1.setType(String.class);
        mPropertyInfosList.add(mPropertyInfo1);

        PropertyInfo mPropertyInfo2 = new PropertyInfo();
        mPropertyInfo2.setName("LastMessageID");
        // Sending the newest stored id lets the request ask only for messages after it.
        mPropertyInfo2.setValue(messagesBean.getId());
        mPropertyInfo2.setType(Integer.class);
        mPropertyInfosList.add(mPropertyInfo2);

        // The same parameter list and GetMessages method name are also handed to
        // SOAPcallrequestUpsync.
        new SOAPcallrequestUpsync (mContext, "", "GetMessages", mPropertyInfosList, "GetMessages");
         // These must be set before execute below, because doInBackground reads both fields on the
         // worker thread.
         SOAP_ACTION = "http://webservice.example/GetMessages";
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
        protected String doInBackground(Void... arg0) {

            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                for(int i=0;i<mPropertyInfosList.size();i++)
                {
                    request.addProperty(mPropertyInfosList.get(i));
                }
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);

                // Marks the envelope for ksoap2's .NET-style serialization, which is what the
                // .asmx endpoint expects.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.address(URL));
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // Any failure here, including a reply that is not a SoapPrimitive, falls into the
                // catch below.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                return response.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // "Error" is not valid JSON, so onPostExecute's parse throws JSONException and
                // nothing is inserted. The counter step still runs afterwards.
                return "Error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("api", result);

            List<MessagesBean> mMessagesBeans=new ArrayList<MessagesBean>();
            try{
                JSONObject mJsonObject=new JSONObject(result);
                // A reply without a "Messages" key leaves the list empty and skips all inserts.
                if(mJsonObject.has("Messages")){
                    JSONArray mJsonArray=mJsonObject.getJSONArray("Messages");
                    for(int i=0; i<mJsonArray.length(); i++){
                        JSONObject mMessageObj=mJsonArray.getJSONObject(i);
                        MessagesBean messagesBean=new MessagesBean();
                        // JSON nulls become 0 for numeric ids and null for text. For example,
                        // {"MessageID":null,"Sender":7} gives id 0 and sender 7.
                        messagesBean.setId(mMessageObj.isNull("MessageID")?0:mMessageObj.getInt("MessageID"));
                        messagesBean.setSender(mMessageObj.isNull("Sender")?0:mMessageObj.getInt("Sender"));
                        messagesBean.setText(mMessageObj.isNull("Text")?null:mMessageObj.getString("Text"));

                        // The key is read as "DsteTime". A non-null value is converted by
                        // MailActivity.strDateToUnixTimestamp before it is stored.
                        messagesBean.setDate(mMessageObj.isNull("DsteTime")?null:MailActivity.strDateToUnixTimestamp(mMessageObj.getString("DsteTime")));
                        // Every downloaded message is inserted as unread.
                        messagesBean.setReadflag(0);

                        mMessagesBeans.add(messagesBean);
                    }
                    // The database is opened only when there is at least one message to insert.
                    if(mMessagesBeans.size()>0){
                        mDatabasehelper.openDataBase();
                        for(MessagesBean messagesBean:mMessagesBeans){
                            mDatabasehelper.insertMessage(messagesBean);
                        }
                        mDatabasehelper.close();
                    }
                }
            }
            catch (JSONException e){
                Log.e("TAG", "No result found " + e);
            }
            // Runs whether or not parsing succeeded. The value returned by getMessageCounter is
            // not used here.
            try{
                mDatabasehelper.openDataBase();
                mDatabasehelper.getMessageCounter();
                mDatabasehelper.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

}
