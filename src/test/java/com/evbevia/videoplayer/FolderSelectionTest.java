/*
 * Drives the folder screen through Robolectric, with App's singleton fields as the shared state
 * between test code and activity. The setup copies three videos into a temporary folder, puts them
 * into App's currentFolder and allVideos, binds the video service, opens FolderDetailActivity and
 * selects the first two rows. Each test then picks one menu action through menu() and checks its
 * effects on the player, the started intents, the files on disk, the list rows and App's selection
 * state. The order in the setup matters: App's data and the service binder are in place before the
 * activity is built.
 */
package com.evbevia.videoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evbevia.videoplayer.folder.FolderItem;
import com.evbevia.videoplayer.media.VideoItem;
import com.mxtech.smartvideoplayer.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Selecting videos in a folder's screen and acting on them through its menu. */
@RunWith(RobolectricTestRunner.class)
public class FolderSelectionTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * files[i] and videos.get(i) match index for index; files[2] is the one video left unselected,
     * so the delete test expects it to survive.
     */
    File[] files = new File[3];
    ArrayList<VideoItem> videos;
    FolderDetailActivity activity;
    RecyclerView list;

    /** Long-presses the first video (and lifts: the tap that follows) and taps the second. */
    @Before
    public void selectTwo() throws Exception {
        FolderItem folder = new FolderItem("clips", tmp.getRoot().getPath());
        // The items added below go into the list that getVideos returned; the screen only reaches
        // three rows if that is the folder's own list, and the delete test later sees it shrink to
        // one.
        videos = folder.getVideos();
        for (int i = 0; i < 3; i++) {
            files[i] = Host.video(tmp.getRoot(), "v" + i + ".mp4");
            videos.add(new VideoItem(files[i].getPath(), 2000, files[i].length(), 0, ""));
        }
        // Set before the activity is built, so the screen finds the folder and the full video list
        // when it starts.
        Host.app().currentFolder = folder;
        Host.app().allVideos.addAll(videos);
        // Host only hands out the service binder once this has run, so it must come before the
        // activity binds on start.
        Host.bindService();
        activity = Robolectric.buildActivity(FolderDetailActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // The service connection is delivered as the main looper runs, so the wait covers both the
        // three rows and playerService being set.
        Host.waitFor(() -> list.getChildCount() == 3 && Host.app().playerService != null);
        list.getChildAt(0).performLongClick();
        // The click right after the long press is the lift of that same press: it must not toggle
        // row 0 off again, or the count after the next tap would be 1 instead of 2.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.selected_count, 2), activity.getTitle().toString());
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        // Runs the main looper two seconds ahead, so tasks the action posts or delays within that
        // time have run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void playSelectedPlaysTheFirstWithTheSelectionAsPlaylist() {
        App app = Host.app();
        // A saved position of 700 shows that playing a selection starts from 0 rather than from
        // the stored position.
        app.playbackPosition = 700;
        menu(R.id.action_play_selected);
        assertEquals(0, app.getPlayer().getCurrentPosition());
        assertEquals(videos.subList(0, 2), app.playlist);
        assertSame(videos.get(0), app.currentVideo);
        assertEquals(Uri.fromFile(files[0]), app.getPlayer().getCurrentMediaItem().playbackProperties.uri);
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With no service, the menu action still has to start the player screen and must not fail.
        app.playerService = null; // not connected yet
        menu(R.id.action_play_selected);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSelectedSendsBothFiles() {
        menu(R.id.action_share_selected);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Only the path endings are compared, so the Uris may carry any scheme or prefix before
        // the file path.
        assertTrue(uris.get(0).getPath().endsWith(files[0].getPath()));
        assertTrue(uris.get(1).getPath().endsWith(files[1].getPath()));
    }

    @Test
    public void deleteSelectedRemovesFilesAndRowsWhenConfirmed() {
        menu(R.id.action_delete_selected);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());
        assertTrue(files[2].exists());
        // After the delete, only files[2] is left: one row, one video in the folder and in
        // allVideos, and the title back to the folder name.
        assertEquals(1, list.getChildCount());
        assertEquals(1, Host.app().currentFolder.getVideos().size());
        assertEquals(1, Host.app().allVideos.size());
        assertEquals("clips", activity.getTitle().toString());
        assertFalse(Host.app().selectionMode);
    }

    @Test
    public void deselectAllAndBackEndSelecting() {
        menu(R.id.action_deselect_all);
        assertEquals("clips", activity.getTitle().toString());
        assertFalse(Host.app().selectionMode);

        // A long press on the third row starts a new selection of one, which back then ends
        // without finishing the activity.
        list.getChildAt(2).performLongClick();
        assertEquals(activity.getString(R.string.selected_count, 1), activity.getTitle().toString());
        activity.onBackPressed();
        assertFalse(Host.app().selectionMode);
        assertFalse(activity.isFinishing());
        assertEquals("clips", activity.getTitle().toString());
    }
}
