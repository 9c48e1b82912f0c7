/*
 * Test helper whose settle method loops every 20 ms for at most 15 s, pumping the main looper,
 * starting one queued service at a time and destroying it once it stops itself. It returns when no
 * service is running or queued and the AsyncTask pool and the main looper are both idle. When time
 * runs out the loop just ends and returns without an error.
 */
package com.weltevio.bustracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The part of Android that Robolectric leaves to the caller: runs the services that the app
 * started (one at a time, as an IntentService queue does), the work posted to the main thread,
 * and waits for the app's background tasks, up to 15 s.
 */
public final class Host {
    private Host() {}

    public static void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ServiceController<? extends Service> running = null;
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (running != null && shadowOf(running.get()).isStoppedBySelf()) {
                running.destroy();
                running = null;
            }
            Intent intent = running == null ? shadowOf(app).getNextStartedService() : null;
            if (intent != null) {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // startCommand(0, 1) passes flags 0 and start id 1; later passes then poll the
                // service until isStoppedBySelf.
                running = Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } else if (running == null && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }
}
