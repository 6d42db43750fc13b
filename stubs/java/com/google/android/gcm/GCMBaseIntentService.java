// Replacement for the GCM helper library's GCMBaseIntentService: dispatches GCM intents to the callbacks this app overrides. Not the original library.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * An IntentService that reads a GCM intent: a REGISTRATION intent goes to
 * onRegistered, onUnregistered or onError; a RECEIVE intent goes to
 * onDeletedMessages or onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				onRegistered(this, registrationId);
			} else if (unregistered != null) {
				onUnregistered(this, unregistered);
			} else if (error != null) {
				onError(this, error);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				int total = 0;
				String text = intent.getStringExtra("total_deleted");
				if (text != null) {
					try {
						total = Integer.parseInt(text.trim());
					} catch (NumberFormatException e) {
						total = 0;
					}
				} else {
					total = intent.getIntExtra("total_deleted", 0);
				}
				onDeletedMessages(this, total);
			} else {
				onMessage(this, intent);
			}
		}
	}
}
