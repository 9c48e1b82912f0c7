/*
 * Supplies fixes from the fused location API. start connects the GoogleApiClient, and once
 * onConnected runs it requests periodic updates and publishes the last known fix. Each later
 * update is stored in lastLocation and passed to observers, which is how LocationProvider receives
 * it. getLocation returns null until a fix has arrived.
 */
package com.weltevio.bustracker.data;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Observable;

public class PlayServicesLocationProvider
extends Observable
implements GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener,
LocationListener, 
LocationSource			// getLocation()
{
	private Context context;
	private GoogleApiClient client;
	/**
	 * True selects balanced power accuracy and false selects low power.
	 */
	private boolean highAccuracy;
	private Location lastLocation;

	public PlayServicesLocationProvider(Context context, boolean gpsAllowed){
		this.context = context;
		highAccuracy = gpsAllowed;
		client = new GoogleApiClient.Builder(this.context)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(LocationServices.API)
		.build();
	}

	@Override
	public void start() {
		if(client != null)
			client.connect();
	}

	@Override
	public void stop() {
		if(client != null)
			client.disconnect();
	}

	@Override
	public Location getLocation() {
		return lastLocation;
	}

	@Override
	public void onConnected(Bundle connectionHint) {

		// Request location updates 
		LocationRequest request = LocationRequest.create();
		if(highAccuracy)
			request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		else
			request.setPriority(LocationRequest.PRIORITY_LOW_POWER);		
		// Asks for an update every 2 s and accepts them no faster than every 1 s.
		request.setInterval(2000);
		request.setFastestInterval(1000);
		request.setSmallestDisplacement(50f);	// filter out really small movements in meters

		LocationServices.FusedLocationApi.requestLocationUpdates(
				client, request, this);

		// Notify any listeners of the current location
		lastLocation = LocationServices.FusedLocationApi.getLastLocation(client);
		if(lastLocation != null) {
			setChanged();
			notifyObservers(lastLocation);
		}
	}

	/**
	 * Suspension and connection failure are ignored: observers hear nothing, and lastLocation
	 * keeps its value.
	 */
	@Override
	public void onConnectionSuspended(int cause) {}

	@Override
	public void onConnectionFailed(ConnectionResult result) {}


	@Override
	public void onLocationChanged(Location loc) {
		lastLocation = loc;
		setChanged();
		notifyObservers(lastLocation);
	}

}
