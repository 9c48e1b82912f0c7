package com.gartetec.ads.views;

/**
 * The listener interface for view which is expanding unit.
 */
public interface ExpandoCallback {
    /**
     * Callback for action.
     */
    void onAction();
}
