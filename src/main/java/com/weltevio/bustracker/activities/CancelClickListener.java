/*
 * Closes the tracker dialog by cancelling it when its negative button is pressed; the stored
 * fragment is never read.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

/**
 * Dialog cancel click
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final TrackerDialogFragment fragment;

    CancelClickListener(TrackerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
