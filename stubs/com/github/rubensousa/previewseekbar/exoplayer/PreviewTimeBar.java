// Stand-in for previewseekbar 2.x exoplayer module (PreviewTimeBar) in this project, because that library is not served here.
package com.github.rubensousa.previewseekbar.exoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.github.rubensousa.previewseekbar.PreviewLoader;
import com.github.rubensousa.previewseekbar.PreviewView;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;
import com.mxtech.smartvideoplayer.R;

import java.util.ArrayList;
import java.util.List;

public class PreviewTimeBar extends DefaultTimeBar implements PreviewView {

    private final List<OnPreviewChangeListener> previewListeners = new ArrayList<>();
    private PreviewLoader loader;
    private long duration;
    private final int previewFrameId;
    private View previewFrame;

    public PreviewTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreviewTimeBar);
        previewFrameId = a.getResourceId(R.styleable.PreviewTimeBar_previewFrameLayout, View.NO_ID);
        a.recycle();
        addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                for (OnPreviewChangeListener l : previewListeners) {
                    l.onStartPreview(PreviewTimeBar.this, (int) position);
                }
                showPreviewFrame(true);
                loadPreview(position);
            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                for (OnPreviewChangeListener l : previewListeners) {
                    l.onPreview(PreviewTimeBar.this, (int) position, true);
                }
                loadPreview(position);
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                for (OnPreviewChangeListener l : previewListeners) {
                    l.onStopPreview(PreviewTimeBar.this, (int) position);
                }
                showPreviewFrame(false);
            }
        });
    }

    /** The preview frame named in the layout shows only while the user scrubs. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        previewFrame = ((View) getParent()).findViewById(previewFrameId);
        showPreviewFrame(false);
    }

    private void showPreviewFrame(boolean show) {
        // The frame is shown or hidden at once; the library animates the preview frame in and out.
        if (previewFrame != null) previewFrame.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    @Override
    public void addOnPreviewChangeListener(OnPreviewChangeListener listener) {
        previewListeners.add(listener);
    }

    @Override
    public void setPreviewLoader(PreviewLoader loader) {
        this.loader = loader;
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        this.duration = duration;
    }

    private void loadPreview(long position) {
        if (loader != null) {
            loader.loadPreview(position, duration);
        }
    }
}
