package com.weltevio.bustracker.services;

import android.content.Intent;

import com.weltevio.bustracker.activities.AlarmOptionsActivity;
import com.weltevio.bustracker.activities.RouteActivity;

/**
 * Base for the alarm kinds that AlarmService stores. These fields are the values it persists, and
 * title is not among them. Fields a subtype leaves unset keep -1 and are saved as -1.
 */
abstract class AlarmInstance {

    final AlarmService service;

    protected int alarmId;
    protected int routeKey;
    protected int pathId;
    protected int stopId;
    protected String title;
    protected String stopName;
    protected double lon;
    protected double lat;
    protected int radius;
    protected int seconds;

    AlarmInstance(AlarmService service) {
        this.service = service;
        this.lon = -1;
        this.lat = -1;
        this.radius = -1;
        this.seconds = -1;
    }

    protected Intent createContentIntent() {
        Intent intent = new Intent(this.service, AlarmOptionsActivity.class);
        intent.putExtra("type", getType());
        intent.putExtra("action", AlarmService.ACTION_REMOVE);
        intent.putExtra("notifId", this.alarmId);
        intent.putExtra("routeKey", this.routeKey);
        intent.putExtra("pathId", this.pathId);
        intent.putExtra("stopId", this.stopId);
        intent.putExtra("stopName", this.stopName);
        return intent;
    }

    protected Intent createCancelIntent() {
        Intent intent = new Intent(this.service, AlarmService.class);
        intent.putExtra("type", getType());
        intent.putExtra("action", AlarmService.ACTION_CANCEL);
        intent.putExtra("notifId", this.alarmId);
        return intent;
    }

    protected Intent createRouteIntent() {
        Intent intent = new Intent(this.service, RouteActivity.class);
        intent.putExtra("routeKey", this.routeKey);
        intent.putExtra("pathId", this.pathId);
        intent.putExtra("stopId", this.stopId);
        intent.putExtra("stopName", this.stopName);
        return intent;
    }

    /**
     * The alarm's own trigger: a removal that also shows AlarmActivity. The "fired" action keeps
     * it apart from the user's remove and cancel intents, also as a PendingIntent.
     */
    protected Intent createServiceIntent() {
        Intent intent = new Intent(this.service, AlarmService.class);
        intent.setAction("fired");
        intent.putExtra("type", getType());
        intent.putExtra("action", AlarmService.ACTION_REMOVE);
        intent.putExtra("notifId", this.alarmId);
        return intent;
    }

    abstract int getType();

    abstract void notifyUser();

    abstract void cancel();
}
