/*
 * On click, opens a date picker fragment and hands it the directions screen's shared calendar and
 * its date button.
 */
package com.weltevio.bustracker.activities;

import android.view.View;

class DatePickerClickListener implements View.OnClickListener {
    final DirectionsActivity activity;

    DatePickerClickListener(DirectionsActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        // The "date_picker" tag names this fragment in the support fragment manager.
        DatePickerFragment.newInstance(
            activity.calendar,
            activity.dateButton
        ).show(
            activity.getSupportFragmentManager(),
            "date_picker"
        );
    }
}
