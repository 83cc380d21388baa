// Stand-in for previewseekbar 2.x (PreviewView) in this project, because that library is not served here.
package com.github.rubensousa.previewseekbar;

/**
 * Declares a subset of the library's methods.
 */
public interface PreviewView {

    interface OnPreviewChangeListener {
        void onStartPreview(PreviewView previewView, int progress);

        void onPreview(PreviewView previewView, int progress, boolean fromUser);

        void onStopPreview(PreviewView previewView, int progress);
    }

    void addOnPreviewChangeListener(OnPreviewChangeListener listener);

    void setPreviewLoader(PreviewLoader loader);
}
