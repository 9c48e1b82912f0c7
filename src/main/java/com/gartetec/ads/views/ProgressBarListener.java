/*
 * Mirrors web view loading progress on the owner's progress bar. It then forwards each event to
 * the owner's optional callback.
 */
package com.gartetec.ads.views;

import android.view.View;

class ProgressBarListener implements ProgressCallback {
    final ProgressBarWebView owner;

    ProgressBarListener(ProgressBarWebView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int newProgress) {
        // Each update makes the bar visible again, so it reappears after an earlier completion has
        // hidden it.
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.progressBar.setProgress(newProgress);
        if (owner.callback != null) {
            owner.callback.onProgress(newProgress);
        }
    }

    @Override
    public void onCompleted() {
        // GONE removes the bar from the layout until the next progress update.
        owner.progressBar.setVisibility(View.GONE);
        if (owner.callback != null) {
            owner.callback.onCompleted();
        }
    }
}
