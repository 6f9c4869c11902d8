/*
 * Init ties the platform layer to an activity. It hands the activity to PlatformHelper and
 * registers "set_exit_callback", whose only effect is to set exit_flag.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;

public class PlatformInterfaceDelegation {
	/** Set once the script says it handles exit itself; the back key then calls its exit_game. */
	public static boolean exit_flag = false;

	public static void Init(Activity activity) {
		PlatformHelper.init(activity);
		PlatformInterfaceManager.Instance().RegistPlatformFunc("set_exit_callback", new PlatformInterface() {
			@Override
			public String PlatformFunc(String data, String callback) {
				// data and callback are ignored; calling it again leaves the flag true and still
				// answers "true".
				exit_flag = true;
				return "true";
			}
		});
	}
}
