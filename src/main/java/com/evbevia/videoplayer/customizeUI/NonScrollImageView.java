package com.evbevia.videoplayer.customizeUI;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import net.steamcrafted.materialiconlib.MaterialIconView;

// Icon view that ignores requests to bring a rectangle of it on screen
public class NonScrollImageView extends MaterialIconView {

    public NonScrollImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rect, boolean immediate) {
        // Returning false keeps a parent scroll container from scrolling to this view when it asks
        // to be shown.
        return false;
    }
}
