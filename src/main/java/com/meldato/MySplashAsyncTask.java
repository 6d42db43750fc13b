/*
 * Downloads one file over HTTP on a background thread and saves it as splash.jpg in a hidden
 * directory on external storage. A partial wake lock keeps the CPU running for the whole transfer.
 * The URL comes from the first argument passed to execute, run through Constant.address. Any
 * failure ends the task quietly with a null result.
 */
package com.meldato;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MySplashAsyncTask extends AsyncTask<String, Void, Void> {

	Context context;
	File filePath;
	String urlPath = "";

	public MySplashAsyncTask(Context context, String urlPath) {
		this.context = context;
		this.urlPath = urlPath;
		// Resolved once at construction from the external storage root, so every run writes into
		// the same directory.
		filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.seldaBex");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Void doInBackground(String... sUrl) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		// Acquired before the try so that the finally block releases it on every path, including
		// cancellation and exceptions.
		wakeLock.acquire();

		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;

		try {
			// Only sUrl[0] is read; if execute gets no arguments, the index exception is absorbed
			// by the catch below.
			URL url = new URL(Constant.address(sUrl[0]));
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// a non-200 response is only reported, the body is still saved
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {

				String errorStr = "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
				System.out.println("Error " + errorStr);
			}

			// might be -1: server did not report the length
			int fileLength = connection.getContentLength();

			// download the file
			input = connection.getInputStream();
			// Opening the stream replaces any earlier splash.jpg, so a download that is cancelled
			// or fails partway leaves a partial file.
			output = new FileOutputStream(new File(filePath, "splash.jpg"));

			byte data[] = new byte[4096];
			long total = 0;
			int count;
			// Copies in chunks of up to 4096 bytes; total adds up the bytes written, so three full
			// reads make 12288.
			while ((count = input.read(data)) != -1) {
				// stop if the task was cancelled
				if (isCancelled()) {

					// Returning here still runs the finally block, which closes the streams and
					// releases the wake lock.
					return null;
				}

				total += count;
				output.write(data, 0, count);
			}
		} catch (Exception e) {

		} finally {
			try {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				// This still runs if closing a stream threw, because that IOException is caught
				// just above.
				if (connection != null)
					connection.disconnect();
			} finally {
				wakeLock.release();
			}
		}
		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

}
