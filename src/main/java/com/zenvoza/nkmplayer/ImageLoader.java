/*
 * Loads a picture file into an ImageView off the UI thread and keeps it cached in memory, by
 * handing the work to Universal Image Loader's shared instance.
 */
package com.zenvoza.nkmplayer;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoader {

	com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader
			.getInstance();
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).build();

	public ImageLoader(Context context) {
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context
					.getApplicationContext()));
		}
	}

	public void DisplayImage(String path, ImageView view) {
		loader.displayImage("file://" + path, view, options);
	}
}
