package com.evbevia.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.provider.MediaStore;

import com.evbevia.videoplayer.videoService.VideoService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;
import org.robolectric.Robolectric;

/**
 * Plays the parts of Android that Robolectric lacks, for the start and the tests: the media store's
 * video rows, the storage grant and the bound video service.
 */
public final class Host {
    private Host() {
    }

    public static App app() {
        return App.getInstance();
    }

    /** Registers the media store stand-in and scans each file into it. */
    public static void addVideos(File... files) {
        // Registered under MediaStore's authority so the app's media queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // No MIME types and no callback. The scan itself adds the row.
        for (File file : files) MediaScannerConnection.scanFile(app(), new String[]{file.getPath()}, null, null);
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Creates the service and has bindService hand out its binder, as Android would. */
    public static VideoService bindService() {
        VideoService service = Robolectric.buildService(VideoService.class).create().get();
        // Makes bindService on the app connect to this instance's binder.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), VideoService.class), service.onBind(null));
        return service;
    }

    /** A copy of the small test video, under the given name. */
    public static File video(File dir, String name) throws IOException {
        File file = new File(dir, name);
        // Makes the subfolders in names such as alpha/a1.mp4.
        file.getParentFile().mkdirs();
        try (InputStream in = Host.class.getResourceAsStream("/sample.mp4")) {
            // Replacing lets a test create the same name twice.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Runs the main looper until the condition holds (background loads answer through it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 tries of 10 ms each, about 5 s. The sleep lets background threads progress,
        // and idling delivers their results.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more because the loop may stop on the count.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
