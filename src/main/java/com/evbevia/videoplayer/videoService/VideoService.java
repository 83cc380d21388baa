/*
 * A bound service that creates the PlayerWrapper in onCreate, listens to its player, and releases
 * it in onDestroy. Clients reach it through VideoServiceBinder.getService. Each notification
 * update calls startForeground with the same id: the first call makes the service foreground, and
 * later calls replace the title and the playing or paused text. Playback reads App's currentVideo,
 * and the end-of-item events below call App.playNext to move through the playlist.
 */
package com.evbevia.videoplayer.videoService;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.evbevia.videoplayer.App;
import com.evbevia.videoplayer.PlayVideoActivity;
import com.evbevia.videoplayer.PlayerWrapper;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.mxtech.smartvideoplayer.R;

import tv.danmaku.ijk.media.player.log.PlayerLog;

/**
 * Owns the player and keeps playing in the foreground, with a notification naming the current
 * video. When a video ends it moves on through App's playlist as the repeat and shuffle modes say.
 */
public class VideoService extends Service implements Player.EventListener {
    private static final String TAG = "VideoService";
    private static final String CHANNEL_ID = "playback";
    /**
     * A single id, so every update replaces the same notification.
     */
    private static final int NOTIFICATION_ID = 1;

    private final IBinder binder = new VideoServiceBinder();
    private PlayerWrapper playerWrapper;

    public class VideoServiceBinder extends Binder {
        public VideoService getService() {
            return VideoService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playerWrapper = new PlayerWrapper(this);
        // Registered once at creation; the player's events reach the callbacks at the end of this
        // class.
        playerWrapper.getPlayer().addListener(this);
        // Notification channels exist only from API 26; IMPORTANCE_LOW shows the notification
        // without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // The service becomes foreground at creation, titled with the app name until a video is
        // current.
        updateNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        playerWrapper.release();
        super.onDestroy();
    }

    public PlayerWrapper getPlayerWrapper() {
        return playerWrapper;
    }

    /** Plays App's current video from the position; popup hands it to the floating player. */
    public void playFromPosition(long position, boolean popup) {
        App app = App.getInstance();
        // Without a current video nothing is prepared, and the notification keeps its old text.
        if (app.currentVideo == null) return;
        playerWrapper.prepareMedia(true, true);
        // The seek comes after preparing, so the position applies to the media just prepared.
        playerWrapper.getPlayer().seekTo(position);
        playerWrapper.setPlayWhenReady(true);
        // Passing false skips the popup's own position save.
        if (popup) app.floatingPlayer.show(app.currentVideo, false);
        updateNotification();
    }

    public void updateNotification() {
        App app = App.getInstance();
        Intent intent = new Intent(this, PlayVideoActivity.class);
        // FLAG_IMMUTABLE is required for pending intents from API 31 on; a tap on the notification
        // opens PlayVideoActivity.
        PendingIntent content = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(app.currentVideo == null ? getString(R.string.app_name) : app.currentVideo.getTitle())
                .setContentText(getString(playerWrapper.isPlaying() ? R.string.notification_playing : R.string.notification_paused))
                .setContentIntent(content)
                .setOngoing(true)
                .build());
    }

    /** Repeat-one loops in the player itself; repeat-all would loop the single item, so it moves on here. */
    @Override
    public void onPositionDiscontinuity(int reason) {
        Player player = playerWrapper.getPlayer();
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION && player.getRepeatMode() == Player.REPEAT_MODE_ALL)
            App.getInstance().playNext();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Without repeat, the end of an item ends playback and the next entry starts here; in
        // either repeat mode the player loops, so this state is not reached.
        if (state == Player.STATE_ENDED) App.getInstance().playNext();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Errors are only logged; playback is neither retried nor advanced.
        PlayerLog.error(TAG, "playback failed: " + error.getMessage());
        PlayerLog.logThrowable(error);
    }
}
