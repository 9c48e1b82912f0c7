// Stand-in for Google Play services' wearable Asset (play-services-wearable): binary data for a data item.
package com.google.android.gms.wearable;

public final class Asset {
    final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }
}
