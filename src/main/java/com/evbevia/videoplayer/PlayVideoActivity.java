/*
 * Runs the full-screen video screen around the shared player held by App. onCreate() first
 * attaches that player to the ExoPlayer view and control bar through setupPlayer(), then
 * setupControls() wires every button, the brightness and volume sliders, the scrubbing time bar
 * with frame previews, and the playlist. A single Runnable, posted on allControlContainer every
 * 500 ms, hides the controls after 3 s without interaction and keeps the title, play/pause icon,
 * time bar and playlist scroll in step with the player; recordUserActivity() resets that idle
 * timer. onPause() removes the Runnable and onResume() posts it again. onStop() pauses playback
 * unless background audio is enabled or the screen is handing playback to the floating player.
 */
package com.evbevia.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.rubensousa.previewseekbar.PreviewView;
import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mxtech.smartvideoplayer.R;
import com.evbevia.videoplayer.adapters.PlayingListAdapter;
import com.evbevia.videoplayer.customizeUI.PlayPauseIcon;
import com.evbevia.videoplayer.customizeUI.WrapContentLinearLayoutManager;
import com.evbevia.videoplayer.media.VideoItem;
import com.evbevia.videoplayer.kxUtil.AppPrefs;
import com.evbevia.videoplayer.kxUtil.AppUtils;

import net.cachapa.expandablelayout.ExpandableLayout;
import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class PlayVideoActivity extends AppCompatActivity implements PreviewView.OnPreviewChangeListener {
    RelativeLayout volumeRegion, brightnessRegion, titleTopLayout, bottomLayout, skipNext10sLayout, skipPre10sLayout;
    FrameLayout previewFrame;
    RelativeLayout allControlContainer;
    MaterialIconView repeatModeButton, popupButton, brightnessButton, volumesButton, expandControlButton,
            rotationButton, resizeButton, closePlaylistButton, skipNextButton, skipPreButton, lockButton,
            enableAllControlButton, skipNext10sButton, skipPre10sButton, bgAudioButton;
    FloatingActionButton playPauseButton;
    ImageView preImageView;
    SeekBar volumeSeekBar, brightnessSeekBar;
    private ExpandableLayout expandableLayout, playlistExpandableLayout;
    GestureFrameLayout gestureLayout;
    PreviewTimeBar previewTimeBar;
    RecyclerView playlistRecycler;
    AdView adView;
    /**
     * Index passed to PlayerView.setResizeMode(); the resize button steps it through 0 to 4 and
     * wraps back to 0, which covers ExoPlayer's five resize modes.
     */
    int resizeMode;
    private PlayerView playerView;
    PlayerControlView playerControlView;
    Toolbar toolbar;
    PlayingListAdapter playlistAdapter;
    /**
     * Compared by reference with playback.currentVideo in the ticker. It starts as a fresh object,
     * so the first tick that finds the player ready treats the current video as new and sets the
     * time bar's duration.
     */
    private VideoItem currentItem = new VideoItem();
    /**
     * Starts at -999 so that the first index check normally sees a change and scrolls the playlist
     * to the playing item.
     */
    private int lastPlaylistIndex = -999;

    /**
     * Shared App instance that owns the player, playlist, currentVideo and the scrubbing flag, so
     * this screen reads and drives the same playback state as the rest of the app.
     */
    App playback = App.getInstance();

    /**
     * Holds the last play state this screen knows about. The button handler sets it to the state
     * after its toggle, so the ticker's comparison only reacts to changes made elsewhere and
     * doesn't animate the icon a second time.
     */
    private boolean wasPlaying = false;
    PlayPauseIcon playPauseIcon = new PlayPauseIcon();
    Runnable hideControlsRunnable;
    /**
     * While true, showControls() and hideControls() only show or hide the unlock button and leave
     * the player controls hidden.
     */
    boolean locked = false;
    /**
     * Set by saveAndFinish() so that onStop() doesn't pause playback that has just moved to the
     * floating player; onStop() clears it again.
     */
    boolean exitRequested = false;
    /**
     * Request code for the overlay settings screen, matched again in onActivityResult().
     */
    int overlayRequestCode = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_video);

        // Initializes the ads SDK before the banner below requests an ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Every new screen starts in resize mode 0, whatever mode was last chosen.
        resizeMode = 0;
        getScreenSize();


        // The toolbar has to be assigned before setupPlayer(), because the control view's
        // visibility listener set there shows and hides it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // setupPlayer() binds the player view first; setupControls() then reads the player for the
        // initial icons and relies on playerView for the resize button.
        setupPlayer();
        setupControls();
    }


    private void releaseResources() {
    }

    /**
     * Shuffle takes precedence over the repeat mode when choosing the icon, which matches the
     * order of the click cycle in setupControls(). Nothing changes if no player exists yet.
     */
    private void updateRepeatIcon() {
        if (playback.getPlayer() == null)
            return;

        if (playback.getPlayer().getShuffleModeEnabled()) {
            repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE);
        } else if (playback.getPlayer().getRepeatMode() == Player.REPEAT_MODE_OFF) {
            repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_OFF);
        } else if (playback.getPlayer().getRepeatMode() == Player.REPEAT_MODE_ONE) {
            repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_ONCE);
        } else {
            repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT);
        }
    }

    /**
     * Requests the orientation and, through updateRotationIcon(), stores it in AppPrefs as well as
     * updating the icon.
     */
    private void applyOrientation(int orientationType) {
        setRequestedOrientation(orientationType);
        updateRotationIcon(orientationType);
    }

    /**
     * Records the interaction first so that the next tick doesn't hide the controls again straight
     * away.
     */
    private void showControls() {
        recordUserActivity();
        if (locked == false) {
            if (playerControlView != null) {
                playerControlView.show();
            }
        } else {
            if (enableAllControlButton != null)
                enableAllControlButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Along with the control bar, this also closes whichever of the volume and brightness panels
     * is open.
     */
    private void hideControls() {
        if (locked == false) {
            if (playerControlView != null) {
                playerControlView.hide();
            }

            if (volumeRegion != null)
                volumeRegion.setVisibility(View.GONE);

            if (brightnessRegion != null)
                brightnessRegion.setVisibility(View.GONE);

        } else {
            if (enableAllControlButton != null)
                enableAllControlButton.setVisibility(View.GONE);
        }
    }


    /**
     * Returns early when no player exists. In that case repeatModeButton is the only view assigned
     * and no control gets a listener.
     */
    private void setupControls() {
        repeatModeButton = (MaterialIconView) findViewById(R.id.btn_repeatMode);

        if (playback.getPlayer() == null) return;

        updateRepeatIcon();

        // Each click moves one step through the cycle shuffle, repeat all, repeat one, off, and
        // back to shuffle. Turning shuffle on leaves the repeat mode at OFF, and turning it off
        // forces REPEAT_MODE_ALL, so the cycle always resumes at "all".
        repeatModeButton.setOnClickListener(view -> {
            if (playback.getPlayer().getShuffleModeEnabled()) {
                playback.getPlayer().setShuffleModeEnabled(false);
                playback.getPlayer().setRepeatMode(Player.REPEAT_MODE_ALL);
                repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT);
            } else if (playback.getPlayer().getRepeatMode() == Player.REPEAT_MODE_ALL) {
                playback.getPlayer().setRepeatMode(Player.REPEAT_MODE_ONE);
                repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_ONCE);

            } else if (playback.getPlayer().getRepeatMode() == Player.REPEAT_MODE_ONE) {
                playback.getPlayer().setRepeatMode(Player.REPEAT_MODE_OFF);
                repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_OFF);
            } else {
                playback.getPlayer().setShuffleModeEnabled(true);
                repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE);
            }
        });

        bgAudioButton = (MaterialIconView) findViewById(R.id.btn_bgAudio);
        bgAudioButton
                .setColor(AppPrefs.getInstance(PlayVideoActivity.this).isBackgroundAudioEnabled() ? Color.GREEN : Color.WHITE);
        // Starts or stops background playback according to the old preference value, then flips
        // the preference and recolors the button: green for enabled, white for disabled.
        bgAudioButton.setOnClickListener(view -> {
            if (AppPrefs.getInstance(PlayVideoActivity.this).isBackgroundAudioEnabled()) {
                playback.disableBackgroundPlayback();

            } else {
                playback.enableBackgroundPlayback();
            }


            AppPrefs.getInstance(PlayVideoActivity.this).setBackgroundAudioEnabled(
                    !AppPrefs.getInstance(PlayVideoActivity.this).isBackgroundAudioEnabled());
            bgAudioButton.setColor(
                    AppPrefs.getInstance(PlayVideoActivity.this).isBackgroundAudioEnabled() ? Color.GREEN : Color.WHITE);
        });

        rotationButton = (MaterialIconView) findViewById(R.id.btn_btnRotation);
        rotationButton.setOnClickListener(v -> {


            // The cycle runs portrait to sensor landscape, to full sensor, to sensor portrait. Any
            // other requested value, such as unspecified, is left unchanged, but the icon update
            // below still saves it to preferences.
            int orientation = getRequestedOrientation();

            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            updateRotationIcon(getRequestedOrientation());
        });


        // Restores the orientation saved from the last screen; updateRotationIcon() writes it back
        // again.
        applyOrientation(AppPrefs.getInstance(this).getScreenOrientation());


        brightnessSeekBar = findViewById(R.id.seekBar_brightness);
        // The bar runs from 0 to 100 and is read as a percentage by setScreenBrightness(). Its
        // starting value is the system setting, which ranges from 0 to 255, as a percentage.
        brightnessSeekBar.setMax(100);

        int systemBrightness = readSystemBrightness();
        // For example, a system value of 128 gives 12800 / 255 = 50 after integer division.
        brightnessSeekBar.setProgress(systemBrightness * 100 / 255);

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    recordUserActivity();
                    // Changes only this window's brightness override; the system brightness
                    // setting is left as it is.
                    setScreenBrightness(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        volumeSeekBar = (SeekBar) findViewById(R.id.seekBar_volume);
        // The slider's maximum equals the music stream's maximum volume, so each progress step is
        // one volume step and the starting position is the current stream volume.
        if (getMaxVolume() >= -1) {

            volumeSeekBar.setMax(getMaxVolume());

            int currentVol = getCurrentVolume();

            volumeSeekBar.setProgress(currentVol);
        }
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setVolume(progress);
                    recordUserActivity();
                }
            }


            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        brightnessButton = (MaterialIconView) findViewById(R.id.btnBrightness);
        // The brightness and volume panels are shown one at a time; opening one closes the other.
        brightnessButton.setOnClickListener(v -> {
            if (brightnessRegion != null)
                brightnessRegion.setVisibility(View.VISIBLE);

            if (volumeRegion != null)
                volumeRegion.setVisibility(View.GONE);

            recordUserActivity();

        });

        volumesButton = (MaterialIconView) findViewById(R.id.btnVolumes);
        volumesButton.setOnClickListener(v -> {
            if (volumeRegion != null)
                volumeRegion.setVisibility(View.VISIBLE);

            if (brightnessRegion != null)
                brightnessRegion.setVisibility(View.GONE);

            recordUserActivity();
        });

        titleTopLayout = (RelativeLayout) findViewById(R.id.layout_title_top);

        popupButton = (MaterialIconView) findViewById(R.id.btn_popup);
        // Asks for overlay permission if needed, then hands playback to the floating player and
        // closes this screen.
        popupButton.setOnClickListener(v -> requestOverlayPermission(PlayVideoActivity.this, true)
        );


        enableAllControlButton = (MaterialIconView) findViewById(R.id.btnEnableAllControl);
        // Unlocking hides the unlock button, shows the controls again and releases the orientation
        // that locking fixed, returning to full-sensor rotation.
        enableAllControlButton.setOnClickListener(view -> {
            enableAllControlButton.setVisibility(View.GONE);
            locked = false;
            showControls();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            updateRotationIcon(getRequestedOrientation());
        });

        skipPre10sLayout = (RelativeLayout) findViewById(R.id.layout_skip_pre_10s);
        skipNext10sLayout = (RelativeLayout) findViewById(R.id.layout_skip_next_10s);

        previewFrame = findViewById(R.id.previewFrameLayout);
        preImageView = findViewById(R.id.preImageView);
        previewTimeBar = (PreviewTimeBar) findViewById(R.id.previewTimebar);

        previewTimeBar.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                // The shared scrubbing flag stops the ticker from moving the time bar while the
                // user drags. The player only seeks when the drag ends, and it seeks even when the
                // scrub is canceled.
                playback.scrubbing = true;
                recordUserActivity();
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                playback.scrubbing = false;
                playback.getPlayer().seekTo(position);
                previewTimeBar.setPosition(position);
                recordUserActivity();
            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                recordUserActivity();
            }
        });

        previewTimeBar.setPreviewLoader((currentPosition, max) ->
        {
            if (preImageView != null) {
                // The scrub position in ms is multiplied by 1000 into the frame time in us.
                // previewOptions is kept as a field, so if preImageView is null, the options from
                // the previous call are reused.
                previewOptions = new RequestOptions().frame(currentPosition * 1000);
            }

            // Glide decodes the frame of the current video file at the requested time and puts it
            // at its original size into the preview image above the time bar.
            Glide.with(PlayVideoActivity.this)
                    .load(playback.currentVideo.getPath())
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .apply(previewOptions).into(preImageView);
        });


        previewTimeBar.addOnPreviewChangeListener(this);


        bottomLayout = (RelativeLayout) findViewById(R.id.layout_btn_bot);

        playPauseButton = (FloatingActionButton) findViewById(R.id.btnPlayPause);
        playPauseButton.setImageDrawable(playPauseIcon);
        // The initial icon follows playWhenReady, so it is already correct if playback began
        // before this screen opened.
        if (playback.getPlayer().getPlayWhenReady()) {
            playPauseIcon.showPause(true);
        } else {
            playPauseIcon.showPlay(true);
        }

        playPauseButton.setOnClickListener(view -> {
            recordUserActivity();
            if (playback.getPlayer() != null) {
                // Stores the state after the toggle. For example, when the video is playing
                // (true), wasPlaying becomes false, togglePlayPause() pauses, and the icon
                // switches to play.
                wasPlaying = !playback.getPlayer().getPlayWhenReady();
                playback.togglePlayPause();
                if (wasPlaying) {
                    playPauseIcon.showPause(true);
                } else {
                    playPauseIcon.showPlay(true);
                }
            }
        });

        resizeButton = (MaterialIconView) findViewById(R.id.btnResize);
        resizeButton.setOnClickListener(view -> {
            recordUserActivity();
            // Steps through 0, 1, 2, 3, 4 and then wraps to 0.
            resizeMode++;

            if (resizeMode > 4) {
                resizeMode = 0;
            }

            playerView.setResizeMode(resizeMode);
        });

        skipPre10sButton = (MaterialIconView) findViewById(R.id.btn_skip_pre_10s);
        skipPre10sButton.setOnClickListener(view -> {
            long currentPosition = playback.getPlayer().getCurrentPosition();
            // Never seek before the start of the video
            if ((currentPosition - 10000) < 0) {
                // For example, at 4000 ms the position is raised to 10000 and the seek goes to 0;
                // at 25000 ms the seek goes to 15000.
                currentPosition = 10000;
            }
            playback.getPlayer().seekTo(currentPosition - 10000);
        });

        skipNext10sButton = (MaterialIconView) findViewById(R.id.btn_skip_next_10s);
        skipNext10sButton.setOnClickListener(view -> {
            long currentPosition = playback.getPlayer().getCurrentPosition();
            // The skip only happens if it lands before the end. At 55 s in a 60 s video, 65000 is
            // not less than 60000, so nothing happens.
            if ((currentPosition + 10000) < playback.getPlayer().getDuration()) {
                playback.getPlayer().seekTo(currentPosition + 10000);
            }
        });

        skipNextButton = (MaterialIconView) findViewById(R.id.btn_skip_next);
        skipNextButton.setOnClickListener(view -> playback.playNext());

        skipPreButton = (MaterialIconView) findViewById(R.id.btn_skip_pre);
        skipPreButton.setOnClickListener(view -> playback.playPrevious());

        lockButton = (MaterialIconView) findViewById(R.id.btnLock);
        // Locking hides the controls, shows only the unlock button and pins rotation to the sensor
        // variant of the current orientation, so the device can flip within landscape or within
        // portrait but not between them. The lock does nothing if either view is missing.
        lockButton.setOnClickListener(view -> {
            if (allControlContainer != null
                    && enableAllControlButton != null) {
                locked = true;
                if (playerControlView != null) {
                    playerControlView.hide();
                }

                enableAllControlButton.setVisibility(View.VISIBLE);

                int orientation = getOrientation();

                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }

                updateRotationIcon(getRequestedOrientation());
            }
        });

        allControlContainer = (RelativeLayout) findViewById(R.id.layout_all_control_container);

        // Runs every 500 ms: hides idle controls and keeps title, play state, time bar and playlist in sync
        hideControlsRunnable = new Runnable() {
            public void run() {
                // Hides the controls once 3000 ms have passed since the last recorded interaction.
                if (System.currentTimeMillis() - lastInteractionTime > 3000) {
                    hideControls();
                }

                // Posts the next tick before the sync work; the 500 ms cycle continues until
                // onPause() removes the callback.
                allControlContainer.postDelayed(this, 500);

                if (playback.getPlayer() != null) {
                    // The title and icon are only touched when the play state differs from the
                    // last one seen, and the icon changes without animation because the change
                    // came from elsewhere.
                    if( playback.getPlayer().getPlayWhenReady() != wasPlaying){
                        wasPlaying =  playback.getPlayer().getPlayWhenReady();

                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setTitle(
                                    playback.currentVideo.getTitle());
                        }

                        if(wasPlaying){
                            playPauseIcon.showPause(false);
                        }else{
                            playPauseIcon.showPlay(false);
                        }
                    }
                    if (previewTimeBar != null) {
                        // The duration is reset once per new item, and only once the player is ready;
                        // on other ticks the position follows playback unless a scrub is in
                        // progress, so the thumb isn't pulled away from the user's finger.
                        if (currentItem != playback.currentVideo && playback.getPlayer().getPlaybackState() == Player.STATE_READY) {
                            if (getSupportActionBar() != null) {
                                getSupportActionBar().setTitle(playback.currentVideo.getTitle());
                            }

                            currentItem = playback.currentVideo;
                            previewTimeBar.setDuration(playback.getPlayer().getDuration());
                        } else if(playback.scrubbing == false){
                            previewTimeBar.setPosition(playback.getPlayer().getCurrentPosition());
                        }
                    }

                    // The playlist scrolls only when the index changes and only when the index is
                    // inside the playlist, so an out-of-range index from the player is ignored.
                    if (lastPlaylistIndex != playback.getCurrentIndex()) {
                        lastPlaylistIndex = playback.getCurrentIndex();
                        if(lastPlaylistIndex >= 0 &&
                            lastPlaylistIndex < playback.playlist.size()){

                            playlistRecycler.scrollToPosition(lastPlaylistIndex);
                        }
                    }
                }
            }
        };
        // First tick; it lets the idle hiding and player sync begin once the screen is set up.
        allControlContainer.postDelayed(hideControlsRunnable, 500);
        allControlContainer.setOnClickListener(view -> showControls());


        gestureLayout = findViewById(R.id.frame_item_layout);


        expandableLayout = (ExpandableLayout) findViewById(R.id.expandable_layout);
        expandableLayout.setOnExpansionUpdateListener((expansionFraction, state) -> {
            // Turns the expand arrow from 0 to 180 degrees as the layout opens from fraction 0 to
            // 1.
            expandControlButton.setRotation(expansionFraction * 180f);
        });

        expandControlButton = (MaterialIconView) findViewById(R.id.btn_btnExpandControl);
        expandControlButton.setOnClickListener(view -> {
            recordUserActivity();
            if (expandableLayout != null) {
                expandableLayout.toggle();
            }
        });

        volumeRegion = (RelativeLayout) findViewById(R.id.region_volume);
        brightnessRegion = (RelativeLayout) findViewById(R.id.region_brightness);


        playlistRecycler = (RecyclerView) findViewById(R.id.recyclerView_playlist);


        playlistRecycler.setLayoutManager(new WrapContentLinearLayoutManager(PlayVideoActivity.this, RecyclerView.VERTICAL, false));


        playlistAdapter = new PlayingListAdapter(PlayVideoActivity.this);

        playlistRecycler.setAdapter(playlistAdapter);

        // The adapter shows the same playlist object that the shared App plays from.
        playlistAdapter.setItems(playback.playlist);

        // Same index check as in the ticker, so the playlist opens already scrolled to the playing
        // item instead of waiting for the first tick.
        if (lastPlaylistIndex != playback.getCurrentIndex()) {
            lastPlaylistIndex = playback.getCurrentIndex();
            if(lastPlaylistIndex >= 0 &&
                    lastPlaylistIndex < playback.playlist.size()){
                playlistRecycler.scrollToPosition(lastPlaylistIndex);
            }
        }

        playlistExpandableLayout = (ExpandableLayout) findViewById(R.id.expandable_recyclerView_layout);
        closePlaylistButton = (MaterialIconView) findViewById(R.id.btn_CloseList);
        closePlaylistButton.setOnClickListener(view -> {
            if (playlistExpandableLayout != null) {
                playlistExpandableLayout.toggle();
            }
        });


        // Applies the margins and the visibility of the skip areas for the orientation the screen
        // starts in; later changes come through onConfigurationChanged().
        applyLayoutForOrientation(getOrientation());
    }


    /**
     * Saves the orientation to preferences on every call, including values that have no matching
     * icon, so the next screen starts with the same rotation behaviour.
     */
    private void updateRotationIcon(int orientation) {
        if (rotationButton != null) {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                rotationButton.setIcon(MaterialDrawableBuilder.IconValue.PHONE_ROTATE_LANDSCAPE);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                rotationButton.setIcon(MaterialDrawableBuilder.IconValue.PHONE_ROTATE_PORTRAIT);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                rotationButton.setIcon(MaterialDrawableBuilder.IconValue.SCREEN_ROTATION);
            }
        }

        AppPrefs.getInstance(PlayVideoActivity.this).setScreenOrientation(orientation);
    }

    /**
     * Read current brightness level between 0 (min) and 255 (max).
     */
    private int readSystemBrightness() {
        // Reads the system brightness setting; when it isn't found, 70 on the same 0 to 255 scale
        // is used.
        int curBrightnessValue;
        try {
            curBrightnessValue = android.provider.Settings.System.getInt(
                    getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            curBrightnessValue = 70; //default
        }
        return curBrightnessValue;
    }

    /**
     * A level of 5% or less is raised to 5%, so the window brightness never goes below 0.05. For
     * example, progress 0 gives 0.05f and progress 100 gives 1.0f.
     */
    private void setScreenBrightness(int brightnessLevelInPercent) {
        if (brightnessLevelInPercent <= 5) {
            brightnessLevelInPercent = 5;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = brightnessLevelInPercent / 100.0f;
        getWindow().setAttributes(params);
    }

    private void hideSystemBars() {
        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars. The layout flags keep content laid out as if the
        // bars were absent, so the video doesn't move when the bars hide.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void showSystemBars() {
        View decorView = getWindow().getDecorView();
        // Brings the bars back but keeps the same full-screen layout flags, so switching between
        // the two states doesn't resize the video.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        decorView.setSystemUiVisibility(uiOptions);
    }


    /**
     * Starts at 0, so the first tick hides the controls unless an interaction has already been
     * recorded.
     */
    private long lastInteractionTime;

    private void recordUserActivity() {
        lastInteractionTime = System.currentTimeMillis();
    }

    /**
     * Fills the info dialog from the item's title, path, duration, date added, size and
     * resolution; the format is worked out from the path by AppUtils.
     */
    private void showVideoInfo(VideoItem item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = this.getLayoutInflater().inflate(R.layout.content_video_info, null);

        TextView txtVideoTitle = view.findViewById(R.id.txtVideoTitle);
        txtVideoTitle.setText(item.getTitle());

        TextView txtLocation_value = view.findViewById(R.id.txtLocation_value);
        txtLocation_value.setText(item.getPath());

        TextView txtFormat_value = view.findViewById(R.id.txtFormat_value);
        txtFormat_value.setText(AppUtils.getFormat(item.getPath()));

        TextView txtDuration_value = view.findViewById(R.id.txtDuration_value);
        txtDuration_value.setText(item.getDuration());

        TextView txtDateAdded_value = view.findViewById(R.id.txtDateAdded_value);
        txtDateAdded_value.setText(item.getDateAdded());

        TextView txtFileSize_value = view.findViewById(R.id.txtFileSize_value);
        txtFileSize_value.setText(item.getSize());


        TextView txResolution_value = view.findViewById(R.id.txResolution_value);
        txResolution_value.setText(item.getResolution());


        builder.setView(view);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    RequestOptions previewOptions;

    /**
     * Portrait hides the 10-second skip areas and uses a 10 dp end margin on the toolbar and the
     * expand button; landscape shows those areas and uses 50 dp. On a density of 2.0, that is 20
     * px and 100 px. Other orientation values change nothing.
     */
    private void applyLayoutForOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (skipPre10sLayout != null)
                skipPre10sLayout.setVisibility(View.GONE);
            if (skipNext10sLayout != null)
                skipNext10sLayout.setVisibility(View.GONE);

            if (toolbar != null) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
                marginParams.setMarginEnd((int) (getDensity() * 10));
            }
            if (expandControlButton != null) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) expandControlButton.getLayoutParams();
                marginParams.setMarginEnd((int) (getDensity() * 10));
            }
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (toolbar != null) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
                marginParams.setMarginEnd((int) (getDensity() * 50));
            }
            if (expandControlButton != null) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) expandControlButton.getLayoutParams();
                marginParams.setMarginEnd((int) (getDensity() * 50));
            }

            if (skipPre10sLayout != null)
                skipPre10sLayout.setVisibility(View.VISIBLE);

            if (skipNext10sLayout != null)
                skipNext10sLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a Configuration.ORIENTATION_* value, not one of the
     * ActivityInfo.SCREEN_ORIENTATION_* values used for requested orientations.
     */
    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    private float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the layout for the new orientation whenever the configuration changes.
        applyLayoutForOrientation(newConfig.orientation);
    }

    /**
     * Returns the music stream's maximum volume, with at least 1 when no AudioManager exists or it
     * reports less than 1, and -1 when the query throws.
     */
    private int getMaxVolume() {
        int maxVol = 0;
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            try {
                maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            catch (Throwable th) {
                th.printStackTrace();

                return -1;
            }
        }

        if (maxVol < 1) {
            maxVol = 1;
        }

        return maxVol;
    }

    /**
     * Adjusts the music stream one step in the direction of the target and then sets the exact
     * target volume. Flags of 0 mean no system volume UI appears, and any failure in either call
     * is ignored.
     */
    public void setVolume(int newVolume) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currVolume = getCurrentVolume();

        if (am != null) {
            int direction = (newVolume >= currVolume) ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
            try {
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
            }
            catch (Throwable th1) {
            }
        }

        if (am != null) {
            try {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            }
            catch (Throwable th2) {
            }
        }

    }

    /**
     * Returns 0 when no AudioManager exists.
     */
    private int getCurrentVolume() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int currVolume = 0;
        if (am != null) {
            currVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        return currVolume;
    }


    /**
     * Returns the default display's size in pixels.
     */
    private Point getScreenSize() {
        Point ss = new Point();

        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(ss);

        return ss;
    }

    /**
     * Binds the control bar even when no player exists yet, but only binds the player view and
     * applies the resize mode when a player exists.
     */
    private void setupPlayer() {

        playerControlView = (PlayerControlView) findViewById(R.id.player_control_view);
        // Keeps the toolbar and system bars in step with the control bar. Hiding also closes the
        // volume and brightness panels; showing records an interaction so the idle timer starts
        // again.
        playerControlView.addVisibilityListener(visibility -> {

            if (visibility == View.GONE) {
                toolbar.setVisibility(View.GONE);
                hideSystemBars();

                if (volumeRegion != null)
                    volumeRegion.setVisibility(View.GONE);

                if (brightnessRegion != null)
                    brightnessRegion.setVisibility(View.GONE);
            }

            if (visibility == View.VISIBLE) {
                toolbar.setVisibility(View.VISIBLE);
                recordUserActivity();

                showSystemBars();
            }
        });
        // A tap on the control bar itself hides it.
        playerControlView.setOnClickListener(view -> playerControlView.hide());
        playerControlView.setPlayer(playback.getPlayer());


        playerView = (PlayerView) findViewById(R.id.player_view);
        playerView.requestFocus();

        if (playback.getPlayer() == null) {
            return;
        }

        playerView.setPlayer(playback.getPlayer());
        playerView.setResizeMode(resizeMode);

    }

    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();

        return true;
    }

    @Override
    public void onStartPreview(PreviewView view, int progress) {
    }

    @Override
    public void onPreview(PreviewView view, int progress, boolean fromUser) {
    }

    @Override
    public void onStopPreview(PreviewView view, int progress) {
    }


    /**
     * Android 5.1 and below have no runtime overlay permission, so the screen hands off at once.
     * On newer versions it hands off only if the permission is granted; otherwise, when
     * showPermissionDialog is true, it opens the system overlay settings for this package and the
     * result arrives in onActivityResult().
     */
    @SuppressLint("NewApi")
    public void requestOverlayPermission(Context context, boolean showPermissionDialog) {

        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            saveAndFinish();
        } else {

            // System OS >= M
            // check is granted ?
            if (Settings.canDrawOverlays(context)) {
                saveAndFinish();
            }
            else if (showPermissionDialog) {
                startActivityForResult(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getPackageName())),
                        overlayRequestCode);
            }
        }

    }

    /**
     * Shows the floating player with the current video, marks the exit so onStop() doesn't pause
     * it, and closes this screen.
     */
    public void saveAndFinish() {
        App.getInstance().floatingPlayer.show(
                playback.currentVideo, true);

        exitRequested = true;

        finish();
    }

    @TargetApi(23)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks the permission directly rather than reading resultCode, and hands off only when
        // the returning request is the overlay one.
        if (overlayRequestCode == requestCode && Settings.canDrawOverlays(this)) {
            saveAndFinish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.more_option, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The playlist item toggles the playlist panel, info opens the details dialog and share opens
     * a chooser; the last two need a current video. Every path returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_menu) {

            if (playlistExpandableLayout != null) {
                playlistExpandableLayout.toggle();

                // Hides the system bars again when the playlist is toggled.
                hideSystemBars();
            }
        } else if (id == R.id.action_info) {

            if (playback.currentVideo != null)
                showVideoInfo(playback.currentVideo);

        } else if (id == R.id.action_share) {

            if (playback.currentVideo != null)
                startActivity(Intent.createChooser(
                        AppUtils.buildShareIntent(PlayVideoActivity.this, playback.currentVideo),
                        getString(R.string.action_share)));
        }

        return false;
    }

    /**
     * Removes the ticker so that it doesn't run while the screen is paused.
     */
    public void onPause() {
        super.onPause();
        releaseResources();

        if (allControlContainer != null)
            allControlContainer.removeCallbacks(hideControlsRunnable);
    }

    /**
     * Posts the ticker again when the screen returns.
     */
    public void onResume() {
        super.onResume();

        if (allControlContainer != null)
            allControlContainer.postDelayed(hideControlsRunnable, 500);

    }


    /**
     * Pauses only when background audio is disabled, the screen isn't handing off to the floating
     * player, and the player is set to play. The exit flag is then reset for the next time the
     * screen stops.
     */
    public void onStop() {
        super.onStop();

        if (AppPrefs.getInstance(PlayVideoActivity.this).isBackgroundAudioEnabled() == false) {
            if (!exitRequested && playback.getPlayer() != null && playback.getPlayer().getPlayWhenReady()) {
                playback.togglePlayPause();
            }
        }

        exitRequested = false;
    }


}
