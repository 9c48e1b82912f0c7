/*
 * Callbacks a banner sends to its listener when its ad loads, fails or changes.
 */
package com.weltevio.bustracker.ads;

public interface AdBannerListener {
    void onBannerLoaded(AdBannerBase banner);
    void onBannerFailed(AdBannerBase banner);
    void onBannerChanged(AdBannerBase banner);
}
