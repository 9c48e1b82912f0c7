// Stand-in for the Vpon ad SDK's VpadnAdRequest (com.vpadn.ads): the request that VpadnBanner.loadAd
// takes, and the error codes of a failed load; the stand-in sends it nowhere and never refreshes.
package com.vpadn.ads;

/**
 * Carries no settings at all.
 */
public class VpadnAdRequest {
    public enum VpadnErrorCode {
        INVALID_REQUEST
    }

    public void setEnableAutoRefresh(boolean enable) {
    }
}
