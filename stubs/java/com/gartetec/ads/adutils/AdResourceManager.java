// Stand-in for the WSAd SDK's AdResourceManager (com.gartetec.ads.adutils): the stand-in holds no shared
// resources, so there is nothing to release.
package com.gartetec.ads.adutils;

import android.content.Context;

public final class AdResourceManager {
    private static final AdResourceManager INSTANCE = new AdResourceManager();

    public static AdResourceManager getInstance() {
        return INSTANCE;
    }

    public void release(Context context) {
    }
}
