/*
 * Binds the activity's routes to list rows that show the route name, the city (in Chinese only), a
 * description and a favorite checkbox, and turns checkbox changes into favorite edits. Checking
 * adds the route and shows a toast. Unchecking removes nothing here; it stores the box and route
 * on the activity and opens a confirm dialog. Each checkbox tag holds its row position, so the one
 * shared listener can find the route.
 */
package com.weltevio.bustracker.activities;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.CityNames;
import com.weltevio.bustracker.dialog.ConfirmDialog;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.util.AppUtils;

/***
 * Render route items in listview, and process favorite switch event.
 *
 */
class RouteListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	final SearchActivity activity;
	
	RouteListAdapter(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return activity.routes.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position itself, not the Trip at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			view = activity.getLayoutInflater().inflate(LayoutResources.listitem_route, null);
			CheckBox favoriteView = (CheckBox) view.findViewById(IdResources.checkbox_favorite);
			favoriteView.setOnCheckedChangeListener(this);
		}
		
		if (position < activity.routes.size()) {
			Trip item = activity.routes.get(position);
			
			// Decide background color.
			ViewGroup contentPanelView = (ViewGroup) view.findViewById(IdResources.linear_layout);
			contentPanelView.setBackgroundColor(activity.themeColor);
			
			// Show stop code.
			TextView nameView = (TextView) view.findViewById(IdResources.text_name);
			nameView.setText(item.routeName);
		
			// Show city name if in Chinese.
			if (AppConfig.isChinese()) {
				TextView cityView = (TextView) view.findViewById(IdResources.text_city);
				cityView.setText(CityNames.getCityName(item.provider));
			}
			
			TextView departureView = (TextView) view.findViewById(IdResources.text_description);
			departureView.setText(item.description);			
		
			CheckBox favoriteView = (CheckBox) view.findViewById(IdResources.checkbox_favorite);
			// Tag -1 makes the listener ignore the change fired by setChecked while a recycled row
			// is rebound; the real position is set only afterward.
			favoriteView.setTag(-1);
			favoriteView.setChecked(activity.favoritesStore.containsRoute(item.routeKey));
			favoriteView.setTag(position);
		}

		return view;
	}
	
	// Process favorite item checkbox click event.
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Positions outside routes, including the -1 set during binding, are ignored.
		int position = (Integer) buttonView.getTag();
		if (position >= 0 && position < activity.routes.size()) {
			Trip route = activity.routes.get(position);
			
			if (isChecked) {
				// A non-null pendingCheckBox means an uncheck is awaiting confirmation, and in
				// that case no route is added and no toast is shown.
				if (activity.pendingCheckBox == null) {
					activity.favoritesStore.addRoute(route.routeKey, route.provider, route.routeId, route.routeName, route.description);
					AppUtils.showToast(activity, StringResources.search_toast_favorites_added);
				}
				
				// The identity check updates visibility only when the list shown is the favorites
				// list itself.
				if (activity.routes == activity.favoritesStore.getRoutes()) {
					activity.updateListVisibility();
				}
			} else {
				// No removal happens in this method; the box and route stay on the activity while
				// the confirm dialog is shown.
				activity.pendingCheckBox = buttonView;
				activity.pendingRoute = route;
				FragmentManager fm = activity.getSupportFragmentManager();
				ConfirmDialog confirm = ConfirmDialog.newInstance(
						StringResources.search_dialog_remove_favorite_title, 
						StringResources.search_dialog_remove_favorite_message);
				confirm.show(fm, "fragment_dialog_remove_route");
			}
		}
	}
}
