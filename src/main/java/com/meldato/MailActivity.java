/*
 * Shows a two-person message thread kept in a local database and keeps it in step with a SOAP
 * server. On resume, and on every pull-to-refresh, the newest stored message's date (or its id) is
 * sent as LastMessageID, and getMessageResult stores the returned messages and redraws the list.
 * Sending posts the trimmed text with the stored token and user id; sendMessageResult stores the
 * reply's MessageID and DateTime together with the text kept in mEnterMessage, then redraws.
 * addMessages rebuilds the whole container from the database each time, with a show-more row on
 * top and a date header before the first message of each calendar day.
 */
package com.meldato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.util.Databasehelper;
import com.seldabex.go.util.MessagesBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/***
 * This class handles all the messages received ,sent and sending data to hte server
 * **/

@SuppressLint("SimpleDateFormat")
public class MailActivity extends ContainerActivity {

	private ViewGroup mContainerView;
	private Databasehelper mDatabasehelper;
	private Context mContext;
	private Button mBackButton;
	private EditText editTextSendMsg;
	private Button buttonSend;
	/**
	 * Text most recently passed to sendMessage, kept so sendMessageResult can store it, since that
	 * method reads only MessageID and DateTime from the reply.
	 */
	private String mEnterMessage;
	/**
	 * Day keys in dd-MM-yyyy form that already have a header in the current rebuild; addMessages
	 * clears it first so each day gets exactly one header.
	 */
	private ArrayList<String> dateCheckerlist = new ArrayList<String>();
	/**
	 * Row limit passed to getAllMessages: starts at 10, grows by 10 per show-more click and is not
	 * reset while this activity lives, so later refreshes keep the larger window.
	 */
	private int limitCounter = 10;
	ScrollView mScrollView;
	PullToRefreshScrollView mPullRefreshScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constant.setPackageName(getPackageName());
		LayoutInflater inflater = getLayoutInflater();
		// Inflates into containerLayout, inherited from ContainerActivity, rather than calling
		// setContentView.
		inflater.inflate(R.layout.activity_message, containerLayout);
		mContext = this;
		// Must run here, because onResume follows onCreate and callApiToGetMessages needs the
		// mDatabasehelper created in initialize.
		initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		callApiToGetMessages();
	}

	/**
	 * Any exception from opening the database, reading the last message or building the request is
	 * printed and swallowed, so no request is sent in that case.
	 */
	public void callApiToGetMessages() {
		try {
			mDatabasehelper.openDataBase();
			MessagesBean messagesBean = mDatabasehelper.getLastMessageId(); // last
																			// message
																			// id
			getMessages(messagesBean); // pass the latest message id to the
										// server

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initialize() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView1);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						callApiToGetMessages();
					}
				});
		// The inner ScrollView is the one sendScroll moves to the bottom.
		mScrollView = mPullRefreshScrollView.getRefreshableView();

		mDatabasehelper = new Databasehelper(mContext);
		mBackButton = (Button) findViewById(R.id.buttonBack);
		mBackButton.setOnClickListener(mClickListener);
		mContainerView = (ViewGroup) findViewById(R.id.message_container);
		editTextSendMsg = (EditText) findViewById(R.id.editTextSendMsg);
		buttonSend = (Button) findViewById(R.id.buttonSend);
		buttonSend.setOnClickListener(new View.OnClickListener() { // on click send
																	// the message
																	// to the
																	// server

					@Override
					public void onClick(View v) {
						// Whitespace-only input shows a toast and sends nothing; otherwise the
						// keyboard is hidden and the trimmed text is sent.
						if (editTextSendMsg.getText().toString().trim().length() > 0) { // closing
																						// the
																						// keyboard
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									editTextSendMsg.getWindowToken(), 0);

							sendMessage(editTextSendMsg.getText().toString()
									.trim());
						} else {
							Toast.makeText(MailActivity.this,
									"Message must not blank",
									Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	/******** For converting the unix date formate into readable format ******/
	@SuppressLint("SimpleDateFormat")
	private String getTimeStamp(long unixDateFormate) throws ParseException {
		Calendar mCalendar = Calendar.getInstance();
		// The argument is in seconds, so it is multiplied by 1000 for Date; 86400 becomes one day
		// after the epoch.
		Date mDate = new Date(unixDateFormate * 1000);
		SimpleDateFormat mCompareDateFOrmater = new SimpleDateFormat(
				"dd-MM-yyyy");

		String sysDate = mCompareDateFOrmater.format(mCalendar.getTime());
		String SerDate = mCompareDateFOrmater.format(mDate);

		// Formatting and then reparsing both values as dd-MM-yyyy drops the time of day, so the
		// compare below is equal only for the same calendar day in the default time zone.
		Date date1 = mCompareDateFOrmater.parse(sysDate);
		Date date2 = mCompareDateFOrmater.parse(SerDate);

		// The month is spelled out and the pattern keeps a trailing space; a message from the
		// current day gets "Today " put in front of that text.
		SimpleDateFormat mDesiredDateFormat = new SimpleDateFormat(
				"dd-MMMM-yyyy ");
		String timestamp = mDesiredDateFormat.format(mDate);

		if (date1.compareTo(date2) == 0) {
			timestamp = "Today " + timestamp;
		}
		return timestamp;
	}

	/******** Sendes the message to the server ******/

	private void sendMessage(String message) {
		mEnterMessage = message;
		SharedPreferences pref = MailActivity.this.getSharedPreferences("pref",
				MODE_PRIVATE);
		// Three string parameters are sent: AuthKey from the "Token" preference (default empty),
		// UserID (default null) and MessageText.
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();

		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("UserID");
		mPropertyInfo1.setValue(pref.getString("UserID", null));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);

		PropertyInfo mPropertyInfo2 = new PropertyInfo();
		mPropertyInfo2.setName("MessageText");
		mPropertyInfo2.setValue(message);
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		// Constructing SOAPcallrequest with a progress text, a method label and the parameter list
		// starts the request; nothing here waits for the reply.
		new SOAPcallrequest(MailActivity.this, "Sending message...",
				"sendMessage", mPropertyInfosList, "SendMessage"); /*
																	 * Connection
																	 * with the
																	 * server
																	 * to send
																	 * data
																	 */
	}

	/******** On result of the message sent ******/

	public void sendMessageResult(String result) {
		Log.i("Message sent", "result :" + result);
		try {
			// The reply is parsed as a JSON array and only its first object is read; malformed
			// text or an empty array raises JSONException, which is printed and changes nothing.
			JSONObject mJsonObject = new JSONArray(result).getJSONObject(0);

			if (mJsonObject
					.has("MessageID")) { /* if above parameter found */

				SharedPreferences pref = MailActivity.this
						.getSharedPreferences("pref", MODE_PRIVATE);
				try {

					Log.e("Date", "Date: "
							+ mJsonObject.getString(
									"DateTime"));

					String DateTime = mJsonObject.getString("DateTime");

					// The sender is set to this user's own UserID, so setMessageInList draws the
					// row as sent; DateTime in MM/dd/yyyy HH:mm:ss form is stored as a seconds
					// string.
					MessagesBean messagesBean = new MessagesBean(
							mJsonObject.getInt("MessageID"), Integer.valueOf(pref
									.getString("UserID", "0")), 1,
							mEnterMessage, strDateToUnixTimestamp(DateTime));

					Log.e("Date", "Date: "
							+ mJsonObject.getString(
									"DateTime"));

					// The database is closed again before addMessages, which opens it itself.
					mDatabasehelper.openDataBase();
					mDatabasehelper.insertMessage(messagesBean); // insert
																	/* sent message in the dabase */
					mDatabasehelper.close();
					editTextSendMsg.setText("");
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							editTextSendMsg.getWindowToken(), 0); // closing
																	// the
																	// keyboard
					addMessages();
					sendScroll(); // scroll to the last message
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mContext, "Error Msg", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/******** Getting the messages from the server with last message parameter ******/

	private void getMessages(MessagesBean messagesBean) {
		SharedPreferences pref = MailActivity.this.getSharedPreferences("pref",
				MODE_PRIVATE);
		List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
		PropertyInfo mPropertyInfo = new PropertyInfo();

		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		PropertyInfo mPropertyInfo1 = new PropertyInfo();
		mPropertyInfo1.setName("UserID");
		mPropertyInfo1.setValue(pref.getString("UserID", null));
		mPropertyInfo1.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo1);
		// Stays "0" when the newest stored date is "0"; otherwise the seconds value is turned back
		// into MM/dd/yyyy HH:mm:ss in local time, so "86400" becomes one day after the epoch.
		String DateStringPass = "0";
		try {
			if (!messagesBean.getDate().equalsIgnoreCase("0")) {
				DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				DateStringPass = df.format(Long.valueOf(messagesBean.getDate())* 1000L);
				Log.e("log_tag",
						"Date: "
								+ DateStringPass);
	
			}
		} catch (Exception e) {
			// Any failure while reading or formatting the date, such as a null or non-numeric
			// value, sends the message id instead.
			DateStringPass = messagesBean.getId() + "";

		}
		PropertyInfo mPropertyInfo2 = new PropertyInfo();

		mPropertyInfo2.setName("LastMessageID"); /* Latest message parameter */
		mPropertyInfo2.setValue(DateStringPass);
		mPropertyInfo2.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo2);

		new SOAPcallrequest(MailActivity.this, "Getting all messages...",
				"getMessage", mPropertyInfosList, "GetMessages");
	}

	/******** Getting the messages from the server and saving in to the database ******/

	public void getMessageResult(String result) {
		Log.e("api", result);
		List<MessagesBean> mMessagesBeans = new ArrayList<MessagesBean>();
		try {
			// Runs before parsing, so the pull-to-refresh spinner stops even if the reply is not
			// valid JSON.
			mPullRefreshScrollView.onRefreshComplete();
			JSONObject mJsonObject = new JSONObject(result);

			// Without a Messages key nothing is stored, but the list is still redrawn below.
			if (mJsonObject.has("Messages")) {
				JSONArray mJsonArray = mJsonObject.getJSONArray("Messages");
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject mMessageObj = mJsonArray.getJSONObject(i);
					MessagesBean messagesBean = new MessagesBean();
					// Null fields fall back to id 0, sender 0 and null text; the date is read from
					// the "DsteTime" key and converted to a seconds string, or left null.
					messagesBean
							.setId(mMessageObj.isNull("MessageID") ? 0
									: mMessageObj.getInt("MessageID"));
					messagesBean.setSender(mMessageObj.isNull("Sender") ? 0
							: mMessageObj.getInt("Sender"));
					messagesBean.setText(mMessageObj.isNull("Text") ? null
							: mMessageObj.getString("Text"));
					messagesBean
							.setDate(mMessageObj.isNull("DsteTime") ? null
									: strDateToUnixTimestamp(mMessageObj.getString("DsteTime")));
					// Every fetched message is stored with read flag 0.
					messagesBean.setReadflag(0);
					mMessagesBeans.add(messagesBean);
				}
				// The database is opened only when at least one message was parsed.
				if (mMessagesBeans.size() > 0) {
					mDatabasehelper.openDataBase();
					for (MessagesBean mBean : mMessagesBeans) {
						mDatabasehelper.insertMessage(mBean);
					}
					mDatabasehelper.close();

				}

			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Runs even after a JSON error, so the list always reflects what is stored.
		addMessages();
	}

	/******** adding messages from the database in to the view ******/

	private void addMessages() {
		// Clearing the day keys and all views first keeps a rebuild from duplicating headers or
		// rows; the show-more row is added first so it sits on top.
		dateCheckerlist.clear();
		mContainerView.removeAllViews();
		addshowMoreView();
		mDatabasehelper.openDataBase();
		List<MessagesBean> messagesBeans = mDatabasehelper
				.getAllMessages(limitCounter); // setting the limit as 10 or
												// more (when click on show more
												// button)
		for (MessagesBean mBean : messagesBeans) {
			setMessageInList(mBean);
		}
		mDatabasehelper.close();
		// After a show-more click the limit is above 10, so the view is not forced to the bottom
		// and stays near the older messages just loaded.
		if (limitCounter == 10) {
			sendScroll(); // scroll at the last message
		}
	}

	/******** scroll at the end of the screen or last message ******/

	private void sendScroll() {
		// The Handler is created on the calling UI thread, so the posted scroll runs there, as
		// view changes must.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The 100 ms pause lets newly added rows lay out before fullScroll measures
					// the content.
					Thread.sleep(100); // to get the complete view of the
										// message before scrolling
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
		});
		thread.start();
	}

	/*****
	 * adding the show more view; a click on it loads 10 more messages
	 * from the database
	 ***/

	private void addshowMoreView() {
		ViewGroup datestamp = (ViewGroup) LayoutInflater.from(mContext)
				.inflate(R.layout.show_more_messages, mContainerView, false);
		((TextView) datestamp.findViewById(R.id.textviewShowMore))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each click widens the window and rebuilds it; 10 becomes 20, then 30.
						limitCounter = limitCounter + 10;
						addMessages();

					}
				});
		mContainerView.addView(datestamp);
	}

	/**** Setting message in the scroll view and finction for givig time stamp to the messages***/

	private void setMessageInList(MessagesBean messagesBean) {
		Calendar mCalendar = Calendar.getInstance();
		// Stored dates are seconds, so they are multiplied by 1000 for Date.
		Date mDate = new Date(Long.valueOf(messagesBean.getDate()) * 1000L);
		SimpleDateFormat mCompareDateFOrmater = new SimpleDateFormat(
				"dd-MM-yyyy");
		// A header is added only the first time a day appears in this rebuild; its key is recorded
		// only after the header was built without an exception.
		if (!dateCheckerlist.contains(mCompareDateFOrmater.format(mDate))) {
			try {
				adddateStamp(getTimeStamp(Long.valueOf(messagesBean.getDate())));
				dateCheckerlist.add(mCompareDateFOrmater.format(mDate));

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		SharedPreferences pref = MailActivity.this.getSharedPreferences("pref",
				MODE_PRIVATE);
		// Rows whose sender equals the stored UserID (default "0") are drawn as sent, all others
		// as received; the Integer is unboxed for the compare.
		if (messagesBean.getSender() == Integer.valueOf(pref.getString("UserID",
				"0"))) { /*
						 * if sender id match with userid of user then it will be
						 * sent message
						 */
			addMsgSent(messagesBean.getText());
		} else { /* this message is from the another person */
			addMsgRecieved(messagesBean.getText());
		}
	}

	/******** Time stamp of the message sent or received ******/

	private void adddateStamp(String date) {
		ViewGroup datestamp = (ViewGroup) LayoutInflater.from(mContext)
				.inflate(R.layout.custom_date_view, mContainerView, false);
		((TextView) datestamp.findViewById(R.id.date)).setText(date);
		mContainerView.addView(datestamp);
	}

	private void addMsgSent(String msg) {
		ViewGroup datestamp = (ViewGroup) LayoutInflater.from(mContext)
				.inflate(R.layout.custom_message_sent_view, mContainerView,
						false);
		((TextView) datestamp.findViewById(R.id.msg_sent)).setText(msg);
		mContainerView.addView(datestamp);
	}

	private void addMsgRecieved(String msg) {
		ViewGroup datestamp = (ViewGroup) LayoutInflater.from(mContext)
				.inflate(R.layout.custom_message_recieved_view, mContainerView,
						false);
		((TextView) datestamp.findViewById(R.id.msg_recieved)).setText(msg);
		mContainerView.addView(datestamp);
	}

	/**
	 * Parses MM/dd/yyyy HH:mm:ss in the default time zone and returns whole seconds since the
	 * epoch as a string; in UTC, a time exactly one day after the epoch gives "86400".
	 */
	static String strDateToUnixTimestamp(String dt) {

		Date date = null;
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		try {
			date = formatter.parse(dt);

		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		long unixtime = date.getTime() / 1000;
		return String.valueOf(unixtime);
	}

	/**
	 * Returns today's date as dd-MM-yyyy; the parse and reformat round trip leaves the text
	 * unchanged.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getCurrentTime() throws ParseException {
		Calendar mCalendar = Calendar.getInstance();
		SimpleDateFormat mCompareDateFOrmater = new SimpleDateFormat(
				"dd-MM-yyyy");

		String sysDate = mCompareDateFOrmater.format(mCalendar.getTime());

		Date date1 = mCompareDateFOrmater.parse(sysDate);

		String timestamp = mCompareDateFOrmater.format(date1);
		return timestamp;
	}

	/**
	 * Reacts only to the back button; clicks on any other view are ignored.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.buttonBack) {
				// Sets the inherited IS_NEW_ACTIVITY flag before this screen closes.
				IS_NEW_ACTIVITY = true;
				finish();
			}
		}
	};
}
