/*
 * Closes the interstitial at the end of playback, but only when the view is marked completed.
 */
package com.gartetec.ads.views;

import android.media.MediaPlayer;

class InterstitialCompletionListener implements MediaPlayer.OnCompletionListener {
    final InterstitialVideoView owner;

    InterstitialCompletionListener(InterstitialVideoView view) {
        this.owner = view;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // If completed is false, the end of playback leaves the view open.
        if (owner.completed) {
            owner.close();
        }
    }
}
