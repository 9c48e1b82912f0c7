/*
 * Wraps a Vpon banner as an AdBannerBase. load creates a smart-size banner for AppConfig's
 * instance id with the "TW" argument and requests one ad with auto refresh off. resume and pause
 * do nothing, while destroy releases the banner and drops it. Receive and failure callbacks become
 * notifyChanged and notifyFailed; the leave, present and dismiss callbacks are left empty.
 */
package com.weltevio.bustracker.ads;

import android.app.Activity;
import android.view.View;

import com.weltevio.bustracker.data.AppConfig;
import com.vpadn.ads.VpadnAd;
import com.vpadn.ads.VpadnAdListener;
import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnAdSize;
import com.vpadn.ads.VpadnBanner;

public class VponBanner extends AdBannerBase implements VpadnAdListener {
    private VpadnBanner vponBanner;

    public VponBanner(Activity activity) {
        super("Vpon", activity);
    }

    @Override
    public String getName() {
        return "Vpon";
    }

    @Override
    public View getView() {
        return vponBanner;
    }

    @Override
    public void load() {
        String instanceId = AppConfig.getInstanceId();
        vponBanner = new VpadnBanner(activity, instanceId, VpadnAdSize.SMART_BANNER, "TW");
        vponBanner.setAdListener(this);
        VpadnAdRequest adRequest = new VpadnAdRequest();
        // With auto refresh off, each load call requests a single ad.
        adRequest.setEnableAutoRefresh(false);
        vponBanner.loadAd(adRequest);
        notifyLoaded();
    }

    /**
     * Both resume and pause are empty here, so the banner gets no lifecycle calls from them.
     */
    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        if (vponBanner != null) {
            vponBanner.destroy();
            // Clearing the field makes a repeated destroy a no-op; getView returns null
            // afterwards.
            vponBanner = null;
        }
    }


    @Override
    public void onVpadnReceiveAd(VpadnAd vpadnAd) {
        notifyChanged();
    }

    @Override
    public void onVpadnFailedToReceiveAd(VpadnAd vpadnAd, VpadnAdRequest.VpadnErrorCode vpadnErrorCode) {
        // The error code's text becomes the failure reason.
        notifyFailed(vpadnErrorCode.toString());
    }

    @Override
    public void onVpadnLeaveApplication(VpadnAd vpadnAd) {

    }

    @Override
    public void onVpadnPresentScreen(VpadnAd vpadnAd) {

    }

    @Override
    public void onVpadnDismissScreen(VpadnAd vpadnAd) {

    }
}
