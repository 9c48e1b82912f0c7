// Stand-in for Google Play services' Wearable: the wearable API name and its data layer (no device).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/**
 * Shared static instances, made once.
 */
public final class Wearable {
    public static final Api API = new Api("Wearable.API");
    public static final DataApi DataApi = new DataApi();

    private Wearable() {
    }
}
