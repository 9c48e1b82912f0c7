/*
 * Each second, sets the route tracker's status text to the whole seconds since lastUpdate, in
 * Chinese or English as AppConfig selects, and posts TICK.
 */
package com.weltevio.bustracker.tracking;

import com.weltevio.bustracker.data.AppConfig;

import java.util.TimerTask;

class RouteTickTask extends TimerTask {
	final RouteTracker tracker;

	RouteTickTask(RouteTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		// Integer division drops the remainder, so 2999 ms gives 2.
		long timeDiff = (System.currentTimeMillis() - tracker.lastUpdate) / 1000;
		boolean isChinese = AppConfig.isChinese();
		tracker.statusText = isChinese ? "於 " + timeDiff + " 秒前更新" : "Updated for " + timeDiff
				+ " secs";
		tracker.postEvent(RouteEvent.TICK);
	}
}
