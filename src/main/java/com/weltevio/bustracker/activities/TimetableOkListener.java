/*
 * Closes the timetable dialog when its submit button is pressed; the dismissal reaches the
 * fragment's onDismiss, which cancels any running load.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

class TimetableOkListener implements DialogInterface.OnClickListener {
    final TimetableDialogFragment fragment;

    TimetableOkListener(TimetableDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
