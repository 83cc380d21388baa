package com.evbevia.videoplayer.media;

import java.util.ArrayList;

/**
 * Receives the outcome of VideoLoader.load on the main thread: either the list of videos or the
 * exception that stopped the query.
 */
public interface VideoLoadCallback {
    void onLoaded(ArrayList<VideoItem> videoList);

    void onError(Exception error);
}
