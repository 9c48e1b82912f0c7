/*
 * Reacts to a map marker tap by reading the station id stored in the marker's snippet. It then
 * selects that station and scrolls the station list to its row.
 */
package com.weltevio.bustracker.activities;

import com.weltevio.bustracker.model2.StopInfo;
import com.weltevio.bustracker.util.AppUtils;

class MarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {
    final BikeActivity activity;

    MarkerClickListener(BikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        // Scroll to station for clicked marker
        int id = AppUtils.parseIntOrDefault(marker.getSnippet(), -1);
        // A snippet that does not parse as a number gives -1 as the id.
        StopInfo stopInfo = activity.stations.get(id);
        // A tap on a marker with no matching station changes nothing.
        if (stopInfo != null) {
            // Update selected item
            activity.setSelectedStation(stopInfo);
            activity.adapter.notifyDataSetChanged();
            // Scroll list to the selected station
            activity.listView.post(new ScrollToStopRunnable(this, stopInfo));
        }
        // Returning false keeps the map's default marker handling, so the map still centres on the
        // marker and shows its info window.
        return false;
    }
}
