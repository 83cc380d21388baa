/*
 * Builds the home screen from a tab strip and a container that holds one list fragment at a time.
 * The shown fragment is also stored as orientationListener, and sort actions and list changes are
 * forwarded to it. onCreate first turns an incoming view intent into a one-item playlist in the
 * shared appState, then asks for storage permission; the tabs are added only in
 * onStoragePermissionGranted. The options menu can reorder the list, flip the grid preference and
 * rebuild the current tab, open search, or show a theme swatch dialog whose dismissal recreates
 * the activity.
 */
package com.evbevia.videoplayer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evbevia.videoplayer.adapters.ThemeAdapter;
import com.evbevia.videoplayer.customizeUI.ThemeItem;
import com.evbevia.videoplayer.fragments.FolderListFragment;
import com.evbevia.videoplayer.fragments.MediaListFragment;
import com.evbevia.videoplayer.fragments.VideoListFragment;
import com.evbevia.videoplayer.kxUtil.AppPrefs;
import com.evbevia.videoplayer.media.VideoItem;
import com.google.android.material.tabs.TabLayout;
import com.mxtech.smartvideoplayer.R;

import java.util.ArrayList;

/**
 * The home screen: once storage may be read, a tab of all videos and a tab of their folders.
 */
public class FirstActivity extends BaseVideoActivity {
    /**
     * A colour's position in this array becomes its ThemeItem's id, so reordering the array
     * changes which id each swatch carries.
     */
    private static final int[] THEME_COLORS = {R.color.theme_color_0, R.color.theme_color_1, R.color.theme_color_2,
            R.color.theme_color_3, R.color.theme_color_4, R.color.theme_color_5, R.color.theme_color_6,
            R.color.theme_color_7, R.color.theme_color_8, R.color.theme_color_9};

    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        tabLayout = findViewById(R.id.tabLayout);
        // Only an ACTION_VIEW intent that carries data changes anything here; any other launch
        // goes straight on to the permission request.
        openViewIntent(getIntent());
        requestStoragePermission();
    }

    /** A video opened from another app becomes the playlist; the service connection plays it. */
    private void openViewIntent(Intent intent) {
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) return;
        // The intent gives only a path, so duration, size and date are zero and resolution is
        // empty; the title still comes from the file name in that path.
        VideoItem video = new VideoItem(intent.getData().getPath(), 0, 0, 0, "");
        appState.playlist = new ArrayList<>();
        appState.playlist.add(video);
        appState.currentVideo = video;
        // The position is reset so the opened video starts at its beginning and not at a position
        // left over from an earlier video.
        appState.playbackPosition = 0;
        appState.pendingResume = true;
    }

    @Override
    protected void onStoragePermissionGranted() {
        // Videos is added first and folders second, so their positions are 0 and 1, which is what
        // showTab maps on.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_videos));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_folders));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of tab builds a fragment; reselecting the shown tab does nothing.
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab fires no callback and the videos tab has to be shown explicitly.
        showTab(0);
    }

    /** A new fragment each time, so a changed grid setting inflates its rows anew. */
    private void showTab(int position) {
        // Any position other than 0 gives the folder list.
        MediaListFragment fragment = position == 0 ? new VideoListFragment() : new FolderListFragment();
        // Replacing orientationListener with the new fragment sends later sort actions and list
        // changes to the list that is actually shown.
        orientationListener = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /** A deleted video leaves the shown list; the adapter takes it out of App's list of all videos. */
    @Override
    public void onVideoListChanged(ArrayList<VideoItem> newList) {
        // This goes to whichever fragment showTab installed last.
        orientationListener.setPlaylist(newList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_first, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_sort_name) {
            orientationListener.reorderByName();
        } else if (id == R.id.action_sort_count) {
            orientationListener.reorderByCount();
        } else if (id == R.id.action_sort_name_reversed) {
            orientationListener.reorderByNameReversed();
        } else if (id == R.id.action_grid) {
            AppPrefs prefs = AppPrefs.getInstance(this);
            prefs.setGridView(!prefs.isGridView());
            // The selected position is rebuilt, so the user stays on the same list while its
            // layout changes.
            showTab(tabLayout.getSelectedTabPosition());
        } else if (id == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (id == R.id.action_theme) {
            showThemeChooser();
        } else {
            // Unhandled ids get the superclass's answer; every handled branch falls through to
            // true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** The chosen theme applies when the screen is created again, as it is when the chooser closes. */
    private void showThemeChooser() {
        ArrayList<ThemeItem> themes = new ArrayList<>();
        // For example, i = 3 gives ThemeItem(3, theme_color_3).
        for (int i = 0; i < THEME_COLORS.length; i++) themes.add(new ThemeItem(i, THEME_COLORS[i]));
        ThemeAdapter adapter = new ThemeAdapter(this);
        adapter.setThemes(themes);
        RecyclerView recyclerView = new RecyclerView(this);
        // Five columns lay the ten swatches out in two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setAdapter(adapter);
        new AlertDialog.Builder(this)
                .setTitle(R.string.action_theme)
                .setView(recyclerView)
                .setOnDismissListener(dialog -> recreate())
                .show();
    }
}
