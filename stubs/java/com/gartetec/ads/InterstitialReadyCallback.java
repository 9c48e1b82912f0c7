// Stand-in for the WSAd SDK's InterstitialReadyCallback (com.gartetec.ads): hands the config-ready event
// to the interstitial's handler, with the auto-show flag.
package com.gartetec.ads;

import com.gartetec.ads.adutils.AdReadyCallback;

class InterstitialReadyCallback implements AdReadyCallback {
    final WSAdInterstitial interstitial;
    final Boolean autoShow;

    InterstitialReadyCallback(WSAdInterstitial interstitial, Boolean autoShow) {
        this.interstitial = interstitial;
        this.autoShow = autoShow;
    }

    @Override
    public void onReady() {
        interstitial.handler.sendMessage(interstitial.handler.obtainMessage(1, autoShow));
    }
}
