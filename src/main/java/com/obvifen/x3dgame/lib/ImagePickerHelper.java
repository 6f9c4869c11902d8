/*
 * Saves a picked or captured picture as a JPEG file in the app's external files folder and reports
 * the file's path to the script. The library can be opened from the stored activity or from
 * ImagePicker; in both cases onPickFinish needs init to have set mActivity. resizeJpegImage scales
 * one file into another.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the library (request 1001) or takes one with the camera (request 1002),
 * saves it as a file and hands its path to the script's OnPickImage ("" when nothing was picked).
 */
public class ImagePickerHelper {
	private static final String TAG = "ImagePickerHelper";
	public static final int REQUEST_LIBRARY = 1001;
	public static final int REQUEST_CAMERA = 1002;
	/**
	 * Set by init and used for the camera, for saving and for reading content; while it is null
	 * those calls throw.
	 */
	private static Activity mActivity;

	public static void init(Activity activity) {
		mActivity = activity;
	}

	public static void openPhotoLibrary() {
		openPhotoLibrary(mActivity);
	}

	static void openPhotoLibrary(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_LIBRARY);
	}

	public static void openCamera() {
		// With no output URI, the camera returns only a small thumbnail Bitmap in the "data"
		// extra, and that thumbnail is what onPickFinish saves.
		mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	public static void onPickFinish(int requestCode, int resultCode, Intent data) {
		// Stays "" on cancel, on missing data or on a failed save, so the script gets exactly one
		// call either way.
		String path = "";
		if (resultCode == Activity.RESULT_OK && data != null) {
			// The millisecond timestamp in the name keeps each file distinct.
			File file = new File(mActivity.getExternalFilesDir(null), "photo_" + System.currentTimeMillis() + ".jpg");
			try (OutputStream out = new FileOutputStream(file)) {
				// Any request code other than the camera's is handled as a library pick.
				if (requestCode == REQUEST_CAMERA) {
					((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				} else {
					try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData())) {
						// Copies the original bytes without re-encoding, so the file is named .jpg
						// whatever the source format is.
						out.write(Unity3DHelper.readAll(in));
					}
				}
				// Set only after the write succeeds; an exception leaves a possibly partial file
				// and an empty path.
				path = file.getAbsolutePath();
			} catch (Exception e) {
				Log.e(TAG, "picture not saved: " + e);
			}
		}
		PlatformInterfaceManager.Instance().CallScriptFunc("OnPickImage", path);
	}

	public static boolean resizeJpegImage(String src_jpeg_file_path, String dest_jpeg_file_path, int width,
			int height, int quality) {
		// decodeFile returns null for a missing or unreadable file, which gives false without
		// creating the destination.
		Bitmap source = BitmapFactory.decodeFile(src_jpeg_file_path);
		if (source == null) {
			return false;
		}
		try (OutputStream out = new FileOutputStream(dest_jpeg_file_path)) {
			// Width and height are applied exactly, so the aspect ratio changes unless the caller
			// keeps it; quality runs from 0 to 100.
			return Bitmap.createScaledBitmap(source, width, height, true).compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (Exception e) {
			Log.e(TAG, "resize failed: " + e);
			return false;
		}
	}
}
