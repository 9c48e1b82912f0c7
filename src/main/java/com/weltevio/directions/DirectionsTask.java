/*
 * Downloads a transit directions JSON response, or takes one that is given, and turns it into
 * route objects for a DirectionsLoader. doInBackground runs fetchRoutes, which downloads when no
 * response was given, reads the status, parses routes only on OK, and stores the routes and raw
 * text on the owner. onPostExecute then stores the status and tells the owner's listener of
 * success or failure. parseRoutes walks routes, then legs, then steps; the opt helpers give
 * defaults for absent fields, but the routes, legs and steps arrays are required.
 */
package com.weltevio.directions;

import android.os.AsyncTask;
import android.util.Log;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.route.model.ResultStatus;
import com.weltevio.maps.directions.model.Itinerary;
import com.weltevio.route.model.Route;
import com.weltevio.route.model.RouteStep;
import com.weltevio.route.model.TravelMode;
import com.weltevio.route.model.VehicleType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DirectionsTask extends AsyncTask<Void, Void, ResultStatus> {
    /**
     * Receives routes, rawResponse and status, and supplies departureTime, the locale check and
     * the listener.
     */
    final DirectionsLoader owner;
    private String originQuery;
    private String destinationQuery;
    /**
     * Null on the network path until download fills it; set from the start when a response is
     * given.
     */
    private String responseJson;

    /**
     * Used once both endpoint queries are resolved; the response is downloaded.
     */
    public DirectionsTask(DirectionsLoader owner, String originQuery, String destinationQuery) {
        this.owner = owner;
        this.originQuery = originQuery;
        this.destinationQuery = destinationQuery;
    }

    /**
     * Skips the download; the queries stay null and are never read.
     */
    public DirectionsTask(DirectionsLoader owner, String responseJson) {
        this.owner = owner;
        this.responseJson = responseJson;
    }

    protected ResultStatus fetchRoutes(Void... voids) {
        ResultStatus exitStatus;
        try {
            // Without a given response, download it and parse the downloaded JSON instead.
            if (this.responseJson == null) {
                // Language tag for the text in the response.
                String lang = owner.isChineseLocale() ? "zh-TW" : "en-US";
                String format = AppConfig.getServerUrl() + "maps/api/directions/json?origin=%s&destination=%s&departure_time=%d&mode=transit&region=tw&language=%s&alternatives=true&sensor=true";
                // Both queries are URL-encoded as UTF-8, so a coordinate query such as
                // 25.000000,121.500000 is sent as 25.000000%2C121.500000; departureTime fills %d
                // in seconds.
                String url = String.format(format, URLEncoder.encode(this.originQuery, "UTF-8"), URLEncoder.encode(this.destinationQuery, "UTF-8"), this.owner.departureTime, lang);
                // The downloaded body is kept in responseJson so that both constructors share one
                // parse path.
                this.responseJson = download(url);
                // Logged only after a successful download, since an IOException jumps past this
                // line.
                Log.e("YPDirections", url);
            }
            List routes = new ArrayList();
            JSONObject response = new JSONObject(this.responseJson);
            exitStatus = ResultStatus.fromString(response.getString("status"));
            // Any status but OK leaves the list empty, and that empty list still replaces
            // owner.routes.
            if (exitStatus == ResultStatus.OK) parseRoutes(routes, response);
            // An exception before this point leaves owner.routes and owner.rawResponse as they
            // were, so a partly parsed list is never exposed.
            owner.routes = routes;
            owner.rawResponse = this.responseJson;
        } catch (IOException e) {
            // Covers connection and read failures, including either 3000 ms timeout.
            exitStatus = ResultStatus.NetworkError;
        } catch (JSONException e) {
            // Malformed JSON, a missing status, routes, legs or steps entry, or a present field of
            // the wrong type.
            exitStatus = ResultStatus.ParseError;
        }
        return exitStatus;
    }

    /**
     * Runs on the main thread after the background work; the status is stored first so listener
     * callbacks can read it from the owner.
     */
    protected void onResult(ResultStatus exitStatus) {
        super.onPostExecute(exitStatus);
        owner.status = exitStatus;
        if (owner.listener != null) {
            // Only OK counts as success; every other status, network and parse errors included,
            // reports failure.
            switch (owner.status) {
                case OK:
                    owner.listener.onLoadSucceeded(owner);
                    break;
                default:
                    owner.listener.onLoadFailed(owner);
                    break;
            }
        }
    }

    @Override
    protected ResultStatus doInBackground(Void... voids) {
        return fetchRoutes(voids);
    }

    @Override
    protected void onPostExecute(ResultStatus exitStatus) {
        onResult(exitStatus);
    }

    /**
     * Connect and read each time out after 3000 ms. The body is read with the platform default
     * charset, and lines are joined without separators because readLine drops only the line
     * endings.
     */
    private String download(String url) throws IOException {
        URLConnection conn = new URL(url).openConnection();
        conn.setConnectTimeout(3000);
        conn.setReadTimeout(3000);
        InputStream stream = conn.getInputStream();
        InputStreamReader inputStreamReader = new InputStreamReader(stream);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } finally {
            // Closing the reader also closes the underlying stream.
            reader.close();
        }
        return builder.toString();
    }

    /**
     * Appends one Itinerary per route, each holding one Route per leg, and each leg holding its
     * RouteStep objects.
     */
    private void parseRoutes(List routes, JSONObject response) throws JSONException {
        JSONArray routeArray = response.getJSONArray("routes");
        for (int i = 0; i < routeArray.length(); i++) {
            Itinerary route = new Itinerary();
            JSONObject routeObject = routeArray.getJSONObject(i);
            // A missing bounds object yields empty objects down the chain, so the corner
            // coordinates fall back to 999, outside any valid latitude or longitude.
            JSONObject bounds = optObject(routeObject, "bounds");
            JSONObject northeast = optObject(bounds, "northeast");
            JSONObject southwest = optObject(bounds, "southwest");
            JSONObject overviewPolyline = optObject(routeObject, "overview_polyline");
            route.northeastLat = optDouble(northeast, "lat", 999);
            route.northeastLng = optDouble(northeast, "lng", 999);
            route.southwestLat = optDouble(southwest, "lat", 999);
            route.southwestLng = optDouble(southwest, "lng", 999);
            route.legs = new ArrayList();
            // Absent strings become empty rather than null.
            route.copyrights = optString(routeObject, "copyrights");
            route.overviewPolyline = optString(overviewPolyline, "points");
            route.warnings = optString(routeObject, "warnings");

            // The itinerary is added before its legs are read; its legs list is filled in place
            // afterwards.
            routes.add(route);

            // Required: a route without legs throws, and the whole response becomes a ParseError.
            JSONArray legs = routeObject.getJSONArray("legs");
            for (int j = 0; j < legs.length(); j++) {
                Route leg = new Route();
                JSONObject legObject = legs.getJSONObject(j);
                JSONObject startLocation = optObject(legObject, "start_location");
                JSONObject endLocation = optObject(legObject, "end_location");
                leg.startAddress = optString(legObject, "start_address");
                leg.endAddress = optString(legObject, "end_address");
                leg.startLng = optDouble(startLocation, "lng", 999);
                leg.startLat = optDouble(startLocation, "lat", 999);
                leg.endLng = optDouble(endLocation, "lng", 999);
                leg.endLat = optDouble(endLocation, "lat", 999);
                leg.durationText = optString(optObject(legObject, "duration"), "text");
                // Numeric values for duration and distance; 0 when absent.
                leg.durationSeconds = optLong(optObject(legObject, "duration"), "value", 0);
                leg.distanceText = optString(optObject(legObject, "distance"), "text");
                leg.distance = optLong(optObject(legObject, "distance"), "value", 0);
                // Schedule times are seconds since the epoch; an absent one is 0.
                leg.startTime = optLong(optObject(legObject, "departure_time"), "value", 0);
                leg.departureText = formatTime(leg.startTime);
                leg.endTime = optLong(optObject(legObject, "arrival_time"), "value", 0);
                leg.arrivalText = formatTime(leg.endTime);

                // Without schedule times, assume departure now and arrival after the leg's duration.
                if (leg.startTime == 0 || leg.endTime == 0) {
                    // Both times are rewritten, even if only one is missing, so the pair stays
                    // consistent. With a durationSeconds of 900, arrival is 15 minutes after now,
                    // shown in the device time zone.
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                    // Milliseconds here, converted to seconds below to match the parsed times.
                    long now = System.currentTimeMillis();
                    long arrival = now + 1000*leg.durationSeconds;
                    leg.startTime = now/1000;
                    leg.endTime = arrival/1000;
                    leg.departureText = formatter.format(new Date(now));
                    leg.arrivalText = formatter.format(new Date(arrival));
                }

                route.legs.add(leg);

                // Required as well, like legs.
                JSONArray steps = legObject.getJSONArray("steps");
                for (int k = 0; k < steps.length(); k++) {
                    RouteStep step = new RouteStep();
                    JSONObject stepObject = steps.getJSONObject(k);
                    JSONObject stepStartLocation = optObject(stepObject, "start_location");
                    JSONObject stepEndLocation = optObject(stepObject, "end_location");
                    step.startLng = optDouble(stepStartLocation, "lng", 999);
                    step.startLat = optDouble(stepStartLocation, "lat", 999);
                    step.endLng = optDouble(stepEndLocation, "lng", 999);
                    step.endLat = optDouble(stepEndLocation, "lat", 999);
                    step.durationText = optString(optObject(stepObject, "duration"), "text");
                    step.distanceText = optString(optObject(stepObject, "distance"), "text");
                    step.polyline = optString(optObject(stepObject, "polyline"), "points");
                    // The step mode decides whether the transit details below are read.
                    step.mode = TravelMode.fromString(optString(stepObject, "travel_mode"));
                    step.instructions = optString(stepObject, "html_instructions");

                    // Other modes skip this block and leave the transit fields as RouteStep set
                    // them.
                    if (step.mode == TravelMode.Transit) {
                        JSONObject details = optObject(stepObject, "transit_details");
                        JSONObject arrivalStop = optObject(details, "arrival_stop");
                        JSONObject arrivalTime = optObject(details, "arrival_time");
                        JSONObject departureStop = optObject(details, "departure_stop");
                        JSONObject departureTime = optObject(details, "departure_time");
                        JSONObject line = optObject(details, "line");
                        // The vehicle sits inside line; if line is absent, this is an empty object
                        // too and vehicleType comes from an empty string.
                        JSONObject vehicle = optObject(line, "vehicle");


                        step.arrivalStop = optString(arrivalStop, "name");
                        // Step times are not backfilled the way leg times are; 0 stays 0.
                        step.arrivalTime = optLong(arrivalTime, "value", 0);

                        step.departureStop = optString(departureStop, "name");
                        step.departureTime = optLong(departureTime, "value", 0);

                        step.headsign = optString(details, "headsign");
                        step.headway = optString(details, "headway");
                        step.name = optString(line, "name");
                        // The line's short name is stored as vehicleName and its full name as
                        // name.
                        step.vehicleName = optString(line, "short_name");
                        step.stopCount = optInt(details, "num_stops", 0);

                        step.vehicleType = VehicleType.fromString(optString(vehicle, "type"));
                    }

                    leg.steps.add(step);
                }
            }
        }
    }

    /**
     * Takes seconds and formats hours and minutes in the device time zone; 0, meaning an absent
     * time, formats the epoch instead of a blank, e.g. 00:00 under UTC.
     */
    private String formatTime(long t) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(new Date(1000*t));
    }

    /**
     * Returns a fresh empty object for a null parent or an absent key, so nested lookups can be
     * chained; a present value that is not an object throws.
     */
    private JSONObject optObject(JSONObject json, String name) throws JSONException {
        if (json == null || !json.has(name)) return new JSONObject();
        return json.getJSONObject(name);
    }

    /**
     * Same pattern as optObject, with an empty string or the caller's fallback for absent keys; a
     * present value that cannot be read as the type throws JSONException.
     */
    private String optString(JSONObject json, String name) throws JSONException {
        if (json == null || !json.has(name)) return "";
        return json.getString(name);
    }

    private int optInt(JSONObject json, String name, int fallback) throws JSONException {
        if (json == null || !json.has(name)) return fallback;
        return json.getInt(name);
    }

    private long optLong(JSONObject json, String name, long fallback) throws JSONException {
        if (json == null || !json.has(name)) return fallback;
        return json.getLong(name);
    }

    private double optDouble(JSONObject json, String name, double fallback) throws JSONException {
        if (json == null || !json.has(name)) return fallback;
        return json.getDouble(name);
    }
}
