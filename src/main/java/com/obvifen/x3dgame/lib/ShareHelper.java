package com.obvifen.x3dgame.lib;

import android.app.Activity;

public class ShareHelper {
	private static Activity mActivity;

	public static void Init(Activity activity) {
		mActivity = activity;
	}
}
