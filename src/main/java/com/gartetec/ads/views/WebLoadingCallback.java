package com.gartetec.ads.views;

import android.graphics.Bitmap;
import android.webkit.WebView;

import java.net.URI;
import java.util.List;

/**
 * The interface for processing a web page.
 */
public interface WebLoadingCallback {
    /**
     * Callback for loading failed.
     *
     * @param view        the view
     * @param errorCode   the error code
     * @param description the error description
     * @param failingUrl  the failing URL
     */
    void onLoadingFailed(WebView view, int errorCode, String description, String failingUrl);

    /**
     * Callback for loading completes.
     *
     * @param view     the view
     * @param lastUrl the url loaded
     */
    void onLoadingCompleted(WebView view, String lastUrl);

    /**
     * Callback for loading begins.
     *
     * @param view    the view
     * @param url     the url
     * @param favicon the favicon
     */
    void onLoadingStarted(WebView view, String url, Bitmap favicon);

    /**
     * URL override should be loaded.
     *
     * @param uri   the uri
     * @param query the query
     * @return true, if uri override should be loaded
     */
    boolean onShouldOverrideUrlLoading(URI uri, List query);
}
