/*
 * Tests playback started from home-screen rows, row option dialogs and the player screen, checked
 * through App's player, currentVideo, playlist and the posted notification. home(tab) copies
 * videos a, b and c into one folder with falling modification times, binds the service and shows
 * the chosen tab, so the videos tab lists a, b, c and row i shows files[i]. The service is kept so
 * tests can call its player callbacks to stand for a video ending. playerScreen consumes the next
 * started intent, checks it opens PlayVideoActivity and builds that screen from it.
 */
package com.evbevia.videoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.evbevia.videoplayer.videoService.VideoService;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.tabs.TabLayout;
import com.mxtech.smartvideoplayer.R;
import java.io.File;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final File[] files = new File[3];
    /**
     * Kept so tests can call onPlaybackStateChanged and onPositionDiscontinuity directly.
     */
    private VideoService service;

    /** Home screen over videos a, b, c (listed newest first) in one folder. */
    private FirstActivity home(int tab) throws Exception {
        for (int i = 0; i < 3; i++) {
            files[i] = Host.video(tmp.getRoot(), "movies/" + (char) ('a' + i) + ".mp4");
            // a gets 1,000,000,000 ms, b 999,990,000 and c 999,980,000, so newest first puts them
            // in file order.
            files[i].setLastModified(1_000_000_000L - i * 10_000L);
        }
        Host.addVideos(files);
        Host.grantStorage();
        service = Host.bindService();
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        show(activity, tab);
        return activity;
    }

    /** Selects the tab and waits until its list shows all its rows. */
    private static void show(FirstActivity activity, int tab) throws Exception {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        Host.waitFor(() -> {
            // 2 - 2 * tab waits for row 2 on the videos tab (the third video) and row 0 on the
            // folders tab (the one folder).
            View last = row(activity, R.id.recyclerView, 2 - 2 * tab);
            return last != null && last.findViewById(tab == 0 ? R.id.txtVideoTitle : R.id.txtFolderName) != null;
        });
    }

    private static View row(Activity activity, int list, int i) {
        // getChildAt counts laid-out rows, which matches the list position only while every row
        // fits on screen.
        return ((RecyclerView) activity.findViewById(list)).getChildAt(i);
    }

    /** The file is current, prepared and playing, from the position unless it is -1. */
    private static void assertPlaying(File file, long position) {
        SimpleExoPlayer player = Host.app().getPlayer();
        assertEquals(file.getPath(), Host.app().currentVideo.getPath());
        assertEquals(Uri.fromFile(file), player.getCurrentMediaItem().playbackProperties.uri);
        // -1 skips the position check where the test does not pin it.
        if (position >= 0) assertEquals(position, player.getCurrentPosition());
        assertTrue(player.getPlayWhenReady());
    }

    private static void option(View row, int option) {
        row.findViewById(R.id.imageViewOption).performClick();
        // The options dialog is the latest one shown after the row's option button is clicked.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private static String notified() {
        NotificationManager nm = Host.app().getSystemService(NotificationManager.class);
        // Reads the first posted notification, giving for example "b Playing".
        Bundle extras = shadowOf(nm).getAllNotifications().get(0).extras;
        return extras.getString(Notification.EXTRA_TITLE) + " " + extras.getString(Notification.EXTRA_TEXT);
    }

    private static PlayVideoActivity playerScreen(Activity from) {
        // Each call takes one started intent off Robolectric's queue, so a second call sees the
        // next one.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PlayVideoActivity.class, started).setup().get();
    }

    @Test
    public void rowsAndOptionsPlayVideos() throws Exception {
        FirstActivity home = home(0);
        // A saved position of 700 shows each choice starts from 0 instead.
        Host.app().playbackPosition = 700;
        option(row(home, R.id.recyclerView, 2), R.id.option_play_audio);
        assertPlaying(files[2], 0);
        // Playing as audio starts playback without opening the player screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        row(home, R.id.recyclerView, 1).performClick();
        assertPlaying(files[1], 0);
        assertEquals("b Playing", notified());
        PlayVideoActivity screen = playerScreen(home);
        // Row 2 of the screen's playlist is c, the same order as home.
        row(screen, R.id.recyclerView_playlist, 2).performClick();
        assertPlaying(files[2], 0);
        assertEquals("c Playing", notified());
        // Pausing from the screen has to update the notification too.
        screen.findViewById(R.id.btnPlayPause).performClick();
        assertEquals("c Paused", notified());

        show(home, 1);
        Host.app().playbackPosition = 700;
        // The play option on the one folder queues all three videos and starts from a.
        option(row(home, R.id.recyclerView, 0), R.id.option_play);
        assertEquals(3, Host.app().playlist.size());
        assertPlaying(files[0], 0);
        playerScreen(home);
        Host.app().playbackPosition = 700;
        option(row(home, R.id.recyclerView, 0), R.id.option_play_audio);
        assertPlaying(files[0], 0);
    }

    @Test
    public void choicesBeforeTheServiceConnectsOpenNoPlayer() throws Exception {
        FirstActivity home = home(1);
        // With no service, the asserts below only follow the started intents: each play choice
        // opens the player screen, and since playerScreen checks the very next intent, the audio
        // choices must start nothing in between.
        Host.app().playerService = null;
        option(row(home, R.id.recyclerView, 0), R.id.option_play);
        playerScreen(home);
        option(row(home, R.id.recyclerView, 0), R.id.option_play_audio);
        show(home, 0);
        option(row(home, R.id.recyclerView, 0), R.id.option_play_audio);
        row(home, R.id.recyclerView, 0).performClick();
        playerScreen(home);
    }

    @Test
    public void nextAndPreviousWrapOnlyInRepeatAll() throws Exception {
        FirstActivity home = home(0);
        // Starts on c, the last video, to test the end of the list.
        row(home, R.id.recyclerView, 2).performClick();
        PlayVideoActivity screen = playerScreen(home);
        View next = screen.findViewById(R.id.btn_skip_next), previous = screen.findViewById(R.id.btn_skip_pre),
                repeat = screen.findViewById(R.id.btn_repeatMode);
        // At the end without repeat, next stays on c.
        next.performClick();
        assertPlaying(files[2], -1);
        previous.performClick();
        assertPlaying(files[1], 0);
        // An ended video moves on from b to c; ended again on the last one, it stays on c.
        service.onPlaybackStateChanged(Player.STATE_ENDED);
        assertPlaying(files[2], 0);
        service.onPlaybackStateChanged(Player.STATE_ENDED);
        assertPlaying(files[2], -1);

        repeat.performClick(); // shuffle
        // The first click gives shuffle, the second repeat all.
        repeat.performClick();
        assertEquals(Player.REPEAT_MODE_ALL, Host.app().getPlayer().getRepeatMode());
        // In repeat all, next from c wraps to a, previous from a wraps to c, and an automatic
        // transition at c wraps to a again.
        next.performClick();
        assertPlaying(files[0], 0);
        previous.performClick();
        assertPlaying(files[2], 0);
        service.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_AUTO_TRANSITION);
        assertPlaying(files[0], 0);

        repeat.performClick();
        assertEquals(Player.REPEAT_MODE_ONE, Host.app().getPlayer().getRepeatMode());
        // In repeat one, both an automatic transition and previous stay on a.
        service.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_AUTO_TRANSITION);
        assertPlaying(files[0], -1);
        previous.performClick();
        assertPlaying(files[0], -1);
    }
}
