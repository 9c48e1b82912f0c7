// Stand-in for the WSAd SDK's BannerFadeOutListener (com.gartetec.ads): the banner hides once it has
// faded out, unless a fade-in came in between.
package com.gartetec.ads;

import android.view.View;
import android.view.animation.Animation;

class BannerFadeOutListener implements Animation.AnimationListener {
    final WSAdBanner banner;

    BannerFadeOutListener(WSAdBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (banner.fadingOut) {
            banner.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
