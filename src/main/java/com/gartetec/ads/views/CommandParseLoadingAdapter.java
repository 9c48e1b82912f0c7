/*
 * Adapter that forwards the four WebLoadingCallback events to the callback the owning
 * CommandParseWebView holds in loadingCallback. Because that field is read on each event, the
 * callback can be absent or replaced at any time.
 */
package com.gartetec.ads.views;

import android.graphics.Bitmap;
import android.webkit.WebView;

import java.net.URI;
import java.util.List;

class CommandParseLoadingAdapter implements WebLoadingCallback {
    final CommandParseWebView owner;

    CommandParseLoadingAdapter(CommandParseWebView owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingStarted(WebView view, String url, Bitmap favicon) {
        // A callback assigned after construction still receives later events; while the field is
        // null, the event is dropped.
        if (owner.loadingCallback != null) {
            owner.loadingCallback.onLoadingStarted(view, url, favicon);
        }
    }

    @Override
    public void onLoadingFailed(WebView view, int errorCode, String description, String failingUrl) {
        if (owner.loadingCallback != null) {
            owner.loadingCallback.onLoadingFailed(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onLoadingCompleted(WebView view, String lastUrl) {
        if (owner.loadingCallback != null) {
            owner.loadingCallback.onLoadingCompleted(view, lastUrl);
        }
    }

    @Override
    public boolean onShouldOverrideUrlLoading(URI url, List query) {
        // The owner's callback decides the answer. Without a callback, the URL is reported as not
        // overridden (false).
        if (owner.loadingCallback != null) {
            return owner.loadingCallback.onShouldOverrideUrlLoading(url, query);
        }
        return false;
    }
}
