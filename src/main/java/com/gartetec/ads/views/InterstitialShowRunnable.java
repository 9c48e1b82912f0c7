/*
 * Makes the InterstitialVideoView visible, reaching it through the ready callback that schedules
 * this runnable.
 */
package com.gartetec.ads.views;

import android.view.View;

class InterstitialShowRunnable implements Runnable {
    final InterstitialReadyCallback listener;

    InterstitialShowRunnable(InterstitialReadyCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.setVisibility(View.VISIBLE);
    }
}
