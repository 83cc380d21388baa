package com.evbevia.videoplayer;

import android.content.Context;
import android.net.Uri;

import c.g.b.a.f0;
import c.g.b.a.j;
import c.g.b.a.o0.e;
import c.g.b.a.q0.a_2;
import c.g.b.a.q0.c_2;
import c.g.b.a.r0.g;
import c.g.b.a.r0.k;
import c.g.b.a.r0.m;
import c.g.b.a.s0.z;

import com.mxtech.smartvideoplayer.R;

/**
 * Wraps one player built from the stored context. Every public method except prepareMedia returns
 * quietly once release has nulled the player.
 */
public class PlayerWrapper {
    Context c;
    private f0 player;
    private c_2 trackSelector;
    private g.a_2 mediaSourceFactory;
    App appState = App.getInstance();

    public PlayerWrapper(Context context){
        this.c = context;
        initPlayer();
    }


    /**
     * Order matters: the track selector must exist before j.a receives it. mediaSourceFactory is
     * kept so every later prepareMedia call reuses it.
     */
    private void initPlayer() {
        k bandwidthMeter = new k();
        mediaSourceFactory =   new m(c, z.y(c, c.getString(R.string.app_name)));
        a_2.a_3 videoTrackSelectionFactory = new a_2.a_3(bandwidthMeter);
        trackSelector = new c_2(videoTrackSelectionFactory);
        player = j.a(c, trackSelector);
        player.e(true);
    }


    public f0 getPlayer(){
        return this.player;
    }

    public boolean isPlaying(){
        return player == null ? false : player.m();
    }

    public f0 getCurrentPlayer(){
        return player;
    }

    /**
     * Copies position and play state into the shared App so playback can later resume from them.
     */
    public void savePlaybackPosition() {
        if (player == null) return;
        appState.playbackPosition = player.getCurrentPosition();
        appState.playWhenReady = player.m();
    }


    /**
     * Reads the URL from App on every call. player is used without a null check, so this must not
     * run after release.
     */
    public void  prepareMedia(boolean resetPosition, boolean resetState){
        c.g.b.a.l0.c_2 extractorsFactory = new c.g.b.a.l0.c_2();
        e.b_2 mediaSourceFactory = new e.b_2(this.mediaSourceFactory);
        mediaSourceFactory.b(extractorsFactory);
        e videoSource = mediaSourceFactory.a(Uri.parse(App.getInstance().getVideoUrl()));
        player.b(videoSource, resetPosition, resetState);
    }

    /**
     * A second call sees a null player and does nothing.
     */
    public void release(){

        if (player != null) {
            player.a();
            player = null;
            trackSelector = null;
        }
    }

    public void setPlayWhenReady(boolean ready){
        if (player == null) return;
        player.e(ready);
    }

    public void setVolume(float level){
        if (player == null) return;
        player.d0(level);
    }

}
