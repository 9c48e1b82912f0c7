/*
 * Clears the selection overlay when the user taps the map. The selected marker is removed from the
 * map and the field is set to null, so a second tap finds nothing to remove and does nothing.
 */
package com.weltevio.bustracker.activities;

import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements com.google.android.gms.maps.GoogleMap.OnMapClickListener {
    final BikeActivity activity;

    MapClickListener(BikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng point) {
        if (activity.selectedMarker != null) {
            activity.selectedMarker.remove();
            activity.selectedMarker = null;
            // setSelectedStation hid the station's own marker under the overlay; show it again.
            if (activity.selectedStop != null && activity.selectedStop.marker != null) activity.selectedStop.marker.setVisible(true);
        }
    }
}
