package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final RouteClickListener routeClickListener;

    DismissClickListener(RouteClickListener routeClickListener1) {
        super();
        routeClickListener = routeClickListener1;
    }

    /**
     * The Cancel button only dismisses the dialog.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
