/*
 * Base SAX handler giving subclasses attribute readers that fall back to a default. The string
 * reader trims a value that is present. The int and double readers go through the string reader,
 * passing the default as text, then parse the result and return the default if parsing fails.
 */
package com.weltevio.bustracker.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class BaseHandler extends DefaultHandler {
    protected String getStringAttribute(Attributes attributes, String key, String defaultValue) {
        // Any exception thrown while reading the attribute is swallowed, and the default is
        // returned.
        try {
            String value = attributes.getValue(key);
            if (value != null) {
                defaultValue = value.trim();
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    protected int getIntAttribute(Attributes attributes, String key, int defaultValue) {
        // For example, " 42 " gives 42 after trimming, while "abc" or "" fails parseInt and gives
        // defaultValue; a missing key yields the default's own text, which parses back to the same
        // value.
        String value = getStringAttribute(attributes, key, Integer.toString(defaultValue));
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected double getDoubleAttribute(Attributes attributes, String key, double defaultValue) {
        String value = getStringAttribute(attributes, key, Double.toString(defaultValue));
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
