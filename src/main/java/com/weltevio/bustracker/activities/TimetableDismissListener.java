/*
 * Cancels the timetable fragment's download when its dialog goes away. cancel(true) also
 * interrupts the background thread, and a null loadTask is skipped.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

class TimetableDismissListener implements DialogInterface.OnDismissListener {
    final TimetableDialogFragment fragment;

    TimetableDismissListener(TimetableDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
    }
}
