// Stand-in for the WSAd SDK's BannerFadeoutAction (com.gartetec.ads): the "bannerFadeout" broadcast fades the banner out.
package com.gartetec.ads;

import android.content.Intent;

import com.gartetec.ads.adutils.BroadcastHelper;

class BannerFadeoutAction implements BroadcastHelper.Action {
    final WSAdBanner banner;

    BannerFadeoutAction(WSAdBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onReceive(Intent intent) {
        banner.fadeOut();
    }
}
