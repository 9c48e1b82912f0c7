/*
 * Deletes the stop at one list position from the history and the shown list, then redraws the
 * list.
 */
package com.weltevio.bustracker.activities;

import android.view.View;

import com.weltevio.bustracker.model2.StopLocation;

// remove stop button click listener
class RemoveStopClickListener implements View.OnClickListener {
	final StopPickerAdapter adapter;
	final int position;

	RemoveStopClickListener(StopPickerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	// remove the stop from the stored list
	@Override
	public void onClick(View view) {
		// Position indexes allStops and shownStops alike because the adapter sets this listener
		// only when both are the same list.
		String name = ((StopLocation) adapter.activity.allStops.get(position)).name;
		
		adapter.activity.stopHistory.removeStop(name);
		adapter.activity.shownStops.remove(position);
		adapter.activity.adapter.notifyDataSetChanged();
	}
}
