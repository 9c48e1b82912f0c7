/*
 * Fetches transit data over HTTP and parses it into model objects. Each method builds a URL from
 * an AppConfig template, hands a SAX handler to Downloader, copies the response's date and
 * last-modified values into the two public fields, and returns what the handler collected. Those
 * two fields are the only state shared between calls, so the methods may be called in any order.
 * getDataAge reads them. Nearby-stop and stop-name searches go through Downloader.fetchXml, and
 * the other fetches go through fetchCompressedXml.
 */
package com.weltevio.bustracker.data;

import android.util.SparseArray;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import com.weltevio.bustracker.model2.BusInfo;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.parser.BusHandler;
import com.weltevio.bustracker.parser.EstimateHandler;
import com.weltevio.bustracker.parser.LocationHandler;
import com.weltevio.bustracker.parser.RealtimeHandler;
import com.weltevio.bustracker.parser.RouteHandler;
import com.weltevio.bustracker.parser.RouteMd5Handler;
import com.weltevio.bustracker.parser.StopHandler;
import com.weltevio.bustracker.util.DownloadResult;
import com.weltevio.bustracker.util.Downloader;

/**
 * Thin wrapper over Downloader. Every fetch overwrites serverTime and lastModified with the
 * timestamps of its response, so the offset always reflects whichever request finished last.
 */
public class BusApiClient {

	/**
	 * Both timestamps come straight from the DownloadResult. They are assigned only after the
	 * download and parse return, so a fetch that throws leaves the previous values in place.
	 */
	public long serverTime = 0;
	public long lastModified = 0;
	
	/**
	 * The data's age when the server answered. Both fields start at 0, so this is 0 until a fetch
	 * completes.
	 */
	public long getDataAge()	{	return serverTime - lastModified;	}

	/**
	 * Returns the SparseArray that the route handler fills while parsing the response.
	 */
	public SparseArray fetchAllRoutes() 
	throws IOException, ParserConfigurationException, SAXException	{	
		String url = AppConfig.getMd5Url();
		RouteMd5Handler handler = new RouteMd5Handler();
		DownloadResult result = Downloader.fetchCompressedXml(handler, url);
		serverTime = result.date;
		lastModified = result.lastModified;
		return handler.routeMd5s;
	}
	
	public Trip fetchRoute(int routeKey) 
	throws IOException, ParserConfigurationException, SAXException	{	
		String url = AppConfig.getRouteUrl(routeKey);
		RouteHandler handler = new RouteHandler();
		DownloadResult result = Downloader.fetchCompressedXml(handler, url);
		serverTime = result.date;
		lastModified = result.lastModified;
		return handler.route;
	}
	
	/**
	 * Returns nothing: the parsed estimates stay in the caller's handler, so the caller creates it
	 * beforehand and reads it afterwards. Only trip.routeKey goes into the URL, and a null trip
	 * throws.
	 */
	public void fetchEstimates(Trip trip, EstimateHandler handler) 
	throws IOException, ParserConfigurationException, SAXException {
		String url = AppConfig.getBusServerXmlUrl(trip.routeKey);
		DownloadResult result = Downloader.fetchCompressedXml(handler, url);
		serverTime = result.date;
		lastModified = result.lastModified;
	}
	
	public BusInfo fetchBus(String busId) 
	throws IOException, ParserConfigurationException, SAXException	{	
		// The bus id is URL-encoded as UTF-8 before it goes into the format string. A null
		// bus id throws.
		String encodedKeyword = URLEncoder.encode(busId, "utf-8");
		String url = String.format(AppConfig.getBusApiUrl(), encodedKeyword);
		BusHandler handler = new BusHandler();
		DownloadResult result = Downloader.fetchCompressedXml(handler, url);
		serverTime = result.date;
		lastModified = result.lastModified;
		return handler.bus;
	}

	/**
	 * The format template must take its arguments in the order token, longitude, latitude, meters,
	 * matching the call below.
	 */
	public List fetchNearbyStops(double longitude, double latitude, double meters)
	throws IOException, ParserConfigurationException, SAXException	{	
		long t = hashLocation(longitude, latitude);
		String url = String.format( AppConfig.getNearbyApiUrl(), 
				t, longitude, latitude, meters );
		LocationHandler handler = new LocationHandler();
		DownloadResult result = Downloader.fetchXml(handler, url);
		serverTime = result.date;
		lastModified = result.lastModified;
		return handler.locations;
	}

	/**
	 * The token is built from longitude1 and latitude2. The template then receives the token, the
	 * encoded text, and both corner coordinates in parameter order.
	 */
	public List fetchNearbyRoutes(String text, double longitude1, double latitude1, double longitude2, double latitude2)
	throws IOException, ParserConfigurationException, SAXException	{
		long t = hashLocation(longitude1, latitude2);
		String encodedStopName = URLEncoder.encode(text, "utf-8");
		String url = String.format( AppConfig.getStopNameApiUrl(), 
				t, encodedStopName, longitude1, latitude1, longitude2, latitude2 );	
		StopHandler handler = new StopHandler();
		DownloadResult result = Downloader.fetchXml(handler, url);
		serverTime = result.date;
		lastModified = result.lastModified;
		return handler.stops;
	}

	public List fetchTrainRealtime(String stationId)
	throws IOException, ParserConfigurationException, SAXException	{
		// URLEncoder throws on a null station id, so nothing is downloaded in that case.
		String encodedText = URLEncoder.encode(stationId, "utf-8");
		String url = String.format(AppConfig.getTrainRealtimeApiUrl(), encodedText);
		RealtimeHandler handler = new RealtimeHandler();
		DownloadResult result = Downloader.fetchCompressedXml(handler, url);
		serverTime = result.date;
		lastModified = result.lastModified;
		return handler.realtimes;
	}

	/** Derives the numeric token sent along with location queries from the coordinates. */
	private long hashLocation(double longitude, double latitude) {
		// Longitude is scaled to thousandths and rounded, latitude is rounded to a whole number,
		// and their product is XORed with a fixed constant. For example, longitude 121.5 and
		// latitude 25.04 give m = 121500 and n = 25, a product of 3037500 before the XOR.
		long m = Math.round(longitude * 1000);
		long n = Math.round(latitude);
		long t = (m*n)^0x38f2db81;
		return t;
	}
	
}
