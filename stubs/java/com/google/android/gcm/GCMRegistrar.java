// Replacement for the GCM helper library's GCMRegistrar: only the member this app calls. Not the original library.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	/** Preferences file and key of the "registered on the app's server" flag. */
	public static final String PREFERENCES = "gcm_registrar";
	public static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Whether the app has marked its registration as known to its server (false by default). */
	public static boolean isRegisteredOnServer(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
				.getBoolean(PROPERTY_ON_SERVER, false);
	}
}
