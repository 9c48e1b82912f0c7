/*
 * Mutable value for one stored stop: every field is public and is set by the constructor, and
 * direction holds the path_id.
 */
package com.weltevio.bustracker.data;

/**
 * One stop of a favourites group: route_key, path_id, stop_id and the stop's name. valid turns
 * false once the stop has gone from its route.
 */
public class StopEntry {
	public int routeKey;
	public int direction;
	public int stopId;
	public String stopName;
	public boolean valid;

	public StopEntry(int routeKey, int direction, int stopId, String stopName, boolean valid) {
		this.routeKey = routeKey;
		this.direction = direction;
		this.stopId = stopId;
		this.stopName = stopName;
		this.valid = valid;
	}
}
