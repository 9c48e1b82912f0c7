/*
 * Closes the owning CrazyVideoView without first checking its closed flag.
 */
package com.gartetec.ads.views;

class CrazyVideoEndRunnable implements Runnable {
    final CrazyVideoView owner;

    CrazyVideoEndRunnable(CrazyVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.close();
    }
}
