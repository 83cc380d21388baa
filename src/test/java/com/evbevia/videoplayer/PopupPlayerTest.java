/*
 * Tests the floating player window, found by popup() among the windows Robolectric's window
 * manager records. Each path first meets the overlay permission missing and opens the overlay
 * settings screen; the tests then flip ShadowSettings.setCanDrawOverlays and return a canceled
 * result, so only the rechecked permission decides what follows. Three ways in are covered: the
 * player screen's popup button, the popup choice in a row's options, and a VIEW intent for a file.
 * assertPopupPlays checks that the window shows App's own player, titled a, on file a and playing.
 */
package com.evbevia.videoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.mxtech.smartvideoplayer.R;
import java.io.File;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PopupPlayerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by home() or the view test before any assert reads it.
     */
    private File a;

    /** The popup among the added windows, or null. */
    private static View popup() {
        ShadowWindowManagerImpl wm = Shadow.extract(Host.app().getSystemService(Context.WINDOW_SERVICE));
        // Picks the window that holds the popup's player view, so other added windows are skipped.
        for (View v : wm.getViews()) if (v.findViewById(R.id.popup_player_view) != null) return v;
        return null;
    }

    /** The popup shows App's player, prepared on a and playing. */
    private void assertPopupPlays() {
        View window = popup();
        assertSame(Host.app().getPlayer(), ((PlayerView) window.findViewById(R.id.popup_player_view)).getPlayer());
        assertEquals("a", ((TextView) window.findViewById(R.id.popup_title)).getText().toString());
        assertEquals(Uri.fromFile(a), Host.app().getPlayer().getCurrentMediaItem().playbackProperties.uri);
        assertTrue(Host.app().getPlayer().getPlayWhenReady());
    }

    /** The overlay settings are asked for, and nothing else happens. */
    private static Intent asksGrant(Activity activity) {
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // Beyond the settings request nothing is started and no popup is shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(popup());
        return asked;
    }

    private FirstActivity home() throws Exception {
        Host.addVideos(a = Host.video(tmp.getRoot(), "a.mp4"));
        Host.grantStorage();
        Host.bindService();
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // One video, so one row once the list is loaded.
        Host.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount() == 1);
        return activity;
    }

    @Test
    public void popupButtonMovesPlaybackIntoWindow() throws Exception {
        FirstActivity home = home();
        ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        ActivityController<PlayVideoActivity> screen =
                Robolectric.buildActivity(PlayVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // A position of 1200 checks that playback carries over into the window.
        Host.app().getPlayer().seekTo(1200);
        ShadowSettings.setCanDrawOverlays(false);
        screen.get().findViewById(R.id.btn_popup).performClick();
        Intent asked = asksGrant(screen.get());
        // While waiting for the grant the player screen stays open.
        assertFalse(screen.get().isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        // Once allowed, the returning result closes the screen and the popup takes over.
        shadowOf(screen.get()).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertTrue(screen.get().isFinishing());
        // Destroying the screen must not stop the popup's playback.
        screen.pause().stop().destroy();
        assertPopupPlays();
        // Within 100 ms, the popup plays on from 1200 and App keeps that position.
        assertEquals(1200, Host.app().getPlayer().getCurrentPosition(), 100);
        assertEquals(1200, Host.app().playbackPosition, 100);

        // Closing removes the window, leaves popup mode and pauses the player.
        popup().findViewById(R.id.popup_close).performClick();
        assertNull(popup());
        assertFalse(Host.app().isPopupMode());
        assertFalse(Host.app().getPlayer().getPlayWhenReady());
    }

    @Test
    public void popupOptionAndTapsWhilePopupShows() throws Exception {
        FirstActivity home = home();
        // A stored position of 1500 checks the popup choice starts from 0.
        Host.app().playbackPosition = 1500; // saved by an earlier popup
        View row = ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildAt(0);
        ShadowSettings.setCanDrawOverlays(false);
        row.findViewById(R.id.imageViewOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_play_popup).performClick();
        Intent asked = asksGrant(home);
        // Returning without the grant plays nothing and sets no media item.
        shadowOf(home).receiveResult(asked, Activity.RESULT_CANCELED, null); // back without the grant
        assertNull(popup());
        assertNull(Host.app().getPlayer().getCurrentMediaItem());

        ShadowSettings.setCanDrawOverlays(true);
        // The same request answered again, now granted, opens the popup.
        shadowOf(home).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertPopupPlays();
        assertEquals(0, Host.app().getPlayer().getCurrentPosition());
        Host.app().getPlayer().setPlayWhenReady(false);
        // With the popup shown and paused, a row tap resumes the popup instead of opening the
        // player screen.
        row.performClick();
        assertPopupPlays();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private FirstActivity view() {
        // A VIEW intent with a file Uri goes to the launcher activity; the idle runs its posted
        // work.
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(a))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void viewIntentPlaysFileInPopup() throws Exception {
        // The file is not scanned into the media store, so it is reached through its Uri alone.
        a = Host.video(tmp.getRoot(), "a.mp4");
        Host.grantStorage();
        Host.bindService();
        FirstActivity asking = view();
        assertFalse(asking.isFinishing());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(asking).receiveResult(asksGrant(asking), Activity.RESULT_CANCELED, null);
        assertPopupPlays();
        Host.app().playbackPosition = 1500;
        // With the grant already there, a second VIEW finishes at once, plays a one-item playlist
        // and starts from 0 despite the stored 1500.
        assertTrue(view().isFinishing());
        assertEquals(1, Host.app().playlist.size());
        assertPopupPlays();
        assertEquals(0, Host.app().getPlayer().getCurrentPosition(), 100);
    }
}
