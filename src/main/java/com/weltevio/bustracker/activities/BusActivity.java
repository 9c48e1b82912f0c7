/*
 * Displays a single tracked bus. onCreate builds a BusTracker from the alias and busId extras,
 * registers this activity as its observer, and onResume and onPause start and stop it. Each
 * tracker notification arrives in update, which refreshes busInfo from the tracker and dispatches
 * on the TrackerEvent. A position update moves the bus marker and camera, a path change selects
 * the matching RouteSegment of route, scrolls the stop list and may redraw the numbered stop
 * markers, and an exit clears the selection and shows the offline text. The fields busInfo, route
 * and selectedPath are package-private, so other classes in this package that hold this activity
 * can read them.
 */
package com.weltevio.bustracker.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.model2.BusInfo;
import com.weltevio.bustracker.model2.RouteSegment;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.tracking.BusTracker;
import com.weltevio.bustracker.tracking.TrackerEvent;
import com.weltevio.bustracker.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows one tracked bus on a map and the stops of its current path in a list. Updates
 * arrive through Observer.update from a BusTracker built from the "alias" and "busId" intent
 * extras.
 */
public class BusActivity extends BaseActivity implements Observer {
    
    private TextView routeText;
    private ListView listView;

    private BusListAdapter adapter;

    private BusTracker busTracker;
    /**
     * Latest snapshot from busTracker.getBus(), replaced at the start of every update call; it may
     * be null, which onBusUpdated checks before using it.
     */
    BusInfo busInfo;
    Trip route;
    /**
     * Segment of route whose pathId equals busInfo.pathId, or null when no segment matches or the
     * bus has exited.
     */
    RouteSegment selectedPath;

    private FrameLayout mapLayout;
    private SupportMapFragment mapFragment;
    private Marker busMarker;
    private BitmapDescriptor busIcon;
    /**
     * Raw list of the stop Markers currently on the map, kept so redrawStopMarkers can remove them
     * before adding new ones; it is null until the first redraw.
     */
    private List stopMarkers;
    LinearLayout containerLayout;
    ProgressBar progressBar;
    TextView offlineText;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // config stuff
        AppPreferences appPreferences = new AppPreferences(this);
        // Keeps the screen on for this activity's window when the lock-screen preference is set.
        if (appPreferences.isLockScreen()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // setup bustracker
        Intent intent = getIntent();
        String alias = intent.getStringExtra("alias");
        String busId = intent.getStringExtra("busId");
        busTracker = new BusTracker(alias, busId);
        
        // Handler() binds to the looper of the calling thread, which is the main thread because
        // onCreate runs there.
        busTracker.setHandler(new Handler());
        busTracker.addObserver(this);

        setContentView(LayoutResources.activity_bus);
        // The title combines both extras; for example, busId "307" and alias "east" give "307
        // (east)".
        setActionBarTitle(busId + " (" + alias + ")");
        
        // The screen starts in the offline state, with the content container hidden and the
        // offline text and progress bar shown; onBusExit returns to this layout but also hides the
        // progress bar.
        containerLayout = (LinearLayout)findViewById(IdResources.layout_container);
        containerLayout.setVisibility(View.GONE);

        offlineText = (TextView)findViewById(IdResources.text_offline);
        offlineText.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar)findViewById(IdResources.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        mapLayout = (FrameLayout)findViewById(IdResources.layout_map);
        listView = (ListView)findViewById(IdResources.list_view);
        routeText = (TextView)findViewById(IdResources.text_route);
        routeText.setBackgroundColor(appPreferences.getAppColorLight());

        adapter = new BusListAdapter(this);
        listView.setAdapter(adapter);

        IconDrawable icon = new IconDrawable(this, FontAwesomeIcons.fa_bus);
        icon.colorRes(ColorResources.app_color_accent);
        icon.setStyle(Paint.Style.FILL);
        icon.sizeDp(24);

        // The bus icon is rendered to a bitmap once here and reused when the bus marker is
        // created.
        busIcon = BitmapDescriptorFactory.fromBitmap(toBitmap(icon));

        // map
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(IdResources.map_fragment);
        // getMap can return null while the map is not ready, so all map setup is skipped in that
        // case.
        GoogleMap map = mapFragment.getMap();
        if (map != null) {
            map.setMyLocationEnabled(true);
            map.setInfoWindowAdapter(new BusInfoWindowAdapter(this));

            UiSettings ui = map.getUiSettings();
            ui.setCompassEnabled(true);
            ui.setMyLocationButtonEnabled(false);
            ui.setMapToolbarEnabled(false);
            ui.setIndoorLevelPickerEnabled(true);

            // The camera starts at a fixed point (latitude 24, longitude 121) at zoom 12, until
            // the first position update recenters it on the bus.
            LatLng start = new LatLng(24, 121);
            CameraPosition cameraPos = new CameraPosition.Builder()
                    .target(start)
                    .zoom(12)
                    .build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracking runs only while the activity is in the foreground; onPause stops what onResume
        // starts.
        busTracker.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        busTracker.stop();
    }

    @Override
    public void update(Observable o, Object arg) {

        // Any exception from a handler is logged and swallowed, so the notification never throws
        // back into the tracker; this includes a ClassCastException when arg is not a
        // TrackerEvent.
        try {
            // busInfo is refreshed before dispatch, so every handler sees the tracker's current
            // bus.
            busInfo = busTracker.getBus();
            switch ((TrackerEvent)arg) {
                case UPDATED:
                    onBusUpdated();
                    break;
                case BUS_ENTER:
                    fetchBusInfo();
                    break;
                case BUS_CHANGED:
                    onBusChanged();
                    break;
                case BUS_EXIT:
                    onBusExit();
                    break;
            }
        } catch (Exception e) {
            AppUtils.logDebug(e.toString());
        }
    }

    private void onBusUpdated() {

        // A latitude or longitude of exactly 0 counts as no position: the map is hidden, and the
        // marker and camera are left unchanged.
        if (busInfo == null || busInfo.latitude == 0 || busInfo.longitude == 0) {
            mapLayout.setVisibility(View.GONE);
            return;
        }

        mapLayout.setVisibility(View.VISIBLE);

        GoogleMap map = mapFragment.getMap();
        LatLng location = new LatLng(busInfo.latitude, busInfo.longitude);

        // first is true only on the call that creates the bus marker; later calls just move the
        // existing marker.
        boolean first = false;
        if (map != null && busMarker == null) {

            MarkerOptions options = new MarkerOptions()
                    .icon(busIcon)
                    .snippet(busInfo.busId)
                    .position(location);
            busMarker = map.addMarker(options);

            first = true;
        }
        else {
            if (busMarker != null) {
                busMarker.setPosition(location);
            }
        }

        // move bus to center
        if (map != null) {

            float zoom = map.getCameraPosition().zoom;

            CameraPosition pos = new CameraPosition.Builder()
                    .target(location)
                    .zoom(first ? 16 : zoom)
                    .build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(pos));
        }

        if (busMarker != null) {
            // The info window is reopened on every update, so it stays shown as the marker moves.
            busMarker.showInfoWindow();
        }
    }

    private void fetchBusInfo() {
        // Starts a BusFetchTask bound to this activity, and update returns without waiting for it.
        BusFetchTask task = new BusFetchTask(this);
        task.execute();
    }

    final void onBusChanged() {

        // Stop markers are redrawn only when a path was already selected and the bus now reports a
        // different pathId.
        if (selectedPath != null && selectedPath.pathId != busInfo.pathId) {
            redrawStopMarkers();
        }

        // Reset first, so it stays null when no segment matches busInfo.pathId.
        selectedPath = null;

        // route must be set here; otherwise the NullPointerException is caught and logged in
        // update.
        List<RouteSegment> routes = route.segments;
        for (RouteSegment rs : routes) {
            if (rs.pathId == busInfo.pathId) {

                selectedPath = rs;
                // The adapter is notified right after selectedPath changes, so the list can show
                // the new segment's stops.
                adapter.notifyDataSetChanged();

                // select the current bus and scroll list
                for (int i=0; i<rs.stops.size(); i++) {

                    Vehicle v = rs.stops.get(i);
                    if (v.stopId == busInfo.stopId) {
                        // Uses the stop's index in rs.stops as the list position.
                        listView.setSelection(i);
                        break;
                    }
                }
                
                // The title is the route name, a dash, then the path name looked up by pathId; for
                // example, "12 - Outbound".
                String title = route.routeName + " - " + route.findPathName(rs.pathId);
                routeText.setText(title);
                break;
            }
        }
    }

    private void onBusExit() {

        // clear the list
        selectedPath = null;
        // selectedPath is cleared before the adapter is notified, so the list refreshes with no
        // segment.
        adapter.notifyDataSetChanged();

        // display offline
        containerLayout.setVisibility(View.GONE);
        offlineText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private Bitmap toBitmap(Drawable drawable) {

        Bitmap bitmap;
        // A BitmapDrawable already holds a bitmap, which is returned as is. Any other drawable is
        // drawn into a new ARGB_8888 bitmap of its intrinsic size, which must be positive or
        // createBitmap throws.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        else {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            // The bounds must cover the whole canvas, or the drawable would draw at whatever
            // bounds it had before.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    final void redrawStopMarkers() {

        GoogleMap map = mapFragment.getMap();
        // Without a map nothing is removed or added, so stopMarkers keeps its old markers.
        if (map == null) {
            return;
        }

        try {
            MarkerOptions options;

            // Old markers are removed from the map before the list is replaced; otherwise they
            // would stay on the map with no reference left to remove them.
            if (stopMarkers != null) {
                for (Object o : stopMarkers) {
                    Marker m = (Marker) o;
                    m.remove();
                }
            }

            stopMarkers = new ArrayList();

            for (int i = 0; i < route.segments.size(); i++) {

                RouteSegment rs = route.segments.get(i);

                // Only stops on the bus's current path get markers. Each is labelled with
                // its index j, the same index used for the list selection.
                if (rs.pathId == busInfo.pathId) {

                    int style = IconGenerator.STYLE_GREEN;
                    // One generator is made per matching segment, and its style is reapplied
                    // before each icon.
                    IconGenerator generator = new IconGenerator(this);

                    for (int j = 0; j < rs.stops.size(); j++) {

                        Vehicle v = rs.stops.get(j);

                        generator.setStyle(style);
                        // Each marker shows its stop index as text; for example, the third stop of
                        // the segment is labelled "2".
                        BitmapDescriptor stopIcon = BitmapDescriptorFactory.fromBitmap(generator.makeIcon(Integer.toString(j)));

                        options = new MarkerOptions()
                                .icon(stopIcon)
                                .position(new LatLng(v.lng, v.lat));

                        Marker marker = map.addMarker(options);
                        stopMarkers.add(marker);
                    }
                }
            }

        } catch (Exception e) {
            // A failure partway through leaves the markers added so far both on the map and in
            // stopMarkers.
            AppUtils.logDebug(e.toString());
        }
    }

}
