package com.dalnelin.driver;

/**
 * Receives a response line by line, as it is read.
 */
public interface LineCallback {

	public void onLine(String line);

}
