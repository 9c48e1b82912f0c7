package com.weltevio.bustracker.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

// reset bus stop button click listener
class ResetStopClickListener implements View.OnClickListener {
	/**
	 * Returns RESULT_OK with reset=true so the caller clears its chosen stop.
	 */
	final StopPickerActivity activity;
	
	ResetStopClickListener(StopPickerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("reset", true);
		
		// return the result to the caller
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
