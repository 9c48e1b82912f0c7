/*
 * Observer on a RouteTracker that, when the tracker reports RouteEvent.CHANGED, starts a
 * FavoritesLoadTask to reload that route's stops and fix favorites; other events are ignored.
 */
package com.weltevio.bustracker.activities;

import com.weltevio.bustracker.tracking.RouteEvent;
import com.weltevio.bustracker.tracking.RouteTracker;

import java.util.Observable;
import java.util.Observer;

class FavoritesUpdateObserver implements Observer
{
	final FavoritesActivity activity;
	
	FavoritesUpdateObserver(FavoritesActivity activity)
	{
		this.activity = activity;
	}
	
	public void update(Observable obs, Object arg)
	{
		RouteEvent event = (RouteEvent)arg;
		if (event == RouteEvent.CHANGED)
		{
			FavoritesLoadTask loadTask = new FavoritesLoadTask(activity, (RouteTracker)obs);
			loadTask.execute();
		}
	}
}
