package com.weltevio.bustracker.activities;

import android.location.Location;

import com.weltevio.bustracker.model2.ArrivalView;

import java.util.Comparator;

class DistanceComparator implements Comparator {
    final TrainDataLoadTask task;

    DistanceComparator(TrainDataLoadTask task) {
        this.task = task;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareByDistance((ArrivalView) obj, (ArrivalView) obj1);
    }

    /**
     * Uses code as longitude and time as latitude. The difference in meters is truncated to int,
     * so distances less than 1 m apart compare as equal. This needs a non-null currentLocation.
     */
    public int compareByDistance(ArrivalView arrivalview, ArrivalView arrivalview1) {
        Location location = new Location("");
        location.setLongitude(arrivalview.code);
        location.setLatitude(arrivalview.time);
        Location location1 = new Location("");
        location1.setLongitude(arrivalview1.code);
        location1.setLatitude(arrivalview1.time);
        return (int) (location.distanceTo(task.activity.lastLocation) - location1.distanceTo(task.activity.lastLocation));
    }
}
