/*
 * Starts the owner's stored animation on the ExpandoView, so the start can be posted for later.
 */
package com.gartetec.ads.views;

class ExpandoAnimateRunnable implements Runnable {
    final ExpandoView owner;

    ExpandoAnimateRunnable(ExpandoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.startAnimation(owner.animation);
    }
}
