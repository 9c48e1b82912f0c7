/*
 * Toggles the owning CrazyVideoView's controls on each click of the view this listener is attached
 * to.
 */
package com.gartetec.ads.views;

import android.view.View;

class CrazyVideoControlListener implements View.OnClickListener {
    final CrazyVideoView owner;

    CrazyVideoControlListener(CrazyVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggleControls();
    }
}
