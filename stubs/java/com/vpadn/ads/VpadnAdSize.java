// Stand-in for the Vpon ad SDK's VpadnAdSize (com.vpadn.ads): a full-width banner's height in dp.
package com.vpadn.ads;

/**
 * Only one size exists here.
 */
public final class VpadnAdSize {
    public static final VpadnAdSize SMART_BANNER = new VpadnAdSize(50);

    final int height;

    VpadnAdSize(int height) {
        this.height = height;
    }
}
