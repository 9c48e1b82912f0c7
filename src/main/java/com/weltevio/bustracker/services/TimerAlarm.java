/*
 * Counts down to a bus's arrival at a stop and fires the boarding alarm once the time left falls
 * to the lead time plus 59 seconds. The constructor attaches a tracker for the route, path and
 * stop, observes the returned ArrivalInfo, and starts a Timer that runs CountdownTask every 10
 * seconds. Fresh estimates arrive through update(), which falls back to the timetable time when no
 * estimate is given, and CountdownTask subtracts the time passed between estimates. Both paths end
 * in the synchronized updateRemaining(), which either starts the service with the alarm intent or
 * refreshes the ongoing notification. cancel() stops the tracker and the timer, and a repeat call
 * does nothing.
 */
package com.weltevio.bustracker.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.NotificationCompat;

import com.weltevio.bustracker.AppResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.activities.AlarmActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.tracking.RouteEvent;
import com.weltevio.bustracker.tracking.TrackerRegistry;
import com.weltevio.bustracker.util.AppUtils;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

/**
 * 到站鬧鐘：依預估到站時間倒數，時間到時通知
 */
class TimerAlarm extends AlarmInstance implements Observer {

    /**
     * 上一次顯示在通知上的內容
     */
    private String lastStatusText;

    /**
     * 搭車倒數計時器
     */
    int remainingSeconds;

    /**
     * 搭車倒數計時器使用的延遲，單位是秒
     */
    int elapsedSeconds;

    /**
     * 設定的提前時間，單位是秒
     */
    private int threshold;

    /**
     * 提前通知的門檻 (提前時間 + 59)，單位是秒
     */
    private int boardingDeadline;

    /**
     * 在背景定時器更新的間隔時間
     */
    private static final long UPDATE_DELAY = 10 * 1000;

    /**
     * 追蹤公車到站資料
     */
    private TrackerRegistry tracker;

    /**
     * 從定時器更新取得的站牌資料
     */
    private ArrivalInfo stop;

    /**
     * 定時執行 CountdownTask
     */
    private Timer timer;

    public TimerAlarm(AlarmService alarmService, int id, int routeId, int direction, int stopUID,
    		              String stopName, int offset) {
	    super(alarmService);

        this.alarmId = id;
        this.routeKey = routeId;
        this.pathId = direction;
        this.stopId = stopUID;
        this.stopName = stopName;
        this.seconds = offset;

        BusDatabase db = BusDatabase.getInstance();
        SQLiteDatabase busDB = db.openWritableDatabase(alarmService);

        // A failure anywhere in this block is only logged, which can leave tracker, stop or timer
        // unset; cancel() checks each of them for null.
        try {
            Trip trip = db.queryRoute(busDB, this.routeKey);
            
            Vehicle bus = new Vehicle();
            // The Vehicle names the route, path and stop to follow; attachBus returns the
            // ArrivalInfo that the tracker updates and this object observes.
            bus.set(this.routeKey, direction, stopUID, this.stopName, 0);
            tracker = new TrackerRegistry(alarmService);
            stop = tracker.attachBus(busDB, bus);
            stop.addObserver(this);

            title = String.format("%s: %s (%s)",
                    trip.routeName,
                    this.stopName,
	                trip.findPathName(this.pathId));

            // For example, a 300-second lead gives a deadline of 359, so the alarm fires while the
            // estimate still reads 5 whole minutes.
            boardingDeadline = this.seconds + 59;
            threshold = this.seconds;

            // 準備倒數計時器的量
            remainingSeconds = -1;
            elapsedSeconds = 0;

            // 準備倒數計時器的定時器
            timer = new Timer();
            // With a delay of 0 the first tick runs at once, but ticks stay idle until
            // remainingSeconds becomes non-negative.
            timer.scheduleAtFixedRate(new CountdownTask(this), 0, UPDATE_DELAY);  // 每 10 秒觸發

            // Started last, so events reaching update() find stop, title and boardingDeadline
            // already set.
            tracker.startAll();
        } catch (Exception e) {
            AppUtils.logDebug(e.toString());
        } finally {
            busDB.close();
        }

    }

    @Override
    int getType() {
        return AlarmService.TYPE_TIMER;
    }

    @Override
    void cancel() {
        // Nulling stop makes update() return early for any event still delivered, and the null
        // checks make a repeat call do nothing.
        if (tracker != null) {
            tracker.stopAll();
            tracker = null;
            stop = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    void notifyUser() {
        // cancel() also stops the countdown timer, and does nothing after an earlier cancel().
        cancel();
        // Whole minutes: 359 / 60 = 5.
        int remainingMinutes = remainingSeconds / 60;

        Intent it = new Intent(service, AlarmActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("routeKey", this.routeKey);
        it.putExtra("pathId", this.pathId);
        it.putExtra("stopId", this.stopId);
        it.putExtra("stopName", this.stopName);

        if (AppConfig.isChinese()) {
            it.putExtra("message", String.format("將於 %d 分後到站", remainingMinutes));
        } else {
            it.putExtra("message", String.format("Arriving in %d minutes", remainingMinutes));
        }

        service.startActivity(it);
    }

    @Override
    public void update(Observable observable, Object data) {
        // A null event matches neither UPDATED nor START, so it is ignored, as are all other
        // events.
        RouteEvent event = (RouteEvent) data;

        if (event == RouteEvent.UPDATED || event == RouteEvent.START) {
            if (stop == null) {
                return;
            }

            // The fallback applies only when there is no estimate and scheduledTime is two digit
            // groups joined by a colon, e.g. "07:45".
            if (stop.remainingSeconds < 0 && stop.scheduledTime.matches("^\\d+:\\d+$")) {
                // 沒有預估秒數時，以時刻表的時間計算
                String[] parts = stop.scheduledTime.split(":");
                int hour = Integer.parseInt(parts[0]);
                int minute = Integer.parseInt(parts[1]);

                Calendar now = Calendar.getInstance();
                Calendar nextDeparture = Calendar.getInstance();
                nextDeparture.set(Calendar.HOUR_OF_DAY, hour);
                nextDeparture.set(Calendar.MINUTE, minute);

                // A time already past today means tomorrow: at 23:50 a time of 00:10 moves a day
                // ahead, giving about 20 minutes, or 1200 seconds.
                if (now.after(nextDeparture)) {
                    nextDeparture.add(Calendar.DAY_OF_MONTH, 1);
                }

                long msUntilDeparture = nextDeparture.getTimeInMillis() - now.getTimeInMillis();
                updateRemaining((int) (msUntilDeparture / 1000));  // milliseconds to seconds.
            } else {
                // A negative estimate with no usable timetable time is passed on unchanged and
                // shows as "?" in the notification.
                updateRemaining(stop.remainingSeconds);
            }
        }

    }

    /**
     * Splits seconds into minutes and leftover seconds, e.g. 570 gives 9分30秒 and 540 gives 9分.
     */
    private String formatDuration(int seconds) {
        int minutes = seconds / 60;
        int remain = seconds % 60;

        if (remain == 0) {
            return String.format("%d分", minutes);
        } else {
            return String.format("%d分%d秒", minutes, remain);
        }
    }

    /**
     * Called from update() and from CountdownTask on the timer thread; synchronized keeps their
     * writes to remainingSeconds and elapsedSeconds from interleaving. Resetting elapsedSeconds
     * starts a fresh 30-second step from this value, e.g. 600 becomes 570 after three ticks.
     */
    final synchronized void updateRemaining(int remaining) {
        remainingSeconds = remaining;
        elapsedSeconds = 0;

        // A negative value means no estimate, so only the notification is refreshed and the alarm
        // cannot fire.
        if (remainingSeconds < 0) {
            refreshNotification();
        } else if (boardingDeadline >= 0 && remainingSeconds - boardingDeadline <= 0) {
            service.startService(createServiceIntent());
        } else {
            refreshNotification();
        }
    }

    private synchronized void refreshNotification() {
        Resources resources = service.getResources();

        String timerString = formatDuration(remainingSeconds);
        int twelveHours = 60 * 60 * 12;
        if (remainingSeconds > twelveHours || remainingSeconds < 0) {
            timerString = "?";
        }

        String template = resources.getString(StringResources.alarm_status_message_geton);
        // The second argument is the deadline in whole minutes, e.g. 359 / 60 = 5.
        String status = String.format(template, timerString, Integer.toString(boardingDeadline / 60));
        // With a negative deadline, the text is cut just before its first "(".
        if (boardingDeadline < 0) {
            int index = status.indexOf("(");
            status = status.substring(0, index);
        }

        if (status.equals(this.lastStatusText)) {
            // 內容沒有變化就不更新通知
            return;
        }

        // The request code comes from the current time truncated to int, so each posted refresh
        // gets new PendingIntents, and FLAG_CANCEL_CURRENT drops any earlier matching one.
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(service, requestCode,
                createContentIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent routeIntent = PendingIntent.getActivity(service, requestCode,
                createRouteIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent cancelIntent = PendingIntent.getService(service, requestCode,
                createCancelIntent(), PendingIntent.FLAG_CANCEL_CURRENT);

        // 常駐通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
        // The notification can be swiped away only when the deadline is zero or below.
        builder.setContentIntent(contentIntent)
               .setOngoing(boardingDeadline > 0)
               .setSmallIcon(AppResources.ic_directions_bus_white_24dp)
               .setTicker(resources.getString(StringResources.alarm_status_ticker))
               .setContentTitle(title)
               .setContentText(status)
               .addAction(AppResources.ic_directions_bus_white_24dp, service.getString(StringResources.alarm_options_route), routeIntent)
               .addAction(AppResources.ic_remove_circle_outline_white_24dp, service.getString(StringResources.alarm_options_cancel), cancelIntent)
               .extend(buildWearAction());

        // Recorded only when a post is made, so the next refresh with the same text returns before
        // building anything.
        lastStatusText = status;

        // Posting under id alarmId replaces this alarm's previous notification.
        service.notificationManager.notify(alarmId, builder.build());
    }

    private NotificationCompat.WearableExtender buildWearAction() {
        // Unlike the other actions, which use the time-based code, the wear remove action uses the
        // fixed request code alarmId.
        Intent removeIt = AlarmService.createRemoveIntent(service, 0, alarmId);
        PendingIntent pendingIntent = PendingIntent.getService(
                service,
                alarmId,
                removeIt,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Action wearAction = new NotificationCompat.Action.Builder(
                AppResources.ic_remove_circle_outline_white_24dp,
                service.getString(StringResources.wearable_alarm_remove),
                pendingIntent)
                .build();

        return new NotificationCompat.WearableExtender().addAction(wearAction);
    }

}
