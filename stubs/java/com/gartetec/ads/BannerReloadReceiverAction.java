// Stand-in for the WSAd SDK's BannerReloadReceiverAction (com.gartetec.ads): the "reloadBanner" broadcast reloads the banner's ad.
package com.gartetec.ads;

import android.content.Intent;

import com.gartetec.ads.adutils.BroadcastHelper;

class BannerReloadReceiverAction implements BroadcastHelper.Action {
    final WSAdBanner banner;

    BannerReloadReceiverAction(WSAdBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onReceive(Intent intent) {
        banner.requestAd();
    }
}
