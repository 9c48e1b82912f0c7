/*
 * Callbacks a DirectionsLoader uses to report that loading started, autocomplete results are
 * ready, a search was confirmed, and loading succeeded or failed.
 */
package com.weltevio.directions;

import com.weltevio.place.search.PlaceSearch;

public interface DirectionsListener {
    public void onLoadStarted(DirectionsLoader l);
    public void onSubRequestReady(DirectionsLoader l, PlaceSearch r);
    public void onLoadFailed(DirectionsLoader l);
    public void onLocationResolved(DirectionsLoader l);
    public void onLoadSucceeded(DirectionsLoader l);
}
