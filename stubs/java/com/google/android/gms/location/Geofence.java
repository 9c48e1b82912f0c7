// Stand-in for Google Play services' Geofence: a circle around a point, watched until it expires.
package com.google.android.gms.location;

public final class Geofence {
    final double latitude;
    final double longitude;
    final float radius;
    final long expirationDuration;

    Geofence(Builder b) {
        latitude = b.latitude;
        longitude = b.longitude;
        radius = b.radius;
        expirationDuration = b.expirationDuration;
    }

    public static final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        /**
         * Left at -1, which the proximity alert takes as no expiry, so build accepts an unset
         * expiration where the real builder throws IllegalArgumentException.
         */
        private long expirationDuration = -1;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            this.expirationDuration = millis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            if (requestId == null || transitionTypes == 0 || radius <= 0) {
                throw new IllegalArgumentException("request id, transition types and a radius are required");
            }
            return new Geofence(this);
        }
    }
}
