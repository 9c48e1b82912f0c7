/*
 * Wraps an Adbert ad view as an AdBannerBase. load builds the view, sets the app id and key from
 * AppConfig and starts it. The Adbert receive and fail callbacks become notifyChanged and
 * notifyFailed.
 */
package com.weltevio.bustracker.ads;

import android.app.Activity;
import android.view.View;

import com.adbert.AdbertADView;
import com.adbert.AdbertListener;
import com.adbert.AdbertOrientation;
import com.adbert.ExpandVideoPosition;
import com.weltevio.bustracker.data.AppConfig;

public class AdbertBanner extends AdBannerBase implements AdbertListener {
    private AdbertADView adView;

    public AdbertBanner(Activity activity) {
        super("Adbert", activity);
    }

    @Override
    public String getName() {
        return "Adbert";
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void load() {
        String appId = AppConfig.getConfigId();
        String appKey = AppConfig.getAppKey();

        adView = new AdbertADView(activity);
        adView.setMode(AdbertOrientation.NORMAL);
        adView.setExpandVideo(ExpandVideoPosition.BOTTOM);
        adView.setAPPID(appId, appKey);
        adView.setFullScreen(false);
        adView.setListener(this);
        adView.start();

        // Called right after start, so it means the view exists, not that an ad has arrived;
        // arrival comes through onReceive.
        notifyLoaded();
    }

    @Override
    public void resume() {
        // adView is set only in load, so resume, pause and destroy need load to have run first.
        adView.resume();
    }

    @Override
    public void pause() {
        adView.pause();
    }
    @Override
    public void destroy() {
        adView.destroy();
    }
    @Override
    public void onReceive(String s) {
        // The string Adbert passes is not used.
        notifyChanged();
    }

    @Override
    public void onFailedReceive(String s) {
        // Adbert's text is passed on as the failure reason.
        notifyFailed(s);
    }
}
