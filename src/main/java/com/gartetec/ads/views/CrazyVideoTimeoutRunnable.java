/*
 * Closes the CrazyVideoView when its timer fires.
 */
package com.gartetec.ads.views;

class CrazyVideoTimeoutRunnable implements Runnable {
    final CrazyVideoView owner;

    CrazyVideoTimeoutRunnable(CrazyVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Views that are already closed are skipped, so close is not called a second time.
        if (!owner.closed) {
            owner.close();
        }
    }
}
