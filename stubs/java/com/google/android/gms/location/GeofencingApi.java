// Stand-in for Google Play services' GeofencingApi. It hands on to Android's LocationManager proximity
// alerts: each geofence becomes a proximity alert that fires the PendingIntent on entering (with
// LocationManager.KEY_PROXIMITY_ENTERING), and removing the geofences of a PendingIntent removes it.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public final class GeofencingApi {
    GeofencingApi() {
    }

    public PendingResult<Status> addGeofences(GoogleApiClient client, List<Geofence> geofences,
            PendingIntent pendingIntent) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            for (Geofence g : geofences) {
                // Transition types and request ids are dropped: the alert fires on entering and on
                // leaving alike, unlike the real API, which fires only the chosen transitions.
                manager.addProximityAlert(g.latitude, g.longitude, g.radius, g.expirationDuration, pendingIntent);
            }
        } catch (SecurityException e) {
            // GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE
            return new PendingResult<>(new Status(1000));
        }
        return new PendingResult<>(Status.SUCCESS);
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            manager.removeProximityAlert(pendingIntent);
        } catch (SecurityException e) {
            return new PendingResult<>(new Status(1000));
        }
        return new PendingResult<>(Status.SUCCESS);
    }
}
