// Stand-in for the WSAd SDK's InterstitialLoadCallback (com.gartetec.ads): keeps the loaded interstitial
// in AdManager under the interstitial's key, tells its listener, and shows it when asked to.
package com.gartetec.ads;

import android.os.Bundle;

import com.gartetec.ads.adutils.AdInstance;
import com.gartetec.ads.adutils.AdManager;
import com.gartetec.utils.http.AsyncHttpTask;

class InterstitialLoadCallback extends AsyncHttpTask {
    final WSAdInterstitial interstitial;
    final Boolean autoShow;

    InterstitialLoadCallback(WSAdInterstitial interstitial, Boolean autoShow) {
        this.interstitial = interstitial;
        this.autoShow = autoShow;
    }

    @Override
    public void onSuccess(String response) {
        AdManager.getInstance().put(interstitial.cacheKey, new AdInstance(new Bundle()));
        interstitial.ready = true;
        interstitial.loading = false;
        if (interstitial.listener != null) {
            interstitial.listener.onReceived();
        }
        if (autoShow != null && autoShow) {
            interstitial.show();
        }
    }
}
