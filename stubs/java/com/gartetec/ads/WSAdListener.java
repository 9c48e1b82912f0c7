// Stand-in for the WSAd SDK's WSAdListener (com.gartetec.ads): tells the app that an ad was received
// or not.
package com.gartetec.ads;

public interface WSAdListener {
    void onReceived();

    void onFailedToReceive();
}
