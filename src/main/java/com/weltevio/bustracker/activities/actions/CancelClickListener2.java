package com.weltevio.bustracker.activities.actions;

import android.content.DialogInterface;

/**
 * Cancels the dialog when the negative button is tapped.
 */
class CancelClickListener2 implements DialogInterface.OnClickListener {
    final ActionDialogFragment fragment;

    CancelClickListener2(final ActionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
