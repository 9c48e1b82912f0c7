/*
 * SAX handler that collects one StopLocation per location element into locations, in document
 * order. startDocument creates a fresh list, so locations is null before parsing starts and each
 * parse starts empty.
 */
package com.weltevio.bustracker.parser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.weltevio.bustracker.model2.StopLocation;

public class LocationHandler extends BaseHandler {
    public List locations;

    @Override
    public void startDocument() {
        locations = new ArrayList<StopLocation>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("location")) {
            StopLocation location = new StopLocation();
            location.index = getIntAttribute(attributes, "routeKey", -1);
            location.name = getStringAttribute(attributes, "stopName", "");
            // 999.0 is the fallback for a missing or unparsable coordinate.
            location.longitude = getDoubleAttribute(attributes, "lon", 999.0);
            location.latitude = getDoubleAttribute(attributes, "lat", 999.0);
            locations.add(location);
        }
    }
}
