/*
 * Named stop coordinates, with in-place sorting of a list by distance from a point.
 */
package com.weltevio.bustracker.model2;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public class StopLocation {

    public int index;
    public String code;
    public String name;
    public double latitude;
    public double longitude;

    /**
     * Takes longitude before latitude and sorts the given list in place, nearest first, using
     * DistanceComparator.
     */
    public static void sortByDistance(List items, double longitude, double latitude) {
        Location center = new Location("");
        center.setLatitude(latitude);
        center.setLongitude(longitude);
        Collections.sort(items, new DistanceComparator(center));
    }

    /**
     * Joins the name with both coordinates in %f form, six decimals in the default locale. For
     * example, name "X" at 121.5, 25.0 gives "X121.50000025.000000".
     */
    public String getKey() {
        return String.format("%s%f%f", this.name, this.longitude, this.latitude);
    }
    
}
