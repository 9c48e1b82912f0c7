// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms:play-services-ads): a banner's height in dp.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Here BANNER holds only its 50 dp height, while the real BANNER is 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
