/*
 * Closes the owning ExpandoView as soon as the media player reports that playback has finished.
 */
package com.gartetec.ads.views;

import android.media.MediaPlayer;

class ExpandoCompletionListener implements MediaPlayer.OnCompletionListener {
    final ExpandoView owner;

    ExpandoCompletionListener(ExpandoView owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.close();
    }
}
