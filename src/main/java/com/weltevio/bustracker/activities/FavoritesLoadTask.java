package com.weltevio.bustracker.activities;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.weltevio.bustracker.data.BusApiClient;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.FavoriteGroup;
import com.weltevio.bustracker.data.FavoriteStore;
import com.weltevio.bustracker.data.StopEntry;
import com.weltevio.bustracker.model2.RouteSegment;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.tracking.RouteTracker;
import com.weltevio.bustracker.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class FavoritesLoadTask extends AsyncTask<Void, Void, Void>
{
	final FavoritesActivity activity;
	private RouteTracker favorite;
	private Trip routeGroup;
	private List<RouteSegment> routes;

	private HashMap<Integer, Vehicle> stopsById;
	
	public FavoritesLoadTask(FavoritesActivity activity, RouteTracker favorite)
	{
		this.activity = activity;
		this.favorite = favorite;
		this.routeGroup = favorite.getRoute();
		this.stopsById = new HashMap<Integer, Vehicle>();
	}

    protected Void doInBackground(Void... params)
    {
    	BusDatabase db = BusDatabase.getInstance();
    	SQLiteDatabase rdb = db.openWritableDatabase(activity);
    	
    	routes = null;
		try {
			if (AppConfig.isTaiwan())
				routes = loadRoutesFromApi(rdb);
			else
				routes = loadRoutesFromDatabase(db, rdb);
		} catch (Exception e) {
		} finally {
			rdb.close();
		}
		
		// Get all stops for the group
		if (routes != null)
		{
			for (RouteSegment segment : routes)
			{
				for (Vehicle stop : segment.stops)
				{
					stopsById.put(stop.stopId, stop);
				}
			}
		}
    	
    	return null;
    }
    
    private List<RouteSegment> loadRoutesFromDatabase(BusDatabase db, SQLiteDatabase rdb)
    {
		for (int segmentIndex = 0; segmentIndex < routeGroup.segments.size(); segmentIndex++)
		{
			RouteSegment segment = routeGroup.segments.get(segmentIndex);
			segment.stops = db.queryStopsOnPath(rdb, routeGroup.routeKey, segment.pathId);
		}
		return routeGroup.segments;
    }
    
    private List<RouteSegment> loadRoutesFromApi(SQLiteDatabase rdb)
    {
    	BusApiClient apiClient = new BusApiClient();
		List<RouteSegment> segments = null;
		try
		{
			segments = apiClient.fetchRoute(routeGroup.routeKey).segments;
		} catch (Exception e) {
		}
		return segments;
    }
	
	protected void onPostExecute(Void result)
	{
		try
		{
			// Load route info and remap stops
			List<Integer> staleStops = new ArrayList<Integer>();
			HashMap<Integer, Integer> stopMapping = new HashMap<Integer, Integer>();
			FavoriteStore store = new FavoriteStore(activity);
			List<FavoriteGroup> groups = store.getGroups();
			for (FavoriteGroup group : groups)
			{
				for (StopEntry stopedit : group.stops)
				{
					// Find stops with same route group
					if (stopedit.routeKey == routeGroup.routeKey)
					{
						// Stop no longer exists on the route
						if (!stopsById.containsKey(stopedit.stopId))
						{
							// Find stop with same stop name
							boolean foundStop = false;
							for (RouteSegment segment : routes)
							{
								if (segment.pathId == stopedit.direction)
								{
									for (Vehicle stop : segment.stops)
									{
										if (stop.stopName.equals(stopedit.stopName))
										{
											stopMapping.put(stopedit.stopId, stop.stopId);
											stopedit.stopId = stop.stopId;
											foundStop = true;
											break;
										}
									}
									break;
								}
							}
							if (!foundStop && stopedit.valid)
							{
								stopedit.valid = false;
								staleStops.add(stopedit.stopId);
							}
						}
					}
				}
			}
			for (int staleStop : staleStops)
			{
				favorite.refreshBus(staleStop);
			}
			if (stopMapping.size() > 0)
			{
				favorite.remapBusIds(stopMapping);
				favorite.stop();
				favorite.start();
			}
			store.save();
			
			AppUtils.logDebug("" + routeGroup.routeName);
		} catch (Exception e)
		{
		}
	}
}
