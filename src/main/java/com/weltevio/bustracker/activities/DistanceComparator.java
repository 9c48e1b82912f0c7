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
    public int compare(Object first, Object second) {
        return compareByDistance((ArrivalView) first, (ArrivalView) second);
    }

    /**
     * Uses code as longitude and time as latitude. The difference in meters is truncated to int,
     * so distances less than 1 m apart compare as equal. This needs a non-null lastLocation.
     */
    public int compareByDistance(ArrivalView first, ArrivalView second) {
        Location location = new Location("");
        location.setLongitude(first.code);
        location.setLatitude(first.time);
        Location location1 = new Location("");
        location1.setLongitude(second.code);
        location1.setLatitude(second.time);
        return (int) (location.distanceTo(task.activity.lastLocation) - location1.distanceTo(task.activity.lastLocation));
    }
}
