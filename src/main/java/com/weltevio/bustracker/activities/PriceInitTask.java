package com.weltevio.bustracker.activities;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

/**
 * Loads data in the background, then shows the fare list once it is loaded, or retries every 3
 * seconds.
 */
class PriceInitTask extends AsyncTask<Void, Integer, Void>  {
	final PriceActivity activity;

	PriceInitTask(PriceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		activity.loadData();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// Does nothing once the activity is no longer active, which also ends the retries.
		if (activity.isActive()) {
			if (activity.isLoaded()) {
				activity.contentView.setVisibility(View.VISIBLE);
				activity.progressView.setVisibility(View.GONE);
				activity.fareList = activity.getFareList();

				activity.showFareList();
			} else {
				// Load again after 3 secs.
				Handler handler = new Handler();
				handler.postDelayed(new PriceInitRetry(this), 3000);
			}
		}
	}
}
