// Stand-in for previewseekbar 2.x exoplayer module (PreviewTimeBar) in this project, because that library is not served here.
package com.github.rubensousa.previewseekbar.exoplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.github.rubensousa.previewseekbar.PreviewLoader;
import com.github.rubensousa.previewseekbar.PreviewView;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;

import java.util.ArrayList;
import java.util.List;

public class PreviewTimeBar extends DefaultTimeBar implements PreviewView {

    private final List<OnPreviewChangeListener> previewListeners = new ArrayList<>();
    private PreviewLoader loader;
    private long duration;

    public PreviewTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                for (OnPreviewChangeListener l : previewListeners) {
                    l.onStartPreview(PreviewTimeBar.this, (int) position);
                }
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
            }
        });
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
