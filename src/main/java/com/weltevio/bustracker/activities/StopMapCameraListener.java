package com.weltevio.bustracker.activities;

import com.google.android.gms.maps.j;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.e;

import java.util.Collection;
import java.util.HashMap;

/**
 * Camera listener for the stop map. Stops are loaded only at zoom 16 and closer.
 */
class StopMapCameraListener implements j {
	final StopMapActivity activity;
	
	StopMapCameraListener(StopMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(CameraPosition cameraPosition) {
		LatLngBounds viewport = activity.mapFragment.b().f().a().e;
		float zoom = activity.mapFragment.b().b().b;
		
		// start map points loading task
		if (zoom >= 16) {
			new LoadStopsTask(activity, viewport).execute();
		}
		// clear all markers when zoomed out too far
		else if (activity.stopMarkers.size() > 0) {
			Collection<e> markers = activity.stopMarkers.values();
			
			for (e marker : markers) {
				marker.a();
			}
			
			// A new empty map replaces the old one, so the next load creates every marker again.
			activity.stopMarkers = new HashMap<>();
		}
	}
}
