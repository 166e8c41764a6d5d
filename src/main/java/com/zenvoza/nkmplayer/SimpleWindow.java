/*
 * Shows a movable floating StandOut window that resumes a video from the path and position stored
 * in the "video_data" preferences. It can hand playback back to the VideoPlayer activity.
 * createAndAttachView inflates the layout, hides the pause, next and previous buttons, and then
 * sets the path, seeks and starts playback. The open button saves the current position under the
 * same key and passes it as an extra to VideoPlayer, while the other visible button only closes
 * the window. The remaining methods set the window's size, its flags and a notification that
 * closes it.
 */
package com.zenvoza.nkmplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/** This Class is used to resume the video playing from the portion we left the playing, inside a floating window */
public class SimpleWindow extends StandOutWindow {

	static MediaPlayer video_player ;
	Window window;
	MediaController controller;
	SharedPreferences sh_Pref;
	int duration;
	VideoView videoview ;
	DisplayMetrics dm = new DisplayMetrics();
	private Button openbutton ,videoButton ,videoPauseButton ,videoNextButton ,videoPreviousButton;
	SurfaceView surfaceView;
	private SharedPreferences.Editor to_Edit;
	@Override
	public String getAppName() {
		return "All Player";
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_close_clear_cancel;
	}

	@Override
	/** Setting controls in the window components and setting the operation which is need to be perform by those components*/
	public void createAndAttachView(final int id, FrameLayout frame) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.video_new_player, frame, true);
		sh_Pref = getSharedPreferences("video_data", MODE_PRIVATE);
		controller=new MediaController(getApplicationContext());
		videoview=(VideoView) view.findViewById(R.id.video_view);
		videoButton=(Button) view.findViewById(R.id.button1);
		videoPauseButton=(Button) view.findViewById(R.id.videoPauseButton);
		videoNextButton=(Button) view.findViewById(R.id.button3);
		videoPreviousButton=(Button) view.findViewById(R.id.button4);
		openbutton=(Button) view.findViewById(R.id.button2);
		// Only button1 and button2 remain visible in the window.
		videoPauseButton.setVisibility(View.GONE);
		videoPreviousButton.setVisibility(View.GONE);
		videoNextButton.setVisibility(View.GONE);


		Log.v("sh_Pref.getString", sh_Pref.getString("Song_Path", ""));
		videoview.setVideoPath(sh_Pref.getString("Song_Path", ""));
		// The position is in milliseconds. It defaults to 0, so a video with no saved position
		// starts from its beginning.
		videoview.seekTo(sh_Pref.getInt("Song_Position", 0));
		videoview.start();
		to_Edit = sh_Pref.edit();
		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
		// redirect to main controller (VideoPLayer Activity)
		openbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				close(id);
				// This is stored under the key that createAndAttachView seeks to, so reopening the
				// window resumes from here.
				to_Edit.putInt("Song_Position",videoview.getCurrentPosition());
				to_Edit.commit();

				int j=videoview.getCurrentPosition();
				System.out.println("AA"+videoview.getCurrentPosition());
				Intent i=new Intent(getApplicationContext(),VideoPlayer.class);
				// The same position travels as the "pp" extra. FLAG_ACTIVITY_NEW_TASK is needed
				// because the activity is started from a service context rather than an activity.
				i.putExtra("pp", j);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		// close the preoccupied window
		videoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				close(id);

			}
		});
		videoNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		//Pause the playing Video
		videoPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoview.pause();


			}
		});

		videoPreviousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	@Override
	/** Set the size and position of the window */
	public StandOutLayoutParams getParams(int id, Window window) {
		this.window = window;
		// The width and height are pixel sizes read from dimension resources. The window passed in
		// is kept in a field.
		return new StandOutWindow.StandOutLayoutParams(id,
				getResources()
				.getDimensionPixelSize(R.dimen.viedo_player_width),
				getResources()
				.getDimensionPixelSize(R.dimen.viedo_player_height),
				Integer.MIN_VALUE, Integer.MIN_VALUE);
	}    


	@Override
	/** Set FLAGS*/
	public int getFlags(int id) { 
		// Keeps the base flags and adds dragging by the body, and the window never takes focus, so
		// key input goes to what lies behind it.
		return super.getFlags(id)
				| StandOutFlags.FLAG_BODY_MOVE_ENABLE
				| StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE;
	}

	@Override
	/** set the persistent notification message*/
	public String getPersistentNotificationMessage(int id) {
		return "Click to close the All Player";
	}

	@Override
	/** To close the window from the Running Notification */
	public Intent getPersistentNotificationIntent(int id) {
		// Tapping the persistent notification sends StandOut's close intent for this window id.
		return StandOutWindow.getCloseIntent(this, SimpleWindow.class, id);
	}



}
