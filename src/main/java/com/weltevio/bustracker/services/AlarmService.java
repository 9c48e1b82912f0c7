/*
 * Keeps the running alarms in a SparseArray keyed by notification id and drives them through
 * intents. The static helpers build add intents, onStartCommand dispatches on the "action" extra
 * to add, remove or cancel, and the alarm instances build their own remove and cancel intents.
 * Every add or remove rewrites the whole map into the "alarms" preferences, and onCreate rebuilds
 * the map from there, so alarms survive the service being killed and restarted. Once the last
 * alarm is removed, all notifications are cleared and the service stops itself.
 */
package com.weltevio.bustracker.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationManagerCompat;
import android.util.SparseArray;

import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.util.AppUtils;

public class AlarmService extends Service {

    /**
     * Values of the "type" extra and of getType(). They are also the first field of each saved
     * record, so changing them stops saved alarms from being restored as the same kind.
     */
    static final int TYPE_TIMER = 0;
    static final int TYPE_LOCATION = 1;

    /**
     * Values of the "action" extra read by onStartCommand. An intent without that extra reads as
     * -1 and matches no case, so it is ignored.
     */
    private static final int ACTION_ADD = 0;
    static final int ACTION_REMOVE = 1;
    static final int ACTION_CANCEL = 2;

    /**
     * Static, so it outlives a single service instance. restoreInstances raises it past every
     * restored id: for example, restored ids 100000 and 100003 leave it at 100004, so a new alarm
     * does not reuse a stored id.
     */
    private static int nextNotifId = 100000;
    NotificationManagerCompat notificationManager;
    private SparseArray<AlarmInstance> alarmInstances;

    /**
     * timeout is in minutes and is sent as seconds, so 5 becomes 300. onStartCommand receives the
     * intent and passes it to handleAdd.
     */
    public static void startTimerAlarm(Context context, int routeKey, int pathId, int stopId, String stopName, int timeout) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("type", TYPE_TIMER);
        intent.putExtra("action", ACTION_ADD);
        intent.putExtra("routeKey", routeKey);
        intent.putExtra("pathId", pathId);
        intent.putExtra("stopId", stopId);
        intent.putExtra("stopName", stopName);
        intent.putExtra("seconds", (timeout * 60));
        context.startService(intent);
    }

    /**
     * radius is forwarded as given. handleAdd falls back to 500 only when the extra is missing.
     */
    public static void startLocationAlarm(Context context, int routeKey, int pathId, int stopId, String stopName, double lon, double lat, int radius) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("type", TYPE_LOCATION);
        intent.putExtra("action", ACTION_ADD);
        intent.putExtra("routeKey", routeKey);
        intent.putExtra("pathId", pathId);
        intent.putExtra("stopId", stopId);
        intent.putExtra("stopName", stopName);
        intent.putExtra("lon", lon);
        intent.putExtra("lat", lat);
        intent.putExtra("radius", radius);
        context.startService(intent);
    }

    /**
     * Carries no "fired" action, so handleRemove stops the alarm through cancel rather than
     * notifying the user.
     */
    public static Intent createRemoveIntent(Context context, int type, int notifId) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("type", type);
        intent.putExtra("action", ACTION_REMOVE);
        intent.putExtra("notifId", notifId);
        return intent;
    }

    /**
     * The service is used only through startService; returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logDebug("AlarmService created.");
        alarmInstances = new SparseArray<AlarmInstance>();
        notificationManager = NotificationManagerCompat.from(this);
        // onCreate runs before the first onStartCommand, including after a sticky restart, so the
        // saved alarms are back in the map before any intent is handled.
        restoreInstances();
    }

    @Override
    public void onDestroy() {
        AppUtils.logDebug("AlarmService destroyed.");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent. The alarms were already reloaded in onCreate,
        // so there is nothing more to do.
        if (intent == null) {
            return START_STICKY;
        }

        int action = intent.getIntExtra("action", -1);
        switch (action) {
            case ACTION_ADD:
                handleAdd(intent);
                break;

            case ACTION_REMOVE:
                handleRemove(intent);
                break;

            case ACTION_CANCEL:
                handleCancel(intent);
                break;
        }

        return START_STICKY;
    }

    private void handleAdd(Intent intent) {
        int type = intent.getIntExtra("type", -1);
        switch (type) {
            case TYPE_TIMER:
                // nextNotifId++ hands out the current id and then advances it, so each new alarm
                // gets a fresh notification id.
                addTimerInstance(
                        nextNotifId++,
                        intent.getIntExtra("routeKey", -1),
                        intent.getIntExtra("pathId", -1),
                        intent.getIntExtra("stopId", -1),
                        intent.getStringExtra("stopName"),
                        intent.getIntExtra("seconds", -1)
                );
                break;

            case TYPE_LOCATION:
                // A missing radius extra defaults to 500, while missing coordinates become -1.
                addLocationInstance(
                        nextNotifId++,
                        intent.getIntExtra("routeKey", -1),
                        intent.getIntExtra("pathId", -1),
                        intent.getIntExtra("stopId", -1),
                        intent.getStringExtra("stopName"),
                        intent.getDoubleExtra("lon", -1),
                        intent.getDoubleExtra("lat", -1),
                        intent.getIntExtra("radius", 500)
                );
                break;
        }
        AppUtils.showToast(this, StringResources.alarm_toast_added);
    }

    private void handleRemove(Intent intent) {
        int notifId = intent.getIntExtra("notifId", -1);
        // Only intents built by createServiceIntent carry the "fired" action, so only a triggered
        // alarm notifies the user. Removals from the notification or from createRemoveIntent just
        // stop the alarm.
        removeInstance(notifId, "fired".equals(intent.getAction()));
        AppUtils.showToast(this, StringResources.alarm_toast_removed);
    }

    private void handleCancel(Intent intent) {
        int notifId = intent.getIntExtra("notifId", -1);
        // The instance gets a chance to stop its own tracking before removeInstance drops it.
        AlarmInstance instance = alarmInstances.get(notifId);
        if (instance != null) {
            instance.cancel();
        }
        removeInstance(notifId, false);
    }

    /**
     * All map methods are synchronized on the service, so putting an alarm and saving the whole
     * map happen together.
     */
    private synchronized void addTimerInstance(int notifId, int routeKey, int pathId, int stopId, String stopName, int timeout) {
        TimerAlarm instance = new TimerAlarm(this, notifId, routeKey, pathId, stopId, stopName, timeout);
        alarmInstances.put(notifId, instance);
        saveInstances();
    }

    private synchronized void addLocationInstance(int notifId, int routeKey, int pathId, int stopId, String stopName, double lon, double lat, int radius) {
        GeofenceAlarm instance = new GeofenceAlarm(this, notifId, routeKey, pathId, stopId, stopName, lon, lat, radius);
        alarmInstances.put(instance.alarmId, instance);
        saveInstances();
    }

    /**
     * An unknown id, including the default -1, changes nothing. Otherwise the steps run in order:
     * cancel the notification, drop the instance, notify the user if the alarm fired (else only
     * stop it), persist. When the map is left empty, the service clears all notifications and stops.
     */
    private synchronized void removeInstance(int notifId, boolean fired) {
        AlarmInstance instance = alarmInstances.get(notifId);
        if (instance != null) {
            notificationManager.cancel(notifId);
            alarmInstances.remove(notifId);
            if (fired) {
                instance.notifyUser();
            } else {
                instance.cancel();
            }
            saveInstances();

            // Stopping drops the in-memory map. The list saved just before is empty, so a later
            // start restores nothing.
            if (alarmInstances.size() == 0) {
                notificationManager.cancelAll();
                alarmInstances.clear();
                this.stopSelf();
            }
        }
    }

    /**
     * Records are split on "," and their fields on "@". The part after the final comma holds a
     * single field and fails the length check below, so it is skipped.
     */
    private synchronized void restoreInstances() {
        SharedPreferences preferences = getSharedPreferences("alarms", Context.MODE_PRIVATE);
        String instances = preferences.getString("instances", "");
        String[] parsed = instances.split(",", -1);
        for (String s : parsed) {
            String[] fields = s.split("@", -1);
            // Only records with exactly the ten fields written by saveInstances are restored. A
            // record with an unknown type adds no alarm, but its id still advances nextNotifId.
            if (fields.length == 10) {
                int type = AppUtils.parseIntOrDefault(fields[0], -1);
                int notifId = AppUtils.parseIntOrDefault(fields[1], -1);
                switch (type) {
                    case TYPE_TIMER:
                        // Timers take their seconds from field 9, and location alarms take lon,
                        // lat and radius from fields 6 to 8. Each add call saves the whole map
                        // again, so the stored list is rewritten while records are reloaded.
                        addTimerInstance(
                                notifId,
                                AppUtils.parseIntOrDefault(fields[2], -1),
                                AppUtils.parseIntOrDefault(fields[3], -1),
                                AppUtils.parseIntOrDefault(fields[4], -1),
                                fields[5],
                                AppUtils.parseIntOrDefault(fields[9], -1)
                        );
                        break;

                    case TYPE_LOCATION:
                        addLocationInstance(
                                notifId,
                                AppUtils.parseIntOrDefault(fields[2], -1),
                                AppUtils.parseIntOrDefault(fields[3], -1),
                                AppUtils.parseIntOrDefault(fields[4], -1),
                                fields[5],
                                AppUtils.parseDoubleOrDefault(fields[6], -1),
                                AppUtils.parseDoubleOrDefault(fields[7], -1),
                                AppUtils.parseIntOrDefault(fields[8], -1)
                        );
                        break;
                }

                if (notifId >= nextNotifId) {
                    nextNotifId = notifId + 1;
                }
            }
        }
    }

    /**
     * Writes one record per alarm in map order as
     * type@id@routeKey@pathId@stopId@stopName@lon@lat@radius@seconds, each followed by a comma.
     * For example, a timer with id 100000, routeKey 12, pathId 0, stopId 7, stop name A and 300
     * seconds, with its location fields left at -1, becomes 0@100000@12@0@7@A@-1.0@-1.0@-1@300,
     */
    private synchronized void saveInstances() {
        if (alarmInstances != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < alarmInstances.size(); i++) {
                AlarmInstance instance = alarmInstances.valueAt(i);
                sb.append(Integer.toString(instance.getType())).append("@");
                sb.append(Integer.toString(instance.alarmId)).append("@");
                sb.append(Integer.toString(instance.routeKey)).append("@");
                sb.append(Integer.toString(instance.pathId)).append("@");
                sb.append(Integer.toString(instance.stopId)).append("@");
                sb.append(instance.stopName).append("@");
                sb.append(Double.toString(instance.lon)).append("@");
                sb.append(Double.toString(instance.lat)).append("@");
                sb.append(Integer.toString(instance.radius)).append("@");
                sb.append(Integer.toString(instance.seconds)).append(",");
            }
            SharedPreferences preferences = getSharedPreferences("alarms", Context.MODE_PRIVATE);
            // apply commits to memory at once and writes to disk asynchronously, so this call does
            // not wait for the file write.
            preferences.edit().putString("instances", sb.toString())
                    .apply();
        }
    }
}
