/*
 * Closes the ExpandoView when its timer fires.
 */
package com.gartetec.ads.views;

class ExpandoTimeoutRunnable implements Runnable {
    final ExpandoView owner;

    ExpandoTimeoutRunnable(ExpandoView owner) {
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
