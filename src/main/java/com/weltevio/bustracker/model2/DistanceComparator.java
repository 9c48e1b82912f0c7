/*
 * Orders stops by straight-line distance from a fixed origin, for StopLocation.sortByDistance.
 */
package com.weltevio.bustracker.model2;

import android.location.Location;

import java.util.Comparator;

final class DistanceComparator implements Comparator<StopLocation> {

    final Location origin;
    
    DistanceComparator(Location location) {
        this.origin = location;
    }
    
    @Override
    public int compare(StopLocation o1, StopLocation o2) {
        return this.compareDistance(o1, o2);
    }

    /**
     * Builds a throwaway Location from each stop's coordinates and measures it with
     * Location.distanceTo. This recomputes the distances on every comparison.
     */
    public int compareDistance(StopLocation l1, StopLocation l2) {
        // construct test locations
        Location firstLocation = new Location("");
        firstLocation.setLatitude(l1.latitude);
        firstLocation.setLongitude(l1.longitude);
        Location secondLocation = new Location("");
        secondLocation.setLatitude(l2.latitude);
        secondLocation.setLongitude(l2.longitude);

        // compare the distances from the origin
        float firstDistance = this.origin.distanceTo(firstLocation);
        float secondDistance = this.origin.distanceTo(secondLocation);
        // The floats are compared explicitly to give -1, 0 or 1 rather than casting a difference.
        // Equal distances return 0, so a stable sort keeps their original order.
        return (firstDistance < secondDistance) ? -1 : (
                (firstDistance > secondDistance) ? 1 : 0);
    }
    
}
