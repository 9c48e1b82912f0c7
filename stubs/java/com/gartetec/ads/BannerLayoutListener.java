// Stand-in for the WSAd SDK's BannerLayoutListener (com.gartetec.ads): after each layout it updates the
// banner's alignment, and after the first one it loads the first ad.
package com.gartetec.ads;

import android.view.ViewTreeObserver;

class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WSAdBanner banner;
    private boolean started;

    BannerLayoutListener(WSAdBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onGlobalLayout() {
        banner.updateAlignment();
        if (!started) {
            started = true;
            banner.loadCachedAd();
        }
    }
}
