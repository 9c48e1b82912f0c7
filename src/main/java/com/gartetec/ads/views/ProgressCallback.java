package com.gartetec.ads.views;

/**
 * The listener interface for projecting the progress of web view.
 */
public interface ProgressCallback {
    /**
     * Callback for loading completes.
     */
    void onCompleted();

    /**
     * Callback for loading progress update.
     */
    void onProgress(int newProgress);
}
