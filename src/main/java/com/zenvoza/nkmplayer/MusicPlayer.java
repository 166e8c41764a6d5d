/*
 * An Android activity that plays one song at a time from the "player_data" preferences and shows
 * its name, tags, embedded art and a seek bar that a Handler refreshes each second. The song list
 * comes from SongsActivity.files, and the current track is found again by matching its path.
 * Buttons, the left and right views and horizontal flings all go through onClick to move back or
 * forward, with wrap-around under Repeat "all" and a random pick when Shuffle is "y". The player
 * and seek bar are static, so a copy of this screen reopened from the notification (intent extra
 * Flag) picks up the song already playing. onCreate needs getInit to run first, and it starts a
 * song only when SongsActivity.startMode is 0 or 1, then sets the mode to 2.
 */
package com.zenvoza.nkmplayer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Random;

import wei.mark.standout.StandOutWindow;

public class MusicPlayer extends Activity implements OnClickListener,
		AnimationListener, OnTouchListener, Runnable,OnGestureListener {
	/**
	 * Shared by every instance of this activity, so a copy opened from the notification controls
	 * the same playback.
	 */
	static MediaPlayer player;
	/**
	 * Position of the current song in SongsActivity.files, found again by getIndexOf before each
	 * track change.
	 */
	int index = 0, a = 1;
	static byte[] album_art;
	Button playbutton, pausebutton, backbutton, nextbutton;
	static SeekBar seekbar;
	TextView currentime, endtime, currentsong, currentartist, currentalbum;
	RelativeLayout left, right, play;
	/**
	 * True when the screen was opened from the notification, which changes what the playlist
	 * button does.
	 */
	boolean notificatonFlag = false;
	Intent intent;
	ImageView songimage, repeat;
	Animation controlanimator;
	ImageButton playlist, shuffle;
	Vibrator vibe;
	MediaMetadataRetriever mmr;
	RelativeLayout controls;
	static int animationcontroller, noteit = 0;
	NotificationManager notiMgr;
	/**
	 * Keys used: Song_Name, Song_Path, Song_Position, Repeat, Shuffle, seek_duration and
	 * current_artist; the editor is created again in several places after sh_Pref is reassigned.
	 */
	SharedPreferences sh_Pref;
	SharedPreferences.Editor to_Edit;
	/**
	 * Gets every activity touch from onTouchEvent and reports swipes to onFling.
	 */
	GestureDetector gesDector;

	/**
	 * super runs first, so the label in SongsActivity is updated while this screen is already
	 * finishing, and any failure is ignored.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();

		try {
			sh_Pref = getSharedPreferences("player_data", MODE_PRIVATE);
			SongsActivity.current_song.setText(sh_Pref.getString("Song_Name",
					""));

		} catch (Exception exception) {

		}
	}

	/**
	 * The position saved here is the one onCreate seeks to when startMode is 1; the floating
	 * window is shown whether or not a song was playing.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		try {

			if (player.isPlaying()) {
				to_Edit.putInt("Song_Position", player.getCurrentPosition());

				to_Edit.commit();
				player.stop();
			}
		} catch (Exception exception) {

		}
		StandOutWindow.show(MusicPlayer.this, SimpleWindowAudio.class,
				StandOutWindow.DEFAULT_ID);

	}

	@Override
	protected void onResume() {

		super.onResume();
	}
     
	/**
	 * mmr must already have a data source set, because the picture comes from that retriever.
	 */
	public void getAlbumArt() {

		album_art = mmr.getEmbeddedPicture();

		try {
			if (!album_art.equals(null)) {
				Bitmap bMap = BitmapFactory.decodeByteArray(album_art, 0,
						album_art.length);

				songimage.setImageBitmap(bMap);

			}
		} catch (Exception exception) {
			// Any failure in reading, decoding or showing the picture leaves the default music
			// drawable in place of the art.
			songimage.setImageResource(R.drawable.music);
			
		}

	}

	/**
	 * The same id is used to post the notification and to cancel it on pause, so posting again
	 * replaces the old one.
	 */
	private static final int NOTIFY_ME_ID = 1001;

	 /**
	  * Swipes anywhere on the screen that no view consumes reach onFling through this detector.
	  */
	 @Override
	    public boolean onTouchEvent(MotionEvent event){
	    	
	    	return gesDector.onTouchEvent(event);
	    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playit);
		// Must come first, because it binds the views, opens the preferences and stores the intent
		// that the code below reads.
		getInit();
		// Flag is true only in the intent built by getNotification.
		notificatonFlag = intent.getBooleanExtra("Flag", false);
		if (intent.getBooleanExtra("Flag", false))

		{

			// Uses the static player already running, and makes the buttons match its state.
			if(player.isPlaying()) {
                 playbutton.setVisibility(View.INVISIBLE);
                 pausebutton.setVisibility(View.VISIBLE);
			}else {
				   playbutton.setVisibility(View.VISIBLE);
				   pausebutton.setVisibility(View.INVISIBLE);
			}
			currentsong.setText(sh_Pref.getString("Song_Name", ""));
			sh_Pref = getSharedPreferences("player_data", MODE_PRIVATE);
			to_Edit = sh_Pref.edit();
			// The current position is stored as text, for example 65432 becomes "65432".
			to_Edit.putString("seek_duration", "" + player.getCurrentPosition());
			to_Edit.commit();
			// Restarts the one-second refresh chain if the song is playing.
			seekUpdater();
			seekbar.setMax(player.getDuration());

		}

		try {

			sh_Pref = getSharedPreferences("player_data", MODE_PRIVATE);
			// Sets the icon for "one", "all" or "none"; any other stored value keeps the layout's
			// icon.
			if(sh_Pref.getString("Repeat", "none").equals("one")) {
				repeat.setImageResource(R.drawable.repeatone);
			}else if(sh_Pref.getString("Repeat","none").equals("all")) {
				repeat.setImageResource(R.drawable.repeatall);
			}else if(sh_Pref.getString("Repeat","none").equals("none")) {
				repeat.setImageResource(R.drawable.repeatoff);
			}
		} catch (Exception exception) {

			repeat.setImageResource(R.drawable.repeatoff);
		} 

		// Mode 1 resumes at the position saved by onPause and mode 0 starts from the beginning;
		// both set the mode to 2, so a later onCreate without a new mode starts nothing.
		if (SongsActivity.startMode == 1) {
			playbutton.setVisibility(View.INVISIBLE);
			pausebutton.setVisibility(View.VISIBLE);
			SongsActivity.startMode = 2;
			player = MediaPlayer.create(MusicPlayer.this,
					Uri.parse(sh_Pref.getString("Song_Path", "")));
			// A song that cannot be played gives no player, and then the screen closes
			if (player == null) {
				Toast.makeText(MusicPlayer.this, "Cannot play this song", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			// Under Repeat "one" the player loops by itself, and seekUpdater then does not
			// advance.
			player.setLooping(sh_Pref.getString("Repeat", "none").equals("one"));

			// For example, a saved 95000 resumes the song at 1:35.
			player.seekTo(sh_Pref.getInt("Song_Position", 0));
			seekbar.setProgress(player.getCurrentPosition());
			currentsong.setText(sh_Pref.getString("Song_Name", ""));
			player.start();
			seekUpdater();
			seekbar.setMax(player.getDuration());
			timeConvert();

			// Tags are read through a separate retriever, and getAlbumArt reads from this one, so
			// its data source must be set before that call.
			mmr = new MediaMetadataRetriever();

			mmr.setDataSource(sh_Pref.getString("Song_Path", ""));
			String artist = mmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
			String album = mmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

			getAlbumArt();
			sh_Pref = getSharedPreferences("player_data", MODE_PRIVATE);
			to_Edit = sh_Pref.edit();
			to_Edit.putString(
					"current_artist",
					mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST));
			to_Edit.commit();
			// Posts a notification with the song name; tapping it reopens this screen with Flag
			// set.
			getNotification();
			try {
				// The labels keep the "Unknown" text from getInit unless this test passes, and any
				// exception leaves them unchanged.
				if (!artist.equals(null) || !album.equals(null)) {
					currentartist
							.setText(mmr
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST));
					currentalbum
							.setText(mmr
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
				}
			} catch (Exception exception) {

			}
		} else if (SongsActivity.startMode == 0) {

			// Same steps as mode 1, except that playback starts at 0 and Song_Position is ignored.
			playbutton.setVisibility(View.INVISIBLE);
			pausebutton.setVisibility(View.VISIBLE);
			SongsActivity.startMode = 2;
			player = MediaPlayer.create(MusicPlayer.this,
					Uri.parse(sh_Pref.getString("Song_Path", "")));
			// A song that cannot be played gives no player, and then the screen closes
			if (player == null) {
				Toast.makeText(MusicPlayer.this, "Cannot play this song", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			player.setLooping(sh_Pref.getString("Repeat", "none").equals("one"));
			player.seekTo(0);
			seekbar.setProgress(player.getCurrentPosition());
			currentsong.setText(sh_Pref.getString("Song_Name", ""));
			player.start();
			seekUpdater();
			seekbar.setMax(player.getDuration());
			timeConvert();

			mmr = new MediaMetadataRetriever();

			mmr.setDataSource(sh_Pref.getString("Song_Path", ""));
			String artist = mmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
			String album = mmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

			getAlbumArt();
			sh_Pref = getSharedPreferences("player_data", MODE_PRIVATE);
			to_Edit = sh_Pref.edit();
			to_Edit.putString(
					"current_artist",
					mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST));
			to_Edit.commit();
			getNotification();
			try {
				if (!artist.equals(null) || !album.equals(null)) {
					currentartist
							.setText(mmr
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST));
					currentalbum
							.setText(mmr
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
				}
			} catch (Exception exception) {

			}
		}

	}

	/**
	 * Binds views and click listeners, sets the default labels and hides the pause button, so the
	 * play button shows until playback starts.
	 */
	public void getInit() {
		gesDector = new GestureDetector(this);
		playlist = (ImageButton) findViewById(R.id.playlist);
		playlist.setOnClickListener(MusicPlayer.this);

		currentsong = (TextView) findViewById(R.id.currentsong);
		currentsong.setSelected(true);
		
		vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		shuffle = (ImageButton) findViewById(R.id.shuffle);

		repeat = (ImageView) findViewById(R.id.repeat);
		left = (RelativeLayout) findViewById(R.id.left);
		right = (RelativeLayout) findViewById(R.id.right);

		seekbar = (SeekBar) findViewById(R.id.songseek);

		// Seek bar touches go to onTouch, which seeks the player.
		seekbar.setOnTouchListener(MusicPlayer.this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		System.out.println("doing reg");
		shuffle.setOnClickListener(this);
		repeat.setOnClickListener(this);
		System.out.println("registered");
		playbutton = (Button) findViewById(R.id.playbutton);
		
		pausebutton = (Button) findViewById(R.id.pausebutton);

		playbutton.setOnClickListener(this);
		pausebutton.setOnClickListener(this);

		songimage = (ImageView) findViewById(R.id.songimage);
		// onTouch acts only for the seek bar id, so touches on the image do nothing there and
		// return false.
		songimage.setOnTouchListener(this);

		backbutton = (Button) findViewById(R.id.backbutton);
		nextbutton = (Button) findViewById(R.id.nextbutton);
		currentime = (TextView) findViewById(R.id.currentime);
		currentartist = (TextView) findViewById(R.id.currentartist);
		currentartist.setText("Unknown Artist");
		currentartist.setSelected(true);
		currentalbum = (TextView) findViewById(R.id.currentalbum);
		currentalbum.setText("Unknown Ablum");
		currentalbum.setSelected(true);

		endtime = (TextView) findViewById(R.id.endtime);
		pausebutton.setVisibility(View.INVISIBLE);
		backbutton.setOnClickListener(this);
		nextbutton.setOnClickListener(this);
		// These preferences and this editor are what onCreate reads when no Flag branch replaces
		// them.
		sh_Pref = getSharedPreferences("player_data", MODE_PRIVATE);
		to_Edit = sh_Pref.edit();

		intent = getIntent();

	}

	/**
	 * Tapping the notification opens this activity again with Flag true; the notification shows
	 * the song name saved under Song_Name when it is posted.
	 */
	public void getNotification() {
		notiMgr=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		Notification notiffy=new Notification(R.drawable.logo1,"",System.currentTimeMillis());
		
		Intent iintent=new Intent(MusicPlayer.this,MusicPlayer.class);
		iintent.putExtra("Flag", true);
		
		PendingIntent ppintent=PendingIntent.getActivity(MusicPlayer.this,0,iintent,0);
		notiffy.setLatestEventInfo(MusicPlayer.this,"nkm player",""+sh_Pref.getString("Song_Name",""),ppintent);
		notiffy.defaults |= 0x10;
		notiMgr.notify(NOTIFY_ME_ID,notiffy);
	}

	/**
	 * Turns milliseconds into m:ss; for example 245700 ms gives 245 s, then 4 min and 5 s, shown
	 * as "4:05". Minutes are not capped, so 3700 s shows as "61:40".
	 */
	public void timeConvert() {
		int duration = player.getDuration() / 1000;
		int mins, secs;

		mins = duration / 60;
		secs = duration - (mins * 60);

		if (secs < 10) {

			endtime.setText(mins + ":" + "0" + secs);

		} else {

			endtime.setText(mins + ":" + secs);

		}

	}

	/**
	 * While the song plays, each call sets the progress, may advance the track, and posts a
	 * runnable that calls this method again after 1000 ms. Once the song is paused, the else
	 * branch posts nothing and the chain stops until the play button calls this again.
	 */
	public void seekUpdater() {

		try {
			seekbar.setMax(player.getDuration());
			if (player.isPlaying()) {
				seekbar.setProgress(player.getCurrentPosition());
				// Near the end of the track, advance unless repeating one song
				if (player.getDuration() < (player.getCurrentPosition() + 2000))

				{

					try {
						if (!sh_Pref.getString("Repeat", "none").equals("one"))

						{

							onClick(nextbutton);
						}

					} catch (Exception excption) {

						System.out.println("exception");
					} 
				}
				Runnable notification = new Runnable() {
					public void run() {
						seekUpdater();
						// Shows the elapsed time in the same m:ss form as timeConvert, for example
						// 65432 ms as "1:05".
						int duration = player.getCurrentPosition() / 1000;
						int mins, secs;
						mins = duration / 60;
						secs = duration - (mins * 60);
						if (secs < 10) {

							currentime.setText(mins + ":" + "0" + secs);

						} else {

							currentime.setText(mins + ":" + secs);

						}

					}
				};

				// One update chain at a time, however often this is called
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(notification, 1000);
			} else {
				seekbar.setProgress(player.getCurrentPosition());
			}
		} catch (Exception exception) {

		}

	}

	/**
	 * Because a touch listener runs before the SeekBar handles the same event, the progress read
	 * here is the value left by the previous touch event.
	 */
	private void seekChange(View v) {
		if (player.isPlaying()) {
			SeekBar sb = (SeekBar) v;
			player.seekTo(sb.getProgress());
			System.out.println("Seeking");
		} else {
			SeekBar sb = (SeekBar) v;
			player.seekTo(sb.getProgress());
		}
	}

	/**
	 * Runs the seek bar updates on the thread that created the activity, and seekUpdater clears
	 * its queue before each post.
	 */
	private final Handler handler = new Handler();

	/**
	 * Also called by seekUpdater near the end of a track and by onFling, always with the next or
	 * back button.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.playlist:
			
			try {
				
				sh_Pref = getSharedPreferences("player_data",MODE_PRIVATE);
				SongsActivity.current_song.setText(sh_Pref.getString("Song_Name",""));
				
			}catch(Exception excption) {
				
			}
			
			// When opened from the notification, the song list is started before finishing;
			// otherwise finishing returns to the screen that opened this one.
			if(notificatonFlag)
			{
				Intent showPlaylist=new Intent(MusicPlayer.this,SongsActivity.class);
				
				startActivity(showPlaylist);
				finish();
				
			}else	{
				finish();
			}
			
			break;
		// Goes back one song like the back button, but without its first-song check. At index 0
		// under Repeat "all" the index becomes the list size, so with 5 files it plays
		// files.get(4).
		case R.id.left:
			
			vibe.vibrate(50);

			// A path that is not in the list gives 0, so it is treated as the first song.
			index = getIndexOf(sh_Pref.getString("Song_Path", ""));

			if (index == 0
					&& sh_Pref.getString("Repeat", "none").equals("all")) {
				index = SongsActivity.files.size();
			}
			try {
				
				// Past the list's end, or for a song that cannot be played, this throws and the
				// current song plays on.
				player = playerFor(MusicPlayer.this, sh_Pref, player, SongsActivity.files.get(index - 1));

				// The new name and path are saved only after playerFor succeeds, so when it fails
				// the saved song is still the one playing.
				to_Edit.putString("Song_Name", SongsActivity.files.get(index -1).getName());
				to_Edit.putString("Song_Path", SongsActivity.files.get(index -1).getAbsolutePath());
				to_Edit.commit();
				player.start();
				seekUpdater();
				timeConvert();

				currentsong.setText(SongsActivity.files.get(
						index - 1).getName());
				playbutton.setVisibility(View.INVISIBLE);
				pausebutton.setVisibility(View.VISIBLE);

				mmr = new MediaMetadataRetriever();

				mmr.setDataSource(SongsActivity.files.get(
						index - 1).getAbsolutePath());
				String albums = mmr
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
				String artist = mmr
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);

				getAlbumArt();
					try {

						// A missing tag makes this throw, and the catch shows the "Unknown" labels
						// instead.
						if (!albums.equals("") && !artist.equals("")) {
							currentalbum
									.setText(mmr
											.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
							currentartist
									.setText(mmr
											.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST));

						}
					} catch (Exception exception) {

						currentalbum.setText("Unknown Album");
						currentartist.setText("Unknown Artist");
					}
				
			} catch (Exception excption) {

			}
			break;
		// Re-enables next. At the first song without Repeat "all" it only shows a message and
		// disables itself until next is pressed.
		case R.id.backbutton:
			vibe.vibrate(50);
			nextbutton.setEnabled(true);
			index = getIndexOf(sh_Pref.getString("Song_Path", ""));
			if (index == 0
					&& !sh_Pref.getString("Repeat", "none").equals("all")) {

				Toast.makeText(MusicPlayer.this, "Playing Ist song of Playlist",
						Toast.LENGTH_SHORT).show();
				backbutton.setEnabled(false);

			}else {
				if (index == 0
						&& sh_Pref.getString("Repeat", "none").equals("all")) {
					index = SongsActivity.files.size();
				}
				try {
					
					player = playerFor(MusicPlayer.this, sh_Pref, player, SongsActivity.files.get(index - 1));

					to_Edit.putString("Song_Name", SongsActivity.files.get(index -1).getName());
					to_Edit.putString("Song_Path", SongsActivity.files.get(index -1).getAbsolutePath());
					to_Edit.commit();
					player.start();
					seekUpdater();
					timeConvert();

					currentsong.setText(SongsActivity.files.get(
							index - 1).getName());
					playbutton.setVisibility(View.INVISIBLE);
					pausebutton.setVisibility(View.VISIBLE);

					mmr = new MediaMetadataRetriever();

					mmr.setDataSource(SongsActivity.files.get(
							index - 1).getAbsolutePath());
					String albums = mmr
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
					String artist = mmr
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);

					getAlbumArt();
						try {

							if (!albums.equals("") && !artist.equals("")) {
								currentalbum
										.setText(mmr
												.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
								currentartist
										.setText(mmr
												.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST));

							}
						} catch (Exception exception) {

							currentalbum.setText("Unknown Album");
							currentartist.setText("Unknown Artist");
						}
					
				} catch (Exception excption) {

				}
				
			}
			break;
		// Starts or resumes playback, and seekUpdater starts the refresh chain again after a
		// pause.
		case R.id.playbutton:
			vibe.vibrate(50);

			pausebutton.setVisibility(View.VISIBLE);
			playbutton.setVisibility(View.INVISIBLE);
			try {
				player.start();
				seekUpdater();
			} catch (Exception exception) {
				System.out.println(exception);
			}

			break;
		// The next refresh sees the song is not playing and stops the chain.
		case R.id.pausebutton:
			vibe.vibrate(50);
			playbutton.setVisibility(View.VISIBLE);
			pausebutton.setVisibility(View.INVISIBLE);
			player.pause();
			try {
				// notiMgr is set only by getNotification or the forward cases; before then this
				// throws and the error is ignored.
				notiMgr.cancel(NOTIFY_ME_ID);
			} catch (Exception excption) {

			}
			break;
		// Goes forward with no last-song check. At the last song under Repeat "all" the index
		// becomes -1, so index + 1 plays the first song. Unlike the next button, this does not
		// post a new notification.
		case R.id.right:
			vibe.vibrate(50);
			index = getIndexOf(sh_Pref.getString("Song_Path", ""));
			System.out.println(index);
			if (index == SongsActivity.files.size() - 1
					&& sh_Pref.getString("Repeat", "none").equals("all")) {
				index = -1;

			}
			index = shuffleIndex(sh_Pref, index);
			try {
				
				// Past the list's end, or for a song that cannot be played, this throws and the
				// current song plays on.
				player = playerFor(MusicPlayer.this, sh_Pref, player, SongsActivity.files.get(index + 1));
				player.start();
				seekUpdater();
				// Stored so that the pause button can cancel the notification.
				notiMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

				timeConvert();

				currentsong.setText(SongsActivity.files.get(
						index + 1).getName());
				to_Edit = sh_Pref.edit();
				to_Edit.putString("Song_Name", SongsActivity.files.get(index +1).getName());
				to_Edit.putString("Song_Path", SongsActivity.files.get(index +1).getAbsolutePath());
				to_Edit.commit();

				playbutton.setVisibility(View.INVISIBLE);
				pausebutton.setVisibility(View.VISIBLE);

				mmr = new MediaMetadataRetriever();

				mmr.setDataSource(SongsActivity.files.get(
						index + 1).getAbsolutePath());
				String albums = mmr
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
				String artist = mmr
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);

				getAlbumArt();
					try {

						if (!albums.equals("") && !artist.equals("")) {
							currentalbum
									.setText(mmr
											.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
							currentartist
									.setText(mmr
											.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST));

						}
					} catch (Exception exception) {

						currentalbum.setText("Unknown Album");
						currentartist.setText("Unknown Artist");
					}
				System.out.println("newsong"
						+ sh_Pref.getString("Repeat", ""));

			} catch (Exception excption) {
				System.out.println("exception");
			}

			break;
		// At the last song without Repeat "all" it shows a message and disables itself until back
		// is pressed. This check uses the real position, so at that point shuffle does not pick a
		// song.
		case R.id.nextbutton:
			
			vibe.vibrate(50);
			backbutton.setEnabled(true);
			index = getIndexOf(sh_Pref.getString("Song_Path",""));
			if(index==SongsActivity.files.size()-1 && !sh_Pref.getString("Repeat",
					"none").equals("all")) {
				
				Toast.makeText(MusicPlayer.this, "Playing last song of Playlist",Toast.LENGTH_SHORT).show();;
				nextbutton.setEnabled(false);
				
			}else{
				System.out.println(index);
				if(index==SongsActivity.files.size()-1 && sh_Pref.getString("Repeat",
						"none").equals("all")) {
					index = -1;
					
				}
				// With shuffle on, the real position is replaced by a random one, so the wrap to
				// -1 above has no effect.
				index = shuffleIndex(sh_Pref, index);
				try {
					
					player=playerFor(MusicPlayer.this,sh_Pref,player,SongsActivity.files.get(index +1));
					player.start();
					seekUpdater();
					notiMgr=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
					
					timeConvert();
					
					currentsong.setText(SongsActivity.files.get(index +1).getName());
					to_Edit=sh_Pref.edit();
					to_Edit.putString("Song_Name", SongsActivity.files.get(index +1).getName());
					to_Edit.putString("Song_Path", SongsActivity.files.get(index +1).getAbsolutePath());
					to_Edit.commit();
					
					// Posts again under the same id, so the notification now shows the new song.
					getNotification();
					
					playbutton.setVisibility(View.INVISIBLE);
					pausebutton.setVisibility(View.VISIBLE);
					
					mmr=new MediaMetadataRetriever();
					
					mmr.setDataSource(SongsActivity.files.get(index +1).getAbsolutePath());
					String albums=mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
					String artist=mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
					
					getAlbumArt();
						try {
							
							if(!albums.equals("") && !artist.equals("")) {
								currentalbum.setText(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
								currentartist.setText(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST));
								
							}
						}catch(Exception excption) {
							
							currentalbum.setText("Unknown Album");
							currentartist.setText("Unknown Artist");
						}
					System.out.println("newsong"+sh_Pref.getString("Repeat", ""));
					
				}catch(Exception excption) {
					System.out.println("exception"+excption.getMessage());
				}
			}
			break;
		// Cycles the mode none → one → all → none and sets the looping, the icon and a message to
		// match; only "one" makes the player loop. Reads before the commit still give the old
		// value.
		case R.id.repeat:
		    vibe.vibrate(50);
		    System.out.println("repeat is clicked");
		    try {
		    	            if(sh_Pref.getString("Repeat","none").equals("none")) {
				                   player.setLooping(true);
				                   repeat.setImageResource(R.drawable.repeatone);
				                   Toast.makeText(MusicPlayer.this,"song repeat on",500).show();
					               to_Edit.putString("Repeat","one");
					               System.out.println(sh_Pref.getString("Repeat",""));
					
	                        }else if(sh_Pref.getString("Repeat","none").equals("one")) {	
		                            to_Edit.putString("Repeat","all");
		                            System.out.println(sh_Pref.getString("Repeat",""));
                                    player.setLooping(false);
                                    repeat.setImageResource(R.drawable.repeatall);
				                    Toast.makeText(MusicPlayer.this,"all songs repeat on",500).show();
		        }else if(sh_Pref.getString("Repeat","none").equals("all")) {
		        	to_Edit.putString("Repeat","none");
                    System.out.println(sh_Pref.getString("Repeat",""));
                    player.setLooping(false);
                    repeat.setImageResource(R.drawable.repeatoff);
 	                Toast.makeText(MusicPlayer.this,"song repeat off",500).show();
 	            
		        }
    to_Edit.commit();	
	  }catch(Exception excption) {
		  player.setLooping(true);
          repeat.setImageResource(R.drawable.repeatone);
          Toast.makeText(MusicPlayer.this,"song repeat on",500).show();
          to_Edit.putString("Repeat","one");
          to_Edit.commit();
	  }
	    
		
			break;
		// This class only ever writes "y" under Shuffle, so the button turns shuffle on and never
		// off.
		case R.id.shuffle:
			to_Edit.putString("Shuffle", "y");
			to_Edit.commit();
			Toast.makeText(MusicPlayer.this, "Shuffle On",
					200).show();
			break;
		}

	}

	/**
	 * Returning false lets the seek bar still handle the touch, so its thumb moves as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {



		switch (v.getId()) {

		case R.id.songseek:
			seekChange(v);
		}

		return false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * The seek bar refresh uses its own runnable in seekUpdater, not this one.
	 */
	@Override
	public void run() {
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Ignores swipes that move more than 250 px up or down. For example, going from x=400 to x=200
	 * at a speed of 900 px/s gives 200 > 120 and 900 > 200, so the next song plays; the
	 * mirror-image swipe goes back. The method returns true whenever the vertical check passes.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (Math.abs(e1.getY() - e2.getY()) > 250)

			return false;

		try {
			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200)

			{
				onClick(nextbutton);

			} else if (e2.getX() - e1.getX() > 120
					&& Math.abs(velocityX) > 200)

			{

				onClick(backbutton);

			}

		} catch (Exception exception) {

		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * The player for song, made before the playing one stops: for a song that cannot be played
	 * (create gives null) this throws, and playing goes on. Otherwise playing is stopped and
	 * released, and the new player repeats the song under Repeat "one".
	 */
	static MediaPlayer playerFor(Context context, SharedPreferences pref, MediaPlayer playing, File song) {
		MediaPlayer next = MediaPlayer.create(context, Uri.parse(song.getAbsolutePath()));
		next.setLooping(pref.getString("Repeat", "none").equals("one"));
		playing.stop();
		playing.release();
		return next;
	}

	/** With "Shuffle" on, the index before a random song of the list, so that index + 1 plays it. */
	static int shuffleIndex(SharedPreferences pref, int index) {
		if (pref.getString("Shuffle", "n").equals("y")) {
			// For example, with 5 files nextInt gives 0 to 4, so this returns -1 to 3 and index +
			// 1 plays files 0 to 4.
			return new Random().nextInt(SongsActivity.files.size()) - 1;
		}
		return index;
	}

	/**
	 * Checks each file's absolute path in order and returns the first match. A path not in the
	 * list gives 0, the same as the first song, which also triggers the first-song handling of the
	 * back buttons.
	 */
	public int getIndexOf(String c) {

		for (int i = 0; i < SongsActivity.files.size(); i++) {
			if (c.equals(SongsActivity.files.get(i).getAbsolutePath())) {
				return i;

			}

		}
		return 0;
	}
	
}
