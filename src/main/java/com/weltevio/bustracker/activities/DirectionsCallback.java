package com.weltevio.bustracker.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.weltevio.bustracker.AppResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.place.search.PlaceSearch;
import com.weltevio.directions.DirectionsListener;
import com.weltevio.directions.DirectionsLoader;
import com.weltevio.maps.directions.model.Itinerary;

import java.util.Iterator;

/**
 * Apart from onLoadStarted and onLocationResolved, each callback ignores a loader that is no
 * longer activity.directionsLoader. This keeps a replaced search from overwriting the screen.
 */
class DirectionsCallback implements DirectionsListener {

    final DirectionsActivity activity;

    DirectionsCallback(DirectionsActivity directionsactivity) {
        super();
        activity = directionsactivity;
    }

    public void onLoadStarted(DirectionsLoader directionsloader) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    public void onSubRequestReady(DirectionsLoader directionsloader, PlaceSearch placesearch) {
        if (activity.directionsLoader != directionsloader) {
            return;
        }

        // Asks the user to pick one of the places for an ambiguous query. A failure to show the
        // dialog is only logged.
        try {
            new AlertDialog.Builder(activity)
                .setTitle(placesearch.getQuery())
                .setItems(
                    placesearch.getItemNames(),
                    new DirectionsOptionListener(this, placesearch)
                ).setOnCancelListener(
                    new DirectionsCancelListener(this, placesearch)
                ).show();
        } catch (Exception e1) {
            AppUtils.logDebug((new StringBuilder()).append(e1).toString());
        }
    }

    public void onLoadSucceeded(DirectionsLoader directionsloader) {
        if (activity.directionsLoader != directionsloader) {
            return;
        }

        try {
            activity.resultLayout.removeAllViews();

            // Counts only the routes that have steps. Routes with no steps get no section.
            int i = 0;
            Iterator iterator = directionsloader.routes.iterator();

            while (iterator.hasNext()) {
                Itinerary route = (Itinerary) iterator.next();
                if (route.legs.size() > 0) {
                    View view = activity.buildRouteView(route);
                    activity.resultLayout.addView(view);
                    if (i % 2 == 0) {
                        view.setBackgroundResource(AppResources.listitem_even_bg);
                    } else {
                        view.setBackgroundResource(AppResources.listitem_even_bg);
                    }
                    i++;
                }
            }

            // Keeps both inputs and the raw response in the "directions" preferences. apply()
            // writes them asynchronously.
            SharedPreferences preferences = activity.getSharedPreferences("directions", Context.MODE_PRIVATE);
            preferences.edit()
                .putBoolean("direction_created", true)
                .putString("direction_departure", activity.sourceText.getText())
                .putString("direction_destination", activity.destinationText.getText())
                .putString("direction_json", directionsloader.rawResponse)
                .apply();

            activity.emptyView.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
            activity.resultLayout.setVisibility(View.VISIBLE);
            activity.bottomImage.setVisibility(View.VISIBLE);
        } catch (Exception e1) {
        }
    }

    /**
     * Hides the progress bar whether or not this loader is still current.
     */
    public void onLocationResolved(DirectionsLoader directionsloader) {
        activity.progressBar.setVisibility(View.GONE);
    }

    public void onLoadFailed(DirectionsLoader directionsloader) {
        if (activity.directionsLoader != directionsloader) {
            return;
        }

        // Shows an error message mapped from the loader status, then returns the screen to its
        // empty state.
        try {
            Resources resources = activity.getResources();
            new AlertDialog.Builder(activity)
                .setTitle(resources.getString(StringResources.directions_dialog_title))
                .setMessage(activity.errorMessage(directionsloader.status))
                .setPositiveButton(resources.getString(StringResources.dialog_ok),
                    new OkClickListener(this)
                ).create().show();

            activity.emptyView.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
            activity.resultLayout.setVisibility(View.GONE);
            activity.bottomImage.setVisibility(View.GONE);
        } catch (Exception e1) {
        }
    }
}
