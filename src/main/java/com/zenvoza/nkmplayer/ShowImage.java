/*
 * Shows one photo of the list that GalaryGrid passes ("Path"), starting at "IndexClicked". A fling
 * to the left steps to the next photo and a fling to the right to the previous one; at either end
 * it stays put.
 */
package com.zenvoza.nkmplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

public class ShowImage extends Activity {
	ArrayList<String> paths;
	int index;
	ImageView photo;
	ImageLoader getLazyImage;
	GestureDetector gesDector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		photo = (ImageView) findViewById(R.id.photo);
		paths = getIntent().getStringArrayListExtra("Path");
		index = getIntent().getIntExtra("IndexClicked", 0);
		getLazyImage = new ImageLoader(this);
		getLazyImage.DisplayImage(paths.get(index), photo);
		gesDector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1.getX() - e2.getX() > 120 && index < paths.size() - 1) {
					index++;
				} else if (e2.getX() - e1.getX() > 120 && index > 0) {
					index--;
				} else {
					return false;
				}
				getLazyImage.DisplayImage(paths.get(index), photo);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gesDector.onTouchEvent(event);
	}
}
