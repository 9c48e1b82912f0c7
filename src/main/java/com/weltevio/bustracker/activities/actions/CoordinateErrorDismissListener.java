/*
 * OK button listener for the coordinate error dialog; it only dismisses the dialog and leaves the
 * screen as it was.
 */
package com.weltevio.bustracker.activities.actions;

import android.content.DialogInterface;

class CoordinateErrorDismissListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    CoordinateErrorDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
