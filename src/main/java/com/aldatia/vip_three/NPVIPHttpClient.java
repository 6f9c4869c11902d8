/*
 * Sends commands to a server as JSON POSTs. Each public method builds a request object, and post
 * adds the command name, reads the address from the manifest and runs the exchange on a new
 * thread. The reply must be JSON with an integer Code, and the result returns on the UI thread to
 * the listener set last. Requests can overlap and their answers can arrive in any order, told
 * apart by the command number.
 */
package com.aldatia.vip_three;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends VIP commands to the VIP server off the UI thread and hands each answer's Code, Message
 * and whole body to the listener on the UI thread. The server's address is the manifest
 * meta-data "VIPServerURL".
 */
public class NPVIPHttpClient {
    private static final String TAG = "NPVIPHttpClient";
    private final Activity mAct;
    /**
     * Read on the UI thread when an answer arrives, so the listener set at that moment gets it; if
     * it is null, the answer is dropped.
     */
    private OnVIPHttpListener listener;

    public interface OnVIPHttpListener {
        /**
         * Code is -1 and Message holds the exception text when sending, reading or parsing failed;
         * jsonData is the raw body, or "" if none was read.
         */
        void onEvent(int Code, String Message, String jsonData, int type);
    }

    public NPVIPHttpClient(Activity act) {
        mAct = act;
    }

    public void setVIPHttpListener(OnVIPHttpListener onVIPHttpListener) {
        listener = onVIPHttpListener;
    }

    public void vipHttpConnection(Activity act, NPVIPCommandType command, String uid, String appId,
                                  String phone, String code, String bindType) {
        try {
            // Each field is put even when its value is null, and JSONObject.put with null drops
            // the key, so a null phone is left out of the request.
            post(command, new JSONObject().put("UID", uid).put("AppID", appId).put("Phone", phone)
                    .put("Code", code).put("BindType", bindType));
        } catch (Exception e) {
            // An exception here, including a failed manifest lookup in post, is only logged, and
            // the listener is never called.
            Log.e(TAG, e.toString());
        }
    }

    public void queryVIPDialogData(String appId) {
        try {
            post(NPVIPCommandType.GameToolsGameBindVIP, new JSONObject().put("AppID", appId));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public void phoneAccountInfoQuesAdd(String appId, String uid, String nickname, int gender,
                                        String birthday, int ageID, String email) {
        try {
            post(NPVIPCommandType.PhoneAccountInfoQuesAdd, new JSONObject().put("AppID", appId).put("UID", uid)
                    .put("Nickname", nickname).put("Gender", gender).put("Birthday", birthday)
                    .put("AgeID", ageID).put("Email", email));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void post(final NPVIPCommandType command, final JSONObject request) throws Exception {
        // The enum name is sent, for example "CheckBinded"; the number is not.
        request.put("Command", command.name());
        // The address is resolved on the caller's thread before the worker starts; a null address
        // makes new URL fail in the worker, which then reports -1.
        final String url = serverUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts at -1, so any failure before Code is parsed reports -1.
                int code = -1;
                String message;
                String body = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // getInputStream throws for HTTP 400 and above, so an error status becomes an
                    // exception with code -1 and an empty body.
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // Reads in 4 KB chunks until the end of the stream, holding the whole body
                        // in memory.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            bytes.write(buffer, 0, n);
                        }
                        body = bytes.toString("UTF-8");
                    }
                    JSONObject answer = new JSONObject(body);
                    // getInt throws if Code is missing or is not a number; code then stays -1,
                    // while body keeps the text that was received.
                    code = answer.getInt("Code");
                    // optString gives "" when Message is missing.
                    message = answer.optString("Message");
                } catch (Exception e) {
                    message = e.toString();
                }
                final int finalCode = code;
                final String finalMessage = message;
                final String finalBody = body;
                // The listener always runs on the main thread, so it may update views.
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onEvent(finalCode, finalMessage, finalBody, command.getIntValue());
                        }
                    }
                });
            }
        }).start();
    }

    private String serverUrl() throws PackageManager.NameNotFoundException {
        Bundle metaData = mAct.getPackageManager()
                .getApplicationInfo(mAct.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // metaData is null when the manifest has no meta-data.
        return metaData == null ? null : metaData.getString("VIPServerURL");
    }
}
