/*
 * Lists the MP4 and 3GP files found under the storage roots, with search, a name sort, and a
 * refresh that restores scan order. The folder walk runs synchronously in onCreate and fills two
 * static lists: filesTemp keeps the full scan and files is what the VideoAdapter shows. Search,
 * sort and refresh rebuild files from filesTemp and set a new adapter along with the count.
 * Picking a row records the video's name, path and a zero position in the video_data preferences,
 * then opens VideoPlayer.
 */
package com.zenvoza.nkmplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class VideoList extends SherlockActivity implements AdapterView.OnItemClickListener {
    
    ListView listviewmain;
    static ArrayList<Drawable> thumbnails = new ArrayList<Drawable>();
    static ArrayList<File> files = new ArrayList<File>();
    static ArrayList<File> filesTemp = new ArrayList<File>();
    
    /**
     * Records the position of the last row clicked.
     */
    int index_to_delete = 0;
    static Drawable[] images = null;
    TextView total_videos;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor to_Edit;
    private SearchView searchView;
    
    @Override
    protected void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        setContentView(R.layout.videolist);
        
        // New lists on each creation keep a recreated activity from listing its videos twice.
        files = new ArrayList<File>();
        filesTemp = new ArrayList<File>();
        total_videos = (TextView) findViewById(R.id.total_videos);
        
        
        File f = null;
        File h = null;
        System.out.println("AAAAAAAA" + MEdiapLayerActivity.locationsdcard);
        System.out
                .println("AAAAAAAA" + MEdiapLayerActivity.locationexsdcard);
        // When both location fields hold the same string object only one root is walked; otherwise
        // both are walked in turn.
        if(MEdiapLayerActivity.locationsdcard == MEdiapLayerActivity.locationexsdcard){
            f = new File(MEdiapLayerActivity.locationsdcard);
            loadVideopaths(f);
        }else{
            f = new File(MEdiapLayerActivity.locationsdcard);
            loadVideopaths(f);
            h = new File(MEdiapLayerActivity.locationexsdcard);
            loadVideopaths(h);
        }
        

        // The walk ran on the main thread and has finished by this point, so the count is final.
        total_videos.setText(files.size() + "");
        listviewmain = (ListView) findViewById(R.id.listofvideos);
        
        listviewmain.setAdapter(new VideoAdapter(this,
                files));
        listviewmain.setOnItemClickListener(this);
        registerForContextMenu(listviewmain);
        
    }
    
    /**
     * A depth-first walk that adds files ending in .mp4, .MP4, .3gp or .3GP to both lists; other
     * spellings such as .Mp4 are skipped. Each level of recursion has its own try, so an exception
     * inside one folder ends only that folder's listing and its parent goes on.
     */
    public void loadVideopaths(File file) {
        try {
            File mp4[] = file.listFiles();
            for (File f : mp4) {
                if (f.isDirectory()) {
                    loadVideopaths(f);
                } else {
                    if (f.getAbsolutePath().endsWith(".mp4")
                            || f.getAbsolutePath().endsWith(".MP4")
                            || f.getAbsolutePath().endsWith(".3gp")
                            || f.getAbsolutePath().endsWith(".3GP")) {
                        files.add(f);
                        filesTemp.add(f);
                        
                    }
                }
            }
        } catch (Exception e) {
            
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        // Closes any floating video window before the new video starts.
        StandOutWindow.closeAll(VideoList.this, SimpleWindow.class);
        index_to_delete = position;
        sh_Pref = getSharedPreferences("video_data", Context.MODE_PRIVATE);
        to_Edit = sh_Pref.edit();
        
        Intent intent = new Intent(getApplicationContext(),
                VideoPlayer.class);
        intent.putExtra("song", files.get(position).getAbsolutePath());
        intent.putExtra("current", files.get(position).getName());
        // The keys have the same names as on the audio side but are kept in the separate
        // video_data store; commit writes them before VideoPlayer is launched.
        to_Edit.putString("Song_Name", files.get(position).getName());
        to_Edit.putString("Song_Path", files.get(position).getAbsolutePath());
        to_Edit.putInt("Song_Position", 0);
        to_Edit.commit();
        
        startActivity(intent);
        // Stops any video still playing; errors here are ignored.
        try {
            if (VideoPlayer.video_player.isPlaying()) {
                VideoPlayer.video_player.stop();
            }
        } catch (Exception e) {
        }
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getSupportMenuInflater().inflate(R.menu.video, menu);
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
            // The query is trimmed before matching, so clip followed by a space finds the same
            // files as clip.
            String s1 = query.trim();
            SerchVideoArrayList(s1);
            return true;
        }
    };
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case R.id.by_name:
            SortByNameVideoArrayList();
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
     * Filters filesTemp by case-insensitive substring match on the name and refreshes both the
     * count and the adapter; an empty query keeps every video.
     */
    void SerchVideoArrayList(String s1) {
        files = new ArrayList<File>();
        for (int i = 0; i < filesTemp.size(); i++) {
            if (filesTemp.get(i).getName().toLowerCase()
                    .contains(s1.toLowerCase())) {
                files.add(filesTemp.get(i));
            }
        }
        total_videos.setText(files.size() + "");
        listviewmain.setAdapter(new VideoAdapter(getApplicationContext(), files));
        
    }
    
    void SortByNameVideoArrayList() {
        Object fil[] = filesTemp.toArray();
        // Sorts by lowercased, trimmed name, starting from the full scan, so any search filter is
        // dropped.
        Arrays.sort(fil, new Comparator<Object>() {
            public int compare(Object f1, Object f2) {
                return ((File) f1).getName().toLowerCase().trim()
                        .compareTo(((File) f2).getName().toLowerCase().trim());
            }
        });
        files = new ArrayList<File>();
        for (Object file : fil) {
            System.out.println(((File) file).getName());
            files.add((File) file);
        }
        total_videos.setText(files.size() + "");
        listviewmain.setAdapter(new VideoAdapter(getApplicationContext(), files));
    }
    
    public void SortByRefreshArrayList() {
        files = new ArrayList<File>();
        // files now refers to the filesTemp list itself, which restores scan order; a change made
        // through either field affects both.
        files = filesTemp;
        total_videos.setText(files.size() + "");
        listviewmain.setAdapter(new VideoAdapter(getApplicationContext(), files));
    }
    
}
