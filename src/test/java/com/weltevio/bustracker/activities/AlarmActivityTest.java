/*
 * Builds AlarmActivity with fixed extras and stored preferences, then checks through Robolectric
 * shadows the media player, vibrator, wake lock and window flags, and how the alarm ends. setUp
 * saves a ringtone URI in AppPreferences, registers media info for it so the shadow player can
 * prepare it, and captures every player created into player; tearDown clears that static listener.
 * alarm writes the type and duration preferences before the activity is built, so the activity
 * sees them when it is created. The assertions show type "0" as sound only, "1" as vibration only
 * and "2" as both. The last test covers AlarmOptionsActivity.
 */
package com.weltevio.bustracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.data.AppPreferences;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

/** The alarm screen (sound, vibration, wake and lock-screen flags, how it ends) and the alarm options. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    /**
     * Never opened as a real file; ShadowMediaPlayer resolves it only through the media info
     * registered in setUp.
     */
    private static final Uri RINGTONE = Uri.parse("content://media/internal/audio/media/7");

    private Application app;
    private MediaPlayer player;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new AppPreferences(app).setAlarmRingtone(RINGTONE.toString());
        // Without registered info the shadow player cannot prepare this data source; the info
        // gives a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RINGTONE), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // player holds the most recently created player and stays null in a test until the
        // activity creates one, which theAlarmTypeChoosesSoundOrVibration relies on.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
    }

    @After
    public void tearDown() {
        ShadowMediaPlayer.setCreateListener(null);
    }

    private ActivityController<AlarmActivity> alarm(String type, String seconds) {
        // commit() writes before it returns, so the values are in place when setup() creates the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_alarm_type", type).putString("pref_alarm_duration", seconds).commit();
        Intent intent = new Intent(app, AlarmActivity.class)
                .putExtra("routeKey", 1001).putExtra("pathId", 1).putExtra("stopId", 103)
                .putExtra("stopName", "科博館").putExtra("message", "將於 3 分後到站");
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup();
    }

    /**
     * Polls up to 100 times with 20 ms between checks, about 2 s, and returns the final state, so
     * a false result always costs the full wait.
     */
    private boolean vibrated() throws InterruptedException {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        for (int i = 0; i < 100 && !shadowOf(vibrator).isVibrating(); i++) {
            Thread.sleep(20);
        }
        return shadowOf(vibrator).isVibrating();
    }

    @Test
    public void ringsAndVibratesOverTheLockScreenUntilTheDurationEnds() throws Exception {
        // Restricted input mode makes the device look locked to the activity.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        AlarmActivity activity = alarm("2", "10").get();

        // The title is built from the server's data for route key 1001 and path 1, as two lines.
        assertEquals("300\n往靜宜大學", ((TextView) activity.findViewById(IdResources.text_title)).getText().toString());
        assertEquals("科博館", ((TextView) activity.findViewById(IdResources.text_stop)).getText().toString());
        assertEquals("將於 3 分後到站", ((TextView) activity.findViewById(IdResources.text_estiamte)).getText().toString());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(DataSource.toDataSource(app, RINGTONE), shadowOf(player).getDataSource());
        assertTrue(vibrated());

        // after the alarm-duration setting: quiet, the screen may sleep again, the dialog stays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // END is the shadow state a player reaches once it has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theAlarmTypeChoosesSoundOrVibration() throws Exception {
        ActivityController<AlarmActivity> controller = alarm("1", "30");
        assertNull(player);
        assertTrue(vibrated());
        // Finishing and pausing end the first alarm. The vibrator belongs to the application and
        // outlives the activity, so it is cancelled by hand; otherwise the next vibrated() check
        // would still see it running.
        controller.get().finish();
        controller.pause();
        ((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).cancel();

        // Sound only, so vibrated() waits its full 2 s and returns false.
        alarm("0", "30");
        assertNotNull(player);
        assertTrue(player.isPlaying());
        assertFalse(vibrated());
    }

    @Test
    public void okOrHomeClosesTheAlarmAndStopsTheSound() {
        ActivityController<AlarmActivity> controller = alarm("0", "30");
        controller.get().findViewById(IdResources.button_ok).performClick();
        assertTrue(controller.get().isFinishing());
        // The player is only checked after pause(), which is where its release is observed.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        controller = alarm("0", "30");
        // userLeaving() simulates the Home key through the user-leave hint.
        controller.userLeaving();
        assertTrue(controller.get().isFinishing());
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aRotationLeavesOneAlarmRinging() {
        ActivityController<AlarmActivity> controller = alarm("0", "30");
        MediaPlayer first = player;
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // After the rebuild the first player and wake lock must be released and new ones taken, so
        // exactly one alarm rings.
        controller.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertFalse(lock.isHeld());
        assertTrue(player.isPlaying());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void optionsOpenTheRouteAtTheAlarmsStop() {
        Intent intent = new Intent(app, AlarmOptionsActivity.class)
                .putExtra("type", 0).putExtra("notifId", 100000).putExtra("routeKey", 1001)
                .putExtra("pathId", 1).putExtra("stopId", 103).putExtra("stopName", "科博館");
        AlarmOptionsActivity activity = Robolectric.buildActivity(AlarmOptionsActivity.class, intent).setup().get();
        assertEquals("科博館", ((TextView) activity.findViewById(IdResources.text_title)).getText().toString());
        activity.findViewById(IdResources.text_route).performClick();
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(1001, route.getIntExtra("routeKey", 0));
        assertEquals(1, route.getIntExtra("pathId", 0));
        assertEquals(103, route.getIntExtra("stopId", 0));
        // Opening the route also finishes the options screen.
        assertTrue(activity.isFinishing());
    }
}
