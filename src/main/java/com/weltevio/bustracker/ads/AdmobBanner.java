/*
 * Wraps a Google Mobile Ads banner. load creates a standard BANNER view for AppConfig's ad unit
 * id, attaches AdmobListener to relay results and requests an ad. The request marks the emulator
 * as a test device. resume, pause and destroy skip when no view exists.
 */
package com.weltevio.bustracker.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.weltevio.bustracker.data.AppConfig;

public class AdmobBanner extends AdBannerBase {
    private AdView adView;
    public AdmobBanner(Activity activity) {
        super("Admob", activity);
    }

    @Override
    public String getName() {
        return "Admob";
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void load() {
        String adUnitId = AppConfig.getAdUnitId();
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdmobListener(this));
        adView.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
        // Fires as soon as the request is sent; the real outcome arrives later through
        // AdmobListener.
        notifyLoaded();

    }

    @Override
    public void resume() {
        if (adView != null) adView.resume();
    }

    @Override
    public void pause() {
        if (adView != null) adView.pause();
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            // Clearing the field makes a second destroy, and later resume or pause calls, do
            // nothing until load runs again.
            adView = null;
        }
    }
}
