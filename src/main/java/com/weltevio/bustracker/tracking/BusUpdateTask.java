/*
 * Fetches the tracked bus once, posts events that describe how it changed, and schedules its own
 * next run on the tracker's update timer while the tracker is running. A normal fetch and a
 * BusApiException both end with UPDATED and a retry after 10 s; a BusApiException also clears the
 * bus. Any other failure retries after 3 s without moving lastUpdate.
 */
package com.weltevio.bustracker.tracking;

import com.weltevio.bustracker.data.BusApiClient;
import com.weltevio.bustracker.exception.BusApiException;
import com.weltevio.bustracker.model2.BusInfo;

import java.util.TimerTask;

class BusUpdateTask extends TimerTask {
	final BusTracker tracker;

	BusUpdateTask(BusTracker tracker) {
		this.tracker = tracker;
	}

	/**
	 * When both are null nothing is posted; a different busId posts EXIT then ENTER; the same bus
	 * posts CHANGED only when stopId or pathId differs.
	 */
	private void notifyBusChange(BusInfo oldValue, BusInfo newValue) {
		if (oldValue != null || newValue != null) {
			if (oldValue == null) {
				tracker.postEvent(TrackerEvent.BUS_ENTER);
			} else if (newValue == null) {
				tracker.postEvent(TrackerEvent.BUS_EXIT);
			} else if (!newValue.busId.equals(oldValue.busId)) {
				tracker.postEvent(TrackerEvent.BUS_EXIT);
				tracker.postEvent(TrackerEvent.BUS_ENTER);
			} else if (newValue.stopId != oldValue.stopId || newValue.pathId != oldValue.pathId) {
				tracker.postEvent(TrackerEvent.BUS_CHANGED);
			}
		}
	}

	@Override
	public void run() {
		BusApiClient api = new BusApiClient();
		try {
			BusInfo prevBus = tracker.bus;
			tracker.bus = api.fetchBus(tracker.url);
			notifyBusChange(prevBus, tracker.bus);

			// notify caller for bus is still there or updated
			tracker.postEvent(TrackerEvent.UPDATED);

			if (tracker.updateTimer != null) {
				tracker.updateTimer.schedule(new BusUpdateTask(tracker), 10000);
				tracker.lastUpdate = System.currentTimeMillis();
			}
		} catch (BusApiException e) {
			// notify caller for bus data has gone
			BusInfo prevBusInfo = tracker.bus;
			tracker.bus = null;
			notifyBusChange(prevBusInfo, null);
			tracker.postEvent(TrackerEvent.UPDATED);

			if (tracker.updateTimer != null) {
				tracker.updateTimer.schedule(new BusUpdateTask(tracker), 10000);
				tracker.lastUpdate = System.currentTimeMillis();
			}
		} catch (Exception e) {
			// detect if network has gone
			long secondsSinceUpdate = (System.currentTimeMillis() - tracker.lastUpdate) / 1000;
			// lastUpdate is not advanced on this path, so once 30 s have passed every 3 s retry
			// posts TIMEOUT again; for example, 31 s since the last update gives TIMEOUT.
			if (secondsSinceUpdate > 30) {
				tracker.postEvent(TrackerEvent.TIMEOUT);

				tracker.bus = null;
			}
			if (tracker.updateTimer != null) {
				tracker.updateTimer.schedule(new BusUpdateTask(tracker), 3000);
			}
		}
	}
}
