/*
 * Shows the shared player in a small overlay window anchored to the bottom end of the screen, and
 * removes it again. window is the only state: non-null means the overlay is attached, so show
 * reuses it and only updates the title and player binding, while close unbinds the player view
 * before removing the window. Both read App's playerService, and show does nothing while it is
 * null.
 */
package com.evbevia.videoplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbevia.videoplayer.media.VideoItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.mxtech.smartvideoplayer.R;

/**
 * The popup player: a window over other apps holding a view of App's player, its title and a close
 * control.
 */
public class FloatingPlayer {
    private final Context context;
    private final WindowManager windowManager;
    /**
     * Null whenever no overlay is attached, which is all isShowing checks.
     */
    private View window;

    public FloatingPlayer(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public boolean isShowing() {
        return window != null;
    }

    /** savePosition keeps App's position current when playback moves here from the player screen. */
    public void show(VideoItem video, boolean savePosition) {
        App app = App.getInstance();
        // With no service there is no player to bind, so no window is created.
        if (app.playerService == null) return;
        if (savePosition) app.playerService.getPlayerWrapper().savePlaybackPosition();
        // The window is inflated and added once; a later show only retitles it and rebinds the
        // player.
        if (window == null) {
            window = LayoutInflater.from(context).inflate(R.layout.popup_player, null);
            window.findViewById(R.id.popup_close).setOnClickListener(v -> close());
            // From API 26, windows over other apps must use TYPE_APPLICATION_OVERLAY; older
            // releases use TYPE_PHONE.
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            // FLAG_NOT_FOCUSABLE leaves key input with whatever is beneath; the window wraps its
            // content.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM | Gravity.END;
            windowManager.addView(window, params);
        }
        ((TextView) window.findViewById(R.id.popup_title)).setText(video.getTitle());
        ((PlayerView) window.findViewById(R.id.popup_player_view)).setPlayer(app.getPlayer());
    }

    /** Removes the window, leaves popup mode and pauses. */
    public void close() {
        if (window == null) return;
        App app = App.getInstance();
        ((PlayerView) window.findViewById(R.id.popup_player_view)).setPlayer(null);
        windowManager.removeView(window);
        window = null;
        if (app.playerService != null) {
            // The position is saved before pausing; the service and its player stay alive.
            app.playerService.getPlayerWrapper().savePlaybackPosition();
            app.playerService.getPlayerWrapper().setPlayWhenReady(false);
        }
    }
}
