/*
 * Shows an alarm screen for a stop on a route, waking the device and drawing over the lock screen,
 * then plays a looping ringtone, vibrates, or does both, depending on the stored alarm type.
 * Before the super call, onCreate takes a screen wake lock and, if the keyguard is up, turns it
 * off and switches to a locked-screen theme. It then fills the title, stop, estimate and current
 * time from the intent extras and the route database. dismiss releases the wake lock, stops the
 * timer and player and restores the keyguard; it runs from onPause when finishing or from
 * onDestroy otherwise. Leaving through home or a switch calls finish.
 */
package com.weltevio.bustracker.activities;

import android.app.KeyguardManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StyleResources;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

public class AlarmActivity extends android.support.v4.app.FragmentActivity {
    /**
     * Drives vibration; created only when the alarm type includes vibration, so it can be null in
     * stopAlarm.
     */
    private Timer timer;
    /**
     * Looping ringtone player; stays null when the alarm type is vibrate only.
     */
    private MediaPlayer player;
    /**
     * Acquired in onCreate with no timeout and held until dismiss hands its release to
     * WakeLockReleaser.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Set only when the keyguard was showing at creation; dismiss re-enables it only when
     * non-null.
     */
    private KeyguardManager.KeyguardLock keyguardLock;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // These flags show the window over the lock screen and turn the screen on and keep it on.
        // NOT_TOUCH_MODAL lets touches outside the window reach what lies behind it.
        // WATCH_OUTSIDE_TOUCH also reports those touches here as ACTION_OUTSIDE.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquire turn the screen on rather than only keep it from
        // sleeping.
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getPackageName());
        wakeLock.acquire();

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            keyguardLock = keyguardManager.newKeyguardLock("com.weltevio.bustracker.AlarmActivity");
            keyguardLock.disableKeyguard();
            // setTheme takes effect only before super.onCreate and setContentView, which is why
            // this whole block comes ahead of the super call.
            setTheme(StyleResources.Theme_BusTracker_Dialog_Locked);
        }
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.activity_alarm);


        Intent intent = getIntent();
        // A -1 routeKey or stopId marks a missing extra; the database lookup is then skipped and
        // the layout keeps its default text.
        int routeKey = intent.getIntExtra("routeKey", -1);
        int pathId = intent.getIntExtra("pathId", 0);
        int stopId = intent.getIntExtra("stopId", -1);
        String stopName = intent.getStringExtra("stopName");
        String message = intent.getStringExtra("message");

        if (routeKey != -1 && stopId != -1) {
            BusDatabase db = BusDatabase.getInstance();
            SQLiteDatabase database = db.openWritableDatabase(this);
            try {
                Trip trip = db.queryRoute(database, routeKey);
                // Title is two lines: route name, then the name of the path matching pathId.
                String title = String.format("%s\n%s", trip.routeName, trip.findPathName(pathId));
                ((TextView)findViewById(IdResources.text_title)).setText(title);
                ((TextView)findViewById(IdResources.text_stop)).setText(stopName);
                ((TextView)findViewById(IdResources.text_estiamte)).setText(message);
                // Stamps the moment the alarm screen opened, in 24-hour form, e.g. 07:45:12.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                ((TextView)findViewById(IdResources.text_time)).setText(format.format(new Date()));
            } catch (Exception e) {
                // Any failure in the query or view setup is only logged; the alarm below still
                // sounds, and the finally block closes the database either way.
                AppUtils.logDebug(e.toString());
            } finally {
                database.close();
            }
        }

        AppPreferences prefs = new AppPreferences(this);
        int alarmType = prefs.getAlarmType();
        int alarmDuration = prefs.getAlarmDuration();

        //1. play sound
        if (alarmType == 0 || alarmType == 2) {
            playSound();
        }
        if (alarmType == 1 || alarmType == 2) {
            startTimer();
        }

        // 2. keep screen light for some time
        new Handler().postDelayed(new AlarmTimeoutRunnable(this), alarmDuration * 1000);
        findViewById(IdResources.button_ok).setOnClickListener(new AlarmCloseListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finishing, as on a rotation: the rebuilt screen starts its own alarm.
        if (!isFinishing()) {
            dismiss();
        }
    }

    // touches outside the dialog are ignored
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false for ACTION_OUTSIDE without calling super; every other event gets the
        // default handling.
        return MotionEvent.ACTION_OUTSIDE != event.getAction() && super.onTouchEvent(event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the screen ends the alarm; finishing makes the following onPause call dismiss.
        finish();
    }

    private void dismiss() {
        releaseWakeLock();
        stopAlarm();
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
    }

    final void releaseWakeLock() {
        // runOnUiThread runs the release at once on the UI thread, or posts it there from any
        // other thread.
        runOnUiThread(new WakeLockReleaser(this));
    }

    final void stopAlarm() {
        // Timer and player are stopped in separate try blocks so a failure in one still lets the
        // other stop; errors are only logged.
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            AppUtils.logDebug(e.toString());
        }
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
        } catch (Exception e) {
            AppUtils.logDebug(e.toString());
        }
    }

    private void playSound() {
        Uri alert;
        try {
            AppPreferences prefs = new AppPreferences(this);
            // Any failure in parsing, setDataSource or prepare is logged and leaves the alarm
            // silent while the screen still shows.
            alert = Uri.parse(prefs.getAlarmRingtone());
            player = new MediaPlayer();
            player.setDataSource(this, alert);
            // The alarm stream makes playback follow the alarm volume; it must be set before
            // prepare.
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            AppUtils.logDebug(e.toString());
        }
    }

    private void startTimer() {
        timer = new Timer();
        // First vibration runs at once, then every 3000 ms until stopAlarm cancels the timer.
        timer.scheduleAtFixedRate(new AlarmVibrateTask(this), 0, 3000);
    }
}
