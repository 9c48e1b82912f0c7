/*
 * Map of bus stops around the device. onCreate sets up the map with an info window adapter, an
 * info-window click listener and a camera listener, and shows the Play services dialog if setup
 * fails. Location updates follow the activity's resumed state: onResume makes a new
 * LocationProvider and registers this activity as its observer, and onPause stops it and drops it.
 * update stores each Location and centers the map only on the first fix, and the menu's navigate
 * item re-centers on the last known fix.
 */
package com.weltevio.bustracker.activities;

import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.weltevio.bustracker.R;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.data.LocationProvider;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class StopMapActivity extends BaseActivity implements Observer {

	HashMap stopMarkers;
    /**
     * Stays null until the first update. The value survives onPause, so a later resume does not
     * re-center on its own.
     */
    private Location lastLocation;
    private LocationProvider locationTracker;
    SupportMapFragment mapFragment;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logPageView("StopMap");
        setContentView(R.layout.activity_stopmap);
        
        // Any failure here shows the Play services dialog and returns before stopMarkers is
        // created, so stopMarkers stays null in that case.
        try {
            // Any exception from here to the last settings call leaves stopMarkers null.
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
            GoogleMap googleMap = mapFragment.getMap();
            googleMap.setMyLocationEnabled(true);
            googleMap.setInfoWindowAdapter(new StopMapInfoWindowAdapter(this));
            googleMap.setOnInfoWindowClickListener(new StopMarkerClickListener(this));
            googleMap.setOnCameraChangeListener(new StopMapCameraListener(this));
            UiSettings settings = googleMap.getUiSettings();
            settings.setCompassEnabled(true);
            settings.setMyLocationButtonEnabled(false);
            settings.setMapToolbarEnabled(false);
            settings.setIndoorLevelPickerEnabled(true);
            settings.setZoomControlsEnabled(true);
        }
        catch (Exception ex) {
            showGooglePlayFailedDialog();
            return;
        }
        stopMarkers = new HashMap();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a new provider, and the one from the last pause has already been
        // stopped.
        locationTracker = new LocationProvider(this, false);
        locationTracker.startTracking(this);
    }
    
    @Override
    protected void onPause() {
        // This assumes onResume ran first, which set locationTracker.
        locationTracker.stopTracking(this);
        locationTracker = null;
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.stopmap, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_stopmap_navigate) {
            centerOnLocation();
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void update(Observable observable, Object data) {
		// The observer data must be a Location.
		Location loc = (Location)data;
		// center the map on the first location fix only
		if (lastLocation == null) {
			lastLocation = loc;
			centerOnLocation();
		}
		else {
			lastLocation = loc;
		}
	}
	
    private void centerOnLocation() {
        // Does nothing until a fix has arrived.
        if (lastLocation != null) {
            final double longitude = lastLocation.getLongitude();
            final double latitude = lastLocation.getLatitude();
            // Centers at zoom 18 with no tilt.
            final CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(18).build();
            final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            mapFragment.getMap().moveCamera(cameraUpdate);
        }
    }
}
