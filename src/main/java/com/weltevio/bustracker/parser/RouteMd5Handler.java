/*
 * SAX handler that maps each r element's key to its md5 text in routeMd5s, which startDocument
 * creates fresh. A repeated key keeps the last md5, and a missing key is stored under -1.
 */
package com.weltevio.bustracker.parser;

import android.util.SparseArray;

import org.xml.sax.Attributes;

public class RouteMd5Handler extends BaseHandler {
    public SparseArray routeMd5s;

    @Override
    public void startDocument() {
        routeMd5s = new SparseArray<String>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("r")) {
            int key = getIntAttribute(attributes, "key", -1);
            String md5 = getStringAttribute(attributes, "md5", "");
            routeMd5s.put(key, md5);
        }
    }
}
