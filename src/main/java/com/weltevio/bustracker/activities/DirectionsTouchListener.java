/*
 * Hides the keyboard on any touch of the view it is attached to.
 */
package com.weltevio.bustracker.activities;

import android.view.MotionEvent;
import android.view.View;

class DirectionsTouchListener implements View.OnTouchListener {

    final DirectionsActivity activity;

    DirectionsTouchListener(DirectionsActivity activity) {
        super();
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        activity.hideKeyboard();
        // Returning false leaves the touch unconsumed, so the view still handles it as usual.
        return false;
    }
}
