/*
 * Cancel button listener for the action menu; it cancels the dialog it is called with, so no
 * action runs.
 */
package com.weltevio.bustracker.activities.actions;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ActionListDialogFragment dialog;

    CancelClickListener(ActionListDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
