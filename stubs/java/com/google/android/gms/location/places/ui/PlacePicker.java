// Stand-in for Google Play services' PlacePicker (play-services-places, not served; there is no picker
// screen). IntentBuilder makes an intent for the picker action with the bounds to show; whatever answers
// it returns the place in the result's extras "address", "latitude" and "longitude" and the bounds that it
// showed in "sw_lat", "sw_lng", "ne_lat", "ne_lng" (the place itself when they are left out).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class PlacePicker {
    public static final String ACTION = "com.google.android.gms.location.places.ui.PICK_PLACE";

    private PlacePicker() {
    }

    public static final class IntentBuilder {
        private final Intent intent = new Intent(ACTION);

        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            intent.putExtra("sw_lat", bounds.southwest.latitude).putExtra("sw_lng", bounds.southwest.longitude)
                    .putExtra("ne_lat", bounds.northeast.latitude).putExtra("ne_lng", bounds.northeast.longitude);
            return this;
        }

        public Intent build(Activity activity) {
            return new Intent(intent);
        }
    }

    public static Place getPlace(Intent data, Context context) {
        final String address = data.getStringExtra("address");
        final LatLng latLng = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
        return new Place() {
            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static LatLngBounds getLatLngBounds(Intent data) {
        double lat = data.getDoubleExtra("latitude", 0);
        double lng = data.getDoubleExtra("longitude", 0);
        return new LatLngBounds(
                new LatLng(data.getDoubleExtra("sw_lat", lat), data.getDoubleExtra("sw_lng", lng)),
                new LatLng(data.getDoubleExtra("ne_lat", lat), data.getDoubleExtra("ne_lng", lng)));
    }
}
