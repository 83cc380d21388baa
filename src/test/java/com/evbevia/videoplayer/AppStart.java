package com.evbevia.videoplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mxtech.smartvideoplayer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: mvn test -Dtest=AppStart -Dvideos=FOLDER. Launches the launcher activity on
 * Robolectric with the video files under the folder (subfolders too) in the media store, prints
 * the titles (and durations) that the home screen's two lists show and saves a picture of the
 * screen as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The native runtime sets up its java.nio buffer classes on the first call that needs them;
        // made first on Glide's threads, that set-up aborts or hangs the start: make it here.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // With no -Dvideos given, the working folder is searched.
        File folder = new File(System.getProperty("videos", "."));
        // Matches extensions in any case. Sorting gives the media store the same scan order on
        // every run.
        File[] files = Files.walk(folder.toPath()).map(Path::toFile)
                .filter(f -> f.getName().matches("(?i).*\\.(mp4|mkv|webm|3gp|avi|mov)")).sorted().toArray(File[]::new);
        // Fails at once, because an empty folder would otherwise end in waitFor's time-out.
        if (files.length == 0) throw new IllegalArgumentException("no video files in " + folder);
        // Videos, grant and binding come before the launch so the activity's first load and bind
        // find them.
        Host.addVideos(files);
        Host.grantStorage();
        Host.bindService();
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Tab 0 lists videos, tab 1 folders.
        for (int tab = 0; tab < 2; tab++) {
            tabs.getTabAt(tab).select();
            int titleId = tab == 0 ? R.id.txtVideoTitle : R.id.txtFolderName;
            // Waits for the new tab's rows. Rows left over from the other tab lack titleId.
            Host.waitFor(() -> shown(activity, titleId));
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            System.out.println(tabs.getTabAt(tab).getText() + ":");
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView title = row.findViewById(titleId);
                TextView detail = row.findViewById(tab == 0 ? R.id.txtVideoPath : R.id.txtFolderSize);
                // Folder rows have no duration view, so this is null for tab 1.
                TextView duration = row.findViewById(R.id.txtVideoDuration);
                System.out.println("  " + title.getText() + (duration == null ? "" : "  " + duration.getText()) + "  (" + detail.getText() + ")");
            }
        }
        // Back to the videos tab so the picture shows that list.
        tabs.getTabAt(0).select();
        Host.waitFor(() -> shown(activity, R.id.txtVideoTitle));
        View screen = activity.getWindow().getDecorView();
        // setup has laid the window out, so its width and height are non-zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }

    /** The shown list has laid out all its rows, and they are of the kind that holds titleId. */
    private static boolean shown(FirstActivity activity, int titleId) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Equal counts mean every row is on screen. Checking the first row's kind tells the new
        // tab's rows from the old tab's.
        return list.getChildCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount()
                && list.getChildAt(0).findViewById(titleId) != null;
    }
}
