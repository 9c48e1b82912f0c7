/*
 * Reacts to each camera move on the stop map. At zoom 16 or closer it starts a new stop loading
 * task for the visible bounds. Farther out it removes every stop marker.
 */
package com.weltevio.bustracker.activities;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.Collection;
import java.util.HashMap;

class StopMapCameraListener implements GoogleMap.OnCameraChangeListener {
	final StopMapActivity activity;
	
	StopMapCameraListener(StopMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		LatLngBounds viewport = activity.mapFragment.getMap().getProjection().getVisibleRegion().latLngBounds;
		float zoom = activity.mapFragment.getMap().getCameraPosition().zoom;
		
		// start map points loading task
		if (zoom >= 16) {
			new LoadStopsTask(activity, viewport).execute();
		}
		// clear all markers when zoomed out too far
		else if (activity.stopMarkers.size() > 0) {
			Collection<Marker> markers = activity.stopMarkers.values();
			
			for (Marker marker : markers) {
				marker.remove();
			}
			
			// A new empty map, so the next load at zoom 16 or closer creates every marker again.
			activity.stopMarkers = new HashMap<>();
		}
	}
}
