/*
 * Runs on the Handler's thread and sets the changed flag first, since notifyObservers notifies no
 * one without it.
 */
package com.weltevio.bustracker.tracking;

class EventNotifier implements Runnable {
	final BusTracker tracker;
	final TrackerEvent event;

	EventNotifier(BusTracker tracker, TrackerEvent event) {
		this.tracker = tracker;
		this.event = event;
	}

	@Override
	public void run() {
		tracker.markChanged();
		tracker.notifyObservers(event);
	}
}
