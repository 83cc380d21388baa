// Stand-in for previewseekbar 2.x (PreviewLoader) in this project, because that library is not served here.
package com.github.rubensousa.previewseekbar;

public interface PreviewLoader {
    void loadPreview(long currentPosition, long max);
}
