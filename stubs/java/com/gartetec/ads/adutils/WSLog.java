// Stand-in for the WSAd SDK's WSLog (com.gartetec.ads.adutils): the SDK's log, written to Android's log
// under the tag "WSAd".
package com.gartetec.ads.adutils;

import android.util.Log;

public final class WSLog {
    private static final String TAG = "WSAd";

    private WSLog() {
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String message, Throwable error) {
        Log.d(TAG, message, error);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void w(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
