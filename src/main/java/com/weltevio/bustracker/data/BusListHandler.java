/*
 * SAX handler that turns each "b" element into a BusTracker. It URL-decodes the alias and busId
 * attributes before use. startDocument gives the list a fresh start for each parse, and the caller
 * reads buses once parsing ends.
 */
package com.weltevio.bustracker.data;

import com.weltevio.bustracker.tracking.BusTracker;
import com.weltevio.bustracker.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class BusListHandler extends DefaultHandler {

	public List buses;

	@Override
	public void startDocument() {
		buses = new ArrayList();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("b")) {
			String alias = AppUtils.urlDecode(attributes.getValue("alias"));
			String busUrl = AppUtils.urlDecode(attributes.getValue("busId"));
			// A missing or empty alias becomes "No name", so every tracker gets a displayable
			// name.
			if (alias == null || "".equals(alias)) {
				alias = "No name";
			}
			BusTracker tracker = new BusTracker(alias, busUrl);
			buses.add(tracker);
		}
	}
}
