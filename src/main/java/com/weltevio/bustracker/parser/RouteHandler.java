/*
 * SAX handler that builds a Trip from a route document. root supplies an md5, r creates the Trip,
 * each p adds a RouteSegment, and each s adds a Vehicle stop to the latest segment. Stops copy
 * pathId from their segment, so each stop carries the routeKey, pathId and stopId that
 * AddFavoriteDialog later packs into its arguments. Elements must nest as r, then p, then s: a p
 * before any r, or an s before any p, finds route or currentPath null and throws
 * NullPointerException.
 */
package com.weltevio.bustracker.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.weltevio.bustracker.model2.RouteSegment;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;

public class RouteHandler extends BaseHandler {
    public Trip route;
    private RouteSegment currentPath;
    /**
     * Held between the root and r callbacks so that the route can pick it up.
     */
    private String md5;

    /**
     * The body is empty, so route, currentPath and md5 keep their values from any earlier parse
     * with the same handler.
     */
    public void startDocument() {
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("root")) {
            // root must come before r so its md5 lands in hash. Otherwise hash stays
            // null.
            md5 = getStringAttribute(attributes, "md5", "");
        }
        // A second r element replaces route, dropping the segments gathered for the first.
        if (qName.equals("r")) {
            route = new Trip();
            route.provider = getStringAttribute(attributes, "prov", "");
            route.hash = md5;
            route.routeKey = getIntAttribute(attributes, "key", -1);
            route.routeId = getIntAttribute(attributes, "id", -1);
            route.routeName = getStringAttribute(attributes, "nm", "");
            route.description = getStringAttribute(attributes, "desc", "");
            route.category = getStringAttribute(attributes, "cate", "");
            route.sequence = getIntAttribute(attributes, "seq", -1);
            // Only rt equal to 1 marks a round trip.
            route.roundTrip = (getIntAttribute(attributes, "rt", 0) == 1);
            route.segments = new ArrayList();
        } else if (qName.equals("p")) {
            currentPath = new RouteSegment();
            // Each segment copies routeKey from the enclosing route.
            currentPath.routeKey = route.routeKey;
            currentPath.pathId = getIntAttribute(attributes, "id", -1);
            currentPath.name = getStringAttribute(attributes, "nm", "");
            currentPath.stops = new ArrayList();
            route.segments.add(currentPath);
        } else if (qName.equals("s")) {
            Vehicle stop = new Vehicle();
            // routeKey comes from the route and pathId from the current segment; a missing id or
            // seq gives -1.
            stop.routeKey = route.routeKey;
            stop.pathId = currentPath.pathId;
            stop.stopId = getIntAttribute(attributes, "id", -1);
            stop.stopName = getStringAttribute(attributes, "nm", "");
            stop.sequence = getIntAttribute(attributes, "seq", -1);
            stop.lat = getDoubleAttribute(attributes, "lon", Vehicle.MAX_DISTANCE);
            stop.lng = getDoubleAttribute(attributes, "lat", Vehicle.MAX_DISTANCE);
            currentPath.stops.add(stop);
        }
    }
}
