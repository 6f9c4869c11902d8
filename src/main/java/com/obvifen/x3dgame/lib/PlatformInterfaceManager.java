/*
 * One shared instance keeps a HashMap from key to PlatformInterface. RegistPlatformFunc fills the
 * map, CallPlatformFunc looks a key up and runs its function, and CallScriptFunc sends a name and
 * argument to the engine. Registering the same key twice replaces the earlier function.
 */
package com.obvifen.x3dgame.lib;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/** Maps the script's keys to platform functions, and sends calls back to the script. */
public class PlatformInterfaceManager {
	private static final String TAG = "PlatformInterface";
	private static final PlatformInterfaceManager instance = new PlatformInterfaceManager();
	private final Map<String, PlatformInterface> functions = new HashMap<String, PlatformInterface>();

	public static PlatformInterfaceManager Instance() {
		return instance;
	}

	public void RegistPlatformFunc(String key, PlatformInterface function) {
		functions.put(key, function);
	}

	/** The registered function's answer; null for a key nothing registered. */
	public String CallPlatformFunc(String key, String data, String callback) {
		PlatformInterface function = functions.get(key);
		if (function == null) {
			Log.e(TAG, "no platform function " + key);
			return null;
		}
		// The function's return value, which may itself be null, is passed back unchanged.
		return function.PlatformFunc(data, callback);
	}

	public void CallScriptFunc(String name, String arg) {
		// Always targets the object named GameMain; name is the method to call there and arg its
		// single string argument.
		UnityPlayer.UnitySendMessage("GameMain", name, arg);
	}
}
