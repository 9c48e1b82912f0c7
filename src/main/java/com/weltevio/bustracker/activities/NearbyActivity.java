/*
 * Lists bus stops near the device or near a place picked with the place picker, and can keep only
 * stops whose routes reach a chosen destination. Location fixes arrive through update() while the
 * activity is resumed. Picker and destination results arrive through onActivityResult. Both paths
 * set the shared coordinates and call refreshStops, which starts background tasks. loadLocalStops
 * and loadRemoteStops read longitude, latitude and the destination fields, then replace stops
 * (sorted by distance) and stopGroups (stop name to routes). Tapping a stop view opens
 * PassbyActivity with a box around that stop and the current destination.
 */
package com.weltevio.bustracker.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.weltevio.bustracker.R;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusApiClient;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.LocationProvider;
import com.weltevio.bustracker.model2.StopLocation;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.widgets.EmptyView;
import com.weltevio.bustracker.widgets.IconType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NearbyActivity extends BaseActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, Observer {

    /**
     * Created anew in each onResume and set to null in onPause, so a null value means the activity
     * is not tracking.
     */
    LocationProvider locationTracker;

    private GoogleApiClient apiClient;

    /**
     * Viewport the place picker opens on; null until one has been saved, and then the picker keeps
     * its own default area.
     */
    private LatLngBounds searchBounds;

    // 目前位置
    private double longitude = -1;
    /**
     * Both hold -1 until the first location fix or picked place sets them.
     */
    private double latitude = -1;

    // 目的地
    private double destinationLon = -1;
    private double destinationLat = -1;
    /**
     * A null name means no destination; loadLocalStops and onActivityResult test this field rather
     * than the coordinates.
     */
    private String destinationName = null;

    // 搜尋方式 (目前位置或自訂)
    private boolean useCurrentLocation;

    // 颜色主题
    int themeColor;

    // 附近车站
    List<StopLocation> stops;
    /**
     * Stop name to the routes shown under it; replaced as a whole at the end of each load, never
     * edited in place.
     */
    HashMap<String, List<Trip>> stopGroups;

    // 画面控件
    LinearLayout stopListLayout;
    EmptyView emptyView;
    TextView addressView;
    ProgressBar progressBar;

    // 启动画面
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logPageView("Nearby");
        setContentView(R.layout.activity_nearby);
        setActionBarTitleRes(R.string.nearby_title);

        AppPreferences prefs = new AppPreferences(this);
        themeColor = prefs.getAppColorLight();
        // Restores the area the user last picked within, so the picker reopens there.
        searchBounds = prefs.getPlacePickerBounds();

        stopListLayout = (LinearLayout) findViewById(R.id.linear_layout);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        emptyView.setContent(IconType.Compass,
                R.string.nearby_emtpy_title, R.string.nearby_emtpy_summary);

        addressView = (TextView) findViewById(R.id.text_address);
        addressView.setBackgroundColor(prefs.getAppColorDark());

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        // After a place is picked, location updates are ignored until the place picker's reset
        // row sets this back to true.
        useCurrentLocation = true;

        // Only the two Places APIs are added; the client is connected in onStart and disconnected
        // in onStop, and its callbacks below do nothing.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();

        locationTracker = new LocationProvider(this, true);

        // This activity is passed as the Observer, so each new fix calls update().
        locationTracker.startTracking(this);
    }

    @Override
    protected void onPause() {
        // Tracking stops before the field is cleared, and update() checks for null, so a fix
        // arriving after pause is dropped.
        locationTracker.stopTracking(this);
        locationTracker = null;

        super.onPause();
    }

    // 选单设定
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nearby, menu);

        if (AppConfig.isTaiwan()) {
            // The Taiwan build has no destination filter or map, so both entries are hidden.
            menu.findItem(R.id.menu_nearby_destination).setVisible(false);
            menu.findItem(R.id.menu_nearby_map).setVisible(false);
        }

        if (!AppUtils.isGooglePlayAvailable(this)) {
            // The picker and the map need Google Play services, so they are hidden when it is
            // unavailable.
            menu.findItem(R.id.menu_nearby_location).setVisible(false);
            menu.findItem(R.id.menu_nearby_map).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    // 选单选项
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_nearby_map) {
            Intent intent = new Intent(this, StopMapActivity.class);
            startActivity(intent);
        } else
        if (id == R.id.menu_nearby_location) {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            if (searchBounds != null) {
                builder.setLatLngBounds(searchBounds);
            }

            // Any failure while building the picker intent is dropped, and no screen opens.
            try {
                Intent intent = builder.build(this);
                // Request code 2 is the place-picker branch in onActivityResult.
                startActivityForResult(intent, 2);
            } catch (Exception e) {
            }
        } else
        if (id == R.id.menu_nearby_destination) {
            Intent intent = new Intent(this, StopPickerActivity.class);
            intent.putExtra("lon", destinationLon);
            intent.putExtra("lat", destinationLat);
            intent.putExtra("stopName", destinationName);
            // Request code 0; the current destination goes along so the picker can show it.
            startActivityForResult(intent, 0);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and request code 1 are ignored, so neither can change the coordinates
        // or the destination.
        if (resultCode != RESULT_OK || requestCode == 1) return;

        if (requestCode == 2) {

            // 查询地址/地点
            // The reset row goes back to the device's location: the next fix refreshes the list.
            if (data.getBooleanExtra("reset", false)) {
                useCurrentLocation = true;
                return;
            }
            // Cleared before the new coordinates are set, so a location fix arriving later cannot
            // overwrite the picked place.
            useCurrentLocation = false;

            Place place = PlacePicker.getPlace(data, this);

            addressView.setText(place.getAddress());

            // The viewport the user picked within is saved, both here and in preferences, for the
            // next picker launch.
            searchBounds = PlacePicker.getLatLngBounds(data);
            new AppPreferences(this).setPlacePickerBounds(searchBounds);

            LatLng latLng = place.getLatLng();
            longitude = latLng.longitude;
            latitude = latLng.latitude;
            // false skips the address task, because the address already came from the Place.
            refreshStops(false);

        } else
        if (requestCode == 0) {

            // 设定目的地
            if (data.getBooleanExtra("reset", false)) {
                // Restores the unset values, so loadLocalStops goes back to showing every nearby
                // stop.
                destinationLon = -1;
                destinationLat = -1;
                destinationName = null;
                setActionBarSubtitle(null);
            } else {
                // Missing extras fall back to -1; a null name leaves the subtitle as it was and
                // turns off filtering.
                destinationLon = data.getDoubleExtra("lon", -1);
                destinationLat = data.getDoubleExtra("lat", -1);
                destinationName = data.getStringExtra("stopName");

                if (destinationName != null) {
                    setActionBarSubtitle((AppConfig.isChinese() ? "到 " : "To ") + destinationName);
                }
            }
            // Both branches reload, so the list follows the new destination at once.
            refreshStops(false);
        }
    }

    // 服务位置更新事件
    @Override
    public void update(Observable observable, Object data) {

        // 没有地址才更新地址
        if (!useCurrentLocation || locationTracker == null) return;

        Location location = locationTracker.getLocation();

        longitude = location.getLongitude();
        latitude = location.getLatitude();

        // true also starts the address task, because a moved device needs a new address line.
        refreshStops(true);
    }

    // 点击附近车站
    @Override
    public void onClick(View v) {
        // Each stop row carries its StopLocation as the view tag.
        StopLocation stop = (StopLocation)v.getTag();

        double nearLon = stop.longitude;
        double nearLat = stop.latitude;
        // The box is the stop's point plus or minus step on both axes; with step 0.005 and
        // longitude 121.5, minLon is 121.495 and maxLon is 121.505.
        double step = LocationProvider.stepNear(nearLon, nearLat);

        Intent intent = new Intent(this, PassbyActivity.class);

        intent.putExtra("stopName", stop.name);

        intent.putExtra("minLon", nearLon - step);
        intent.putExtra("maxLon", nearLon + step);
        intent.putExtra("minLat", nearLat - step);
        intent.putExtra("maxLat", nearLat + step);

        // Unset values (-1 and null) pass through unchanged; PassbyActivity reads the same keys.
        intent.putExtra("lon", destinationLon);
        intent.putExtra("lat", destinationLat);
        intent.putExtra("destination", destinationName);

        startActivity(intent);
    }

    /* Interface GoogleApiClient.ConnectionCallbacks */

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /* Interface GoogleApiClient.OnConnectionFailedListener */

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    // Private Methods

    // 更新车站数据
    private void refreshStops(boolean withAddress) {
        // A new task is made on every call, so repeated fixes each start their own load.
        NearbyLoadTask loadTask = new NearbyLoadTask(this);
        loadTask.execute();

        if (withAddress) {
            NearbyAddressTask addrTask = new NearbyAddressTask(this);
            addrTask.execute();
        }
    }

    // 从本机数据库搜寻车站
    final void loadLocalStops(BusDatabase db, SQLiteDatabase database) {
        // 搜寻附近车站 (含车站重复名称)
        double stepNear = LocationProvider.stepNear(longitude, latitude);
        // Holds StopLocation entries, cast below, and may include several stops that share one
        // name.
        List nearStops = db.queryNearbyStopNames(database, longitude, latitude, stepNear);
        // Sorted before filtering; removing through the iterator keeps that order.
        StopLocation.sortByDistance(nearStops,longitude, latitude);

        // 搜寻附近目的地车站 (不含车站重复名称)
        HashMap stopGroups = new HashMap();
        List destStops;
        // A destination name switches on filtering; destStops are entries with that name within
        // stepFar of the destination.
        if (destinationName != null) {
            double stepFar = LocationProvider.stepFar(destinationLon, destinationLat);
            double minLon = destinationLon - stepFar;
            double maxLon = destinationLon + stepFar;
            double minLat = destinationLat - stepFar;
            double maxLat = destinationLat + stepFar;
            destStops = db.queryStopsNearName(database, destinationName,
                    minLon, minLat, maxLon, maxLat);
        } else {
            destStops = null;
        }

        // 供用者过滤站牌
        for (Iterator i = nearStops.iterator(); i.hasNext(); ) {
            StopLocation stop = (StopLocation) i.next();
            String stopName = stop.name;
            double stopLon = stop.longitude;
            double stopLat = stop.latitude;
            // The same half-width is reused as a box around each nearby stop, so only entries
            // close to this stop are matched.
            double minLon = stopLon - stepNear;
            double maxLon = stopLon + stepNear;
            double minLat = stopLat - stepNear;
            double maxLat = stopLat + stepNear;

            if (destStops != null) {
                // Entries are cast to Vehicle; each carries its route key in routeKey and its stop
                // id on that route in stopId.
                List vehicles = db.queryStopsNearName(database, stopName, minLon, minLat, maxLon, maxLat);
                for (Iterator j = vehicles.iterator(); j.hasNext(); ) {
                    Vehicle nearVehicle = (Vehicle) j.next();

                    // 检查公车号码是否相符
                    boolean hasDestination = false;
                    for (Iterator k = destStops.iterator(); k.hasNext(); ) {
                        Vehicle destVehicle = (Vehicle) k.next();

                        // Only entries on the same route are compared, and the first one that
                        // passes the check below ends the inner loop.
                        if (nearVehicle.routeKey == destVehicle.routeKey) {

							// 检查公车行进方向
                            Trip route = db.getCachedRoute(database, nearVehicle.routeKey, true);
                            // A non-negative count between this stop and the destination stop is
                            // taken as the route heading toward the destination.
                            if (db.countStopsBetween(route, nearVehicle.stopId, destVehicle.stopId) >= 0) {
                                hasDestination = true;
                                break;
                            }
                        }
                    }

                    // 整理车站列表
                    if (hasDestination) {
                        // Groups are keyed by the vehicle's stopName, and routes inside a group
                        // are deduplicated by route key.
                        if (!stopGroups.containsKey(nearVehicle.stopName)) {
                            stopGroups.put(nearVehicle.stopName, new ArrayList<Trip>());
                        }

                        List<Trip> routes = (List<Trip>) stopGroups.get(nearVehicle.stopName);
                        boolean hasRoute = false;
                        for (Iterator<Trip> l = routes.iterator(); l.hasNext(); ) {
                            Trip trip = l.next();
                            if (nearVehicle.routeKey == trip.routeKey) {
                                hasRoute = true;
                                break;
                            }
                        }

                        if (!hasRoute) {
                            // Each route key is fetched once per group, because of the duplicate
                            // check above.
                            Trip trip = db.getCachedRoute(database, nearVehicle.routeKey, false);
                            routes.add(trip);
                        }
                    }
                }
            } else {
                // Without a destination every stop name gets a group, so no stop is removed below.
                List routes = db.queryRoutesNearStop(database, stopName, minLon, minLat, maxLon, maxLat);
                stopGroups.put(stopName, routes);
            }

            // 没有公车经过目的地，就不显示
            if (!stopGroups.containsKey(stopName)) {
                i.remove();
            }
        }

        // Both fields are set together at the end; readers see the previous values until then.
        this.stops = nearStops;
        this.stopGroups = stopGroups;
    }

    // 从网上数据库搜寻车站
    final void loadRemoteStops(BusDatabase db, SQLiteDatabase database) {
        double stepNear = LocationProvider.stepNear(longitude, latitude);
        BusApiClient api = new BusApiClient();

        List apiStops = null;
        // Retries once a second until data arrives or the activity is no longer resumed; in the
        // second case apiStops stays null and the fields are left unchanged.
        while (apiStops == null && isActivityResumed()) {
            try {
                apiStops = api.fetchNearbyStops(longitude, latitude, stepNear);
            } catch (Exception e) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e2) {
                }
            }
        }

        List<StopLocation> nearStops = new ArrayList<>();
        HashMap<String, List<Trip>> stopGroups = new HashMap<>();
        // Caches routes by stop.index so each route is read from the database only once per load.
        SparseArray<Trip> routes = new SparseArray<>();

        if (apiStops != null) {
            for (Iterator i = apiStops.iterator(); i.hasNext(); ) {
                StopLocation stop = (StopLocation)i.next();
                // Only the first stop with a given name enters nearStops; later stops with that
                // name only add routes, so two "X" entries give one row with both routes.
                if (!stopGroups.containsKey(stop.name)) {
                    stopGroups.put(stop.name, new ArrayList());
                    nearStops.add(stop);
                }

                Trip route = routes.get(stop.index);
                if (route == null) {
                    route = db.getCachedRoute(database, stop.index, false);
                    // A route with routeId of zero or less is not cached and adds nothing, though
                    // its stop may already be listed with an empty group.
                    if (route.routeId > 0) {
                        routes.put(stop.index, route);
                    } else {
                        continue;
                    }
                }

                List trips = (List) stopGroups.get(stop.name);
                trips.add(routes.get(stop.index));
            }

            // 排序
            StopLocation.sortByDistance(nearStops,longitude, latitude);
            for (Iterator i = stopGroups.values().iterator(); i.hasNext(); ) {
                List trips = (List)i.next();
                // Each group is put in Trip's natural order.
                Collections.sort(trips);
            }

            this.stops = nearStops;
            this.stopGroups = stopGroups;
        }
    }
}
