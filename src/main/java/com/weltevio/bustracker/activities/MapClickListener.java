package com.weltevio.bustracker.activities;

import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements com.google.android.gms.maps.l {
    final BikeActivity activity;

    MapClickListener(BikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(LatLng point) {
        // Both fields may be null when the map is clicked, so each is checked.
        if (activity.layoutHolder != null && activity.layoutHolder.slidingUpPanel != null) {
            activity.layoutHolder.slidingUpPanel.a(true);
        }
        if (activity.selectionOverlay != null) {
            activity.selectionOverlay.a();
            // Cleared so that a second map click does not touch the removed overlay.
            activity.selectionOverlay = null;
        }
    }
}
