package com.weltevio.bustracker.activities;

import com.weltevio.bustracker.model2.StopInfo;
import com.weltevio.bustracker.util.AppUtils;

class MarkerClickListener implements com.google.android.gms.maps.m {
    final BikeActivity activity;

    MarkerClickListener(BikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(com.google.android.gms.maps.model.e marker) {
        // Scroll to station for clicked marker
        int id = AppUtils.parseIntOrDefault(marker.d(), -1);
        StopInfo stopInfo = (StopInfo) activity.stationsById.get(id);
        if (stopInfo != null) {
            // Update selected item
            activity.setSelectedStation(stopInfo);
            activity.stationAdapter.notifyDataSetChanged();
            // Scroll list to the selected station
            activity.stationListView.post(new ScrollToStopRunnable(this, stopInfo));
        }
        // Returning false leaves the marker click unconsumed.
        return false;
    }
}
