/*
 * Runs each GET on a new thread, reads the whole body as UTF-8 and passes it to the script through
 * PlatformInterfaceManager. init keeps nothing, so DoGetRequest works without it.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** GET requests for the script, run off the UI thread; the answer goes to the script's OnGetRequest. */
public class DoNetRequest {
	private static final String TAG = "DoNetRequest";

	public static void init(Activity activity) {
		// Nothing to keep: this helper needs no context.
	}

	public static void DoGetRequest(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = "";
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					try (InputStream in = connection.getInputStream()) {
						// getInputStream throws on HTTP errors and on network failure, so a failed
						// request still calls OnGetRequest, with an empty string.
						answer = new String(Unity3DHelper.readAll(in), "UTF-8");
					}
				} catch (Exception e) {
					Log.e(TAG, "GET " + url + ": " + e);
				}
				// Called from the worker thread, not the UI thread; each request calls back once,
				// in the order requests finish.
				PlatformInterfaceManager.Instance().CallScriptFunc("OnGetRequest", answer);
			}
		}).start();
	}
}
