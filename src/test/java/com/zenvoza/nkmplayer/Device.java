package com.zenvoza.nkmplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.actionbarsherlock.internal.widget.CollapsibleActionViewWrapper;
import com.actionbarsherlock.widget.SearchView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

	/** Every MediaPlayer that the app made since media() was called. */
	static List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/** Every media file plays for durationMs; background scans run inline. */
	static void media(int durationMs) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void tags(File f, String artist, String album) {
		ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
		ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, artist);
		ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
	}

	/** A file that neither the player nor the tag reader can open, as a corrupt or deleted one. */
	static void unplayable(File f) {
		ShadowMediaPlayer.addException(DataSource.toDataSource(f.getAbsolutePath()), new IOException("corrupt"));
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(f.getAbsolutePath()), new IllegalArgumentException("corrupt"));
	}

	/** The players that the app never released. */
	static List<MediaPlayer> unreleased() {
		List<MediaPlayer> open = new ArrayList<MediaPlayer>();
		for (MediaPlayer player : players)
			if (shadowOf(player).getState() != ShadowMediaPlayer.State.END)
				open.add(player);
		return open;
	}

	/** The text of view nameId in each row that the list's adapter makes. */
	static List<String> rows(ListView list, int nameId) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString());
		return names;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The drawable resource that the ImageView was given. */
	static int image(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The options menu as the action bar would create it for the activity. */
	static Menu menu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	/** The SearchView that the action bar holds for menu_search. */
	static SearchView search(Activity activity) {
		return (SearchView) ((CollapsibleActionViewWrapper) menu(activity).findItem(R.id.menu_search).getActionView()).unwrap();
	}

	static void select(Activity activity, int itemId) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(itemId));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MEdiapLayerActivity home() {
		MEdiapLayerActivity home = Robolectric.buildActivity(MEdiapLayerActivity.class).setup().get();
		idle();
		return home;
	}

	/** Writes the files under the storage root and opens the screen that the home screen's button leads to. */
	static <T extends Activity> T open(int button, Class<T> cls, String... paths) throws IOException {
		media(185000);
		for (String path : paths)
			file(path, new byte[] { 1 });
		home().findViewById(button).performClick();
		return started(cls);
	}

	/** Android starting the activity that the app asked for last, which must be of class cls. */
	static <T extends Activity> T started(Class<T> cls) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Android starting a service of class cls and handing it each intent that the app sent it with startService. */
	static <T extends Service> T service(Class<T> cls) {
		ServiceController<T> controller = Robolectric.buildService(cls).create();
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(cls.getName()))
				controller.withIntent(intent).startCommand(0, 1);
		}
		idle();
		return controller.get();
	}

	/** The user leaving the activity. */
	static void pause(Activity activity) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		idle();
	}

	/** The views that float in the WindowManager. */
	static List<View> windows() {
		List<View> windows = new ArrayList<View>();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews())
			if (view instanceof wei.mark.standout.ui.Window)
				windows.add(view);
		return windows;
	}

	static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The user tapping the notification of a floating window; returns the intent that it sent. */
	static Intent tapWindowNotification() throws Exception {
		for (android.app.Notification notification : shadowOf(notifications()).getAllNotifications())
			if (shadowOf(notification.contentIntent).isService())
				notification.contentIntent.send();
		return shadowOf(app()).getNextStartedService();
	}
}
