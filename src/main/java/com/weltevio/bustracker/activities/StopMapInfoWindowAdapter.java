/*
 * Builds the body of a stop marker's info window from a small layout that shows the marker title.
 */
package com.weltevio.bustracker.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;

class StopMapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	final StopMapActivity activity;

	StopMapInfoWindowAdapter(StopMapActivity activity) {
		this.activity = activity;
	}
	
	// show custom info window
	@Override
	public View getInfoContents(Marker marker) {
		// A new view is inflated for each call, with no parent.
		View customView = LayoutInflater.from(activity).inflate(LayoutResources.view_infowindow, null);
		
		TextView textView = (TextView) customView.findViewById(IdResources.text_view);
		textView.setText(marker.getTitle());
		
		return customView;
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null keeps the default window frame, so the map asks getInfoContents for the
		// body.
		return null;
	}
}
