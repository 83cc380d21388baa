package com.evbevia.videoplayer.files;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves a file: a rename in place where the file system allows it, else a copy and a delete.
 */
public class FileCopier {
    private static final String TAG = "FileCopier";

    /** Never overwrites an existing file; false when nothing was moved. */
    public static boolean moveFile(Context context, File from, File to) {
        LogReport report = new LogReport("move " + from.getPath() + " -> " + to.getPath());
        boolean moved = false;
        // Checked first, so neither the rename nor the copy can replace an existing target.
        if (!from.exists() || to.exists()) {
            report.addLine("refused: source missing or target exists");
        } else if (from.renameTo(to)) {
            report.addLine("renamed");
            moved = true;
        } else {
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                report.addLine("copied");
                moved = true;
            } catch (IOException e) {
                report.addLine("copy failed: " + e.getMessage());
                // A partly written target is deleted, while the source stays untouched.
                to.delete();
            }
            // The source is deleted only after a full copy. If that delete fails, the move still
            // counts and both files remain.
            if (moved && !from.delete()) report.addLine("source not deleted");
        }
        Log.i(TAG, report.toString());
        return moved;
    }
}
