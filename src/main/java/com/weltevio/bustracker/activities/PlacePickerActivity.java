/*
 * Lets the user choose a stop by name. StopEditView reports matching names through onStopsReady,
 * which refills the list. Tapping a row returns that name with its coordinates as the activity
 * result. A reset row is handled by PlacePickerResetListener.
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

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.LocationProvider;
import com.weltevio.bustracker.model2.StopLocation;
import com.weltevio.bustracker.widgets.StopEditView;
import com.weltevio.bustracker.widgets.StopsListener;

import java.util.List;

public class PlacePickerActivity extends BaseActivity
    implements AdapterView.OnItemClickListener, StopsListener {

    private StopEditView stopEdit;
    private ListView listView;
    private StopAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stoppicker);
        setActionBarTitleRes(R.string.stoppicker_title);

        adapter = new StopAdapter(this);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        stopEdit = (StopEditView) findViewById(R.id.stop_edit);
        stopEdit.setListener(this);

        Intent intent = getIntent();
        String stopName = intent.getStringExtra("stopName");
        if (stopName != null) {
            // Shows a name passed in the intent so the user can start from it.
            stopEdit.setText(stopName);
        }

        TextView remark = (TextView) findViewById(R.id.text_remark);
        remark.setText(R.string.stoppicker_text_remark);

        AppPreferences prefs = new AppPreferences(this);
        // The header takes the app's light theme color from preferences.
        findViewById(R.id.id_top).setBackgroundColor(prefs.getAppColorLight());

        // The reset row's listener gets this activity.
        findViewById(R.id.layout_reset).setOnClickListener(new PlacePickerResetListener(this));
    }

    @Override
    public void onStopsReady(List stops) {
        // The adapter takes the matching names in place of the ones it showed.
        if (adapter != null) {
            // Cleared before adding, so the list never mixes old and new matches.
            adapter.clear();
            adapter.addAll(stops);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the tapped stop the way StopPickerActivity does: RESULT_OK with its "stopName" and the
     * "lon" and "lat" of the first place that stands under that name.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String stopName = adapter.getItem(position);
        BusDatabase manager = BusDatabase.getInstance();
        // The connection is opened only for this lookup and is closed before the result is
        // returned.
        SQLiteDatabase db = manager.openWritableDatabase(this);
        // Stops found by name are clustered, and the first cluster gives the returned coordinates.
        StopLocation stop = (StopLocation) LocationProvider.clusterStops(manager.queryStopNamesByName(db, stopName)).get(0);
        db.close();

        Intent intent = new Intent();
        intent.putExtra("lon", stop.longitude);
        intent.putExtra("lat", stop.latitude);
        intent.putExtra("stopName", stopName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
