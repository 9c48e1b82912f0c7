/*
 * OK button listener for the Google Play failure dialog; it only dismisses the dialog and does
 * nothing else.
 */
package com.weltevio.bustracker.activities.actions;

import android.content.DialogInterface;

class GooglePlayFailDismissListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    GooglePlayFailDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
