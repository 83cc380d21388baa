/*
 * Stand-in for Android's media store provider (authority "media"), which Robolectric, this app's
 * host here, does not have. The start and the tests register it; it keeps one table of video rows
 * in an in-memory SQLite database and serves it under the video and file URIs alike. As Android's
 * does after a delete, it drops the rows of files that no longer exist.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "files";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY, "
                + MediaStore.MediaColumns.DATA + " TEXT, " + MediaStore.MediaColumns.TITLE + " TEXT, "
                + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, " + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
                + MediaStore.Video.Media.DURATION + " INTEGER DEFAULT 0, " + MediaStore.MediaColumns.SIZE + " INTEGER DEFAULT 0, "
                + MediaStore.MediaColumns.DATE_ADDED + " INTEGER DEFAULT 0, " + MediaStore.Video.Media.RESOLUTION + " TEXT)");
        return true;
    }

    /**
     * Like insert, update and delete, this ignores the URI, so an item URI's ID does not narrow
     * the rows as it does in Android.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try (Cursor rows = db.query(TABLE, new String[]{MediaStore.MediaColumns.DATA}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (!new File(rows.getString(0)).exists()) {
                    db.delete(TABLE, MediaStore.MediaColumns.DATA + "=?", new String[]{rows.getString(0)});
                }
            }
        }
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
