/*
 * Tells the host activity, when it implements ConfirmListener, that the question was declined,
 * then closes the dialog.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog dialog;

    NegativeClickListener(ConfirmDialog confirm) {
        dialog = confirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this.dialog is the fragment, used for its activity; the bare dialog below is the clicked
        // DialogInterface.
        FragmentActivity activity = this.dialog.getActivity();
        if (activity instanceof ConfirmListener) {
            ((ConfirmListener) activity).onCancel();
        }
        dialog.dismiss();
    }
}
