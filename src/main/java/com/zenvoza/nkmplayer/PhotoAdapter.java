/*
 * Supplies grid cells for a list of image paths. The cell count is the size of the path list. Each
 * cell is a gridview_row layout whose ImageView gets the path at its position through an
 * ImageLoader that the constructor builds once. Recycled cells reuse the ViewHolder kept in their
 * tag, so findViewById runs only when a cell is first inflated.
 */
package com.zenvoza.nkmplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

/** This class is used to set the showing images in Gridview with help of ImageLoader class */
public class PhotoAdapter extends BaseAdapter  {

	ArrayList<String> myImages = new ArrayList<String>();
	ArrayList<Bitmap> imageThumbs = new ArrayList<Bitmap>();
	private Context mContext;
    LayoutInflater inflator;
    FileInputStream in;
    BufferedInputStream buf ;
    ImageLoader getLazyImage;
    
	/**
	 * Keeps the caller's lists by reference. The path list must not be null, since getCount and
	 * getView read it.
	 */
	public PhotoAdapter(Context c,ArrayList<String> myImagesPath,ArrayList<Bitmap> thumbs) {
		mContext = c;
		inflator = LayoutInflater.from( c );
		myImages=myImagesPath;
		imageThumbs=thumbs;
		getLazyImage =new ImageLoader(c);
	}
	
	public int getCount() {
		return myImages.size();
	}
	
	public Object getItem(int position) {

		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}
	static class ViewHolder{
		ImageView mImageView;
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mVHolder;

		
		// A null convertView means there is no cell to recycle, so one is inflated and tagged.
		// Otherwise the tag set here is read back.
		if(convertView == null) {
			
			mVHolder=new ViewHolder();
			convertView=inflator.inflate(R.layout.gridview_row,null);
			mVHolder.mImageView = (ImageView) convertView.findViewById(R.id.myImage);
			convertView.setTag(mVHolder);
			
		}else{
			mVHolder= (ViewHolder) convertView.getTag();
		}
		
		// The position must be below getCount. The loader gets the path and the target view on
		// every call, recycled cells included.
		getLazyImage.DisplayImage(myImages.get(position), mVHolder.mImageView);
		
		return convertView;
	}

}
