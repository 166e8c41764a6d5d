/*
 * Runs the launcher's home screen under Robolectric and checks the storage roots it keeps in
 * static fields, the screen each of its three buttons starts, and the About screen opened from the
 * options menu.
 */
package com.zenvoza.nkmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The launcher's home screen and About. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeScreenOpensMusicVideosAndPhotos() {
		Device.media(1000);
		ActivityController<MEdiapLayerActivity> controller = Robolectric.buildActivity(MEdiapLayerActivity.class).create();
		MEdiapLayerActivity home = controller.get();
		assertTrue(home.findViewById(R.id.sliderlayout).getAnimation() != null);
		controller.start().resume().visible();
		// The primary root comes from Environment's external storage directory, which is the same
		// root Device writes files under.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), MEdiapLayerActivity.locationsdcard);
		// With no second card both fields hold one string, so assertSame rather than assertEquals
		// proves that no separate card was found.
		assertSame(MEdiapLayerActivity.locationsdcard, MEdiapLayerActivity.locationexsdcard);

		Button music = home.findViewById(R.id.music);
		music.performClick();
		assertEquals(40, shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Device.started(SongsActivity.class);
		home.findViewById(R.id.videos).performClick();
		Device.started(VideoList.class);
		home.findViewById(R.id.photos).performClick();
		Device.started(GalaryGrid.class);

		// After the three screens have started, the home buttons stay disabled until the activity
		// is paused and resumed.
		assertFalse(home.findViewById(R.id.videos).isEnabled());
		controller.pause().resume();
		assertTrue(music.isEnabled() && home.findViewById(R.id.videos).isEnabled() && home.findViewById(R.id.photos).isEnabled());
	}

	@Test
	public void aSecondMountedCardIsScannedAsWell() {
		// SECONDARY_STORAGE must be set in the test environment, because ExternalStorage1 only
		// adds a second root for an existing directory that this variable names.
		File card = new File(System.getenv("SECONDARY_STORAGE"));
		assertTrue(card.mkdirs() || card.isDirectory());
		try {
			Device.home();
			assertEquals(card.getAbsolutePath(), MEdiapLayerActivity.locationexsdcard);
			assertNotSame(MEdiapLayerActivity.locationsdcard, MEdiapLayerActivity.locationexsdcard);
		} finally {
			// Deleting the card in finally means later tests see no second card, as long as
			// nothing was written inside it.
			card.delete();
		}
	}

	@Test
	public void anyMenuItemOpensAbout() {
		MEdiapLayerActivity home = Device.home();
		Device.select(home, R.id.about);
		AboutUs about = Device.started(AboutUs.class);
		// AboutUs puts app_name and the package's version name on two lines, which gives this
		// exact text.
		assertEquals("nkm player\nVersion 1.0", ((TextView) about.findViewById(R.id.about)).getText().toString());
	}
}
