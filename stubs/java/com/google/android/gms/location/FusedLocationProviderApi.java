// Stand-in for Google Play services' FusedLocationProviderApi. It hands on to Android's
// LocationManager: a request listens to the device's enabled providers (GPS and network; network and
// passive for low power), so a location set on the device reaches the app's listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        Location best = null;
        try {
            LocationManager manager = manager(client);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // No location permission: no fix.
        }
        return best;
    }

    public synchronized PendingResult<Status> requestLocationUpdates(final GoogleApiClient client,
            LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        final LocationManager manager = manager(client);
        android.location.LocationListener relay = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Updates end with the client's connection.
                if (client.isConnected()) {
                    listener.onLocationChanged(location);
                } else {
                    removeLocationUpdates(client, listener);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Priority only picks which enabled providers to use: from PRIORITY_LOW_POWER upward every
        // one but GPS, otherwise every one but passive. The real fused provider blends its sources
        // itself.
        boolean lowPower = request.priority >= LocationRequest.PRIORITY_LOW_POWER;
        try {
            for (String provider : manager.getProviders(true)) {
                boolean passive = LocationManager.PASSIVE_PROVIDER.equals(provider);
                boolean gps = LocationManager.GPS_PROVIDER.equals(provider);
                if (lowPower ? !gps : !passive) {
                    // The interval and smallest displacement become the provider's minimum time
                    // and distance; the fastest interval never reaches here.
                    manager.requestLocationUpdates(provider, request.interval,
                            request.smallestDisplacement, relay, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            return new PendingResult<>(new Status(13));
        }
        listeners.put(listener, relay);
        return new PendingResult<>(Status.SUCCESS);
    }

    public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener relay = listeners.remove(listener);
        if (relay != null) {
            manager(client).removeUpdates(relay);
        }
        return new PendingResult<>(Status.SUCCESS);
    }
}
