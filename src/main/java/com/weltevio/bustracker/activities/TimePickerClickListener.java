/*
 * On click, opens a time picker fragment tagged "time_picker" and hands it the directions screen's
 * calendar and time button.
 */
package com.weltevio.bustracker.activities;

import android.view.View;

class TimePickerClickListener implements View.OnClickListener {

    final DirectionsActivity activity;

    TimePickerClickListener(DirectionsActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        TimePickerFragment.newInstance(
            activity.calendar,
            activity.timeButton
        ).show(
            activity.getSupportFragmentManager(),
            "time_picker"
        );
    }
}
