// Stand-in for the WSAd SDK's AdCache (com.gartetec.ads.adutils): the stand-in keeps no ads, so it needs
// no web view and has no cached ad URL.
package com.gartetec.ads.adutils;

import android.webkit.WebView;

public final class AdCache {
    private static final AdCache INSTANCE = new AdCache();

    public static AdCache getInstance() {
        return INSTANCE;
    }

    public boolean isWebViewNeeded() {
        return false;
    }

    public void attachWebView(WebView webView) {
    }

    public String getAdUrl(String adId, int widthDp, int heightDp) {
        return null;
    }
}
