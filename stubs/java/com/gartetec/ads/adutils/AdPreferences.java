// Stand-in for the WSAd SDK's AdPreferences (com.gartetec.ads.adutils): the SDK's own settings, kept in
// the "wsad" shared preferences; a missing number reads as 0.
package com.gartetec.ads.adutils;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {
    private final SharedPreferences prefs;

    public AdPreferences(Context context) {
        prefs = context.getSharedPreferences("wsad", Context.MODE_PRIVATE);
    }

    public Long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
