// Stand-in for the WSAd SDK's BannerDisableRotateAction (com.gartetec.ads): the "disableAdRotate" broadcast pauses the banner's ad rotation.
package com.gartetec.ads;

import android.content.Intent;

import com.gartetec.ads.adutils.BroadcastHelper;

class BannerDisableRotateAction implements BroadcastHelper.Action {
    final WSAdBanner banner;

    BannerDisableRotateAction(WSAdBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onReceive(Intent intent) {
        banner.pauseAdRotate();
    }
}
