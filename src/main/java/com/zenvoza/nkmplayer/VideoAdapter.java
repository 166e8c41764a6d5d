/*
 * Binds a list of video files to rows that show the file name and a thumbnail made from the video.
 * VideoList builds a new instance each time its list changes, and rows are reused through a Holder
 * stored as the view's tag. A thumbnail is made on every getView call, on the calling thread.
 */
package com.zenvoza.nkmplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class VideoAdapter extends BaseAdapter implements ListAdapter {
    
    Context ctx;
    ArrayList<File> videosList;
    ArrayList<Drawable> thumbnails;
    LayoutInflater inflator;
    
    public VideoAdapter(Context context, ArrayList<File> videoList) {
        ctx = context;
        inflator = LayoutInflater.from(context);
        videosList = videoList;
        
    }
    
    @Override
    public int getCount() {
        return videosList.size();
    }
    
    @Override
    public Object getItem(int position) {
        
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mVHolder;
        
        // A row is inflated and its child views cached only when no recycled row is offered.
        if (convertView == null) {
            mVHolder = new Holder();
            convertView = inflator.inflate(R.layout.video_inflator, null);
            
            mVHolder.name_of_video = (TextView) convertView
                    .findViewById(R.id.video_name);
            mVHolder.video_thumb = (ImageView) convertView
                    .findViewById(R.id.thumbnail);
            
            convertView.setTag(mVHolder);
        } else {
            mVHolder = (Holder) convertView.getTag();
        }
        
            mVHolder.name_of_video.setText((videosList.get(position).getName()));
            // MICRO_KIND asks the platform for its smallest thumbnail size.
            Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videosList
                    .get(position).getAbsolutePath(),
                    MediaStore.Video.Thumbnails.MICRO_KIND);
            // A failure in this block, such as no thumbnail being made for the file, shows the
            // default music drawable instead.
            try{
                bMap = Bitmap.createScaledBitmap(bMap, 80, 100, true);
                mVHolder.video_thumb.setImageBitmap(bMap); 
                }catch(Exception e){
                    mVHolder.video_thumb.setImageResource(R.drawable.music);
                }
             
        return convertView;
    }
    
    /**
     * Holds a row's views so the lookups happen once per inflated row.
     */
    class Holder {
        
        TextView name_of_video;
        ImageView video_thumb;
    }
    
}
