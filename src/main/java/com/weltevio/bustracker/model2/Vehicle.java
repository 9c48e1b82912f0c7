package com.weltevio.bustracker.model2;

public class Vehicle implements Comparable<Vehicle>, java.io.Serializable {

    /**
     * set writes this into lat and lng. It lies outside valid degree ranges, so a freshly set
     * vehicle has no real position.
     */
    public static double MAX_DISTANCE = 9999;

    public int vehicleId;
    public int routeNo;
    public int seq;
    public String plate;
    public int priority;
    public double lat;
    public double lng;
    public int steps;
    
    public Vehicle() {}
    
    @Override
    public int compareTo(Vehicle other) {
        return this.compareToVehicle(other);
    }

    public void set(int vehicleId, int routeNo, int seq, String plate, int priority) {
        this.vehicleId = vehicleId;
        this.routeNo = routeNo;
        this.seq = seq;
        this.plate = plate;
        this.priority = priority;
        this.lat = MAX_DISTANCE;
        this.lng = MAX_DISTANCE;
    }
    
    /**
     * Ascending by vehicleId, then routeNo, then priority.
     */
    public int compareToVehicle(Vehicle other) {
        if (this.vehicleId == other.vehicleId) {
            if (this.routeNo == other.routeNo) {
               return this.priority - other.priority;
            } else {
                return this.routeNo - other.routeNo;
            }
        } else {
            return this.vehicleId - other.vehicleId;
        }
    }

}
