/*
 * Supplies map marker info windows whose body is a new TextView, styled with the marker snippet
 * style, that shows the marker's snippet text.
 */
package com.weltevio.bustracker.activities;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.weltevio.bustracker.StyleResources;

class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	final RouteMapActivity activity;
	
	MarkerInfoWindowAdapter(RouteMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		TextView view = new TextView(activity);
		view.setTextAppearance(activity, StyleResources.Marker_Snippet);
		view.setText(marker.getSnippet());

		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map keep its default window frame and ask getInfoContents for
		// the body.
		return null;
	}
	
}
