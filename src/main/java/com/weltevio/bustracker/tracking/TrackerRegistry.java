/*
 * Keeps one RouteTracker per route and hands out their ArrivalInfo entries for vehicles. A tracker
 * is created from the database route the first time a vehicle's routeKey is seen. All trackers
 * share one Handler and one AppPreferences, and they are started, stopped or dropped together.
 */
package com.weltevio.bustracker.tracking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TrackerRegistry {
	private HashMap trackers;
	private Handler handler;
	private AppPreferences preferences;

	public TrackerRegistry(Context context) {
		this.preferences = new AppPreferences(context);
		this.trackers = new HashMap();
		// Binds to the Looper of the constructing thread, so observer callbacks run on that
		// thread; that thread must have a Looper.
		this.handler = new Handler();
	}

	public RouteTracker getTracker(int routeId) {
		return (RouteTracker) trackers.get(routeId);
	}

	/**
	 * Looks up by the given id, but stores a new tracker under the routeKey of the queried route.
	 */
	private RouteTracker getOrCreateTracker(SQLiteDatabase db, int routeId) {
		RouteTracker tracker = (RouteTracker) trackers.get(routeId);
		if (tracker == null) {
			BusDatabase database = BusDatabase.getInstance();
			Trip route = database.queryRoute(db, routeId);
			tracker = new RouteTracker(preferences, handler, route);
			trackers.put(route.routeKey, tracker);
		}
		return tracker;
	}

	public synchronized ArrivalInfo attachBus(SQLiteDatabase db, Vehicle busInfo) {
		RouteTracker tracker = getOrCreateTracker(db, busInfo.routeKey);
		return tracker.obtainBus(busInfo);
	}

	/**
	 * Results keep the input order; vehicles that share a route and a stopId get the same
	 * ArrivalInfo.
	 */
	public synchronized List attachAll(SQLiteDatabase db, List buses) {
		List result = new ArrayList();
		for (Iterator iter = buses.iterator(); iter.hasNext();) {
			Vehicle busInfo = (Vehicle) iter.next();
			result.add(this.attachBus(db, busInfo));
		}
		return result;
	}

	public synchronized void startAll() {
		for (Iterator iter = trackers.values().iterator(); iter.hasNext();) {
			RouteTracker tracker = (RouteTracker) iter.next();
			tracker.start();
		}
	}

	public synchronized void stopAll() {
		for (Iterator iter = trackers.values().iterator(); iter.hasNext();) {
			RouteTracker tracker = (RouteTracker) iter.next();
			tracker.stop();
		}
	}

	/**
	 * Trackers are not stopped here; call stopAll first so that their timers do not keep posting.
	 */
	public synchronized void clearAll() {
		for (Iterator iter = trackers.values().iterator(); iter.hasNext();) {
			RouteTracker tracker = (RouteTracker) iter.next();
			tracker.deleteObservers();
		}
		trackers.clear();
	}
}
