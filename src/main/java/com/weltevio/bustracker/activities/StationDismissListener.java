/*
 * Closes the station picker when its submit button is pressed; the stored fragment is never read.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

class StationDismissListener implements DialogInterface.OnClickListener {
    final StationPickerDialogFragment fragment;

    StationDismissListener(StationPickerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
