/*
 * Wraps one private preferences file, app_prefs, with a getter and setter per setting; each getter
 * returns a default when its key was never written. getInstance builds a new wrapper on every
 * call, but all wrappers read the same file through the application context, so a value written
 * through one is read through any other.
 */
package com.evbevia.videoplayer.kxUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class AppPrefs {
    private static final String THEME = "theme";
    private static final String GRID_VIEW = "grid_view";
    private static final String BACKGROUND_AUDIO = "background_audio";
    private static final String SCREEN_ORIENTATION = "screen_orientation";
    private static final String AUDIO_ONLY = "audio_only";

    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        // The application context keeps the wrapper from holding on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance(Context context) {
        return new AppPrefs(context);
    }

    public int getThemeIndex() {
        // Theme 0 until a theme has been saved.
        return prefs.getInt(THEME, 0);
    }

    public void setSelectedTheme(int index) {
        // apply writes to disk in the background and returns at once; later reads already see the
        // new value.
        prefs.edit().putInt(THEME, index).apply();
    }

    public boolean isGridView() {
        return prefs.getBoolean(GRID_VIEW, false);
    }

    public void setGridView(boolean gridView) {
        prefs.edit().putBoolean(GRID_VIEW, gridView).apply();
    }

    public boolean isBackgroundAudioEnabled() {
        return prefs.getBoolean(BACKGROUND_AUDIO, false);
    }

    public void setBackgroundAudioEnabled(boolean enabled) {
        prefs.edit().putBoolean(BACKGROUND_AUDIO, enabled).apply();
    }

    /** Full sensor until the player screen's rotation button saves another state of its cycle. */
    public int getScreenOrientation() {
        return prefs.getInt(SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public void setScreenOrientation(int orientation) {
        prefs.edit().putInt(SCREEN_ORIENTATION, orientation).apply();
    }

    public void setAudioOnly(boolean audioOnly) {
        prefs.edit().putBoolean(AUDIO_ONLY, audioOnly).apply();
    }
}
