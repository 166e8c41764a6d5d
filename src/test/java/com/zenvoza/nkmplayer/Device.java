package com.zenvoza.nkmplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The device's part in the tests: files on storage, their media info and tags, and Android starting what the app asks for. */
class Device {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A file under the storage root, with the given bytes. */
	static File file(String path, byte[] bytes) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
		return f;
	}

	/** Every media file plays for durationMs; background scans run inline. */
	static void media(int durationMs) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void tags(File f, String artist, String album) {
		ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
		ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, artist);
		ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MEdiapLayerActivity home() {
		MEdiapLayerActivity home = Robolectric.buildActivity(MEdiapLayerActivity.class).setup().get();
		idle();
		return home;
	}

	/** Android starting the activity that the app asked for last, which must be of class cls. */
	static <T extends Activity> T started(Class<T> cls) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Android starting the service that the app asked for with startService. */
	static <T extends Service> T service(Class<T> cls) {
		Intent intent = shadowOf(app()).getNextStartedService();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
		idle();
		return service;
	}
}
