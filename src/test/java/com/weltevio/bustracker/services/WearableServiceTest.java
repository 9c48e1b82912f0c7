/*
 * Checks that WearableService is exported, so it can be started from outside the app. A single
 * start command must log exactly one data item under the wearable notification path and then stop
 * the service by itself. The main looper is idled first, so work the service posted has run before
 * the checks.
 */
package com.weltevio.bustracker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WearableServiceTest {

    /** Started from outside the app: it pushes its data item once connected, then stops. */
    @Test
    public void pushesTheNotificationAndStops() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The exported flag comes from the manifest as reported by the package manager.
        assertTrue(app.getPackageManager().getServiceInfo(new ComponentName(app, WearableService.class), 0).exported);

        // startCommand(0, 1) passes flags 0 and start id 1.
        WearableService service = Robolectric.buildService(WearableService.class).create().startCommand(0, 1).get();
        // Runs everything queued on the main looper, including the data item push and the stop.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one log entry under the "Wearable" tag proves the item is pushed once, not
        // repeated.
        assertEquals(1, ShadowLog.getLogsForTag("Wearable").size());
        assertTrue(ShadowLog.getLogsForTag("Wearable").get(0).msg.startsWith("data item /com/weltevio.bustracker/wearable/notification"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
