/*
 * SAX handler that updates ArrivalInfo entries already held in a caller-supplied SparseArray,
 * keyed by the e element's id. On an e element with a known id, it writes the vehicle position and
 * estimate fields, starts a fresh timeList and remembers the entry as currentEstimate. Nested b
 * elements then append BusInfo items to that list. On the closing e it calls updateState and
 * clears currentEstimate, so b elements outside a matched e are ignored.
 */
package com.weltevio.bustracker.parser;

import android.util.SparseArray;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.BusInfo;
import com.weltevio.bustracker.model2.BusType;
import com.weltevio.bustracker.model2.Vehicle;

public class EstimateHandler extends BaseHandler {
    /**
     * Supplied by the caller and updated in place; entries are only changed, never added or
     * removed.
     */
    protected SparseArray estimates;
    protected ArrivalInfo currentEstimate;

    public EstimateHandler(SparseArray estimates) {
        this.estimates = estimates;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("e")) {
            int key = getIntAttribute(attributes, "id", -1);
            // An id that is not in the array, including the -1 used for a missing id, leaves
            // currentEstimate null, so the b elements that follow are dropped.
            ArrivalInfo estimate = (ArrivalInfo) estimates.get(key);
            if (estimate != null) {
                Vehicle vehicle = estimate.getVehicle();
                vehicle.lat = getDoubleAttribute(attributes, "lon", Vehicle.MAX_DISTANCE);
                vehicle.lng = getDoubleAttribute(attributes, "lat", Vehicle.MAX_DISTANCE);

                estimate.remainingSeconds = getIntAttribute(attributes, "sec", -1);
                estimate.scheduledTime = getStringAttribute(attributes, "msg", "");
                estimate.description = getStringAttribute(attributes, "buf", "");
                // A new list each time, so a repeat parse replaces the earlier buses instead of
                // adding to them.
                estimate.timeList = new ArrayList<BusInfo>();
                currentEstimate = estimate;
            }
        } else if (qName.equals("b")) {
            if (currentEstimate != null) {
                BusInfo bus = new BusInfo();
                bus.busId = getStringAttribute(attributes, "id", "");
                bus.busType = BusType.fromCode(getIntAttribute(attributes, "type", 0));
                // Only the value 1 counts as full; a missing value or any other value means not
                // full.
                bus.full = (getIntAttribute(attributes, "full", 0) == 1);
                currentEstimate.timeList.add(bus);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals("e")) {
            if (currentEstimate != null) {
                // updateState runs only after all of the entry's b elements have been collected.
                currentEstimate.updateState();
                currentEstimate = null;
            }
        }
    }
}
