/*
 * Scans the storage roots chosen by MEdiapLayerActivity for JPEG files and shows them in a grid.
 * On creation an Async task shows a progress dialog and walks the directory trees on a background
 * thread to fill arlist. Back on the UI thread it hands arlist to a PhotoAdapter and shows the
 * count. Tapping a cell opens ShowImage with that position and the whole path list, so the adapter
 * order and arlist order must match.
 */
package com.zenvoza.nkmplayer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.zenvoza.camera.CameraPhotoSelectActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GalaryGrid extends SherlockActivity implements
		AdapterView.OnItemClickListener {

	static ArrayList<Bitmap> thumbnails;
	ArrayList<String> arlist = new ArrayList<String>();
	ArrayList<String> arlisttemp = new ArrayList<String>();
	static ArrayList<Bitmap> thumbnailstemp;

	Async getPics;

	private boolean flag = false;

	GridView gridview;

	TextView total_photos;

	Async getPics1;

	static ArrayList<String> photosList;
	static ArrayList<String> photosPath;
	static ArrayList<Bitmap> scaledPics;
	Bitmap Source_Image;
	private static final int THUMBNAIL_SIZE = 200;
	private static final int IMAGE_MAX_SIZE = 200;
	MediaMetadataRetriever getThumb;
	private SearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galarygrid);
		thumbnails = new ArrayList<Bitmap>();

		thumbnailstemp = new ArrayList<Bitmap>();

		// The task is started before the views are looked up; this works because onPostExecute
		// runs on the UI thread only after onCreate has returned.
		getPics = new Async();

		getPics.execute();

		total_photos = (TextView) findViewById(R.id.total_photos);

		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(GalaryGrid.this, ShowImage.class);
		intent.putExtra("IndexClicked", position);

		// ShowImage gets the full list, and position indexes into it; with three paths, tapping
		// the second cell sends index 1.
		intent.putStringArrayListExtra("Path", arlist);

		flag = false;
		startActivity(intent);
	}

	class Async extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dailog = new ProgressDialog(
				GalaryGrid.this);

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dailog.isShowing())
				dailog.dismiss();

			gridview.setAdapter(new PhotoAdapter(getApplicationContext(),
					arlist, thumbnails));
			total_photos.setText("" + arlist.size());
		}

		// Recursively collects the paths of all .jpg files below dir
		public void loadImagepaths(File dir) throws IOException {

			// listFiles returns null for an unreadable or non-directory path, and that branch is
			// skipped instead of ending the whole scan.
			File[] files = dir.listFiles();
			if (files == null)
				return;

			for (File f : files) {

				if (f.isDirectory())
					loadImagepaths(f);
				else {

					// Only the exact suffixes .jpg and .JPG match, so photo.jpg is kept while
					// photo.Jpg or photo.jpeg is not.
					if (f.getAbsolutePath().endsWith(".jpg")
							|| f.getAbsolutePath().endsWith(".JPG"))

						arlist.add(f.getAbsolutePath());

				}
			}
		};

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dailog.setMessage("Getting Photos..");
			dailog.setCanceledOnTouchOutside(false);
			dailog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// Clearing first keeps a repeated run from duplicating paths.
				arlist.clear();
				arlisttemp.clear();
				System.out.println("AAAAAAAA" + MEdiapLayerActivity.locationsdcard);
				System.out.println("AAAAAAAA" + MEdiapLayerActivity.locationexsdcard);
				
				// The reference comparison holds when both fields are the same String object,
				// which MEdiapLayerActivity assigns when no external card is found, so one tree is
				// scanned once; otherwise both roots are scanned in turn.
				if (MEdiapLayerActivity.locationsdcard == MEdiapLayerActivity.locationexsdcard) {
					
					File ff = new File(MEdiapLayerActivity.locationsdcard);

					loadImagepaths(ff);
				} else {
					File ff = new File(MEdiapLayerActivity.locationsdcard);
					loadImagepaths(ff);
					File ff1 = new File(MEdiapLayerActivity.locationexsdcard
							);
					loadImagepaths(ff1);
				}

			} catch (Exception e) {
			}

			// Any exception is swallowed above, so onPostExecute still shows whatever paths were
			// collected before it.
			return null;
		}

	}

	// action bar camera

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.image, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.camera:
			Intent i = new Intent(GalaryGrid.this,
					CameraPhotoSelectActivity.class);
			startActivity(i);

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
