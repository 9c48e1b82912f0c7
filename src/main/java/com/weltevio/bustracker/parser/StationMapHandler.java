/*
 * SAX handler that reads each station element into a RouteDirections and indexes it twice: by its
 * id attribute in stationsById and by its zh attribute in stationsByName. startDocument makes both
 * maps fresh. A repeated id or zh replaces the earlier entry in that map only, so the two maps can
 * end up holding different entries.
 */
package com.weltevio.bustracker.parser;

import java.util.HashMap;

import org.xml.sax.Attributes;

import com.weltevio.bustracker.model2.RouteDirections;

public class StationMapHandler extends BaseHandler {
    public HashMap stationsById;
    public HashMap stationsByName;

    public void startDocument() {
        stationsById = new HashMap();
        stationsByName = new HashMap();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("station")) {
            RouteDirections routeDirections = new RouteDirections();
            routeDirections.routeName = getStringAttribute(attributes, "id", "");
            routeDirections.routeCode = getStringAttribute(attributes, "zh", "");
            routeDirections.routeType = getStringAttribute(attributes, "en", "");
            routeDirections.startLatitude = getDoubleAttribute(attributes, "lon", 0D);
            routeDirections.startLongitude = getDoubleAttribute(attributes, "lat", 0D);
            // datas is kept as raw text and is not split here.
            routeDirections.directionList = getStringAttribute(attributes, "datas", "");
            stationsById.put(routeDirections.routeName, routeDirections);
            stationsByName.put(routeDirections.routeCode, routeDirections);
        }
    }
}
