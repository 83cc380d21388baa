/*
 * Robolectric tests of the option sheet behind a home screen row's option icon, acting on two real
 * files, a.mp4 and b.mp4, made in a temporary folder. open runs before each test: it adds the
 * files through Host, builds FirstActivity and waits for two rows, and it fills the fields that
 * the tests and helpers share. option taps a row's icon and then one entry of the sheet, lets
 * queued work run through settle, and returns the latest dialog. rename, row and reload build on
 * these helpers to check the files on disk, the rows shown and the media store.
 */
package com.evbevia.videoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mxtech.smartvideoplayer.R;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The option sheet of a home screen video row, used on real files. */
@RunWith(RobolectricTestRunner.class)
public class VideoOptionsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Made again for every test in a fresh folder, since the tests rename and delete them.
     */
    File a, b;
    /**
     * Kept so a test can recreate the activity and reach the new instance.
     */
    ActivityController<FirstActivity> screen;
    FirstActivity activity;
    RecyclerView list;

    @Before
    public void open() throws Exception {
        a = Host.video(tmp.getRoot(), "a.mp4");
        b = Host.video(tmp.getRoot(), "b.mp4");
        Host.addVideos(a, b);
        Host.grantStorage();
        Host.bindService();
        activity = (screen = Robolectric.buildActivity(FirstActivity.class).setup()).get();
        list = activity.findViewById(R.id.recyclerView);
        // Both rows must be attached before a test looks them up, because row searches only
        // attached children.
        Host.waitFor(() -> list.getChildCount() == 2);
    }

    /** Taps the option of the titled row's sheet; returns the dialog then shown. */
    private Dialog option(String title, int option) {
        // row gives null for a title that is not shown, so tapping an absent row fails with a
        // NullPointerException.
        row(title).findViewById(R.id.imageViewOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        settle();
        // After settle this is the dialog the option opened, or the sheet itself if the option
        // opened none.
        return ShadowDialog.getLatestDialog();
    }

    private View row(String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The whole title is compared, so a matches only a row showing exactly a.
            if (title.equals(((TextView) row.findViewById(R.id.txtVideoTitle)).getText().toString())) return row;
        }
        return null;
    }

    /** Switches tabs away and back, so the videos load again from the media store. */
    private List<String> reload() throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        List<String> titles = HomeScreenTest.shown(activity, R.id.txtVideoTitle);
        // Sorted so the comparison does not depend on the list's sort order.
        Collections.sort(titles);
        return titles;
    }

    private void settle() {
        // Advances the paused main looper clock by two seconds, running every task due in that
        // time, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void rename(String title, String name) {
        AlertDialog dialog = (AlertDialog) option(title, R.id.option_rename);
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void shareSendsTheFileAndInfoShowsIt() {
        option("a", R.id.option_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent in EXTRA_INTENT, and that intent carries the file's
        // URI in EXTRA_STREAM.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // A content URI rather than a file one, whose path ends with the file's absolute path.
        assertTrue(uri.getPath().endsWith(a.getPath()));

        TextView location = option("a", R.id.option_info).findViewById(R.id.txtLocation_value);
        assertEquals(a.getPath(), location.getText().toString());
        // Resolution is expected as width x height and the duration as minutes and seconds, here
        // 0:02.
        assertEquals("64x48", ((TextView) location.getRootView().findViewById(R.id.txResolution_value)).getText().toString());
        assertEquals("0:02", ((TextView) location.getRootView().findViewById(R.id.txtDuration_value)).getText().toString());
    }

    @Test
    public void renameMovesToAFreeNameOnly() throws Exception {
        rename("a", "c");
        File c = new File(tmp.getRoot(), "c.mp4");
        assertTrue(c.exists());
        assertFalse(a.exists());
        assertNotNull(row("c"));
        assertNull(row("a"));
        // The media store must also drop the row under the old path, not just the list.
        try (Cursor old = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{a.getPath()}, null)) {
            assertEquals(0, old.getCount());
        }

        // c.mp4 now exists, so renaming b to c is refused with the fileNameExist toast, and b
        // keeps its file and its row.
        rename("b", "c");
        assertEquals(activity.getString(R.string.fileNameExist), ShadowToast.getTextOfLatestToast());
        assertTrue(b.exists());
        assertNotNull(row("b"));
        assertEquals(List.of("b", "c"), reload());

        // With the rename dialog open, recreation is expected to leave the latest dialog tied to
        // the new activity instance; a dialog wraps its context in a theme wrapper, hence
        // getBaseContext.
        option("c", R.id.option_rename);
        screen.recreate();
        assertSame(screen.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void deleteRemovesFileAndRowOnlyWhenConfirmed() throws Exception {
        AlertDialog ask = (AlertDialog) option("a", R.id.option_delete);
        assertEquals(activity.getString(R.string.delete_video), shadowOf(ask).getTitle().toString());
        // Cancelling the confirmation leaves both the file and the row.
        ask.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(a.exists());
        assertNotNull(row("a"));

        ((AlertDialog) option("a", R.id.option_delete)).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(a.exists());
        assertEquals(1, list.getChildCount());
        assertNotNull(row("b"));
        // After a delete, the video must stay gone when the list is re-sorted, in the app's
        // allVideos list and after a reload.
        shadowOf(activity).clickMenuItem(R.id.action_sort_name);
        settle();
        assertEquals(1, list.getChildCount());
        assertEquals(1, Host.app().allVideos.size()); // what search looks in
        assertEquals(List.of("b"), reload());
    }
}
