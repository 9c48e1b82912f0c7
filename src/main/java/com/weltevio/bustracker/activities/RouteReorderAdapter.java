/*
 * Lists the reorder dialog's routes, each row showing the provider's city name in brackets before
 * the route name, for example "[X] 5" for city X and route 5.
 */
package com.weltevio.bustracker.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.data.CityNames;
import com.weltevio.bustracker.model2.Trip;

/***
 * The adapter for reorder route list.
 *
 */
class RouteReorderAdapter extends ArrayAdapter {
	final RouteReorderDialog dialog;
	
	public RouteReorderAdapter(RouteReorderDialog dialog, Context context) {
		// Resource id 0 is passed and no backing array; getCount and getView read dialog.routes
		// instead, so moved items appear after notifyDataSetChanged.
		super(context, 0);
		this.dialog = dialog;
	}
	
	@Override
	public int getCount() {
		return dialog.routes.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			view = dialog.inflater.inflate(LayoutResources.listitem_reorder, null);
		}
		
		Trip item = (Trip) dialog.routes.get(position);
		
		TextView titleView = (TextView) view.findViewById(IdResources.text_title);
		
		titleView.setText(String.format("[%s] %s",
				CityNames.getCityName(item.provider), item.routeName));
		
		return view;
	}
}
