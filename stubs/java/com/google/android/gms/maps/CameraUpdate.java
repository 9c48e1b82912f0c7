// Stand-in for Google Maps Android API v2's CameraUpdate: a camera move that the stand-in GoogleMap applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(GoogleMap map) {
        if (position != null) {
            return position;
        }
        // The largest zoom at which the bounds fit inside the map less the padding.
        double west = Projection.mercatorX(bounds.southwest.longitude);
        double east = Projection.mercatorX(bounds.northeast.longitude);
        double north = Projection.mercatorY(bounds.northeast.latitude);
        double south = Projection.mercatorY(bounds.southwest.latitude);
        double fitX = (map.width() - 2.0 * padding) / Math.max((east - west) * map.tileSize(), 1e-9);
        double fitY = (map.height() - 2.0 * padding) / Math.max((south - north) * map.tileSize(), 1e-9);
        float zoom = (float) Math.max(2.0, Math.min(21.0, Math.log(Math.min(fitX, fitY)) / Math.log(2)));
        LatLng center = new LatLng(Projection.latitudeOf((north + south) / 2),
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraPosition(center, zoom, 0f, 0f);
    }
}
