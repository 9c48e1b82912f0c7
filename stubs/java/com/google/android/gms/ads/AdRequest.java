// Stand-in for Google Mobile Ads' AdRequest and AdRequest.Builder (com.google.android.gms:play-services-ads):
// the request that AdView.loadAd takes; the stand-in sends it nowhere.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    AdRequest() {
    }

    public static final class Builder {
        /**
         * The device id is ignored in this stub, unlike Google Mobile Ads, whose builder records
         * it so that device gets test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
