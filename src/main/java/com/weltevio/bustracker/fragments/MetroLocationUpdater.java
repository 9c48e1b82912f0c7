/*
 * Runs on the UI thread once the metro map has loaded. It highlights the map at the last known
 * location when one exists, then hides the progress bar.
 */
package com.weltevio.bustracker.fragments;

import android.location.Location;
import android.view.View;

class MetroLocationUpdater implements Runnable {
	final MetroRefreshTask task;

	MetroLocationUpdater(MetroRefreshTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.fragment.metroView != null) {
			Location location = task.fragment.locationProvider.getLocation();
			if (location != null) {
				task.fragment.metroView.highlightAt(location.getLongitude(),
						location.getLatitude());
			}
		}

		task.fragment.progressBar.setVisibility(View.GONE);
	}
}
