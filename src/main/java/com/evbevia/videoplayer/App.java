package com.evbevia.videoplayer;

import android.app.Application;
import android.net.Uri;

import com.evbevia.videoplayer.folder.FolderItem;
import com.evbevia.videoplayer.media.VideoItem;
import com.evbevia.videoplayer.videoService.VideoService;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * The application: holds the state the screens, adapters and the service share.
 */
public class App extends Application {
    /**
     * Set only in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static App instance;
    private final Random random = new Random();

    public VideoService playerService;
    public FloatingPlayer floatingPlayer;
    public ArrayList<VideoItem> allVideos = new ArrayList<>();
    public ArrayList<VideoItem> playlist = new ArrayList<>();
    public FolderItem currentFolder;
    public VideoItem currentVideo;
    public boolean selectionMode;
    public long playbackPosition;
    public boolean playWhenReady;
    /** Set by a video opened from another app: the service connection plays it in the popup. */
    public boolean pendingResume;
    public boolean scrubbing;
    public boolean playlistUpdated;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The popup is built with the application as its context, so it is not tied to any one
        // screen.
        floatingPlayer = new FloatingPlayer(this);
    }

    public VideoItem getCurrentVideo() {
        return currentVideo;
    }

    /** The service's player, or null while no service is connected. */
    public SimpleExoPlayer getPlayer() {
        return playerService == null ? null : playerService.getPlayerWrapper().getPlayer();
    }

    public String getVideoUrl() {
        return Uri.fromFile(new File(currentVideo.getPath())).toString();
    }

    /** While the popup is shown, taps in the lists go through the overlay check. */
    public boolean isPopupMode() {
        return floatingPlayer.isShowing();
    }

    public void togglePlayPause() {
        SimpleExoPlayer player = getPlayer();
        if (player == null) return;
        player.setPlayWhenReady(!player.getPlayWhenReady());
        // The notification shows play or pause, so it is refreshed after every toggle.
        playerService.updateNotification();
    }

    /** -1 when the current video is not in the playlist. */
    public int getCurrentIndex() {
        return playlist == null ? -1 : playlist.indexOf(currentVideo);
    }

    public void playNext() {
        playFromPlaylist(1);
    }

    public void playPrevious() {
        playFromPlaylist(-1);
    }

    /**
     * Shuffle picks any other video; otherwise the step wraps around the ends only in repeat-all mode
     * and stops there in the other modes.
     */
    private void playFromPlaylist(int step) {
        SimpleExoPlayer player = getPlayer();
        if (player == null || playlist == null || playlist.isEmpty()) return;
        int index;
        if (player.getShuffleModeEnabled()) {
            // Draws again while it lands on the current video. With a single video the loop stops
            // at once, because otherwise it could never end.
            do index = random.nextInt(playlist.size());
            while (playlist.size() > 1 && index == getCurrentIndex());
        } else {
            // When the current video is not in the playlist the index is -1, so next goes to 0 and
            // previous goes to -2.
            index = getCurrentIndex() + step;
            if (index < 0 || index >= playlist.size()) {
                if (player.getRepeatMode() != Player.REPEAT_MODE_ALL) return;
                // Adding the size first keeps the result non-negative. With 5 videos, -1 becomes 4
                // and 5 becomes 0.
                index = (index + playlist.size()) % playlist.size();
            }
        }
        currentVideo = playlist.get(index);
        // The next video always starts from 0 and keeps the current popup mode.
        playerService.playFromPosition(0, isPopupMode());
    }

    /** Keeps the device awake for playback that goes on while the player screen is gone. */
    public void enableBackgroundPlayback() {
        if (getPlayer() != null) getPlayer().setWakeMode(C.WAKE_MODE_LOCAL);
    }

    public void disableBackgroundPlayback() {
        if (getPlayer() != null) getPlayer().setWakeMode(C.WAKE_MODE_NONE);
    }
}
