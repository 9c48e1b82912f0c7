// Stand-in for the WSAd SDK's ProgressBarWebView (com.gartetec.ads.views): a web view with a progress bar
// along its top while a page loads; callback hears the same progress.
package com.gartetec.ads.views;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class ProgressBarWebView extends WebView {
    ProgressBar progressBar;
    ProgressCallback callback;

    public ProgressBarWebView(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0));
        final ProgressCallback progress = new ProgressBarListener(this);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress < 100) {
                    progress.onProgress(newProgress);
                } else {
                    progress.onCompleted();
                }
            }
        });
    }
}
