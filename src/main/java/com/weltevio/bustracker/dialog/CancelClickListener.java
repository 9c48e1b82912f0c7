/*
 * Listener for the cancel button of AddFavoriteDialog; it cancels the dialog and stores nothing.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final AddFavoriteDialog fragment;

    CancelClickListener(AddFavoriteDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
