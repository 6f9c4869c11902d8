/*
 * Shows a cancelable ChoiceDialog, so the back button or the cancel button closes it without
 * calling the listener.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;

/** A question whose confirm button calls the listener; cancel only closes it. */
public class ConfirmDialog {
	public static void start(Context context, X3DListener listener, String title, String message) {
		ChoiceDialog.start(context, listener, title, message, true);
	}
}
