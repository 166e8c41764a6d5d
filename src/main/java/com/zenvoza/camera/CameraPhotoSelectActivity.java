/*
 * Opened by the photo grid's camera action: asks the camera app for a new JPEG file under the
 * storage root, shows the photo through the shared image loader when it comes back, and closes
 * when the camera is cancelled.
 */
package com.zenvoza.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenvoza.nkmplayer.MEdiapLayerActivity;
import com.zenvoza.nkmplayer.R;

import java.io.File;

public class CameraPhotoSelectActivity extends BaseActivity {

	private static final int TAKE_PHOTO = 1;
	File photoFile;
	ImageView photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		photo = (ImageView) findViewById(R.id.photo);
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		photoFile = new File(MEdiapLayerActivity.locationsdcard, "IMG_"
				+ System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			imageLoader.displayImage(Uri.fromFile(photoFile).toString(), photo);
		} else {
			finish();
		}
	}
}
