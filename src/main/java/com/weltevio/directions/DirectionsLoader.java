/*
 * Turns an origin and a destination into text queries and starts a transit directions request with
 * them. load takes the search area from AppConfig and resolves the origin before the destination.
 * A nameless endpoint becomes a coordinate string, while a named one goes through an autocomplete
 * search; once an item is selected, a place-details search supplies its location. Search callbacks
 * are matched to an endpoint by comparing request objects by identity, and failures fall back to
 * plain text. requestDirections launches DirectionsTask once both queries are non-null, and
 * loadJson skips all of this to parse a given response.
 */
package com.weltevio.directions;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.route.model.NamedLocation;
import com.weltevio.route.model.ResultStatus;
import com.weltevio.place.search.AutocompleteSearch;
import com.weltevio.place.search.PlaceDetailsSearch;
import com.weltevio.place.search.PlaceSearch;
import com.weltevio.place.search.SearchListener;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DirectionsLoader implements SearchListener {
    private String apiKey;
    /**
     * When null, onSearchFailed and onSearchSucceeded return at once, so a named endpoint's query
     * is never filled in and no directions request is made.
     */
    DirectionsListener listener;
    /**
     * Written by DirectionsTask: status after every run, and rawResponse and routes only when the
     * response was read and parsed without an exception.
     */
    public ResultStatus status;
    public String rawResponse;
    public List routes;
    /**
     * Departure time in whole seconds since the epoch, truncated from milliseconds by load; for
     * example, 90,500 ms becomes 90.
     */
    int departureTime;
    /**
     * Location text of the chosen autocomplete item, used as the query if the place-details search
     * for it fails.
     */
    public String originName;
    public String destinationName;
    private NamedLocation origin;
    private NamedLocation destination;
    /**
     * Search bias for autocomplete, taken from AppConfig.getMapCenter as latitude, longitude and
     * radius at indices 0, 1 and 2.
     */
    private double latitude;
    private double longitude;
    private double radius;
    /**
     * Compared by identity in the callbacks to tell which endpoint and which stage a result
     * belongs to.
     */
    private PlaceSearch originRequest;
    private PlaceSearch destinationRequest;
    private PlaceDetailsSearch originGeocoder;
    private PlaceDetailsSearch destinationGeocoder;
    /**
     * Null until the endpoint is resolved; an empty string still counts as resolved for
     * requestDirections.
     */
    private String originQuery;
    private String destinationQuery;

    public DirectionsLoader(DirectionsListener l, String apiKey) {
        this.listener = l;
        this.apiKey = apiKey;
    }

    public void load(NamedLocation o, NamedLocation d, Date dt) {
        double[] center = AppConfig.getMapCenter();
        this.latitude = center[0];
        this.longitude = center[1];
        this.radius = center[2];
        this.origin = o;
        this.destination = d;
        this.departureTime = (int) (dt.getTime()/1000);
        // The endpoints start resolving before onLoadStarted is sent, so with two nameless
        // endpoints the DirectionsTask has already been executed by then.
        this.startOrigin();
        if (this.listener != null) this.listener.onLoadStarted(this);
    }

    public void loadJson(String json) {
        // The given JSON is parsed in the background without any search or download.
        new DirectionsTask(this, json).execute();
    }

    /**
     * Compares only the language code, so any Chinese region counts; DirectionsTask then asks for
     * zh-TW.
     */
    final boolean isChineseLocale() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        return language.equals(Locale.CHINESE.getLanguage());
    }

    /**
     * Each endpoint gets its own search instance so the callbacks can tell them apart by identity.
     */
    private PlaceSearch newRequest() {
        return new AutocompleteSearch(this, this.apiKey);
    }

    private void startOrigin() {
        // A nameless origin skips searching and is sent as coordinates, latitude first, e.g.
        // "25.000000,121.500000"; a missing one is sent empty, which the directions service refuses.
        if (this.origin == null || this.origin.name.equals("")) {
            this.originQuery = this.origin == null ? "" : String.format(Locale.US, "%f,%f", this.origin.lat, this.origin.lng);
            // With no search to wait for, the destination is started right away.
            this.startDestination();
        } else {
            // The destination waits until this search fails or an item is selected from it.
            this.originRequest = this.newRequest();
            this.originRequest.search(this.origin.name, this.latitude, this.longitude, this.radius);
        }
    }

    private void startDestination() {
        // Same rules as startOrigin, but the next step is the directions request itself.
        if (this.destination == null || this.destination.name.equals("")) {
            this.destinationQuery = this.destination == null ? "" : String.format(Locale.US, "%f,%f", this.destination.lat, this.destination.lng);
            this.requestDirections();
        } else {
            this.destinationRequest = this.newRequest();
            this.destinationRequest.search(this.destination.name, this.latitude, this.longitude, this.radius);
        }
    }

    // Runs only once both endpoints have been resolved to a query string.
    private synchronized void requestDirections() {
        // Called from every resolution path; it returns here until both queries exist.
        if (this.originQuery == null || this.destinationQuery == null) return;
        new DirectionsTask(this, this.originQuery, this.destinationQuery).execute();
    }

    @Override
    public void onSearchStarted(PlaceSearch r) {
    }

    @Override
    public void onSearchFailed(PlaceSearch r) {
        if (this.listener == null) return;
        // A failed autocomplete falls back to the typed text, and a failed geocode to the name of
        // the chosen place (it holds no location).
        if (r == this.originRequest) {
            this.originQuery = r.getQuery();
            // A failed origin autocomplete still lets the destination start, with the typed text
            // as the origin query.
            this.startDestination();
        } else if (r == this.destinationRequest) {
            this.destinationQuery = r.getQuery();
            this.requestDirections();
        } else if (r == this.originGeocoder) {
            this.originQuery = this.originName;
            this.requestDirections();
        } else if (r == this.destinationGeocoder) {
            this.destinationQuery = this.destinationName;
            this.requestDirections();
        }
    }

    @Override
    public void onSearchSucceeded(PlaceSearch r) {
        if (this.listener == null) return;
        // Autocomplete results go to the listener; resolution resumes only when onItemSelected is
        // called for one of them.
        if (r == this.originRequest || r == this.destinationRequest) {
            this.listener.onSubRequestReady(this, r);
        } else if (r == this.originGeocoder) {
            // The geocoded location string becomes the query.
            this.originQuery = r.getLocation();
            this.requestDirections();
        } else if (r == this.destinationGeocoder) {
            this.destinationQuery = r.getLocation();
            this.requestDirections();
        }
    }

    @Override
    public void onConfirmed(PlaceSearch r) {
        // Only relays to the listener; no query changes here.
        if (this.listener != null) this.listener.onLocationResolved(this);
    }

    @Override
    public void onItemSelected(PlaceSearch r) {
        if (r == this.originRequest) {
            // The destination starts before the origin geocode, so it does not wait on the
            // origin's place-details search.
            this.startDestination();
            this.originName = r.getLocation();
            this.originGeocoder = new PlaceDetailsSearch(this, this.apiKey);
            // Looked up by the item's name, with zero for the search centre and radius.
            this.originGeocoder.search(r.getName(), 0, 0, 0);
        } else if (r == this.destinationRequest) {
            // Nothing further starts here; the destination geocode's callback calls
            // requestDirections.
            this.destinationName = r.getLocation();
            this.destinationGeocoder = new PlaceDetailsSearch(this, this.apiKey);
            this.destinationGeocoder.search(r.getName(), 0, 0, 0);
        }
    }
}
