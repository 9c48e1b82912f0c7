/*
 * Keeps the user's favorite stop groups and routes in memory and mirrors every change to disk. The
 * constructor loads the file through FavoritesXmlHandler, and each mutator edits the lists and
 * then calls save, which rewrites the whole file through writeXml. Groups are looked up by groupId
 * and routes by routeKey through routesByKey. getGroups and getRoutes hand out the live lists
 * themselves, so callers' edits change this store's state directly.
 */
package com.weltevio.bustracker.data;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.util.AppUtils;

/**
 * Stores favorite stop groups and favorite routes in one XML file in app storage. routes and
 * routesByKey hold the same Trip objects, keyed by routeKey, and must change together.
 */
public class FavoriteStore
{
	private Context context;
	private String fileName;

	private List groups;
	private List routes;
	private HashMap routesByKey;

	public FavoriteStore(Context context) 
	{
		this.context = context;
		this.fileName = AppConfig.getFavoritesFileName();
		load();		
	}

	public List getGroups()	{	return groups;	}
	
	public List getRoutes()	{	return routes;	}

	/**
	 * Returns the first group with a matching id, or null. New groups get id 0 in memory, and ids
	 * are renumbered only in the written file, so several in-memory groups can share an id until
	 * the next load.
	 */
	public FavoriteGroup findGroup(int groupId) {
		FavoriteGroup found = null;
		Iterator iter = groups.iterator();
		while(iter.hasNext()) {
			FavoriteGroup g = (FavoriteGroup) iter.next();
			if(g.groupId == groupId) {
				found = g;
				break;
			}
		}
		return found;
	}
	
	public boolean containsRoute(int routeKey) {
		return routesByKey.containsKey(routeKey);
	}

	/**
	 * Inserts the group at the front with id 0 and does not save. The group reaches disk only once
	 * it has a stop, because writeXml skips groups without stops.
	 */
	public FavoriteGroup createGroup(String name) {
		FavoriteGroup group = new FavoriteGroup(0, name);
		groups.add(0, group);
		return group;
	}
	
	/**
	 * Saves once per stop through addStop. With an empty list the new group exists only in memory.
	 */
	public void addGroupWithStops(String name, List<Vehicle> stops) {
		FavoriteGroup newGroup = createGroup(name);
		for(Vehicle v : stops) 
			addStop(newGroup, v.routeKey, v.pathId, v.stopId, v.stopName);
	}
	
	public void addStop(FavoriteGroup group, int routeKey, int direction, int stopId, String stopName) {
		group.stops.add( new StopEntry(routeKey, direction, stopId, stopName, true) );
		save();
	}

	/**
	 * Removes the first matching entry of the first group with groupId, and drops the group when
	 * it becomes empty. The inner break leaves the for-each loop right after the list changes, so
	 * its iterator is never advanced over a modified list. save runs even when nothing matched.
	 */
	public void removeStop(int groupId, int routeKey, int stopId) {
		for(FavoriteGroup group : (List<FavoriteGroup>) groups)
			if(group.groupId == groupId) {
		
				for(StopEntry e : (List<StopEntry>) group.stops)
					if(e.routeKey == routeKey && e.stopId == stopId) {
						group.stops.remove(e);
						if(group.stops.size() == 0)
							groups.remove(group);						
						break;
					}
					
				break;
			}
		save();
	}

	public void addRoute(int routeKey, String provider, int routeId, String routeName, String description) {
		// A routeKey that is already present is ignored and nothing is saved.
		if(!routesByKey.containsKey(routeKey)) {
			Trip trip = new Trip();
			trip.set(provider, "", routeKey, routeId, routeName, description, "", 0, false);
			routes.add(trip);
			routesByKey.put(routeKey, trip);
			save();
		}		
	}
	
	public void removeRoute(int routeKey) {
		if(routesByKey.containsKey(routeKey)) {
			Trip trip = (Trip) routesByKey.remove(routeKey);
			routes.remove(trip);
			save();
		}		
	}

	public boolean removeGroup(int groupId)
	{
		FavoriteGroup group = findGroup(groupId);
		if(group != null) {
			groups.remove(group);
			save();			
		}
		return (group != null);
	}

	/**
	 * Returns false for a blank name, an unchanged name, or an unknown id; only a real rename is
	 * saved.
	 */
	public boolean renameGroup(int groupId, String orgName, String newName) {
		if( newName.trim().equals("") )
			return false;
		if( newName.equals(orgName) ) 
			return false;
		FavoriteGroup group = findGroup(groupId);
		if(group != null) {
			group.name = newName;
			save();
			return true;
		}
		return false;
	}

	private File getStoreFile() { 
		return new File(context.getFilesDir(), fileName);
	}

	public void load() {
		// A missing or unreadable file lands in the catch. Lists that were never set become empty,
		// while lists from an earlier successful load stay, because loadFrom assigns nothing until
		// parsing has finished.
		try {
			loadFrom( getStoreFile());
		}
		catch(Exception e) {
			if(groups == null)
				groups = new ArrayList();
			if(routes == null)
				routes = new ArrayList();
			if(routesByKey == null)
				routesByKey = new HashMap();
		}
			
	}

	/**
	 * Replaces both lists with the handler's and rebuilds routesByKey from routes. A later
	 * duplicate routeKey overwrites the earlier one in the map while both stay in routes. Returns
	 * true only when at least one group was read, so a file with routes alone gives false.
	 */
	public boolean loadFrom(File file) 
	throws IOException, ParserConfigurationException, SAXException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		FavoritesXmlHandler handler = new FavoritesXmlHandler();
		parser.parse(file, handler);
		groups = handler.groups;
		routes = handler.routes;
		routesByKey = new HashMap();
		for(Object trip : routes)
			routesByKey.put(((Trip)trip).routeKey, trip);

		return (groups.size() > 0);
	}

	/**
	 * Rewrites the entire file from the current lists. Any exception is only logged, so callers
	 * get no signal that a save did not complete.
	 */
	public void save() {
		try {
			File file = getStoreFile();
			XmlSerializer serializer = Xml.newSerializer();
			FileWriter out = new FileWriter(file);
			// The finally block closes the writer even when serialization throws partway.
			try {
				serializer.setOutput(out);
				serializer.startDocument("utf-8", false);
				serializer.startTag("", "root");
				writeXml(serializer);
				serializer.endTag("", "root");
				serializer.endDocument();
			}
			finally {
				out.close();
			}
		}
		catch(Exception e) {
			AppUtils.logDebug(e.toString());
		}
	}

	public void writeXml(XmlSerializer serializer) throws IOException{

		// Group ids are written as consecutive indexes over the groups that have stops, not as the
		// in-memory groupId. For example, groups with ids 5, 0 and 9 where the middle one is empty
		// are written with ids 0 and 1.
		int groupIndex = 0;
		for(FavoriteGroup group : (List<FavoriteGroup>) groups) 
			if(group.stops.size() > 0) {
				serializer.startTag("", "g");
				serializer.attribute("", "id", Integer.toString(groupIndex));
				// Free-text values go through AppUtils.urlEncode here, and the reader decodes them
				// with urlDecode. The route source is neither encoded nor decoded.
				serializer.attribute("", "name", AppUtils.urlEncode(group.name));
				groupIndex++;

				for(StopEntry stop : (List<StopEntry>) group.stops) {
					serializer.startTag("", "s");
					serializer.attribute("", "routeKey", Integer.toString(stop.routeKey));
					serializer.attribute("", "direction", Integer.toString(stop.direction));
					serializer.attribute("", "stopId", Integer.toString(stop.stopId));
					serializer.attribute("", "stopName", AppUtils.urlEncode(stop.stopName));
					// Written as 1 or 0. The reader treats a missing value as valid.
					serializer.attribute("", "valid", stop.valid ? "1" : "0");
					serializer.endTag("", "s");
				}

				serializer.endTag("", "g");
			}

		for(Trip trip : (List<Trip>) routes) {
			serializer.startTag("", "r");
			// Only source is named apart from its Trip field. FavoritesXmlHandler passes them
			// back to Trip.set in the same argument order addRoute uses, so the writer, the reader
			// and addRoute must change together.
			serializer.attribute("", "source", trip.provider);
			serializer.attribute("", "routeKey", Integer.toString(trip.routeKey));
			serializer.attribute("", "routeId", Integer.toString(trip.routeId));
			serializer.attribute("", "routeName", AppUtils.urlEncode(trip.routeName));
			serializer.attribute("", "description", AppUtils.urlEncode(trip.description));
			serializer.endTag("", "r");
		}
	}
	

}
