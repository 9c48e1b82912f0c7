/*
 * When the place pick list is cancelled without a choice, tells its PlaceSearch by calling
 * confirm, with no item selected.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

import com.weltevio.place.search.PlaceSearch;

class DirectionsCancelListener implements DialogInterface.OnCancelListener {
    final DirectionsCallback callback;
    final PlaceSearch placeSearch;

    DirectionsCancelListener(DirectionsCallback callback, PlaceSearch placeSearch) {
        super();
        this.callback = callback;
        this.placeSearch = placeSearch;
    }

    public void onCancel(DialogInterface dialog) {
        placeSearch.confirm();
    }
}
