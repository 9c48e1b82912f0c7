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
    public int segmentId;
    public String destination;
    public int vehicleId;
    public String stopName;
    public double longitude;
    public double latitude;

    public BusType busType;
    public boolean full;

    /**
     * Plate, route_key, route_id, route name, path_id, path name, stop_id and stop name. The
     * route_id is not kept: nothing reads it.
     */
    public void set(String busId, int routeId, int rid, String routeName, int segmentId, String destination,
                    int vehicleId, String stopName) {
        this.busId = busId;
        this.routeId = routeId;
        this.routeName = routeName;
        this.segmentId = segmentId;
        this.destination = destination;
        this.vehicleId = vehicleId;
        this.stopName = stopName;
    }
}
