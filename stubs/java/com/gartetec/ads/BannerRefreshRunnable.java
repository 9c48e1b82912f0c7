// Stand-in for the WSAd SDK's BannerRefreshRunnable (com.gartetec.ads): a refresh loads the next ad.
package com.gartetec.ads;

class BannerRefreshRunnable implements Runnable {
    final WSAdBanner banner;

    BannerRefreshRunnable(WSAdBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        banner.loadCachedAd();
    }
}
