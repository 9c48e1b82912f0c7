/*
 * Acts on the DialogInterface handed to onClick, so one instance serves the dialog it is attached
 * to; cancelling there closes the backup menu without running any action.
 */
package com.weltevio.bustracker.activities.actions;

import android.content.DialogInterface;

/**
 * Cancels the dialog when the negative button is tapped.
 */
class BackupMenuCancelListener implements DialogInterface.OnClickListener {
    final BackupMenuDialogFragment fragment;

    BackupMenuCancelListener(final BackupMenuDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
