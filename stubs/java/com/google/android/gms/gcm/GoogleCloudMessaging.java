// Replacement for Google Play services' GoogleCloudMessaging: only the members this app calls; registers without any network. Not the original library.
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class GoogleCloudMessaging {

	/** Preferences file and key where the registration id of this install is kept. */
	public static final String PREFERENCES = "gcm_stub";
	public static final String PROPERTY_REG_ID = "registration_id";

	private Context context;

	private GoogleCloudMessaging(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** The registration id of this install: made on the first call, the same on every later one. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		synchronized (GoogleCloudMessaging.class) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			String id = pref.getString(PROPERTY_REG_ID, null);
			if (id == null) {
				id = "stub-" + UUID.randomUUID().toString();
				pref.edit().putString(PROPERTY_REG_ID, id).commit();
			}
			return id;
		}
	}
}
