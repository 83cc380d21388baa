/*
 * Shows video folders in a vertical list. On view creation it loads every video, stores the list
 * as App's allVideos, groups it by parent directory and hands the folders to FolderAdapter. The
 * grouped list is kept in a field so the MediaListFragment sort hooks can reorder it and pass it
 * to the adapter again. Until loading finishes the field is null and those hooks do nothing.
 */
package com.evbevia.videoplayer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mxtech.smartvideoplayer.R;
import com.evbevia.videoplayer.App;
import com.evbevia.videoplayer.adapters.FolderAdapter;
import com.evbevia.videoplayer.customizeUI.WrapContentLinearLayoutManager;
import com.evbevia.videoplayer.folder.FolderGrouper;
import com.evbevia.videoplayer.folder.FolderItem;
import com.evbevia.videoplayer.media.VideoItem;
import com.evbevia.videoplayer.media.VideoLoadCallback;
import com.evbevia.videoplayer.media.VideoLoader;

import java.util.ArrayList;
import java.util.Collections;

public class FolderListFragment extends MediaListFragment {
    RecyclerView recyclerView;
    FolderAdapter adapter;
    ArrayList<FolderItem> folders;

    private void loadFolders() {
        VideoLoader loader = new VideoLoader(getActivity());
        loader.load(new VideoLoadCallback() {
            @Override
            public void onLoaded(ArrayList<VideoItem> videoList) {
                App.getInstance().allVideos = videoList;
                folders = FolderGrouper.groupByFolder(videoList);
                adapter.setFolders(folders);
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    private void setupLayoutManager() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Sorts name_path keys case-insensitively, then rebuilds the list by finding, for each sorted
     * key, the folders that carry it; each folder appears once while keys are distinct, as they
     * are when paths are distinct. Example: keys "music_/sd/music" and "Movies_/sd/Movies" come
     * out Movies first, because case is ignored and 'o' precedes 'u'.
     */
    private ArrayList<FolderItem> sortFoldersByName(ArrayList<FolderItem> folders) {
        ArrayList<FolderItem> newFolders = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();

        for (int i = 0; i < folders.size(); i++) {
            String k = folders.get(i).getName() + "_" + folders.get(i).getPath();
            keys.add(k);
        }

        Collections.sort(keys, String::compareToIgnoreCase);

        for (int i = 0; i < keys.size(); i++) {
            final String k = keys.get(i);
            for (int j = 0; j < folders.size(); j++) {
                String folderKey = folders.get(j).getName() + "_" + folders.get(j).getPath();
                if (k.equals(folderKey)) {
                    newFolders.add(folders.get(j));
                }
            }
        }
        return newFolders;
    }

    /**
     * Bubble sort of this.folders in place, most videos first; it swaps only on a strict
     * less-than, so folders with equal counts keep their order. Example: counts 2, 5, 3 become 5,
     * 3, 2.
     */
    private ArrayList<FolderItem> sortFoldersByCount() {
        ArrayList<FolderItem> folders = this.folders;
        for (int i = 0; i < folders.size() - 1; i++) {
            for (int j = 0; j < folders.size() - 1 - i; j++) {
                if (folders.get(j).getVideos().size() < folders.get(j + 1).getVideos().size()) {
                    Collections.swap(folders, j, j + 1);
                }
            }
        }
        return folders;
    }

    /**
     * Z-to-A order is the reverse of the name order, so the same key rules apply.
     */
    private ArrayList<FolderItem> sortFoldersByNameReversed(ArrayList<FolderItem> folders) {
        ArrayList<FolderItem> newFolders = sortFoldersByName(folders);
        Collections.reverse(newFolders);
        return newFolders;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_folder_list, container, false);

        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        this.setupLayoutManager();
        this.adapter = new FolderAdapter(getActivity());
        this.recyclerView.setAdapter(this.adapter);

        // Runs after the adapter is attached because the load callback calls adapter.setFolders.
        loadFolders();

        return rootView;
    }

    @Override
    public void reorderByName() {
        if (folders != null && folders.size() > 0) {
            folders = sortFoldersByName(folders);
            adapter.setFolders(folders);
        }
    }

    @Override
    public void reorderByCount() {
        if (folders != null && folders.size() > 0) {
            // sortFoldersByCount works on the field itself, so the returned list is the same
            // object.
            folders = sortFoldersByCount();
            adapter.setFolders(folders);
        }
    }

    @Override
    public void reorderByNameReversed() {
        if (folders != null && folders.size() > 0) {
            folders = sortFoldersByNameReversed(folders);
            adapter.setFolders(folders);
        }
    }
}
