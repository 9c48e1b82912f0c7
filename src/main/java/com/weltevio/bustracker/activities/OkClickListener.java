/*
 * Closes the directions error dialog when OK is pressed, with no other effect on the search or the
 * screen.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
    final DirectionsCallback callback;

    OkClickListener(DirectionsCallback callback) {
        super();
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
