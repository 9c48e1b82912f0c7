// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms:play-services-ads): the banner's
// callbacks, all empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
