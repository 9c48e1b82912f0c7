/*
 * Exercises AlarmService under Robolectric against a stub server whose clock follows the now
 * field. setUp starts the server, sets estimates to every second and creates one service. The
 * static start helpers only queue Intents, so deliver must run after each one to pass them to
 * onStartCommand. Tests then poll the shadow NotificationManager and the queues of started
 * services and activities while idling the main looper. Alarms are stored in the "alarms"
 * preferences under "instances" as comma-terminated, @-separated records whose second field is the
 * alarm id; tearDown uses that id to remove any alarm still running.
 */
package com.weltevio.bustracker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.activities.AlarmActivity;
import com.weltevio.bustracker.activities.AlarmOptionsActivity;
import com.weltevio.bustracker.activities.RouteActivity;
import com.weltevio.stubserver.StubServer;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Arrival alarms: AlarmService with its timer and location alarms, their notification and actions. */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    /** 10:00 in Taipei: buses run. */
    private static final long TEN_AM = ZonedDateTime.of(2026, 12, 16, 10, 0, 0, 0, ZoneId.of("Asia/Taipei"))
            .toInstant().toEpochMilli();

    private Application app;
    private NotificationManager notifications;
    private StubServer server;
    private AlarmService service;
    /**
     * The time the stub server reports; tests move it forward to bring a bus near.
     */
    private long now = TEN_AM;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        server = TestServer.start();
        // The server reads its clock through this lambda, so later writes to now take effect
        // without restarting it.
        server.setClock(() -> now);
        // estimates every second, so that a later server time is seen at once
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_frequency", "1").commit();
        // Only create is run; start commands reach the service through deliver.
        service = Robolectric.buildService(AlarmService.class).create().get();
    }

    @After
    public void tearDown() {
        // stops the trackers, timers and location updates of the alarms still on
        deliver();
        // With nothing saved, split returns one empty string, which the isEmpty check skips.
        // Trailing empty strings are dropped by split, so the record list's final comma adds
        // nothing.
        String saved = app.getSharedPreferences("alarms", Context.MODE_PRIVATE).getString("instances", "");
        for (String record : saved.split(",")) {
            if (!record.isEmpty()) {
                service.onStartCommand(AlarmService.createRemoveIntent(app, 0, Integer.parseInt(record.split("@")[1])), 0, 1);
            }
        }
    }

    /** Hands the service what was started for it, as the system would. */
    private void deliver() {
        Intent intent;
        // Drains the started-service queue; intents for other services leave the queue without
        // being run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(AlarmService.class.getName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    /**
     * A cancelled PendingIntent becomes a test failure, so a dead notification action shows up as
     * an assertion error.
     */
    private static void send(PendingIntent intent) {
        try {
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError("the notification's PendingIntent was cancelled", e);
        }
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, idling the main looper each time, for about ten
     * seconds in all. A final idle and assertion fail the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private Notification onlyNotification() {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String text(Notification n) {
        // String.valueOf turns missing text into "null" instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private Intent nextActivity() {
        // Each call takes the intent off the queue, so the next call returns a later activity or
        // null.
        return shadowOf(app).getNextStartedActivity();
    }

    private void timerAlarm(int stopId, String stopName, int minutes) throws InterruptedException {
        // Starts the alarm on route key 1001, path 1. The wait ends when the notification no
        // longer shows "?", which stands for a time not yet known.
        AlarmService.startTimerAlarm(app, 1001, 1, stopId, stopName, minutes);
        deliver();
        waitFor(() -> shadowOf(notifications).size() == 1 && !text(onlyNotification()).contains("?"));
    }

    @Test
    public void timerAlarmCountsDownThenOpensTheAlarmScreen() throws Exception {
        timerAlarm(103, "科博館", 0);
        Notification n = onlyNotification();
        assertTrue(text(n), text(n).matches("將於 \\d+分(\\d+秒)? 後到站 \\(到站 0 分鐘前提醒\\)"));
        // With a 0-minute reminder, the notification is ongoing and no alarm screen is opened yet.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNull(nextActivity());

        // the bus comes near: the next estimate is under a minute
        int minutes = Integer.parseInt(text(n).replaceAll("^將於 (\\d+)分.*", "$1"));
        now = TEN_AM + minutes * 60000L;
        // The arrival shows up as a new start of the service, which deliver then runs, opening the
        // alarm screen.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        deliver();
        Intent alarm = nextActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("將於 0 分後到站", alarm.getStringExtra("message"));
        assertEquals(103, alarm.getIntExtra("stopId", 0));
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void beforeTheFirstBusTheCountdownComesFromTheTimetable() throws Exception {
        // 05:00 in Taipei: the server gives the first bus's time; the device's clock reads 05:00 too
        now = TEN_AM - 5 * 3600000L;
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Makes a fixed-offset zone in which the device's wall clock reads 05:00 right now. The
        // offset is 5 h minus the milliseconds since UTC midnight, taken mod one day and moved
        // into -12 h to +12 h. For example, at 14:00 UTC, 5 h - 14 h = -9 h; floorMod gives 15 h,
        // which is over 12 h and becomes -9 h.
        long offset = Math.floorMod(5 * 3600000L - System.currentTimeMillis() % 86400000L, 86400000L);
        if (offset > 12 * 3600000L) {
            offset -= 86400000L;
        }
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) offset, "device"));
        try {
            timerAlarm(101, "臺中車站", 0);
            String text = text(onlyNotification());
            // Both 29 and 30 minutes are accepted, so the seconds that pass during the test cannot
            // fail it.
            assertTrue(text, text.matches("將於 (29|30)分(\\d+秒)? 後到站 \\(到站 0 分鐘前提醒\\)"));
        } finally {
            // The zone is restored even if the wait fails, so later tests see the real default.
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void minusOneMinuteKeepsTheCountdownInTheStatusBarOnly() throws Exception {
        // With -1 minutes, the text has no reminder suffix and the notification is not ongoing.
        // Even an hour later on the server clock, with 1.5 s of once-a-second estimates, nothing
        // starts the service or a screen.
        timerAlarm(103, "科博館", -1);
        Notification n = onlyNotification();
        assertTrue(text(n), text(n).matches("將於 \\d+分(\\d+秒)? 後到站 "));
        assertEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
        now = TEN_AM + 3600000L;
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedService());
        assertNull(nextActivity());
    }

    @Test
    public void aStopTheServerDropsShowsAnUnknownTime() throws Exception {
        // For stop 999, the countdown still shows "?" after 1.5 s of estimates, and no alarm
        // fires.
        AlarmService.startTimerAlarm(app, 1001, 1, 999, "不在了", 60);
        deliver();
        waitFor(() -> shadowOf(notifications).size() == 1);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(onlyNotification()).startsWith("將於 ? 後到站 "));
        assertNull(shadowOf(app).peekNextStartedService());
        assertNull(nextActivity());
    }

    @Test
    public void removeAndCancelFromTheNotificationStopTheAlarmWithoutTheScreen() throws Exception {
        timerAlarm(103, "科博館", 0);
        Notification n = onlyNotification();

        // the tap opens the options; "remove alarm" there removes it through the service
        send(n.contentIntent);
        Intent options = nextActivity();
        assertEquals(AlarmOptionsActivity.class.getName(), options.getComponent().getClassName());
        // The options activity is built from the very intent the notification sent, so it gets the
        // same extras; its cancel view sends a remove that deliver then runs.
        AlarmOptionsActivity activity = Robolectric.buildActivity(AlarmOptionsActivity.class, options).setup().get();
        activity.findViewById(com.weltevio.bustracker.IdResources.text_cancel).performClick();
        deliver();
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // no later countdown, screen or notification
        now = TEN_AM + 3600000L;
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
        assertNull(nextActivity());
        // After the removal, the stored list is the empty string, not absent.
        assertEquals("", app.getSharedPreferences("alarms", Context.MODE_PRIVATE).getString("instances", null));

        // the "route" action opens the stop's route; "cancel" and the wear action remove it
        timerAlarm(103, "科博館", 0);
        n = onlyNotification();
        // actions[0] opens the route and actions[1] cancels, in the order the notification lists
        // them.
        send(n.actions[0].actionIntent);
        Intent route = nextActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("科博館", route.getStringExtra("stopName"));
        send(n.actions[1].actionIntent);
        deliver();
        assertEquals(0, shadowOf(notifications).size());
        timerAlarm(103, "科博館", 0);
        // The first wearable action also removes the alarm, and it opens no screen.
        send(new android.support.v4.app.NotificationCompat.WearableExtender(onlyNotification())
                .getActions().get(0).getActionIntent());
        deliver();
        assertEquals(0, shadowOf(notifications).size());
        assertNull(nextActivity());
    }

    @Test
    public void alarmsComeBackWhenTheServiceIsCreatedAgain() throws Exception {
        timerAlarm(103, "科博館", 0);
        android.content.SharedPreferences prefs = app.getSharedPreferences("alarms", Context.MODE_PRIVATE);
        String saved = prefs.getString("instances", "");
        // Exactly one record for this alarm, ending with a comma; its second field is the id the
        // notification is posted under.
        assertTrue(saved, saved.matches("0@\\d+@1001@1@103@科博館@-1.0@-1.0@-1@0,"));
        int id = Integer.parseInt(saved.split("@")[1]);

        // the process dies with its alarm; a new service reads the saved one
        send(onlyNotification().actions[1].actionIntent);
        deliver();
        prefs.edit().putString("instances", saved).commit();
        service = Robolectric.buildService(AlarmService.class).create().get();
        // The restored alarm must be posted again under its old id and get a time.
        waitFor(() -> shadowOf(notifications).getNotification(id) != null
                && !text(shadowOf(notifications).getNotification(id)).contains("?"));
        // Restoring writes no duplicate record.
        assertEquals(saved, prefs.getString("instances", ""));
        // a new alarm gets a new id
        AlarmService.startTimerAlarm(app, 1001, 1, 104, "臺中市政府", -1);
        deliver();
        // The second record's id is one more than the restored one, so ids continue past those
        // read back.
        assertEquals(id + 1, Integer.parseInt(prefs.getString("instances", "").split(",")[1].split("@")[1]));
    }

    /** A 300 m alarm at 科博館, with GPS on, up to its notification; returns the device's LocationManager. */
    private LocationManager locationAlarm() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Coordinates go longitude first, then latitude, then a radius of 300 m.
        AlarmService.startLocationAlarm(app, 1001, 1, 103, "科博館", 120.66590, 24.15440, 300);
        deliver();
        // the geofence is added once the client connects: its result posts the notification
        waitFor(() -> shadowOf(notifications).size() == 1);
        return locations;
    }

    @Test
    public void locationAlarmOpensTheAlarmScreenInsideTheRadius() throws Exception {
        LocationManager locations = locationAlarm();
        assertTrue(text(onlyNotification()).startsWith("距離站牌 ? 公尺"));

        // This fix is about 2.7 km from the stop, so the distance text starts with "2." and no
        // alarm fires.
        shadowOf(locations).simulateLocation(at(120.68520, 24.13720));
        waitFor(() -> text(onlyNotification()).startsWith("距離站牌 2."));
        assertNull(shadowOf(app).peekNextStartedService());

        // This fix is about 67 m from the stop, inside the 300 m radius.
        shadowOf(locations).simulateLocation(at(120.66600, 24.15500));
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        deliver();
        Intent alarm = nextActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertTrue(alarm.getStringExtra("message"), alarm.getStringExtra("message").matches("接近站牌中\\(\\d+公尺\\)"));
        assertEquals(0, shadowOf(notifications).size());
        // the location is no longer followed
        shadowOf(locations).simulateLocation(at(120.66590, 24.15440));
        // A fix right on the stop now starts nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void cancelOfALocationAlarmStopsIt() throws Exception {
        LocationManager locations = locationAlarm();
        // the cancel action is still live after the wear action was built
        send(onlyNotification().actions[1].actionIntent);
        deliver();
        assertEquals(0, shadowOf(notifications).size());
        shadowOf(locations).simulateLocation(at(120.66590, 24.15440));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(app).peekNextStartedService());
        assertNull(nextActivity());
    }

    /**
     * Counts the fixes made so far, so each new one gets a later time.
     */
    private int fixes;

    /** A fix a minute after the last one: the location requests take one every second at most. */
    private Location at(double lon, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setAccuracy(5);
        // Both the wall time and the elapsed-realtime nanoseconds move one minute per fix
        // (60,000,000,000 ns), so each fix is newer than the one before by either clock.
        l.setTime(System.currentTimeMillis() + 60000L * ++fixes);
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos() + 60000000000L * fixes);
        return l;
    }

    @Test
    public void wearableServicePutsItsDataItemAndStops() {
        // The service must stop itself after one idle of the main looper. Whether it put its data
        // item is read from the "Wearable" log lines, one of which must start with the item's
        // path.
        WearableService wear = Robolectric.buildService(WearableService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(wear).isStoppedBySelf());
        boolean put = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Wearable")) {
            put |= item.msg.startsWith("data item /com/weltevio.bustracker/wearable/notification");
        }
        assertTrue(put);
    }
}
