/*
 * Holds a folder's display name and path, both fixed, and its list of videos, which can be
 * replaced. getVideos returns the list object itself, so a caller's changes alter the folder's
 * contents; it starts empty.
 */
package com.evbevia.videoplayer.folder;

import com.evbevia.videoplayer.media.VideoItem;

import java.util.ArrayList;

public class FolderItem {
    private final String name;
    private final String path;
    private ArrayList<VideoItem> videos = new ArrayList<>();

    public FolderItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }
}
