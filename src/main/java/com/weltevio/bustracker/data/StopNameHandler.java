/*
 * SAX handler that collects the stopName attribute of each "l" element into stopNames, as read and
 * without decoding. startDocument gives the list a fresh start for each parse.
 */
package com.weltevio.bustracker.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class StopNameHandler extends DefaultHandler {

	public List stopNames;

	@Override
	public void startDocument() {
		stopNames = new ArrayList();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("l")) {
			// getValue returns null when the attribute is absent, and that null is added to the
			// list.
			String stopName = attributes.getValue("stopName");
			stopNames.add(stopName);
		}
	}
}
