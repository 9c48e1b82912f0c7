/*
 * Rebuilds favorites from the file FavoriteStore.writeXml produces. g elements become
 * FavoriteGroup objects, s elements become StopEntry objects in the most recently opened group,
 * and r elements become Trip objects. The lists are created in startDocument and read by
 * FavoriteStore.loadFrom once parse returns.
 */
package com.weltevio.bustracker.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.util.AppUtils;

public class FavoritesXmlHandler extends DefaultHandler
{
	public List groups;
	public List routes;
	private FavoriteGroup currentGroup;


	@Override
	public void startDocument() {
		groups = new ArrayList();
		routes = new ArrayList();
	}

	@Override
	public void startElement(String uri, String lName, String name, Attributes attr) {
		if(name.equals("g")) {
			// Missing or unparsable numbers take the default passed to parseIntOrDefault, which is
			// -1 for every id and key here.
			int id = AppUtils.parseIntOrDefault(attr.getValue("id"), -1);
			String groupName = AppUtils.urlDecode(attr.getValue("name"));
			currentGroup = new FavoriteGroup(id, groupName);
			groups.add(currentGroup);
		}
		else if(name.equals("s")) {
			// An s element outside any group is dropped. currentGroup is never cleared, so an s
			// after a closing g still goes to the previous group.
			if(currentGroup != null) {
				int routeKey = AppUtils.parseIntOrDefault(attr.getValue("routeKey"), -1);
				int direction = AppUtils.parseIntOrDefault(attr.getValue("direction"), -1);
				int stopId = AppUtils.parseIntOrDefault(attr.getValue("stopId"), -1);
				String stopName = AppUtils.urlDecode(attr.getValue("stopName"));
				// Defaults to 1, so a stop without the attribute loads as valid, and any value
				// other than 1 loads as invalid.
				int t = AppUtils.parseIntOrDefault(attr.getValue("valid"), 1);
				boolean valid = t == 1;

				StopEntry st = new StopEntry(routeKey, direction, stopId, stopName, valid);
				currentGroup.stops.add(st);
			}
		}
		else if(name.equals("r")) {
			// Read without decoding because writeXml writes it unencoded.
			String source = attr.getValue("source");
			int routeKey = AppUtils.parseIntOrDefault(attr.getValue("routeKey"), -1);
			int routeId = AppUtils.parseIntOrDefault(attr.getValue("routeId"), -1);
			String routeName = AppUtils.urlDecode(attr.getValue("routeName"));
			String desc = AppUtils.urlDecode(attr.getValue("description"));

			Trip trip = new Trip();
			trip.set(source, "", routeKey, routeId, routeName, desc, "", 0, false);
			routes.add(trip);
		}
	}


}
