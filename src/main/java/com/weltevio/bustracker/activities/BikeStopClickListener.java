/*
 * Handles a tap on a bike station list row in three steps: it animates the map camera to the
 * station's coordinates at zoom 16, marks that station as selected, and redraws the list. The row
 * position indexes activity.stopList directly, so the adapter must show that list in the same
 * order.
 */
package com.weltevio.bustracker.activities;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.weltevio.bustracker.model2.StopInfo;

/**
 * Station click
 */
class BikeStopClickListener implements AdapterView.OnItemClickListener {
    final BikeActivity activity;

    BikeStopClickListener(BikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Move map view to selected station
        StopInfo item = activity.stopList.get(position);
        // Build camera position object
        double latitude = item.latitude;
        double longitude = item.longitude;
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(longitude, latitude)).zoom(16.0f).build();
        // Update map
        final com.google.android.gms.maps.GoogleMap map = activity.mapFragment.getMap();
        // getMap can return null before the map is ready; the camera move is then skipped, but the
        // selection update below still runs.
        if (map != null) {
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        // Update selected station value
        activity.setSelectedStation(item);
        // Redraws the rows after the selected station changed.
        activity.adapter.notifyDataSetChanged();
    }
}
