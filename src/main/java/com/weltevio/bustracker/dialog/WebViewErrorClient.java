/*
 * Replaces a failed page in the dialog's WebView with the bundled error page.
 */
package com.weltevio.bustracker.dialog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewErrorClient extends WebViewClient {
    final WebViewDialog dialog;
    final WebView webView;

    WebViewErrorClient(WebViewDialog webviewdialog, WebView webview) {
        super();
        dialog = webviewdialog;
        webView = webview;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Stopping and clearing are each wrapped on their own, so an exception from either still
        // lets the error page load.
        try
        {
            webView.stopLoading();
        }
        catch (Exception exception) { }
        try
        {
            webView.clearView();
        }
        catch (Exception exception1) { }
        // Loads into the stored WebView, the one this client was created for.
        webView.loadUrl("file:///android_asset/error.html");
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
