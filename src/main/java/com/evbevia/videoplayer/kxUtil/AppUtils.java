/*
 * Static helpers built on the app context. Permission requests are tracked in a static list:
 * requestPermission records a Request with its callback and uses its id as the system request
 * code, and handlePermissionResult finds it by that code, removes it and calls its callback once.
 * The path helpers derive the extension and an upper-case format from the file name. The share
 * helpers turn video paths into FileProvider content URIs and grant the receiving app read access.
 */
package com.evbevia.videoplayer.kxUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.evbevia.videoplayer.App;
import com.evbevia.videoplayer.media.VideoItem;
import com.evbevia.videoplayer.request.Callback;
import com.evbevia.videoplayer.request.Request;
import com.mxtech.smartvideoplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Permission requests, file name helpers and share intents.
 */
public class AppUtils {
    /**
     * Pending requests; each is removed when its result arrives, and a result whose code matches
     * none is ignored.
     */
    private static final ArrayList<Request> requests = new ArrayList<>();

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(App.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the system with the request's id as request code; handlePermissionResult answers the
     * callback.
     */
    public static void requestPermission(Activity activity, String permission, Callback callback) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(permission);
        Request request = new Request(permissions, callback);
        requests.add(request);
        // Each request carries one permission, so grantResults[0] is its only answer.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, request.getId());
    }

    /**
     * A grant calls the request's onGranted, which goes on with the next permission; a refusal calls
     * onDenied, which ends the screen.
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // The probe built from the code alone is matched through indexOf, which compares with
        // Request's equals.
        int index = requests.indexOf(new Request(requestCode));
        if (index < 0) return;
        Callback listener = requests.remove(index).getListener();
        // An empty result array, as when the request is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) listener.onGranted();
        else listener.onDenied();
    }

    /** The extension without its dot, "" when there is none. */
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        // "/movies/clip.final.mp4" gives "mp4", while "README" gives "".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getFormat(String path) {
        // Locale.US keeps case conversion independent of the device language, so "mkv" always
        // becomes "MKV".
        return getFileExtension(path).toUpperCase(Locale.US);
    }

    public static Intent buildShareIntent(Context context, VideoItem video) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, video));
        // Without this flag the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void shareVideos(Activity activity, ArrayList<VideoItem> videos) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (VideoItem video : videos) uris.add(getUri(activity, video));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.action_share)));
    }

    private static Uri getUri(Context context, VideoItem video) {
        // The authority has to match a FileProvider declared for the app, and the file must lie
        // under one of that provider's configured paths, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(video.getPath()));
    }
}
