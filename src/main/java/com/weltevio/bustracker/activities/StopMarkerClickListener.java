package com.weltevio.bustracker.activities;

import android.content.Intent;

import com.google.android.gms.maps.k;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.e;

/**
 * Opens PassbyActivity for a box around the clicked marker.
 */
class StopMarkerClickListener implements k {
	final StopMapActivity activity;
	
	StopMarkerClickListener(StopMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(e marker) {
		LatLng location = marker.b();
		
		// open the pass-by list for the area around the selected stop
		Intent intent = new Intent(activity, PassbyActivity.class);
		intent.putExtra("stopName", marker.c());
		// ±0.05 on each axis makes a box 0.1 wide. For example, 121.50 gives 121.45 to 121.55.
		intent.putExtra("minLon", location.b - 0.05);
		intent.putExtra("maxLon", location.b + 0.05);
		intent.putExtra("minLat", location.a - 0.05);
		intent.putExtra("maxLat", location.a + 0.05);
		
		activity.startActivity(intent);
	}
}
