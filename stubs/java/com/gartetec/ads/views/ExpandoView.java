// Stand-in for the WSAd SDK's ExpandoView (com.gartetec.ads.views): an expanding video ad (VideoAdView).
package com.gartetec.ads.views;

import android.content.Context;

public class ExpandoView extends VideoAdView {

    public ExpandoView(Context context) {
        super(context);
        animation.setAnimationListener(new ExpandoAnimationListener(this));
        videoView.setOnPreparedListener(new ExpandoPreparedListener(this));
        videoView.setOnCompletionListener(new ExpandoCompletionListener(this));
        videoView.setOnTouchListener(new ExpandoTouchListener(this));
        controlBar.setOnClickListener(new ExpandoPlayClickListener(this));
    }

    void setDurationToClose(int seconds) {
        postDelayed(new ExpandoTimeoutRunnable(this), seconds * 1000L);
    }
}
