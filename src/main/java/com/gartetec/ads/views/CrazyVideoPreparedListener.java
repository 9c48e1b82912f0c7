/*
 * When the video is prepared, stores the player in the owning CrazyVideoView, marks it prepared,
 * mutes it, and schedules the loading overlay to be hidden.
 */
package com.gartetec.ads.views;

import android.media.MediaPlayer;
import android.os.Handler;

class CrazyVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final CrazyVideoView owner;

    CrazyVideoPreparedListener(CrazyVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The Handler binds to the calling thread's looper, so the overlay is cleared 300 ms
        // later, after this method has returned.
        new Handler().postDelayed(new CrazyVideoHideRunnable(this), 300);
        owner.mediaPlayer = mp;
        // mark that the video is now prepared
        owner.prepared = true;
        // Setting both channels to zero means playback starts muted.
        owner.mediaPlayer.setVolume(0.0f, 0.0f);
    }
}
