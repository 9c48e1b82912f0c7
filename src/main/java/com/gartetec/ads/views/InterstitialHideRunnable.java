/*
 * Runs after preparation to clear the placeholder background, hide the loading bar and remove the
 * play button.
 */
package com.gartetec.ads.views;

import android.view.View;

class InterstitialHideRunnable implements Runnable {
    final InterstitialPreparedListener listener;

    InterstitialHideRunnable(InterstitialPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.backgroundView.setBackgroundDrawable(null);
        // INVISIBLE keeps the loading bar's layout space, while GONE removes the play button from
        // the layout entirely.
        listener.owner.loadingBar.setVisibility(View.INVISIBLE);
        listener.owner.playButton.setVisibility(View.GONE);
    }
}
