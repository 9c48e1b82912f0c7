/*
 * Data for one stop on a route, plus its map marker.
 */
package com.weltevio.bustracker.model2;

public class StopInfo {

    public int routeId;
    public String routeName;
    public int direction;
    public int stopType;
    public double latitude;
    public double longitude;
    public String stopName;
    public int sequence;
    
    public com.google.android.gms.maps.model.Marker marker;
    /**
     * Stays -1 until a distance is filled in.
     */
    public int distanceMeters = -1;
    
}
