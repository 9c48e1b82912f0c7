package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

import com.weltevio.place.search.PlaceSearch;

class DirectionsCancelListener implements DialogInterface.OnCancelListener {
    final DirectionsCallback callback;
    final PlaceSearch placeSearch;

    DirectionsCancelListener(DirectionsCallback directionscallback, PlaceSearch placesearch) {
        super();
        callback = directionscallback;
        placeSearch = placesearch;
    }

    /**
     * Cancelling the place dialog calls confirm() instead of selecting an item.
     */
    public void onCancel(DialogInterface dialog) {
        placeSearch.confirm();
    }
}
