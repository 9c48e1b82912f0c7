// Stand-in for the WSAd SDK's BannerAdListener (com.gartetec.ads): shows a WSAdBanner when its ad
// arrives and hands both outcomes on to the app's WSAdListener.
package com.gartetec.ads;

import android.view.View;

import com.gartetec.ads.types.BannerAd;

class BannerAdListener implements BannerAd.Listener {
    final WSAdBanner banner;

    BannerAdListener(WSAdBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onAdReceived() {
        banner.setVisibility(View.VISIBLE);
        banner.fadeIn();
        if (banner.pauseRotateOnReceive) {
            banner.pauseAdRotate();
        }
        if (banner.listener != null) {
            banner.listener.onReceived();
        }
    }

    @Override
    public void onAdFailed() {
        if (banner.listener != null) {
            banner.listener.onFailedToReceive();
        }
    }
}
