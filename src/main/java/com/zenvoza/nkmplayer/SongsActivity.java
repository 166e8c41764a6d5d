/*
 * Lists every MP3 found under the device's storage roots and lets the user search, sort by name or
 * artist, and start playback. An AsyncTask walks the folders into two static lists: filesTemp
 * keeps the full scan and files holds what is shown, so search and sort rebuild files from
 * filesTemp and install a new SongAdapter. Picking a row saves the song name, its path and a zero
 * position in the player_data preferences and opens MusicPlayer. Tapping the bottom bar instead
 * saves the current playback position and reopens MusicPlayer. The static lists and startMode are
 * shared by every instance of this activity.
 */
package com.zenvoza.nkmplayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import wei.mark.standout.StandOutWindow;

public class SongsActivity extends SherlockActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    RelativeLayout bottomlayout;

    static TextView current_song;

    static TextView total_songs;

    ListView listviewmain;

    /**
     * The list the ListView shows; its indices are the positions onItemClick receives, so it must
     * always be replaced together with the adapter.
     */
    static ArrayList<File> files = new ArrayList<File>();

    /**
     * The full scan result, used as the source for search and for both sorts; only the scan adds
     * to it.
     */
    static ArrayList<File> filesTemp = new ArrayList<File>();

    int index_to_delete = 0;

    SharedPreferences pref;

    SharedPreferences.Editor edit;

    private SearchView searchView;

    /**
     * How MusicPlayer starts: set to 0 when a row is picked (the song plays from its start) and to
     * 1 when the bottom bar is tapped (it resumes at Song_Position); MusicPlayer sets 2 once started.
     */
    static int startMode = 0;

    SharedPreferences sh_Pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylist);
        // Both static lists are emptied before the scan, and files gets its own new list since Refresh
        // leaves the two as one object, so that a recreated activity does not list each song twice.
        files = new ArrayList<File>();
        filesTemp.clear();
        // The scan runs off the main thread, so the count set below can be read before any songs
        // are found; onPostExecute later sets the real count and the adapter.
        new Asyncsongs().execute();

        bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);
        bottomlayout.setOnClickListener(this);
        current_song = (TextView) findViewById(R.id.currentsong);
        total_songs = (TextView) findViewById(R.id.total_songs);
        listviewmain = (ListView) findViewById(R.id.listviewmain);
        total_songs.setText(files.size() + "");
        pref = getSharedPreferences("player_data", Context.MODE_PRIVATE);
        edit = pref.edit();

        try {
            // First comes back only when no song has ever been saved, and then the bottom bar is
            // disabled; otherwise it shows the last song's name.
            if (pref.getString("Song_Name", "First").equals("First")) {
                bottomlayout.setEnabled(false);
            } else {
                current_song.setText(pref.getString("Song_Name", ""));
            }

        } catch (Exception e) {

        }

        listviewmain.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        startMode = 0;
        // Any floating audio window is closed before a new song starts.
        StandOutWindow.closeAll(SongsActivity.this, SimpleWindowAudio.class);
        Intent intent = new Intent(getApplicationContext(), MusicPlayer.class);
        intent.putExtra("song", files.get(position).getAbsolutePath());
        intent.putExtra("current", files.get(position).getName());

        // The chosen name, path and a start position of 0 are written with commit, which stores
        // them synchronously before MusicPlayer is launched.
        edit.putString("Song_Name", files.get(position).getName());
        edit.putString("Song_Path", files.get(position).getAbsolutePath());
        edit.putInt("Song_Position", 0);
        edit.commit();

        startActivity(intent);
        // The running player is stopped after the new activity is requested; any exception from
        // these calls is ignored.
        try {
            if (MusicPlayer.player.isPlaying()) {
                MusicPlayer.player.stop();
            }
        } catch (Exception e) {
            //No Music
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        StandOutWindow.closeAll(SongsActivity.this, SimpleWindowAudio.class);

        // The position is saved as a string under seek_duration; if reading it fails, 0 is stored
        // instead, so the key is always written before MusicPlayer opens.
        sh_Pref = getSharedPreferences("player_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor to_Edit = sh_Pref.edit();
        try {
            System.out.println("BBBBBBBBBBBBBBB"
                    + MusicPlayer.player.getCurrentPosition());
            edit.putInt("Song_Position",
                    MusicPlayer.player.getCurrentPosition());
            to_Edit.putString("seek_duration", MusicPlayer.player
                    .getCurrentPosition() + "");
            to_Edit.commit();
            //Duration Exists
        } catch (Exception e) {
            System.out.println("AAAAAAAAAAAAAAA");
            to_Edit.putString("seek_duration", "0");
            edit.putInt("Song_Position", 0);
            to_Edit.commit();
            // Duration Not Exists
        }

        startMode = 1;

        // Unlike onItemClick, no extras are passed here.
        Intent intent = new Intent(SongsActivity.this, MusicPlayer.class);

        startActivity(intent);
    }

    /**
     * Shows a progress dialog that a touch outside it cannot dismiss while the scan runs, then
     * installs the adapter and count on the main thread.
     */
    class Asyncsongs extends AsyncTask<Void, Void, Void> {
        private final ProgressDialog dailog = new ProgressDialog(
                SongsActivity.this);

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dailog.isShowing()) {
                dailog.dismiss();
            }
            // The adapter gets the application context and takes the files list by reference.
            listviewmain.setAdapter(new SongAdapter(getApplicationContext(),
                    files));
            total_songs.setText(files.size() + "");
        }

        /**
         * A depth-first walk: folders recurse, and files ending in .mp3 or .MP3 are added to both
         * lists in the order listFiles returns them. Other spellings such as .Mp3 are not matched.
         */
        public void loadsongspaths(File file) {
            File songs[] = file.listFiles();
            // A folder that cannot be read lists as null and is skipped.
            if (songs == null)
                return;
            for (File f : songs) {
                if (f.isDirectory()) {
                    loadsongspaths(f);
                } else {
                    if (f.getAbsolutePath().endsWith(".mp3")
                            || f.getAbsolutePath().endsWith(".MP3")) {
                        files.add(f);
                        filesTemp.add(f);
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dailog.setMessage("Getting Songs..");
            dailog.setCanceledOnTouchOutside(false);
            dailog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // An exception anywhere in the walk ends the whole scan; songs found before then stay
            // in the lists.
            try {

                File f = null;
                File h = null;
                System.out.println("AAAAAAAA"
                        + MEdiapLayerActivity.locationsdcard);
                System.out.println("AAAAAAAA"
                        + MEdiapLayerActivity.locationexsdcard);
                // When both location fields hold the same string object only one root is walked,
                // so its songs are not added twice; otherwise both roots are walked in turn.
                if (MEdiapLayerActivity.locationsdcard == MEdiapLayerActivity.locationexsdcard) {
                    f = new File(MEdiapLayerActivity.locationsdcard);
                    loadsongspaths(f);
                } else {
                    f = new File(MEdiapLayerActivity.locationsdcard);
                    loadsongspaths(f);
                    h = new File(MEdiapLayerActivity.locationexsdcard);
                    loadsongspaths(h);
                }

            } catch (Exception e) {

            }
            return null;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getSupportMenuInflater().inflate(R.menu.audio, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(queryTextListener);

        return super.onCreateOptionsMenu(menu);
    }

    final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {

            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            SerchArrayList(query);
            return true;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // by_artist runs the sort in the background because it reads tags from every file,
            // while by_name sorts on the main thread.
            case R.id.by_artist:
                new SortByArtist().execute();
                break;
            case R.id.by_name:
                SortByNameArrayList();
                break;
            case R.id.by_refresh:
                SortByRefreshArrayList();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Keeps files whose names contain the query, ignoring case, in filesTemp order; for example
     * LOVE keeps my love.mp3, and an empty query keeps every file. files becomes a new list, so
     * filesTemp is untouched.
     */
    void SerchArrayList(String s1) {
        files = new ArrayList<File>();
        for (int i = 0; i < filesTemp.size(); i++) {
            if (filesTemp.get(i).getName().toLowerCase()
                    .contains(s1.toLowerCase())) {
                files.add(filesTemp.get(i));
            }
        }
        listviewmain.setAdapter(new SongAdapter(getApplicationContext(), files));
        total_songs.setText(files.size() + "");
    }

    void SortByNameArrayList() {
        Object fil[] = filesTemp.toArray();
        // Compares lowercased, trimmed names, so b.mp3 sorts after A.mp3.
        Arrays.sort(fil, new Comparator<Object>() {
            public int compare(Object f1, Object f2) {
                return ((File) f1).getName().toLowerCase().trim()
                        .compareTo(((File) f2).getName().toLowerCase().trim());
            }
        });
        // The sort always starts from the full scan, so any search filter is dropped.
        files = new ArrayList<File>();
        for (Object file : fil) {
            System.out.println(((File) file).getName());
            files.add((File) file);
        }
        listviewmain.setAdapter(new SongAdapter(getApplicationContext(), files));
        total_songs.setText(files.size() + "");
    }

    void SortByArtistArrayList() {

    }

    public void SortByRefreshArrayList() {
        files = new ArrayList<File>();
        // After this, files and filesTemp are the same list object, so scan order is shown again
        // and an in-place change to either list shows in the other.
        files = filesTemp;
        listviewmain.setAdapter(new SongAdapter(getApplicationContext(), files));
        total_songs.setText(files.size() + "");
    }

    /**
     * Sorts the full scan by artist tag off the main thread behind a progress dialog, then
     * installs the resulting adapter in onPostExecute.
     */
    class SortByArtist extends AsyncTask<Void, Void, Void> {
        private final ProgressDialog dailog = new ProgressDialog(
                SongsActivity.this);
        /**
         * A snapshot of filesTemp taken when the task object is constructed, on the main thread,
         * before execute runs.
         */
        Object fil[] = filesTemp.toArray();
        SongAdapter adapter;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dailog.isShowing()) {
                dailog.dismiss();
            }
            files = adapter.allSongs;
            listviewmain.setAdapter(adapter);
            total_songs.setText(files.size() + "");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dailog.setMessage("Getting Songs..");
            dailog.setCanceledOnTouchOutside(false);
            dailog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Arrays.sort(fil, new Comparator<Object>() {
                // Each comparison opens both files with a retriever, released after it, so sorting
                // n songs reads tags on the order of n log n times. A missing tag compares as
                // Unknown Artist, and the comparison is case-sensitive, so abba sorts after Zed.
                public int compare(Object f1, Object f2) {
                    String art1;
                    String art2;
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    // A file that cannot be read has no tag, and sorts as Unknown Artist.
                    try {
                        mmr.setDataSource(((File) f1).getAbsolutePath());
                    } catch (RuntimeException e) {
                    }

                    if ((mmr
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) == null)) {
                        art1 = "Unknown Artist";
                    } else {
                        art1 = mmr
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    }

                    try {
                        mmr.setDataSource(((File) f2).getAbsolutePath());
                    } catch (RuntimeException e) {
                    }
                    if ((mmr
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) == null)) {
                        art2 = "Unknown Artist";
                    } else {
                        art2 = mmr
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    }

                    try {
                        mmr.release();
                        if (art1.equals(null)) {
                            art1 = "Unknown Artist";
                        }
                        if (art2.equals(null)) {
                            art2 = "Unknown Artist";
                        }
                    } catch (Exception e) {

                    }

                    return art1.compareTo(art2);

                }
            });
            // The sorted list becomes files together with its adapter, in onPostExecute, so a
            // row tapped meanwhile still indexes the list shown.
            ArrayList<File> sorted = new ArrayList<File>();
            for (Object file : fil) {
                System.out.println(((File) file).getName());
                sorted.add((File) file);
            }

            adapter = new SongAdapter(getApplicationContext(), sorted);
            return null;
        }

    }
}
