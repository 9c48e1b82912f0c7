/*
 * Fills in a stop's address in the background. The reverse geocode runs off the UI thread and
 * writes its text into the stop's code field. The picker list is then redrawn on the UI thread,
 * where the adapter shows that text as the address line.
 */
package com.weltevio.bustracker.activities;

import android.os.AsyncTask;

import com.weltevio.bustracker.data.LocationProvider;
import com.weltevio.bustracker.model2.StopLocation;
import com.weltevio.bustracker.util.AppUtils;

// background task for loading stop address
class LoadAddressTask extends AsyncTask<Void, Void, Void> {
	private StopLocation stop;
	
	final StopPickerActivity activity;
	
	public LoadAddressTask(StopPickerActivity activity, StopLocation stop) {
		this.activity = activity;
		this.stop = stop;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return resolveAddress(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		refreshList(result);
	}
	
	protected Void resolveAddress(Void... params) {
		// load bus stop address in background
		try {
			double srcLon = stop.longitude;
			double srcLat = stop.latitude;
			String address = LocationProvider.reverseGeocode(activity, srcLon, srcLat);
			
			stop.code = address;
		} catch (Exception e) {
			AppUtils.logDebug(e.toString());
		}
		
		return null;
	}
	
	protected void refreshList(Void result) {
		try {
			// update the list view
			activity.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			AppUtils.logDebug(e.toString());
		}
	}
}
