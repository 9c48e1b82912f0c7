// Stand-in for the WSAd SDK's AdConfig (com.gartetec.ads): the SDK's test and debug switches, both off.
package com.gartetec.ads;

public final class AdConfig {
    private AdConfig() {
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean isDebug() {
        return false;
    }
}
