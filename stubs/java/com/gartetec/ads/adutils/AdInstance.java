// Stand-in for the WSAd SDK's AdInstance (com.gartetec.ads.adutils): a loaded pop-up ad, with the extras
// that its screen starts with and whether it has been shown.
package com.gartetec.ads.adutils;

import android.os.Bundle;

public class AdInstance {
    private final Bundle extras;
    private boolean shown;

    public AdInstance(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
