// Stand-in for Google Play services' PutDataRequest: a data item to put into the wearable data layer.
package com.google.android.gms.wearable;

/**
 * Keeps the DataMap object itself, not serialized data.
 */
public final class PutDataRequest {
    private final String path;
    private final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public String getPath() {
        return path;
    }

    DataMap getDataMap() {
        return dataMap;
    }
}
