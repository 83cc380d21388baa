/*
 * Shows a rename dialog for one video and renames that video's file. newInstance stores the
 * context, adapter and item in static fields that every instance shares, so it must run before the
 * dialog is shown. On input, isNameFree checks the app-wide video list for a clash. If the name is
 * free, renameFile moves the file, updates the media store and the item, and the adapter is given
 * its list again. If not, a toast reports that the name exists.
 */
package com.evbevia.videoplayer.files;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mxtech.smartvideoplayer.R;
import com.evbevia.videoplayer.App;
import com.evbevia.videoplayer.adapters.VideoAdapter;
import com.evbevia.videoplayer.media.VideoItem;
import com.evbevia.videoplayer.kxUtil.AppUtils;

import java.io.File;

public class RenameFileFragment extends DialogFragment {
    static VideoItem item;
    static Context context;
    static VideoAdapter adapter;
    public RenameFileFragment() {
    }



    /**
     * Returns false when no item is set or the video list is missing, so the dialog then reports
     * the name as taken. A clash needs another video whose name equals the input and whose
     * extension equals the current item's extension.
     */
    private boolean isNameFree(String name) {

        if (item == null) {
            return false;
        }

        String ext = AppUtils.getFileExtension(item.getPath());
        if (App.getInstance().allVideos == null) {
            return false;
        }

        for (VideoItem otherItem : App.getInstance().allVideos) {
            if (name.equals(otherItem.getName()) && ext.equals(AppUtils.getFileExtension(otherItem.getPath()))) {
                return false;
            }
        }

        return true;

    }

    /**
     * Each call overwrites the shared static fields, so the latest call decides which item and
     * adapter any open dialog uses.
     */
    public static RenameFileFragment newInstance(Context c, VideoAdapter a, VideoItem i) {
        RenameFileFragment fragment = new RenameFileFragment();
        item = i;
        context = c;
        adapter = a;
        return fragment;
    }





    // Renames the selected video on disk, keeping its extension, and refreshes the media store.
    public static boolean renameFile(Context c, String newName) {
        boolean success = false;
        Uri filesUri;
        try {
            filesUri = MediaStore.Files.getContentUri("external");
            // If item is still null, this throws, the catch below swallows it, and the method
            // returns false.
            File file = new File(item.getPath());
            if (file.exists()) {
                // Keeps the parent folder and the old extension, so renaming /m/a.mp4 to "b"
                // targets /m/b.mp4.
                File to = new File(file.getParentFile(), newName + "." + AppUtils.getFileExtension(item.getPath()));
                success = FileCopier.moveFile(c, file, to);
                if (success) {
                    // The media-store row for the old path is removed, and the new path is then
                    // scanned so the store learns of the moved file.
                    c.getContentResolver().delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{file.getPath()});
                    scanMedia(c, new String[]{to.getAbsolutePath()});
                    // The in-memory item changes only after a successful move, so a failed move
                    // leaves its name and path untouched.
                    item.setName(newName);
                    item.setPath(to.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public static void scanMedia(Context context, String[] filePaths) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), filePaths, null, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.positiveText(getString(R.string.action_rename));
        builder.negativeText(getString(R.string.confirm_cancel));

        builder.title(getString(R.string.action_rename));
        builder.input(getString(R.string.enter_new_name), "", false,  new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                if (isNameFree(input.toString())) {
                    if(renameFile(getActivity(), input.toString())) {
                        adapter.setVideos(adapter.getVideos());
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.fileNameExist),Toast.LENGTH_LONG).show();
                }
            }
        });
        return builder.build();
    }
}
