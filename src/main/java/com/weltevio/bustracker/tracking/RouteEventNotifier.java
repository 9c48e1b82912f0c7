/*
 * Delivers one RouteEvent on the Handler's thread, marking the tracker changed so that
 * notifyObservers calls its observers.
 */
package com.weltevio.bustracker.tracking;

class RouteEventNotifier implements Runnable {
	final RouteTracker tracker;
	final RouteEvent event;

	RouteEventNotifier(RouteTracker tracker, RouteEvent event) {
		this.tracker = tracker;
		this.event = event;
	}

	@Override
	public void run() {
		tracker.markChanged();
		tracker.notifyObservers(event);
	}
}
