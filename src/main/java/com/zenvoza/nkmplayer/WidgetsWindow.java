/*
 * Runs as a StandOut floating window that replays the "Song_Path" video from the "video_data"
 * preferences in a small frame. The framework calls createAndAttachView to fill a window's frame,
 * and getParams and getThemeStyle to size and style it. createAndAttachView reuses the activity's
 * video layout and starts playback from position zero, since no saved position is read.
 */
package com.zenvoza.nkmplayer;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

public class WidgetsWindow extends StandOutWindow{
	
	public static final int DATA_CHANGED_TEXT=0;
	
	MediaController controller;

	VideoView videoview;
	SurfaceView surfaceView;

	DisplayMetrics dm = new DisplayMetrics();

	static MediaPlayer video_player;

	int duration;
	SharedPreferences sh_Pref;


	@Override
	public String getAppName() {
		return "WidgetWindow";
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_add;
	}

	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated layout straight into the framework-supplied frame.
		View view = inflater.inflate(R.layout.video_player, frame, true);
		sh_Pref = getSharedPreferences("video_data", MODE_PRIVATE);
		controller = new MediaController(getApplicationContext());
		videoview = (VideoView) view.findViewById(R.id.video_view);
		// A fixed 150-pixel minimum replaces the screen-sized minimum that the full-screen
		// activity uses.
		videoview.setMinimumWidth(150);
		videoview.setMinimumHeight(150);
		videoview.setMediaController(controller);
		Log.v("sh_Pref.getString", sh_Pref.getString("Song_Path", ""));
		videoview.setVideoPath(sh_Pref.getString("Song_Path", ""));
		videoview.start();
		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			// Completion does nothing here, so the window is neither closed nor reset when the
			// clip ends.
			@Override
			public void onCompletion(MediaPlayer arg0) {
				
			}
		});
	}

	

	@Override
	public StandOutLayoutParams getParams(int id, Window window) {
		// The window opens 300 pixels wide and 250 pixels high.
		return new StandOutWindow.StandOutLayoutParams(id, 300, 250, 
				Integer.MAX_VALUE,
                Integer.MAX_VALUE);
	}

	@Override
	public int getThemeStyle() {
		return 	android.R.style.Theme_Light;
	}

	

	}
