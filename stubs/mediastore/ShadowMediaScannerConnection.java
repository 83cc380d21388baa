/*
 * Stand-in for Android's media scanner behind MediaScannerConnection.scanFile (Robolectric's own
 * shadow only records the paths): a Robolectric shadow, registered for every run in
 * robolectric.properties, that puts a media store row for each scanned file, with the duration and
 * resolution read from the file by metadata-extractor; a file it cannot read gets duration 0 and
 * no resolution.
 */
package mediastore;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            File file = new File(path);
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            row.put(MediaStore.MediaColumns.TITLE, file.getName());
            row.put(MediaStore.MediaColumns.SIZE, file.length());
            row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
            try {
                Metadata metadata = ImageMetadataReader.readMetadata(file);
                Mp4Directory movie = metadata.getFirstDirectoryOfType(Mp4Directory.class);
                row.put(MediaStore.Video.Media.DURATION,
                        movie.getLong(Mp4Directory.TAG_DURATION) * 1000 / movie.getLong(Mp4Directory.TAG_TIME_SCALE));
                Mp4VideoDirectory video = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
                row.put(MediaStore.Video.Media.RESOLUTION,
                        video.getInt(Mp4VideoDirectory.TAG_WIDTH) + "x" + video.getInt(Mp4VideoDirectory.TAG_HEIGHT));
            } catch (Exception e) {
                // not a readable MP4: the table's duration 0 and no resolution
            }
            // Each scan adds a row, so rescanning a path duplicates it, unlike Android.
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
            // Called before scanFile returns, unlike Android, which calls back later on another
            // thread.
            if (callback != null) callback.onScanCompleted(path, uri);
        }
    }
}
