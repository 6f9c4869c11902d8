/*
 * init must run before any other call, because every request, setting lookup and quit uses the
 * stored activity. Each public call packs its arguments into a JSONObject with params and hands it
 * to ChannelSdk.request under an action name. The SDK's answer string is then sent through
 * PlatformInterfaceManager to the script function named for that call. Lifecycle methods pass an
 * event name, with any Intent, to ChannelSdk.onLifecycle.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import channelsdk.ChannelSdk;

/**
 * Forwards the game's platform calls to the channel's login and payment SDK and hands each result
 * back to the script as OnLoginResult, OnPayResult and so on. The app id, channel id and
 * anti-addiction flag are the manifest meta-data PlatformAppId, ChannelId and Anti_Addiction.
 */
public class PlatformHelper {
	private static final String TAG = "PlatformHelper";
	private static Activity mActivity;

	public static void init(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Reads the application meta-data afresh on every call. A missing bundle, a missing key or a
	 * package lookup failure all yield "". A non-string value, such as an integer meta-data entry,
	 * comes back through toString.
	 */
	private static String setting(String name) {
		try {
			Bundle metaData = mActivity.getPackageManager()
					.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(name);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The callback captures scriptFunc, so each answer goes to the script function of the call
	 * that made it, whenever the SDK delivers it.
	 */
	private static void request(String action, String scriptFunc, JSONObject params) {
		ChannelSdk.request(mActivity, action, params, new ChannelSdk.Callback() {
			@Override
			public void onResult(String result) {
				PlatformInterfaceManager.Instance().CallScriptFunc(scriptFunc, result);
			}
		});
	}

	/**
	 * Takes alternating key and value arguments: params("cmd", c, "arg", a) gives
	 * {"cmd":c,"arg":a}, and params() gives an empty object. A non-string key or an odd count
	 * throws inside the loop; the exception is caught and logged, and the pairs put so far are
	 * kept. A null value leaves its key out, because JSONObject.put removes the key for null.
	 */
	private static JSONObject params(Object... pairs) {
		JSONObject params = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				params.put((String) pairs[i], pairs[i + 1]);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return params;
	}

	public static String getPlatformAppId() {
		return setting("PlatformAppId");
	}

	public static String getChannelId() {
		return setting("ChannelId");
	}

	public static String getAnti_Addiction() {
		return setting("Anti_Addiction");
	}

	public static void openLogin() {
		request("login", "OnLoginResult", params());
	}

	/**
	 * Uses the same login action and result function as openLogin; only the tokenType parameter is
	 * added.
	 */
	public static void openYYBLogin(int tokenType) {
		request("login", "OnLoginResult", params("tokenType", tokenType));
	}

	public static void logout(String username) {
		request("logout", "OnLogoutResult", params("username", username));
	}

	public static void sendSDKStatistic(String cmd, String arg) {
		request("statistic", "OnStatisticResult", params("cmd", cmd, "arg", arg));
	}

	public static void openUserPanel() {
		request("userPanel", "OnUserPanelResult", params());
	}

	public static void openPay(int chargeId, int amount, int price, int pid, int sid, int rid, String platformUserId,
			String platformUserName, String serverName, String moneyName, float exchange, String roleName,
			String extra, String ext1, String ext2, String ext3) {
		// The ints are boxed as Integer and exchange as Float, so the JSON keeps them as numbers:
		// amount 60 stays 60, not "60". A null string drops its key. JSONObject rejects a NaN or
		// infinite exchange, and the exception caught in params then leaves out exchange and every
		// pair after it.
		request("pay", "OnPayResult", params("chargeId", chargeId, "amount", amount, "price", price, "pid", pid,
				"sid", sid, "rid", rid, "platformUserId", platformUserId, "platformUserName", platformUserName,
				"serverName", serverName, "moneyName", moneyName, "exchange", exchange, "roleName", roleName,
				"extra", extra, "ext1", ext1, "ext2", ext2, "ext3", ext3));
	}

	public static void setUserInfo(int pid, int sid, int rid, String platformUserId, String platformUserName,
			String serverName, String roleName, int roleLevel, String extraInfo) {
		request("userInfo", "OnSetUserInfoResult", params("pid", pid, "sid", sid, "rid", rid,
				"platformUserId", platformUserId, "platformUserName", platformUserName, "serverName", serverName,
				"roleName", roleName, "roleLevel", roleLevel, "extraInfo", extraInfo));
	}

	public static boolean isSdkExit() {
		return ChannelSdk.hasExitDialog();
	}

	public static void doSdkQuit(Runnable onQuit) {
		// onQuit goes straight to ChannelSdk.quit; whether and when it runs is up to the SDK.
		ChannelSdk.quit(mActivity, onQuit);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are folded into the event string, for example
		// "onActivityResult 100 -1", and the Intent travels as the second argument.
		ChannelSdk.onLifecycle("onActivityResult " + requestCode + " " + resultCode, data);
	}

	public static void onStart() {
		ChannelSdk.onLifecycle("onStart", null);
	}

	public static void onPause() {
		ChannelSdk.onLifecycle("onPause", null);
	}

	public static void onStop() {
		ChannelSdk.onLifecycle("onStop", null);
	}

	public static void onRestart() {
		ChannelSdk.onLifecycle("onRestart", null);
	}

	public static void onResume() {
		ChannelSdk.onLifecycle("onResume", null);
	}

	public static void exit() {
		// Sends "exit" over the same lifecycle channel; nothing here finishes the activity.
		ChannelSdk.onLifecycle("exit", null);
	}

	public static void onNewIntent(Intent intent) {
		ChannelSdk.onLifecycle("onNewIntent", intent);
	}
}
