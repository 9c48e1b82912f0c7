/*
 * Wraps a Gartetec WSAdBanner as an AdBannerBase. load creates the view with AppConfig's tracking
 * id as its application id, limits its size in landscape and registers this class for callbacks. A
 * received ad becomes notifyChanged and a failed one becomes notifyFailed.
 */
package com.weltevio.bustracker.ads;

import android.app.Activity;
import android.view.View;

import com.weltevio.bustracker.data.AppConfig;
import com.gartetec.ads.WSAdBanner;
import com.gartetec.ads.WSAdListener;

/**
 * Wraps a Gartetec banner. resume, pause and destroy skip the call when load() has not run.
 */
public class GartetecBanner extends AdBannerBase implements WSAdListener {
    private WSAdBanner gartetecBanner;

    public GartetecBanner(Activity activity) {
        super("Gartetec", activity);
    }

    @Override
    public String getName() {
        return "Gartetec";
    }

    @Override
    public View getView() {
        return gartetecBanner;
    }

    @Override
    public void load() {
        String trackingId = AppConfig.getTrackingId();
        gartetecBanner = new WSAdBanner(activity);
        gartetecBanner.setApplicationId(trackingId);
        gartetecBanner.limitSizeInLandscapeOrientation(true);
        gartetecBanner.setWSAdListener(this);
        // No request call is made here; notifyLoaded only means the view has been created.
        notifyLoaded();
    }

    @Override
    public void resume() {
        if (gartetecBanner != null) gartetecBanner.resume();
    }

    @Override
    public void pause() {
        if (gartetecBanner != null) gartetecBanner.pause();
    }

    @Override
    public void destroy() {
        if (gartetecBanner != null) gartetecBanner.destroy();
    }

    @Override
    public void onReceived() {
        notifyChanged();
    }

    @Override
    public void onFailedToReceive() {
        // The callback carries no reason, so a fixed "Unknown" is reported.
        notifyFailed("Unknown");
    }
}
