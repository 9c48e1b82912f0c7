/*
 * Adapter and click handler for the tracker list, backed by the ready-made TrackerView items in
 * the activity's trackers list. A click opens the action dialog for the tracker that view holds.
 */
package com.weltevio.bustracker.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.weltevio.bustracker.widgets.TrackerView;

class TrackerListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	final TrackerActivity activity;
	
	TrackerListAdapter(TrackerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return activity.trackers.size();
	}
	
	@Override
	public Object getItem(int index) {
		// Returns the index, not the view.
		return index;
	}
	
	@Override
	public long getItemId(int index) {
		return index;
	}
	
	// get tracker list item view from the list
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// serve the ready TrackerView instance
		return (View) activity.trackers.get(index);
	}
	
	// show the action dialog for the clicked tracker
	@Override
	public void onItemClick(AdapterView parent, View v, int index, long id) {
		// The view at the clicked index supplies the tracker passed to the dialog.
		TrackerView view = (TrackerView) activity.trackers.get(index);
		TrackerActionDialogFragment dialog = TrackerActionDialogFragment.newInstance(view.getTracker());
		dialog.show(activity.getSupportFragmentManager(), "action_dialog_fragment");
	}
}
