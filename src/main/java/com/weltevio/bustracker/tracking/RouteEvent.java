/*
 * Events a RouteTracker posts, given to observers as the notifyObservers argument.
 */
package com.weltevio.bustracker.tracking;

public enum RouteEvent {
	TICK, START, STOP, UPDATED, FAILED, CHANGED
}
