/*
 * Handles a tap in the place pick list: closes the dialog, then passes the tapped row to the
 * PlaceSearch.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

import com.weltevio.place.search.PlaceSearch;

class DirectionsOptionListener implements DialogInterface.OnClickListener {
    final DirectionsCallback callback;
    final PlaceSearch placeSearch;

    DirectionsOptionListener(DirectionsCallback callback, PlaceSearch placeSearch) {
        super();
        this.callback = callback;
        this.placeSearch = placeSearch;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is the row position in the array that getItemNames supplied to the dialog.
        placeSearch.selectItem(which);
    }
}
