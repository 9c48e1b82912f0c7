// Stand-in for the WSAd SDK's handler of WSAdInterstitial (com.gartetec.ads): on the main
// thread, requests the interstitial once its config is ready (message 1, sent by
// InterstitialReadyCallback with the auto-show flag).
package com.gartetec.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class InterstitialHandler extends Handler {
    final WSAdInterstitial interstitial;

    InterstitialHandler(WSAdInterstitial interstitial) {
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
