/*
 * Wraps one location source and relays its fixes to registered listeners. The constructor chooses
 * the Play Services source when the SDK level is at least 11 and AppUtils reports Play Services
 * available, and the LocationManager source otherwise. Fixes flow from the source to update and
 * then to this object's observers, so startTracking attaches the listener and the relay together.
 * The static helpers convert meters to degree steps, reverse-geocode a point, and merge nearby
 * stops into clusters.
 */
package com.weltevio.bustracker.data;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.weltevio.bustracker.model2.StopLocation;
import com.weltevio.bustracker.util.AppUtils;

public class LocationProvider 
extends Observable 
implements Observer
{
	/**
	 * Both implementations extend Observable, which the casts in startTracking and stopTracking
	 * rely on; LocationSource itself does not.
	 */
	private LocationSource source;

	public LocationProvider(Context context, boolean gpsAllowed) {
		boolean playServicesOk = 
				(Build.VERSION.SDK_INT >= 11) && AppUtils.isGooglePlayAvailable(context);
		if(playServicesOk)
			source = new PlayServicesLocationProvider(context, gpsAllowed);
		else
			source = new SystemLocationProvider(context, gpsAllowed);
	}

	public void startTracking(Observer listener) {
		// The listener and the relay are attached before start, so a fix the source sends
		// synchronously from start, as SystemLocationProvider does, already reaches the listener.
		if(listener != null)
			addObserver(listener);
		((Observable) source).addObserver(this);
		source.start();
	}

	public void stopTracking(Observer listener) {
		source.stop();
		((Observable) source).deleteObserver(this);
		if(listener != null)
			deleteObserver(listener);
	}

	public Location getLocation() {
		return source.getLocation();
	}


	public boolean isFallback() {
		return source instanceof SystemLocationProvider;
	}

	@Override
	public void update(Observable sender, Object data) {
		if(data != null) {
			Location loc = (Location) data;
			setChanged();
			notifyObservers(data);
			AppUtils.logFormat("%s updated : %.6f, %.6f", source.getClass().getSimpleName(), loc.getLongitude(), loc.getLatitude());
		}
	}


	/**
	 * Returns null when the geocoder finds no address.
	 */
	public static String reverseGeocode(Context context, double longitude, double latitude) 
	throws IOException
	{
		String address = null;
		Geocoder geocoder = new Geocoder(context);	
		List<Address> result = geocoder.getFromLocation(latitude, longitude, 1);	
		if(result != null && result.size() > 0) {
			address = result.get(0).getAddressLine(0);
			// matches needs the whole line to be digits, then one of 台, 臺 or |, then 灣, then more
			// text. The line is cut to the text after 灣; any other line is returned unchanged.
			String matchingRegex = "\\d+[台|臺]灣(.+?)";
			Pattern p = Pattern.compile(matchingRegex);

			Matcher m = p.matcher(address);
			if(m.matches()) {
				address = m.group(1);
			}			
		}
		return address;
	}


	public static double stepNear(double longitude, double latitude) {
		return metersToDegrees(longitude, latitude, 500d);
	}

	public static double stepFar(double longitude, double latitude) {
		return metersToDegrees(longitude, latitude, 1000d);
	}
	
	/**
	 * Measures the diagonal distance from the point to one 0.01 degrees further in both latitude
	 * and longitude, then scales linearly. If that distance is 1500 m, 500 m becomes 0.01 × 500 /
	 * 1500 ≈ 0.00333 degrees. A zero distance returns 0.01 so nothing is divided by zero.
	 */
	public static double metersToDegrees(
			double longitude, double latitude, double meter) {
		
		float[] results = new float[3];
		Location.distanceBetween(latitude, longitude, 
				latitude + 0.01, longitude + 0.01, results);
		float step = results[0];
		return (step > 0) ? (0.01 * meter / step) : 0.01; 
	}
	
	/**
	 * Greedy clustering: the first remaining stop is the center, all stops within 1000 m of it are
	 * averaged into one StopLocation, and the rest go through the same steps. The center lies at
	 * distance 0 and always stays in pool, so each pass consumes at least one stop and the loop
	 * ends. Results depend on input order, and an empty list gives an empty result.
	 */
	public static List clusterStops(List stops) {

		List result = new ArrayList();
		if(stops.size() > 0) {

			List pool = new ArrayList();
			List left = new ArrayList();
			pool.addAll(stops);

			while(true) {
				StopLocation center = (StopLocation) pool.get(0);
				splitByDistance(center, 1000d, pool, left);
				if(pool.size() > 0) {
					StopLocation group = averageStop(pool);
					result.add(group);
				}

				pool = left;
				left = new ArrayList();
				if(pool.size() <= 0) 
					break;
			}

		}

		return result;
	}
	
	/**
	 * Moves every stop farther than meters from center out of pool into remaining, so pool keeps
	 * only the stops inside the radius.
	 */
	private static void splitByDistance(StopLocation center, double meters,	
											List pool, List remaining) {
		float[] results = new float[3];	
		for(Iterator it = pool.iterator(); it.hasNext(); ) {
			StopLocation stop = (StopLocation) it.next();			
			Location.distanceBetween(
					center.latitude, center.longitude, 
					stop.latitude, stop.longitude, 
					results);
			if(results[0] > meters) {
				it.remove();
				remaining.add(stop);
			}
		}
	}
	
	/**
	 * Coordinates are arithmetic means, the name is that of the last stop in the list, and code
	 * holds the averaged point as text. The only caller passes a non-empty pool.
	 */
	private static StopLocation averageStop(List stops) {

		String name = "";
		double longitude = 0d;
		double latitude = 0d;

		for(StopLocation stop : (List<StopLocation>) stops) {
			name = stop.name;
			longitude += stop.longitude;
			latitude += stop.latitude;
		}

		StopLocation result = new StopLocation();
		result.name = name;
		result.longitude = longitude / stops.size();
		result.latitude = latitude / stops.size();
		result.code = "( " + result.latitude + " , " + result.longitude + " )";

		return result;
	}


}
