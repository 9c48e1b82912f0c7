package com.weltevio.bustracker.model2;

import java.util.List;

/**
 * Natural order is compareToTrip, so sorting groups trips by sortKey.
 */
public class Trip implements Comparable<Trip> {

    public String routeId;
    public String routeName;
    public int tripIndex;
    public int stopIndex;
    public String stopCode;
    public String stopName;
    public String sortKey;
    public int order;
    public boolean isActive;
    public List<RouteSegment> segments;
    
    public Trip() {}

    @Override
    public int compareTo(Trip other) {
        return this.compareToTrip(other);
    }

    public void set(String routeId, String routeName, int tripIndex, int stopIndex,
            String stopCode, String stopName, String sortKey, int order, boolean isActive) {
        this.routeId = routeId;
        this.routeName = routeName;
        this.tripIndex = tripIndex;
        this.stopIndex = stopIndex;
        this.stopCode = stopCode;
        this.stopName = stopName;
        this.sortKey = sortKey;
        this.order = order;
        this.isActive = isActive;
    }
    
    /**
     * Returns the label of the first segment whose endIndex equals index, else a fixed fallback
     * text. segments must be non-null.
     */
    public String findStopName(int index) {
        for (Object segobj : this.segments) {
            RouteSegment item = (RouteSegment) segobj;
            if (item.endIndex == index) {
                return item.label;
            }
        }
        return "請重新加入";
    }
    
    /**
     * Ascending by sortKey, then order, then stopCode.
     */
    public int compareToTrip(Trip other) {
        if (this.sortKey.equals(other.sortKey)) {
            if (this.order == other.order) {
                return this.stopCode.compareTo(other.stopCode);
            } else {
                return this.order - other.order;
            }
        } else {
            return this.sortKey.compareTo(other.sortKey);
        }
    }

}
