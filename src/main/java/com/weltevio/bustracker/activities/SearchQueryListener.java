/*
 * Drives route filtering from the search action view: each non-blank text change stores the
 * trimmed text, filters the routes and shows the text as the subtitle, while a submit only
 * collapses the view.
 */
package com.weltevio.bustracker.activities;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	final SearchActivity activity;
	final SearchView searchView;
	final MenuItem menuItem;
	
	SearchQueryListener(SearchActivity activity, SearchView searchView, MenuItem menuItem) {
		this.activity = activity;
		this.searchView = searchView;
		this.menuItem = menuItem;
	}

	// Query follows input change.
	@Override
	public boolean onQueryTextChange(String newText) {
		String text = searchView.getQuery().toString().trim();
		// Blank or whitespace-only text is skipped, so clearing the box keeps the last filter and
		// subtitle.
		if (!text.equals("")) {
			activity.inputText = text;
			activity.filterRoutes(text, 2);
			activity.setActionBarSubtitle(activity.inputText);
		}
		return true;
	}

	// When submits query.
	@Override
	public boolean onQueryTextSubmit(String query) {
		MenuItemCompat.collapseActionView(menuItem);
		return true;
	}
}
