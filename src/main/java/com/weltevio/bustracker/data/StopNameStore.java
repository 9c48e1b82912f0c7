/*
 * Keeps a history of stop names as an ordered list plus a map used as a set for duplicate checks.
 * The history is loaded from an XML file in app storage on construction. Each add or remove that
 * changes the history rewrites the whole file. Unlike the bus list, names are written without URL
 * encoding, and StopNameHandler reads them back unchanged.
 */
package com.weltevio.bustracker.data;

import android.content.Context;
import android.util.Xml;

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

public class StopNameStore {

	private Context context;
	private List stopNames;
	/**
	 * Each name maps to itself; only the keys matter.
	 */
	private HashMap stopIndex;
	private String fileName;

	public StopNameStore(Context context) {
		super();

		this.context = context;
		this.fileName = AppConfig.getStopHistoryFileName();
		stopNames = new ArrayList();
		stopIndex = new HashMap();

		load();
	}

	public List getStopNames() {
		return stopNames;
	}

	public void addStop(String stopName) {
		// check for existence
		if (!stopIndex.containsKey(stopName)) {
			// New names go to the end, so the list keeps insertion order; a repeat is ignored and
			// nothing is saved.
			stopNames.add(stopName);
			stopIndex.put(stopName, stopName);
			save();
		}
	}

	public void removeStop(String stopName) {
		// check for existence
		if (stopIndex.containsKey(stopName)) {
			// remove from the list first
			for (int i = 0; i < stopNames.size(); i++) {
				if (stopName.equals(stopNames.get(i))) {
					stopNames.remove(i);
					break;
				}
			}
			// then remove from the index
			stopIndex.remove(stopName);
			save();
		}
	}

	/* Persistence */

	private File getFile() {
		return new File(context.getFilesDir(), fileName);
	}

	public void load() {
		try {
			// Any failure is only logged; a missing file leaves the empty history from the
			// constructor.
			loadFrom(getFile());
		} catch (Exception ex) {
			AppUtils.logDebug(ex.toString());
		}
	}

	public boolean loadFrom(File file) throws IOException, ParserConfigurationException, SAXException {
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		StopNameHandler handler = new StopNameHandler();
		parser.parse(file, handler);
		stopNames = handler.stopNames;
		stopIndex = new HashMap();
		for (String stopName : (List<String>) stopNames) {
			stopIndex.put(stopName, stopName);
		}
		// True when the file held at least one name.
		return (stopNames.size() > 0);
	}

	public void save() {
		try {
			File file = getFile();
			XmlSerializer serializer = Xml.newSerializer();
			// The file is truncated and the whole history rewritten; errors are logged, not
			// thrown.
			FileWriter writer = new FileWriter(file);
			try {
				serializer.setOutput(writer);
				serializer.startDocument("utf-8", false);
				serializer.startTag("", "root");
				writeTo(serializer);
				serializer.endTag("", "root");
				serializer.endDocument();
			} finally {
				writer.close();
			}
		} catch (Exception ex) {
			AppUtils.logDebug(ex.toString());
		}
	}

	public void writeTo(XmlSerializer serializer) throws IOException {
		for (String stopName : (List<String>) stopNames) {
			serializer.startTag("", "l");
			// The raw name is written as the attribute, and the serializer escapes XML special
			// characters.
			serializer.attribute("", "stopName", stopName);
			serializer.endTag("", "l");
		}
	}

}
