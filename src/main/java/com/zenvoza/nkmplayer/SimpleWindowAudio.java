package com.zenvoza.nkmplayer;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/** This Class is used to resume the song playing from the portion we left the playing, inside a floating window */
public class SimpleWindowAudio extends StandOutWindow implements View.OnClickListener {

	static MediaPlayer player=null;
	static SeekBar seekbar ;
	Button closebuttan,backbutton,playbutton,openbuttan,pausebutton,nextbutton;
	int id1;
	TextView currentsong,currentime,currentalbum,currentartist,endtime;
	private final Handler handler = new Handler();
	private int index;
	String s ;
	private SharedPreferences sh_Pref;
	boolean notificatonFlag= false;
	NotificationManager notiMgr;
	private static final int NOTIFY_ME_ID = 1001;
	private SharedPreferences.Editor to_Edit;
	static byte[] album_art;
	Vibrator vibe;
	MediaMetadataRetriever mmr;

	@Override
	public String getAppName() {
		return "All Player";
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_close_clear_cancel;
	}

	@SuppressWarnings("deprecation")
	@Override
	/** Setting controls in the window components and setting the operation which is need to be perform by those components*/
	public void createAndAttachView(final int id, FrameLayout frame) {
		id1 = id;
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.play_music, frame, true);
		seekbar=(SeekBar)view.findViewById(R.id.songseek);
		playbutton=(Button) view.findViewById(R.id.playbutton);
		pausebutton=(Button) view.findViewById(R.id.pausebutton);
		backbutton=(Button)view.findViewById(R.id. backbutton);
		nextbutton=(Button)view.findViewById(R.id.nextbutton);
		closebuttan=(Button)view.findViewById(R.id.buttonclose);
		openbuttan=(Button)view.findViewById(R.id.button1);
		vibe=(Vibrator)getSystemService(VIBRATOR_SERVICE);
		currentsong=(TextView)view.findViewById(R.id.currentsong);
		currentsong.setSelected(true);
		endtime=(TextView)view.findViewById(R.id.endtime);
		currentime=(TextView)view.findViewById(R.id.currentime);
		currentalbum=(TextView)view.findViewById(R.id.currentalbum);
		currentartist=(TextView)view.findViewById(R.id.currentartist);
		sh_Pref = getSharedPreferences("player_data", MODE_PRIVATE);
		to_Edit = sh_Pref.edit();
		playbutton.setVisibility(View.INVISIBLE);
		pausebutton.setVisibility(View.VISIBLE);
		// MediaPlayer.create returns null when the stored path cannot be played, and then the window
		// closes as soon as it shows.
		player = MediaPlayer.create(this,Uri.parse(sh_Pref.getString("Song_Path", "")));
		if (player == null) {
			handler.post(new Runnable() {
				public void run() {
					close(id);
				}
			});
			return;
		}
		player.setLooping(sh_Pref.getString("Repeat", "none").equals("one"));
		player.seekTo(sh_Pref.getInt("Song_Position", 0));
		seekbar.setProgress(player.getCurrentPosition());
		currentsong.setText(sh_Pref.getString("Song_Name", ""));
		player.start();
		seekUpdater();

		// The seekbar maximum is the duration in milliseconds, so the progress values and seekTo
		// calls use the same unit.
		seekbar.setMax(player.getDuration());

		timeConvert();
		playbutton.setOnClickListener(this);
		pausebutton.setOnClickListener(this);
		nextbutton.setOnClickListener(this);
		backbutton.setOnClickListener(this);
		closebuttan.setOnClickListener(this);
		openbuttan.setOnClickListener(this);
		currentsong.setText(sh_Pref.getString("Song_Name", ""));

		mmr= new MediaMetadataRetriever();
		mmr.setDataSource(sh_Pref.getString("Song_Path", ""));
		String albums;
		String artist ;
		getAlbumArt();
		artist=mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
		albums=mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);	
		// The current position is stored as a string under "seek_duration", separate from the
		// integer "Song_Position" used for resuming.
		sh_Pref = getSharedPreferences("player_data", MODE_PRIVATE);
		to_Edit = sh_Pref.edit();
		to_Edit.putString("seek_duration",""+ player.getCurrentPosition());
		to_Edit.commit();
		seekUpdater();

		//update the currentalbum and currentartist on starting song player
		try{
			if(  !artist.equals(null) || !albums.equals(null)){
				currentartist.setText(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST));
				currentalbum.setText(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));

			}}
		catch (Exception e) {
		}
		// seekbar change listener
		seekbar.setOnTouchListener(new View.OnTouchListener()
		{
			// called when the user taps or swipes the seekbar.
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false lets the SeekBar handle the touch itself as well; the player
				// seeks to the progress it held when the event arrived.
				seekChange(v);
				return false;
			}
		});

	}

	/** method used to change the position of cursor and eventually the playing song also */
	private void seekChange(View v){

		if (player.isPlaying()){
			SeekBar sb = (SeekBar)v;
			player.seekTo(sb.getProgress());
			System.out.println("Seeking");
		} else {
			SeekBar sb = (SeekBar)v;
			player.seekTo(sb.getProgress());
		}
	}
	/** used to show the total duration of the playing song */
	public void timeConvert(){

		// The duration is converted from milliseconds to m:ss. For example, 185000 ms becomes 185
		// s, which is 3 minutes and 5 seconds, shown as "3:05".
		int duration = player.getDuration() / 1000;
		int durminute = duration / 60;
		int durseconds = duration - (durminute*60);
		if(durseconds<10){
			endtime.setText(durminute +":"+"0"+durseconds);
		}else{
			endtime.setText(durminute +":"+durseconds);

		}
	}

	/** This method is used to update the playing timing and reflect it to our custom seekbar in UI*/
	public void seekUpdater() {
		// This method reschedules itself every second through the handler while the player is
		// playing. When playback is paused it only syncs the progress once and stops the loop, so
		// play has to call it again.
		try {
			seekbar.setMax(player.getDuration());
			if (player.isPlaying()) {
				seekbar.setProgress(player.getCurrentPosition());
				// Within the last 2000 ms of a track the next track is started automatically,
				// unless the "Repeat" preference is "one".
				if(player.getDuration()<(player.getCurrentPosition()+2000)){
					try{
						if(!sh_Pref.getString("Repeat", "none").equals("one")){
							onClick(nextbutton);
						}}catch (Exception e) {
							System.out.println("exception");
						}
				}
				Runnable notification = new Runnable() {
					public void run() {
						seekUpdater();

						// The elapsed time uses the same m:ss format as timeConvert, with the
						// seconds padded to two digits.
						int duration = player.getCurrentPosition() / 1000;
						int durminute = duration / 60;
						int durseconds = duration - (durminute*60);
						if(durseconds<10){
							currentime.setText(durminute +":"+"0"+durseconds);
						}else{
							currentime.setText(durminute +":"+durseconds);

						}

					}
				};
				// One update chain at a time, however often this is called
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(notification,1000);
			}
			else{

				seekbar.setProgress(player.getCurrentPosition());
			}
		} catch (Exception e) {
		}
	}

	@Override
	/** Set the size and position of the window */
	public StandOutLayoutParams getParams(int id, Window window) {

		// Integer.MIN_VALUE for x and y leaves the initial window placement to the StandOut
		// library.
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
		// Keeps the default flags and adds body dragging; the window never takes input focus.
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
		return StandOutWindow.getCloseIntent(this, SimpleWindowAudio.class, id);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonclose:
			close(id1);

			// The current position is saved before stopping so the next window or activity can
			// resume from it.
			to_Edit.putInt("Song_Position",player.getCurrentPosition());
			to_Edit.commit();

			if(player.isPlaying()){	
				player.stop();
			}
			break;
		case R.id.backbutton:
			vibe.vibrate(50);
			nextbutton.setEnabled(true);
			// The track order is the position of the stored path in SongsActivity.files.
			// getIndexOf returns 0 for an unknown path, so that case is treated as the first song.
			index = getIndexOf(sh_Pref.getString("Song_Path", ""));
			if(index==0&&!sh_Pref.getString("Repeat", "none").equals("all")){
				Toast.makeText(this, "Playing Ist song of Playlist", Toast.LENGTH_SHORT).show();
				backbutton.setEnabled(false);

			}
			else{
				if(index==0&&sh_Pref.getString("Repeat", "none").equals("all")){
					index=SongsActivity.files.size();
				}

				try { 
					// The previous track is at index-1. Its name and path are written back to
					// preferences so later navigation and resumes start from it. Its player comes
					// first: for a song that cannot be played this throws and the current one plays on.
					player = MusicPlayer.playerFor(SimpleWindowAudio.this, sh_Pref, player, SongsActivity.files.get(index-1));
					// update the playing song in sharedpreference
					to_Edit.putString("Song_Name", SongsActivity.files.get(index-1).getName());
					to_Edit.putString("Song_Path", SongsActivity.files.get(index-1).getAbsolutePath());
					to_Edit.commit();
					player.start();
					seekUpdater();
					timeConvert();
					currentsong.setText(SongsActivity.files.get(index-1).getName());
					playbutton.setVisibility(View.INVISIBLE);
					pausebutton.setVisibility(View.VISIBLE);
					mmr= new MediaMetadataRetriever();
					mmr.setDataSource(SongsActivity.files.get(index-1).getAbsolutePath());
					String albums = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
					String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
					getAlbumArt();
					try{
						// Album and artist are shown only when both are non-empty; any exception
						// falls back to the "Unknown" labels.
						if(  !albums.equals("") && !artist.equals("")){ 
							currentalbum.setText(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
							currentartist.setText(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST));
						}
					}
					catch(Exception e){
						currentalbum.setText("Unknown Album");
						currentartist.setText("Unknown Artist");
					}

				}catch(Exception e){
				}
			}
			break;

		case R.id.playbutton:
			vibe.vibrate(50);
			pausebutton.setVisibility(View.VISIBLE);
			playbutton.setVisibility(View.INVISIBLE);
			try{
				player.start();
				seekUpdater();
			}catch (Exception e) {
				System.out.println(e);
			}
			break;
		case R.id.pausebutton:
			vibe.vibrate(50);
			playbutton.setVisibility(View.VISIBLE);
			pausebutton.setVisibility(View.INVISIBLE);
			player.pause();
			try {
				notiMgr.cancel(NOTIFY_ME_ID);
			} catch (Exception e) {
			} 
			
			break;
		case R.id.nextbutton:
			vibe.vibrate(50);
			backbutton.setEnabled(true);
			index=getIndexOf(sh_Pref.getString("Song_Path", ""));
			// On the last index, next is disabled and a toast is shown instead of wrapping, unless
			// Repeat is all; back re-enables it.
			if(index==SongsActivity.files.size()-1&&!sh_Pref.getString("Repeat", "none").equals("all")){
				Toast.makeText(this, "Playing last song of Playlist", Toast.LENGTH_SHORT).show();
				nextbutton.setEnabled(false);
			}else{
				System.out.println(index);
				if(index==SongsActivity.files.size()-1&&sh_Pref.getString("Repeat", "none").equals("all")){
					index=-1;
				}
				index=MusicPlayer.shuffleIndex(sh_Pref, index);
				try{
					Toast.makeText(getApplicationContext(), "Next Button", Toast.LENGTH_SHORT).show();
					// The next track is at index+1, and the stored path is updated so the
					// following getIndexOf call finds this song. For a song that cannot be played
					// this throws before the current one stops.
					player = MusicPlayer.playerFor(SimpleWindowAudio.this, sh_Pref, player, SongsActivity.files.get(index+1));
					player.start();
					seekUpdater();
					notiMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					timeConvert();
					currentsong.setText(SongsActivity.files.get(index+1).getName());
					to_Edit = sh_Pref.edit();
					to_Edit.putString("Song_Name", SongsActivity.files.get(index+1).getName());
					to_Edit.putString("Song_Path", SongsActivity.files.get(index+1).getAbsolutePath());
					to_Edit.commit();

					playbutton.setVisibility(View.INVISIBLE);
					pausebutton.setVisibility(View.VISIBLE);
					mmr= new MediaMetadataRetriever();
					mmr.setDataSource(SongsActivity.files.get(index+1).getAbsolutePath());
					String albums = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
					String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
					getAlbumArt();
					try{
						if(  !albums.equals("") && !artist.equals("")){
							currentalbum.setText(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
							currentartist.setText(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST));
						}
						System.out.println("newsong"+sh_Pref.getString("Repeat", ""));
					}catch (Exception e) {
						currentalbum.setText("Unknown Album");
						currentartist.setText("Unknown Artist");
						System.out.println("newsong"+sh_Pref.getString("Repeat", ""));
					}

				}

				catch(Exception e){
					e.printStackTrace();
				}

			}

			break;
		case R.id.button1:
			close(id1);

			// The position is saved for MusicPlayer to resume from, and SongsActivity.startMode is
			// set to 1 before the activity starts.
			to_Edit.putInt("Song_Position",player.getCurrentPosition());
			to_Edit.commit();

			if(player.isPlaying()){	
				player.stop();
			}
			
			SongsActivity.startMode=1;
			Intent i=new Intent(getApplicationContext(),MusicPlayer.class);
			// NEW_TASK is required to start an activity from a service context.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);

		default:
			break;
		}
	}
	/** Stops the music player when the window is closed */
	@Override
	public boolean onClose(int id, Window window) {
		// Stopping here ends playback whenever StandOut closes the window, including from the
		// notification close intent. There is no player when the stored song could not be played.
		if (player != null)
			player.stop();
		return super.onClose(id, window);
	}
	/** Used to destroy the music player*/
	@Override
	public void onDestroy() {
		// The update chain ends first, as it reads the player that is released here.
		handler.removeCallbacksAndMessages(null);
		if (player != null) {
			player.stop();
			player.release();
		}
		super.onDestroy();
	}

	/** Used to get the embedded thumbnail images in the songs*/
	public void getAlbumArt() {
		// Only the embedded picture bytes are kept in the static album_art field; the decoded
		// bitmap is not stored.
		album_art = mmr.getEmbeddedPicture();
		try{	
			if(!album_art.equals(null))
			{ 
				BitmapFactory.decodeByteArray(album_art, 0, album_art.length);
			}
		}catch (Exception e) {
		}
	}
	/** to get the index of playing song from the path */
	public int getIndexOf(String c){
		// Matches by absolute path and returns the first match. With no match it returns 0, the
		// same value as the first song.
		for(int i=0;i<SongsActivity.files.size();i++){
			if (c.equals(SongsActivity.files.get(i).getAbsolutePath())){

				return i;
			}
		}
		return 0;
	}
}
