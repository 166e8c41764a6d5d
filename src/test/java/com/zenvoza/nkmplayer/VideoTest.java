/*
 * Runs the video screens under Robolectric. Each test first calls videos to write clips and open
 * the list, which sets the videos, list and names fields that play and the assertions read. Tests
 * then either check rows, counts and thumbnails, or tap a row and follow the VideoPlayer into the
 * floating SimpleWindow or WidgetsWindow service. Video path, seek position and start state are
 * read through Robolectric's ShadowVideoView.
 */
package com.zenvoza.nkmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import wei.mark.standout.StandOutWindow;

/** The videos list, the video player and the floating video windows. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	VideoList videos;
	ListView list;
	/** The names in the order that the list shows them. */
	List<String> names;

	/** Writes the clips under the storage root and opens the videos list from the home screen. */
	void videos(String... paths) throws Exception {
		videos = Device.open(R.id.videos, VideoList.class, paths);
		list = (ListView) videos.findViewById(R.id.listofvideos);
		names = Device.rows(list, R.id.video_name);
	}

	/**
	 * Clicks the row at position with no view and id 0, then returns the VideoPlayer that the
	 * click started, as Device.started reports it.
	 */
	VideoPlayer play(int position) {
		list.performItemClick(null, position, 0);
		return Device.started(VideoPlayer.class);
	}

	static VideoView video(View root) {
		return (VideoView) root.findViewById(R.id.video_view);
	}

	/**
	 * Searches from the decor view, so activities and floating window views share one lookup.
	 */
	static VideoView video(Activity activity) {
		return video(activity.getWindow().getDecorView());
	}

	@Test
	public void videosListShowsEveryClipWithAThumbnail() throws Exception {
		File clip = Device.file("a.mp4", new byte[] { 1 });
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "80");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "60");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		Bitmap frame = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		// The frame is registered at 1,000,000 microseconds, which is 1 s, half of the 2000 ms
		// duration set above.
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000000, frame);
		videos("sub/b.MP4", "c.3gp", "d.3GP", "e.mp3", "f.avi");
		// Four of the six files count (a.mp4, sub/b.MP4, c.3gp and d.3GP), so the extension match
		// ignores case and reaches subfolders, while e.mp3 and f.avi are left out.
		assertEquals("4", Device.text(videos, R.id.total_videos));

		View row = list.getAdapter().getView(names.indexOf("a.mp4"), null, list);
		Bitmap thumbnail = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
		// Only the area is checked: 8000 pixels rather than the 4800 of the 80×60 frame, so the
		// row shows a resized image.
		assertEquals(80 * 100, thumbnail.getWidth() * thumbnail.getHeight());
		row = list.getAdapter().getView(names.indexOf("c.3gp"), null, list);
		// c.3gp has no metadata or frame registered, so its row falls back to the music drawable.
		assertEquals(R.drawable.music, Device.image(row, R.id.thumbnail));
	}

	@Test
	public void searchSortAndRefreshRebuildTheList() throws Exception {
		videos("b.mp4", "A.3gp", "c.mp4");
		// " B " matches b.mp4 only when the query is trimmed and compared without case.
		Device.search(videos).setQuery(" B ", true);
		assertEquals(Arrays.asList("b.mp4"), Device.rows(list, R.id.video_name));
		assertEquals("1", Device.text(videos, R.id.total_videos));
		Device.search(videos).setQuery("zzz", true);
		assertEquals("0", Device.text(videos, R.id.total_videos));
		Device.select(videos, R.id.by_refresh);
		// Refresh restores all three clips in the order they first showed.
		assertEquals(names, Device.rows(list, R.id.video_name));
		assertEquals("3", Device.text(videos, R.id.total_videos));
		Device.select(videos, R.id.by_name);
		assertEquals(Arrays.asList("A.3gp", "b.mp4", "c.mp4"), Device.rows(list, R.id.video_name));
	}

	@Test
	public void leavingThePlayerFloatsTheVideoAndOpenGoesBack() throws Exception {
		videos("a.mp4", "b.mp4");
		VideoPlayer player = play(1);
		String path = new File(Environment.getExternalStorageDirectory(), names.get(1)).getAbsolutePath();
		assertEquals(path, shadowOf(video(player)).getVideoPath());
		// A START previous state means playback was started on opening.
		assertEquals(ShadowVideoView.START, shadowOf(video(player)).getPrevVideoState());
		video(player).seekTo(5000);
		Device.pause(player);

		// Pausing the player after the seek should have queued the floating window with the same
		// clip and position.
		Device.service(SimpleWindow.class);
		View window = Device.windows().get(0);
		assertEquals(path, shadowOf(video(window)).getVideoPath());
		assertEquals(5000, video(window).getCurrentPosition());
		assertEquals(ShadowVideoView.START, shadowOf(video(window)).getCurrentVideoState());
		// button2 closes the window and reopens the player at the saved 5000 ms.
		window.findViewById(R.id.button2).performClick();
		assertTrue(Device.windows().isEmpty());
		VideoPlayer back = Device.started(VideoPlayer.class);
		assertEquals(5000, video(back).getCurrentPosition());
	}

	@Test
	public void floatingVideoWindowClosesByButtonOrNotification() throws Exception {
		videos("a.mp4");
		Device.pause(play(0));
		SimpleWindow window = Device.service(SimpleWindow.class);
		Device.windows().get(0).findViewById(R.id.button1).performClick();
		assertTrue(Device.windows().isEmpty());

		// Reopens the window by hand so that the notification path can be checked after the button
		// path.
		StandOutWindow.show(Device.app(), SimpleWindow.class, StandOutWindow.DEFAULT_ID);
		// Feeds the SHOW intent that show queued straight to the same service instance.
		window.onStartCommand(shadowOf(Device.app()).getNextStartedService(), 0, 2);
		assertEquals(1, Device.windows().size());
		window.onStartCommand(Device.tapWindowNotification(), 0, 3);
		assertTrue(Device.windows().isEmpty());
	}

	@Test
	public void theEndOfTheClipClosesThePlayer() throws Exception {
		videos("a.mp4");
		VideoPlayer player = play(0);
		// Fires the completion callback as the end of the clip would.
		shadowOf(video(player)).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
		// Clearing earlier starts makes the assertNull below see only what this pause starts: a
		// finishing player must not float.
		shadowOf(Device.app()).clearStartedServices();
		Device.pause(player);
		assertNull(shadowOf(Device.app()).getNextStartedService());
	}

	@Test
	public void widgetWindowPlaysTheVideoFromTheStart() throws Exception {
		videos("a.mp4");
		VideoPlayer player = play(0);
		video(player).seekTo(5000);
		Device.pause(player);
		// Drops the starts that the pause queued, so the WidgetsWindow start from show is the only
		// one pending.
		shadowOf(Device.app()).clearStartedServices();
		String path = shadowOf(video(player)).getVideoPath();

		StandOutWindow.show(Device.app(), WidgetsWindow.class, 7);
		Device.service(WidgetsWindow.class);
		View window = Device.windows().get(0);
		assertEquals(path, shadowOf(video(window)).getVideoPath());
		// Unlike SimpleWindow, this window ignores the 5000 ms seek and starts at 0.
		assertEquals(0, video(window).getCurrentPosition());
		assertEquals(ShadowVideoView.START, shadowOf(video(window)).getCurrentVideoState());
		// VideoView has no getter for its MediaController, so the field is read by reflection.
		assertNotNull(ReflectionHelpers.getField(window.findViewById(R.id.video_view), "mMediaController"));
	}
}
