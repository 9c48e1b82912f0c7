/*
 * SAX handler that turns each realtime element into a StopCode and appends it to realtimes. The
 * message attribute is chosen by language, and the chosen text is wrapped in parentheses.
 */
package com.weltevio.bustracker.parser;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.model2.StopCode;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class RealtimeHandler extends BaseHandler {
    /**
     * Read once when the handler is constructed, so a later language change does not affect this
     * handler.
     */
    private boolean useChinese = AppConfig.isChinese();
    public List realtimes;

    public RealtimeHandler() {
        // The list is created in the constructor, not per document, so reusing the handler keeps
        // appending.
        realtimes = new ArrayList<StopCode>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("realtime")) {
            StopCode stopCode = new StopCode();
            stopCode.routeId = getStringAttribute(attributes, "date", "");
            stopCode.stopId = getStringAttribute(attributes, "stationId", "");
            stopCode.direction = getStringAttribute(attributes, "code", "");

            if (useChinese) {
                stopCode.value = getStringAttribute(attributes, "messageZh", "");
            } else {
                stopCode.value = getStringAttribute(attributes, "messageEn", "");
            }
            // The parentheses are always added, so a missing message becomes "()"; e.g. messageEn
            // "Delayed" gives "(Delayed)".
            stopCode.value = "(" + stopCode.value + ")";

            realtimes.add(stopCode);
        }
    }
}
