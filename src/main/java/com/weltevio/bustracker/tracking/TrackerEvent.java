/*
 * Events a BusTracker posts, given to observers as the notifyObservers argument.
 */
package com.weltevio.bustracker.tracking;

public enum TrackerEvent {
	TICK, START, STOP, UPDATED, BUS_ENTER, BUS_CHANGED, BUS_EXIT, FAILED, TIMEOUT
}
