/*
 * Negative-button handler for TrackerAddDialog that cancels the dialog interface passed to
 * onClick, not the stored fragment.
 */
package com.weltevio.bustracker.widgets;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final TrackerAddDialog dialog;

    CancelClickListener(TrackerAddDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
