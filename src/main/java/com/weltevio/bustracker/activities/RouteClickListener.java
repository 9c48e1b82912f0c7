/*
 * Opens route details for a route row tapped on the directions screen, using the route code stored
 * in the view's tag. The code is looked up in the bus database. Several matches open a dialog with
 * one label per city. A single match opens RouteActivity at once, and no match does nothing.
 * RouteChoiceListener calls back into launchRoute with the chosen Trip.
 */
package com.weltevio.bustracker.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.weltevio.bustracker.AnimRes;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.CityNames;
import com.weltevio.bustracker.model2.Trip;

import java.util.List;

class RouteClickListener implements View.OnClickListener {

    final DirectionsActivity activity;

    RouteClickListener(DirectionsActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        BusDatabase databaseManager = BusDatabase.getInstance();
        // The database is closed in the finally block, including when the query or the dialog
        // throws.
        SQLiteDatabase db = databaseManager.openWritableDatabase(activity);

        try {
            // The tag must hold a String route code; any other type makes the cast throw, and the
            // database is still closed.
            String routeCode = (String) view.getTag();

            List routes = databaseManager.queryRoutesByName(db, routeCode);
            // Holds one label per match at the same index as routes, so the dialog's position maps
            // straight to a Trip.
            CharSequence choices[] = new CharSequence[routes.size()];

            for (int i = 0; i < routes.size(); ++i) {
                // Example label: "[city] 307", where the city comes from each route's provider.
                choices[i] = String.format("[%s] %s",
                    CityNames.getCityName(((Trip) routes.get(i)).provider),
                    routeCode
                );
            }

            // For example, if "307" matches routes in two cities, a two-item list opens. One match
            // launches directly, and zero matches leave the screen unchanged.
            if (routes.size() > 1) {
                new AlertDialog.Builder(activity)
                    .setTitle(routeCode)
                    .setItems(choices,
                        new RouteChoiceListener(this, routes)
                    )
                    .setNegativeButton(StringResources.dialog_cancel,
                        new DismissClickListener(this)
                    ).create().show();
            } else if (routes.size() == 1) {
                launchRoute((Trip) routes.get(0));
            }
        } finally {
            db.close();
        }
    }

    /**
     * Passes routeKey as "routeKey" and routeName as "routeName". The new screen slides in from
     * the bottom while this one holds.
     */
    final void launchRoute(Trip route) {
        Intent intent = new Intent(activity, RouteActivity.class);
        intent.putExtra("routeKey", route.routeKey);
        intent.putExtra("routeName", route.routeName);
        activity.startActivity(intent);
        activity.overridePendingTransition(
            AnimRes.slide_bottom_in,
            AnimRes.hold
        );
    }
}
