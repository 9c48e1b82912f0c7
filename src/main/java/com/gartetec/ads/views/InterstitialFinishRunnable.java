/*
 * Finishes the hosting screen of an InterstitialVideoView when run.
 */
package com.gartetec.ads.views;

import android.app.Activity;

import com.gartetec.ads.activities.WSAdActivity;

class InterstitialFinishRunnable implements Runnable {
    final InterstitialVideoView owner;

    InterstitialFinishRunnable(InterstitialVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only a WSAdActivity host is finished; any other context is left untouched.
        if (owner.context instanceof WSAdActivity) {
            ((Activity) (owner.context)).finish();
        }
    }
}
