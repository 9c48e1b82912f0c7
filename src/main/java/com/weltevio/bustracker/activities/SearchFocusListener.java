/*
 * When the search box loses focus, this collapses the search action view and clears the query
 * without submitting it, so an abandoned search leaves no text behind in the box.
 */
package com.weltevio.bustracker.activities;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
	final SearchActivity activity;
	final SearchView searchView;
	final MenuItem menuItem;
	
	SearchFocusListener(SearchActivity activity, MenuItem menuItem, SearchView searchView) {
		this.activity = activity;
		this.menuItem = menuItem;
		this.searchView = searchView;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			MenuItemCompat.collapseActionView(menuItem);
			searchView.setQuery("", false);
		}
	}
}
