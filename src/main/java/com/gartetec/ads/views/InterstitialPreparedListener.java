/*
 * When the video is prepared, stores the player, marks the view prepared, and mutes it on both
 * channels.
 */
package com.gartetec.ads.views;

import android.media.MediaPlayer;
import android.os.Handler;

class InterstitialPreparedListener implements MediaPlayer.OnPreparedListener {
    final InterstitialVideoView owner;

    InterstitialPreparedListener(InterstitialVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The overlay is hidden 300 ms later on the calling thread's looper, after this method has
        // returned.
        new Handler().postDelayed(new InterstitialHideRunnable(this), 300);
        owner.mediaPlayer = mediaPlayer;
        owner.prepared = true;
        owner.mediaPlayer.setVolume(0.0f, 0.0f);
    }
}
