package com.gartetec.ads.views;

/**
 * The listener interface for the interstitial video view.
 */
public interface InterstitialCallback {
    /**
     * Callback for action.
     */
    void onAction();
}
