/*
 * Drives the songs list, the full-screen MusicPlayer and the SimpleWindowAudio floating window the
 * way a user would, with helpers from Device. Each test writes files under the storage root, and
 * Device.open sets every track to 185000 ms, which is 3:05. The songs list is then opened from the
 * home screen, and later steps read list rows, player texts, saved preferences and the static
 * players.
 */
package com.zenvoza.nkmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.actionbarsherlock.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import wei.mark.standout.StandOutWindow;

/** The songs list, its search and sorts, the player, resume and the floating audio window. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	/**
	 * Replaced each time songs() reopens the list, as the resume tests do.
	 */
	SongsActivity songs;
	ListView list;
	/** The names in the order that the list shows them. */
	List<String> names;
	/**
	 * Set by play(), so click() can only be used after a song has been started.
	 */
	MusicPlayer player;

	/** Writes the songs under the storage root and opens the songs list from the home screen. */
	void songs(String... paths) throws Exception {
		// Any path given here gets a one-byte file, while tagged files are written beforehand with
		// Device.file and Device.tags.
		songs = Device.open(R.id.music, SongsActivity.class, paths);
		list = (ListView) songs.findViewById(R.id.listviewmain);
		// Taken once, right after the scan, so later checks can compare sorted or searched rows
		// with the original order.
		names = Device.rows(list, R.id.name_of_song);
	}

	void play(int position) {
		// Only the position is passed, with no row view, because the list reacts to the item
		// index.
		list.performItemClick(null, position, 0);
		player = Device.started(MusicPlayer.class);
	}

	void click(int id) {
		player.findViewById(id).performClick();
	}

	static void second() {
		// Moves the main looper's fake clock forward one second, so playback and timer callbacks
		// due by then run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void seek(View root, int position) {
		SeekBar seek = (SeekBar) root.findViewById(R.id.songseek);
		seek.setProgress(position);
		// A finger-lift event is sent after the progress is set, as when a drag ends, and the test
		// expects the player to seek there.
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Device.idle();
	}

	@Test
	public void songsListShowsEveryMp3WithItsRow() throws Exception {
		Device.tags(Device.file("a.mp3", new byte[] { 1 }), "Abba", "Gold");
		songs("sub/b.MP3", "notes.txt", "c.mp4");
		// Only a.mp3 and sub/b.MP3 are counted: a subfolder and an upper-case extension still
		// match, while .txt and .mp4 do not.
		assertEquals("2", Device.text(songs, R.id.total_songs));
		// The bottom bar stays disabled while no song has been played yet.
		assertFalse(songs.findViewById(R.id.bottomlayout).isEnabled());

		View row = list.getAdapter().getView(names.indexOf("a.mp3"), null, list);
		// 185000 ms is 185 s, which gives 3 min 5 s, shown as 3:05.
		assertEquals("3:05", Device.text(row, R.id.timeteller));
		assertEquals("Abba", Device.text(row, R.id.name_of_artist));
		assertEquals(R.drawable.music, Device.image(row, R.id.art_of_song));
	}

	@Test
	public void searchAndSortsRebuildTheList() throws Exception {
		Device.tags(Device.file("c.mp3", new byte[] { 1 }), "Abba", "Gold");
		Device.tags(Device.file("b.mp3", new byte[] { 1 }), "Zed", "Dead");
		songs("A.mp3");

		SearchView search = Device.search(songs);
		// "B" matches only b.mp3 and not c.mp3, whose artist Abba contains a b, so the search
		// matches file names regardless of case.
		search.setQuery("B", true);
		assertEquals(Arrays.asList("b.mp3"), Device.rows(list, R.id.name_of_song));
		search.setQuery("zzz", true);
		assertEquals("0", Device.text(songs, R.id.total_songs));

		Device.select(songs, R.id.by_name);
		assertEquals(Arrays.asList("A.mp3", "b.mp3", "c.mp3"), Device.rows(list, R.id.name_of_song));
		Device.select(songs, R.id.by_artist);
		// Untagged A.mp3 lands between the artists Abba and Zed.
		assertEquals(Arrays.asList("c.mp3", "A.mp3", "b.mp3"), Device.rows(list, R.id.name_of_song));
		Device.select(songs, R.id.by_refresh);
		// Refresh brings back the order of the first scan.
		assertEquals(names, Device.rows(list, R.id.name_of_song));
		Device.select(songs, android.R.id.home);
		assertTrue(songs.isFinishing());

		List<String> scanned = names;
		// Passing no paths writes no new files, so the rescan must find the same three songs in
		// the same order.
		songs();
		assertEquals(scanned, names);
		assertEquals("3", Device.text(songs, R.id.total_songs));
	}

	@Test
	public void playingASongShowsItAndPostsNowPlaying() throws Exception {
		Device.tags(Device.file("a.mp3", new byte[] { 1 }), "Abba", "Gold");
		songs("b.mp3");
		play(names.indexOf("a.mp3"));
		assertTrue(MusicPlayer.player.isPlaying());
		// A new song starts from its beginning, under one second in.
		assertTrue(MusicPlayer.player.getCurrentPosition() < 1000);
		assertEquals("a.mp3", Device.text(player, R.id.currentsong));
		assertEquals("Abba", Device.text(player, R.id.currentartist));
		assertEquals("Gold", Device.text(player, R.id.currentalbum));
		assertEquals("3:05", Device.text(player, R.id.endtime));
		assertEquals(R.drawable.music, Device.image(player.getWindow().getDecorView(), R.id.songimage));
		View row = list.getAdapter().getView(names.indexOf("a.mp3"), null, list);
		assertEquals(R.drawable.playwhite, Device.image(row, R.id.playteller));
		// Passing a's row back as the recycled view checks that the play icon is cleared for a row
		// that is not playing.
		row = list.getAdapter().getView(names.indexOf("b.mp3"), row, list);
		assertNull(((ImageView) row.findViewById(R.id.playteller)).getDrawable());

		// Tapping the now-playing notification reopens the player on the same song.
		shadowOf(Device.notifications()).getNotification(1001).contentIntent.send();
		MusicPlayer reopened = Device.started(MusicPlayer.class);
		assertEquals("a.mp3", Device.text(reopened, R.id.currentsong));
		reopened.findViewById(R.id.playlist).performClick();
		Device.started(SongsActivity.class);
	}

	@Test
	public void playerControlsStepThroughTheList() throws Exception {
		songs("1.mp3", "2.mp3", "3.mp3");
		play(0);
		click(R.id.nextbutton);
		assertEquals(names.get(1), Device.text(player, R.id.currentsong));
		click(R.id.backbutton);
		assertEquals(names.get(0), Device.text(player, R.id.currentsong));
		click(R.id.pausebutton);
		assertFalse(MusicPlayer.player.isPlaying());
		click(R.id.playbutton);
		assertTrue(MusicPlayer.player.isPlaying());
		click(R.id.pausebutton);
		// The wait happens while paused, so the next song can be seen to restart its clock at 0:01
		// after one more second.
		second();
		click(R.id.right);
		assertEquals(names.get(1), Device.text(player, R.id.currentsong));
		second();
		assertEquals("0:01", Device.text(player, R.id.currentime));
		click(R.id.left);
		assertEquals(names.get(0), Device.text(player, R.id.currentsong));

		// A left swipe of 300 px over 20 ms moves to the next song, as the next button does.
		player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
		player.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 250, 300, 0));
		player.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals(names.get(1), Device.text(player, R.id.currentsong));

		seek(player.getWindow().getDecorView(), 60000);
		assertEquals(60000, MusicPlayer.player.getCurrentPosition(), 500);
		// Seeking to 184000, one second before the 185000 end, lets the song finish during
		// second() and move on to names.get(2).
		seek(player.getWindow().getDecorView(), 184000);
		second();
		assertEquals(names.get(2), Device.text(player, R.id.currentsong));
		// Device.players has recorded every player since Device.open, so every earlier player must
		// have been released on each song change.
		assertEquals(Arrays.asList(MusicPlayer.player), Device.unreleased());

		click(R.id.playlist);
		assertTrue(player.isFinishing());
	}

	@Test
	public void firstAndLastSongsStopBackAndNext() throws Exception {
		songs("1.mp3", "2.mp3");
		play(0);
		click(R.id.backbutton);
		// Back on the first song shows a toast and disables the button, and next on the last song
		// does the same.
		assertEquals("Playing Ist song of Playlist", ShadowToast.getTextOfLatestToast());
		assertFalse(player.findViewById(R.id.backbutton).isEnabled());
		click(R.id.nextbutton);
		click(R.id.nextbutton);
		assertEquals("Playing last song of Playlist", ShadowToast.getTextOfLatestToast());
		assertFalse(player.findViewById(R.id.nextbutton).isEnabled());
		assertEquals(names.get(1), Device.text(player, R.id.currentsong));
		// Right on the last song keeps playback going.
		click(R.id.right);
		assertTrue(MusicPlayer.player.isPlaying());
	}

	@Test
	public void repeatCyclesNoneOneAllAndRepeatAllWraps() throws Exception {
		songs("1.mp3", "2.mp3", "3.mp3");
		play(0);
		View root = player.getWindow().getDecorView();
		assertEquals(R.drawable.repeatoff, Device.image(root, R.id.repeat));
		String[] saved = { "one", "all", "none" };
		int[] images = { R.drawable.repeatone, R.drawable.repeatall, R.drawable.repeatoff };
		for (int i = 0; i < 3; i++) {
			click(R.id.repeat);
			// Each click saves the next mode under Repeat in player_data, none → one → all → none,
			// and swaps the icon to match.
			assertEquals(saved[i], songs.getSharedPreferences("player_data", Context.MODE_PRIVATE).getString("Repeat", ""));
			assertEquals(images[i], Device.image(root, R.id.repeat));
		}
		click(R.id.repeat);
		click(R.id.nextbutton);
		// With repeat one, next moves to song 1 and loops it.
		assertTrue(MusicPlayer.player.isLooping());
		click(R.id.repeat);
		click(R.id.backbutton);
		click(R.id.backbutton);
		// With repeat all, back goes 1 → 0 and then wraps from 0 to the last song, 2, and next
		// wraps from 2 to 0.
		assertEquals(names.get(2), Device.text(player, R.id.currentsong));
		click(R.id.nextbutton);
		assertEquals(names.get(0), Device.text(player, R.id.currentsong));
		click(R.id.left);
		assertEquals(names.get(2), Device.text(player, R.id.currentsong));
		click(R.id.right);
		assertEquals(names.get(0), Device.text(player, R.id.currentsong));
	}

	@Test
	public void shufflePicksRandomSongs() throws Exception {
		songs("1.mp3", "2.mp3", "3.mp3", "4.mp3");
		play(0);
		click(R.id.shuffle);
		click(R.id.repeat);
		// Shuffle is combined with repeat all (two clicks from none), so stepping past the end
		// wraps around.
		click(R.id.repeat);
		boolean skipped = false;
		for (int i = 0; i < 30; i++) {
			int before = names.indexOf(Device.text(player, R.id.currentsong));
			click(R.id.right);
			// The modulo covers the wrap from 3 to 0, and thirty steps that all follow list order
			// would rule out shuffling.
			skipped |= names.indexOf(Device.text(player, R.id.currentsong)) != (before + 1) % 4;
		}
		assertTrue(skipped);
	}

	@Test
	public void leavingThePlayerFloatsTheSongAndTheListResumesIt() throws Exception {
		Device.tags(Device.file("a.mp3", new byte[] { 1 }), "Abba", "Gold");
		songs();
		play(0);
		seek(player.getWindow().getDecorView(), 60000);
		// Leaving the player pauses it, and Device.service then hands the intents it sent to the
		// floating window.
		Device.pause(player);
		assertFalse(MusicPlayer.player.isPlaying());

		SimpleWindowAudio window = Device.service(SimpleWindowAudio.class);
		View root = Device.windows().get(0);
		assertEquals("a.mp3", Device.text(root, R.id.currentsong));
		assertEquals("Abba", Device.text(root, R.id.currentartist));
		assertEquals("Gold", Device.text(root, R.id.currentalbum));
		assertEquals("3:05", Device.text(root, R.id.endtime));
		// The window carries over the song's tags, its length and the 60000 ms position, within
		// 500 ms.
		assertEquals(60000, SimpleWindowAudio.player.getCurrentPosition(), 500);
		root.findViewById(R.id.pausebutton).performClick();
		assertFalse(SimpleWindowAudio.player.isPlaying());
		root.findViewById(R.id.playbutton).performClick();
		assertTrue(SimpleWindowAudio.player.isPlaying());

		// The service is built directly, so the intent sent by the notification tap is passed to
		// onStartCommand by hand; closing must remove the window and stop it.
		window.onStartCommand(Device.tapWindowNotification(), 0, 2);
		assertTrue(Device.windows().isEmpty());
		assertFalse(SimpleWindowAudio.player.isPlaying());

		songs = Device.open(R.id.music, SongsActivity.class);
		assertEquals("a.mp3", Device.text(songs, R.id.currentsong));
		// The list's bottom bar resumes the saved song at its saved position.
		songs.findViewById(R.id.bottomlayout).performClick();
		player = Device.started(MusicPlayer.class);
		assertEquals(60000, MusicPlayer.player.getCurrentPosition(), 500);
		assertTrue(MusicPlayer.player.isPlaying());
	}

	@Test
	public void floatingWindowCloseSavesAndOpenResumesThePlayer() throws Exception {
		songs("1.mp3", "2.mp3");
		play(0);
		// Repeat all is set in the player and is still in force in the window, where next wraps
		// from the last song to the first.
		click(R.id.repeat);
		click(R.id.repeat);
		Device.pause(player);
		Device.service(SimpleWindowAudio.class);
		View root = Device.windows().get(0);
		root.findViewById(R.id.pausebutton).performClick();
		second();
		root.findViewById(R.id.nextbutton).performClick();
		assertEquals(names.get(1), Device.text(root, R.id.currentsong));
		second();
		assertEquals("0:01", Device.text(root, R.id.currentime));
		root.findViewById(R.id.nextbutton).performClick();
		assertEquals(names.get(0), Device.text(root, R.id.currentsong));
		root.findViewById(R.id.backbutton).performClick();
		assertEquals(names.get(1), Device.text(root, R.id.currentsong));
		// While the window plays, both the activity's player and the window's own are held open.
		assertEquals(Arrays.asList(MusicPlayer.player, SimpleWindowAudio.player), Device.unreleased());
		seek(root, 90000);
		root.findViewById(R.id.buttonclose).performClick();
		assertTrue(Device.windows().isEmpty());
		assertFalse(SimpleWindowAudio.player.isPlaying());
		// Closing the window saves the position under Song_Position.
		assertEquals(90000, songs.getSharedPreferences("player_data", Context.MODE_PRIVATE).getInt("Song_Position", 0), 500);

		MusicPlayer.player.stop();
		// With the activity's player stopped, pausing the activity again brings the window back.
		Device.pause(player);
		Device.service(SimpleWindowAudio.class);
		seek(Device.windows().get(0), 120000);
		// The window's button1 opens the player at the window's song and position.
		Device.windows().get(0).findViewById(R.id.button1).performClick();
		player = Device.started(MusicPlayer.class);
		assertEquals(names.get(1), Device.text(player, R.id.currentsong));
		assertEquals(120000, MusicPlayer.player.getCurrentPosition(), 500);
	}

	@Test
	public void songsThatCannotBePlayedAreSkippedOver() throws Exception {
		Device.tags(Device.file("a.mp3", new byte[] { 1 }), "Zed", "Dead");
		Device.unplayable(Device.file("b.mp3", new byte[] { 1 }));
		songs();
		// b's row is built by recycling a's row, so the 0:00 and Unknown Artist values show that
		// a's values are not carried over.
		View row = list.getAdapter().getView(names.indexOf("b.mp3"), list.getAdapter().getView(names.indexOf("a.mp3"), null, list), list);
		assertEquals("0:00", Device.text(row, R.id.timeteller));
		assertEquals("Unknown Artist", Device.text(row, R.id.name_of_artist));
		Device.select(songs, R.id.by_artist);
		// "Unknown Artist" sorts before Zed, which puts b.mp3 first.
		assertEquals(Arrays.asList("b.mp3", "a.mp3"), Device.rows(list, R.id.name_of_song));

		play(0);
		// Starting the unplayable song closes the player.
		assertTrue(player.isFinishing());
		play(1);
		click(R.id.backbutton);
		// Back from a.mp3 would land on unplayable b.mp3, and the test expects a.mp3 to stay on
		// and keep playing.
		assertEquals("a.mp3", Device.text(player, R.id.currentsong));
		assertTrue(MusicPlayer.player.isPlaying());

		Device.pause(player);
		Device.service(SimpleWindowAudio.class);
		View root = Device.windows().get(0);
		root.findViewById(R.id.backbutton).performClick();
		assertEquals("a.mp3", Device.text(root, R.id.currentsong));
		assertTrue(SimpleWindowAudio.player.isPlaying());
		root.findViewById(R.id.buttonclose).performClick();

		// The song saved under Song_Path is marked unplayable, so the next window show is expected
		// to open no window.
		Device.unplayable(new File(songs.getSharedPreferences("player_data", Context.MODE_PRIVATE).getString("Song_Path", "")));
		StandOutWindow.show(songs, SimpleWindowAudio.class, StandOutWindow.DEFAULT_ID);
		Device.service(SimpleWindowAudio.class);
		assertTrue(Device.windows().isEmpty());
	}
}
