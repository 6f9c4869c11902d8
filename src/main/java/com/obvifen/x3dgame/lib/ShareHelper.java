/*
 * Holds only an empty Init(Activity); calling it has no effect.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;

public class ShareHelper {
	public static void Init(Activity activity) {
		// Nothing to keep: this helper needs no context.
	}
}
