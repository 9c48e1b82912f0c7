/*
 * Starts a new directions search from the typed start and destination texts at the time held in
 * the activity's calendar. It replaces the activity's loader, so DirectionsCallback ignores
 * replies for earlier searches.
 */
package com.weltevio.bustracker.activities;

import android.location.Location;
import android.view.View;

import com.weltevio.route.model.NamedLocation;

class DirectionsSearchClickListener implements View.OnClickListener {

    final DirectionsActivity activity;

    DirectionsSearchClickListener(DirectionsActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.hideKeyboard();

        NamedLocation source;
        NamedLocation dest;
        // Without a known device location, both coordinates stay 0.
        double longitude = 0;
        double latitude = 0;
        Location location = activity.locationProvider.getLocation();
        if (location!= null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }

        // Both ends carry the same device coordinates next to their own trimmed text.
        source = new NamedLocation(activity.sourceText.getText().trim(), latitude, longitude);
        dest = new NamedLocation(activity.destinationText.getText().trim(), latitude, longitude);

        activity.resultLayout.removeAllViews();
        // The new loader is assigned before load, so its callbacks pass the current-loader check.
        activity.directionsLoader = activity.newDirectionsLoader();
        activity.directionsLoader.load(source, dest, activity.calendar.getTime());
    }
}
