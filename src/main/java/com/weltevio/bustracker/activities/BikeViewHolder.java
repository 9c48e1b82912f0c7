/*
 * Holds the five text views of one bike row. They are found once when the row is inflated and
 * stored as the row's tag, so BikeListAdapter can refill recycled rows without looking them up
 * again.
 */
package com.weltevio.bustracker.activities;

import android.widget.TextView;

class BikeViewHolder
{
    public TextView nameView;
    public TextView distanceView;
    public TextView timeView;
    public TextView occupiedView;
    public TextView freeView;

    final BikeListAdapter adapter;

    BikeViewHolder( final BikeListAdapter adapter )
    {
        this.adapter = adapter;
    }
}
