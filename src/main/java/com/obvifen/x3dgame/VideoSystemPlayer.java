/*
 * Shows a full-screen VideoView built in code, plays the path from the intent and closes the
 * activity when playback completes.
 */
package com.obvifen.x3dgame;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

/** Plays the video given in the "videopath" extra, then closes. */
public class VideoSystemPlayer extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Only completion closes the activity; a file that cannot play shows the
				// VideoView's error dialog instead.
				finish();
			}
		});
		videoView.setVideoPath(getIntent().getStringExtra("videopath"));
		videoView.start();
	}
}
