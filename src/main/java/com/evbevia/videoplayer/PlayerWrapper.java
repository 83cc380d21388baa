/*
 * Wraps one ExoPlayer instance for playing a single video taken from the App singleton. The
 * constructor builds the player at once with adaptive track selection and a bandwidth meter, and
 * playback is set to start as soon as media is ready. prepareMedia then loads whatever URL App
 * holds at that moment, and savePlaybackPosition copies the position and play flag back into App.
 * After release the player field is null, so isPlaying returns false and the other null-checked
 * methods return without effect.
 */
package com.evbevia.videoplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import com.mxtech.smartvideoplayer.R;

public class PlayerWrapper {
    Context c;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory dataSourceFactory;
    App appState = App.getInstance();

    public PlayerWrapper(Context context){
        this.c = context;
        initPlayer();
    }


    /**
     * Order matters: the track selector must exist before the player builder receives it. dataSourceFactory is
     * kept so every later prepareMedia call reuses it.
     */
    private void initPlayer() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(c).build();
        dataSourceFactory =   new DefaultDataSourceFactory(c, Util.getUserAgent(c, c.getString(R.string.app_name)));
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = new SimpleExoPlayer.Builder(c).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        // The play flag is set before any media is prepared, so the first prepareMedia call starts
        // playback without a separate play call.
        player.setPlayWhenReady(true);
    }


    public SimpleExoPlayer getPlayer(){
        return this.player;
    }

    public boolean isPlaying(){
        // Reports the requested play flag, not whether frames are actually advancing, and false
        // once the player is released.
        return player == null ? false : player.getPlayWhenReady();
    }

    public SimpleExoPlayer getCurrentPlayer(){
        return player;
    }

    public void savePlaybackPosition() {
        if (player == null) return;
        // Both values go into App so another part of the program can resume later at the same
        // point.
        appState.playbackPosition = player.getCurrentPosition();
        appState.playWhenReady = player.getPlayWhenReady();
    }


    public void  prepareMedia(boolean resetPosition, boolean resetState){
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory);
        // The URL is read from App at call time, so App's video URL has to be set before this
        // call; each call builds a new source but reuses the stored data source factory.
        ProgressiveMediaSource videoSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(Uri.parse(App.getInstance().getVideoUrl())));
        player.prepare(videoSource, resetPosition, resetState);
    }

    public void release(){

        if (player != null) {
            player.release();
            // Clearing the fields lets the null checks in the other methods detect the released
            // state.
            player = null;
            trackSelector = null;
        }
    }

    public void setPlayWhenReady(boolean ready){
        if (player == null) return;
        player.setPlayWhenReady(ready);
    }

    public void setVolume(float level){
        if (player == null) return;
        player.setVolume(level);
    }

}
