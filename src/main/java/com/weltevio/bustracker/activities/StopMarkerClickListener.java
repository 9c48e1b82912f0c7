package com.weltevio.bustracker.activities;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Opens PassbyActivity for a box around the clicked marker.
 */
class StopMarkerClickListener implements GoogleMap.OnInfoWindowClickListener {
	final StopMapActivity activity;
	
	StopMarkerClickListener(StopMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		LatLng location = marker.getPosition();
		
		// open the pass-by list for the area around the selected stop
		Intent intent = new Intent(activity, PassbyActivity.class);
		intent.putExtra("stopName", marker.getTitle());
		// ±0.005 on each axis makes a box 0.01 wide, as in ActionListActivity. For example, 121.500 gives 121.495 to 121.505.
		intent.putExtra("minLon", location.longitude - 0.005);
		intent.putExtra("maxLon", location.longitude + 0.005);
		intent.putExtra("minLat", location.latitude - 0.005);
		intent.putExtra("maxLat", location.latitude + 0.005);
		
		activity.startActivity(intent);
	}
}
