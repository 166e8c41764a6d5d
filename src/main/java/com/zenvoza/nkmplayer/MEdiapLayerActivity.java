/*
 * Home screen that plays a slide-in animation and offers music, video and photo buttons, each
 * launching its own activity after a 40 ms vibration. During onCreate it resolves the internal and
 * external storage roots into the static fields locationsdcard and locationexsdcard, which
 * GalaryGrid reads, so this activity must be created before the gallery scans. A pressed button is
 * disabled to block repeated launches, and onResume enables all three again when the user returns.
 * Any options menu item opens AboutUs.
 */
package com.zenvoza.nkmplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.Map;

public class MEdiapLayerActivity extends Activity implements
		View.OnClickListener, Animation.AnimationListener {
	Vibrator vibe;
	Button music, photos, videos;
	Intent intent;
	RelativeLayout sliderlayout;
	String sdpathGet;
	public static String locationsdcard;
	/**
	 * Shared with GalaryGrid; when no external card exists it holds the same String object as
	 * locationsdcard.
	 */
	static String locationexsdcard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		sliderlayout = (RelativeLayout) findViewById(R.id.sliderlayout);
		Animation anime = AnimationUtils.loadAnimation(this, R.anim.animator);
		anime.setAnimationListener(this);
		sliderlayout.startAnimation(anime);

		vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		music = (Button) findViewById(R.id.music);
		photos = (Button) findViewById(R.id.photos);
		videos = (Button) findViewById(R.id.videos);
		music.setOnClickListener(this);
		photos.setOnClickListener(this);
		videos.setOnClickListener(this);

		sdpathGet = Environment.getExternalStorageDirectory().toString();

		// The map is looked up by the keys sdCard and externalSdCard; a missing externalSdCard
		// entry yields null.
		Map<String, File> externalLocations = ExternalStorage1
				.getAllStorageLocations();
		File sdCard = externalLocations.get("sdCard");
		File externalSdCard = externalLocations
				.get("externalSdCard");

		locationsdcard = sdCard.getAbsolutePath();

		// Without an external card both locations point to the internal one
		try {
			locationexsdcard = externalSdCard.getAbsolutePath();
		} catch (Exception e) {
			// Assigning the same reference lets GalaryGrid's == check treat the two roots as one.
			locationexsdcard = locationsdcard;
		}

	}

	/**
	 * Stays false until the first onResume sets it, and nothing resets it.
	 */
	boolean flag = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music:
			vibe.vibrate(40);
			if (flag == false) {
				music.setEnabled(false);
			} else if (flag == true) {
				music.setEnabled(false);
			}
			intent = new Intent(getApplicationContext(), SongsActivity.class);
			startActivity(intent);

			break;

		case R.id.videos:
			if (flag == false) {
				videos.setEnabled(false);
			} else if (flag == true) {
				videos.setEnabled(true);
			}
			vibe.vibrate(40);
			// The videos button is disabled regardless of flag; onResume re-enables it.
			videos.setEnabled(false);
			Toast.makeText(getApplicationContext(), "Loading Videos...",
					Toast.LENGTH_SHORT).show();
			Intent v1 = new Intent(getApplicationContext(), VideoList.class);
			startActivity(v1);

			break;

		case R.id.photos:

			vibe.vibrate(40);
			if (flag == false) {
				photos.setEnabled(false);
			} else if (flag == true) {
				photos.setEnabled(false);
			}
			Intent intent = new Intent(getApplicationContext(),
					GalaryGrid.class);
			startActivity(intent);

			break;

		}

	}

	/**
	 * Required by AnimationListener; the slider animation needs no start, repeat or end handling.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	protected void onResume() {
		super.onResume();

		music.setEnabled(true);
		photos.setEnabled(true);
		videos.setEnabled(true);
		flag = true;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(getApplicationContext(), AboutUs.class);
		startActivity(intent);

		return super.onOptionsItemSelected(item);
	}

}
