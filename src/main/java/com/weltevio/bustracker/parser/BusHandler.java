/*
 * SAX handler that turns a b element into a BusInfo and keeps it in bus. Each b element replaces
 * the previous one, so after parsing bus holds the last b seen, or null if there was none.
 */
package com.weltevio.bustracker.parser;

import org.xml.sax.Attributes;

import com.weltevio.bustracker.model2.BusInfo;

public class BusHandler extends BaseHandler {
    public BusInfo bus;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("b")) {
            BusInfo bus = new BusInfo();
            // Missing numeric ids default to -1 and missing text to an empty string.
            bus.set(
                    getStringAttribute(attributes, "bid", ""), getIntAttribute(attributes, "key", -1),
                    getIntAttribute(attributes, "rid", -1), getStringAttribute(attributes, "rzh", ""),
                    getIntAttribute(attributes, "pid", -1), getStringAttribute(attributes, "pzh", ""),
                    getIntAttribute(attributes, "sid", -1), getStringAttribute(attributes, "szh", ""));

            // Missing or unparsable coordinates default to 0.
            bus.longitude = getDoubleAttribute(attributes, "lon", 0);
            bus.latitude = getDoubleAttribute(attributes, "lat", 0);
            this.bus = bus;
        }
    }
}
