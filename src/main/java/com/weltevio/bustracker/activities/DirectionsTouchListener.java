package com.weltevio.bustracker.activities;

import android.view.MotionEvent;
import android.view.View;

class DirectionsTouchListener implements View.OnTouchListener {

    final DirectionsActivity activity;

    DirectionsTouchListener(DirectionsActivity directionsactivity) {
        super();
        activity = directionsactivity;
    }

    /**
     * Returning false lets the touch continue to the view's normal handling. This only hides the
     * keyboard.
     */
    public boolean onTouch(View view, MotionEvent motionevent) {
        activity.hideKeyboard();
        return false;
    }
}
