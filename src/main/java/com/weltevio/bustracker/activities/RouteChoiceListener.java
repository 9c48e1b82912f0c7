/*
 * Launches the route the user tapped in the route choice dialog, then closes the dialog.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

import com.weltevio.bustracker.model2.Trip;

import java.util.List;

class RouteChoiceListener implements DialogInterface.OnClickListener {
    final RouteClickListener routeClickListener;
    final List routes;

    RouteChoiceListener(RouteClickListener routeClickListener, List routes) {
        super();
        this.routeClickListener = routeClickListener;
        this.routes = routes;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes routes in the same order as the dialog labels, because RouteClickListener
        // built the labels from this same list.
        routeClickListener.launchRoute((Trip) routes.get(which));
        dialog.dismiss();
    }
}
