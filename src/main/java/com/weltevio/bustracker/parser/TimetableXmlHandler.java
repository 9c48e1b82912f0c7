/*
 * Turns a station's timetable XML into TimetableEntry2 objects through SAX callbacks. Each train
 * element yields one entry, appended to timetables in document order; every other element, the
 * root included, is ignored. The list is never cleared, so a handler reused for a second parse
 * still holds the first parse's entries.
 */
package com.weltevio.bustracker.parser;

import com.weltevio.bustracker.data.CacheUtils;
import com.weltevio.bustracker.model2.TimetableEntry2;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Reads one station's departures for a day (AppConfig.getTrainUrl), zlib-compressed XML in the
 * same plain form as TrainInfoXmlHandler's, one train element per departure in departure order:
 * <pre>
 * &lt;timetable&gt;
 *   &lt;train trainId="105" code="105" type="1" lineNo="0" time="202612160805"
 *          name="Hualien" remark="Daily" delay=""/&gt;
 * &lt;/timetable&gt;
 * </pre>
 * time is yyyyMMddHHmm (CacheUtils.dateTimeFormat), type is a typeId of the train metadata and
 * lineNo "0" or "1" is the direction. Missing attributes read as "" (time as the epoch).
 */
public class TimetableXmlHandler extends BaseHandler {
    /**
     * Raw List holding only TimetableEntry2 objects, so readers cast each element.
     */
    public List timetables;

    public TimetableXmlHandler() {
        timetables = new ArrayList<TimetableEntry2>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("train")) {
            TimetableEntry2 entry = new TimetableEntry2();
            entry.trainId = getStringAttribute(attributes, "trainId", "");
            entry.code = getStringAttribute(attributes, "code", "");
            entry.type = getStringAttribute(attributes, "type", "");
            entry.lineNo = getStringAttribute(attributes, "lineNo", "");
            // The time string goes through CacheUtils.parseDate with the format from
            // CacheUtils.dateTimeFormat, one call per train element.
            entry.time = CacheUtils.parseDate(CacheUtils.dateTimeFormat(), getStringAttribute(attributes, "time", ""));
            entry.name = getStringAttribute(attributes, "name", "");
            entry.remark = getStringAttribute(attributes, "remark", "");
            entry.delay = getStringAttribute(attributes, "delay", "");
            timetables.add(entry);
        }
    }
}
