// Stand-in for materialiconlib 1.1.x (MaterialDrawableBuilder) in this project, because that library is not served here.
package net.steamcrafted.materialiconlib;

public class MaterialDrawableBuilder {

    /**
     * Far fewer icons than the library.
     */
    public enum IconValue {
        SHUFFLE, REPEAT, REPEAT_ONCE, REPEAT_OFF, PHONE_ROTATE_LANDSCAPE, PHONE_ROTATE_PORTRAIT,
        SCREEN_ROTATION, HEADPHONES, BRIGHTNESS_6, VOLUME_HIGH, PICTURE_IN_PICTURE_BOTTOM_RIGHT,
        LOCK, LOCK_OPEN, ASPECT_RATIO, REWIND_10, FAST_FORWARD_10, SKIP_NEXT, SKIP_PREVIOUS,
        CHEVRON_DOWN, CLOSE, DOTS_VERTICAL, CHECK, DELETE, PLAYLIST_PLAY
    }
}
