/*
 * Checks the photo grid's JPEG scan, the ShowImage viewer's flings, and the camera screen's result
 * handling. Pictures are real JPEGs of known width, and because the image loader decodes off the
 * main thread, each check polls the ImageView until a bitmap of that width appears.
 */
package com.zenvoza.nkmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenvoza.camera.CameraPhotoSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The photos grid, the photo viewer and the camera. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	GalaryGrid grid;
	GridView cells;

	/** A real JPEG picture of the given width. */
	static byte[] jpeg(int width) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Every test picture is 10 px high, so only the width tells the pictures apart.
		ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "jpg", bytes);
		return bytes.toByteArray();
	}

	static int width(ImageView view) {
		// Any drawable that is not a bitmap counts as width 0, so polling goes on until a decoded
		// picture arrives.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	/** Waits for the image loader to put a picture of that width into the view. */
	static void shows(ImageView view, int width) throws Exception {
		// At most 100 tries of 50 ms, about 5 s, with the main looper idled each time so the
		// loader's posted results reach the view.
		for (int i = 0; i < 100 && width(view) != width; i++) {
			Thread.sleep(50);
			Device.idle();
		}
		assertEquals(width, width(view));
	}

	/** The device's media store, which the platform asks to scan the camera's output file. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			// The same fixed content Uri is returned for every call.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The remaining provider methods do nothing, because the camera test needs only
			// call().
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	void grid() throws Exception {
		grid = Device.open(R.id.photos, GalaryGrid.class);
		cells = (GridView) grid.findViewById(R.id.gridview);
	}

	@Test
	public void photosGridLoadsEveryJpeg() throws Exception {
		Device.file("a.jpg", jpeg(20));
		Device.file("sub/b.JPG", jpeg(20));
		Device.file("c.png", new byte[] { 1 });
		grid();
		// a.jpg and sub/b.JPG count but c.png does not, and both JPEGs are 20 wide, so cell 1
		// passes in either order.
		assertEquals("2", Device.text(grid, R.id.total_photos));
		shows((ImageView) cells.getAdapter().getView(1, null, cells).findViewById(R.id.myImage), 20);
	}

	static void fling(Activity activity, float fromX, float toX) {
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		activity.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		// Each fling moves 300 px in 20 ms, well past ShowImage's 120 px threshold.
		activity.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 300, 0));
		Device.idle();
	}

	@Test
	public void photoViewerShowsTheTappedPhotoAndFlingsStopAtEitherEnd() throws Exception {
		List<File> photos = new ArrayList<File>();
		for (int i = 1; i <= 3; i++)
			photos.add(Device.file(i + ".jpg", jpeg(10 * i)));
		grid();
		List<Integer> widths = new ArrayList<Integer>();
		// The grid's order may differ from the order the files were written, so the widths are
		// mapped per grid position; for example, if the first entry is 3.jpg, its index 2 gives 2
		// * 10 + 10 = 30.
		for (String path : grid.arlist)
			widths.add(photos.indexOf(new File(path)) * 10 + 10);

		cells.performItemClick(null, 1, 0);
		ShowImage show = Device.started(ShowImage.class);
		ImageView photo = (ImageView) show.findViewById(R.id.photo);
		shows(photo, widths.get(1));
		// A fling to the left steps from index 1 to 2, and the next fling to the left at the last
		// photo leaves the index unchanged.
		fling(show, 400, 100);
		shows(photo, widths.get(2));
		fling(show, 400, 100);
		fling(show, 100, 400);
		shows(photo, widths.get(1));
		// Flings to the right step back to index 0, stay put there, and then a fling to the left
		// returns to index 1.
		fling(show, 100, 400);
		shows(photo, widths.get(0));
		fling(show, 100, 400);
		fling(show, 400, 100);
		shows(photo, widths.get(1));
	}

	@Test
	public void cameraShowsTheNewPhotoOrClosesOnCancel() throws Exception {
		// Registers the stub provider as the media store before the camera screen is opened.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		grid();
		Device.select(grid, R.id.camera);
		CameraPhotoSelectActivity camera = Device.started(CameraPhotoSelectActivity.class);
		ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		// The test expects exactly one file in the storage root and writes a 30-px JPEG into it,
		// as the camera app would.
		File[] output = new File(MEdiapLayerActivity.locationsdcard).listFiles();
		assertEquals(1, output.length);
		Files.write(output[0].toPath(), jpeg(30));
		// RESULT_OK makes the screen show the photo through the image loader.
		shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, null);
		shows((ImageView) camera.findViewById(R.id.photo), 30);

		Device.select(grid, R.id.camera);
		camera = Device.started(CameraPhotoSelectActivity.class);
		// Any result other than RESULT_OK closes the camera screen.
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(camera.isFinishing());
	}
}
