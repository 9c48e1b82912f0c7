// Stand-in for Google Play services' wearable DataMap: the keyed values of a data item.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

/**
 * toString lists the keys only, never the values.
 */
public final class DataMap {
    private final Map<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.keySet().toString();
    }
}
