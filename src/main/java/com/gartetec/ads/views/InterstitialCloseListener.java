/*
 * Closes the owning InterstitialVideoView on every click of the view this listener is attached to.
 */
package com.gartetec.ads.views;

import android.view.View;

class InterstitialCloseListener implements View.OnClickListener {
    final InterstitialVideoView owner;

    InterstitialCloseListener(InterstitialVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.close();
    }
}
