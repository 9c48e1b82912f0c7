/*
 * Lets the user pick a stop by name and returns it to the caller as lon, lat and stopName extras.
 * The list starts as past stop names from StopNameStore, turned into StopLocation placeholders
 * with no position. Search results reported to onStopsReady replace what shownStops holds. Tapping
 * a name without a position looks it up in the database. No match returns the placeholder, one
 * match returns that stop, and several matches replace the list with those stops and start an
 * address task for each. Every stop returned is also added to the history.
 */
package com.weltevio.bustracker.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.LocationProvider;
import com.weltevio.bustracker.data.StopNameStore;
import com.weltevio.bustracker.model2.StopLocation;
import com.weltevio.bustracker.widgets.StopEditView;
import com.weltevio.bustracker.widgets.StopsListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StopPickerActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, StopsListener {

    private ListView listView;
    StopPickerAdapter adapter;

    /**
     * allStops is the full history list. shownStops is what the list currently displays, by
     * position.
     */
    List allStops;
    List shownStops;

    private StopEditView stopEdit;
    StopNameStore stopHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.activity_stoppicker);
        setActionBarTitleRes(StringResources.stoppicker_title);

        stopHistory = new StopNameStore(this);
        allStops = filterStops(stopHistory.getStopNames());
        // When a stopName extra is passed, shownStops is set only once onStopsReady runs.
        shownStops = null;

        adapter = new StopPickerAdapter(this);
        listView = (ListView) findViewById(IdResources.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        stopEdit = (StopEditView) findViewById(IdResources.stop_edit);
        stopEdit.setListener(this);

        Intent intent = getIntent();
        String stopName = intent.getStringExtra("stopName");
        // A passed-in name goes into the edit field, so the list follows the search reply instead
        // of the history.
        if (stopName != null) {
            stopEdit.setText(stopName);
        } else {
            shownStops = allStops;
        }

        TextView textRemark = (TextView) findViewById(IdResources.text_remark);
        textRemark.setText(StringResources.stoppicker_text_remark);

        AppPreferences preferences = new AppPreferences(this);
        findViewById(IdResources.id_top).setBackgroundColor(preferences.getAppColorLight());
        findViewById(IdResources.layout_reset).setOnClickListener(new ResetStopClickListener(this));
    }

    @Override
    public void onStopsReady(List stops) {
        // Calls that arrive before the adapter exists are ignored.
        if (adapter != null) {
            // An empty result falls back to the full history rather than showing an empty list.
            if (stops.size() == 0) {
                shownStops = allStops;
            } else {
                // Matches become position-less placeholders too, so tapping one still goes through
                // the database lookup below.
                shownStops = filterStops(stops);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        BusDatabase manager = BusDatabase.getInstance();
        SQLiteDatabase db = manager.openWritableDatabase(this);

        try {
            // position indexes shownStops, the list the adapter is currently showing.
            StopLocation stop = (StopLocation) shownStops.get(position);
            String stopName = stop.name;

            // A stop without a known position carries 9999 as longitude and latitude.
            if (stop.longitude < 180.0 &&
                stop.latitude < 90.0) {
                finishWithStop(stop);
                return;
            }
            // Stops sharing the name are clustered first. For example, one name found at two
            // clustered places shows both for the user to choose from.
            List stops = LocationProvider.clusterStops(manager.queryStopNamesByName(db, stopName));
            if (stops.size() == 0) {
                // Without a database match the typed name is still returned, with 9999 marking an
                // unknown position.
                StopLocation unknownStop = new StopLocation();
                unknownStop.name = stopName;
                unknownStop.longitude = 9999.0;
                unknownStop.latitude = 9999.0;
                finishWithStop(unknownStop);
            } else if (stops.size() == 1) {
                finishWithStop((StopLocation) stops.get(0));
            } else {
                shownStops = stops;
                adapter.notifyDataSetChanged();

                stopEdit.setMute(true);
                stopEdit.setMuteText(stopName);
                stopEdit.setMute(false);

                Iterator iterator = stops.iterator();
                while (iterator.hasNext()) {
                    // Starts one LoadAddressTask for each cluster, each given this activity and
                    // its stop.
                    new LoadAddressTask(this, (StopLocation) iterator.next()).execute();
                }
            }
        } finally {
            db.close();
        }
    }

    /**
     * Turns each name into a StopLocation with 9999 coordinates and no code, one per name and in
     * the same order. An empty list gives an empty result.
     */
    private List filterStops(List stopNames) {
        List list = new ArrayList();

        Iterator iterator = stopNames.iterator();
        while (iterator.hasNext()) {
            StopLocation stop = new StopLocation();
            stop.name = (String) iterator.next();
            stop.longitude = 9999.0;
            stop.latitude = 9999.0;
            stop.code = null;

            list.add(stop);
        }

        return list;
    }

    /**
     * Returns RESULT_OK with lon, lat and stopName, records the name in the history and closes the
     * picker. An unknown stop sends 9999 for both coordinates.
     */
    private void finishWithStop(StopLocation stop) {
        Intent intent = new Intent();
        intent.putExtra("lon", stop.longitude);
        intent.putExtra("lat", stop.latitude);
        intent.putExtra("stopName", stop.name);

        stopHistory.addStop(stop.name);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
