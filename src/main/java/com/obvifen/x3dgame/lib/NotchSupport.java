/*
 * Sets the window to draw into cutouts on the short edges, then, once the decor view is attached,
 * reports the largest safe inset to the callback. Below Android P it returns at once and the
 * callback is never called.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/** Lets the game draw into the display cutout and reports the cutout's length on Android P and up. */
public class NotchSupport {
	private static final NotchSupport instance = new NotchSupport();

	public static NotchSupport getInstance() {
		return instance;
	}

	public void notchsupport(Activity activity, Window window, final NotchSupportCallback callback) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return;
		}
		WindowManager.LayoutParams params = window.getAttributes();
		// SHORT_EDGES lets content extend into cutouts on the short edges, in either orientation.
		params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		window.setAttributes(params);
		final View decorView = window.getDecorView();
		// post waits until the view is attached, because getRootWindowInsets is null before that.
		decorView.post(new Runnable() {
			@Override
			public void run() {
				WindowInsets insets = decorView.getRootWindowInsets();
				DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
				// With no cutout there is no callback at all, so the caller must keep its own
				// default.
				if (cutout != null) {
					// Takes the largest of the four insets, in pixels: a top inset of 80 with the
					// others at 0 gives 80.
					callback.cutoutLengthAndroidP(Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
							Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight())));
				}
			}
		});
	}
}
