/*
 * When the config load finishes, sends message 1 carrying "OK" to the banner's handler, moving the
 * next step onto that handler's thread.
 */
package com.gartetec.ads;

import android.os.Message;

import com.gartetec.ads.adutils.AdReadyCallback;

class BannerReadyCallback implements AdReadyCallback {
    final WSAdBanner banner;

    BannerReadyCallback(WSAdBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onReady() {
        Message msg = banner.handler.obtainMessage(1, "OK");

        banner.handler.sendMessage(msg);
    }
}
