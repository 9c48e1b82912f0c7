/*
 * Every second, rewrites the tracker's status text with the whole seconds since its last update,
 * then posts TICK to observers.
 */
package com.weltevio.bustracker.tracking;

import java.util.TimerTask;

class BusTickTask extends TimerTask {
	final BusTracker tracker;

	BusTickTask(BusTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		long timeDiff = (System.currentTimeMillis() - tracker.lastUpdate) / 1000;
		tracker.statusText = "於 " + timeDiff + " 秒前更新";
		tracker.postEvent(TrackerEvent.TICK);
	}
}
