/*
 * Sends one event to a server. The constructor reads the server address from the manifest once,
 * fireInTheHole starts the task, and doInBackground POSTs the JSON and returns the HTTP status. An
 * AsyncTask runs only once, so each event needs a new AsyncTaskEvent.
 */
package com.aldatia.niceplayevent;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs one event's JSON to the event server off the UI thread. The server's address is the
 * manifest meta-data "EventServerURL".
 */
public class AsyncTaskEvent extends AsyncTask<String, Void, Integer> {
    private static final String TAG = "AsyncTaskEvent";
    private final String serverUrl;

    public AsyncTaskEvent(Activity activity) {
        String url = null;
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and the address then stays
            // null.
            url = info.metaData == null ? null : info.metaData.getString("EventServerURL");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        // A null address is kept as it is; doInBackground then fails in new URL and returns -1.
        serverUrl = url;
    }

    public void fireInTheHole(String json) {
        // execute throws IllegalStateException if this task has already run.
        execute(json);
    }

    @Override
    protected Integer doInBackground(String... json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // Only the first string is sent; any others passed to execute are ignored.
                out.write(json[0].getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode waits for the reply. Any status, error statuses included, is
            // returned as it is, while a network failure or a 10-second timeout gives -1.
            int code = connection.getResponseCode();
            connection.disconnect();
            Log.d(TAG, "event sent: " + code);
            return code;
        } catch (Exception e) {
            Log.e(TAG, "event not sent: " + e);
            return -1;
        }
    }
}
