package com.weltevio.bustracker.activities;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.weltevio.bustracker.StyleIds;

/**
 * Shows the marker text in a TextView styled with Marker_Snippet.
 */
class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	final RouteMapActivity activity;
	
	MarkerInfoWindowAdapter(RouteMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public View b(Marker marker) {
		TextView view = new TextView(activity);
		view.setTextAppearance(activity, StyleIds.Marker_Snippet);
		view.setText(marker.d());

		return view;
	}

	@Override
	public View a(Marker marker) {
		return null;
	}
	
}
