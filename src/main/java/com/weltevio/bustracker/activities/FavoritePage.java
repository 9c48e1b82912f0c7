/*
 * Holds one favorites page: its title, favorite group, the stop list view shown for it and its
 * stops, tied to the owning favorites activity.
 */
package com.weltevio.bustracker.activities;

import java.util.List;

import com.weltevio.bustracker.data.FavoriteGroup;
import com.weltevio.bustracker.widgets.StopListView;

class FavoritePage
{
	final FavoritesActivity activity;
	
	public String title;
	public FavoriteGroup group;
	public StopListView pageView;
	public List stops;
	
	FavoritePage(FavoritesActivity activity)
	{
		this.activity = activity;
	}
}
