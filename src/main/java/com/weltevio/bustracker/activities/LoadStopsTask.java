/*
 * Loads bus stops inside the visible map area and keeps the map markers in step with them. The
 * database query runs in the background and fills stops. On the UI thread each stop is matched by
 * key against the activity's marker map; existing markers are reused, new ones are created, and
 * markers no longer in the area are removed.
 */
package com.weltevio.bustracker.activities;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.model2.StopLocation;
import com.weltevio.bustracker.util.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

class LoadStopsTask extends AsyncTask<Void, Void, Void> {
	private LatLngBounds bounds;
	private List stops;
	
	final StopMapActivity activity;
	
	public LoadStopsTask(StopMapActivity activity, LatLngBounds bounds) {
		this.activity = activity;
		this.bounds = bounds;
		
		this.stops = new ArrayList<StopLocation>();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return loadStops(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// show bus stop points on map
		showStops(result);
	}
	
	protected Void loadStops(Void... params) {
		// get viewport boundaries
		double left = bounds.southwest.longitude - 0.001d;
		// Each side is pushed out by 0.001 degrees, so the box is a little larger than the
		// viewport; e.g. southwest longitude 121.500 gives a left bound of 121.499.
		double bottom = bounds.southwest.latitude - 0.001d;
		double right = bounds.northeast.longitude + 0.001d;
		double top = bounds.northeast.latitude + 0.001d;
		
		// get stops inside boundaries
		BusDatabase database = BusDatabase.getInstance();
		SQLiteDatabase db = database.openWritableDatabase(activity);
		
		try {
			stops = database.queryStopNamesInBox(db, left, bottom, right, top);
		} catch (Exception e) {
			AppUtils.logDebug(e.toString());
		} finally {
			// The database is closed whether or not the query throws; if it throws, stops stays
			// the empty list from the constructor.
			db.close();
		}
		
		return null;
	}
	
	protected void showStops(Void result) {
		// add markers to map
		HashMap<String, Marker> newMarkers = new HashMap<>();
		
		// Example: with old markers {A, B} and stops {B, C}, B is moved over, C is added, and A
		// stays in the old map to be removed below.
		for (StopLocation stop : (List<StopLocation>)stops) {
			String key = stop.getKey();
			Marker marker;
			
			// marker is already present
			if (activity.stopMarkers.containsKey(key)) {
				marker = (Marker) activity.stopMarkers.get(key);
				
				// remove from the list of old markers
				activity.stopMarkers.remove(key);
			}
			// create marker
			else {
				marker = activity.mapFragment.getMap().addMarker(new MarkerOptions()
						.position(new LatLng(stop.latitude, stop.longitude))
						.title(stop.name));
			}
			
			newMarkers.put(key, marker);
		}
		
		// detach any old markers that were left out
		Collection<Marker> markers = activity.stopMarkers.values();
		
		for (Marker marker : markers) {
			marker.remove();
		}
		
		// update stop markers
		activity.stopMarkers = newMarkers;
	}
}
