/*
 * Makes the ExpandoView visible, reaching it through the ready callback that schedules this
 * runnable.
 */
package com.gartetec.ads.views;

import android.view.View;

class ExpandoShowRunnable implements Runnable {
    final ExpandoReadyCallback listener;

    ExpandoShowRunnable(ExpandoReadyCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.setVisibility(View.VISIBLE);
    }
}
