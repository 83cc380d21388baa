package com.evbevia.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentValues;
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

    /** Registers the media store stand-in with a row for each file. */
    public static void addVideos(File... files) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (File file : files) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            row.put(MediaStore.MediaColumns.TITLE, file.getName());
            row.put(MediaStore.MediaColumns.SIZE, file.length());
            row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
            row.put(MediaStore.Video.Media.DURATION, 2000);
            app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Creates the service and has bindService hand out its binder, as Android would. */
    public static VideoService bindService() {
        VideoService service = Robolectric.buildService(VideoService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), VideoService.class), service.onBind(null));
        return service;
    }

    /** A copy of the small test video, under the given name. */
    public static File video(File dir, String name) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (InputStream in = Host.class.getResourceAsStream("/sample.mp4")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Runs the main looper until the condition holds (background loads answer through it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
