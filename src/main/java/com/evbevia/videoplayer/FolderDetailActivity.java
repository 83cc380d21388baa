/*
 * Hosts one VideoListFragment, also stored as orientationListener, and mirrors its selection in
 * the title and the menu. Each selection change recomputes the title from the selected count and
 * invalidates the menu, so the selection actions are inflated only while something is selected.
 * appState.selectionMode is cleared when a list change empties the selection, on deselect all, on
 * back while selecting, and on destroy.
 */
package com.evbevia.videoplayer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.evbevia.videoplayer.fragments.VideoListFragment;
import com.evbevia.videoplayer.media.VideoItem;
import com.mxtech.smartvideoplayer.R;

import java.util.ArrayList;

/**
 * One folder's videos. A long press starts selecting; the title then counts the selection and the
 * menu acts on it.
 */
public class FolderDetailActivity extends BaseVideoActivity {
    VideoListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_detail);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fragment = new VideoListFragment();
        orientationListener = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        // Run once directly so the title is set before any selection; with nothing selected this
        // reads appState.currentFolder, so it has to be set before this screen starts.
        onVideoSelectionChanged();
    }

    @Override
    public void onVideoSelectionChanged() {
        int count = fragment.getSelectedCount();
        // Three selected videos give selected_count formatted with 3; a count of 0 shows the
        // folder's name.
        setTitle(count > 0 ? getString(R.string.selected_count, count) : appState.currentFolder.getName());
        invalidateOptionsMenu();
    }

    @Override
    public void onVideoListChanged(ArrayList<VideoItem> newList) {
        fragment.setPlaylist(newList);
        // Removing videos can leave nothing selected, and that ends selection mode.
        if (fragment.getSelectedCount() == 0) appState.selectionMode = false;
        onVideoSelectionChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With nothing selected the menu stays empty; each selection change invalidates it, so
        // this runs again.
        if (fragment.getSelectedCount() > 0) getMenuInflater().inflate(R.menu.menu_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_play_selected) {
            fragment.playSelected();
        } else if (id == R.id.action_share_selected) {
            fragment.shareSelected();
        } else if (id == R.id.action_delete_selected) {
            fragment.deleteSelected();
        } else if (id == R.id.action_deselect_all) {
            deselectAll();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void deselectAll() {
        fragment.deselectAll();
        appState.selectionMode = false;
        onVideoSelectionChanged();
    }

    @Override
    public void onBackPressed() {
        // While selecting, back only clears the selection and keeps the screen open; a second back
        // leaves.
        if (appState.selectionMode) deselectAll();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The flag lives in the shared appState, so it is cleared here rather than left set for
        // the next screen.
        appState.selectionMode = false;
        super.onDestroy();
    }
}
