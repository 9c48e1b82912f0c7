package com.weltevio.bustracker.activities;

import android.widget.TextView;

/**
 * Caches a stop row's text view, stored in the row's tag.
 */
class BusViewHolder
{
    public TextView nameView;

    final BusListAdapter adapter;

    BusViewHolder( final BusListAdapter adapter )
    {
        this.adapter = adapter;
    }
}
