// Stand-in for the WSAd SDK's models.AdSize (com.gartetec.ads.models): a width and height in pixels.
package com.gartetec.ads.models;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
