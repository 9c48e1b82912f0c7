/*
 * List adapter for the stop picker that reads its rows from the activity's shownStops. Each row
 * shows the stop name, plus the address from the stop's code field when it is set. A remove button
 * appears only when the shown list is the full stop list.
 */
package com.weltevio.bustracker.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.model2.StopLocation;

class StopPickerAdapter extends BaseAdapter {
	final StopPickerActivity activity;
	
	StopPickerAdapter(StopPickerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// A null shownStops gives zero rows.
		return activity.shownStops != null ? activity.shownStops.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the stop; rows read stops from shownStops directly.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// get bus stop list item view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		// inflate view
		if (view == null) {
			// A view is inflated only when there is none to recycle; a recycled row gets every
			// field set again below.
			LayoutInflater inflater = LayoutInflater.from(activity);
			view = inflater.inflate(LayoutResources.listitem_stoppicker, parent, false);
		}
		
		// fill list item content
		StopLocation stop = (StopLocation) activity.shownStops.get(position);
		
		// stop name
		TextView textView = (TextView) view.findViewById(IdResources.text_name);
		textView.setText(stop.name);
		
		// remove button
		ImageView imageView = (ImageView) view.findViewById(IdResources.image_head);
		ImageButton imageButton = (ImageButton) view.findViewById(IdResources.image_button);
		
		// data source: all stops
		if (activity.shownStops == activity.allStops) {
			// The check above compares identity, so this runs only when shownStops is the very
			// same list object as allStops. A new listener is set on each bind because a recycled
			// row may now hold a different position.
			imageButton.setOnClickListener(new RemoveStopClickListener(this, position));
			
			imageView.setVisibility(View.VISIBLE);
			imageButton.setVisibility(View.VISIBLE);
		}
		// any other data source
		else {
			imageView.setVisibility(View.INVISIBLE);
			imageButton.setVisibility(View.GONE);
		}
		
		// stop address
		TextView addressView = (TextView) view.findViewById(IdResources.text_address);
		
		if (stop.code != null) {
			addressView.setText(stop.code);
			addressView.setVisibility(View.VISIBLE);
		} else {
			addressView.setVisibility(View.GONE);
		}
		
		return view;
	}
}
