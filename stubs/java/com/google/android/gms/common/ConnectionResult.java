// Replacement for Google Play services' ConnectionResult: only the constant this app uses. Not the original library.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
