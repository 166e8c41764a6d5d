/*
 * Builds grid cells from a list of image paths, with one cell per path. Each gridview_row cell's
 * ImageView is handed, with its path, to an ImageLoader that the constructor creates once. A
 * ViewHolder stored as the view's tag lets recycled cells skip findViewById.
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
public class PhotoAdapterTemp extends BaseAdapter  {

	ArrayList<String> myImages = new ArrayList<String>();
	ArrayList<Bitmap> imageThumbs = new ArrayList<Bitmap>();
	private Context mContext;
    LayoutInflater inflator;
    FileInputStream in;
    BufferedInputStream buf ;
    ImageLoader getLazyImage;
    
	/**
	 * Holds the passed lists by reference. getCount and getView both need the path list to be
	 * non-null.
	 */
	public PhotoAdapterTemp(Context c,ArrayList<String> myImagesPath,ArrayList<Bitmap> thumbs) {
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

		
		// With no recycled view, a fresh cell is inflated and its holder is attached as the tag. A
		// recycled view's holder is read from that tag.
		if(convertView == null) {
			
			mVHolder=new ViewHolder();
			convertView=inflator.inflate(R.layout.gridview_row,null);
			mVHolder.mImageView = (ImageView) convertView.findViewById(R.id.myImage);
			convertView.setTag(mVHolder);
			
		}else{
			mVHolder= (ViewHolder) convertView.getTag();
		}
		
		// The position must be less than the path list size. The loader is called again for each
		// bind, recycled cells included.
		getLazyImage.DisplayImage(myImages.get(position), mVHolder.mImageView);
		
		return convertView;
	}

}
