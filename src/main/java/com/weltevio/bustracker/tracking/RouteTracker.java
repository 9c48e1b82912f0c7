package com.weltevio.bustracker.tracking;

import android.os.Handler;
import android.util.SparseArray;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.ArrivalState;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Timer;

/**
 * Tracks arrival estimates for one Trip, holding one ArrivalInfo per stopId and notifying
 * observers through the handler.
 */
public class RouteTracker extends Observable {
	private Handler handler;
	private Timer tickTimer;

	Trip route;
	Timer updateTimer;
	long updateInterval;
	long failureInterval;
	long staleTimeout;
	long lastUpdate;

	/**
	 * busesById and buses hold the same ArrivalInfo objects: the list keeps insertion order, and
	 * the array is keyed by id and can be remapped.
	 */
	SparseArray /* int, ArrivalInfo */busesById;
	List /* ArrivalInfo */buses;

	String statusText;

	public RouteTracker(AppPreferences appPrefs, Handler handler,
			Trip route) {
		this.handler = handler;

		this.route = route;
		// The preferences are in seconds and are converted to ms, e.g. a frequency of 15 gives
		// 15000.
		this.updateInterval = appPrefs.getFrequency() * 1000;
		this.failureInterval = appPrefs.getRetry() * 1000;
		// A data age above this 120 s limit makes an update count as stale.
		this.staleTimeout = 120000L;
		this.lastUpdate = System.currentTimeMillis();

		this.buses = new ArrayList();
		this.busesById = new SparseArray();
	}

	public synchronized ArrivalInfo obtainBus(Vehicle vehicle) {
		// Repeated calls with the same stopId return the same ArrivalInfo.
		ArrivalInfo arrival = (ArrivalInfo) this.busesById.get(vehicle.stopId);
		if (arrival == null) {
			arrival = new ArrivalInfo(this, route, vehicle, AppConfig.isChinese());
			this.buses.add(arrival);
			this.busesById.put(vehicle.stopId, arrival);
		}
		return arrival;
	}

	public synchronized void start() {
		// A route without a positive routeId is never started.
		if (updateTimer == null && route != null && route.routeId > 0) {
			this.lastUpdate = System.currentTimeMillis();

			updateTimer = new Timer();
			updateTimer.schedule(new RouteUpdateTask(this), 0);
			tickTimer = new Timer();
			tickTimer.scheduleAtFixedRate(new RouteTickTask(this), 0, 1000);

			// Marks every bus Loading and posts START.
			dispatchBusState(ArrivalState.Loading);
		}
	}

	public synchronized void stop() {
		if (updateTimer != null && route != null && route.routeId > 0) {
			updateTimer.cancel();
			updateTimer.purge();
			updateTimer = null;

			tickTimer.cancel();
			tickTimer.purge();
			tickTimer = null;

			dispatchBusState(ArrivalState.Stopping);
		}
	}

	public synchronized void remapBusIds(HashMap pairs) {
		SparseArray remapped = new SparseArray();
		Iterator keys = pairs.keySet().iterator();
		while (keys.hasNext()) {
			int key = (Integer) keys.next();
			ArrivalInfo busInfo = (ArrivalInfo) busesById.get(key);
			if (busInfo != null) {
				int remappedId = (Integer) pairs.get(key);
				// Every entry is removed before any is put back under its new id, so ids that swap
				// keep both entries; a new id that already has an entry replaces it. The buses
				// list is not changed.
				busesById.remove(key);
				remapped.put(remappedId, busInfo);
			}
		}
		for (int i = 0; i < remapped.size(); i++) {
			busesById.put(remapped.keyAt(i), remapped.valueAt(i));
		}

		this.postEvent(RouteEvent.UPDATED);
	}

	public synchronized void refreshBus(int seq) {
		ArrivalInfo busInfo = (ArrivalInfo) this.busesById.get(seq);
		if (busInfo != null) {
			// Only the observers are cleared; the bus stays tracked.
			busInfo.clearObservers();
		}
	}

	public Trip getRoute() {
		return this.route;
	}

	public String getStatusText() {
		return this.statusText;
	}

	void dispatchBusState(ArrivalState state) {
		for (ArrivalInfo bus : (List<ArrivalInfo>) buses) {
			bus.setState(state);
			// On a timeout the times are dropped so that old estimates are not shown.
			if (state == ArrivalState.ServerTimout || state == ArrivalState.ClientTimeout) {
				bus.timeList = null;
			}
		}

		if (state == ArrivalState.Loading) {
			this.postEvent(RouteEvent.START);
		} else if (state == ArrivalState.Stopping) {
			this.postEvent(RouteEvent.STOP);
		}
	}

	void postEvent(RouteEvent event) {
		handler.post(new RouteEventNotifier(this, event));
	}

	// lets the event notifier flag this observable as changed
	void markChanged() {
		// notifyObservers does nothing unless setChanged was called, and setChanged is protected.
		setChanged();
	}
}
