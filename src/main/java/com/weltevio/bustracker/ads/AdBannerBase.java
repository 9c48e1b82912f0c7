/*
 * Base for ad network banners: it keeps a display name and the host activity. It forwards load,
 * failure and change events to one optional AdBannerListener, logging each one. Subclasses create
 * their view in load and call the notify methods from their network's callbacks.
 */
package com.weltevio.bustracker.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public abstract class AdBannerBase {
    protected String name;
    protected Activity activity;
    /**
     * One listener at a time; setListener replaces it, and while it is null, events are neither
     * logged nor delivered.
     */
    private AdBannerListener listener;

    public AdBannerBase(String name, Activity activity) {
        this.name = name;
        this.activity = activity;
    }

    public void setListener(AdBannerListener listener) {
        this.listener = listener;
    }

    public String getLowerName() {
        // Lowercases with the default locale.
        return name.toLowerCase();
    }

    protected void notifyLoaded() {
        if (listener != null) {
            Log.e("AdBanner", String.format("Ad (%s) loaded.", name));
            listener.onBannerLoaded(this);
        }
    }

    protected void notifyFailed(String reason) {
        if (listener != null) {
            // reason is only logged; the listener gets just the banner.
            Log.e("AdBanner", String.format("Ad (%s) failed : %s", name, reason));
            listener.onBannerFailed(this);
        }
    }

    protected void notifyChanged() {
        if (listener != null) {
            Log.e("AdBanner", String.format("Ad (%s) changed.", name));
            listener.onBannerChanged(this);
        }
    }

    public abstract String getName();
    public abstract View getView();
    public abstract void load();
    public abstract void resume();
    public abstract void pause();
    public abstract void destroy();
}
