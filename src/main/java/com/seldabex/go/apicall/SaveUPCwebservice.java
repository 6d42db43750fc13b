package com.seldabex.go.apicall;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.meldato.AddCustomFoodActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class SaveUPCwebservice {

	private String url = "http://api.scanner.example/webservice/save_scanned_food_ws.php";
	private List<NameValuePair> nameValuePairs = null;
	private String identifire = null;
	private Context mContext;

	/************************************************************************************
	 * Constructor: takes the parameters given from the caller class and runs
	 * the Async Task that sends the request to the server.
	 **/
	public SaveUPCwebservice(Context c, String identifire,
			List<NameValuePair> HttpParam) {
		this.mContext = c;
		this.nameValuePairs = HttpParam;
		this.identifire = identifire;

		// Instantiate the Async Task inner class.
		AyncApiTask mApiTask = new AyncApiTask();
		// The fields above must be assigned before this call, because the background task reads
		// nameValuePairs and identifire.
		mApiTask.execute();
	}

	/************************************************************************************
	 * Inner class that sends the request to the server in the background and
	 * hands the result back to the calling activity. Note: This class must be
	 * non-static class.
	 * ***********************************************************************************/
	public class AyncApiTask extends AsyncTask<Void, Void, String> {

		private HttpResponse response = null;
		private HttpClient client = null;
		private HttpPost post = null;
		private int resCode;
		private String resText;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			client = new DefaultHttpClient();
			post = new HttpPost(com.meldato.Constant.address(url));

			try {

				// Form parameters are URL-encoded as UTF-8.
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				// Making HTTP request
				response = client.execute(post);

				// Get http Code
				resCode = response.getStatusLine().getStatusCode();

				// Get Http Reason Text
				resText = response.getStatusLine().getReasonPhrase();

				Log.e("status line", response.getStatusLine().toString());
				Log.e("responce code", response.getStatusLine().getStatusCode()
						+ "");
				Log.e("responce text", response.getStatusLine()
						.getReasonPhrase() + "");
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				StringBuilder sb = new StringBuilder();

				String line = "";
				// readLine strips line breaks, so a multi-line body is joined with no separators.
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				Log.e("resp", sb.toString());
				return sb.toString();

			} catch (Exception e) {
				Log.e("Task Error", "" + e);
				e.printStackTrace();
				// Any failure returns "error". If no response arrived, resCode stays 0 and resText
				// stays null.
				return "error";
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The result is delivered only when the context is an AddCustomFoodActivity; otherwise
			// it is dropped.
			if (mContext instanceof AddCustomFoodActivity) {
				// identifire must be non-null here. Both known identifiers reach the same
				// callback, and any other value is ignored.
				if (identifire.equals("SaveUPC")) {
					((AddCustomFoodActivity) mContext).getSaveUPCResponce(
							result, resCode, resText);
				} else if (identifire.equals("SaveUPC_food")) {
					((AddCustomFoodActivity) mContext).getSaveUPCResponce(
							result, resCode, resText);
				}
			}
		}
	}
}
