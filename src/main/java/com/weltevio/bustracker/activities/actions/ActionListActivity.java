/*
 * Base for screens that list arrival estimates and, when one is tapped, offer a menu of actions on
 * that stop. A tap stores the stop and its list position and opens ActionListDialogFragment. The
 * picked row then calls back into one of the launch or dialog methods here with that stored stop.
 * The class also owns a TrackerRegistry that runs while the screen is resumed and is cleared when
 * it finishes. startLoading runs the hooks onPreLoad, loadData and onPostLoad around a reload
 * while the trackers are paused.
 */
package com.weltevio.bustracker.activities.actions;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.activities.PassbyActivity;
import com.weltevio.bustracker.activities.RouteActivity;
import com.weltevio.bustracker.activities.RouteMapActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.dialog.AddFavoriteDialog;
import com.weltevio.bustracker.dialog.AlarmDistanceDialog;
import com.weltevio.bustracker.dialog.AlarmTimeDialog;
import com.weltevio.bustracker.dialog.RemoveFavoriteDialog;
import com.weltevio.bustracker.dialog.WebViewDialog;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.services.AlarmService;
import com.weltevio.bustracker.tracking.TrackerRegistry;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.widgets.EstimationClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionListActivity extends BaseActivity implements EstimationClickListener {
    /**
     * Started in onResume, stopped in onPause and set to null once the screen finishes, so later
     * code checks it for null.
     */
    protected TrackerRegistry helper;

    /**
     * Raw list of ActionItem entries, which ActionAdapter reads by position.
     */
    protected List actions;
    /**
     * Row of the tapped estimate in the caller's list, passed on when a favourite is removed.
     */
    protected int selectedPosition;
    /**
     * Stop of the last tapped estimate; each action in the menu works on this value.
     */
    protected Vehicle selectedStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the lock-screen preference set, the window keeps the screen on while this screen is
        // shown.
        if (new AppPreferences(this).isLockScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        helper = new TrackerRegistry(this);
        actions = new ArrayList<>();
        // The stop of an open action menu, which the system re-creates with the activity.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selectedPosition");
            selectedStop = (Vehicle) savedInstanceState.getSerializable("selectedStop");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedPosition", selectedPosition);
        outState.putSerializable("selectedStop", selectedStop);
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper.startAll();
    }

    @Override
    protected void onPause() {
        helper.stopAll();
        // Trackers are cleared and dropped only when the screen is going away; a plain pause keeps
        // them for the next onResume.
        if (isFinishing()) {
            helper.clearAll();
            helper = null;
        }
        super.onPause();
    }

    protected void startLoading() {
        // A fresh task is made for each call, since an AsyncTask instance can run only once.
        new ActionLoadTask(this).execute();
    }

    /**
     * Hook for subclasses. onPreLoad and onPostLoad run on the main thread and loadData on a
     * background thread, in that order.
     */
    protected void onPreLoad() {
    }

    protected void loadData() {
    }

    protected void onPostLoad() {
    }

    @Override
    public void onEstimationClicked(int position, ArrivalInfo arrival) {
        // A tap that arrives while the screen is closing opens no menu.
        if (isFinishing()) return;
        // 存取 Stop
        selectedPosition = position;
        selectedStop = arrival.getVehicle();
        // 跳出功能選單
        try {
            ActionListDialogFragment dialog = new ActionListDialogFragment();
            dialog.configure(selectedStop.stopName, new ActionAdapter(this));
            // If showing fails, for example after state was already saved, the error is dropped
            // and no menu appears.
            dialog.show(getSupportFragmentManager(), "action_dialog_fragment");
        } catch (Exception e) {
        }
    }

    /**
     * The order of adding is the order of the menu rows, not the order of the codes: status bar
     * mode (3) comes after both alarms. The get-off alarm and the stop map need Google Play
     * services, and route info is left out when the config is Taiwan. Entries are only appended;
     * nothing here clears the list.
     */
    protected void buildActions(boolean gotoRoute, boolean addFavorites, boolean removeFavorite) {
        if (gotoRoute) {
            addAction(0, StringResources.action_goto_route, FontAwesomeIcons.fa_bus);
        }
        if (addFavorites) {
            addAction(1, StringResources.action_add_favorite, FontAwesomeIcons.fa_plus);
        }
        if (removeFavorite) {
            addAction(2, StringResources.action_remove_favorite, FontAwesomeIcons.fa_trash);
        }
        addAction(4, StringResources.action_geton_alarm, FontAwesomeIcons.fa_clock_o);
        if (AppUtils.isGooglePlayAvailable(this)) {
            addAction(5, StringResources.action_getoff_alarm, FontAwesomeIcons.fa_bell_o);
        }
        addAction(3, StringResources.action_statusbar_mode, FontAwesomeIcons.fa_comment);
        if (!AppConfig.isTaiwan()) {
            addAction(6, StringResources.action_show_routeinfo, FontAwesomeIcons.fa_info_circle);
        }
        addAction(7, StringResources.action_show_stopname, FontAwesomeIcons.fa_map_signs);
        if (AppUtils.isGooglePlayAvailable(this)) {
            addAction(8, StringResources.action_show_stopmap, FontAwesomeIcons.fa_map_o);
        }
    }

    /**
     * Each call adds one row whose type is the code that ActionAdapter.runAction switches on.
     */
    private void addAction(int type, int resId, FontAwesomeIcons icon) {
        ActionItem item = new ActionItem(this);
        item.type = type;
        item.labelRes = resId;
        item.icon = icon;
        actions.add(item);
    }

    void startRouteActivity(Vehicle vehicle) {
        Intent intent = new Intent(this, RouteActivity.class);
        intent.putExtra("routeKey", vehicle.routeKey);
        intent.putExtra("pathId", vehicle.pathId);
        intent.putExtra("stopId", vehicle.stopId);
        intent.putExtra("stopName", vehicle.stopName);
        startActivity(intent);
    }

    void showAddFavoriteDialog(Vehicle vehicle) {
        FragmentManager manager = getSupportFragmentManager();
        DialogFragment dialog = AddFavoriteDialog.newInstance(vehicle);
        dialog.show(manager, "fragment_dialog_addfavorite");
    }

    void showRemoveFavoriteDialog(int adapterPosition, Vehicle vehicle) {
        FragmentManager manager = getSupportFragmentManager();
        DialogFragment dialog = RemoveFavoriteDialog.newInstance(adapterPosition, vehicle);
        dialog.show(manager, "fragment_dialog_removefavorite");
    }

    void showGetOnAlarmDialog(Vehicle vehicle) {
        FragmentManager manager = getSupportFragmentManager();
        DialogFragment dialog = AlarmTimeDialog.newInstance(vehicle);
        dialog.show(manager, "fragment_dialog_getonalarm");
    }

    /**
     * Coordinates equal to Vehicle.MAX_DISTANCE mean none are known, and a toast reports a data
     * error. Known coordinates that fail isWithinTaiwan bring up the coordinate error dialog in
     * place of the alarm.
     */
    void showGetOffAlarmDialog(Vehicle vehicle) {
        double lat = vehicle.lat;
        double lon = vehicle.lng;
        if (lat != Vehicle.MAX_DISTANCE && lon != Vehicle.MAX_DISTANCE) {
            if (!isWithinTaiwan(lat, lon)) {
                showCoordinateErrorDialog(); // 離台灣太遠迷航保護設定
                return;
            }
            FragmentManager manager = getSupportFragmentManager();
            DialogFragment dialog = AlarmDistanceDialog.newInstance(vehicle);
            dialog.show(manager, "fragment_dialog_getoffalarm");
        } else {
            AppUtils.showToast(this, StringResources.estimation_toast_data_error);
        }
    }
    /**
     * Starts the alarm service in status bar mode for this stop, with no dialog first.
     */
    void startStatusBarMode(Vehicle stop) {
        AlarmService.startTimerAlarm(this,
                stop.routeKey, stop.pathId, stop.stopId, stop.stopName, -1);
    }

    /**
     * The database is closed in the finally block even when the route lookup or the dialog throws.
     */
    void showRouteInfoDialog(int routeKey) {
        BusDatabase db = BusDatabase.getInstance();
        SQLiteDatabase database = db.openWritableDatabase(this);
        try {
            Trip trip = db.queryRoute(database, routeKey);
            String url = AppConfig.getBusInfoUrl(trip.routeKey);
            FragmentManager manager = getSupportFragmentManager();
            DialogFragment dialog = WebViewDialog.newInstance(trip.routeName, url);
            dialog.show(manager, "fragment_dialog_showrouteinfo");
        } finally {
            database.close();
        }
    }

    /**
     * Uses the same coordinate checks as the get-off alarm. With valid coordinates, the bounds
     * sent to the passby screen span 0.005 degrees on either side of each stop coordinate, so
     * 25.000 gives 24.995 to 25.005.
     */
    void openPassbyActivity(Vehicle vehicle) {
        double lat = vehicle.lat;
        double lon = vehicle.lng;
        if (lat != Vehicle.MAX_DISTANCE && lon != Vehicle.MAX_DISTANCE) {
            if (!isWithinTaiwan(lat, lon)) {
                showCoordinateErrorDialog(); // 離台灣太遠迷航保護設定
                return;
            }
            Intent intent = new Intent(this, PassbyActivity.class);
            intent.putExtra("stopName", vehicle.stopName);
            intent.putExtra("minLon", lat - 0.005);
            intent.putExtra("maxLon", lat + 0.005);
            intent.putExtra("minLat", lon - 0.005);
            intent.putExtra("maxLat", lon + 0.005);
            startActivity(intent);
        } else {
            AppUtils.showToast(this, StringResources.estimation_toast_data_error);
        }
    }

    /**
     * Sends the same four extras as startRouteActivity, but to the map screen.
     */
    final void openRouteMap(Vehicle vehicle) {
        Intent intent = new Intent(this, RouteMapActivity.class);
        intent.putExtra("routeKey", vehicle.routeKey);
        intent.putExtra("pathId", vehicle.pathId);
        intent.putExtra("stopId", vehicle.stopId);
        intent.putExtra("stopName", vehicle.stopName);
        startActivity(intent);
    }
}
