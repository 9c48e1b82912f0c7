// Stand-in for Google Play services' PlacePicker (play-services-places, not served). IntentBuilder makes
// an intent for the picker action with the bounds to show; the app's PlacePickerActivity answers it and
// returns the place in the result's extras "stopName", "lat" and "lon".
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

        /**
         * The activity is ignored and nothing is thrown, while the real build checks Google Play
         * services and can throw when they are missing or need repair.
         */
        public Intent build(Activity activity) {
            return new Intent(intent);
        }
    }

    public static Place getPlace(Intent data, Context context) {
        final String address = data.getStringExtra("stopName");
        final LatLng latLng = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lon", 0));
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

    /** The picker shows no map: the bounds of its answer are the picked place itself. */
    public static LatLngBounds getLatLngBounds(Intent data) {
        LatLng place = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lon", 0));
        return new LatLngBounds(place, place);
    }
}
