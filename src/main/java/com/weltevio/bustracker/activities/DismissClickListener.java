/*
 * Closes the route choice dialog when its cancel button is pressed; no route is launched.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final RouteClickListener routeClickListener;

    DismissClickListener(RouteClickListener routeClickListener) {
        super();
        this.routeClickListener = routeClickListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
