/*
 * Background task that reloads the stops of a tracked route and then repairs saved favorites that
 * point at stop ids the route no longer has. doInBackground fetches the route's segments from the
 * remote API when AppConfig.isTaiwan() is true, otherwise from the local database, and indexes the
 * stops by id. onPostExecute then walks the favorites store, remaps each missing stop id to a
 * same-named stop in the same direction, marks unmatched entries invalid, saves the store, and
 * restarts the tracker when any id was remapped.
 */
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
	private RouteTracker tracker;
	private Trip route;
	private List<RouteSegment> routes;

	/**
	 * Stops on the loaded route keyed by stop id; a favorite whose id is absent here is treated as
	 * gone from the route.
	 */
	private HashMap<Integer, Vehicle> stopsById;
	
	public FavoritesLoadTask(FavoritesActivity activity, RouteTracker tracker)
	{
		this.activity = activity;
		this.tracker = tracker;
		this.route = tracker.getRoute();
		this.stopsById = new HashMap<Integer, Vehicle>();
	}

    protected Void doInBackground(Void... params)
    {
    	BusDatabase db = BusDatabase.getInstance();
    	// The connection is closed in the finally block whichever loading path runs.
    	SQLiteDatabase rdb = db.openWritableDatabase(activity);
    	
    	routes = null;
		try {
			// If loading throws, routes stays null and stopsById stays empty.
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
					// A stop id that appears in several segments keeps the stop from the last
					// segment.
					stopsById.put(stop.stopId, stop);
				}
			}
		}
    	
    	return null;
    }
    
    private List<RouteSegment> loadRoutesFromDatabase(BusDatabase db, SQLiteDatabase rdb)
    {
		for (int segmentIndex = 0; segmentIndex < route.segments.size(); segmentIndex++)
		{
			RouteSegment segment = route.segments.get(segmentIndex);
			// Fills each segment of the tracked route in place, so the returned list is the
			// route's own segment list.
			segment.stops = db.queryStopsOnPath(rdb, route.routeKey, segment.pathId);
		}
		return route.segments;
    }
    
    private List<RouteSegment> loadRoutesFromApi(SQLiteDatabase rdb)
    {
    	BusApiClient apiClient = new BusApiClient();
		List<RouteSegment> segments = null;
		try
		{
			// A failure in the API call makes this return null instead of throwing.
			segments = apiClient.fetchRoute(route.routeKey).segments;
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
				for (StopEntry entry : group.stops)
				{
					// Find stops with same route group
					if (entry.routeKey == route.routeKey)
					{
						// Stop no longer exists on the route
						if (!stopsById.containsKey(entry.stopId))
						{
							// Find stop with same stop name
							boolean foundStop = false;
							for (RouteSegment segment : routes)
							{
								if (segment.pathId == entry.direction)
								{
									for (Vehicle stop : segment.stops)
									{
										if (stop.stopName.equals(entry.stopName))
										{
											stopMapping.put(entry.stopId, stop.stopId);
											entry.stopId = stop.stopId;
											foundStop = true;
											break;
										}
									}
									// Only the first segment whose pathId matches the favorite's
									// direction is searched, even when no name matched in it.
									break;
								}
							}
							// An entry already marked invalid is not reported again, since valid
							// was saved as false on an earlier run.
							if (!foundStop && entry.valid)
							{
								entry.valid = false;
								staleStops.add(entry.stopId);
							}
						}
					}
				}
			}
			for (int staleStop : staleStops)
			{
				tracker.refreshBus(staleStop);
			}
			// The tracker receives the old-to-new id map and is then stopped and started, so
			// tracking resumes with the remapped ids.
			if (stopMapping.size() > 0)
			{
				tracker.remapBusIds(stopMapping);
				tracker.stop();
				tracker.start();
			}
			// Saving writes back both the remapped stop ids and the invalid flags set on the
			// entries above.
			store.save();
			
			AppUtils.logDebug("" + route.routeName);
		} catch (Exception e)
		{
		}
	}
}
