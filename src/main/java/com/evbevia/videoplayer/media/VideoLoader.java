/*
 * load starts a new thread on each call. That thread runs query and posts either the list or the
 * caught exception back through a Handler on the main looper. query reads five columns, newest
 * first, and builds one VideoItem per row.
 */
package com.evbevia.videoplayer.media;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Reads the device's videos from the media store on a background thread and answers on the main
 * thread.
 */
public class VideoLoader {
    private final Context context;

    public VideoLoader(Context context) {
        // Holding the application context keeps the worker thread from retaining an activity.
        this.context = context.getApplicationContext();
    }

    public void load(VideoLoadCallback callback) {
        // The Handler is bound to the main looper and not to the caller's thread, so load can be
        // called from any thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                ArrayList<VideoItem> videos = query();
                mainHandler.post(() -> callback.onLoaded(videos));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onError(e));
            }
        }).start();
    }

    private ArrayList<VideoItem> query() {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.RESOLUTION};
        ArrayList<VideoItem> videos = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) throw new IllegalStateException("media store not available");
            while (cursor.moveToNext()) {
                // Indexes 0 to 4 follow the projection order (path, duration, size, date,
                // resolution); changing the projection means changing these indexes too.
                videos.add(new VideoItem(cursor.getString(0), cursor.getLong(1), cursor.getLong(2),
                        cursor.getLong(3), cursor.getString(4)));
            }
        }
        return videos;
    }
}
