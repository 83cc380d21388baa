/*
 * Lists videos in a RecyclerView through VideoAdapter, taking its data from the host activity.
 * Under FirstActivity it loads every video and publishes the list as App's allVideos; under
 * FolderDetailActivity it takes the videos of App's current folder. The layout is a list or a
 * grid, chosen from the AppPrefs grid setting and the screen orientation. The MediaListFragment
 * hooks either sort the videos field and push it back to the adapter, or pass selection, deletion
 * and sharing to the adapter. Playing a selection writes App's shared playlist, current video and
 * position before starting the player service or the popup path.
 */
package com.evbevia.videoplayer.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mxtech.smartvideoplayer.R;
import com.evbevia.videoplayer.App;
import com.evbevia.videoplayer.BaseVideoActivity;
import com.evbevia.videoplayer.FirstActivity;
import com.evbevia.videoplayer.FolderDetailActivity;
import com.evbevia.videoplayer.PlayVideoActivity;
import com.evbevia.videoplayer.adapters.VideoAdapter;
import com.evbevia.videoplayer.customizeUI.WrapContentGridLayoutManager;
import com.evbevia.videoplayer.customizeUI.WrapContentLinearLayoutManager;
import com.evbevia.videoplayer.media.VideoItem;
import com.evbevia.videoplayer.media.VideoLoadCallback;
import com.evbevia.videoplayer.media.VideoLoader;
import com.evbevia.videoplayer.kxUtil.AppPrefs;
import com.evbevia.videoplayer.kxUtil.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

public class VideoListFragment extends MediaListFragment {
    RecyclerView recyclerView;
    /**
     * Starts empty so the sort and deselect hooks work before loading; it is later replaced by the
     * loaded or folder list object itself, not a copy.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    VideoLoader loader;
    VideoAdapter adapter;

    /**
     * Uses the same scheme as the folder sort: a case-insensitive sort of name_path keys, then
     * each key is matched back to its videos. Example: "b.mp4_/x/b.mp4" and "A.mp4_/y/A.mp4" come
     * out A first, then b.
     */
    private ArrayList<VideoItem> sortByName(ArrayList<VideoItem> videos) {
        ArrayList<VideoItem> tempList = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            String k = videos.get(i).getName() + "_" + videos.get(i).getPath();
            keys.add(k);
        }

        Collections.sort(keys, String::compareToIgnoreCase);

        for (int i = 0; i < keys.size(); i++) {
            final String k = keys.get(i);
            for (int j = 0; j < videos.size(); j++) {
                String videoKey = videos.get(j).getName() + "_" + videos.get(j).getPath();

                if (k.equals(videoKey)) {
                    tempList.add(videos.get(j));
                }
            }
        }
        return tempList;
    }

    private ArrayList<VideoItem> sortByNameReversed(ArrayList<VideoItem> videosList) {
        ArrayList<VideoItem> tempList = sortByName(videosList);
        Collections.reverse(tempList);
        return tempList;
    }


    /**
     * When grid view is on, landscape gives a 4-column grid and portrait gives 2 columns.
     */
    private void refreshLayout(int orientation) {
        // Any other host leaves the layout untouched, and an orientation that is neither landscape
        // nor portrait keeps the current layout manager.
        if (getActivity() instanceof FirstActivity || getActivity() instanceof FolderDetailActivity) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                boolean isGridView = AppPrefs.getInstance(getActivity()).isGridView();
                if (!isGridView) {
                    LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);

                } else {
                    GridLayoutManager layout = new WrapContentGridLayoutManager(getActivity(), 4);
                    recyclerView.setLayoutManager(layout);
                }

            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                boolean isGridView = AppPrefs.getInstance(getActivity()).isGridView();
                if (!isGridView) {
                    LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                } else {
                    GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
            }
            // The current list is handed to the adapter again after the manager is replaced, even
            // when the orientation matched neither branch.
            adapter.setVideos(videos);
        }
    }

    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Any host other than these two leaves videos as it was.
     */
    private void loadVideos() {
        if (getActivity() instanceof FirstActivity) {
            loader = new VideoLoader(getActivity());
            loader.load(new VideoLoadCallback() {
                @Override
                public void onLoaded(ArrayList<VideoItem> videoList) {
                    // The field and App's allVideos now hold the same list, so the in-place
                    // duration sort also reorders App's allVideos.
                    videos = videoList;
                    App.getInstance().allVideos = videos;
                    adapter.setVideos(videoList);
                }

                @Override
                public void onError(Exception error) {
                    error.printStackTrace();
                }
            });

        } else if (getActivity() instanceof FolderDetailActivity) {
            // The list getVideos returned is used directly, so the in-place duration sort also
            // reorders that object.
            videos = App.getInstance().currentFolder.getVideos();
            adapter.setVideos(videos);
        }
    }

    /**
     * Makes the same layout choice as refreshLayout but does not hand the list to the adapter,
     * since onCreateView calls this before the adapter exists.
     */
    private void initLayout(int orientation) {
        if (getActivity() instanceof FirstActivity || getActivity() instanceof FolderDetailActivity) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                boolean isGridView = AppPrefs.getInstance(getActivity()).isGridView();
                if (!isGridView) {
                    LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                } else {
                    GridLayoutManager layout = new WrapContentGridLayoutManager(getActivity(), 4);
                    recyclerView.setLayoutManager(layout);
                }

            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                boolean isGridView = AppPrefs.getInstance(getActivity()).isGridView();
                if (!isGridView) {
                    LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);

                } else {
                    GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
            }

        }
    }

    /**
     * Bubble sort of the videos field in place, longest duration first; equal durations keep their
     * order. Example: 30, 90, 60 becomes 90, 60, 30 in the first pass, as 30 is swapped back
     * twice.
     */
    private ArrayList<VideoItem> sortByDuration() {
        ArrayList<VideoItem> videos = this.videos;
        for (int i = 0; i < videos.size() - 1; i++) {
            for (int j = 0; j < videos.size() - 1 - i; j++) {
                if (videos.get(j).getDurationValue() < videos.get(j + 1).getDurationValue()) {
                    Collections.swap(videos, j, j + 1);
                }
            }
        }
        return videos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        this.initLayout(getOrientation());
        this.adapter = new VideoAdapter(getActivity());
        this.recyclerView.setAdapter(this.adapter);

        // Runs after the adapter is attached because both branches call adapter.setVideos.
        loadVideos();
        return rootView;
    }

    @Override
    public void deleteSelected() {
        this.adapter.confirmDeleteSelected();
    }

    @Override
    public int getSelectedCount() {
        // Returns 0 while onCreateView has not yet created the adapter.
        if (this.adapter == null) {
            return 0;
        }
        return this.adapter.countSelected();
    }

    @Override
    public void playSelected() {
        ArrayList<VideoItem> selectedVideos = adapter.getSelectedVideos();
        // Nothing happens when no video is selected or the fragment has no activity.
        if (selectedVideos.size() > 0) {
            if (getActivity() != null) {
                // The selection becomes the shared playlist, starting at its first video from
                // position 0.
                App.getInstance().playlist = selectedVideos;
                App.getInstance().currentVideo = selectedVideos.get(0);
                App.getInstance().playbackPosition = 0;
                // In popup mode the host, which must be a BaseVideoActivity for the cast, is asked
                // to check the overlay permission instead of opening the player screen.
                if (!App.getInstance().isPopupMode()) {
                    // Playback starts from the beginning before the player screen is opened.
                    if (App.getInstance().playerService != null) App.getInstance().playerService.playFromPosition(App.getInstance().playbackPosition, false);
                    Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                    getActivity().startActivity(intent);

                    if (App.getInstance().playerService != null) {
                        App.getInstance().playerService.updateNotification();
                    }
                } else {
                    ((BaseVideoActivity) getActivity()).checkOverlayPermission(getActivity(), true);
                }
            }
        }
    }

    @Override
    public void deselectAll() {
        // Clears the flag on every video, then hands the list to the adapter again so the rows
        // reflect it.
        for (VideoItem item : videos) {
            item.setSelected(false);
        }
        adapter.setVideos(videos);
    }

    @Override
    public void setViewMode(int orientation) {
        // The argument is a Configuration orientation value, applied through refreshLayout.
        refreshLayout(orientation);
    }

    @Override
    public void shareSelected() {
        // Does nothing while the adapter is not created or the fragment has no activity.
        if (adapter != null && getActivity() != null) {
            ArrayList<VideoItem> videoItems = adapter.getSelectedVideos();
            AppUtils.shareVideos(getActivity(), videoItems);
        }
    }

    @Override
    public void reorderByName() {
        // The reorder hooks do nothing on an empty list; the name sorts return new lists, so after
        // them videos no longer shares its object with App's allVideos or the folder.
        if (videos != null && videos.size() > 0) {
            videos = sortByName(videos);
            adapter.setVideos(videos);
        }
    }

    @Override
    public void reorderByCount() {
        if (videos != null && videos.size() > 0) {
            // In this list the count order is by duration, longest first, through the in-place
            // sort.
            videos = sortByDuration();
            adapter.setVideos(videos);
        }
    }

    @Override
    public void reorderByNameReversed() {
        if (videos != null && videos.size() > 0) {
            videos = sortByNameReversed(videos);
            adapter.setVideos(videos);
        }
    }


    @Override
    public void setPlaylist(ArrayList<VideoItem> videos) {
        // A null list is ignored; otherwise it replaces this fragment's list and, in a folder's
        // screen, the current folder's videos, and flags that the playlist changed.
        if (videos == null) {
            return;
        }
        this.videos = videos;
        if (getActivity() instanceof FolderDetailActivity) App.getInstance().currentFolder.setVideos(videos);
        App.getInstance().playlistUpdated = true;
    }
}
