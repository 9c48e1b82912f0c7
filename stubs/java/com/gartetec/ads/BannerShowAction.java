// Stand-in for the WSAd SDK's BannerShowAction (com.gartetec.ads): the "showBanner" broadcast fades the banner in.
package com.gartetec.ads;

import android.content.Intent;

import com.gartetec.ads.adutils.BroadcastHelper;

class BannerShowAction implements BroadcastHelper.Action {
    final WSAdBanner banner;

    BannerShowAction(WSAdBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onReceive(Intent intent) {
        banner.fadeIn();
    }
}
