// Stand-in for the WSAd SDK's AdHelper (com.gartetec.ads.adutils). decode stands for the SDK's hidden
// strings: it decodes nothing and returns its input unchanged. Debug output is off.
package com.gartetec.ads.adutils;

public final class AdHelper {
    private AdHelper() {
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    public static String decode(String encoded) {
        return encoded;
    }
}
