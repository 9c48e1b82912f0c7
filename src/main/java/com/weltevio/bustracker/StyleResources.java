/*
 * Re-exports five style ids from R under the same names, so a theme can be chosen through this
 * class. Each value follows R whenever the resources are rebuilt.
 */
package com.weltevio.bustracker;

/**
 * Style resource ids, as aapt assigns them.
 */
public final class StyleResources {
    public static final int Marker_Snippet = R.style.Marker_Snippet;
    public static final int Theme_BusTracker_Dialog_Locked = R.style.Theme_BusTracker_Dialog_Locked;
    public static final int Theme_BusTracker_Huge = R.style.Theme_BusTracker_Huge;
    public static final int Theme_BusTracker_Large = R.style.Theme_BusTracker_Large;
    public static final int Theme_BusTracker_Normal = R.style.Theme_BusTracker_Normal;
}
