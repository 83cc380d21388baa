package com.evbevia.videoplayer.customizeUI;

/**
 * A theme choice: its index (the AppThemeLightBasic style number) and the colour shown as its swatch.
 */
public class ThemeItem {
    private final int id;
    private final int colorRes;

    /**
     * id is the entry's position in FirstActivity's colour list, starting at 0.
     */
    public ThemeItem(int id, int colorRes) {
        this.id = id;
        this.colorRes = colorRes;
    }

    public int getId() {
        return id;
    }

    public int getColorRes() {
        return colorRes;
    }
}
