/*
 * Click listener that starts the interstitial's video from videoUrl.
 */
package com.gartetec.ads.views;

import android.view.View;

class InterstitialPlayClickListener implements View.OnClickListener {
    final InterstitialVideoView owner;

    InterstitialPlayClickListener(InterstitialVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a media player has been assigned, which happens in
        // InterstitialPreparedListener.
        if (owner.mediaPlayer != null) {
            owner.playVideo(owner.videoUrl);
        }
    }
}
