package com.weltevio.bustracker.activities;

import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.model2.RouteSegment;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the route in the background and builds marker options for the selected path's stops. The
 * markers are added to the map on the UI thread.
 */
public class RouteMapLoadTask extends AsyncTask<Void, Integer, Void> {
	final RouteMapActivity activity;
	
	protected RouteMapLoadTask(RouteMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		// Hide path name.
		activity.stopSelectorView.setVisibility(View.GONE);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// The route source depends on the region configuration.
		if (AppConfig.isTaiwan()) {
			activity.loadRoute();
		} else {
			activity.loadRouteFromDatabase();
		}
		
		// Failures while building markers are swallowed. Options built so far are kept and still
		// added in onPostExecute.
		try {
			// Create markers.
			activity.markerOptions = new ArrayList<MarkerOptions>();
			
			for (int i = 0; i < activity.route.segments.size(); i++) {
				RouteSegment segment = (RouteSegment) activity.route.segments.get(i);
				
				// If currentPathId < 0, that is initial state, otherwise check currentPathId matches current or not.
				if (activity.currentPathId < 0) {
					// The first segment becomes the selected path, so later segments with another
					// pathId are skipped.
					activity.currentPathId = segment.pathId;
				} else if (segment.pathId != activity.currentPathId) {
					// Not the selected path.
					continue;
				}
				
				// If several segments share the selected pathId, the last one ends up as
				// currentSegment.
				activity.currentSegment = segment;
				
				IconGenerator generator = new IconGenerator(activity);
				
				// Create a marker for each stop, styling the selected one differently.
				for (int index = 0; index < segment.stops.size(); index++) {
					Vehicle vehicle = (Vehicle) segment.stops.get(index);
					
					if (activity.selectedStopSeq == vehicle.stopId) {
						activity.selectedLng = vehicle.lat;
						activity.selectedLat = vehicle.lng;
						activity.selectedMarker = index;
						
						generator.setStyle(IconGenerator.STYLE_PURPLE);
					} else {
						generator.setStyle(IconGenerator.STYLE_GREEN);
					}
					
					// The title holds the path name and stop name on two lines. The icon text is the stop
					// index and name, e.g. index 3 with name P gives "3 P".
					String title = String.format("%s\n%s", segment.name, vehicle.stopName);
					String text = Integer.toString(index) + " " + vehicle.stopName;
					
					BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(generator.makeIcon(text));
					
					MarkerOptions options = new MarkerOptions().icon(icon).snippet(title).
							position(new LatLng(vehicle.lng, vehicle.lat));
					activity.markerOptions.add(options);
				}
			}
		} catch (Exception e) {
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Errors here are only logged, so the activity keeps running.
		try {
			// Set path name.
			if (activity.currentSegment != null) {
				activity.stopSelectorView.setText(activity.currentSegment.name);
				activity.stopSelectorView.setVisibility(View.VISIBLE);
			}
			
			List<Marker> markers = new ArrayList<Marker>();
			
			for (MarkerOptions options: activity.markerOptions) {
				Marker marker = activity.map.addMarker(options);
				markers.add(marker);
			}
			
			// Move the camera to the selected stop, or fit the route once.
			if (activity.selectedStopSeq != -1 && activity.pathId == activity.currentPathId) {
				// Zooms to the selected stop only when it belongs to the path now shown. Otherwise
				// isFirstLoad is cleared so the route is fitted only once.
				CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(activity.selectedLat, activity.selectedLng))
					.zoom(18)
					.build();
				activity.map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			} else if(activity.isFirstLoad) {
				activity.isFirstLoad = false;
				activity.zoomToStops();
			}
			
			// Update the marker of the selected stop.
			if (activity.selectedMarker >= 0 && activity.selectedMarker < markers.size()) {
				// The bounds check is needed because selectedMarker may still be -1 or exceed the
				// number of markers added.
				markers.get(activity.selectedMarker).showInfoWindow();
			}
			
			// Runs even when marker building failed partway.
			activity.setActionBarTitle(activity.route.routeName);
		} catch (Exception e) {
			AppUtils.logDebug(e.toString());
		}
	}
}
