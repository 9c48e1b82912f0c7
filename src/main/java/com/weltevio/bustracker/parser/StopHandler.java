/*
 * SAX handler that collects one Vehicle per stop element into stops, a list that startDocument
 * creates fresh for each document.
 */
package com.weltevio.bustracker.parser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.weltevio.bustracker.model2.Vehicle;

public class StopHandler extends BaseHandler {
    public List stops;

    public void startDocument() {
        stops = new ArrayList();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("stop")) {
            Vehicle i = new Vehicle();
            // Missing numeric attributes default to -1 and a missing name to an empty string; the
            // values pass through Vehicle.set in its parameter order.
            i.set(getIntAttribute(attributes, "routeKey", -1), getIntAttribute(attributes, "direction", -1), getIntAttribute(attributes, "stopId", -1), getStringAttribute(attributes, "stopName", ""), getIntAttribute(attributes, "sequence", -1));
            stops.add(i);
        }
    }
}
