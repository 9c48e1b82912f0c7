/*
 * Offers two actions for an alarm on a stop: open the route screen at that stop, or remove the
 * alarm. onCreate copies the alarm type, notification id and route, path and stop from the intent
 * into fields and shows the stop name as the title. It then wires the two icon buttons to
 * AlarmOptionsClickListener with indexes 0 and 1. openRoute and removeAlarm use those fields and
 * close the activity.
 */
package com.weltevio.bustracker.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.services.AlarmService;

public class AlarmOptionsActivity extends android.support.v4.app.FragmentActivity {
    private int type;
    private int notifId;
    private int routeKey;
    private int pathId;
    private int stopId;
    private String stopName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.activity_alarm_options);

        Intent intent = getIntent();
        // Missing extras default to -1, or 0 for pathId, and are passed on unchanged.
        type = intent.getIntExtra("type", -1);
        notifId = intent.getIntExtra("notifId", -1);
        routeKey = intent.getIntExtra("routeKey", -1);
        pathId = intent.getIntExtra("pathId", 0);
        stopId = intent.getIntExtra("stopId", -1);
        stopName = intent.getStringExtra("stopName");
        ((TextView)findViewById(IdResources.text_title)).setText(stopName);

        setupIconButton(IdResources.text_route, FontAwesomeIcons.fa_bus, 0);
        setupIconButton(IdResources.text_cancel, FontAwesomeIcons.fa_trash, 1);

  }

    /**
     * Draws the icon at 28 dp in the accent color to the left of the text; index, 0 for the route
     * button and 1 for the cancel button, goes to the shared click listener.
     */
    private void setupIconButton(int viewId, FontAwesomeIcons icon, int index) {
        Resources resources = getResources();
        int color = resources.getColor(ColorResources.app_color_accent);
        IconDrawable drawable = new IconDrawable(this, icon);
        drawable.color(color);
        drawable.sizeDp(28);
        TextView textView = (TextView)findViewById(viewId);
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setOnClickListener(new AlarmOptionsClickListener(this, index));
    }

    final void openRoute() {
        Intent intent = new Intent(this, RouteActivity.class);
        // Forwards the same route, path and stop extras that this activity received.
        intent.putExtra("routeKey", routeKey);
        intent.putExtra("pathId", pathId);
        intent.putExtra("stopId", stopId);
        intent.putExtra("stopName", stopName);
        startActivity(intent);
        finish();
    }

    final void removeAlarm() {
        // Removal is left to AlarmService, which gets the alarm type and notification id.
        Intent intent = AlarmService.createRemoveIntent(this, type, notifId);
        startService(intent);
        finish();
    }
}
