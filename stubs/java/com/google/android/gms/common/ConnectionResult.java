// Stand-in for Google Play services' ConnectionResult (com.google.android.gms:play-services-base):
// the outcome of a Play services availability check or connection.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
