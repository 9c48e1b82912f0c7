/*
 * Shows bike-share stations on a map and in a list, side by side in a split pane. onResume starts
 * location tracking with this activity as the Observer and starts a BikeLoadTask. update moves the
 * camera on the first fix and recomputes station distances on every fix. refreshMap gives each
 * station in stopList a marker whose icon is looked up in iconCache by a count that displayLayer
 * picks. Selecting a station hides that marker behind a larger blue one listing its name, bikes
 * and parking. onPause stops tracking and saves the splitter position.
 */
package com.weltevio.bustracker.activities;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.MenuResources;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.LocationProvider;
import com.weltevio.bustracker.model2.StopInfo;
import com.weltevio.bustracker.parser.StationHandler;
import com.weltevio.bustracker.widgets.SplitPaneLayout;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BikeActivity extends BaseActivity
        implements Observer {
    SupportMapFragment mapFragment;
    ListView listView;
    SplitPaneLayout splitPane;
    ProgressBar progressBar;

    BikeListAdapter adapter;
    /**
     * Null until stations are loaded; refreshDistances checks for that, but refreshMap does not
     * and needs the list to be set first.
     */
    List<StopInfo> stopList;
    /**
     * Same instance that StationHandler receives in onCreate, so both see one set of stations.
     */
    SparseArray<StopInfo> stations;
    /**
     * Extra blue marker for the current selection; removed before the next selection adds its own.
     */
    com.google.android.gms.maps.model.Marker selectedMarker;
    /**
     * While selected, its own count marker is hidden and shown again when another station is
     * picked.
     */
    StopInfo selectedStop;
    /**
     * Raw SparseArray of marker icons keyed by an integer count, so reads are cast at use.
     */
    SparseArray iconCache;
    StationHandler stationHandler;

    private LocationProvider locationProvider;
    private Location lastLocation;
    /**
     * loadStops starts a new task only while this is null, so repeated calls do not start parallel
     * loads.
     */
    BikeLoadTask loadTask;

    // 0: marker icons by available bikes
    // 1: marker icons by free parking spaces
    int displayLayer = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logPageView("Bike");
        setContentView(LayoutResources.activity_bike);
        setActionBarTitleRes(StringResources.bike_title);

        splitPane = (SplitPaneLayout) findViewById(IdResources.split_pane_layout);
        splitPane.setVisibility(View.GONE);

        progressBar = (ProgressBar)findViewById(IdResources.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        stations = new SparseArray();
        stationHandler = new StationHandler(stations);
        AppPreferences preferences = new AppPreferences(this);
        // Restores the saved layer and splitter percentage from preferences.
        displayLayer = preferences.getBikeDisplayLayer();
        float splitterPosition = preferences.getBikeSplitterPosition();
        splitPane.setSplitterPositionPercent(splitterPosition);

        int accentColor = preferences.getAppColorLight();
        findViewById(IdResources.relative_layout).setBackgroundColor(accentColor);

        setupList();
        setupMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh provider is made on each resume and dropped in onPause, which relies on onResume
        // having set it.
        locationProvider = new LocationProvider(this, false);
        locationProvider.startTracking(this);

        loadStops();
    }

    @Override
    protected void onPause() {
        locationProvider.stopTracking(this);
        locationProvider = null;

        AppPreferences preferences = new AppPreferences(this);
        preferences.setBikeSplitterPosition(splitPane.getSplitterPositionPercent());
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(MenuResources.bike, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == IdResources.menu_bike_navigate) {
            moveCameraToLocation();
            // Recenters on the device and scrolls the list back to its first row.
            listView.setSelection(0);
        } else if (id == IdResources.menu_bike_toggle_layer) {
            BikeOptionsDialog dialogFragment = BikeOptionsDialog.newInstance();
            dialogFragment.show(getSupportFragmentManager(), "options_dialog_fragment");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (lastLocation == null) {
            // lastLocation is set before moving the camera because moveCameraToLocation reads it;
            // later fixes skip the camera move.
            lastLocation = (Location)data;
            moveCameraToLocation();
        }
        lastLocation = (Location)data;
        refreshDistances();
    }

    private void setupList() {
        listView = (ListView)findViewById(IdResources.list_view);
        adapter = new BikeListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BikeStopClickListener(this));

    }

    private void setupMap() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(IdResources.map_fragment);
        iconCache = new SparseArray();
        // getMap can return null; the whole map setup is then skipped, and the other map methods
        // check for null too.
        com.google.android.gms.maps.GoogleMap map = mapFragment.getMap();
        if (map != null) {
            map.setMyLocationEnabled(true);
            com.google.android.gms.maps.UiSettings uiSettings = map.getUiSettings();
            uiSettings.setCompassEnabled(true);
            // The built-in my-location button is hidden; the navigate menu item recenters instead.
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setMapToolbarEnabled(false);
            uiSettings.setIndoorLevelPickerEnabled(true);
            uiSettings.setZoomControlsEnabled(true);
            map.setOnMarkerClickListener(new MarkerClickListener(this));
            map.setOnMapClickListener(new MapClickListener(this));
        }
    }

    final void loadStops() {
        // Starts only when no task is pending and isActivityResumed() holds.
        if (loadTask == null && isActivityResumed()) {
            loadTask = new BikeLoadTask(this);
            loadTask.execute();
        }
    }

    final void refreshDistances() {
        if (stopList != null && lastLocation != null) {
            Iterator iterator =  stopList.iterator();
            while(iterator.hasNext()) {
                StopInfo info = (StopInfo)iterator.next();
                // The provider name is empty because this Location only serves as a point for
                // distanceTo.
                Location location = new Location("");
                location.setLongitude(info.latitude);
                location.setLatitude(info.longitude);
                // Metres, truncated to an int, e.g. 152.8 m becomes 152.
                info.distanceMeters = (int) location.distanceTo(lastLocation);
            }
            // After distances are set, the list is reordered with BikeDistanceComparator and the
            // adapter is told to redraw.
            Collections.sort(stopList, new BikeDistanceComparator(this));
            adapter.notifyDataSetChanged();
        }
    }

    private void moveCameraToLocation() {
        if (lastLocation != null) {
            double lng = lastLocation.getLongitude();
            double lat = lastLocation.getLatitude();
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(lat, lng))
                    .zoom(16.0F)
                    .build();
            com.google.android.gms.maps.GoogleMap map = mapFragment.getMap();
            if (map != null) {
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    com.google.android.gms.maps.model.BitmapDescriptor createCountIcon(com.google.maps.android.ui.IconGenerator iconFactory, int count) {
        // Colour tiers: above 10 green, 6 to 10 purple, 10 or lower down to any negative value
        // red; e.g. 7 gives a purple icon labelled "7". The style is set on the shared factory
        // before every makeIcon.
        if (count > 10) {
            iconFactory.setStyle(IconGenerator.STYLE_GREEN);
        } else if (count > 5) {
            iconFactory.setStyle(IconGenerator.STYLE_PURPLE);
        } else {
            iconFactory.setStyle(IconGenerator.STYLE_RED);
        }
        Bitmap bitmap = iconFactory.makeIcon(Integer.toString(count));
        com.google.android.gms.maps.model.BitmapDescriptor icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);
        return icon;
    }

    final void refreshMap() {
        final com.google.android.gms.maps.GoogleMap googleMap = mapFragment.getMap();
        if (googleMap != null) {
            for(int i=0; i < stopList.size(); i++) {
                StopInfo stop = stopList.get(i);
                com.google.android.gms.maps.model.BitmapDescriptor icon =
                        (com.google.android.gms.maps.model.BitmapDescriptor) iconCache.get(stop.sequence);
                if (displayLayer != 0)
                    icon = (com.google.android.gms.maps.model.BitmapDescriptor) iconCache.get(stop.stopType);

                if (icon != null) {
                    String snippet = Integer.toString(stop.routeId);
                    // Each stop gets one marker, created on the first pass; later passes only
                    // change its icon and snippet, so toggling layers adds no duplicates.
                    if (stop.marker == null) {
                        MarkerOptions markerOptions = new MarkerOptions()
                                .icon(icon)
                                .position(new LatLng(stop.longitude, stop.latitude))
                                .snippet(snippet);
                        stop.marker = googleMap.addMarker(markerOptions);
                    } else {
                        stop.marker.setIcon(icon);
                        stop.marker.setSnippet(snippet);
                    }
                }
            }
        }
    }

    final void setSelectedStation(StopInfo stop) {
        // The old selection is undone first: its count marker shows again and the blue marker is
        // removed, even if the map turns out to be null.
        if (selectedStop != null && selectedStop.marker != null) selectedStop.marker.setVisible(true);
        if (selectedMarker != null) selectedMarker.remove();

        String snippet;
        // Chinese or English label; the bike count comes from sequence and the parking count from
        // stopType.
        if (AppConfig.isChinese())
            snippet = String.format("%s\n可借: %d\n可停: %d", stop.routeName, stop.sequence, stop.stopType);
        else
            snippet = String.format("%s\nBicycle: %d\nParking: %d", stop.routeName, stop.sequence, stop.stopType);

        com.google.maps.android.ui.IconGenerator iconFactory = new com.google.maps.android.ui.IconGenerator(this);
        iconFactory.setStyle(IconGenerator.STYLE_BLUE);
        Bitmap bitmap = iconFactory.makeIcon(snippet);
        com.google.android.gms.maps.model.BitmapDescriptor icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);
        MarkerOptions markerOptions = new MarkerOptions().icon(icon).position(new LatLng(stop.longitude, stop.latitude));
        com.google.android.gms.maps.GoogleMap googleMap = mapFragment.getMap();
        // With no map, nothing new is recorded and selectedStop keeps the previous stop.
        if (googleMap != null) {
            selectedMarker = googleMap.addMarker(markerOptions);
            selectedStop = stop;
            // Hides the count marker so only the blue one shows at that spot.
            if (selectedStop.marker != null) selectedStop.marker.setVisible(false);
        }

    }
}
