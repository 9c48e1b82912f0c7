/*
 * Shows the user's saved bus trackers as TrackerView rows, with an empty view when there are none.
 * refreshTrackers rebuilds the list from BusListStore. It stops and releases the old views, gives
 * each stored BusTracker the shared Handler, notifies the adapter and starts every tracker. The
 * trackers are started in onResume and stopped in onPause. The options menu opens dialogs that add
 * or reorder trackers.
 */
package com.weltevio.bustracker.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.MenuResources;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusListStore;
import com.weltevio.bustracker.tracking.BusTracker;
import com.weltevio.bustracker.widgets.EmptyView;
import com.weltevio.bustracker.widgets.IconType;
import com.weltevio.bustracker.widgets.TrackerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrackerActivity extends BaseActivity {

    private Handler handler;
    private EmptyView emptyView;

    /**
     * Holds TrackerView objects; refreshTrackers replaces the list rather than clearing it.
     */
    List trackers;
    private TrackerListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPreferences preferences = new AppPreferences(this);
        // With the lock-screen preference on, the screen stays on while this activity is shown.
        if (preferences.isLockScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        logPageView("Tracker");
        setContentView(LayoutResources.activity_tracker);
        setActionBarTitleRes(StringResources.tracker_title);

        emptyView = (EmptyView) findViewById(IdResources.empty_view);
        emptyView.setContent(
            IconType.Compass,
            StringResources.tracker_emtpy_title,
            StringResources.tracker_emtpy_summary);

        // One Handler, created on the thread running onCreate, is shared by every tracker set up
        // in refreshTrackers.
        handler = new Handler();
        trackers = new ArrayList();

        adapter = new TrackerListAdapter(this);

        ListView listView = (ListView) findViewById(IdResources.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // Must come after the adapter and emptyView are set up, because refreshTrackers uses both.
        refreshTrackers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts every tracker that onPause stopped.
        Iterator iterator = trackers.iterator();
        while (iterator.hasNext()) {
            ((TrackerView) iterator.next()).getTracker().start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Iterator iterator = trackers.iterator();
        while (iterator.hasNext()) {
            ((TrackerView) iterator.next()).getTracker().stop();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuResources.tracker, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuId = menuItem.getItemId();

        if (menuId == IdResources.menu_tracker_add) {
            TrackerDialogFragment.newAddInstance()
                .show(getSupportFragmentManager(), "tracker_dialog_fragment");
        } else if (menuId == IdResources.menu_tracker_reorder) {
            TrackerReorderDialogFragment.newInstance()
                .show(getSupportFragmentManager(), "reorder_dialog_fragment");
        }

        // The add and reorder items also reach the base class, so its own handling still runs for
        // them.
        return super.onOptionsItemSelected(menuItem);
    }

    final void refreshTrackers() {
        Iterator iterator;

        // Old trackers are stopped and released before the list is replaced, so none keeps running
        // unseen.
        iterator = trackers.iterator();
        while (iterator.hasNext()) {
            TrackerView trackerView = (TrackerView) iterator.next();
            trackerView.getTracker().stop();
            trackerView.release();
        }

        trackers = new ArrayList();
        BusListStore store = new BusListStore(this);

        iterator = store.getBuses().iterator();
        while (iterator.hasNext()) {
            BusTracker tracker = (BusTracker) iterator.next();
            // Each tracker gets the shared Handler before the start call below.
            tracker.setHandler(handler);
            TrackerView trackerView = new TrackerView(this, tracker);
            trackers.add(trackerView);
        }

        // Notifies the adapter once the new list is in place and before the trackers start.
        adapter.notifyDataSetChanged();

        iterator = trackers.iterator();
        while (iterator.hasNext()) {
            ((TrackerView) iterator.next()).getTracker().start();
        }

        // The empty view shows only when the store returned no buses.
        emptyView.setVisibility(trackers.size() <= 0 ? View.VISIBLE : View.GONE);
    }
}
