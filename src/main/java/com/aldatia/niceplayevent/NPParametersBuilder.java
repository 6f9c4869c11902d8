/*
 * Builds an event's JSON parameters. The caller's bundle entries go in first, then fixed fields
 * for the event, the stored uid and the device. getInstance keeps one shared builder and, on every
 * call, refreshes the application context and the version code from DeviceInfo.
 */
package com.aldatia.niceplayevent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.jiguang.share.android.utils.DeviceInfo;

import org.json.JSONObject;

/** Builds an event's server parameters from the event, the user and the device. */
public class NPParametersBuilder {
    private static NPParametersBuilder instance;
    private static Context appContext;
    public static int versionCode;
    /**
     * Fixed by the first getInstance call; a later call with a different flag keeps the first
     * value.
     */
    private final boolean isAppsflyer;

    private NPParametersBuilder(boolean isAppsflyer) {
        this.isAppsflyer = isAppsflyer;
    }

    public static NPParametersBuilder getInstance(Activity activity, boolean isAppsflyer) {
        appContext = activity.getApplicationContext();
        // DeviceInfo is initialised again on every call, before the version code is read from it.
        DeviceInfo.getInstance().init(appContext);
        versionCode = DeviceInfo.getInstance().getVersionCode();
        if (instance == null) {
            instance = new NPParametersBuilder(isAppsflyer);
        }
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public JSONObject getEventParameters(Activity activity, String eventName, double valueToSum, Bundle bundle)
            throws Exception {
        DeviceInfo device = DeviceInfo.getInstance();
        JSONObject params = new JSONObject();
        // Bundle values go in first, so a bundle key that matches a fixed field name, such as UID,
        // is overwritten below.
        for (String key : bundle.keySet()) {
            // JSONObject.wrap turns arrays, collections and maps into JSON and gives null for a
            // value it cannot wrap; put with a null value removes the key.
            params.put(key, JSONObject.wrap(bundle.get(key)));
        }
        params.put("EventCommand", eventName);
        params.put("ValueToSum", valueToSum);
        // UID is "0" when none has been saved.
        params.put("UID", Saveaccountandpassword.getUserUid(activity));
        params.put("AppVersion", device.getVersionName());
        params.put("VersionCode", versionCode);
        params.put("PackageName", device.getPkgname());
        params.put("DeviceID", device.getSoleId());
        params.put("Model", device.getModel());
        params.put("OS", device.getOs());
        params.put("OSVersion", device.getOsVersion());
        params.put("Language", device.getLanguage());
        params.put("IsAppsflyer", isAppsflyer);
        // Milliseconds since the Unix epoch, which do not depend on the time zone.
        params.put("UtcTimeStamp", System.currentTimeMillis());
        return params;
    }
}
