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
        StopInfo item = (StopInfo) activity.stations.get(position);
        // Build camera position object
        double latitude = item.latitude;
        double longitude = item.longitude;
        // Zoom level 16, centred on the picked station.
        CameraPosition cameraPosition = new com.google.android.gms.maps.model.c_2().a(new LatLng(longitude, latitude)).a(16.0f).a();
        // Update map
        final com.google.android.gms.maps.c_2 map = activity.mapFragment.b();
        // The map can be null, for example before it is ready. The selection below is still
        // updated.
        if (map != null) {
            map.b(com.google.android.gms.maps.b.a(cameraPosition));
        }
        // Update selected station value
        activity.setSelectedStation(item);
        // Refreshes the rows so they reflect the new selection.
        activity.stationAdapter.notifyDataSetChanged();
    }
}
