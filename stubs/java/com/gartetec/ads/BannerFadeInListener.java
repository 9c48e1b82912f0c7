// Stand-in for the WSAd SDK's BannerFadeInListener (com.gartetec.ads): the banner shows while it fades in.
package com.gartetec.ads;

import android.view.View;
import android.view.animation.Animation;

class BannerFadeInListener implements Animation.AnimationListener {
    final WSAdBanner banner;

    BannerFadeInListener(WSAdBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
