// Replacement for Google Play services' GoogleCloudMessaging: a plain stand-in; registers without any network. Not the original library.
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;

public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/** A new registration id (the app keeps it itself). */
	public String register(String... senderIds) throws IOException {
		return "stub-" + UUID.randomUUID();
	}
}
