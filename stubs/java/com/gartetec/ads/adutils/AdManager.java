// Stand-in for the WSAd SDK's AdManager (com.gartetec.ads.adutils): the loaded pop-up ads by key.
package com.gartetec.ads.adutils;

import android.util.SparseArray;

public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private final SparseArray<AdInstance> instances = new SparseArray<AdInstance>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public AdInstance get(int key) {
        return instances.get(key);
    }

    public void put(int key, AdInstance instance) {
        instances.put(key, instance);
    }

    public void remove(int key) {
        instances.remove(key);
    }
}
