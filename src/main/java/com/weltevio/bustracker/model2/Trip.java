package com.weltevio.bustracker.model2;

import java.util.List;

/**
 * Natural order is compareToTrip, so sorting groups trips by category.
 */
public class Trip implements Comparable<Trip> {

    public String provider;
    public String hash;
    public int routeKey;
    public int routeId;
    public String routeName;
    public String description;
    public String category;
    public int sequence;
    public boolean roundTrip;
    public List<RouteSegment> segments;
    
    public Trip() {}

    @Override
    public int compareTo(Trip other) {
        return this.compareToTrip(other);
    }

    public void set(String provider, String hash, int routeKey, int routeId,
            String routeName, String description, String category, int sequence, boolean roundTrip) {
        this.provider = provider;
        this.hash = hash;
        this.routeKey = routeKey;
        this.routeId = routeId;
        this.routeName = routeName;
        this.description = description;
        this.category = category;
        this.sequence = sequence;
        this.roundTrip = roundTrip;
    }
    
    /**
     * Returns the name of the first segment with the given pathId, else a fixed fallback
     * text. segments must be non-null.
     */
    public String findPathName(int pathId) {
        for (Object segobj : this.segments) {
            RouteSegment item = (RouteSegment) segobj;
            if (item.pathId == pathId) {
                return item.name;
            }
        }
        return "請重新加入";
    }
    
    /**
     * Ascending by category, then sequence, then routeName.
     */
    public int compareToTrip(Trip other) {
        if (this.category.equals(other.category)) {
            if (this.sequence == other.sequence) {
                return this.routeName.compareTo(other.routeName);
            } else {
                return this.sequence - other.sequence;
            }
        } else {
            return this.category.compareTo(other.category);
        }
    }

}
