/*
 * Supplies fixes from the platform LocationManager. start subscribes to each enabled provider,
 * skipping GPS unless allowed, and publishes the best last-known fix. After that, an incoming fix
 * is published only when isBetterLocation prefers it over lastLocation. getLocation scans the
 * last-known fixes of all providers and never returns null.
 */
package com.weltevio.bustracker.data;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;
import java.util.Observable;

public class SystemLocationProvider 
extends Observable 
implements LocationListener
, LocationSource			// getLocation()
{
	private LocationManager locationManager;
	private Location lastLocation;
	private boolean gpsAllowed;

	public SystemLocationProvider(Context context, boolean gpsAllowed) {
		
		this.gpsAllowed = gpsAllowed;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Never null after this line, because getLocation always returns a Location.
		lastLocation = getLocation();	// no side effects on private variable
	}

	@Override
	public void start() {
		// getProviders(true) lists enabled providers. Each one is asked for updates at most every
		// 1000 ms and only after 50 m of movement.
		List<String> providers = locationManager.getProviders(true);
		for(int i = 0, len = providers.size(); i < len; i++) {
			String p = providers.get(i);
			if(locationManager.isProviderEnabled(p)
					&& !(p.equals(LocationManager.GPS_PROVIDER) 
											&& !gpsAllowed) )
				locationManager.requestLocationUpdates(p, 1000, 50, this);
		}
		// This fix is published without any comparison to lastLocation, and since getLocation
		// never returns null it is always published.
		Location startup = getLocation();
		if(startup != null)
			notifyLocation(startup);
	}

	@Override
	public void stop() {
		if(lastLocation != null)
			locationManager.removeUpdates(this);
	}

	@Override
	public Location getLocation() {
		// Checks every provider, disabled ones included, and keeps the fix isBetterLocation
		// prefers. With no fix anywhere it returns a network-provider Location at longitude -10,
		// latitude -10.
		List<String> providers = locationManager.getAllProviders();
		Location location = null;
		for(String p : providers) {
			Location l = locationManager.getLastKnownLocation(p);
			if(l == null)	
				continue;
			if(location == null 
					|| isBetterLocation(l, location)) 
				location = l;
		}
		if(location == null) {
			location = new Location(LocationManager.NETWORK_PROVIDER);
			location.setLongitude(-10);
			location.setLatitude(-10);
		}
		return location;
	}

	@Override
	public void onLocationChanged(Location location) {
		updateLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}


	/**
	 * synchronized keeps setChanged and the notify that follows it together under this object's
	 * lock.
	 */
	private synchronized void notifyLocation(Location loc) {
		setChanged();
		notifyObservers(loc);
	}

	/**
	 * A fix replaces lastLocation and is published only when isBetterLocation prefers it; rejected
	 * fixes are dropped silently.
	 */
	private void updateLocation(Location location) {
		if(location == null)
			return;
		if(isBetterLocation(location, lastLocation)) {
			lastLocation = location;
			notifyLocation(lastLocation);
		}
	}

	/**
	 * Within two minutes either way, better accuracy wins first, then a newer fix that is not less
	 * accurate, then a newer fix from the same provider that is at most 200 m less accurate. For
	 * example, a fix 30 s newer with accuracy 80 m against 20 m from the same provider gives
	 * accuracyDelta 60 and is accepted, while 250 m against 20 m gives 230 and is rejected.
	 */
	private boolean isBetterLocation(Location location, Location currentBestLocation) {
		boolean betterLocation = true;

		// A new location is always better than no location		
		if (currentBestLocation == null)
			betterLocation = true;
		else if(location == null) 
			betterLocation = false; 
		else {

			// Check whether the new location fix is newer or older
			final int TWO_MINUTES = 1000 * 60 * 2;
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer = timeDelta > 0;

			// If it's been more than two minutes since the current location, use the new location
			// because the user has likely moved

			if (isSignificantlyNewer)
				betterLocation = true;
			// If the new location is more than two minutes older, it must be worse
			else if (isSignificantlyOlder)
				betterLocation = false;
			else {

				// The cast truncates toward zero, so accuracies less than 1 m apart count as
				// equal: 20.7 against 20.2 gives 0.
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				boolean isFromSameProvider = sameProvider(location.getProvider(), currentBestLocation.getProvider());

				// Determine location quality using a combination of timeliness and accuracy
				if (isMoreAccurate)
					betterLocation = true;
				else if (isNewer && !isLessAccurate)
					betterLocation = true;
				else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
					betterLocation = true;
				else 
					betterLocation = false;
			}
		}
		return betterLocation;
	}

	/**
	 * Two null providers count as the same.
	 */
	private boolean sameProvider(String Provider1, String Provider2) {
		if (Provider1 == null)
			return Provider2 == null;
		return Provider1.equals(Provider2);
	}
}
