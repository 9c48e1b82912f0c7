// Stand-in for Google Play services' GooglePlayServicesUtil: the stand-ins in stubs/ do the work
// of Play services on the device itself, so the availability check answers available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // This stub always answers SUCCESS, while Play services reports missing, outdated or
        // disabled services.
        return ConnectionResult.SUCCESS;
    }
}
