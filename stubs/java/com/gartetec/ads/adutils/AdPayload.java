// Stand-in for the WSAd SDK's AdPayload (com.gartetec.ads.adutils): the content of a loaded ad, here its
// background picture.
package com.gartetec.ads.adutils;

import android.graphics.Bitmap;

public class AdPayload {
    private final Bitmap data;

    public AdPayload(Bitmap data) {
        this.data = data;
    }

    public Bitmap getData() {
        return data;
    }
}
