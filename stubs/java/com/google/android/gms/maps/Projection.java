// Stand-in for Google Maps Android API v2's Projection: converts between the map's screen pixels and
// LatLng, in the Web Mercator projection of the stand-in GoogleMap's camera (tilt and bearing are not drawn).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final int width;
    private final int height;
    private final double worldSize;
    private final double centerX;
    private final double centerY;

    Projection(CameraPosition camera, int width, int height, float tileSize) {
        this.width = width;
        this.height = height;
        this.worldSize = tileSize * Math.pow(2, camera.zoom);
        this.centerX = mercatorX(camera.target.longitude) * worldSize;
        this.centerY = mercatorY(camera.target.latitude) * worldSize;
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreen(0, height);
        LatLng northeast = fromScreen(width, 0);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    float[] toScreen(LatLng point) {
        return new float[] {
                (float) (mercatorX(point.longitude) * worldSize - centerX + width / 2.0),
                (float) (mercatorY(point.latitude) * worldSize - centerY + height / 2.0)};
    }

    LatLng fromScreen(float x, float y) {
        double mx = (centerX + x - width / 2.0) / worldSize;
        double my = (centerY + y - height / 2.0) / worldSize;
        return new LatLng(latitudeOf(my), mx * 360.0 - 180.0);
    }

    /** x and y as fractions (0..1) of the whole world, west to east and north to south. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
