/*
 * Refreshes every ArrivalInfo of a route with one fetch and reschedules itself on the tracker's
 * update timer while it is running. It clears each arrived flag and lets EstimateHandler read into
 * busesById. Any entry whose flag is still false is set to NoData, and CHANGED is posted. Data
 * older than staleTimeout is turned into a failure.
 */
package com.weltevio.bustracker.tracking;

import com.weltevio.bustracker.data.BusApiClient;
import com.weltevio.bustracker.exception.BusDataException;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.ArrivalState;
import com.weltevio.bustracker.parser.EstimateHandler;
import com.weltevio.bustracker.util.AppUtils;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.TimerTask;

class RouteUpdateTask extends TimerTask {
	final RouteTracker tracker;

	RouteUpdateTask(RouteTracker tracker) {
		this.tracker = tracker;
	}

	/**
	 * True when the age exceeds staleTimeout; with its 120000 ms limit, an age of 120001 is stale.
	 */
	private boolean isStale(long serverOffset) {
		return serverOffset > tracker.staleTimeout;
	}

	@Override
	public void run() {
		try {
			boolean busesChanged = false;

			for (ArrivalInfo bus : (List<ArrivalInfo>) tracker.buses) {
				bus.arrived = false;
			}

			BusApiClient apiClient = new BusApiClient();
			EstimateHandler handler = new EstimateHandler(tracker.busesById);
			apiClient.fetchEstimates(tracker.route, handler);
			for (ArrivalInfo bus : (List<ArrivalInfo>) tracker.buses) {
				if (!bus.arrived) {
					busesChanged = true;
					bus.setState(ArrivalState.NoData);
				}
			}

			if (busesChanged) {
				tracker.postEvent(RouteEvent.CHANGED);
			}

			if (isStale(apiClient.getDataAge())) {
				throw new BusDataException();
			} else {
				if (tracker.updateTimer != null) {
					tracker.updateTimer
							.schedule(new RouteUpdateTask(tracker), tracker.updateInterval);
					tracker.lastUpdate = System.currentTimeMillis();
					tracker.postEvent(RouteEvent.UPDATED);
				}
			}
		} catch (Exception e) {
			AppUtils.logDebug(e.toString());
			// Failures retry after failureInterval. A missing resource or stale data waits the
			// normal updateInterval instead, and stale data also sets ServerTimout, which clears
			// each timeList.
			long nextInterval = tracker.failureInterval;
			if (e instanceof FileNotFoundException) {
				nextInterval = tracker.updateInterval;
			} else if (e instanceof BusDataException) {
				nextInterval = tracker.updateInterval;
				tracker.dispatchBusState(ArrivalState.ServerTimout);
			}
			if (tracker.updateTimer != null) {
				tracker.updateTimer.schedule(new RouteUpdateTask(tracker), nextInterval);
				tracker.postEvent(RouteEvent.FAILED);
			}
		}
	}
}
