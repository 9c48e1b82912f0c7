/*
 * Relays Google Mobile Ads callbacks to its AdmobBanner. A loaded ad becomes notifyChanged, and a
 * failure becomes notifyFailed with text for the error code.
 */
package com.weltevio.bustracker.ads;

class AdmobListener extends com.google.android.gms.ads.AdListener {
    final AdmobBanner banner;

    AdmobListener(AdmobBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onAdLoaded() {
        banner.notifyChanged();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        String message = "";
        // Codes 0 to 3 get a message, e.g. 3 gives "No fill"; any other code passes an empty
        // string.
        switch (errorCode) {
            case 0:
                message = "Internal error";
                break;
            case 1:
                message = "Invalid request";
                break;
            case 2:
                message = "Network Error";
                break;
            case 3:
                message = "No fill";
                break;
            default:
                break;
        }
        banner.notifyFailed(message);
    }

}
