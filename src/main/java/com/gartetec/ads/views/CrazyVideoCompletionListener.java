/*
 * Closes the owning CrazyVideoView as soon as the media player reports that playback has reached
 * its end.
 */
package com.gartetec.ads.views;

import android.media.MediaPlayer;

class CrazyVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final CrazyVideoView owner;

    CrazyVideoCompletionListener(CrazyVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.close();
    }
}
