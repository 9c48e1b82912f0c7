/*
 * Holds one route tab's items, its title and the StopListView page that the pager adapter shows
 * for it.
 */
package com.weltevio.bustracker.activities;

import com.weltevio.bustracker.widgets.StopListView;

import java.util.List;

/***
 * The data class for route tabs.
 *
 */
class RouteTab {
	final RouteActivity activity;
	
	public List items;
	public String title;
	public StopListView view;
	
	RouteTab(RouteActivity activity) {
		this.activity = activity;
	}
}
