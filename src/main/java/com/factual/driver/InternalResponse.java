/*
 * Reads an HTTP response body line by line into one string, handing each line to an optional
 * callback, and keeps it with the status code; the string constructor fixes the status at 200.
 */
package com.factual.driver;

import com.google.api.client.http.HttpResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class InternalResponse {
	
	private String content = null;
	private final int statusCode;
	
	public InternalResponse(HttpResponse response, LineCallback cb) throws IOException {
		
		BufferedReader br = new BufferedReader(new InputStreamReader(response.getContent()));

		StringBuffer sb = new StringBuffer();
		
		for (String line; (line = br.readLine()) != null;) {
			if (cb != null) cb.onLine(line);
			// Line breaks are dropped: lines are joined with no separator.
			sb.append(line);
		}
		
		content = sb.toString();
		
		statusCode = response.getStatusCode();
		
	}
	
	public InternalResponse(String content) {
		this.content = content;
		this.statusCode = 200;
	}
	
	public String getContent() {
		return this.content;
	}
	
	public int getStatusCode() {
		return this.statusCode;
	}

}
