/*
 * Static helpers that pass a tag and message straight to Android's Log at info, error or warning
 * level.
 */
package tv.danmaku.ijk.media.player.log;

import android.util.Log;

public class PlayerLog {
    public static void info(String TAG, String info) {
        Log.i(TAG, info);
    }

    public static void error(String TAG, String info) {
        Log.e(TAG, info);
    }

    public static void warning(String TAG, String info) {
        Log.w(TAG, info);
    }

    /**
     * Prints the stack trace to standard error instead of Log, so no tag is attached; a null
     * argument throws NullPointerException.
     */
    public static void logThrowable(Throwable e) {
        e.printStackTrace();
    }
}
