/*
 * Renders marker info windows for BusActivity as the marker's snippet only, in snippet-styled
 * black text.
 */
package com.weltevio.bustracker.activities;

import android.view.View;
import android.widget.TextView;

import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.StyleResources;

/**
 * getInfoContents builds a plain text view from the marker, and getInfoWindow always returns null.
 */
class BusInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter
{
    final BusActivity activity;

    BusInfoWindowAdapter( final BusActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public View getInfoContents( final com.google.android.gms.maps.model.Marker marker )
    {
        final TextView infoView = new TextView( this.activity );

        infoView.setTextAppearance( this.activity, StyleResources.Marker_Snippet );
        // Set after setTextAppearance, so this black overrides any text colour the style sets.
        infoView.setTextColor( this.activity.getResources().getColor( ColorResources.black ) );
        infoView.setText( marker.getSnippet() );

        return infoView;
    }

    @Override
    public View getInfoWindow( com.google.android.gms.maps.model.Marker marker )
    {
        // Null tells the map to use its default window frame and to call getInfoContents for what
        // goes inside it.
        return null;
    }
}
