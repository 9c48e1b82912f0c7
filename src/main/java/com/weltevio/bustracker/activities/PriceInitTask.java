/*
 * Ensures the fare database exists on a background thread, then on the UI thread either reveals
 * the content and sets up the route spinners, or schedules another attempt three seconds later.
 */
package com.weltevio.bustracker.activities;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

class PriceInitTask extends AsyncTask<Void, Integer, Void>  {
	final PriceActivity activity;

	PriceInitTask(PriceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		PriceActivity.updatePriceDatabase(activity);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// Nothing is touched once the activity is no longer resumed, so no retry is scheduled
		// either.
		if (activity.isActivityResumed()) {
			if (PriceActivity.hasPriceDatabase(activity)) {
				activity.contentLayout.setVisibility(View.VISIBLE);
				activity.loadingBar.setVisibility(View.GONE);
				activity.routeList = PriceActivity.loadRoutes(activity);

				activity.setupSpinners();
			} else {
				// Load again after 3 secs.
				Handler handler = new Handler();
				// The retry creates a new task, because an AsyncTask instance can be executed only
				// once.
				handler.postDelayed(new PriceInitRetry(this), 3000);
			}
		}
	}
}
