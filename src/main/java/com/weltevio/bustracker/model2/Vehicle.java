/*
 * Serializable stop record on a route path. Its natural order is routeKey, then pathId, then
 * sequence, so sorting lists stops path by path in order.
 */
package com.weltevio.bustracker.model2;

public class Vehicle implements Comparable<Vehicle>, java.io.Serializable {

    /**
     * Coordinate value that set() assigns to mean "position not known". It lies outside the valid
     * latitude and longitude range.
     */
    public static double MAX_DISTANCE = 9999;

    public int routeKey;
    public int pathId;
    public int stopId;
    public String stopName;
    public int sequence;
    public double lat;
    public double lng;
    public int steps;
    
    public Vehicle() {}
    
    @Override
    public int compareTo(Vehicle other) {
        return this.compareToVehicle(other);
    }

    /**
     * Resets lat and lng to MAX_DISTANCE, so a reused object keeps no stale position.
     */
    public void set(int routeKey, int pathId, int stopId, String stopName, int sequence) {
        this.routeKey = routeKey;
        this.pathId = pathId;
        this.stopId = stopId;
        this.stopName = stopName;
        this.sequence = sequence;
        this.lat = MAX_DISTANCE;
        this.lng = MAX_DISTANCE;
    }
    
    /**
     * Ascending by routeKey, then pathId, then sequence.
     */
    public int compareToVehicle(Vehicle other) {
        // Example: (routeKey 1, pathId 2, sequence 5) against (1, 2, 3) reaches the sequence step
        // and returns 2, so the first sorts after the second.
        if (this.routeKey == other.routeKey) {
            if (this.pathId == other.pathId) {
               return this.sequence - other.sequence;
            } else {
                return this.pathId - other.pathId;
            }
        } else {
            return this.routeKey - other.routeKey;
        }
    }

}
