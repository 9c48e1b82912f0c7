/*
 * SAX handler that updates or adds StopInfo entries in a caller-supplied SparseArray keyed by the
 * station id. A station already present keeps its stored name and position; a new one takes them
 * from the element and is stored. In both cases the count and time fields are rewritten on every
 * station element.
 */
package com.weltevio.bustracker.parser;

import android.util.SparseArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;

import com.weltevio.bustracker.model2.StopInfo;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.util.AppUtils;

public class StationHandler extends BaseHandler {
    public SparseArray stations;

    public StationHandler(SparseArray stations) {
        this.stations = stations;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("station")) {
            int key = getIntAttribute(attributes, "id", -1);
            StopInfo bus = (StopInfo) stations.get(key);

            // Only a new entry reads the name and coordinates; an existing entry is not refreshed
            // from later elements.
            if (bus == null) {
                bus = new StopInfo();
                bus.routeId = getIntAttribute(attributes, "id", -1);
                bus.routeName = getStringAttribute(attributes, "name", "");
                bus.latitude = getDoubleAttribute(attributes, "lon", Vehicle.MAX_DISTANCE);
                bus.longitude = getDoubleAttribute(attributes, "lat", Vehicle.MAX_DISTANCE);

                stations.put(bus.routeId, bus);
            }
            bus.direction = getIntAttribute(attributes, "total", -1);
            bus.sequence = getIntAttribute(attributes, "occupied", -1);
            // Derived as total minus occupied; e.g. total 20 and occupied 15 gives 5, and when
            // both are missing it gives -1 - (-1) = 0.
            bus.stopType = bus.direction - bus.sequence;

            bus.stopName = getStringAttribute(attributes, "time", "");
            SimpleDateFormat origin = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            SimpleDateFormat dest = new SimpleDateFormat("HH:mm", Locale.getDefault());
            try {
                // Keeps only the hour and minute as HH:mm; on ParseException, for example with the
                // empty default, the raw time text stays in stopName.
                bus.stopName = dest.format(origin.parse(bus.stopName));
            } catch (ParseException e) {
                AppUtils.logDebug(e.toString());
            }
        }
    }
}
