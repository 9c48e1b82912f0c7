/*
 * Builds one TimetableEntry from a train's stop-list XML through SAX callbacks. The train element
 * creates currentTrain with an empty records list, and each later stop element appends a TimeRange
 * to it, keeping stops in document order. Stop elements met before any train element are skipped,
 * and a second train element replaces currentTrain together with the stops gathered so far.
 */
package com.weltevio.bustracker.parser;

import com.weltevio.bustracker.data.CacheUtils;
import com.weltevio.bustracker.model2.TimeRange;
import com.weltevio.bustracker.model2.TimetableEntry;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads one train's stops (AppConfig.getTrainInfoUrl), zlib-compressed XML in the same plain form
 * as TimetableXmlHandler's: one train element holding a stop element per station in travel order.
 * <pre>
 * &lt;train direction="Hualien" type="Tze-Chiang" delay="5 min late"&gt;
 *   &lt;stop name="Taipei" arrival="202612160803" departure="202612160805"/&gt;
 * &lt;/train&gt;
 * </pre>
 * type is shown as it stands, and arrival and departure are yyyyMMddHHmm
 * (CacheUtils.dateTimeFormat). Missing attributes read as "" (times as the epoch).
 */
public class TrainInfoXmlHandler extends BaseHandler {
    /**
     * Null until the first train element has been read.
     */
    public TimetableEntry currentTrain;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("train")) {
            currentTrain = new TimetableEntry();
            currentTrain.direction = getStringAttribute(attributes, "direction", "");
            currentTrain.type = getStringAttribute(attributes, "type", "");
            currentTrain.delay = getStringAttribute(attributes, "delay", "");
            currentTrain.records = new ArrayList<TimeRange>();
        } else if (qName.equals("stop") && currentTrain != null) {
            TimeRange stop = new TimeRange();
            // TimeRange's fields are reused: end holds the station name, startTime the arrival and
            // endTime the departure.
            stop.end = getStringAttribute(attributes, "name", "");
            stop.startTime = CacheUtils.parseDate(CacheUtils.dateTimeFormat(), getStringAttribute(attributes, "arrival", ""));
            stop.endTime = CacheUtils.parseDate(CacheUtils.dateTimeFormat(), getStringAttribute(attributes, "departure", ""));
            currentTrain.records.add(stop);
        }
    }
}
