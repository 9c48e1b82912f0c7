/*
 * Orders StopInfo values by distanceMeters, nearest first, behind the raw Comparator interface, so
 * compare casts both arguments to StopInfo.
 */
package com.weltevio.bustracker.activities;

import com.weltevio.bustracker.model2.StopInfo;

import java.util.Comparator;

class BikeDistanceComparator implements Comparator
{
    final BikeActivity activity;

    BikeDistanceComparator( final BikeActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public int compare( final Object object1, final Object object2 )
    {
        return compareDistance( ( StopInfo ) object1, ( StopInfo ) object2 );
    }

    public int compareDistance( final StopInfo stop1, final StopInfo stop2 )
    {
        // Subtraction gives the sign directly, for example 200 - 500 = -300, which puts the 200 m
        // stop first.
        return stop1.distanceMeters - stop2.distanceMeters;
    }
}
