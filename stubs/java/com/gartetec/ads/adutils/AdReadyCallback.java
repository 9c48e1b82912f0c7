// Stand-in for the WSAd SDK's AdReadyCallback (com.gartetec.ads.adutils): told when something that an ad
// waits for (its config, its content) is ready.
package com.gartetec.ads.adutils;

public interface AdReadyCallback {
    void onReady();
}
