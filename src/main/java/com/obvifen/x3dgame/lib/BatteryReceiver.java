/*
 * Turns each battery broadcast's raw level and scale into a percent kept in a static field;
 * getLevel gives -1 until a valid broadcast arrives.
 */
package com.obvifen.x3dgame.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/** Keeps the battery level, in percent, from each battery broadcast. */
public class BatteryReceiver extends BroadcastReceiver {
	private static int level = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (raw >= 0 && scale > 0) {
			// Integer division truncates: level 57 on scale 60 gives 5700/60 = 95. A broadcast
			// with no level keeps the last value.
			level = raw * 100 / scale;
		}
	}

	public static int getLevel() {
		return level;
	}
}
