/*
 * Animation listener for CrazyVideoView. Its only effect is closing the hosting screen when the
 * animation ends; start and repeat are ignored.
 */
package com.gartetec.ads.views;

import android.app.Activity;
import android.view.animation.Animation;

import com.gartetec.ads.activities.WSAdActivity;

class CrazyVideoAnimationListener implements Animation.AnimationListener {
    final CrazyVideoView owner;

    CrazyVideoAnimationListener(CrazyVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only a WSAdActivity host is finished; in any other context the end of the animation does
        // nothing.
        if (owner.context instanceof WSAdActivity) {
            ((Activity) (owner.context)).finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
