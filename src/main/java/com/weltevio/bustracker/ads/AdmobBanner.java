package com.weltevio.bustracker.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.d_2;
import com.weltevio.bustracker.data.AppConfig;

/**
 * Wraps an AdMob banner view. getView() returns null before load() and after destroy().
 */
public class AdmobBanner extends AdBannerBase {
    private com.google.android.gms.ads.h adView;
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
        adView = new com.google.android.gms.ads.h(activity);
        adView.setAdSize(com.google.android.gms.ads.g.a);
        // Callbacks are forwarded through AdmobListener, which calls back into this banner.
        adView.setAdListener(new AdmobListener(this));
        adView.setAdUnitId(adUnitId);
        d_2 adRequest = new com.google.android.gms.ads.f()
                .b(d_2.a)
                .a();
        adView.a(adRequest);
        // Sent right after the request is issued. A delivered ad is reported later as a change.
        notifyLoaded();

    }

    @Override
    public void resume() {
        if (adView != null) adView.c();
    }

    @Override
    public void pause() {
        if (adView != null) adView.b();
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.a();
            // Clearing the field makes later resume, pause or destroy calls do nothing.
            adView = null;
        }
    }
}
