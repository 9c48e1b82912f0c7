/*
 * Closes the owning ExpandoView without first checking its closed flag.
 */
package com.gartetec.ads.views;

class ExpandoEndRunnable implements Runnable {
    final ExpandoView owner;

    ExpandoEndRunnable(ExpandoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.close();
    }
}
