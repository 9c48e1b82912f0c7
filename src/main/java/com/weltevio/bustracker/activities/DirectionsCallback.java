/*
 * Reacts to the stages of a directions search run by a DirectionsLoader and mirrors them on
 * DirectionsActivity. When loading starts the progress bar shows. An ambiguous place opens a pick
 * list. A success fills resultLayout with one view per itinerary and saves the search. A failure
 * shows an error dialog and the empty state. The activity's current loader is the shared state
 * that decides whether a callback still applies. Choices and cancels in the pick list go back to
 * the PlaceSearch through DirectionsOptionListener and DirectionsCancelListener.
 */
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

    DirectionsCallback(DirectionsActivity activity) {
        super();
        this.activity = activity;
    }

    public void onLoadStarted(DirectionsLoader loader) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    public void onSubRequestReady(DirectionsLoader loader, PlaceSearch placeSearch) {
        if (activity.directionsLoader != loader) {
            return;
        }

        try {
            // Lists the candidate names under the query as title. Tapping a row calls
            // PlaceSearch.selectItem with its index, and cancelling calls confirm.
            new AlertDialog.Builder(activity)
                .setTitle(placeSearch.getQuery())
                .setItems(
                    placeSearch.getItemNames(),
                    new DirectionsOptionListener(this, placeSearch)
                ).setOnCancelListener(
                    new DirectionsCancelListener(this, placeSearch)
                ).show();
        } catch (Exception e1) {
            // If the dialog cannot be shown, the error is only logged, and the PlaceSearch gets
            // neither a selection nor a confirm.
            AppUtils.logDebug(e1.toString());
        }
    }

    public void onLoadSucceeded(DirectionsLoader loader) {
        if (activity.directionsLoader != loader) {
            return;
        }

        try {
            // Clears the views of any earlier search before adding the new itineraries.
            activity.resultLayout.removeAllViews();

            // i counts only the rows actually added, so skipped itineraries do not affect which
            // background a later row gets.
            int i = 0;
            Iterator iterator = loader.routes.iterator();

            while (iterator.hasNext()) {
                Itinerary route = (Itinerary) iterator.next();
                // Itineraries with no legs get no view at all.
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

            // Saves the last successful search in the private "directions" preferences: the two
            // typed place texts and the raw response. direction_created marks that a saved search
            // exists.
            SharedPreferences preferences = activity.getSharedPreferences("directions", Context.MODE_PRIVATE);
            preferences.edit()
                .putBoolean("direction_created", true)
                .putString("direction_departure", activity.sourceText.getText())
                .putString("direction_destination", activity.destinationText.getText())
                .putString("direction_json", loader.rawResponse)
                .apply();

            // Shows the results and hides the empty state and the progress bar.
            activity.emptyView.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
            activity.resultLayout.setVisibility(View.VISIBLE);
            activity.bottomImage.setVisibility(View.VISIBLE);
        } catch (Exception e1) {
        }
    }

    public void onLocationResolved(DirectionsLoader loader) {
        activity.progressBar.setVisibility(View.GONE);
    }

    public void onLoadFailed(DirectionsLoader loader) {
        if (activity.directionsLoader != loader) {
            return;
        }

        try {
            Resources resources = activity.getResources();
            // The message text comes from activity.errorMessage for the loader's status. The OK
            // button only dismisses the dialog.
            new AlertDialog.Builder(activity)
                .setTitle(resources.getString(StringResources.directions_dialog_title))
                .setMessage(activity.errorMessage(loader.status))
                .setPositiveButton(resources.getString(StringResources.dialog_ok),
                    new OkClickListener(this)
                ).create().show();

            // Returns the screen to its empty state, with results, bottom image and progress
            // hidden.
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
            activity.resultLayout.setVisibility(View.GONE);
            activity.bottomImage.setVisibility(View.GONE);
        } catch (Exception e1) {
        }
    }
}
