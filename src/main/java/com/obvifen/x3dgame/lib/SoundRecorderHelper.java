/*
 * One MediaRecorder and one MediaPlayer live in static fields, so at most one recording and one
 * playback exist at a time. startRecord first calls endRecord, which stops the recorder and
 * releases the player. stopRecord finishes the file and frees the recorder. playRecord replaces
 * any earlier player.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

/** Records the voice to a file and plays a recording back; the script's OnPlayRecordEnd gets its name. */
public class SoundRecorderHelper {
	private static final String TAG = "SoundRecorderHelper";
	private static MediaRecorder recorder;
	private static MediaPlayer player;

	public static void init(Activity activity) {
		// Nothing to keep: this helper needs no context.
	}

	public static void startRecord(String path) {
		// Ends any recording in progress and any playback before a new recorder is made.
		endRecord();
		try {
			recorder = new MediaRecorder();
			// MediaRecorder needs this order: source, then output format, then encoder and file,
			// then prepare and start. A failure at any step jumps to the catch.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Log.e(TAG, "startRecord: " + e);
			// With recorder null, a later stopRecord does nothing.
			recorder = null;
		}
	}

	public static void stopRecord() {
		if (recorder != null) {
			try {
				// stop throws RuntimeException when almost nothing was recorded; the exception is
				// logged and the recorder is still released.
				recorder.stop();
			} catch (RuntimeException e) {
				Log.e(TAG, "stopRecord: " + e);
			}
			recorder.release();
			recorder = null;
		}
	}

	public static void playRecord(final String recordName, String filepath) {
		if (player != null) {
			// An earlier player is released here even if it is still playing.
			player.release();
		}
		try {
			player = new MediaPlayer();
			player.setDataSource(filepath);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					PlatformInterfaceManager.Instance().CallScriptFunc("OnPlayRecordEnd", recordName);
				}
			});
			// prepare loads the file synchronously before start. A bad path throws and is only
			// logged, which leaves player holding the unstarted instance until the next release.
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e(TAG, "playRecord: " + e);
		}
	}

	public static void endRecord() {
		// Stops recording first, then frees playback, so one call clears both.
		stopRecord();
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
