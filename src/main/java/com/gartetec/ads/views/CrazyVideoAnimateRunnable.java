/*
 * Starts the owner's stored animation on the owner view, so the start can be posted for later.
 */
package com.gartetec.ads.views;

class CrazyVideoAnimateRunnable implements Runnable {
    final CrazyVideoView owner;

    CrazyVideoAnimateRunnable(CrazyVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.startAnimation(owner.animation);
    }
}
