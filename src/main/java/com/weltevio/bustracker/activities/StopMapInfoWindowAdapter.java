package com.weltevio.bustracker.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.i;
import com.google.android.gms.maps.model.e;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;

/**
 * Info window adapter for the stop map.
 */
class StopMapInfoWindowAdapter implements i {
	final StopMapActivity activity;

	StopMapInfoWindowAdapter(StopMapActivity activity) {
		this.activity = activity;
	}
	
	// show custom info window
	@Override
	public View b(e marker) {
		// A new view is inflated on every call. Nothing is cached between markers.
		View customView = LayoutInflater.from(activity).inflate(LayoutResources.view_infowindow, null);
		
		TextView textView = (TextView) customView.findViewById(IdResources.text_view);
		textView.setText(marker.c());
		
		return customView;
	}
	
	@Override
	public View a(e marker) {
		return null;
	}
}
