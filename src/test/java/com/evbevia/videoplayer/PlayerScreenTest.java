package com.evbevia.videoplayer;

import static android.content.pm.ActivityInfo.*;
import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static com.mxtech.smartvideoplayer.R.id.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.media.AudioManager;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.evbevia.videoplayer.kxUtil.AppPrefs;
import com.evbevia.videoplayer.media.VideoItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.util.concurrent.TimeUnit;
import net.cachapa.expandablelayout.ExpandableLayout;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** Each control of the player screen, pressed on a playing video. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evbevia.videoplayer.") // its System.currentTimeMillis follows the looper clock
public class PlayerScreenTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    App app;
    SimpleExoPlayer player;
    ActivityController<PlayVideoActivity> ctl;
    PlayVideoActivity a;

    /** Plays item current of the playlist v0..v(n-1), opens the screen. */
    void open(int n, int current) throws Exception {
        app = Host.app();
        // Assigned directly rather than waiting for the connection.
        app.playerService = Host.bindService();
        for (int i = 0; i < n; i++) {
            File f = Host.video(tmp.getRoot(), "v" + i + ".mp4");
            // Duration 2000 ms and resolution 320x240, which the info dialog shows as 0:02 and
            // 320x240.
            app.playlist.add(new VideoItem(f.getPath(), 2000, f.length(), 1000, "320x240"));
        }
        app.currentVideo = app.playlist.get(current);
        // From 0, without the floating player.
        app.playerService.playFromPosition(0, false);
        player = app.getPlayer();
        // Up to 1000 tries, idling the looper 1 ms each, until the player is ready.
        for (int i = 0; i < 1000 && player.getPlaybackState() != SimpleExoPlayer.STATE_READY; i++, idle(1))
            Thread.sleep(10);
        screen();
    }

    /**
     * ctl is kept so tests can pause and stop this same activity.
     */
    void screen() { a = (ctl = Robolectric.buildActivity(PlayVideoActivity.class).setup()).get(); }
    void click(int id) { a.findViewById(id).performClick(); }
    boolean shown(int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }
    String playing() { return new File(player.getCurrentMediaItem().playbackProperties.uri.getPath()).getName(); }
    long pos() { return player.getCurrentPosition(); }
    int orient() { return a.getRequestedOrientation(); }
    /**
     * Advances the looper clock by ms and runs the tasks that fall due.
     */
    static void idle(int ms) { ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS); }
    /**
     * Keys go to the preview time bar, which does the scrubbing.
     */
    void key(int code) { a.findViewById(previewTimebar).dispatchKeyEvent(new KeyEvent(ACTION_DOWN, code)); }

    /** 0: the play triangle, 1: the pause bars. */
    float icon() { return org.robolectric.util.ReflectionHelpers.getField(a.playPauseIcon, "progress"); }

    /** The scrub position of the last frame preview, in ms. */
    long preview() { return a.previewOptions.getOptions().get(VideoDecoder.TARGET_FRAME) / 1000; }

    @Test
    public void playPauseScrubAndSkip10s() throws Exception {
        open(1, 0);
        click(btnPlayPause);
        assertFalse(player.getPlayWhenReady());
        idle(1000); // ticks give the time bar duration and position
        assertEquals(0, icon(), 0);
        long at = pos();
        assertFalse(shown(previewFrameLayout));
        // Each right press scrubs 100 ms, so two give at + 200.
        key(KEYCODE_DPAD_RIGHT);
        key(KEYCODE_DPAD_RIGHT);
        assertTrue(shown(previewFrameLayout));
        assertEquals(at + 200, preview());
        assertEquals(at, pos()); // no seek yet
        // Centre ends the scrub and only then seeks.
        key(KEYCODE_DPAD_CENTER);
        assertFalse(shown(previewFrameLayout));
        assertEquals(at + 200, pos());
        // 10 s from at + 200 would pass the 2000 ms end.
        click(btn_skip_next_10s); // less than 10 s left: ignored
        assertEquals(at + 200, pos());
        // at + 200 minus 10 s is clamped to 0.
        click(btn_skip_pre_10s); // never before 0
        assertEquals(0, pos());
        idle(500); // after the scrub the bar follows playback again
        key(KEYCODE_DPAD_RIGHT);
        // The scrub starts from the playing position 0, so one press previews 100.
        assertEquals(100, preview());
    }

    @Test
    public void nextPreviousAndRepeatCycle() throws Exception {
        open(3, 2);
        click(btn_skip_pre);
        assertEquals("v1.mp4", playing());
        click(btn_skip_next);
        click(btn_skip_next); // repeat off: stays on the last
        assertEquals("v2.mp4", playing());
        // Each entry is shuffle, then repeat mode: 0 off, 2 all, 1 one. The presses cycle shuffle,
        // all, one, off, and back to shuffle.
        for (String mode : new String[]{"true 0", "false 2", "false 1", "false 0", "true 0"}) {
            click(btn_repeatMode);
            assertEquals(mode, player.getShuffleModeEnabled() + " " + player.getRepeatMode());
            if (mode.equals("false 2")) { // repeat all wraps at both ends
                click(btn_skip_next);
                assertEquals("v0.mp4", playing());
                click(btn_skip_pre);
                assertEquals("v2.mp4", playing());
            }
        }
        // With three videos, shuffle never picks the one playing.
        for (int i = 0; i < 20; i++) { // shuffle (the last mode) moves to another video
            String was = playing();
            click(i % 2 == 0 ? btn_skip_next : btn_skip_pre);
            assertNotEquals(was, playing());
        }
    }

    @Test
    public void resizeRotationLockAndUnlock() throws Exception {
        open(1, 0);
        // PlayerView resize modes 1 to 4, then back to 0, fit.
        for (int mode : new int[]{1, 2, 3, 4, 0}) {
            click(btnResize);
            assertEquals(mode, ((PlayerView) a.findViewById(player_view)).getResizeMode());
        }
        int port = SCREEN_ORIENTATION_SENSOR_PORTRAIT, land = SCREEN_ORIENTATION_SENSOR_LANDSCAPE, full = SCREEN_ORIENTATION_FULL_SENSOR;
        assertEquals(full, orient()); // the preference's default
        // Rotation cycles sensor portrait, sensor landscape, full sensor.
        for (int o : new int[]{port, land, full, port, land}) {
            click(btn_btnRotation);
            assertEquals(o, orient());
        }
        // The last press chose landscape, and a new start reads it back.
        screen(); // the next start restores the saved orientation
        assertEquals(land, orient());
        click(btnLock);
        assertFalse(shown(player_control_view));
        assertTrue(shown(btnEnableAllControl));
        // The configuration stays portrait here, so locking pins portrait.
        assertEquals(port, orient()); // pinned to the current
        click(layout_all_control_container); // locked: a tap shows no controls
        assertFalse(shown(player_control_view));
        click(btnEnableAllControl);
        assertFalse(shown(btnEnableAllControl));
        assertTrue(shown(player_control_view));
        // Unlocking sets full sensor, not the saved landscape.
        assertEquals(full, orient());
    }

    void drag(int id, int progress) {
        SeekBar bar = a.findViewById(id);
        // fromUser true makes this count as a drag.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void brightnessVolumeAndIdleHiding() throws Exception {
        // 128 of 255 shows as 50 on the 0-100 bar.
        android.provider.Settings.System.putInt(Host.app().getContentResolver(), "screen_brightness", 128);
        open(1, 0);
        click(btnBrightness);
        assertTrue(shown(region_brightness));
        assertEquals(50, ((SeekBar) a.findViewById(seekBar_brightness)).getProgress());
        drag(seekBar_brightness, 40);
        // Progress 40 becomes 0.4 window brightness.
        assertEquals(0.4f, a.getWindow().getAttributes().screenBrightness, 1e-6);
        drag(seekBar_brightness, 2); // floored at 5 %
        assertEquals(0.05f, a.getWindow().getAttributes().screenBrightness, 1e-6);
        click(btnVolumes);
        assertTrue(shown(region_volume));
        // Only one of the two regions is shown at a time.
        assertFalse(shown(region_brightness));
        drag(seekBar_volume, 7);
        // The bar's progress is the music stream volume itself.
        assertEquals(7, a.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
        click(layout_all_control_container);
        // Still shown at 2.5 s, hidden by 3.7 s, and the volume region hides with the controls.
        idle(2500);
        assertTrue(shown(player_control_view));
        idle(1200);
        assertFalse(shown(player_control_view));
        assertFalse(shown(region_volume));
    }

    @Test
    public void playlistPanel() throws Exception {
        // Twelve items with 10 current, so the panel has to scroll.
        open(12, 10);
        ExpandableLayout panel = a.findViewById(expandable_recyclerView_layout);
        assertFalse(panel.isExpanded());
        shadowOf(a).clickMenuItem(action_menu);
        assertTrue(panel.isExpanded());
        RecyclerView list = a.findViewById(recyclerView_playlist);
        // Row 0 is not laid out because the list scrolled to item 10.
        assertNull(list.findViewHolderForAdapterPosition(0)); // scrolled to the current item
        View row = list.findViewHolderForAdapterPosition(11).itemView;
        row.performClick();
        assertEquals("v11.mp4", playing());
        // Removes the row that is now playing. The playlist goes from 12 to 11.
        row.findViewById(btn_remove_to_playingList).performClick();
        assertEquals(11, app.playlist.size());
        assertFalse(app.playlist.contains(app.currentVideo)); // the row just played
    }

    static String text(int id) { return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString(); }

    @Test
    public void infoDialogAndShare() throws Exception {
        open(1, 0);
        String path = app.currentVideo.getPath();
        shadowOf(a).clickMenuItem(action_info);
        // Title without extension.
        assertEquals("v0", text(txtVideoTitle));
        assertEquals(path, text(txtLocation_value));
        assertEquals("MP4", text(txtFormat_value));
        assertEquals("0:02", text(txtDuration_value));
        assertEquals("11.6 KB", text(txtFileSize_value));
        assertEquals("320x240", text(txResolution_value));
        shadowOf(a).clickMenuItem(action_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The provider path is the canonical path, since the temporary folder's path may differ
        // from it.
        assertEquals("content://com.mxtech.smartvideoplayer.fileprovider/root" + new File(path).getCanonicalPath(),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /** The colour btn_bgAudio is drawn in. */
    int colour() {
        int[] c = {0};
        a.findViewById(btn_bgAudio).draw(new Canvas() {
            // Keeps the colour of the last circle drawn, which is the button's.
            @Override public void drawCircle(float x, float y, float r, Paint p) { c[0] = p.getColor(); }
        });
        return c[0];
    }

    @Test
    public void backgroundAudioAndStop() throws Exception {
        open(1, 0);
        assertEquals(Color.WHITE, colour());
        // Background audio off: leaving the screen pauses playback.
        ctl.pause().stop(); // off: leaving pauses
        assertFalse(player.getPlayWhenReady());
        screen();
        // Resumes the playback that leaving paused.
        click(btnPlayPause);
        click(btn_bgAudio);
        assertTrue(AppPrefs.getInstance(app).isBackgroundAudioEnabled());
        assertEquals(Color.GREEN, colour());
        ctl.pause().stop(); // on: playback goes on
        assertTrue(player.getPlayWhenReady());
        click(btn_bgAudio);
        assertFalse(AppPrefs.getInstance(app).isBackgroundAudioEnabled());
        assertEquals(Color.WHITE, colour());
    }
}
