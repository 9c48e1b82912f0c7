// Stand-in for the WSAd SDK's CommandParseWebView (com.gartetec.ads.views): the web view that shows an ad
// page and hands its loading events to loadingCallback. No ad service is reached: it loads only what it
// is given.
package com.gartetec.ads.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CommandParseWebView extends WebView {
    Context context;
    WebLoadingCallback loadingCallback;

    public CommandParseWebView(Context context) {
        super(context);
        this.context = context;
        final WebLoadingCallback events = new CommandParseLoadingAdapter(this);
        setWebChromeClient(new CommandParseChromeClient(this));
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                events.onLoadingStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                events.onLoadingCompleted(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                events.onLoadingFailed(view, errorCode, description, failingUrl);
            }
        });
        post(new CommandParseCacheRunnable(this));
    }

    /** Empties the web cache, files included. */
    void clearCache() {
        clearCache(true);
    }
}
