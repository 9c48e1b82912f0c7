/*
 * Keeps the user's tracked buses as an ordered list plus a map keyed by each tracker's URL, and
 * loads them from an XML file in app storage on construction. Each add, update or remove that
 * finds its target rewrites the whole file. The map blocks duplicate URLs and answers "is it
 * there" without scanning the list. writeTo produces the "b" elements with URL-encoded attributes,
 * and BusListHandler reads them back the same way.
 */
package com.weltevio.bustracker.data;

import android.content.Context;
import android.util.Xml;

import com.weltevio.bustracker.tracking.BusTracker;
import com.weltevio.bustracker.util.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class BusListStore {

	private Context context;
	/**
	 * Holds the same trackers as busIndex, in display order; the two must be changed together.
	 */
	private List buses;
	private HashMap busIndex;
	private String fileName;

	public BusListStore(Context context) {
		this.context = context;
		this.fileName = AppConfig.getTrackerFileName();
		buses = new ArrayList();
		busIndex = new HashMap();
		load();
	}

	public List getBuses() {
		return buses;
	}

	public void addBus(BusTracker tracker) {
		String busUrl = tracker.getUrl();
		// A tracker whose URL is already present is ignored and nothing is saved.
		if (!busIndex.containsKey(busUrl)) {
			buses.add(tracker);
			busIndex.put(busUrl, tracker);
			save();
		}
	}

	public void updateBus(String busUrl, String newName, String newUrl) {
		if (busIndex.containsKey(busUrl)) {
			for (int i = 0; i < buses.size(); i++) {
				BusTracker item = (BusTracker) buses.get(i);
				if (item.getUrl().equals(busUrl)) {
					item.setSource(newName, newUrl);
					// The old key is removed before the new one is put. If newUrl equals busUrl,
					// this still leaves exactly one entry.
					busIndex.remove(busUrl);
					busIndex.put(newUrl, item);
					break;
				}
			}
			save();
		}
	}

	public void removeBus(String busUrl) {
		if (busIndex.containsKey(busUrl)) {
			for (int i = 0; i < buses.size(); i++) {
				BusTracker item = (BusTracker) buses.get(i);
				if (item.getUrl().equals(busUrl)) {
					// Only the first tracker with a matching URL is removed.
					buses.remove(i);
					break;
				}
			}
			busIndex.remove(busUrl);
			save();
		}
	}

	/* Persistence */

	private File getFile() {
		return new File(context.getFilesDir(), fileName);
	}

	public void load() {
		// Any failure is only logged. A missing file on first run leaves the empty list and map
		// from the constructor.
		try {
			loadFrom(getFile());
		} catch (Exception ex) {
			AppUtils.logDebug(ex.toString());
		}
	}

	public boolean loadFrom(File file) throws IOException, ParserConfigurationException, SAXException {
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		BusListHandler handler = new BusListHandler();
		parser.parse(file, handler);
		// Both fields are replaced together, and the index is rebuilt from the parsed list.
		buses = handler.buses;
		busIndex = new HashMap();
		for (BusTracker item: (List<BusTracker>)buses) {
			busIndex.put(item.getUrl(), item);
		}
		// True when the file held at least one bus.
		return (buses.size() > 0);
	}

	public void save() {
		try {
			File file = getFile();
			XmlSerializer serializer = Xml.newSerializer();
			// FileWriter truncates the file, so each save rewrites the full list. A failure is
			// logged, not thrown.
			FileWriter writer = new FileWriter(file);
			try {
				serializer.setOutput(writer);
				serializer.startDocument("utf-8", false);
				serializer.startTag("", "root");
				writeTo(serializer);
				serializer.endTag("", "root");
				serializer.endDocument();
			} finally {
				// Closed even when serialisation throws.
				writer.close();
			}
		} catch (Exception ex) {
			AppUtils.logDebug(ex.toString());
		}
	}

	public void writeTo(XmlSerializer serializer) throws IOException {
		for (BusTracker item: (List<BusTracker>)buses) {
			serializer.startTag("", "b");
			// Name and URL are URL-encoded, which matches the urlDecode calls in BusListHandler.
			serializer.attribute("", "alias", AppUtils.urlEncode(item.getName()));
			serializer.attribute("", "busId", AppUtils.urlEncode(item.getUrl()));
			serializer.endTag("", "b");
		}
	}

}
