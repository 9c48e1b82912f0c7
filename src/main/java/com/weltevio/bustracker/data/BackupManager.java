/*
 * Writes the favourites, bus trackers and stop-name history of three stores into one XML file, and
 * loads them back. Export runs the stores' writers in a fixed order inside a single root element.
 * Import lets each store read the whole file for its own elements, then saves all three only after
 * every load has returned.
 */
package com.weltevio.bustracker.data;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

import android.content.Context;
import android.util.Xml;

/**
 * Backs up the favourites, the bus trackers and the stop-name history into one XML file and
 * restores them from it. The three stores' elements differ (g, s and r; b; l), so they share one
 * root and each store's reader picks its own.
 */
public class BackupManager {
	private final FavoriteStore favoriteStore;
	private final BusListStore busListStore;
	private final StopNameStore stopNameStore;

	public BackupManager(Context context) {
		favoriteStore = new FavoriteStore(context);
		busListStore = new BusListStore(context);
		stopNameStore = new StopNameStore(context);
	}

	/**
	 * The writer is closed in finally, so a failure part-way leaves a partly written file and no
	 * open handle; the file is not removed or restored.
	 */
	public void exportData(File file) throws Exception {
		FileWriter out = new FileWriter(file);
		try {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out);
			serializer.startDocument("utf-8", false);
			serializer.startTag("", "root");
			favoriteStore.writeXml(serializer);
			busListStore.writeTo(serializer);
			stopNameStore.writeTo(serializer);
			serializer.endTag("", "root");
			serializer.endDocument();
		} finally {
			out.close();
		}
	}

	/**
	 * Replaces the three stores with the file's content. A file that holds none of them is
	 * refused, and nothing is saved then.
	 */
	public void importData(File file) throws Exception {
		// Each loadFrom reads the file on its own, so the file is read three times, and an
		// exception from any of them propagates before any save runs.
		boolean favorites = favoriteStore.loadFrom(file);
		boolean buses = busListStore.loadFrom(file);
		boolean stopNames = stopNameStore.loadFrom(file);
		if (!favorites && !buses && !stopNames) {
			throw new IOException("No backup data in " + file);
		}
		favoriteStore.save();
		busListStore.save();
		stopNameStore.save();
	}
}
