package com.gartetec.ads.views;

import android.view.View;

class InterstitialHideRunnable implements Runnable {
    final InterstitialPreparedListener owner;

    InterstitialHideRunnable(InterstitialPreparedListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Clears the background drawable after preparation; INVISIBLE keeps the loading bar's
        // layout space, GONE drops the button's.
        owner.owner.backgroundView.setBackgroundDrawable(null);
        owner.owner.loadingBar.setVisibility(View.INVISIBLE);
        owner.owner.playButton.setVisibility(View.GONE);
    }
}
