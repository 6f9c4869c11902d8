// Stand-in for the channel's login and payment SDK (a sign-in and billing service, not rebuilt
// here). Login answers with a local user id made once per process, payment always answers unpaid,
// and every other call is logged and answered "ok". It has no quit dialog of its own.
package channelsdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class ChannelSdk {
	private static final String TAG = "ChannelSdk";
	private static final String LOCAL_UID = "local-" + UUID.randomUUID();

	public interface Callback {
		void onResult(String result);
	}

	public static void request(Activity activity, String action, JSONObject params, Callback callback) {
		Log.i(TAG, action + " " + params);
		try {
			JSONObject result = new JSONObject().put("action", action);
			if (action.equals("login")) {
				result.put("code", 0).put("uid", LOCAL_UID);
			} else if (action.equals("pay")) {
				result.put("code", 1).put("status", "unpaid").put("chargeId", params.optInt("chargeId"));
			} else {
				result.put("code", 0).put("status", "ok");
			}
			callback.onResult(result.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public static boolean hasExitDialog() {
		return false;
	}

	public static void quit(Activity activity, Runnable onQuit) {
		onQuit.run();
	}

	public static void onLifecycle(String event, Intent data) {
		Log.i(TAG, event + (data == null ? "" : " " + data));
	}
}
