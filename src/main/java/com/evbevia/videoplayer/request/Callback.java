package com.evbevia.videoplayer.request;

/**
 * Receives one of two outcomes for a request: it finished or it was cancelled.
 */
public interface Callback {
    void onComplete();
    void onCancel();
}
