/*
 * Cancels the restore dialog when its cancel button is pressed, acting on the clicked dialog
 * interface.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class RestoreCancelListener implements DialogInterface.OnClickListener {
    final RestoreDialog dialog;

    RestoreCancelListener(RestoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
