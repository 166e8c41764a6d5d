/*
 * Plays the video whose path is stored under "Song_Path" in the private "video_data" preferences,
 * starting at the millisecond offset passed in the launching intent's "pp" extra. When the
 * activity pauses, it saves the current position under "Song_Position" and hands playback over to
 * a floating StandOut window. Reaching the end sets a flag and finishes the activity, so the pause
 * that follows opens no window. onPause and onResume rely on the view and editor that onCreate
 * builds.
 */
package com.zenvoza.nkmplayer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.MediaController;
import android.widget.VideoView;

import wei.mark.standout.StandOutWindow;

public class VideoPlayer extends Activity implements MediaPlayer.OnCompletionListener {

	MediaController controller;

	VideoView videoview;
	SurfaceView surfaceView;

	DisplayMetrics dm = new DisplayMetrics();

	static MediaPlayer video_player;

	int duration;
	/** Set when the clip has played to its end, so leaving then floats nothing. */
	boolean completed;
	SharedPreferences sh_Pref;
	private SharedPreferences.Editor to_Edit;

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);

		// The screen size in pixels becomes the view's minimum size, so the video fills the
		// display.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		sh_Pref = getSharedPreferences("video_data", MODE_PRIVATE);
		to_Edit = sh_Pref.edit();

		controller = new MediaController(this);
		videoview = (VideoView) findViewById(R.id.video_view);
		videoview.setMinimumWidth(width);
		videoview.setMinimumHeight(height);
		videoview.setMediaController(controller);
		Log.v("sh_Pref.getString", sh_Pref.getString("Song_Path", ""));
		// If the key is missing, the path falls back to an empty string.
		videoview.setVideoPath(sh_Pref.getString("Song_Path", ""));
		videoview.requestFocus();
		// This requires the intent to carry extras; if "pp" is absent, getInt yields 0 and
		// playback starts from the beginning.
		videoview.seekTo(getIntent().getExtras().getInt("pp"));
		videoview.start();
		videoview.setOnCompletionListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("AAAAAAAAA" + videoview.getCurrentPosition());
		// commit writes the position synchronously, before the view is suspended and the window is
		// shown.
		to_Edit.putInt("Song_Position", videoview.getCurrentPosition());
		to_Edit.commit();
		videoview.suspend();
		// Continue playback in the floating window, unless the clip has ended
		if (!completed)
			StandOutWindow.show(this, SimpleWindow.class, StandOutWindow.DEFAULT_ID);

	}

	@Override
	protected void onResume() {
		super.onResume();
		videoview.resume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// finish() leads to onPause, so the flag must be set first to stop the floating window
		// from opening.
		completed = true;
		finish();
	}

}
