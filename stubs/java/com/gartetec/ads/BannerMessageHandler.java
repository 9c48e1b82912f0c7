// Stand-in for the WSAd SDK's BannerMessageHandler (com.gartetec.ads): on the main thread, fetches the
// banner's ad once its config is ready (message 1, sent by BannerReadyCallback).
package com.gartetec.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BannerMessageHandler extends Handler {
    final WSAdBanner banner;

    BannerMessageHandler(WSAdBanner banner) {
        super(Looper.getMainLooper());
        this.banner = banner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            banner.fetchAd();
        }
    }
}
