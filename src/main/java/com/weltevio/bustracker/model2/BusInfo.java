/*
 * Mutable record of one bus, filled field by field by its handlers or in one go through set.
 */
package com.weltevio.bustracker.model2;

/**
 * One bus. As a tracked bus (BusHandler) it carries where the bus is: its route, path and stop and
 * its position; as a chip on a stop's row (EstimateHandler) only its plate, type and whether it is
 * full.
 */
public class BusInfo {
    public String busId;
    public int routeId;
    public String routeName;
    public int pathId;
    public String destination;
    public int stopId;
    public String stopName;
    public double longitude;
    public double latitude;

    /**
     * set never touches busType or full, so an instance reused for another bus keeps the earlier
     * values of these two.
     */
    public BusType busType;
    public boolean full;

    /**
     * Plate, route_key, route_id, route name, path_id, path name, stop_id and stop name. The
     * route_id is not kept: nothing reads it.
     */
    public void set(String busId, int routeId, int rid, String routeName, int pathId, String destination,
                    int stopId, String stopName) {
        // routeId is filled from the second argument, the route_key, not from rid.
        this.busId = busId;
        this.routeId = routeId;
        this.routeName = routeName;
        this.pathId = pathId;
        this.destination = destination;
        this.stopId = stopId;
        this.stopName = stopName;
    }
}
