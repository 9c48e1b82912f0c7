/*
 * SAX handler that reads provider, type, region and station elements into maps and lists, then
 * links each region to its stations when the document ends. Providers are keyed by providerId and
 * types by typeId, so a repeated id replaces the earlier entry. A region keeps an @-separated list
 * of station ids in code, and endDocument resolves each id against the stations list. The
 * containers are made in the constructor, not in startDocument, so a second parse with the same
 * handler adds to the first results.
 */
package com.weltevio.bustracker.parser;

import android.graphics.Color;

import com.weltevio.bustracker.model2.ArrivalView;
import com.weltevio.bustracker.model2.Direction;
import com.weltevio.bustracker.model2.Notice;
import com.weltevio.bustracker.model2.RouteGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

public class MetadataHandler extends BaseHandler {
    public HashMap providers;
    public HashMap types;
    public List regions;
    public List stations;

    public MetadataHandler() {
        providers = new HashMap();
        types = new HashMap();
        regions = new ArrayList();
        stations = new ArrayList();
    }

    /**
     * Runs after every station has been collected, so a region may list stations that appear later
     * in the document.
     */
    public void endDocument() {
        for (Iterator iterator = regions.iterator(); iterator.hasNext(); ) {
            RouteGroup region = (RouteGroup) iterator.next();
            region.items = new ArrayList();
            // For example, code "S1@S2@S9" with stations S1 and S2 present gives items [S1, S2];
            // S9 has no match and is skipped, and the order follows the code string rather than
            // the document.
            String[] stationIds = (region.code).split("@");
            int length = stationIds.length;
            for (int l = 0; l < length; l++) {
                String stationId = stationIds[l];
                Iterator iterator1 = stations.iterator();
                while (iterator1.hasNext()) {
                    ArrivalView station = (ArrivalView) iterator1.next();
                    // Only the first station with a matching id is taken; the nested scan costs
                    // regions times ids times stations comparisons.
                    if (station.nowView.equals(stationId)) {
                        region.items.add(station);
                        break;
                    }
                }
            }
        }
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("provider")) {
            Direction provider = new Direction();
            provider.code = getStringAttribute(attributes, "providerId", "");
            provider.label = getStringAttribute(attributes, "name", "");
            providers.put(provider.code, provider);
        } else if (qName.equals("type")) {
            Notice monitoring = new Notice();
            monitoring.title = getStringAttribute(attributes, "typeId", "");
            monitoring.body = getStringAttribute(attributes, "name", "");
            // Color.parseColor throws IllegalArgumentException on text it cannot read, including
            // the empty default, and that exception propagates out of the parse.
            monitoring.level = Color.parseColor(getStringAttribute(attributes, "color", ""));
            types.put(monitoring.title, monitoring);
        } else if (qName.equals("region")) {
            RouteGroup group = new RouteGroup();
            group.routeId = getStringAttribute(attributes, "regionId", "");
            group.name = getStringAttribute(attributes, "name", "");
            group.code = getStringAttribute(attributes, "stations", "");
            regions.add(group);
        } else if (qName.equals("station")) {
            ArrivalView arrival = new ArrivalView();
            arrival.nowView = getStringAttribute(attributes, "stationId", "");
            arrival.layout = getStringAttribute(attributes, "name", "");
            arrival.type = getIntAttribute(attributes, "level", 0);
            arrival.code = getDoubleAttribute(attributes, "longitude", 0.0D);
            arrival.time = getDoubleAttribute(attributes, "latitude", 0.0D);
            // dir0 and dir1 default to null rather than an empty string, so readers of delay and
            // name must check for null.
            arrival.delay = getStringAttribute(attributes, "dir0", null);
            arrival.name = getStringAttribute(attributes, "dir1", null);
            stations.add(arrival);
        }
    }
}
