/*
 * Acts as a relay: it starts the library picker, passes the result to ImagePickerHelper and then
 * closes.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/** Opens the picture library for the script's TakePhoto and hands the result to ImagePickerHelper. */
public class ImagePicker extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("ImagePicker", "type = " + getIntent().getStringExtra("type"));
		// Skipped when the activity is recreated, for example after rotation, so the picker does
		// not open twice.
		if (savedInstanceState == null) {
			ImagePickerHelper.openPhotoLibrary(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ImagePickerHelper saves through the activity that init stored, so init must have run
		// first.
		ImagePickerHelper.onPickFinish(requestCode, resultCode, data);
		finish();
	}
}
