package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

import com.weltevio.bustracker.model2.RouteSegment;

/***
 * The routine for selecting a path.
 *
 */
class RouteMapSelectListener implements DialogInterface.OnClickListener {
	final RouteMapActivity activity;
	
	RouteMapSelectListener(RouteMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.map.clear();
		
		// Clears the stop selection and switches to the picked segment's pathId, then reloads
		// the markers.
		activity.selectedStopSeq = -1;
		activity.currentSegment = null;
		
		activity.currentPathId = ((RouteSegment) activity.route.segments.get(which)).pathId;
		activity.selectedMarker = -1;
		
		new RouteMapLoadTask(activity).execute();
	}
}
