package com.evbevia.videoplayer.request;

/**
 * Receives one of two outcomes for a permission request: it was granted or refused.
 */
public interface Callback {
    void onDenied();
    void onGranted();
}
