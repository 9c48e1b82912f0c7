package com.weltevio.bustracker.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter of PlacePickerActivity. The activity hands it no stops (onStopsReady only notifies
 * it), so the list stays empty.
 */
class StopAdapter extends BaseAdapter {
	final PlacePickerActivity activity;
	
	StopAdapter(PlacePickerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
