/*
 * Shows one bus route on a map. onCreate reads the route key, path and stop from the intent, sets
 * up the map fragment, starts RouteMapLoadTask and styles the stop selector. Route data can come
 * from the local database through loadRouteFromDatabase, which also attaches each segment's stops,
 * or from the network through loadRoute, which retries until it succeeds. Tapping the selector
 * lists the loaded route's segment names in a dialog handled by RouteMapSelectListener.
 * zoomToStops fits the camera to markerOptions, which must be filled first, and the menu's
 * navigate item moves the camera to the device location.
 */
package com.weltevio.bustracker.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.StateSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.weltevio.bustracker.R;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusApiClient;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.model2.RouteSegment;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.util.AppUtils;

import java.util.List;

public class RouteMapActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tapping this view opens the segment picker in onClick. onCreate gives it a pressed/normal
	 * background.
	 */
	TextView stopSelectorView;
	
    GoogleMap map;
    /**
     * zoomToStops calls size() on this list, so it must be assigned before zoomToStops runs.
     */
    List<MarkerOptions> markerOptions;
    
    // pass in from intent
    private int routeKey;
    /**
     * Read from the "pathId" extra, with -1 when the extra is absent.
     */
    int pathId;
    /**
     * Read from the "stopId" extra, not from a "stopSeq" extra, with -1 when the extra is absent.
     */
    int selectedStopSeq;
    
    /**
     * Stays null until a load succeeds, and onClick checks for that.
     */
    Trip route;
    double selectedLat;
    double selectedLng;
    RouteSegment currentSegment;
    int currentPathId;
    int selectedMarker;
    
    boolean isFirstLoad;

	@SuppressLint("AppCompatMethod")
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView add content.
		// The spinner it enables is then hidden at once.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setSupportProgressBarIndeterminateVisibility(false);
        
        logPageView("RouteMap");
        setContentView(R.layout.activity_routemap);
        
        stopSelectorView = (TextView)findViewById(R.id.text_view);
        stopSelectorView.setOnClickListener(this);
        
        // get route key from Intent extra
        Intent intent = getIntent();
        // A missing extra leaves -1 here.
        routeKey = intent.getIntExtra("routeKey", -1);
        pathId = intent.getIntExtra("pathId", -1);
        selectedStopSeq = intent.getIntExtra("stopId", -1);
        
        currentSegment = null;
        
        // currentPathId starts at the path from the intent. A selectedMarker of -1 means no stop marker
        // has been chosen yet.
        currentPathId = pathId;
        selectedMarker = -1;
        
        // first setup
        isFirstLoad = true;
        
        // test for Google Play Service
        try {
            // Any exception from finding the fragment through configuring the map lands in the
            // catch below.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
            map = mapFragment.getMap();
            map.setMyLocationEnabled(true);
            map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
            UiSettings settings = map.getUiSettings();
            settings.setCompassEnabled(true);
            // The built-in location button is off, and the menu's navigate item calls
            // moveToCurrentLocation in its place.
            settings.setMyLocationButtonEnabled(false);
            settings.setMapToolbarEnabled(false);
            settings.setIndoorLevelPickerEnabled(true);
            settings.setZoomControlsEnabled(true);
        }
        catch (Exception ex) {
            showGooglePlayFailedDialog();
            // Returning here skips both the load task and the selector styling, so route stays
            // null.
            return;
        }
        
        // load route asynchronously
        new RouteMapLoadTask(this).execute();
        
        AppPreferences pref = new AppPreferences(this);
    	StateListDrawable selectorBackground = new StateListDrawable();
		// The pressed state must be added before the wildcard, because StateListDrawable uses the
		// first state that matches and WILD_CARD matches every state.
		selectorBackground.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(getColorRes(R.color.app_color_accent)));
		selectorBackground.addState(StateSet.WILD_CARD, new ColorDrawable(pref.getAppColorLight()));
    	AppUtils.setViewBackground(stopSelectorView, selectorBackground);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.routemap, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_routemap_navigate) {
            moveToCurrentLocation();
        }
        // The item still goes to the base class, so it can handle items this method ignores.
        return super.onOptionsItemSelected(menuItem);
    }
    
    @Override
    public void onClick(View v) {
    	// Without a loaded route (as when the map could not be set up) there is nothing to pick.
    	if (route == null) return;
    	// There is one name per segment, in segment order, so the index the dialog reports equals
    	// the index in route.segments.
    	CharSequence[] array = new CharSequence[route.segments.size()];
		for (int i = 0; i < route.segments.size(); i++) {
			array[i] = ((RouteSegment) route.segments.get(i)).name;
		}
    	AlertDialog dialog = new AlertDialog.Builder(this)
        							   .setItems(array, new RouteMapSelectListener(this))
        							   .create();
    	dialog.show();
    }
    
    private void moveToCurrentLocation() {
    	// This returns null until the map has a location fix. In that case the method does
    	// nothing.
    	Location loc = map.getMyLocation();
    	if (loc != null) {
	        final double longitude = loc.getLongitude();
	        final double latitude = loc.getLatitude();
	        // The camera centers on the device at street-level zoom 18, tilted 60 degrees.
	        final CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(18).tilt(60).build();
	        final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
	        map.animateCamera(cameraUpdate);
    	}
    }
    
    /**
     * Fits the camera only to markers inside longitude 120 to 122 and latitude 21 to 26, with 10
     * pixels of padding. With no marker inside, the camera stays where it is.
     */
    final void zoomToStops() {
    	final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
    	int included = 0;
    	// When markerOptions is empty, the camera does not move.
    	if (markerOptions.size() > 0) {
    		for (final MarkerOptions options : markerOptions) {
		        double longitude = options.getPosition().longitude;
		        double latitude = options.getPosition().latitude;
		        // only include markers inside the Taiwan area
		        if (longitude >= 120 && longitude <= 122 && latitude >= 21 && latitude <= 26) {
		        	bounds.include(options.getPosition());
		        	included++;
		        }
		    }
		    // LatLngBounds.Builder.build throws when no point was included, so the method returns
		    // first.
		    if (included == 0) return;
		    // This form of newLatLngBounds needs the map view to be laid out already.
		    final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds.build(), 10);
		    map.moveCamera(cameraUpdate);
    	}
    }
    
    protected void loadRouteFromDatabase() {
    	final BusDatabase busDatabase = BusDatabase.getInstance();
        // The database is closed in the finally block whether or not the queries succeed.
        final SQLiteDatabase db = busDatabase.openWritableDatabase(this);
        try {
        	// If queryRoute throws, route keeps its earlier value. If a stop query fails later,
        	// route is already set, but the segments after the failure have no stops.
        	route = busDatabase.queryRoute(db, routeKey);
        	for (int idx = 0; idx < route.segments.size(); idx++) {
        		final RouteSegment segment = (RouteSegment) route.segments.get(idx);
        		// Stops are looked up by route.routeKey and each segment's own pathId.
        		segment.stops = busDatabase.queryStopsOnPath(db, route.routeKey, segment.pathId);
        	}
        }
        catch (Exception error) {
        	// Failures are only logged, and the caller is not told.
        	AppUtils.logDebug(error.toString());
        }
		finally {
			db.close();
		}
    }
    
    /**
     * Blocks the calling thread between retries. The loop ends once a route arrives or isActivityResumed()
     * returns false, and route is only replaced on success.
     */
    protected void loadRoute() {
        // Each failed fetch sleeps 3 seconds, so this must not run on the main thread. For
        // example, two failures followed by a success take about 6 seconds plus the fetch times.
        final BusApiClient client = new BusApiClient();
        Trip r = null;
        // retry every 3 seconds until the route is fetched
        while (r == null && isActivityResumed()) {
            try {
                r = client.fetchRoute(routeKey);
            }
            catch (Exception ex) {
                AppUtils.logDebug(ex.toString());
                try {
                    // The wait happens only after a failed fetch. An interrupt ends the load.
                    Thread.sleep(3000L);
                }
                catch (InterruptedException error) {
                    AppUtils.logDebug(error.toString());
                    // Restoring the interrupt flag lets the calling thread still see the interrupt
                    // after the return.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        // When the loop stops because the activity is no longer resumed, r is null and the
        // previous route stays.
        if (r != null)
        	route = r;
    }
}
