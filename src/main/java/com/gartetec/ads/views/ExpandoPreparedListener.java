/*
 * When the video is prepared, stores the player in ExpandoView, marks it prepared, mutes it, and
 * schedules the overlay to be hidden.
 */
package com.gartetec.ads.views;

import android.media.MediaPlayer;
import android.os.Handler;

class ExpandoPreparedListener implements MediaPlayer.OnPreparedListener {
    final ExpandoView owner;

    ExpandoPreparedListener(ExpandoView owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The overlay is cleared 300 ms later on the calling thread's looper, after this method
        // has returned.
        new Handler().postDelayed(new ExpandoOverlayHideRunnable(this), 300);
        owner.mediaPlayer = mp;
        // mark that the video is now prepared
        owner.prepared = true;
        // Setting both channels to zero means playback starts muted.
        owner.mediaPlayer.setVolume(0.0f, 0.0f);
    }
}
