package com.gartetec.ads.views;

import android.view.View;

/**
 * Posted by CrazyVideoPreparedListener once the video is prepared; it reaches the view through the
 * listener's owner.
 */
class CrazyVideoHideRunnable implements Runnable {
    final CrazyVideoPreparedListener listener;

    CrazyVideoHideRunnable(CrazyVideoPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // remove to hide the ready image
        listener.owner.videoView.setBackgroundColor(0x00000000);
        // hide the loading progress bar
        listener.owner.loadingBar.setVisibility(View.GONE);
        // leave the control bar hidden
        listener.owner.controlBar.setVisibility(View.GONE);
    }
}
