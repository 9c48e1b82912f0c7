// Stand-in for the WSAd SDK's CrazyVideoView (com.gartetec.ads.views): an in-page video ad (VideoAdView).
package com.gartetec.ads.views;

import android.content.Context;

public class CrazyVideoView extends VideoAdView {

    public CrazyVideoView(Context context) {
        super(context);
        animation.setAnimationListener(new CrazyVideoAnimationListener(this));
        videoView.setOnPreparedListener(new CrazyVideoPreparedListener(this));
        videoView.setOnCompletionListener(new CrazyVideoCompletionListener(this));
        videoView.setOnTouchListener(new CrazyVideoTouchListener(this));
        controlBar.setOnClickListener(new CrazyVideoPlayClickListener(this));
    }

    void toggleControls() {
        controlBar.setVisibility(controlBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    void setDurationToClose(int seconds) {
        postDelayed(new CrazyVideoTimeoutRunnable(this), seconds * 1000L);
    }
}
