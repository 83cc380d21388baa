/*
 * Robolectric tests of the home screen's search and theme menu items, run on FirstActivity with
 * videos added through Host. The search test follows the intent that the search item starts into a
 * SearchActivity built from it, then types into its field and checks which titles the list shows.
 * The theme tests either pick a theme in the chooser dialog or store an index directly. They then
 * compare the colorPrimary of a recreated or freshly built FirstActivity with the theme_color_N
 * resource that themeColor looks up.
 */
package com.evbevia.videoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.evbevia.videoplayer.kxUtil.AppPrefs;
import com.mxtech.smartvideoplayer.R;

import java.util.List;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchAndThemeTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void searchListsTitlesContainingTheTextIgnoringCase() throws Exception {
        Host.addVideos(Host.video(tmp.getRoot(), "Holiday.mp4"), Host.video(tmp.getRoot(), "party.mp4"),
                Host.video(tmp.getRoot(), "Concert.mp4"));
        Host.grantStorage();
        Host.bindService();
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        HomeScreenTest.shown(home, R.id.txtVideoTitle);
        // Stored before the search screen is built, so the setting is in effect when its rows are
        // laid out.
        AppPrefs.getInstance(home).setGridView(true);
        shadowOf(home).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText field = search.findViewById(R.id.editSearch);
        RecyclerView list = search.findViewById(R.id.recyclerView);

        // Upper-case CERT still finds Concert, matching inside the word, and the title is expected
        // without its .mp4 extension; Holiday and party contain no such text.
        field.setText("CERT");
        assertEquals(List.of("Concert"), HomeScreenTest.shown(search, R.id.txtVideoTitle));
        // With the grid setting on, the first result row's root is expected to be a horizontal
        // LinearLayout.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) list.getChildAt(0)).getOrientation());
        // Clearing the field empties the list rather than listing every video.
        field.setText("");
        assertEquals(0, list.getAdapter().getItemCount());
        // Mixed case again: hOLi matches Holiday only.
        field.setText("hOLi");
        assertEquals(List.of("Holiday"), HomeScreenTest.shown(search, R.id.txtVideoTitle));
        field.setText("xyz");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Reads colorPrimary from the activity's theme, giving 0 if the theme defines none.
     */
    private static int primary(Activity a) {
        return a.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary}).getColor(0, 0);
    }

    /**
     * Looks the colour up by resource name, so n = 3 gives theme_color_3; a name with no resource
     * gives identifier 0, and getColor then throws Resources.NotFoundException.
     */
    private static int themeColor(int n) {
        App app = Host.app();
        return app.getColor(app.getResources().getIdentifier("theme_color_" + n, "color", app.getPackageName()));
    }

    @Test
    public void pickedThemeIsStoredAndTheRecreatedHomeScreenUsesIt() throws Exception {
        Host.bindService();
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity home = controller.get();
        shadowOf(home).clickMenuItem(R.id.action_theme);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView themes = (RecyclerView) shadowOf(chooser).getView();
        assertEquals(10, themes.getAdapter().getItemCount());
        // Rows are bound only after the RecyclerView lays out, so the test waits until position 3
        // has a view holder.
        Host.waitFor(() -> themes.findViewHolderForAdapterPosition(3) != null);
        View row = themes.findViewHolderForAdapterPosition(3).itemView;
        assertNotNull(row.findViewById(R.id.btn_choice));
        row.performClick();
        // The tap stores index 3 at once, while assertSame shows the activity has not yet been
        // recreated.
        assertEquals(3, AppPrefs.getInstance(home).getThemeIndex());
        assertSame(home, controller.get());

        chooser.dismiss();
        // Runs the main looper's pending work so the recreation that follows dismissing the
        // chooser has happened before controller.get() is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(home, controller.get());
        assertEquals(themeColor(3), primary(controller.get()));
    }

    @Test
    public void eachStoredThemeIndexGivesItsStyleAndOthersTheFirst() {
        Host.bindService();
        // The indexes -1 and 10 lie outside themes 0 to 9 and are expected to fall back to theme
        // 0; each index from 0 to 9 gives its own colour.
        for (int i = -1; i <= 10; i++) {
            AppPrefs.getInstance(Host.app()).setSelectedTheme(i);
            Activity screen = Robolectric.buildActivity(FirstActivity.class).setup().get();
            assertEquals("index " + i, themeColor(i < 0 || i > 9 ? 0 : i), primary(screen));
        }
    }
}
