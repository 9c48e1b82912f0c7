// Stand-in for the WSAd SDK's BannerHandler (com.gartetec.ads), the interstitial's handler: on the main
// thread, requests the interstitial once its config is ready (message 1, sent by
// InterstitialReadyCallback with the auto-show flag).
package com.gartetec.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BannerHandler extends Handler {
    final WSAdInterstitial interstitial;

    BannerHandler(WSAdInterstitial interstitial) {
        super(Looper.getMainLooper());
        this.interstitial = interstitial;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            interstitial.requestAd((Boolean) msg.obj);
        }
    }
}
