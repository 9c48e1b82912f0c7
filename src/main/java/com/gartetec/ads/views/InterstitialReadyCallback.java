/*
 * Runs when the interstitial ad is ready. It schedules the view to become visible after 100 ms,
 * always sets the background from the payload data, and shows the content. Unlike the other ready
 * callbacks, it has no background mode check and no close timer.
 */
package com.gartetec.ads.views;

import android.os.Handler;

import com.gartetec.ads.adutils.AdPayload;
import com.gartetec.ads.adutils.AdReadyCallback;
import com.gartetec.utils.DrawableUtils;

class InterstitialReadyCallback implements AdReadyCallback {
    final InterstitialVideoView owner;
    /**
     * Payload whose data supplies the background drawable.
     */
    final AdPayload config;

    InterstitialReadyCallback(InterstitialVideoView owner, AdPayload config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void onReady() {
        // show the view
        new Handler().postDelayed(new InterstitialShowRunnable(this), 100);
        // load the background image for the ad
        owner.backgroundView.setBackgroundDrawable(DrawableUtils.createBackground(owner.context, config.getData()));
        // show the content
        owner.showContent();
    }
}
