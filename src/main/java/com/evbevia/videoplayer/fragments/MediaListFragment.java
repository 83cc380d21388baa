/*
 * Common contract for the list fragments: each must provide the three reorder hooks, while the
 * selection, play, share, view-mode and playlist hooks default to doing nothing.
 */
package com.evbevia.videoplayer.fragments;

import com.evbevia.videoplayer.media.VideoItem;

import java.util.ArrayList;

public abstract class MediaListFragment extends BaseListFragment {

    public abstract void reorderByName();
    public abstract void reorderByCount();
    public abstract void reorderByNameReversed();

    public void deleteSelected() {
    }

    public int getSelectedCount() {
        return 0;
    }

    public void playSelected() {
    }

    public void deselectAll() {
    }

    public void setViewMode(int orientation) {
    }

    public void shareSelected() {
    }

    public void setPlaylist(ArrayList<VideoItem> videos) {
    }
}
