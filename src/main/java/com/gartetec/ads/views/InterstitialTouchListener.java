/*
 * Touch listener that returns false for every event, so touches on the interstitial pass through
 * to other handlers.
 */
package com.gartetec.ads.views;

import android.view.MotionEvent;
import android.view.View;

class InterstitialTouchListener implements View.OnTouchListener {
    final InterstitialVideoView owner;

    InterstitialTouchListener(InterstitialVideoView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // no action for video view
        return false;
    }
}
