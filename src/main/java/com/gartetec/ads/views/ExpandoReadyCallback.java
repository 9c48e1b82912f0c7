package com.gartetec.ads.views;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.gartetec.ads.adutils.AdPayload;
import com.gartetec.ads.adutils.AdReadyCallback;
import com.gartetec.utils.DrawableUtils;

/**
 * Runs when the ExpandoView ad is ready. It schedules the view to become visible and, when
 * backgroundMode is 1, sets a background from the payload. It then shows the content and starts
 * the close timer unless closeDuration is 0. Visibility is delayed, so it comes after these steps.
 */
class ExpandoReadyCallback implements AdReadyCallback {
    final ExpandoView owner;
    /**
     * Payload whose data supplies the background drawable.
     */
    final AdPayload config;

    ExpandoReadyCallback(ExpandoView owner, AdPayload config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void onReady() {
        // show the view with a slight delay
        new Handler().postDelayed(new ExpandoShowRunnable(this), 100);
        // update background
        if (owner.backgroundMode == 1) {
            // Only backgroundMode 1 builds this background; any other mode keeps the video view's
            // current one.
            Drawable backgroundDrawable = DrawableUtils.createBackground(owner.context, config.getData());
            owner.videoView.setBackgroundDrawable(backgroundDrawable);
        }
        // show the content
        owner.showContent();

        // if close duration is not 0, then start timer
        if (owner.closeDuration != 0) {
            // A closeDuration of 0 means no automatic close; any other value is passed on as the
            // timer duration.
            owner.setDurationToClose(owner.closeDuration);
        }
    }
}
