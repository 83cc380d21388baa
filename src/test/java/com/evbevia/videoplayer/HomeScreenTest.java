package com.evbevia.videoplayer;

import static org.junit.Assert.*;
import static android.Manifest.permission.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.*;

import com.evbevia.videoplayer.kxUtil.AppPrefs;
import com.google.android.material.tabs.TabLayout;
import com.mxtech.smartvideoplayer.R;

import java.io.File;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The texts of view id in the shown list's rows, once laid out. */
    static List<String> shown(Activity a, int id) throws InterruptedException {
        // Cleared on every poll, so a pass that gives up halfway leaves no stale texts in the
        // result.
        List<String> out = new ArrayList<>();
        // One idle first lets a preceding menu click or tab selection post its list update before
        // the first check.
        shadowOf(Looper.getMainLooper()).idle();
        Host.waitFor(() -> {
            out.clear();
            RecyclerView list = a.findViewById(R.id.recyclerView);
            // Pending updates mean the rows may still show the old order; an empty adapter counts
            // as not loaded yet, so a list that stays empty times out.
            if (list.hasPendingAdapterUpdates() || list.getAdapter().getItemCount() == 0) return false;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // A null holder means that position is not laid out; a holder of the other tab's
                // row kind has no view with this id, so both cases keep waiting.
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                TextView t = h == null ? null : h.itemView.findViewById(id);
                if (t == null) return false;
                out.add(t.getText().toString());
            }
            return true;
        });
        return out;
    }

    /** Videos a1 in alpha, c2 and B3 in Beta, newest first. */
    private ActivityController<FirstActivity> launch() throws Exception {
        // The mixed case in Beta and B3 tests sorting: plain code-point order would put B3 before
        // a1, since 'B' sorts before 'a', so the expected a1, B3, c2 shows case is ignored.
        File[] files = {Host.video(tmp.getRoot(), "alpha/a1.mp4"), Host.video(tmp.getRoot(), "Beta/c2.mp4"),
                Host.video(tmp.getRoot(), "Beta/B3.mp4")};
        // i = 0, 1, 2 gives times 9000, 8000 and 7000 ms, so a1 is newest and the default list is
        // a1, c2, B3.
        for (int i = 0; i < 3; i++) files[i].setLastModified((9 - i) * 1000L);
        Host.addVideos(files);
        Host.grantStorage();
        Host.bindService();
        return Robolectric.buildActivity(FirstActivity.class).setup();
    }

    @Test
    public void listsVideosAndFoldersAndSortsThem() throws Exception {
        FirstActivity home = launch().get();
        assertEquals(List.of("a1", "c2", "B3"), shown(home, R.id.txtVideoTitle));
        shadowOf(home).clickMenuItem(R.id.action_sort_name);
        assertEquals(List.of("a1", "B3", "c2"), shown(home, R.id.txtVideoTitle));
        shadowOf(home).clickMenuItem(R.id.action_sort_name_reversed);
        assertEquals(List.of("c2", "B3", "a1"), shown(home, R.id.txtVideoTitle));

        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals(List.of("alpha", "Beta"), shown(home, R.id.txtFolderName));
        // Folders keep their name order here, alpha with 1 video and Beta with 2, so sorting by
        // count puts Beta first.
        assertEquals(List.of("1 video", "2 video"), shown(home, R.id.txtFolderSize));
        shadowOf(home).clickMenuItem(R.id.action_sort_count);
        assertEquals(List.of("Beta", "alpha"), shown(home, R.id.txtFolderName));
        shadowOf(home).clickMenuItem(R.id.action_sort_name);
        assertEquals(List.of("alpha", "Beta"), shown(home, R.id.txtFolderName));
        shadowOf(home).clickMenuItem(R.id.action_sort_name_reversed);
        assertEquals(List.of("Beta", "alpha"), shown(home, R.id.txtFolderName));
    }

    @Test
    public void gridHasTwoColumnsUprightAndFourTurned() throws Exception {
        ActivityController<FirstActivity> controller = launch();
        FirstActivity home = controller.get();
        shadowOf(home).clickMenuItem(R.id.action_grid);
        assertTrue(AppPrefs.getInstance(home).isGridView());
        shown(home, R.id.txtVideoTitle);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The grid choice is kept in AppPrefs; upright it shows 2 columns.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        RuntimeEnvironment.setQualifiers("+land");
        // The list looked up before the change is checked afterwards, so the span must change to 4
        // on that same view.
        controller.configurationChange(home.getResources().getConfiguration());
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        shadowOf(home).clickMenuItem(R.id.action_grid);
        assertFalse(AppPrefs.getInstance(home).isGridView());
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up again, since switching back from the grid may give a different view or layout
        // manager.
        list = home.findViewById(R.id.recyclerView);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void folderRowOpensItsVideos() throws Exception {
        FirstActivity home = launch().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shown(home, R.id.txtFolderName);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Position 1 is Beta, second in the default folder order alpha, Beta.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FolderDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent alone must carry which folder to open, since the new activity is
        // built only from it; Beta's videos then show newest first.
        Activity folder = Robolectric.buildActivity(FolderDetailActivity.class, intent).setup().get();
        assertEquals(List.of("c2", "B3"), shown(folder, R.id.txtVideoTitle));
    }

    /** Answers the permission request as the system does. */
    private static void answer(Activity a, String permission, int result) {
        // The request must be for exactly this permission before the answer is given.
        assertEquals(permission, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The answer returns through the activity result of the permission request, with the names
        // and results in the extras the platform's request screen uses.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void refusalFinishesAndGrantsAskOnThenShowTabs() {
        // No storage grant and no videos here, so the first launch finds the permission missing.
        Host.bindService();
        FirstActivity refused = Robolectric.buildActivity(FirstActivity.class).setup().get();
        answer(refused, READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        assertTrue(refused.isFinishing());

        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        for (String p : new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}) {
            assertEquals(0, tabs.getTabCount());
            // Granting on the app first makes the recheck after the answer see the permission; the
            // zero tab count before each step shows tabs appear only after both reads and writes
            // are granted.
            shadowOf(Host.app()).grantPermissions(p);
            answer(home, p, PackageManager.PERMISSION_GRANTED);
        }
        assertEquals(2, tabs.getTabCount());
    }
}
