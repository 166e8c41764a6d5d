/*
 * Binds a list of audio files to list rows, filling each row with the file name, an m:ss duration,
 * the artist tag and cover art read from the file, and a playing marker. SongsActivity builds a
 * new instance each time its file list changes and gives it to the ListView, which calls getView
 * for each visible row. Rows are reused through a Holder stored as the view's tag, so every call
 * must set each field it fills or the row keeps the previous song's value. Duration and metadata
 * are read from the file on every getView call, on the calling thread.
 */
package com.zenvoza.nkmplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class SongAdapter extends BaseAdapter {

    Context ctx;
    ArrayList<File> allSongs;
    LayoutInflater inflator;
    /**
     * Overwritten by each getView call before it is read, so this initial text never reaches a
     * row.
     */
    String artist = "Unknown Artists";
    /**
     * Opens the same player_data store that SongsActivity writes the current Song_Name into.
     */
    SharedPreferences pref;

    public SongAdapter(Context context, ArrayList<File> songsList) {
        ctx = context;
        allSongs = songsList;
        inflator = LayoutInflater.from(context);
        pref = ctx.getSharedPreferences("player_data",
                Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {

        // The row count follows the list passed to the constructor, which is held by reference,
        // not copied.
        return allSongs.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns no item; SongsActivity's click handler indexes its own files list by position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mVHolder;
        // A row is inflated only when the ListView has no recycled view to offer; its child views
        // are looked up once and cached in a Holder on the tag.
        if (convertView == null) {
            mVHolder = new Holder();
            convertView = inflator.inflate(R.layout.list_layout, null);

            mVHolder.art_of_song = (ImageView) convertView.findViewById(R.id.art_of_song);
            mVHolder.name_of_song = (TextView) convertView.findViewById(R.id.name_of_song);
            mVHolder.name_of_artist = (TextView) convertView.findViewById(R.id.name_of_artist);
            // The placeholder is set only on first inflation; a recycled row keeps its previous
            // artist text until it is overwritten below.
            mVHolder.name_of_artist.setText("Unknown Artist");
            mVHolder.timeteller = (TextView) convertView.findViewById(R.id.timeteller);
            mVHolder.playteller = (ImageView) convertView.findViewById(R.id.playteller);
            convertView.setTag(mVHolder);
        } else {
            mVHolder = (Holder) convertView.getTag();
        }

        mVHolder.name_of_song.setText(allSongs.get(position).getName());

        // A MediaPlayer is created here only to read the track length in milliseconds.
        MediaPlayer getTimer = MediaPlayer.create(ctx,
                Uri.parse(allSongs.get(position).getAbsolutePath()));
        // Milliseconds become whole seconds, then minutes and leftover seconds: 185000 ms gives
        // 185 s, 3 minutes and 5 seconds, shown as 3:05.
        // create gives null for a file that cannot be played, which then shows 0:00; the player is
        // released once the length is read.
        int duration = 0;
        if (getTimer != null) {
            duration = getTimer.getDuration() / 1000;
            getTimer.release();
        }
        int durminute = duration / 60;
        duration = duration - durminute * 60;

        // Seconds below ten get a leading zero so the field always shows two digits, as in 3:05
        // rather than 3:5.
        if (duration < 10) {
            mVHolder.timeteller.setText(durminute + ":0" + duration);
        } else
            mVHolder.timeteller.setText(durminute + ":" + duration);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(allSongs.get(position).getAbsolutePath());
        } catch (RuntimeException e) {
            // A file that cannot be read has no tags or picture.
        }
        artist = mmr
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        byte[] album_art = mmr.getEmbeddedPicture();
        // Any failure in this block, including a file with no embedded picture, falls to the
        // catch, which shows the default music drawable.
        try {
            if (!album_art.equals(null)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 8 decodes at one eighth of each dimension, so a 1000x1000 cover
                // becomes 125x125 pixels, which keeps the memory per row small.
                options.inSampleSize = 8;
                options.inPurgeable = true;
                options.inScaled = true;
                Bitmap bMap = BitmapFactory.decodeByteArray(album_art, 0,
                        album_art.length, options);
                mVHolder.art_of_song.setImageBitmap(bMap);
            }
        } catch (Exception e) {
            mVHolder.art_of_song.setImageResource(R.drawable.music);
        }
        // Exceptions here are swallowed so the row is still returned.
        try {
            if (MusicPlayer.player != null && MusicPlayer.player.isPlaying()
                    && (pref.getString("Song_Name", "").equals(allSongs
                    .get(position).getName()))) {
                mVHolder.playteller.setImageResource(R.drawable.playwhite);
            } else {
                mVHolder.playteller.setImageDrawable(null);
            }

            if (artist != null) {

                // Reads the artist tag from the retriever again rather than using the field.
                mVHolder.name_of_artist.setText(mmr
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            } else {
                mVHolder.name_of_artist.setText("Unknown Artist");
            }
            mmr.release();
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    class Holder {

        TextView name_of_song;
        TextView name_of_artist;
        TextView timeteller;
        ImageView playteller;
        ImageView art_of_song;
    }
}
