/*
 * Attaches and shows the ExpandoView's media controller on the first press anywhere on the view.
 */
package com.gartetec.ads.views;

import android.view.MotionEvent;
import android.view.View;

class ExpandoTouchListener implements View.OnTouchListener {
    final ExpandoView owner;

    ExpandoTouchListener(ExpandoView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // if not shown, show controller on tap anywhere
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // The controllerShown flag ensures the controller is attached and shown only once.
            if (!owner.controllerShown) {
                owner.videoView.setMediaController(owner.mediaController);
                owner.mediaController.show();
                owner.controllerShown = true;
            }
            // Consuming ACTION_DOWN keeps the rest of the gesture on this listener; every other
            // action returns false.
            return true;
        }
        return false;
    }
}
