/*
 * Shows the routes that pass a chosen stop, found inside the bounding box the intent carries, each
 * with arrival info, and can keep only routes that run on to a destination. onCreate reads the
 * extras and calls startLoading. loadData fills items with one ArrivalInfo per vehicle, taken from
 * the remote API in the Taiwan build and from the local database elsewhere. onPostLoad turns items
 * into a StopListView or the empty view. A new destination from the stop picker reloads the list,
 * and saveAsFavorite stores the vehicles behind the current items as a group.
 */
package com.weltevio.bustracker.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.activities.actions.ActionListActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.BusApiClient;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.FavoriteStore;
import com.weltevio.bustracker.data.LocationProvider;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.widgets.EmptyView;
import com.weltevio.bustracker.widgets.IconType;
import com.weltevio.bustracker.widgets.StopDisplayMode;
import com.weltevio.bustracker.widgets.StopListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PassbyActivity extends ActionListActivity {

    // 车站名称
    private String stopName;

    // 搜寻范围座标
    private double minLon, minLat, maxLon, maxLat;

    // 目的地名称
    private String destination;

    // 目的地座标
    private double lon, lat;

    // 画面控件
    private StopListView listView;
    private FrameLayout listContainer;
    private EmptyView emptyView;
    /**
     * Raw list of ArrivalInfo; null until the first load fills it.
     */
    private List items;

    // 启动画面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logPageView("Passby");
        Intent intent = getIntent();

        stopName = intent.getStringExtra("stopName");
        // The defaults put min above max, so missing extras give an inverted box.
        minLon = intent.getDoubleExtra("minLon", 999);
        minLat = intent.getDoubleExtra("minLat", 999);
        maxLon = intent.getDoubleExtra("maxLon", -999);
        maxLat = intent.getDoubleExtra("maxLat", -999);
        // -1 and a null destination mean no destination filter.
        lon = intent.getDoubleExtra("lon", -1);
        lat = intent.getDoubleExtra("lat", -1);
        destination = intent.getStringExtra("destination");

        setContentView(R.layout.activity_passby);
        setActionBarTitle(stopName);

        // 恢复目的地
        if (destination != null) {
            setActionBarSubtitle((AppConfig.isChinese() ? "到 " : "To ") + destination);
        }

        // 画面
        listContainer = (FrameLayout) findViewById(R.id.frame_layout);

        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        emptyView.setContent(IconType.Compass,
                R.string.passby_emtpy_title, R.string.passby_emtpy_summary);

        buildActions(true, true, false);

        // 加载数据
        startLoading();
    }

    // 选单设定
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.passby, menu);

        if (AppConfig.isTaiwan()) {
            menu.findItem(R.id.menu_passby_destination).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    // 选单选项
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_passby_sort) {
            // The list exists only once the first load has finished.
            if (listView != null) listView.sortByArrival();
        } else
        if (id == R.id.menu_passby_addall) {
            // The dialog gets the stop name and the destination.
            GroupAddDialogFragment dialog = GroupAddDialogFragment.newInstance(this.stopName, destination);
            dialog.show(getSupportFragmentManager(), "addall_dialog_fragment");
        } else
        if (id == R.id.menu_passby_destination) {
            Intent intent = new Intent(this, StopPickerActivity.class);
            intent.putExtra("lon", lon);
            intent.putExtra("lat", lat);
            intent.putExtra("stopName", destination);
            // Request code 0 is the only one onActivityResult handles.
            startActivityForResult(intent, 0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 设定目的地
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("reset", false)) {
                lon = -1;
                lat = -1;
                destination = null;
                setActionBarSubtitle(null);
            } else {
                lon = data.getDoubleExtra("lon", -1);
                lat = data.getDoubleExtra("lat", -1);
                destination = data.getStringExtra("stopName");

                if (destination != null) {
                    setActionBarSubtitle((AppConfig.isChinese() ? "到 " : "To ") + destination);
                }
            }

            // Reloads with the new destination, or without one after a reset.
            startLoading();
        }
    }

    // 收藏目前车站
    final void saveAsFavorite(String favoriteName) {
        // Nothing is saved before the first load has set items.
        if (items == null) return;

        FavoriteStore store = new FavoriteStore(this);
        List<Vehicle> vehicles = new ArrayList<>();
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            ArrivalInfo arrival = (ArrivalInfo) i.next();
            Vehicle stop = arrival.getVehicle();
            vehicles.add(stop);
        }

        // Vehicles are stored in the order they are listed.
        store.addGroupWithStops(favoriteName, vehicles);

        AppUtils.showToast(this, R.string.favorites_toast_added);
    }

    // 加载显示数据
    @Override
    protected void loadData() {
        List stops;
        // A writable connection is opened for each load and closed in finally, even when loading
        // fails.
        BusDatabase db = BusDatabase.getInstance();
        SQLiteDatabase database = db.openWritableDatabase(this);
        try {
            if (AppConfig.isTaiwan()) {
                // 搜寻经过车站
                stops = fetchPassbyStops(minLon, minLat, maxLon, maxLat);
            } else {
                // 搜寻经过车站
                stops = filterPassbyStops(db, database, minLon, minLat, maxLon, maxLat);
            }

            // 储存数据库快取
            helper.attachAll(database, stops);

            // items is replaced before the loop, so a failure inside it leaves a partial list.
            items = new ArrayList<>();
            for (Iterator i = stops.iterator(); i.hasNext(); ) {
                Vehicle vehicle = (Vehicle) i.next();
                ArrivalInfo arrival = helper.attachBus(database, vehicle);
                items.add(arrival);
            }
        } catch (Exception e) {
            // Errors are only logged, and onPostLoad still runs with whatever items holds.
            AppUtils.logDebug(e.toString());
        } finally {
            database.close();
        }
    }

    // 更新显示画面
    @Override
    protected void onPostLoad() {
        try {
            // A new list view is built on each load, so the sort menu acts on the latest one.
            listView = new StopListView(this);
            listView.setEstimations(0, StopDisplayMode.Passby, items);

            listContainer.removeAllViews();
            // An empty result shows the empty view and hides the list container.
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                listContainer.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } catch(Exception e) {
            AppUtils.logDebug(e.toString());
        }
    }

    @Override
    protected void onPreLoad() {

    }

    // Private Methods

    // 从本机数据库搜寻车站
    private List filterPassbyStops(BusDatabase db, SQLiteDatabase database, double minLon, double minLat, double maxLon, double maxLat) {
        // Every entry with this stop name inside the box; without a destination this list is
        // returned as it is.
        List stops = db.queryStopsNearName(database, this.stopName, minLon, minLat, maxLon, maxLat);

        // 过滤目的地车站
        if (destination != null) {
            // Entries with the destination name within stepFar of its coordinates.
            double stepFar = LocationProvider.stepFar(lon, lat);
            double destMinLon = lon - stepFar;
            double destMaxLon = lon + stepFar;
            double destMinLat = lat - stepFar;
            double destMaxLat = lat + stepFar;
            List destStops = db.queryStopsNearName(database, destination, destMinLon, destMinLat, destMaxLon, destMaxLat);

            // Gets each vehicle that beat its route's best at the time it was checked, so it can
            // hold several vehicles per route.
            List allowStops = new ArrayList();
            // Holds per route the vehicle with the fewest stops to the destination so far.
            SparseArray bestByRoute = new SparseArray();

            for (Iterator<Vehicle> i = stops.iterator(); i.hasNext(); ) {
                Vehicle nearVehicle = i.next();

                for (Iterator<Vehicle> j = destStops.iterator(); j.hasNext(); ) {
                    Vehicle destVehicle = j.next();

                    // 检查公车号码是否相符
                    if (nearVehicle.routeKey == destVehicle.routeKey) {

                        // 检查公车行进方向
                        Trip route = db.getCachedRoute(database, nearVehicle.routeKey, true);
                        // A non-negative count is taken as the route heading toward the
                        // destination; the count is kept on the vehicle as steps.
                        int step = db.countStopsBetween(route, nearVehicle.stopId, destVehicle.stopId);
                        if (step >= 0) {
                            nearVehicle.steps = step;

                            Vehicle bestVehicle = (Vehicle)bestByRoute.get(nearVehicle.routeKey);
                            // Equal counts do not replace the best, so the first vehicle found
                            // wins ties.
                            if (bestVehicle == null || step < bestVehicle.steps) {
                                allowStops.add(nearVehicle);
                                bestByRoute.put(nearVehicle.routeKey, nearVehicle);
                            }

                            // 找到目的地，跳出目的地搜寻循环
                            break;
                        }
                    }
                }
            }

            // 过滤符合目的地车站
            stops = new ArrayList();
            // Keeps only each route's final best; if route 5 is found at A with 3 steps, then at B
            // with 1, both were added, but only B remains.
            for (Iterator i = allowStops.iterator(); i.hasNext(); ) {
                Vehicle nearVehicle = (Vehicle)i.next();
                Vehicle bestVehicle = (Vehicle)bestByRoute.get(nearVehicle.routeKey);
                // An identity check, so only the very object stored as best passes.
                if (bestVehicle != null && bestVehicle == nearVehicle) {
                    stops.add(nearVehicle);
                }
            }
        }

        return stops;
    }

    // 从网上数据库搜寻车站
    private List fetchPassbyStops(double minLon, double minLat, double maxLon, double maxLat) {
        List stops;
        BusApiClient api = new BusApiClient();
        stops = null;
        // Retries once a second; returns null if the activity stops being resumed first.
        while (stops == null && isActivityResumed()) {
            try {
                stops = api.fetchNearbyRoutes(stopName, minLon, minLat, maxLon, maxLat);
            } catch (Exception e) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e2) {
                }
            }
        }
        return stops;
    }
}
