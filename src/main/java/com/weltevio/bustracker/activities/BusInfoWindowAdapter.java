package com.weltevio.bustracker.activities;

import android.view.View;
import android.widget.TextView;

import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.StyleIds;

/**
 * Method b builds a plain text view from the marker, and method a always returns null.
 */
class BusInfoWindowAdapter implements com.google.android.gms.maps.i
{
    final BusActivity activity;

    BusInfoWindowAdapter( final BusActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public View b( final com.google.android.gms.maps.model.e marker )
    {
        // A new view is made on each call, styled Marker_Snippet with black text.
        final TextView infoView = new TextView( this.activity );

        infoView.setTextAppearance( this.activity, StyleIds.Marker_Snippet );
        infoView.setTextColor( this.activity.getResources().getColor( ColorResources.black ) );
        infoView.setText( marker.d() );

        return infoView;
    }

    @Override
    public View a( com.google.android.gms.maps.model.e marker )
    {
        return null;
    }
}
